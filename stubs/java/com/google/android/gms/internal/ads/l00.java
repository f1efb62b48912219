package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ads SDK's l00, the result type that o00.k2 takes; not the library's code.
 */
public final class l00 {
}
