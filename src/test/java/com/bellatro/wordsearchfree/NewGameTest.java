/*
 * Exercises the new-game panel and the player's own grids through the UI, using option to open a
 * menu entry and click to press buttons: entry 0 opens the new-game panel, 8 creates a grid and 9
 * lists saved grids. After each New or Done the test reads the new puzzle from GameState.board and
 * compares its name, size, difficulty and sorted word list.
 */
package com.bellatro.wordsearchfree;

import static com.bellatro.wordsearchfree.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** New game panel (41): difficulty, grid and grid-language spinners, New; own grids: Create grid (44), Edit grids (45). */
@RunWith(RobolectricTestRunner.class)
public class NewGameTest {
    /**
     * Idling after setSelection delivers the spinner's selection callback before the test reads
     * its effects.
     */
    private static void select(Main main, int spinnerId, int position) {
        ((Spinner) main.findViewById(spinnerId)).setSelection(position);
        TestSupport.idle();
    }

    /**
     * Entry 8 opens the create-grid panel; done saves the grid under its title and starts a puzzle
     * from its words.
     */
    private static void create(Main main, String title, String words) {
        option(main, 8);
        ((EditText) main.findViewById(R.id.edittextwin)).setText(title);
        ((EditText) main.findViewById(R.id.edittextwords)).setText(words);
        click(main, R.id.done);
    }

    private static List<String> words() {
        // Splitting on runs of spaces and sorting makes the comparison independent of word order
        // and of spacing in the label.
        String[] words = GameState.board.getUnfoundWords().trim().split(" +");
        Arrays.sort(words);
        return Arrays.asList(words);
    }

    @Test
    public void newStartsAPuzzleOfTheChosenDifficultyAndGrid() {
        Main main = start();
        option(main, 0);
        select(main, R.id.difficultyspin, 2);
        select(main, R.id.typespin, 3);
        String grid = ((Spinner) main.findViewById(R.id.typespin)).getSelectedItem().toString();
        click(main, R.id.New);

        WordGrid board = GameState.board;
        assertEquals(grid, board.getGridName());
        assertEquals(2, board.difficulty);
        // Position 2 is Hard, which here means a 13 by 13 grid with 25 target words.
        assertEquals(13, board.getRows());
        assertEquals(13, board.getCols());
        assertEquals(25, board.targetWordCount);
        // Two games: the one started at launch plus this one.
        assertEquals(2, GameState.gamesPlayed);
        assertNull(main.findViewById(R.id.select_game_type_view));
        assertTrue(((TextView) main.findViewById(R.id.gametype)).getText().toString().endsWith("-Hard"));
    }

    @Test
    public void progressiveGrowsByOneWordEachGame() {
        Main main = start();
        option(main, 0);
        select(main, R.id.difficultyspin, 4);
        select(main, R.id.typespin, 2); // Flowers, which has words enough
        click(main, R.id.New);
        WordGrid board = GameState.board;
        // Progressive starts at 10 words; each later New with the same settings adds one word and
        // one to rows plus columns, so game 2 has 12 words and a grid whose sides sum to two more.
        assertEquals(10, board.targetWordCount);
        // cells holds rows plus columns, not their product.
        int cells = board.getRows() + board.getCols();
        for (int game = 1; game <= 2; game++) {
            option(main, 0);
            click(main, R.id.New);
            assertEquals(4, board.difficulty);
            assertEquals(10 + game, board.targetWordCount);
            assertEquals(cells + game, board.getRows() + board.getCols());
        }
    }

    @Test
    public void gridLanguageRefillsTheGridList() {
        Main main = start();
        option(main, 0);
        Object[][][][] tables = {EnglishWordLists.allCategories, EnglishWordLists.allCategories, FrenchWordLists.categories, SpanishWordLists.allCategories};
        String[] codes = {"", "en", "fr", "es"};
        // Going from 3 down to 0 makes each selection differ from the previous one, because
        // re-selecting the current position fires no callback; positions 0 and 1 both use the
        // English table, 0 with an empty language code.
        for (int language = 3; language >= 0; language--) {
            select(main, R.id.languagespin, language);
            Spinner grids = main.findViewById(R.id.typespin);
            Object[][][] table = tables[language];
            assertEquals(codes[language], GameState.gridLang);
            // The grid spinner holds "Random" first and then the first name of each category, so
            // its count is one more than the table length.
            assertEquals(1 + table.length, grids.getCount());
            assertEquals("Random", grids.getItemAtPosition(0));
            assertEquals(table[0][0][0], grids.getItemAtPosition(1));
            assertEquals(table[table.length - 1][0][0], grids.getItemAtPosition(table.length));
        }
    }

