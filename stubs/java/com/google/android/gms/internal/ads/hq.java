package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ads SDK's state checks; not the library's code.
 */
public final class hq {

    private hq() {
    }

    /** Throws IllegalStateException when the condition is false. */
    public static void e(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
