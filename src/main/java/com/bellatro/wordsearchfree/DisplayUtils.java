/*
 * Caches display metrics from an activity and scales dp sizes with them. scaleDp returns 0 until
 * updateScreenMetrics has set dpScale.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

final class DisplayUtils {

	static void updateScreenMetrics(Activity a) {
		if(a != null) {
			WindowManager wm = a.getWindowManager();
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			screenHeight = size.y;
			computeDpScale(a);
		}
	}
	
	/**
	 * Hide the software keyboard.
	 */
	static void hideKeyboard() {
		Activity activity = ActivityHolder.getPrimaryActivity().get();
		if(activity != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			View view = activity.getCurrentFocus();
			// Without a focused view, a new View stands in so the call still has a view to take a
			// window token from.
			if (view == null) view = new View(activity);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private static void computeDpScale(Activity a) {
		// Stores the pixel size of 400 dp, truncated to an int; at density 2.0 that is 800.
		dpScale = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400.0f, a.getResources().getDisplayMetrics());
	}

	/**
	 * Scale a dp measurement.
	 */
	static int scaleDp(int value) {
		// Example: with dpScale 800, scaleDp(16) is 16 * 800 / 400 = 32 pixels, truncated toward
		// zero.
		return (int) (value * dpScale / 400.0f);
	}

	static private int screenHeight;

	static private float dpScale;
}
