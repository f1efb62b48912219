/*
 * Checks that a fresh launch with no saved games opens the built-in Flowers puzzle: its grid name,
 * the game-type label, the missing-words list and a fully filled grid.
 */
package com.bellatro.wordsearchfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainLaunchTest {
    @Test
    public void freshLaunchStartsABuiltInEnglishPuzzle() {
        Main main = TestSupport.launch();

        WordGrid board = GameState.board;
        assertEquals("Flowers", board.getGridName());
        TextView gameType = main.findViewById(R.id.gametype);
        assertTrue(gameType.getText().toString().startsWith("Flowers-"));
        TextView missing = main.findViewById(R.id.missingwords);
        // The missing-words label lists every unfound word separated by single spaces, so at
        // launch the piece count equals wordListSize; a double space would add an empty piece and
        // break the match.
        assertEquals(board.wordListSize, missing.getText().toString().split(" ").length);
        // Rows and columns are 1-based, so the loops run up to and including getRows and getCols,
        // and no cell may still be a blank.
        for (int r = 1; r <= board.getRows(); r++)
            for (int c = 1; c <= board.getCols(); c++)
                assertNotEquals(' ', board.getCell(r, c));
    }
}
