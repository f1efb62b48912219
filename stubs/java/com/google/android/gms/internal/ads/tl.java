package com.google.android.gms.internal.ads;

import java.io.EOFException;

/**
 * Stand-in for the ads SDK's reader of EBML variable-length integers; not the library's code.
 * The first byte gives the length: its highest set bit, 0x80 for one byte down to 0x01 for eight.
 */
final class tl {

    private final byte[] a = new byte[8];

    /** The length of the integer whose first byte was read and whose rest is pending, or 0. */
    private int b;

    /** Drops a pending integer. */
    void d() {
        this.b = 0;
    }

    /**
     * Reads one integer, with its length marker bit cleared if removeMask. Returns -1 if the input
     * ends before it and allowEnd, and -2 (the first byte then read) if it is longer than maxLength
     * bytes. A first byte of 0 has no length marker and is not EBML: IllegalStateException.
     */
    long e(xk input, boolean allowEnd, boolean removeMask, int maxLength) throws EOFException {
        if (this.b == 0) {
            if (!input.h(this.a, 0, 1, allowEnd)) {
                return -1L;
            }

            int length = b(this.a[0]);
            if (length == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }
            if (length > maxLength) {
                return -2L;
            }

            this.b = length;
        }

        int length = this.b;
        input.h(this.a, 1, length - 1, false);
        this.b = 0;
        return c(this.a, length, removeMask);
    }

    /** The length of the integer starting with firstByte, or -1 if it is 0. */
    static int b(int firstByte) {
        for (int length = 1; length <= 8; ++length) {
            if ((firstByte & (0x100 >> length)) != 0) {
                return length;
            }
        }

        return -1;
    }

    /** The big-endian value of the first length bytes, without the length marker if removeMask. */
    static long c(byte[] bytes, int length, boolean removeMask) {
        long value = bytes[0] & 255;
        if (removeMask) {
            value &= ~(0x100 >> length);
        }

        for (int index = 1; index < length; ++index) {
            value = value << 8 | (long) (bytes[index] & 255);
        }

        return value;
    }
}
