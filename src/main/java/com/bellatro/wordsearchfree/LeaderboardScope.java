package com.bellatro.wordsearchfree;

/**
 * Scope of the displayed leaderboard.
 */
enum LeaderboardScope {
	/**
	 * Worldwide.
	 */
	WORLD,
	/**
	 * By country.
	 */
	COUNTRY,
	/**
	 * Regional (State/Province).
	 */
	REGION,
	/**
	 * Metropolitan.
	 */
	CITY,
	/**
	 * UP and DOWN are the only constants EnumSwitchMaps assigns in its LeaderboardScope table.
	 */
	UP,
	DOWN
}
