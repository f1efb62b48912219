/*
 * Writes the chosen rank line's position into ShareActivity.rankSelection and has ShareActivity
 * rebuild its message from it, using the activity given at construction; in the share-rank test
 * position 3 turns the message into the world ranking line.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

class RankSelectionListener implements AdapterView.OnItemSelectedListener {
    /**
     * Passed to refreshMessage each time the selection really changes.
     */
    final Activity activity;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Repeated selection of the same position, such as the spinner's first layout callback,
        // does not rerun refreshMessage.
        if (ShareActivity.rankSelection != pos) {
            ShareActivity.rankSelection = pos;
            ShareActivity.refreshMessage(activity);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    RankSelectionListener(Activity activity) {
        this.activity = activity;
    }
}