    @Test
    public void ownGridsFollowTheBuiltInOnesMarkedAndCanBePlayed() {
        Main main = start();
        create(main, "Pets", "cat,dog,horse");
        option(main, 0);
        select(main, R.id.difficultyspin, 1);
        Spinner grids = main.findViewById(R.id.typespin);
        // Position 0 is Random and 1 to length are the built-in categories, so the only saved grid
        // sits at length + 1, marked with a leading ">".
        int last = grids.getCount() - 1;
        assertEquals(EnglishWordLists.allCategories.length + 1, last);
        assertEquals(">Pets", grids.getItemAtPosition(last));
        select(main, R.id.typespin, last);
        click(main, R.id.New);

        assertEquals("Pets", GameState.board.getGridName());
        // Difficulty position 1 gives a 12-row grid for the saved words.
        assertEquals(12, GameState.board.getRows());
        assertEquals(Arrays.asList("CAT", "DOG", "HORSE"), words());
    }

    @Test
    public void createGridSavesItAndStartsATenByTenPuzzleOfItsWords() throws Exception {
        Main main = start();
        create(main, "Pets", "cat,dog,horse");

        // The file holds the word text exactly as typed, while the puzzle shows the words
        // upper-cased on a 10 by 10 grid.
        File file = new File(main.getDir("grid", 0), "Pets");
        assertEquals("cat,dog,horse", new String(Files.readAllBytes(file.toPath())));
        assertEquals("Pets", GameState.board.getGridName());
        assertEquals(10, GameState.board.getRows());
        assertEquals(10, GameState.board.getCols());
        assertEquals(Arrays.asList("CAT", "DOG", "HORSE"), words());
        assertNull(main.findViewById(R.id.create_grid_view));
    }

    @Test
    public void wordsSplitOnSpacesWithoutCommasAndTheTitleIsCleanedForTheFile() {
        Main main = start();
        create(main, "My/Pets?", "cat dog  horse!");
        // The file name drops the slash and question mark while the grid keeps its typed title;
        // without commas words split on spaces, a double space adds no word and the exclamation
        // mark is dropped.
        assertTrue(new File(main.getDir("grid", 0), "MyPets").isFile());
        assertEquals("My/Pets?", GameState.board.getGridName());
        assertEquals(Arrays.asList("CAT", "DOG", "HORSE"), words());

        create(main, "Two", "red fox,blue whale");
        // With commas each comma-separated entry is one word with its inner space removed, so "red
        // fox" becomes REDFOX.
        assertEquals(Arrays.asList("BLUEWHALE", "REDFOX"), words());
    }

    @Test
    public void editGridsListsOpensAndDeletesSavedGrids() {
        Main main = start();
        create(main, "Pets", "cat,dog,horse");
        option(main, 9);
        // In these calls the last argument picks the row's load button (0) or its delete button
        // (1).
        assertTrue(row(main, 0, 0).getText().toString().startsWith("Pets - "));
        row(main, 0, 0).performClick();
        TestSupport.idle();
        // Loading closes the list and fills the create-grid panel with the saved title and words.
        assertNull(main.findViewById(R.id.edit_grid_view));
        assertEquals("Pets", ((TextView) main.findViewById(R.id.edittextwin)).getText().toString());
        assertEquals("cat,dog,horse", ((TextView) main.findViewById(R.id.edittextwords)).getText().toString());

        click(main, R.id.done); // saves it again, unchanged
        option(main, 9);
        row(main, 0, 1).performClick();
        assertFalse(new File(main.getDir("grid", 0), "Pets").exists());
        // Deleting removes the file and empties the row's layout, leaving zero children in it.
        assertEquals(0, ((ViewGroup) ((ViewGroup) main.findViewById(R.id.filelist)).getChildAt(0)).getChildCount());
    }
}
