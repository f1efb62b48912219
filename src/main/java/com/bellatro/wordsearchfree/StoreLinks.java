/*
 * Opens store pages through market: URIs and reads the installed version name into appVersion.
 * Each launch catches any exception, such as no app handling the URI, and only logs it under the
 * "GEM" tag.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

final class StoreLinks {
    static void openPublisherStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:%22Example%20Games%22")));
        } catch (Exception e) {
            Log.i("GEM", "Unable to start activity to find other apps");
        }
    }

    static void rateApp(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.bellatro.wordsearchfree")));
        } catch (Exception e) {
            Log.i("GEM", "Unable to start activity to rate");
        }
    }

    private static int versionState = 1;

    static String appVersion = "";

    static void loadVersionName(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
            // On NameNotFoundException the catch does nothing, so appVersion keeps whatever value
            // it held before.
            versionState = 1;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    static String getStoreUrl() {
        // Returns an https web address for the same package, not a market: URI.
        return "https://play.google.com/store/apps/details?id=com.bellatro.wordsearchfree";
    }
}
