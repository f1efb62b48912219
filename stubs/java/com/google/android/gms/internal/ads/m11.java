package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ads SDK's m11, the owner that l11 runs for: only its field a; not the
 * library's code.
 */
public final class m11 {

    public final Object a;

    public m11(Object a) {
        this.a = a;
    }
}
