/*
 * Drives Main through its panels and checks which ViewStack ids are open after each click or back
 * press: 40 is the win screen, 41 the new-game panel, 48 the rate menu, 15 the options list and 46
 * the content-consent panel. Every test begins with start(), which launches a known board and
 * discards intents already started, so getNextStartedActivity reports only what the step under
 * test launched.
 */
package com.bellatro.wordsearchfree;

import static com.bellatro.wordsearchfree.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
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
    /**
     * The store link that answering yes must open.
     */
    private static final String RATE_LINK = "market://details?id=com.bellatro.wordsearchfree";

    @Test
    public void playAgainOnEveryTenthWinAsksForARatingWhileRequested() {
        // The rate menu's yes, remind me later and no thanks; then a player who said no.
        int[] answers = {R.id.yes, R.id.remindme, R.id.nothanks, 0};
        // An answer of 0 is no button; it only switches requestRate off for the last round, where
        // no rate menu may appear.
        for (int answer : answers) {
            // Clearing first isolates each round, and a saved count of 9 in "gw" makes the win
            // below the tenth.
            RuntimeEnvironment.getApplication().getSharedPreferences("Bellatro_KL", 0).edit().clear()
                    .putInt("gw", 9).putBoolean("requestRate", answer != 0).commit();
            Main main = start();
            mark(unfound());
            assertEquals(10, GameState.gamesCompleted);
            main.findViewById(R.id.PlayAgain).performClick();
            // Play again always closes the win screen; while a rating is requested the rate menu
            // opens before the new-game panel.
            assertFalse(ViewStack.containsAction(40));
            if (answer != 0) {
                assertTrue(ViewStack.containsAction(48));
                assertFalse(ViewStack.containsAction(41));
                main.findViewById(answer).performClick();
                assertNull(main.findViewById(R.id.rate_menu_view));
                // Only remind me leaves requestRate on, and only yes launches anything, the store
                // link.
                assertEquals(answer == R.id.remindme, GameState.requestRate);
                Intent started = shadowOf(main).getNextStartedActivity();
                assertEquals(answer == R.id.yes ? RATE_LINK : null, started == null ? null : started.getDataString());
            }
            // Whatever the answer, the round ends with the new-game panel open and the rate menu
            // gone.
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
            // Clicking a group by position picks that entry, and the options list closes whatever
            // the entry opens.
            options.performItemClick(null, entry, entry);
            assertFalse(ViewStack.containsAction(15));
            if (entry < panels.length) {
                assertTrue("entry " + entry, ViewStack.containsAction(panels[entry]));
                if (panels[entry] == 46) assertEquals(consentChoice[entry], UgcConsentView.pendingTarget);
                assertNull(host.getNextStartedActivity());
                // Back closes the panel so the next round starts from the main screen.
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
        // The system menu's item ids equal the ViewStack ids they open, except 13, which starts an
        // email.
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

    /**
     * Expected order: Back on the win screen replaces it with the new-game panel, the next Back
     * closes that panel, and only a third Back finishes the activity.
     */
    @Test
    public void backClosesTheWinScreenIntoANewGameThenPanelsThenMain() {
        Main main = start();
        mark(unfound());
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

    // Launches Main on a known board, closes the first-time panel and drops the splash screen's start.
    private static Main start() {
        Main main = startKnownBoard();
        // Each evaluation of the condition consumes one started intent, so the empty loop drains
        // them all.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        return main;
    }
}
