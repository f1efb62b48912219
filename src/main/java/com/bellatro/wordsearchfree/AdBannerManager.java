package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.Arrays;

import t0.b_2;

final class AdBannerManager {

	// The AdView for Google AdMob integration.
	private static n0.k_2 adView;

	private static void createBanner(LinearLayout adViewHolder) {
        // If the primary activity has been collected, no banner is made and adView stays null.
        Activity a = (Activity) ActivityHolder.getPrimaryActivity().get();
        if (a != null) {
			// Create the adView.
			adView = new n0.k_2(a);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			n0.i_2 adSize = n0.i_2.i;
			if (Main.isTablet600) {
				adSize = n0.i_2.j;
			}
			if (Main.isTablet720) {
				adSize = n0.i_2.l;
			}
			adView.setAdSize(adSize);

			adViewHolder.addView(adView);

			// Initiate a generic request for an ad.
			adView.b(new n0.g_2().c());
		}
	}

	/**
	 * Any existing banner is destroyed first, so at most one is held.
	 */
	static void showBanner(LinearLayout adViewHolder) {
		if(adView != null)
			destroyBanner();
		createBanner(adViewHolder);
	}

	/**
	 * Clearing adView makes later pause, resume and destroy calls no-ops.
	 */
	static void destroyBanner() {
		if(adView != null) {
			adView.a();
			adView = null;
		}
	}

	static void pauseBanner() {
		if(adView != null)
			adView.c();
	}

	static void resumeBanner() {
		if(adView != null)
			adView.d();
	}

	static void initAds(Activity activity) {
		// Initialize the Mobile Ads SDK.
		n0.q_2.a(activity, (b_2 b) -> onAdsInitialized(b));

		n0.q_2.b(new n0.v_2()
		.b(
			Arrays.asList(
    			"B3EEABB8EE11C2BE770B684D95219ECB", "9F347265BFBD5108F43CC7FDB3A515C4",
				"11251F41E70155941775E48DD03AD5AE", "BB748C1676C1C2136717B36514A45619",
				"9A9D9D70416BF9AB0642C9F18CBA56E6", "3A6FBEC5ACAFBDD73D0B884BE66F64B4",
				"DAC9CBC361C42E971DFC0B616BDA6765"
			)
		)
		.a());
	}

	// Called when ads initialization is finished.
	private static void onAdsInitialized(b_2 temp) {
	}
}
