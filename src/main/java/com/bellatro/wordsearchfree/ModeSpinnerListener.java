package com.bellatro.wordsearchfree;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

//----------------------------------------------------------------- ModeSpinnerListener
class ModeSpinnerListener implements AdapterView.OnItemSelectedListener {

	ModeSpinnerListener(
		FrameLayout _refreshround1,
		FrameLayout _refreshround2,
		TextView _namecontest,
		ScoreTableView _adview1,
		int _value,
		String _n,
		String _d
	) {
		this.refreshround1 = _refreshround1;
		this.refreshround2 = _refreshround2;
		this.namecontest = _namecontest;
		this.adview1 = _adview1;
		this.value = _value;
		this.n = _n;
		this.d = _d;
	}

	public void onNothingSelected(AdapterView<?> arg0) 
	{
	}
	/**
	 * Both refresh frames are shown for every position before any ranking starts; positions above
	 * 3 only show them.
	 */
	public void onItemSelected(AdapterView<?> parent, View v, int pos, long id)
	{
		refreshround1.setVisibility(View.VISIBLE);
		refreshround2.setVisibility(View.VISIBLE);
		// Positions 0..3 are world, country, region and city; each narrower scope passes more of
		// value, n and d.
		switch (pos) {
		case 0:
			LeaderboardScreen.startWorldRanking(refreshround1, refreshround2, namecontest, adview1);
			break;
		case 1:
			LeaderboardScreen.startCountryRanking(refreshround1, refreshround2, namecontest, adview1, value);
			break;
		case 2:
			LeaderboardScreen.startRegionRanking(refreshround1, refreshround2, namecontest, adview1, value, n);
			break;
		case 3:
			LeaderboardScreen.startCityRanking(refreshround1, refreshround2, namecontest, adview1, value, n, d);
			break;
		}
	}
	final int value;
	final String n;
	final String d;
	final FrameLayout refreshround1;
	final FrameLayout refreshround2;
	final TextView namecontest;
	final ScoreTableView adview1;
}
