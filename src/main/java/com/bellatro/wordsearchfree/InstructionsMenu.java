/*
 * Shows the instructions screen as an overlay registered with ViewStack under code 31, inflating
 * its layout into the root frame and wiring its Back button. ViewStack is given
 * dismissInstructions as the callback that removes the overlay.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

final class InstructionsMenu {
    static void showInstructions(Activity activity) {
        // When push returns false, the method stops before inflating anything.
        if (!ViewStack.push(activity, R.id.instructions_view, 31, 0, 10, true, () -> dismissInstructions(activity))) return;

        FrameLayout rootView = activity.findViewById(R.id.frameroot);
        ViewGroup rlayout = (ViewGroup) Main.layoutInflater.inflate(R.layout.instructionsview, rootView);
        Button b = rlayout.findViewById(R.id.Back);
        if (b != null) {
            b.setOnClickListener(v -> onBackClicked(activity, v));
        }
    }

    private static void removeInstructions(Activity activity) {
        if (activity == null) return;
        View v = activity.findViewById(R.id.instructions_view);
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            // This clears every child of the view's parent, not only the instructions view.
            parent.removeAllViews();
        }
    }

    private static void dismissInstructions(Activity activity) {
        removeInstructions(activity);
    }

    private static void onBackClicked(Activity activity, View view) {
        // Closes through ViewStack with the same 31 code used by push, rather than removing the
        // view directly.
        ViewStack.dismissAction(activity, 31);
    }
}
