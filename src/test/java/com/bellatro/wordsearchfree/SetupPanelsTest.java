/*
 * Robolectric tests that drive Main through the TestSupport helpers to open the statistics, text
 * size, instructions, first-time and content consent panels. Each test checks what its panel shows
 * and which intents it starts. Most tests also check that Back takes the panel out of the view
 * tree. Every test begins from restored static fields through launch or start, and start also
 * closes the first-time panel so that the Menu button can open the options list.
 */
package com.bellatro.wordsearchfree;

import static com.bellatro.wordsearchfree.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Stats (16), Adjust text size (47), Instructions (31), the first-time panel (43), content consent (46). */
@RunWith(RobolectricTestRunner.class)
public class SetupPanelsTest {
    /** The size of the board's letters as drawn. */
    private static float letterSize() {
        // The canvas is made at the view's current size so the board draws as it would on screen.
        WordSearchView view = Main.boardView;
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Robolectric's shadow canvas records each text draw, and this reads the paint of the
        // first one. The method relies on the board's first drawn text being one of its letters.
        return shadowOf(canvas).getDrawnTextEvent(0).paint.getTextSize();
    }

    @Test
    public void statsShowTheCountsAndEmailSendsThem() {
        // After start, the launch's own puzzle already counts as one game played, so the expected
        // figures are 1 played, 0 completed and 0%.
        Main main = start();
        option(main, 7);
        assertEquals("Games played\nGames completed\nPercentage completed\nTotal score\nBest time\n", text(main, R.id.s1));
        assertEquals("1\n0\n0%\n0\nNone\n", text(main, R.id.s2));

        click(main, R.id.Email);
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertEquals("Word Search Statistics", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The email body pads every label to 29 characters. For example, "Games played" is 12
        // characters plus 17 spaces and "Games completed" is 15 plus 14, so each value starts in
        // the same column.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("Games played                 1\nGames completed              0\n"));
        click(main, R.id.Back);
        // A null lookup shows that Back removed the panel from the hierarchy, not just hid it.
        assertNull(main.findViewById(R.id.stats_view));
    }

    @Test
    public void statsRoundThePercentageDownAndShowTheBestTimeInWords() {
        // The preferences are written before launch so that Main reads them when it starts. The
        // keys are used exactly as the code stores them.
        RuntimeEnvironment.getApplication().getSharedPreferences("Bellatro_KL", 0).edit()
                .putInt("ga", 2).putInt("gw", 2).putLong("totalscore", 14).putLong("bt", 3725000L)
                .putBoolean("euroconsmsg", false).commit();
        Main main = TestSupport.launch();
        option(main, 7);
        // The fresh launch's puzzle makes 3 games played.
        assertEquals("3\n2\n66%\n14\n1h 2m 05s\n", text(main, R.id.s2));
    }

    @Test
    public void textSizeButtonsChangeTheBoardsLetters() {
        Main main = start();
        // The baseline is read before the panel opens, and every later size is compared against
        // it.
        float size = letterSize();
        option(main, 11);
        click(main, R.id.BP);
        click(main, R.id.BP);
        // Each BP click adds exactly one unit to the letter size, BM takes one away and reset goes
        // back to the baseline. A delta of 0 demands exact equality.
        assertEquals(size + 2, letterSize(), 0);
        click(main, R.id.BM);
        assertEquals(size + 1, letterSize(), 0);
        click(main, R.id.reset);
        assertEquals(size, letterSize(), 0);
        click(main, R.id.Back);
        assertNull(main.findViewById(R.id.adjust_text_size_view));
    }

    @Test
    public void instructionsOpenFromTheMenuAndTheOptionsList() {
        Main main = start();
        // The item is passed straight to onOptionsItemSelected, so the looper is idled by hand
        // here, where the click helper would have done it.
        main.onOptionsItemSelected(new RoboMenuItem(31));
        TestSupport.idle();
        assertNotNull(main.findViewById(R.id.instructions_view));
        click(main, R.id.Back);
        assertNull(main.findViewById(R.id.instructions_view));
        // Position 4 of the options list opens the same instructions panel as system menu item 31.
        option(main, 4);
        assertNotNull(main.findViewById(R.id.instructions_view));
    }

    @Test
    public void theFirstTimePanelOpensOnAFreshStartAndItsMoreOpensThePrivacyPage() {
        Main main = TestSupport.launch();
        assertNotNull(main.findViewById(R.id.firsttime_view));
        click(main, R.id.Menu); // the options list waits until the panel is closed
        assertNull(main.findViewById(R.id.options_view));

        // More starts a view intent for the privacy page while the first-time panel is still open.
        click(main, R.id.More);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.gamestudio.example/privacy.html", page.getDataString());
        click(main, R.id.Back);
        assertNull(main.findViewById(R.id.firsttime_view));
    }

    @Test
    public void shareWaitsForContentConsentThenGoesOnToTheShareScreen() {
        Main main = start();
        // Clearing this leaves the queue holding only what Share starts.
        shadowOf(main).getNextStartedActivity(); // the splash screen
        option(main, 3);
        assertNotNull(main.findViewById(R.id.ugc_consent_view));
        // While the consent panel is showing, nothing has been started yet.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Accept both closes the panel and carries on to the share screen in one step.
        click(main, R.id.accept);
        assertNull(main.findViewById(R.id.ugc_consent_view));
        assertEquals(ShareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        option(main, 3); // consent given: straight on
        assertNull(main.findViewById(R.id.ugc_consent_view));
        assertEquals(ShareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
