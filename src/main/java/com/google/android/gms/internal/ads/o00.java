/*
 * Binder interface declaring one call, k2, that takes an l00 argument.
 */
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface o00 extends IInterface {
    void k2(l00 result);
}
