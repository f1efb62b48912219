/*
 * Helpers that build Main and ShareActivity under Robolectric, reset the app's static fields,
 * drive Main's buttons and options list, and play the board with synthetic touches. Every launch
 * goes through restoreStatics, then builds the activity, then idles the main looper. click and
 * option also idle after each action, so work posted by the app runs before a test asserts. The
 * board helpers need drawBoard to have set WordSearchView.viewWidth and viewHeight, because touch
 * turns a cell into pixels from those sizes.
 */
package com.bellatro.wordsearchfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Test helpers. Robolectric keeps the app's static fields from one test to the next, so every
 * launch first puts each non-final static field of the app's classes back to its first value.
 * The test classes import these helpers statically.
 */
final class TestSupport {
    /**
     * The snapshot is taken on the first launch and kept for the whole run. Each field maps to the
     * value it held then.
     */
    private static Map<Field, Object> initialStatics;

    static Main launch() {
        restoreStatics();
        // setup takes Main through create, start and resume and makes it visible.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Runs whatever Main posted to the main looper during setup, before the caller looks at
        // its views.
        idle();
        return main;
    }

    // Launches Main on a known board; the first-time panel is open.
    static Main launchKnownBoard() {
        Main.timer.cancelTimer(); // the static timer outlives the previous test's Main
        // This is set before launch: restoreStatics only writes back the objects it captured and
        // never a fresh Random, so the seed still applies when Main builds its board.
        Main.random.setSeed(7);
        return launch();
    }

    // Launches Main and closes the first-time panel with its Back button.
    static Main start() {
        Main main = launch();
        click(main, R.id.Back);
        return main;
    }

