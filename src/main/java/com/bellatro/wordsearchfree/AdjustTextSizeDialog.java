/*
 * Shows a text-size panel over the main frame and wires its buttons. Plus and minus move
 * GameState.textSizeIndex by one, reset sets it to zero, and each of these redraws the board
 * through Main.refreshBoard. The panel is registered with ViewStack under id 47 before anything is
 * inflated. Back asks ViewStack to dismiss entry 47, and the close callback given to push removes
 * the inflated views.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

final class AdjustTextSizeDialog {

	static void showAdjustTextSize(Activity a) {
		// When push returns false the method returns before inflating, so no layout or listeners
		// are added.
		if (!ViewStack.push(a, R.id.adjust_text_size_view,
				47, 0, 8, false, () -> closeAdjustTextSize(a)))
			return;

		FrameLayout mainRoot = a.findViewById(R.id.frameroot);
		// Inflating with mainRoot as root attaches the layout to the frame and returns mainRoot
		// itself, so the button lookups below search the whole frame.
		ViewGroup frameView = (ViewGroup) Main.layoutInflater.inflate(R.layout.adjusttextsize, mainRoot);

		Button bp = frameView.findViewById(R.id.BP);
		bp.setOnClickListener(AdjustTextSizeDialog::increaseTextSize);

		Button bm = frameView.findViewById(R.id.BM);
		bm.setOnClickListener(AdjustTextSizeDialog::decreaseTextSize);

		Button reset = frameView.findViewById(R.id.reset);
		reset.setOnClickListener(AdjustTextSizeDialog::resetTextSize);

		Button back = frameView.findViewById(R.id.Back);
		back.setOnClickListener(v -> goBack(a, v));
	}

	// ---------------------------------------------------------------------------
	// Event handlers
	// ---------------------------------------------------------------------------

	private static void increaseTextSize(View v) {
		GameState.textSizeIndex++;
		Main.refreshBoard();
	}

	private static void decreaseTextSize(View v) {
		GameState.textSizeIndex--;
		Main.refreshBoard();
	}

	private static void resetTextSize(View v) {
		GameState.textSizeIndex = 0;
		Main.refreshBoard();
	}

	private static void removeAdjustTextSizeView(Activity a) {
		if (a != null) {
			View adjustTextSizeView = a.findViewById(R.id.adjust_text_size_view);
			if (adjustTextSizeView != null) {
				((ViewGroup) adjustTextSizeView.getParent()).removeAllViews();
			}
		}
	}

	private static void closeAdjustTextSize(Activity a) {
		removeAdjustTextSizeView(a);
	}

	private static void goBack(Activity a, View v) {
		// Uses the same id 47 that was given to ViewStack.push.
		ViewStack.dismissAction(a, 47);
	}

}
