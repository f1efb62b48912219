package com.bellatro.wordsearchfree;

class GridRepository {
	/**
	 * Any language code other than "es" or "fr" falls back to the default category table, and so
	 * does gridAt.
	 */
	static int gridCount() {
		switch (language) {
		case "es":
			return WordSearchCategories.allCategories.length;
		case "fr":
			return WordLists2.categories.length;
		default:
			return WordLists.allCategories.length;
		}
	}

	/**
	 * Index must lie in 0..gridCount()-1 for the current language.
	 */
	static Object[][] gridAt(int index) {
		switch (language) {
		case "es":
			return WordSearchCategories.allCategories[index];
		case "fr":
			return WordLists2.categories[index];
		default:
			return WordLists.allCategories[index];
		}
	}

	// Use the device language unless a grid language has been chosen.
	static void initLanguage()
	{
		// Only the device code is lowercased, so gridLang must already be lowercase to match "es"
		// or "fr".
		if(GameState.gridLang.contentEquals(""))
			language = LanguageTable.getLanguageCode().toLowerCase();
		else
			language = GameState.gridLang;
	}

	/**
	 * Stays "en" until initLanguage runs.
	 */
	static String language = "en";
}
