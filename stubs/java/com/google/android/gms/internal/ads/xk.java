package com.google.android.gms.internal.ads;

import java.io.EOFException;

/**
 * Stand-in for the ads SDK's extractor input, here over a byte array; not the library's code.
 * Reading or skipping moves the read position and brings the peek position back to it.
 */
public final class xk {

    private final byte[] a;

    /** The read position. */
    private int b;

    /** The peek position, never before the read position. */
    private int c;

    public xk(byte[] data) {
        this.a = data;
    }

    /** The read position. */
    public long d() {
        return this.b;
    }

    /** Brings the peek position back to the read position. */
    public void e() {
        this.c = this.b;
    }

    /** Peeks length bytes into target; false if the input ends right here and that is allowed. */
    public boolean g(byte[] target, int offset, int length, boolean allowEnd) throws EOFException {
        if (!this.has(this.c, length, allowEnd)) {
            return false;
        }

        System.arraycopy(this.a, this.c, target, offset, length);
        this.c += length;
        return true;
    }

    /** Reads length bytes into target; false if the input ends right here and that is allowed. */
    public boolean h(byte[] target, int offset, int length, boolean allowEnd) throws EOFException {
        if (!this.has(this.b, length, allowEnd)) {
            return false;
        }

        System.arraycopy(this.a, this.b, target, offset, length);
        this.b += length;
        this.c = this.b;
        return true;
    }

    /** Skips length bytes; false if the input ends right here and that is allowed. */
    public boolean i(int length, boolean allowEnd) throws EOFException {
        if (!this.has(this.b, length, allowEnd)) {
            return false;
        }

        this.b += length;
        this.c = this.b;
        return true;
    }

    /**
     * True if length bytes follow from; false if none do, length is not 0 and the end is allowed;
     * otherwise EOFException.
     */
    private boolean has(int from, int length, boolean allowEnd) throws EOFException {
        if (length < 0 || length > this.a.length - from) {
            if (allowEnd && from == this.a.length && length > 0) {
                return false;
            }

            throw new EOFException();
        }

        return true;
    }
}
