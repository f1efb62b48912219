package com.google.android.gms.internal.ads;

import android.util.Log;

/**
 * Stand-in for the ads SDK's p11: a(...) gives the instance whose b() l11 calls, and b() logs
 * what it was given; not the library's code.
 */
public final class p11 {

    private final Object a;

    private p11(Object a) {
        this.a = a;
    }

    public static p11 a(Object a) {
        return new p11(a);
    }

    public void b() {
        Log.i("p11", "b() for " + this.a);
    }
}
