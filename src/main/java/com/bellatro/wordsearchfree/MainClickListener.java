/*
 * Handles a click by opening the share screen for the activity given at construction.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.view.View;

class MainClickListener implements View.OnClickListener {
	final Activity activity;

	MainClickListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		Main.openShareScreen(activity);
	}
}
