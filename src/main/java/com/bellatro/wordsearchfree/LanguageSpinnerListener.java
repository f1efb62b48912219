/*
 * Handles a choice in the language spinner. It stores the chosen code in GameState.gridLang,
 * reinitialises the grid repository and rebuilds the game-type spinner in the same container.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

class LanguageSpinnerListener implements AdapterView.OnItemSelectedListener {
	final Activity activity;
	final ViewGroup container;
	final Context context;

	@Override
	public void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
		// position must be a valid index into LanguageTable.codes. gridLang is set before both
		// calls that follow.
		GameState.gridLang = LanguageTable.codes[position];
		GridRepository.initLanguage();
		GameTypeScreen.setupTypeSpinner(activity, container, context);
	}

	@Override
	public void onNothingSelected(final AdapterView parent) {}

	LanguageSpinnerListener(Activity activity, ViewGroup container, Context context) {
		this.activity = activity;
		this.container = container;
		this.context = context;
	}
}
