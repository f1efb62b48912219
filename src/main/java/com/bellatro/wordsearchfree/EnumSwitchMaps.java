package com.bellatro.wordsearchfree;

// Ordinal lookup tables for switches over LeaderboardScope and LocationScope.
class EnumSwitchMaps {

	final static int[] $SwitchMap$com$bellatro$wordsearchfree$LeaderboardScope =
		new int[LeaderboardScope.values().length];
	final static int[] $SwitchMap$com$bellatro$wordsearchfree$LocationScope;

	static {
		// Each entry sits in its own try so a constant missing at run time leaves 0 instead of
		// failing class setup.
		try { $SwitchMap$com$bellatro$wordsearchfree$LeaderboardScope[LeaderboardScope.UP.ordinal()] = 1; }
		catch (NoSuchFieldError ex) {}
		try { $SwitchMap$com$bellatro$wordsearchfree$LeaderboardScope[LeaderboardScope.DOWN.ordinal()] = 2; }
		catch (NoSuchFieldError ex) {}
		// Case numbers run CITY=1 to WORLD=4, the reverse of declaration order.
		$SwitchMap$com$bellatro$wordsearchfree$LocationScope = new int[LocationScope.values().length];
		try { $SwitchMap$com$bellatro$wordsearchfree$LocationScope[LocationScope.CITY.ordinal()] = 1; }
		catch (NoSuchFieldError ex) {}
		try { $SwitchMap$com$bellatro$wordsearchfree$LocationScope[LocationScope.REGION.ordinal()] = 2; }
		catch (NoSuchFieldError ex) {}
		try { $SwitchMap$com$bellatro$wordsearchfree$LocationScope[LocationScope.COUNTRY.ordinal()] = 3; }
		catch (NoSuchFieldError ex) {}
		try { $SwitchMap$com$bellatro$wordsearchfree$LocationScope[LocationScope.WORLD.ordinal()] = 4; }
		catch (NoSuchFieldError ex) {}
	}

}
