/*
 * Drives whole games through Main under Robolectric. It feeds touches to the board and moves the
 * main looper's clock on, then checks what the player sees and what is stored. Tests pick words
 * with unfound() and locate(), then play them with drag(), touch() or mark(). drawBands() reads
 * the highlighted bands back off a canvas as grid cells, so they can be compared with locate()'s
 * {row1, col1, row2, col2}. Scores, best time and preferences are checked through GameState's
 * statics and the Bellatro_KL preferences file.
 */
package com.bellatro.wordsearchfree;

import static com.bellatro.wordsearchfree.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Playing a puzzle from Main: drags on the board, the win screen, the clock and the ad banner.
 * The app's classes are instrumented so that GameTimer's System.currentTimeMillis follows
 * Robolectric's clock, as DelayedRestartTimer's SystemClock does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bellatro.wordsearchfree")
public class PlayPuzzleTest {
    @Test
    public void dragMarksOnlyAListedWordAndBandsItOverItsLetters() {
        Main main = launchKnownBoard();
        WordGrid board = GameState.board;
        String word = null;
        int[] at = null;
        // Takes the first unfound word that passes the test below; at keeps the cells of the last
        // word tried, so only the assertNotNull stops the test when no word qualifies.
        for (String w : unfound()) {
            at = locate(w);
            // A row word (so a crooked end snaps back onto it) whose ends would move if the stored
            // (row1,row2,col1,col2) were drawn in that order.
            if (at[0] == at[2] && at[0] != at[1] && w.length() >= 3) { word = w; break; }
        }
        assertNotNull(word);
        drag(at[0], at[1], at[2], at[3]); // the first-time panel holds the board
        assertEquals(0, board.countFound());
        // Back closes the first-time panel so the drags below reach the board.
        main.findViewById(R.id.Back).performClick();

        // Two letters down the column onto the word's first letter spell no word.
        int offRow = at[0] < board.getRows() ? at[0] + 1 : at[0] - 1;
        drag(offRow, at[1], at[0], at[1]);
        assertEquals(0, board.countFound());

        // From the cell just released, a drag that ends a row off the line selects the straight
        // row, which spells the word.
        List<Integer> line = Arrays.asList(at[0], at[1], at[2], at[3]);
        drawBands();
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        // The word already counts as found on this move, before the finger lifts, which is why the
        // count is checked before ACTION_UP.
        touch(MotionEvent.ACTION_MOVE, offRow, at[3]);
        assertEquals(1, board.countFound());
        assertEquals(Arrays.asList(line, line), drawBands()); // the word's band, then the selection
        touch(MotionEvent.ACTION_UP, offRow, at[3]);
        // Once the finger lifts, only the found word's band is drawn.
        assertEquals(Arrays.asList(line), drawBands());

        // The words left are separated by runs of spaces, so the text is trimmed and split on one
        // or more spaces.
        List<String> left = Arrays.asList(((TextView) main.findViewById(R.id.missingwords)).getText().toString().trim().split(" +"));
        assertEquals(board.wordListSize - 1, left.size());
        assertFalse(left.contains(word));
        // Completion is a whole percent by integer division: with 8 words, one found shows 100 / 8
        // = 12%.
        assertEquals(100 / board.wordListSize + "%", ((TextView) main.findViewById(R.id.complete)).getText().toString());
    }

    @Test
    public void solvingTheLastWordRecordsTheResultAndOpensTheWinScreen() {
        Main main = startKnownBoard();
        List<String> words = unfound();
        // All but the last word are marked first, so the 65 s that follow fall inside the game and
        // become its time.
        mark(words.subList(0, words.size() - 1));
        assertFalse(ViewStack.containsAction(40));
        idleFor(65);
        mark(words.subList(words.size() - 1, words.size()));

        assertEquals(1, GameState.gamesCompleted);
        assertEquals(1, GameState.totalScore);
        int best = GameState.bestTime;
        // bestTime is held in milliseconds, so it is compared in whole seconds.
        assertEquals(65, best / 1000);
        SharedPreferences prefs = main.getSharedPreferences("Bellatro_KL", 0);
        assertEquals(1, prefs.getInt("gw", 0));
        assertEquals(1, prefs.getLong("totalscore", 0));
        assertEquals(best, prefs.getLong("bt", 0));
        assertEquals("You won in 1m 05s\nNew best time!\nYour total score is now 1 (+1)", winText(main));

        // Play again opens the new-game screen; a slower Extreme game keeps the best time and
        // scores 8.
        main.findViewById(R.id.PlayAgain).performClick();
        assertFalse(ViewStack.containsAction(40));
        assertTrue(ViewStack.containsAction(41));
        ((Spinner) main.findViewById(R.id.difficultyspin)).setSelection(3);
        // Idling lets the Spinner's new selection reach its listener before New starts the game.
        TestSupport.idle();
        main.findViewById(R.id.New).performClick();
        words = unfound();
        // One word is marked before the 70 s wait so the clock is already running. The finish at
        // 1m 10s is slower than 65 s, so bestTime keeps its value, and +8 takes the total from 1
        // to 9.
        mark(words.subList(0, 1));
        idleFor(70);
        mark(words.subList(1, words.size()));
        assertEquals(2, GameState.gamesCompleted);
        assertEquals(best, GameState.bestTime);
        assertEquals("You won in 1m 10s\nBest time 1m 05s\nYour total score is now 9 (+8)", winText(main));
    }

