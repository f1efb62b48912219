/*
 * Shows a first-launch panel inflated into frameroot and registered on ViewStack under id 43, with
 * removeFirstTimeView as the dismiss callback. The close button does not remove views itself; it
 * asks ViewStack to dismiss id 43. The second button opens a privacy policy page in a browser.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

final class FirstTimeView {
    private static void openPrivacyPolicy(Activity mainActivity, View v) {
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gamestudio.example/privacy.html"));
        // The browsable category limits the match to activities that can open links coming from a
        // browser.
        browseIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            // If no activity can handle the intent, the exception is caught and logged, and the
            // tap has no other effect.
            mainActivity.startActivity(browseIntent);
        } catch (Exception exception) {
            Log.i("KL", "Unable to start activity for webbrowser");
        }
    }

    private static void removeFirstTimeView(Activity mainActivity) {
        if (mainActivity != null) {
            View firstTimeView = mainActivity.findViewById(R.id.firsttime_view);
            if (firstTimeView != null) {
                ViewGroup root = (ViewGroup) firstTimeView.getParent();
                // This clears every child of the panel's parent container, not only the panel.
                root.removeAllViews();
            }
        }
    }

    static void showFirstTime(Activity mainActivity) {
        // The layout is inflated only when push returns true. The id 43 here must match the id
        // that onCloseClicked passes to dismissAction.
        if (ViewStack.push(mainActivity, R.id.firsttime_view, 43, 0, 8, false, () -> dismissFirstTime(mainActivity))) {
            FrameLayout frameLayout = mainActivity.findViewById(R.id.frameroot);
            // Inflating with a root attaches the layout to frameLayout and returns frameLayout, so
            // the button lookups below search the whole frame.
            ViewGroup root = (ViewGroup) Main.layoutInflater.inflate(R.layout.firsttimeview, frameLayout);
            Button close = root.findViewById(R.id.Back);
            Button more = root.findViewById(R.id.More);
            close.setOnClickListener(view -> onCloseClicked(mainActivity, view));
            more.setOnClickListener(view1 -> openPrivacyPolicy(mainActivity, view1));
        }
    }

    private static void dismissFirstTime(Activity mainActivity) {
        removeFirstTimeView(mainActivity);
    }

    private static void onCloseClicked(Activity mainActivity, View v) {
        ViewStack.dismissAction(mainActivity, 43);
    }
}
