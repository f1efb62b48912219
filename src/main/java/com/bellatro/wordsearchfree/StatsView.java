/*
 * Displays the player's statistics from GameState and lets the player email a plain-text copy.
 * showStats registers the screen as view 16, fills two TextViews with labels and values through
 * buildStats, and wires the Back and Email buttons. Both outputs come from the same rows added by
 * appendStatsRow, so a statistic added there shows up both on screen and in the email.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

final class StatsView {

    // delete stats view
    private static void removeStatsView(Activity mActivity) {
        if (null != mActivity) {
            View statsView = mActivity.findViewById(R.id.stats_view);
            if (null != statsView) {
                ((ViewGroup) statsView.getParent()).removeAllViews();
            }
        }
    }

    // email user their statistics
    private static void emailStats(final ViewGroup v, View myView) {
        // An empty address is passed, so only the subject and body are filled in here.
        final String address = "";
        String subject = Main.getAppName() + " " + StringUtils.resString(R.string.stats);
        // false selects the padded single-column text, which is the string returned.
        String msg = buildStats(v, false);
        EmailHelper.sendEmail(address, subject, msg);
    }

    // get statistics
    private static String buildStats(final ViewGroup v, final boolean twoColumns) {
        // With twoColumns true, labels go to s1 and values to s2 and are shown in the two TextViews;
        // msg stays empty, so "" is returned. With false, only msg is filled.
        StringBuilder msg = new StringBuilder();
        StringBuilder s1 = new StringBuilder();
        StringBuilder s2 = new StringBuilder();
        appendStatsRow(msg, s1, s2, StringUtils.resString(R.string.gamesplayed), Integer.toString(GameState.gamesPlayed), twoColumns);
        appendStatsRow(msg, s1, s2, StringUtils.resString(R.string.gamescompleted), Integer.toString(GameState.gamesCompleted), twoColumns);
        int percentageComplete = 0;

        if (GameState.gamesPlayed > 0) {
            // This is an integer percentage rounded down: 2 of 3 games gives 200 / 3 = 66. With no
            // games played it stays 0.
            percentageComplete = ((GameState.gamesCompleted * 100) / GameState.gamesPlayed);
        }
        appendStatsRow(msg, s1, s2, StringUtils.resString(R.string.percentagecompleted), Integer.toString(percentageComplete) + "%", twoColumns);
        appendStatsRow(msg, s1, s2, StringUtils.resString(R.string.totalscore), Long.toString(GameState.totalScore), twoColumns);
        appendStatsRow(msg, s1, s2, StringUtils.resString(R.string.besttime), formatBestTime(GameState.bestTime), twoColumns);

        if (twoColumns) {
            TextView tv = v.findViewById(R.id.s1);
            TextView tv2 = v.findViewById(R.id.s2);
            if (tv != null) {
                tv.setText(s1.toString());
            }
            if (tv2 != null) {
                tv2.setText(s2.toString());
            }
        }

        return msg.toString();
    }

    private static void appendStatsRow(StringBuilder msg, StringBuilder s1, StringBuilder s2, String label, String value, boolean twoColumns) {
        if (twoColumns) {
            s1.append(label);
            s1.append('\n');
        } else {
            msg.append(label);
            // Pads the label and value to 30 characters together. For example, "Games played" (12)
            // and "5" (1) get 17 spaces between them. If the two already reach 30 characters, no
            // space is added.
            for (int i = 0; i < 30 - label.length() - value.length(); i++) {
                msg.append(" ");
            }
        }
        if (twoColumns) {
            s2.append(value);
            s2.append('\n');
        } else {
            msg.append(value);
            msg.append('\n');
        }
    }

    private static String formatBestTime(long best) {
        // Integer.MAX_VALUE, the default when no best time is stored, is shown as the none string.
        return best == Integer.MAX_VALUE
            ? StringUtils.resString(R.string.none)
            : GameTimer.formatVerbose(best);
    }

    // display statistics to user
    static void showStats(Activity mActivity) {
        if (ViewStack.push(mActivity, R.id.stats_view, 16, 0, 10, true,
                () -> dismissStats(mActivity))) {
            FrameLayout frameRoot = mActivity.findViewById(R.id.frameroot);
            final ViewGroup v = (ViewGroup) (Main.layoutInflater.inflate(R.layout.statsview, frameRoot));

            Button backButton = v.findViewById(R.id.Back);
            backButton.setOnClickListener(myView -> goBack(mActivity, myView));

            Button emailButton = v.findViewById(R.id.Email);
            emailButton.setOnClickListener(myView -> emailStats(v, myView));

            // The return value is discarded, because with true the text goes straight into the two
            // views.
            buildStats(v, true);
        }
    }

    private static void dismissStats(Activity mActivity) {
        removeStatsView(mActivity);
    }

    // go back to previous screen
    private static void goBack(Activity mActivity, View myView) {
        // Back only dismisses view 16, and the callback registered in showStats then removes the
        // layout.
        ViewStack.dismissAction(mActivity, 16);
    }
}
