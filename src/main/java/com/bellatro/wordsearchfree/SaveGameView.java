/*
 * Shows a popup where the player names the current game, then saves GameState.board under that
 * name through GameCodec. showSaveGame registers the popup with ViewStack as view 38 and routes
 * its OK button to saveGame.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

final class SaveGameView {

    // remove save game view
    private static void removeSaveGameView(Activity mActivity) {
        if (null != mActivity) {
            View saveGameView = mActivity.findViewById(R.id.save_game_view);
            // Clears every child of the popup's parent, not only the popup.
            if (null != saveGameView) {
                ((ViewGroup) saveGameView.getParent()).removeAllViews();
            }
        }
    }

    // save the current game
    private static void saveGame(TextView textbox, Activity mActivity, ViewGroup v, View myView) {
        // Characters that FileNameSanitizer rejects are removed from the typed name before it is
        // used as the save name.
        String strInput = FileNameSanitizer.stripInvalidChars(textbox.getText().toString());
        boolean retVal = GameCodec.saveGame(mActivity, GameState.board, strInput);
        // A toast reports the result. The popup is closed and the keyboard hidden whether or not
        // the save worked.
        if (retVal) {
            Toaster.showToast(v.getContext(), StringUtils.resString(R.string.success), Toast.LENGTH_SHORT);
        } else {
            Toaster.showToast(v.getContext(), StringUtils.resString(R.string.saveunsuccessful), Toast.LENGTH_LONG);
        }

        DisplayUtils.hideKeyboard();
        ViewStack.dismissAction(mActivity, 38);
    }

    // save game popup
    static void showSaveGame(Activity mActivity) {
        if (ViewStack.push(mActivity, R.id.save_game_view, 38,
                0, 10, true,
                () -> dismissSaveGame(mActivity))) {
            FrameLayout frameRoot = mActivity.findViewById(R.id.frameroot);
            final ViewGroup v = (ViewGroup) Main.layoutInflater.inflate(R.layout.save_board_view, frameRoot);

            final TextView textbox = v.findViewById(R.id.edittextwin);

            Button okButton = v.findViewById(R.id.done);
            okButton.setOnClickListener(myView -> saveGame(textbox, mActivity, v, myView));
        }
    }

    private static void dismissSaveGame(Activity mActivity) {
        removeSaveGameView(mActivity);
    }
}
