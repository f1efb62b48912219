/*
 * Builds tables indexed by enum ordinal that give each listed constant a case number and leave
 * every other entry 0. A constant missing at run time is skipped by its catch and also stays 0.
 */
package com.bellatro.wordsearchfree;

// Ordinal lookup tables for switches over LeaderboardScope and LocationScope.
class EnumSwitchMaps {

	final static int[] leaderboardScopeCases =
		new int[LeaderboardScope.values().length];
	final static int[] locationScopeCases;

	static {
		try { leaderboardScopeCases[LeaderboardScope.UP.ordinal()] = 1; }
		catch (NoSuchFieldError ex) {}
		try { leaderboardScopeCases[LeaderboardScope.DOWN.ordinal()] = 2; }
		catch (NoSuchFieldError ex) {}
		locationScopeCases = new int[LocationScope.values().length];
		// CITY, at ordinal 3, gets 1 and WORLD, at ordinal 0, gets 4, so the case numbers reverse
		// the declaration order.
		try { locationScopeCases[LocationScope.CITY.ordinal()] = 1; }
		catch (NoSuchFieldError ex) {}
		try { locationScopeCases[LocationScope.REGION.ordinal()] = 2; }
		catch (NoSuchFieldError ex) {}
		try { locationScopeCases[LocationScope.COUNTRY.ordinal()] = 3; }
		catch (NoSuchFieldError ex) {}
		try { locationScopeCases[LocationScope.WORLD.ordinal()] = 4; }
		catch (NoSuchFieldError ex) {}
	}

}