    @Test
    public void clockTicksTheTimeLabelPausesWithMainAndGoesOnAtTheNextTouch() {
        Main main = startKnownBoard();
        TextView time = main.findViewById(R.id.time);
        drag(1, 1, 1, 1); // the first touch starts the clock
        idleFor(65);
        assertEquals("1:05", time.getText().toString());
        idleFor(185); // past the countdown's 240 s, which restarts it once
        // 65 + 185 = 250 s, which reads 4:10.
        assertEquals("4:10", time.getText().toString());

        Instrumentation host = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        // While Main is paused the label stops: 60 s later it still reads 4:10.
        host.callActivityOnPause(main);
        idleFor(60);
        assertEquals("4:10", time.getText().toString());
        host.callActivityOnResume(main);
        // Resuming alone does not move the clock; the next touch does, and 5 s more gives 4:15
        // with the paused minute left out.
        drag(2, 2, 2, 2);
        idleFor(5);
        assertEquals("4:15", time.getText().toString());
    }

    @Test
    public void adBannerShowsOnTheMainAndWinScreensAndHidesWithTheUi() {
        Main main = startKnownBoard();
        idleFor(1); // the banner is requested 800 ms after start
        LinearLayout adRoot = main.findViewById(R.id.adroot);
        assertTrue(adRoot.getChildAt(0) instanceof AdView);
        assertTrue(adRoot.getChildAt(0).isShown());

        drag(1, 1, 1, 1); // the first release hides the UI
        assertEquals(View.GONE, adRoot.getVisibility());
        main.findViewById(R.id.Menu).performClick();
        ExpandableListView options = main.findViewById(R.id.ExpandableListView01);
        options.performItemClick(null, 0, 0); // new game
        main.findViewById(R.id.New).performClick(); // refreshUi shows the UI again
        assertTrue(adRoot.getChildAt(0).isShown());

        // Marking every word opens the win screen, which has its own adroot holding its own
        // AdView.
        mark(unfound());
        LinearLayout winAdRoot = main.findViewById(R.id.win_view).findViewById(R.id.adroot);
        assertTrue(winAdRoot.getChildAt(0) instanceof AdView);
        assertTrue(winAdRoot.getChildAt(0).isShown());
    }

    private static void idleFor(int seconds) {
        // Advances Robolectric's main looper clock by whole seconds and runs every task that falls
        // due, which is how timers and delayed posts fire in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String winText(Main main) {
        return ((TextView) main.findViewById(R.id.win_view).findViewById(R.id.text)).getText().toString();
    }

    // Draws the board as drawBoard() does and returns the end cells {row1, col1, row2, col2} of
    // each band drawn. A band's outline runs a, b, c, d: a and d lie either side of its first
    // end, b and c either side of its last.
    private static List<List<Integer>> drawBands() {
        View view = Main.boardView;
        List<List<Integer>> bands = new ArrayList<>();
        // The canvas is subclassed only to capture each drawPath call; the bitmap just gives it
        // the view's size.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                float[] p = path.approximate(0.5f); // (fraction, x, y) at a, b, c, d
                // Adding the two outline points either side of an end gives twice that end's
                // centre: a.y + d.y and a.x + d.x for the first end, b.y + c.y and b.x + c.x for
                // the last.
                bands.add(Arrays.asList(row(p[2] + p[11]), col(p[1] + p[10]), row(p[5] + p[8]), col(p[4] + p[7])));
            }
        });
        return bands;
    }

    private static int row(float twiceY) {
        // Halves the sum to get the centre y, scales it by rows over view height and adds 1 for
        // one-based rows: 10 rows in a 500 px view and a sum of 250 give 125 px, 2.5, so row 3.
        return 1 + (int) (twiceY / 2 * GameState.board.getRows() / WordSearchView.viewHeight);
    }

    private static int col(float twiceX) {
        // The same conversion as row(), across the view width and the column count.
        return 1 + (int) (twiceX / 2 * GameState.board.getCols() / WordSearchView.viewWidth);
    }
}
