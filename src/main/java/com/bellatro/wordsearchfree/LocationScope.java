package com.bellatro.wordsearchfree;

/**
 * Geographic scope of a location.
 */
enum LocationScope {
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
	CITY
};
