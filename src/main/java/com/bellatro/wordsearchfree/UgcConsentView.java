/*
 * Shows the user-generated-content consent screen as view 46. On Accept it clears
 * GameState.ugcConsentShown, closes itself, and then opens the destination that callers stored in
 * pendingTarget beforehand.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * UGC-consent view. On Accept, navigates to the originating destination.
 */
final class UgcConsentView {

    // Pending navigation target; set before showing the consent view.
    static int pendingTarget;

    // delete the consent view
    private static void removeUgcConsentView(Activity mActivity) {
        if (null != mActivity) {
            View consentView = mActivity.findViewById(R.id.ugc_consent_view);
            // Clears every child of the consent view's parent, not only the consent view.
            if (null != consentView) {
                ((ViewGroup) consentView.getParent()).removeAllViews();
            }
        }
    }

    // on Accept: dismiss consent and navigate to the originating destination
    private static void onAcceptClicked(Activity mActivity, View v) {
        // Clearing the flag makes OptionsMenu skip this screen next time. The flag is stored only
        // when GameState.save runs.
        GameState.ugcConsentShown = false;
        ViewStack.dismissAction(mActivity, 46);
        // 1 and 2 open the two leaderboard routes and 3 opens the share screen. Any other value
        // only closes the view.
        switch (pendingTarget) {
            case 1:
                RankingManager.openLeaderboard(mActivity);
                break;
            case 2:
                LeaderboardScreen.openLeaderboard(mActivity);
                break;
            case 3:
                Main.openShareScreen(mActivity);
                break;
            default:
                break;
        }
    }

    static void showUgcConsent(Activity mActivity) {
        // Accept is the only button wired here, and the callback passed to push removes the view.
        if (ViewStack.push(mActivity, R.id.ugc_consent_view, 46, 0, 8, false,
                () -> dismissUgcConsent(mActivity))) {
            FrameLayout frameRoot = mActivity.findViewById(R.id.frameroot);
            ViewGroup v = (ViewGroup) Main.layoutInflater.inflate(R.layout.ugcconsentview, frameRoot);

            Button acceptButton = v.findViewById(R.id.accept);
            acceptButton.setOnClickListener(view -> onAcceptClicked(mActivity, view));
        }
    }

    private static void dismissUgcConsent(Activity mActivity) {
        removeUgcConsentView(mActivity);
    }
}
