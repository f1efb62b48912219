package com.google.android.gms.internal.ads;

import java.io.EOFException;

/**
 * Stand-in for the ads SDK's holder of the element callbacks that ll makes; not the library's
 * code.
 */
final class ol {

    /** Receives the elements ll reads. */
    final Receiver a;

    ol(Receiver receiver) {
        this.a = receiver;
    }

    /** The six element callbacks. */
    interface Receiver {

        /** A master element ends. */
        void b(int id) throws vi;

        /** A float element. */
        void g(int id, double value) throws vi;

        /** An unsigned integer element. */
        void h(int id, long value) throws vi;

        /** A master element starts: its content is size bytes from position. */
        void i(int id, long position, long size) throws vi;

        /** A string element. */
        void j(int id, String value) throws vi;

        /** A binary element: the receiver reads or skips its size bytes from input. */
        void k(int id, int size, xk input) throws vi, EOFException;
    }
}
