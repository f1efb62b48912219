package com.bellatro.wordsearchfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

/** The win screen's Play again and rate menu, the options lists and Back. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bellatro.wordsearchfree")
public class NavigationTest {
    private static final String RATE_LINK = "market://details?id=com.bellatro.wordsearchfree";

    @Test
    public void playAgainOnEveryTenthWinAsksForARatingWhileRequested() {
        // The rate menu's yes, remind me later and no thanks; then a player who said no.
        int[] answers = {R.id.yes, R.id.remindme, R.id.nothanks, 0};
        for (int answer : answers) {
            RuntimeEnvironment.getApplication().getSharedPreferences("Bellatro_KL", 0).edit().clear()
                    .putInt("gw", 9).putBoolean("requestRate", answer != 0).commit();
            Main main = start();
            solve();
            assertEquals(10, GameState.gamesCompleted);
            main.findViewById(R.id.PlayAgain).performClick();
            assertFalse(ViewStack.containsAction(40));
            if (answer != 0) {
                assertTrue(ViewStack.containsAction(48));
                assertFalse(ViewStack.containsAction(41));
                main.findViewById(answer).performClick();
                assertNull(main.findViewById(R.id.rate_menu_view));
                assertEquals(answer == R.id.remindme, GameState.requestRate);
                Intent started = shadowOf(main).getNextStartedActivity();
                assertEquals(answer == R.id.yes ? RATE_LINK : null, started == null ? null : started.getDataString());
            }
            assertFalse(ViewStack.containsAction(48));
            assertTrue(ViewStack.containsAction(41));
        }
    }

    @Test
    public void optionsListEntriesReachWhatTheyName() {
        Main main = start();
        ShadowActivity host = shadowOf(main);
        // Panels by entry; the share, rank and leaderboard entries (3, 5, 6) first ask for the
        // content consent (46), each with its own next step.
        int[] panels = {41, 38, 24, 46, 31, 46, 46, 16, 44, 45, 3, 47};
        int[] consentChoice = {0, 0, 0, 3, 0, 1, 2};
        String[] links = {"mailto:contact@server.example", RATE_LINK, "https://www.server.example/",
                "market://search?q=pub:%22Example%20Games%22"};
        for (int entry = 0; entry < 16; entry++) {
            main.findViewById(R.id.Menu).performClick();
            assertTrue(ViewStack.containsAction(15));
            ExpandableListView options = main.findViewById(R.id.ExpandableListView01);
            assertEquals(16, options.getExpandableListAdapter().getGroupCount());
            options.performItemClick(null, entry, entry);
            assertFalse(ViewStack.containsAction(15));
            if (entry < panels.length) {
                assertTrue("entry " + entry, ViewStack.containsAction(panels[entry]));
                if (panels[entry] == 46) assertEquals(consentChoice[entry], UgcConsentView.ugcChoice);
                assertNull(host.getNextStartedActivity());
                main.onBackPressed();
            } else {
                assertEquals(links[entry - panels.length], host.getNextStartedActivity().getDataString());
            }
        }
    }

    @Test
    public void systemMenuItemsOpenNewGameInstructionsFeedbackAndOptions() {
        Main main = start();
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals(Arrays.asList(41, 31, 13, 15), Arrays.asList(menu.getItem(0).getItemId(),
                menu.getItem(1).getItemId(), menu.getItem(2).getItemId(), menu.getItem(3).getItemId()));
        for (int i = 0; i < menu.size(); i++) {
            int id = menu.getItem(i).getItemId();
            assertTrue(main.onOptionsItemSelected(menu.getItem(i)));
            if (id == 13) {
                assertEquals("mailto:contact@server.example", shadowOf(main).getNextStartedActivity().getDataString());
            } else {
                assertTrue("item " + id, ViewStack.containsAction(id));
                main.onBackPressed();
            }
        }
    }

    @Test
    public void backClosesTheWinScreenIntoANewGameThenPanelsThenMain() {
        Main main = start();
        solve();
        assertTrue(ViewStack.containsAction(40));
        main.onBackPressed();
        assertNull(main.findViewById(R.id.win_view));
        assertTrue(ViewStack.containsAction(41));
        main.onBackPressed();
        assertFalse(ViewStack.containsAction(41));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // Launches Main on a known board, closes the first-time panel with its Back button and drops
    // the splash screen's start.
    private static Main start() {
        Main.timer.cancelTimer(); // the static timer outlives the previous test's Main
        Main.random.setSeed(7);
        Main main = TestSupport.launch();
        main.findViewById(R.id.Back).performClick();
        TestSupport.idle();
        while (shadowOf(main).getNextStartedActivity() != null) { }
        return main;
    }

    // Drags across every word.
    private static void solve() {
        for (String word : GameState.board.getUnfoundWords().trim().split(" +")) {
            int[] at = locate(word);
            drag(at[0], at[1], at[2], at[3]);
        }
    }

    // Finds a word on the board: {row1, col1, row2, col2}.
    private static int[] locate(String word) {
        WordGrid b = GameState.board;
        int[][] directions = {{0, 1}, {1, 0}, {1, 1}, {-1, 1}, {0, -1}, {-1, 0}, {-1, -1}, {1, -1}};
        for (int r = 1; r <= b.getRows(); r++)
            for (int c = 1; c <= b.getCols(); c++)
                for (int[] d : directions) {
                    int k = 0;
                    for (int rr = r, cc = c; k < word.length() && rr >= 1 && cc >= 1 && rr <= b.getRows()
                            && cc <= b.getCols() && b.getCell(rr, cc) == word.charAt(k); rr += d[0], cc += d[1]) k++;
                    if (k == word.length()) return new int[] {r, c, r + (k - 1) * d[0], c + (k - 1) * d[1]};
                }
        throw new AssertionError(word + " is not on the board");
    }

    private static void drag(int row1, int col1, int row2, int col2) {
        View view = Main.boardView;
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(MotionEvent.ACTION_DOWN, row1, col1);
        touch(MotionEvent.ACTION_MOVE, row2, col2);
        touch(MotionEvent.ACTION_UP, row2, col2);
    }

    // Touches a cell's centre; the cells span the size the board was last drawn at.
    private static void touch(int action, int row, int col) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, (col - 0.5f) * WordSearchView.viewWidth / GameState.board.getCols(),
                (row - 0.5f) * WordSearchView.viewHeight / GameState.board.getRows(), 0);
        Main.boardView.dispatchTouchEvent(event);
        event.recycle();
    }
}
