/*
 * Copies the chosen difficulty position into GameTypeScreen.difficultySelection and keeps
 * GameTypeScreen.resetPending true only while position 4 is the selection; NewGameTest picks
 * position 4 for games whose word count grows each round.
 */
package com.bellatro.wordsearchfree;

import android.view.View;
import android.widget.AdapterView;

class DifficultySpinnerListener implements AdapterView.OnItemSelectedListener {

	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		// Reselecting the current position changes nothing. Position 4 sets resetPending and any
		// other position clears it.
		if (position != GameTypeScreen.difficultySelection) {
			GameTypeScreen.difficultySelection = position;

			if (position == 4)
				GameTypeScreen.resetPending = true;
			else
				GameTypeScreen.resetPending = false;
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

}
