/*
 * Serves word-list grids for the current language code: "es" selects the Spanish lists, "fr" the
 * French lists, and any other code the English lists. initLanguage sets the code, which starts as
 * "en".
 */
package com.bellatro.wordsearchfree;

class GridRepository {
	static int gridCount() {
		switch (language) {
		case "es":
			return SpanishWordLists.allCategories.length;
		case "fr":
			return FrenchWordLists.categories.length;
		default:
			return EnglishWordLists.allCategories.length;
		}
	}

	static Object[][] gridAt(int index) {
		switch (language) {
		case "es":
			return SpanishWordLists.allCategories[index];
		case "fr":
			return FrenchWordLists.categories[index];
		default:
			return EnglishWordLists.allCategories[index];
		}
	}

	// Use the device language unless a grid language has been chosen.
	static void initLanguage()
	{
		// An empty gridLang falls back to the device code in lowercase, so "FR" would select the
		// French lists.
		if(GameState.gridLang.contentEquals(""))
			language = LanguageTable.getLanguageCode().toLowerCase();
		else
			language = GameState.gridLang;
	}

	static String language = "en";
}
