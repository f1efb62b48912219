package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ads SDK's open master element: its id and the position where it ends; not the
 * library's code.
 */
final class kl {

    private final int id;

    private final long end;

    /** The third argument carries nothing; ll passes null. */
    kl(int id, long end, Void unused) {
        this.id = id;
        this.end = end;
    }

    static int a(kl element) {
        return element.id;
    }

    static long b(kl element) {
        return element.end;
    }
}
