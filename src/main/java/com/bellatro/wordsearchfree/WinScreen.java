/*
 * Builds the win view when ViewStack accepts it as view 40 and fills it with a banner, a message
 * giving the time, best time and total score, button handlers and star animations. ViewStack
 * removes the view through hideWinView. Play Again dismisses it and then opens either the rate
 * menu or view 41.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//----------------------------------------------------------------- WinScreen
/**
 * This class manages the display of the win screen.
 */
final class WinScreen {

	private static void onPlayAgainClicked(Activity primaryActivity, View view) {
		// Dismissal runs first, so the win view is gone before the next view appears. With
		// gamesCompleted at 20, 20 % 10 is 0 and the rate menu opens instead of view 41.
		ViewStack.dismissAction(primaryActivity, 40);
		// Only if this feature is enabled and after every tenth completed game.
		if(GameState.requestRate && GameState.gamesCompleted % 10 == 0) {
			// Ask the user to rate the app.
			RateMenu.showRateMenu(primaryActivity);
		}

		else ViewStack.refreshViews(primaryActivity, 41);
	}

	private static void removeWinView(Activity primaryActivity) {
		if(primaryActivity != null) {
			View parent = primaryActivity.findViewById(R.id.win_view);
			// Clears every child of the win view's parent, not only the win view itself.
			if(parent != null)
				((ViewGroup) parent.getParent()).removeAllViews();
		}
	}

	/**
	 * Format a time interval, or the "none" string if it is unknown.
	 * @param time elapsed time in milliseconds
	 */
	private static String formatTime(long time) {
		String timestring;
		// Integer.MAX_VALUE marks an unknown time, which prints as the "none" string.
		if (time == Integer.MAX_VALUE) {
			timestring = StringUtils.resString(R.string.none);
		} else {
			timestring = GameTimer.formatVerbose(time);
		}
		return timestring;
	}

	static void showWinView(Activity primaryActivity) {
		// If push refuses the view, nothing is inflated or wired.
		if(ViewStack.push(primaryActivity, R.id.win_view, 40, 0, 12, true,
						  () -> hideWinView(primaryActivity))) {
			FrameLayout frameroot = primaryActivity.findViewById(R.id.frameroot);
			// With a non-null root, inflate attaches the layout and returns frameroot itself, so
			// the lookups below search the whole frame.
			ViewGroup childview = (ViewGroup) Main.layoutInflater.inflate(R.layout.win_view, frameroot);

			String result= "";

			// Replaces any earlier banner with one placed in this view's ad holder.
			AdBannerManager.showBanner(childview.findViewById(R.id.adroot));

			// Update the title.
			TextView title = childview.findViewById(R.id.title);
			title.setText(StringUtils.resString(R.string.youwon));

			// Update the message.
			TextView text = childview.findViewById(R.id.text);
			if(text != null) {
				if (Main.elapsedMillis != Integer.MAX_VALUE) {
					// Only show the time if it is known.
					result += StringUtils.resString(R.string.youwonin) + ' ' + formatTime(Main.elapsedMillis) + '\n';
				}
				// A new best time shows only the new-best message. Otherwise the stored best is
				// printed, or "none" if it is MAX_VALUE.
				if (!Main.newBestTime) {
					long bestTime = Main.getBestTime();
					result += StringUtils.resString(R.string.besttime) + " " + formatTime(bestTime) + "\n";
				} else {
					result += StringUtils.resString(R.string.newbesttime) + "\n";
				}
				// Example: a total of 150 with multiplier 3 ends the message with "150 (+3)" after
				// the score label.
				result += StringUtils.resString(R.string.yourtotalscoreisnow) + " " + GameState.totalScore + " (+" + Main.getDifficultyMultiplier() + ")";

				text.setText(result);
			}

			// Update the buttons.
			Button button;

			button = childview.findViewById(R.id.PlayAgain);
			button.setOnClickListener((e)->onPlayAgainClicked(primaryActivity, e));

			button = childview.findViewById(R.id.Leaderboard1);
			button.setOnClickListener((e)->onLeaderboardClicked(primaryActivity, e));

			button = childview.findViewById(R.id.shareview);
			// The share button goes through ShareClickListener, which may open consent view 46
			// before sharing.
			button.setOnClickListener(new ShareClickListener(primaryActivity));

			button = childview.findViewById(R.id.rate);
			button.setOnClickListener((view)->onRateClicked(primaryActivity, view));

			button = childview.findViewById(R.id.RankButton);
			button.setOnClickListener((view)->onRankClicked(primaryActivity, view));

			// Each star loads its own animation instance from R.anim.rotate.
			ImageView star1 = childview.findViewById(R.id.star1);
			star1.startAnimation(AnimationUtils.loadAnimation(primaryActivity, R.anim.rotate));
			ImageView star2 = childview.findViewById(R.id.star2);
			star2.startAnimation(AnimationUtils.loadAnimation(primaryActivity, R.anim.rotate));
			ImageView star3 = childview.findViewById(R.id.star3);
			star3.startAnimation(AnimationUtils.loadAnimation(primaryActivity, R.anim.rotate));
		}
	}
	
	private static void hideWinView(Activity primaryActivity) {
		removeWinView(primaryActivity);
	}

	private static void onLeaderboardClicked(Activity primaryActivity, View view) {
		LeaderboardScreen.openLeaderboard(primaryActivity);
	}

	private static void onRateClicked(Activity primaryActivity, View view) {
		StoreLinks.rateApp(primaryActivity);
	}
	
	private static void onRankClicked(Activity primaryActivity, View view) {
		ViewStack.refreshViews(primaryActivity, 9);
	}
}
