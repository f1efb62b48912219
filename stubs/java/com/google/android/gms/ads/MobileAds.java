// Stand-in for the ads SDK's entry point (the SDK is not served whole, and ad services are not
// rebuilt); not the SDK's code. It initialises nothing remote and reports at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		listener.onInitializationComplete(new InitializationStatus() {
		});
	}

	/**
	 * Ignored in this stub; the SDK applies the configuration to later requests.
	 */
	public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
	}
}
