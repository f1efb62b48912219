/*
 * Opens a compose screen for one address with the given subject and body, using the primary
 * activity held by ActivityHolder; with no activity held nothing is sent. The mailto: URI limits
 * the choice to apps that handle that scheme, and any failure to start one is swallowed after a
 * log line.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Starts an email from the primary activity. A missing mail app is only logged, as in StoreLinks.
 */
final class EmailHelper {
    static void sendEmail(String address, String subject, String body) {
        Activity activity = ActivityHolder.getPrimaryActivity().get();
        if (activity == null) return;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.i("GEM", "Unable to start activity to send email");
        }
    }
}
