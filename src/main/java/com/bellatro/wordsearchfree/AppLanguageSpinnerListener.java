/*
 * Copies the position picked in the app-language spinner into GameState.languageIndex, so the
 * stored index is exactly the spinner position; a cleared selection leaves the last stored value
 * in place.
 */
package com.bellatro.wordsearchfree;

import android.view.View;
import android.widget.AdapterView;

class AppLanguageSpinnerListener implements AdapterView.OnItemSelectedListener
{
    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
    {
        GameState.languageIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
        // Do nothing.
    }
}
