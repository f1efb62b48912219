/*
 * Drives the settings panel, opened as menu option 10, by typing into its fields and moving the
 * focus. It then checks what reaches the Bellatro_KL preferences, GameState, the locale and the
 * puzzles. leave() imitates a user tabbing out of a field, which is when suggestions narrow and
 * places are filled in. suggests() scans an AutoCompleteTextView's adapter for an exact entry. The
 * French tests run under the fr qualifier, so strings, word lists and number formatting come from
 * that locale.
 */
package com.bellatro.wordsearchfree;

import static com.bellatro.wordsearchfree.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings panel (3): name and location with suggestions, language, reset. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static Main openSettings() {
        Main main = start();
        option(main, 10);
        return main;
    }

    private static void type(Main main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    /** Puts the focus in the field, then moves it on, as a user leaving the field does. */
    private static void leave(Main main, int id) {
        main.findViewById(id).requestFocus();
        // Moving the focus to yourname is what makes the given field lose it; leave() on yourname
        // itself would move nothing.
        main.findViewById(R.id.yourname).requestFocus();
    }

    private static boolean suggests(Main main, int id, String item) {
        ListAdapter adapter = ((AutoCompleteTextView) main.findViewById(id)).getAdapter();
        // An exact, case-sensitive match over every adapter item.
        for (int i = 0; i < adapter.getCount(); i++) if (item.equals(adapter.getItem(i))) return true;
        return false;
    }

    @Test
    public void valuesAreSavedWhenThePanelCloses() {
        Main main = openSettings();
        type(main, R.id.yourname, "Ann#Bloggs-Smith-Jones");
        type(main, R.id.country, "Spain");
        type(main, R.id.region, "Madrid");
        type(main, R.id.town, "Getafe");
        click(main, R.id.Back);

        assertNull(main.findViewById(R.id.settings_view));
        SharedPreferences prefs = main.getSharedPreferences("Bellatro_KL", 0);
        // Here # became _ and the name was cut to 18 characters: Ann#Bloggs-Smith-Jones is stored
        // as Ann_Bloggs-Smith-J.
        assertEquals("Ann_Bloggs-Smith-J", prefs.getString("na", null));
        assertEquals("Spain", prefs.getString("co", null));
        assertEquals("Madrid", prefs.getString("re", null));
        assertEquals("Getafe", prefs.getString("to", null));
    }

    @Test
    public void suggestionsComeFromCountryNamesAndLocationDataAndAKnownTownFillsItsPlace() {
        Main main = openSettings();
        // With no place filled in, country suggestions are the whole CountryNames list, and town
        // and region suggestions span every country.
        assertEquals(CountryNames.countryNames.length, ((AutoCompleteTextView) main.findViewById(R.id.country)).getAdapter().getCount());
        assertTrue(suggests(main, R.id.town, "Leeds") && suggests(main, R.id.town, "Tokyo"));
        assertTrue(suggests(main, R.id.region, "Bavaria"));

        type(main, R.id.town, "Leeds");
        // Leaving a known town fills in its country and region.
        leave(main, R.id.town);
        assertEquals("UK", text(main, R.id.country));
        assertEquals("Yorkshire", text(main, R.id.region));
        // Leaving the country then narrows region and town suggestions to that country alone.
        leave(main, R.id.country);
        assertTrue(suggests(main, R.id.region, "Yorkshire"));
        assertFalse(suggests(main, R.id.region, "Bavaria"));
        assertTrue(suggests(main, R.id.town, "London"));
        assertFalse(suggests(main, R.id.town, "Tokyo"));

        // A major city without a known region fills the country only.
        type(main, R.id.country, "");
        type(main, R.id.region, "");
        type(main, R.id.town, "Lima");
        leave(main, R.id.town);
        assertEquals("Peru", text(main, R.id.country));
        assertEquals("", text(main, R.id.region));
    }

    @Test
    public void languageAppliesTheLocaleAndRecreatesMain() {
        Main main = openSettings();
        ((Spinner) main.findViewById(R.id.languagespin)).setSelection(2); // French
        TestSupport.idle();
        // Closing the panel applies the language by finishing Main and starting it again with the
        // same intent.
        click(main, R.id.Back);

        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(main.getIntent().filterEquals(next));
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("fr", main.getSharedPreferences("Bellatro_KL", 0).getString("laco", null));

        Main again = Robolectric.buildActivity(Main.class, next).setup().get();
        assertEquals("FR", again.getString(R.string.lan_code));
        assertEquals("fr", GridRepository.language);
        // The label stays Menu in French, while the option groups below change.
        assertEquals("Menu", text(again, R.id.Menu));
        click(again, R.id.Menu);
        ExpandableListAdapter options = ((ExpandableListView) again.findViewById(R.id.ExpandableListView01)).getExpandableListAdapter();
        assertEquals("Nouvelle partie", options.getGroup(0));
        assertEquals("Réglages", options.getGroup(10));
    }

    @Test
    @Config(qualifiers = "fr")
    public void lanCodePicksTheGridLanguageAndNumberFormat() {
        TestSupport.launch();
        assertEquals("fr", GridRepository.language);
        assertEquals(FrenchWordLists.categories[1][0][0], GameState.board.getGridName());
        // French grouping puts a thin space (U+2009) between each group of three digits.
        assertEquals("1\u2009234\u2009567", NumberFormatter.formatNumber(1234567));
    }

    @Test
    @Config(qualifiers = "fr")
    public void frenchWordsKeepTheirAccentsOnTheBoardAndInTheWordsLeft() {
        Main main = startKnownBoard();
        Main.startPuzzle(main, 3, 3); // Oiseaux, Extreme
        List<String> words = unfound();
        assertTrue(words.contains("CRÉCERELLE") && words.contains("HUÎTRIER") && words.contains("LAGOPÈDE"));
        // The words-left label lists the same accented words in the same order once its runs of
        // spaces are collapsed.
        assertEquals(String.join(" ", words), text(main, R.id.missingwords).trim().replaceAll(" +", " "));
        // Every word, accents included, must be locatable on the grid.
        for (String word : words) locate(word);

        // Villes, Easy: Dunkerque fits a 10 by 10 board and comes up among the easy towns.
        boolean dunkerque = false;
        // Puzzles vary from start to start, so 40 easy Villes games are tried, and one that
        // contains DUNKERQUE is enough.
        for (int game = 0; game < 40; game++) {
            Main.startPuzzle(main, 7, 0);
            dunkerque |= unfound().contains("DUNKERQUE");
        }
        assertTrue(dunkerque);
    }

    @Test
    public void resetAsksForConfirmationThenClearsTheSettings() {
        Main main = openSettings();
        type(main, R.id.yourname, "Ann");
        View sure = main.findViewById(R.id.sure);
        // The confirmation row stays hidden until RESET is pressed, and no hides it again without
        // clearing the name.
        assertEquals(View.GONE, sure.getVisibility());
        click(main, R.id.RESET);
        assertEquals(View.VISIBLE, sure.getVisibility());
        click(main, R.id.no);
        assertEquals(View.GONE, sure.getVisibility());
        assertEquals("Ann", text(main, R.id.yourname));

        click(main, R.id.RESET);
        // yes closes the panel, clears the name in GameState and the preferences, and starts a new
        // easy English puzzle on a 10-row board.
        click(main, R.id.yes);
        assertNull(main.findViewById(R.id.settings_view));
        assertEquals("", GameState.playerName);
        assertEquals(EnglishWordLists.allCategories[0][0][0], GameState.board.getGridName()); // a new easy puzzle
        assertEquals(10, GameState.board.getRows());
        assertEquals("", main.getSharedPreferences("Bellatro_KL", 0).getString("na", null));
    }
}
