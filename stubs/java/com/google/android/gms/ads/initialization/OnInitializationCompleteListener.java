// Stand-in for the ads SDK's initialisation listener; not the SDK's code.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus status);
}
