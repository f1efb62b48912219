/*
 * Stores the chosen position in GameTypeScreen.typeSelection. startNewGame reads 0 as a random
 * grid and n as grid n - 1.
 */
package com.bellatro.wordsearchfree;

import android.view.View;
import android.widget.AdapterView;

//----------------------------------------------------------------- TypeSpinnerListener
class TypeSpinnerListener implements AdapterView.OnItemSelectedListener {

	public void onNothingSelected(AdapterView<?> arg0) 
	{
	}
	public void onItemSelected(AdapterView<?> parent, View v, int pos, long id)
	{
		GameTypeScreen.typeSelection = pos;
	}
}
