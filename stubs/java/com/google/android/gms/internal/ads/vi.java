package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ads SDK's parse exception; not the library's code.
 */
public final class vi extends Exception {

    private static final long serialVersionUID = 1L;

    public vi(String message) {
        super(message);
    }
}
