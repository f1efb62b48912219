/*
 * Exercises Main's save, load and delete panels and the state that outlives the activity. After
 * each step it checks the files in the app's games directory, the toasts and GameState. save()
 * types a name into the save panel and confirms it. find() marks one word and insists the found
 * count rises by exactly one. savedTime() reads the stored time back out of a saved file, and
 * load-list entries are pressed through row().
 */
package com.bellatro.wordsearchfree;

import static com.bellatro.wordsearchfree.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Save game (38), saving from New game (41), Load game (24), and the state kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {
    private static void save(Main main, String name) {
        // Menu option 1 opens the save panel; its edittextwin field takes the name, and done saves
        // it.
        option(main, 1);
        ((EditText) main.findViewById(R.id.edittextwin)).setText(name);
        click(main, R.id.done);
    }

    /** Drags across the word from its first to its last letter, as a user would. */
    private static void find(String word) {
        // The count is recorded first, so find() fails when the drag finds nothing or hits a word
        // already found.
        int found = GameState.board.countFound();
        mark(List.of(word));
        TestSupport.idle();
        assertEquals(found + 1, GameState.board.countFound());
    }

    /** The time a saved game file holds: "VX<time>,LJ<check>,:<board>". */
    private static long savedTime(File file) throws Exception {
        String text = new String(Files.readAllBytes(file.toPath()));
        // The time sits between the two-letter prefix and the first comma: a file starting
        // "VX65000," gives 65000.
        return Long.parseLong(text.substring(2, text.indexOf(',')));
    }

    @Test
    public void saveWritesTheCleanedNameToTheGamesFolder() {
        Main main = start();
        // The slash and question mark are dropped from the name, so the file is named mygame.
        save(main, "my/game?");
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(main.getDir("games", 0), "mygame").isFile());
        // A successful save also closes the panel.
        assertNull(main.findViewById(R.id.save_game_view));
    }

    @Test
    public void anEmptyNameIsRefused() {
        Main main = start();
        // Every character is dropped, which leaves an empty name, so nothing is written and the
        // folder stays empty.
        save(main, "|?*");
        assertEquals("Sorry, it could not be saved.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, main.getDir("games", 0).list().length);
    }

    @Test
    public void theNewGamePanelSavesTheGameOnlyWhileItIsUnfinished() {
        Main main = start();
        // Option 0 opens New game, whose save row shows while the game is unfinished. Ticking
        // save_game before New writes the game as Flowers Easy without asking for a name.
        option(main, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.save_gameLL).getVisibility());
        click(main, R.id.save_game);
        click(main, R.id.New);
        assertTrue(new File(main.getDir("games", 0), "Flowers Easy").isFile());

        for (String word : unfound()) find(word);
        main.onBackPressed(); // closes the win screen and opens New game
        TestSupport.idle();
        // With every word found, the save row is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.save_gameLL).getVisibility());
    }

    @Test
    public void loadRestoresTheBoardItsFoundWordsAndItsTime() throws Exception {
        Main main = start();
        find(unfound().get(0));
        // The board is captured after one word is found, so the load has found state to restore.
        String saved = GameState.board.toSaveString(false);
        save(main, "game1");
        File file = new File(main.getDir("games", 0), "game1");
        option(main, 0);
        click(main, R.id.New);
        // The new game has no words found, so matching the saved board below shows that the load
        // replaced it.
        assertEquals(0, GameState.board.countFound());

        option(main, 2);
        // Each load-list row reads the name, a dash and the file's modification date in the
        // default date format.
        String date = DateFormat.getDateInstance().format(new Date(file.lastModified()));
        assertEquals("game1 - " + date, row(main, 0, 0).getText().toString());
        // Cell 0 of the first row loads that game.
        row(main, 0, 0).performClick();
        TestSupport.idle();

        assertEquals(saved, GameState.board.toSaveString(false));
        assertEquals(1, GameState.board.countFound());
        // The clock goes on from the time written in the file.
        assertEquals(savedTime(file), GameTimer.getElapsed());
        assertEquals(100 / GameState.board.wordListSize + "%", ((TextView) main.findViewById(R.id.complete)).getText().toString());
        assertNull(main.findViewById(R.id.load_game_view));
    }

    @Test
    public void anEmptyWordInASavedListKeepsTheWordsAfterIt() {
        start();
        List<String> words = unfound();
        String saved = GameState.board.toSaveString(false);
        Matcher count = Pattern.compile("(\\d+)W").matcher(saved);
        assertTrue(count.find());
        // Raising the word count by one and putting a dot right after W inserts an empty entry
        // ahead of the first word (8W becomes 9W.). The words after it must all survive the parse.
        GameState.board.parsePuzzle(saved.substring(0, count.start()) + (words.size() + 1) + "W." + saved.substring(count.end()));
        assertEquals(words, unfound());
    }

    @Test
    public void aFileWhoseCheckDoesNotMatchLoadsNothing() throws Exception {
        Main main = start();
        save(main, "game1");
        File file = new File(main.getDir("games", 0), "game1");
        String text = new String(Files.readAllBytes(file.toPath()));
        // Only the time is changed, by 60000 ms, while the check after LJ stays as saved, so the
        // two no longer agree.
        Files.write(file.toPath(), text.replaceFirst("^VX\\d+", "VX" + (savedTime(file) + 60000)).getBytes());
        option(main, 0);
        click(main, R.id.New);
        // Captured from a fresh game, so the failed load can be seen to leave the board untouched.
        String current = GameState.board.toSaveString(false);

        option(main, 2);
        row(main, 0, 0).performClick();
        TestSupport.idle();
        assertEquals("Sorry, the game could not be loaded.", ShadowToast.getTextOfLatestToast());
        assertEquals(current, GameState.board.toSaveString(false));
    }

    @Test
    public void deleteRemovesTheFileAndItsRow() {
        Main main = start();
        save(main, "game1");
        option(main, 2);
        // Cell 1 of the first row deletes that game.
        row(main, 0, 1).performClick();
        assertFalse(new File(main.getDir("games", 0), "game1").exists());
        assertEquals(0, ((ViewGroup) ((ViewGroup) main.findViewById(R.id.filelist)).getChildAt(0)).getChildCount());
    }

    @Test
    public void stateSurvivesARestart() {
        TestSupport.restoreStatics();
        // Main is built here, not through start(), because the test needs its ActivityController
        // to pause and stop it.
        ActivityController<Main> first = Robolectric.buildActivity(Main.class).setup();
        TestSupport.idle();
        Main main = first.get();
        click(main, R.id.Back);
        option(main, 0);
        // This second game is why gamesPlayed ends at 2.
        click(main, R.id.New);
        find(unfound().get(0));
        option(main, 11);
        click(main, R.id.BP);
        click(main, R.id.Back);
        option(main, 10);
        ((EditText) main.findViewById(R.id.yourname)).setText("Ann");
        click(main, R.id.Back);
        String board = GameState.board.toSaveString(false);
        // Pausing and stopping are what write the state out; the elapsed time is read afterwards,
        // so the value compared later is the one saved.
        first.pause().stop();
        long time = GameTimer.getElapsed();
        // A new process starts with an empty board; TestSupport restores the other statics.
        GameState.board.parsePuzzle("0R0C0D.0W0F");

        Main again = TestSupport.launch();
        assertEquals(board, GameState.board.toSaveString(false));
        assertEquals(1, GameState.board.countFound());
        assertEquals(time, GameTimer.getElapsed());
        assertEquals(2, GameState.gamesPlayed);
        assertEquals("Ann", GameState.playerName);
        assertEquals(1, GameState.textSizeIndex);
        assertEquals(GameState.board.getUnfoundWords(), ((TextView) again.findViewById(R.id.missingwords)).getText().toString());
    }
}