    // start() on the known board.
    static Main startKnownBoard() {
        Main main = launchKnownBoard();
        click(main, R.id.Back);
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Opens the options list with the Menu button and taps the entry at position.
    static void option(Main main, int position) {
        click(main, R.id.Menu);
        ExpandableListView list = main.findViewById(R.id.ExpandableListView01);
        // The position doubles as the item id, and no row view is passed.
        list.performItemClick(null, position, position);
        idle();
    }

    // Opens the options list from the system menu's More (not blocked by the first-time panel),
    // scrolls the entry at position into view and taps it.
    static void moreOption(Main main, int position) {
        main.onOptionsItemSelected(new RoboMenuItem(15));
        idle();
        ExpandableListView list = main.findViewById(R.id.ExpandableListView01);
        // The list only lays out visible rows, so the entry is scrolled into view first.
        list.setSelection(position);
        idle();
        // Child indexes count from the first visible row. For example, position 13 with row 10
        // first visible is child 3.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    // Options list (system menu), Share: accepts the content consent panel while it is shown and
    // sets up the ShareActivity that Main starts.
    static ShareActivity openShareScreen(Main main) {
        moreOption(main, 3);
        // The consent panel shows only until it is accepted, so later calls skip this step.
        if (main.findViewById(R.id.accept) != null) click(main, R.id.accept);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        // Building ShareActivity from the intent Main started carries its extras over to it.
        return Robolectric.buildActivity(ShareActivity.class, started).setup().get();
    }

    // A button of a row in the saved games or grids list: 0 opens the file, 1 deletes it.
    static TextView row(Main main, int row, int button) {
        ViewGroup list = main.findViewById(R.id.filelist);
        // Each row is a group whose children are the row's buttons, picked by index.
        return (TextView) ((ViewGroup) list.getChildAt(row)).getChildAt(button);
    }

    static List<String> unfound() {
        // Splitting on runs of spaces tolerates more than one space between words.
        return new ArrayList<>(Arrays.asList(GameState.board.getUnfoundWords().trim().split(" +")));
    }

    // Draws the board at its view's size; the first draw after a resize sets the cell size.
    static void drawBoard() {
        View view = Main.boardView;
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    // Finds a word on the board: {row1, col1, row2, col2}.
    static int[] locate(String word) {
        WordGrid b = GameState.board;
        // Steps of row and column for the eight straight directions.
        int[][] directions = {{0, 1}, {1, 0}, {1, 1}, {-1, 1}, {0, -1}, {-1, 0}, {-1, -1}, {1, -1}};
        // Rows and columns are numbered from 1.
        for (int r = 1; r <= b.getRows(); r++)
            for (int c = 1; c <= b.getCols(); c++)
                for (int[] d : directions) {
                    int k = 0;
                    // Walks from the start cell in one direction while it stays on the board and
                    // the letters match; k counts the letters matched.
                    for (int rr = r, cc = c; k < word.length() && rr >= 1 && cc >= 1 && rr <= b.getRows()
                            && cc <= b.getCols() && b.getCell(rr, cc) == word.charAt(k); rr += d[0], cc += d[1]) k++;
                    // The end cell is the start plus k - 1 steps. For example, a 4-letter word at
                    // row 2, column 3 going {1, 1} ends at row 5, column 6. The first match in
                    // scan order wins.
                    if (k == word.length()) return new int[] {r, c, r + (k - 1) * d[0], c + (k - 1) * d[1]};
                }
        throw new AssertionError(word + " is not on the board");
    }

    // Drags across each word from its first to its last letter.
    static void mark(List<String> words) {
        for (String word : words) {
            int[] at = locate(word);
            drag(at[0], at[1], at[2], at[3]);
        }
    }

    static void drag(int row1, int col1, int row2, int col2) {
        // The board is drawn first so the touch arithmetic uses its current size.
        drawBoard();
        // Down on the first cell, a move to the last cell and up on the last cell make one
        // straight drag.
        touch(MotionEvent.ACTION_DOWN, row1, col1);
        touch(MotionEvent.ACTION_MOVE, row2, col2);
        touch(MotionEvent.ACTION_UP, row2, col2);
    }

    // Touches a cell's centre; the cells span the size the board was last drawn at.
    static void touch(int action, int row, int col) {
        // x is (col - 0.5) times the width divided by the column count. For example, 10 columns
        // over 500 px puts column 3 at 2.5 × 50 = 125.
        MotionEvent event = MotionEvent.obtain(0, 0, action, (col - 0.5f) * WordSearchView.viewWidth / GameState.board.getCols(),
                (row - 0.5f) * WordSearchView.viewHeight / GameState.board.getRows(), 0);
        Main.boardView.dispatchTouchEvent(event);
        // After dispatch, the event goes back to MotionEvent's pool.
        event.recycle();
    }

    static void restoreStatics() {
        try {
            // Only the first call scans the classes; every later call reuses the snapshot.
            if (initialStatics == null) {
                initialStatics = new HashMap<>();
                // Some static initialisers read strings through the primary activity.
                ActivityHolder.setPrimaryActivity(Robolectric.buildActivity(Activity.class).get());
                // The app package's compiled classes are read from the build output, relative to
                // the working directory. Directories are skipped because they do not end in
                // .class.
                File[] classFiles = new File("target/classes/com/bellatro/wordsearchfree").listFiles();
                for (File file : classFiles) {
                    String name = file.getName();
                    // The generated R classes are left out.
                    if (!name.endsWith(".class") || name.startsWith("R$") || name.startsWith("R.")) continue;
                    Class<?> type = Class.forName("com.bellatro.wordsearchfree." + name.replace(".class", ""));
                    for (Field field : type.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        // Final fields cannot be set back and synthetic fields are skipped, so
                        // only ordinary mutable statics are tracked.
                        if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) continue;
                        field.setAccessible(true);
                        initialStatics.put(field, type == ActivityHolder.class ? null : field.get(null));
                    }
                }
            }
            // Only references are written back, so an object that a field still points to keeps
            // any changes made to it during earlier tests.
            for (Map.Entry<Field, Object> entry : initialStatics.entrySet()) entry.getKey().set(null, entry.getValue());
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an assertion failure, so the launch helpers declare no
            // checked exceptions.
            throw new AssertionError(e);
        }
    }
}
