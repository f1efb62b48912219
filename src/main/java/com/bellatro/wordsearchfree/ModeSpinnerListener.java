/*
 * Reacts to the leaderboard mode spinner by showing both paging frames and starting the ranking
 * for the chosen scope through LeaderboardScreen. It passes the views and location values captured
 * at construction.
 */
package com.bellatro.wordsearchfree;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

//----------------------------------------------------------------- ModeSpinnerListener
class ModeSpinnerListener implements AdapterView.OnItemSelectedListener {

	/**
	 * The two layouts must be non-null, because every selection calls setVisibility on them before
	 * the switch.
	 */
	ModeSpinnerListener(
		FrameLayout prevPageLayout,
		FrameLayout nextPageLayout,
		TextView rankTypeLabel,
		ScoreTableView leaderboardCanvas,
		int countryCode,
		String region,
		String town
	) {
		this.prevPageLayout = prevPageLayout;
		this.nextPageLayout = nextPageLayout;
		this.rankTypeLabel = rankTypeLabel;
		this.leaderboardCanvas = leaderboardCanvas;
		this.countryCode = countryCode;
		this.region = region;
		this.town = town;
	}

	public void onNothingSelected(AdapterView<?> arg0) 
	{
	}
	/**
	 * Both paging frames are shown for every position before any ranking starts; positions above
	 * 3 only show them.
	 */
	public void onItemSelected(AdapterView<?> parent, View v, int pos, long id)
	{
		prevPageLayout.setVisibility(View.VISIBLE);
		nextPageLayout.setVisibility(View.VISIBLE);
		// Positions 0..3 are world, country, region and city; each narrower scope passes more of
		// countryCode, region and town.
		switch (pos) {
		// Position 0 passes only the shared views and no location values.
		case 0:
			LeaderboardScreen.startWorldRanking(prevPageLayout, nextPageLayout, rankTypeLabel, leaderboardCanvas);
			break;
		case 1:
			LeaderboardScreen.startCountryRanking(prevPageLayout, nextPageLayout, rankTypeLabel, leaderboardCanvas, countryCode);
			break;
		case 2:
			LeaderboardScreen.startRegionRanking(prevPageLayout, nextPageLayout, rankTypeLabel, leaderboardCanvas, countryCode, region);
			break;
		case 3:
			// Only the city scope uses town.
			LeaderboardScreen.startCityRanking(prevPageLayout, nextPageLayout, rankTypeLabel, leaderboardCanvas, countryCode, region, town);
			break;
		}
	}
	/**
	 * Location values are fixed when the listener is built, so a changed location needs a new
	 * listener.
	 */
	final int countryCode;
	final String region;
	final String town;
	final FrameLayout prevPageLayout;
	final FrameLayout nextPageLayout;
	final TextView rankTypeLabel;
	final ScoreTableView leaderboardCanvas;
}
