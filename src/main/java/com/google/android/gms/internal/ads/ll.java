/*
 * Reads a binary stream of nested elements, each an id followed by a size, reporting one element
 * per call of c to the output that b must set first. Field d is a resumable state: 0 expects an
 * id, 1 a size, 2 the payload, so a call interrupted after the id continues at the size. The type
 * that rl.l gives for the id decides whether the payload is skipped, opened as a container on
 * stack b, or decoded as an integer, string, binary block or float. When the read position reaches
 * the end of the innermost open container, that container is popped and reported.
 */
package com.google.android.gms.internal.ads;

import java.io.EOFException;
import java.util.Stack;

final class ll {
    /**
     * Id of the element being read, kept across states.
     */
    private int e;
    /**
     * Payload size of the current element.
     */
    private long f;
    private ol g;
    private int d;

    /**
     * Scratch buffer for up to eight bytes: integer and float payloads, and the four bytes probed
     * while searching for a valid id.
     */
    private final byte[] a = new byte[8];

    /**
     * Open containers; each kl holds the id and the absolute end position.
     */
    private final Stack b = new Stack();

    private final tl c = new tl();

    /**
     * Reads length bytes as a big-endian unsigned value, so bytes 01 02 give 258; length above 8
     * would overrun the buffer.
     */
    private final long d(xk input, int length) throws EOFException, InterruptedException {
        input.h(this.a, 0, length, false);
        long value = 0L;

        for (int index = 0; index < length; ++index) {
            value = value << 8 | (long) (this.a[index] & 255);
        }

        return value;
    }

    /**
     * Returns to the id state, forgets open containers and resets the number reader.
     */
    public final void a() {
        this.d = 0;
        this.b.clear();
        this.c.d();
    }

    /**
     * Returns false at end of input while an id is expected; otherwise true after reporting one
     * element or one container end.
     */
    public final boolean c(xk input) throws vi, EOFException, InterruptedException {
        hq.e(this.g != null);

        // Loops while no container is open or the position is still inside the innermost one.
        while (this.b.isEmpty() || input.d() < kl.b((kl) this.b.peek())) {
            int state = this.d;
            if (state == 0) {
                long id = this.c.e(input, true, false, 4);
                if (id == -2L) {
                    // Skip bytes until a valid element id is found
                    input.e();

                    // Peeks four bytes, takes the length from the first and accepts the value if
                    // rl.m does, consuming only those bytes; otherwise it skips one byte and tries
                    // again.
                    while (true) {
                        input.g(this.a, 0, 4, false);
                        int length = tl.b(this.a[0]);
                        if (length != -1 && length <= 4) {
                            int candidate = (int) tl.c(this.a, length, false);
                            if (rl.m(candidate)) {
                                input.i(length, false);
                                id = candidate;
                                break;
                            }
                        }

                        input.i(1, false);
                    }
                }

                // -1 ends reading with false.
                if (id == -1L) {
                    return false;
                }

                this.e = (int) id;
                this.d = 1;
                // State 1 is stored before the size read, so if that read throws, the next call
                // resumes at the size.
                this.f = this.c.e(input, false, true, 8);
                this.d = 2;
            } else if (state == 1) {
                this.f = this.c.e(input, false, true, 8);
                this.d = 2;
            }

            ol output = this.g;
            int elementId = this.e;
            int type = rl.l(elementId);
            if (type == 0) {
                input.i((int) this.f, false);
                this.d = 0;
                continue;
            }

            // Container end is payload start plus size, so start 100 with size 20 ends at 120;
            // children come from later calls.
            if (type == 1) {
                long position = input.d();
                long size = this.f;
                this.b.add(new kl(elementId, size + position, null));
                output.a.i(this.e, position, this.f);
                this.d = 0;
                return true;
            }

            if (type == 2) {
                long size = this.f;
                // More than 8 bytes would not fit the scratch buffer.
                if (size > 8L) {
                    throw new vi("Invalid integer size: " + size);
                }

                long value = this.d(input, (int) size);
                output.a.h(elementId, value);
                this.d = 0;
                return true;
            }

            if (type == 3) {
                long size = this.f;
                // The size must fit an int to allocate the array.
                if (size > 2147483647L) {
                    throw new vi("String element size: " + size);
                }

                int length = (int) size;
                String text;
                if (length == 0) {
                    text = "";
                } else {
                    byte[] bytes = new byte[length];
                    input.h(bytes, 0, length, false);
                    // Decodes with the platform default charset.
                    text = new String(bytes);
                }

                output.a.j(elementId, text);
                this.d = 0;
                return true;
            }

            // Passes the input and size to output.a.k to read the payload.
            if (type == 4) {
                output.a.k(elementId, (int) this.f, input);
                this.d = 0;
                return true;
            }

            // Any other type is a float of 4 or 8 bytes; 4-byte values are widened to double.
            long size = this.f;
            if (size != 4L && size != 8L) {
                throw new vi("Invalid float size: " + size);
            }

            int length = (int) size;
            long bits = this.d(input, length);
            double value;
            if (length == 4) {
                value = (double) Float.intBitsToFloat((int) bits);
            } else {
                value = Double.longBitsToDouble(bits);
            }

            output.a.g(elementId, value);
            this.d = 0;
            return true;
        }

        // Position is at or past the innermost container's end, so it is popped and the value of
        // kl.a for it goes to output.a.b.
        this.g.a.b(kl.a((kl) this.b.pop()));
        return true;
    }

    /**
     * Must precede c, which checks it through hq.e.
     */
    public final void b(ol output) {
        this.g = output;
    }
}
