/*
 * Shows a rate-the-app prompt as a ViewStack overlay under code 48 with three buttons. Yes opens
 * the store page through StoreLinks and clears GameState.requestRate, No thanks only clears the
 * flag, and Remind me leaves it as it is; each of the three then calls ViewStack.refreshViews with
 * code 41.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

final class RateMenu {
    private static void onRateYes(Activity activity, View view) {
        GameState.requestRate = false;
        // rateApp catches its own start failures, so the views still refresh even when no store
        // app opens.
        StoreLinks.rateApp(activity);
        ViewStack.refreshViews(activity, 41);
    }

    private static void onRateNoThanks(Activity activity, View view) {
        GameState.requestRate = false;
        ViewStack.refreshViews(activity, 41);
    }

    static void showRateMenu(Activity activity) {
        // Returns before inflating when push returns false.
        if (!ViewStack.push(activity, R.id.rate_menu_view, 48, 0, 8, false, () -> dismissRateMenu(activity))) return;

        FrameLayout rootView = activity.findViewById(R.id.frameroot);
        ViewGroup rlayout = (ViewGroup) Main.layoutInflater.inflate(R.layout.ratemenu, rootView);
        Button yes = rlayout.findViewById(R.id.yes);
        yes.setOnClickListener(v -> onRateYes(activity, v));
        Button no = rlayout.findViewById(R.id.nothanks);
        no.setOnClickListener(v -> onRateNoThanks(activity, v));
        Button later = rlayout.findViewById(R.id.remindme);
        later.setOnClickListener(v -> onRemindLater(activity, v));
    }

    private static void removeRateMenu(Activity activity) {
        if (activity == null) return;
        View v = activity.findViewById(R.id.rate_menu_view);
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            // Removes every child of the prompt's parent, not only the prompt.
            parent.removeAllViews();
        }
    }

    private static void dismissRateMenu(Activity activity) {
        removeRateMenu(activity);
    }

    private static void onRemindLater(Activity activity, View view) {
        ViewStack.refreshViews(activity, 41);
    }
}
