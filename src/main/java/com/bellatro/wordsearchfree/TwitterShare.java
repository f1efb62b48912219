/*
 * Opens the Twitter tweet-intent web URL, with the URL-encoded text and link, as an ACTION_VIEW
 * intent from the primary activity, preferring an installed handler whose package starts with
 * com.twitter; a failure to start is only logged.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.List;

final class TwitterShare {
	static void tweet(String text, String link) {
		String tweetUrl = String.format(
				"https://twitter.com/intent/tweet?text=%s&url=%s",
				StringUtils.urlEncode(text), StringUtils.urlEncode(link));
		Intent tweet = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
		Activity activity = ActivityHolder.getPrimaryActivity().get();
		if (activity != null) {
			PackageManager pm = activity.getPackageManager();
			List<ResolveInfo> handlers = pm.queryIntentActivities(tweet, 0);
	
			// When several handlers match, the last one wins; with none, the intent stays
			// unrestricted.
			for (ResolveInfo ri : handlers) {
				if (ri.activityInfo.packageName.toLowerCase().startsWith(
						"com.twitter")) {
					tweet.setPackage(ri.activityInfo.packageName);
				}
			}
	
			try
			{
				activity.startActivity(tweet);
			}
			catch(Exception e)
			{
				Log.i("SU", "Unable to start activity for twitter");
			}
		}
	}
}
