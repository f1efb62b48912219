/*
 * Manages one AdMob banner held in a static field. showBanner destroys any existing banner and
 * builds a new one inside the given layout, using the primary activity from ActivityHolder.
 * pauseBanner, resumeBanner and destroyBanner pass lifecycle calls to the banner while it exists.
 * initAds initializes the Mobile Ads SDK and sets the request configuration.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.Arrays;

final class AdBannerManager {

	// The AdView for Google AdMob integration.
	private static AdView adView;

	private static void createBanner(LinearLayout adViewHolder) {
        // If the activity has been collected, no banner is built and adView stays null, so the
        // lifecycle methods do nothing.
        Activity a = ActivityHolder.getPrimaryActivity().get();
        if (a != null) {
			// Create the adView.
			adView = new AdView(a);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdSize adSize = AdSize.BANNER;
			if (Main.isTablet600) {
				adSize = AdSize.FULL_BANNER;
			}
			// This check runs second, so a device with both flags set gets LEADERBOARD.
			if (Main.isTablet720) {
				adSize = AdSize.LEADERBOARD;
			}
			adView.setAdSize(adSize);

			adViewHolder.addView(adView);

			// Initiate a generic request for an ad.
			adView.loadAd(new AdRequest.Builder().build());
		}
	}

	static void showBanner(LinearLayout adViewHolder) {
		// Destroying first means the field never references more than one live AdView.
		if(adView != null)
			destroyBanner();
		createBanner(adViewHolder);
	}

	static void destroyBanner() {
		if(adView != null) {
			adView.destroy();
			adView = null;
		}
	}

	static void pauseBanner() {
		if(adView != null)
			adView.pause();
	}

	static void resumeBanner() {
		if(adView != null)
			adView.resume();
	}

	static void initAds(Activity activity) {
		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(activity, (InitializationStatus status) -> onAdsInitialized(status));

		MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
		.setTestDeviceIds(
			Arrays.asList(
    			"B3EEABB8EE11C2BE770B684D95219ECB", "9F347265BFBD5108F43CC7FDB3A515C4",
				"11251F41E70155941775E48DD03AD5AE", "BB748C1676C1C2136717B36514A45619",
				"9A9D9D70416BF9AB0642C9F18CBA56E6", "3A6FBEC5ACAFBDD73D0B884BE66F64B4",
				"DAC9CBC361C42E971DFC0B616BDA6765"
			)
		)
		.build());
	}

	// Called when ads initialization is finished.
	private static void onAdsInitialized(InitializationStatus status) {
	}
}
