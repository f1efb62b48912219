/*
 * Runnable whose run passes the owner's field a to p11.a and calls b on the result.
 */
package com.google.android.gms.internal.ads;

public final class l11 implements Runnable {

    public final m11 j;

    public l11(m11 owner) {
        this.j = owner;
    }

    @Override
    public final void run() {
        p11.a(this.j.a).b();
    }
}
