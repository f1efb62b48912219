/*
 * Runs the online features end to end against a RankServer started in the same process on a
 * loopback port: the content-consent and details panels, the rank view, leaderboard areas and
 * paging, posting a rank, share links and rank messages, and the fallback when no server answers.
 * Each test seeds players, stores the server address and the player's place in the saved settings,
 * launches Main, then clicks and waits with await. await polls the app's Volley queue through
 * reflection until no request is in flight and a condition holds, idling the main looper so
 * replies reach the UI. After each test the queue's "G" requests are cancelled, the queue is
 * stopped and the server is stopped.
 */
package com.bellatro.wordsearchfree;

import static com.bellatro.wordsearchfree.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/** Online jobs (issue 5) against the rank server stand-in stubs/server/RankServer.java. */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {
    /**
     * Typed as Object because RankServer lives in the default package and cannot be imported;
     * stopServer checks it for null since some tests start no server.
     */
    private Object server;

    /** Starts RankServer (default package, so by reflection) on a free loopback port with these players. */
    private String startServer(Object[]... players) throws Exception {
        // Port 0 lets the server pick a free port so runs do not collide, and baseUrl then reports
        // the chosen address for the settings.
        Class<?> type = Class.forName("RankServer");
        server = type.getConstructor().newInstance();
        type.getMethod("start", int.class).invoke(server, 0);
        // Each array is spread into addPlayer's name, score, country id, region and town
        // parameters, in that order.
        for (Object[] p : players)
            type.getMethod("addPlayer", String.class, long.class, int.class, String.class, String.class).invoke(server, p);
        return (String) type.getMethod("baseUrl").invoke(server);
    }

    /** Drops what the app's request queue (RequestQueueHolder's Volley queue) still holds, then stops the server. */
    @After
    public void stopServer() throws Exception {
        // The queue is null when no request was ever made; otherwise its leftover requests could
        // deliver replies into the next test.
        RequestQueue queue = queue();
        if (queue != null) {
            queue.cancelAll("G");
            queue.stop();
        }
        if (server != null) server.getClass().getMethod("stop").invoke(server);
    }

    private static RequestQueue queue() throws ReflectiveOperationException {
        // Reads the holder's private static instance and its queue field; either may be null.
        Field instance = RequestQueueHolder.class.getDeclaredField("instance");
        Field requestQueue = RequestQueueHolder.class.getDeclaredField("requestQueue");
        instance.setAccessible(true);
        requestQueue.setAccessible(true);
        Object holder = instance.get(null);
        return holder == null ? null : (RequestQueue) requestQueue.get(holder);
    }

    /** True once every request the app queued has had its reply handled. */
    private static boolean repliesHandled() {
        try {
            RequestQueue queue = queue();
            if (queue == null) return true;
            // mCurrentRequests is Volley's set of requests added and not yet finished; the queue
            // synchronizes on the set itself when changing it, so reading it under the same lock
            // stays consistent with the network threads.
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(queue);
            synchronized (requests) {
                return requests.isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Order matches addPlayer; country is an index into CountryNames.countryNames, for example 182
     * for "UK" and 60 for "France".
     */
    private static Object[] player(String name, long score, int country, String region, String town) {
        return new Object[] {name, score, country, region, town};
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches Main for a player whose saved settings hold this server, location and total score. */
    private static Main launch(String url, String country, String region, String town, long score) {
        // Keys as the game reads them: "rnku" the server address, "co", "re" and "to" the country,
        // region and town, and "totalscore" the score; an empty string leaves that part of the
        // place unset.
        app().getSharedPreferences("Bellatro_KL", 0).edit().putString("rnku", url).putString("co", country)
                .putString("re", region).putString("to", town).putLong("totalscore", score).commit();
        Main main = TestSupport.launch();
        // Drops what the launch started, such as the splash screen, so later checks see only what
        // the test triggers.
        shadowOf(app()).clearNextStartedActivities();
        return main;
    }

    /**
     * Idles the main looper until the replies have been handled and the job is done. (Under
     * Robolectric a spinner's setSelection reports its choice twice, so a table may be asked twice.)
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds; the sleep lets network threads finish
        // and idle delivers their replies on the main looper, and the loop stops as soon as both
        // checks hold.
        for (int i = 0; i < 250 && !(repliesHandled() && done.getAsBoolean()); i++) {
            Thread.sleep(20);
            TestSupport.idle();
        }
        // Checked once more after the loop so a timeout fails here and not at a later assertion.
        assertTrue(repliesHandled() && done.getAsBoolean());
    }

    /** The text ScoreTableView draws for the current table. */
    private static String drawnTable(Main main) {
        // The board's first child is the table view; it is drawn into a fixed 845 by 645 bitmap
        // while the shadow canvas records each drawText.
        View table = ((ViewGroup) main.findViewById(R.id.LeaderboardCanvasRoot)).getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(845, 645, Bitmap.Config.ARGB_8888));
        table.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        StringBuilder drawn = new StringBuilder();
        // Each text is followed by '|', so a check such as "|P9|" matches a whole cell and never
        // P19 or P90.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) drawn.append(shadow.getDrawnTextEvent(i).text).append('|');
        return drawn.toString();
    }

    private static String firstRank() {
        // Rank text of the first row shown, or empty while the table has no rows.
        return LeaderboardScreen.rowCount == 0 ? "" : LeaderboardScreen.rowCells[0][0];
    }

    @Test
    public void consentPanelComesFirstOnceThenTheDetailsPanelWhileThePlaceIsMissing() throws Exception {
        // The player has 30 points in Kent with no town; Ann's 50 ranks above.
        String url = startServer(player("Ann", 50, 182, "Kent", "Dover"));
        Main main = launch(url, "UK", "Kent", "", 30);

        // Entry 6 is the leaderboard; the consent panel comes first and the board does not open
        // yet.
        moreOption(main, 6);
        assertNotNull(main.findViewById(R.id.ugc_consent_view));
        assertNull(main.findViewById(R.id.leaderboardview));
        click(main, R.id.accept);
        assertNull(main.findViewById(R.id.ugc_consent_view));
        click(main, R.id.done); // the town is missing: the details panel, then the board
        await(() -> LeaderboardScreen.resultsShown);
        assertEquals("Ann", LeaderboardScreen.rowCells[0][1]);

        click(main, R.id.Back);
        // Entry 5, the rank view, skips consent because it was accepted once, but the details
        // panel still comes first since the town is still missing.
        moreOption(main, 5);
        assertNull(main.findViewById(R.id.ugc_consent_view));
        assertNull(main.findViewById(R.id.rank_view));
        click(main, R.id.done); // then the rank view
        // Ann's 50 beats the player's 30, so the world rank is 2nd.
        await(() -> text(main, R.id.leaderboard).contains("Ranked 2nd in the world"));
    }

    @Test
    public void rankViewShowsTheServersRanksAndOpensTheLeaderboard() throws Exception {
        String url = startServer(player("Ann", 50, 182, "Kent", "Dover"), player("Bob", 40, 60, "IDF", "Paris"),
                player("Cy", 5, 60, "IDF", "Paris"));
        // No place at all: consent, then details, then the rank view.
        Main main = launch(url, "", "", "", 30);

        moreOption(main, 5);
        click(main, R.id.accept);
        click(main, R.id.done);
        // Ann's 50 and Bob's 40 are above 30 and Cy's 5 below, hence 3rd.
        await(() -> text(main, R.id.leaderboard).contains("Ranked 3rd in the world"));
        assertTrue(text(main, R.id.leaderboard).startsWith("Score 30"));
        // The missing country is the first thing the details prompt asks for.
        assertEquals("Add your country", text(main, R.id.details));

        // Leaderboard2 leaves the rank view for the details panel while the place is still
        // missing; done then opens the world board with all three players in score order.
        click(main, R.id.Leaderboard2);
        assertNull(main.findViewById(R.id.rank_view));
        click(main, R.id.done);
        await(() -> LeaderboardScreen.rowCount == 3);
        assertEquals("World rankings", text(main, R.id.ranktype));
        assertEquals("Bob", LeaderboardScreen.rowCells[1][1]);
    }

    @Test
    public void detailsPanelTakesNameAndTownSuggestionThenGoesOnToTheRankView() throws Exception {
        // Ann's town is the suggestion the details panel fetches as the player types.
        String url = startServer(player("Ann", 50, 182, "Yorkshire", "Leeds"));
        Main main = launch(url, "", "", "", 30);
        moreOption(main, 5);
        click(main, R.id.accept);
        assertNull(main.findViewById(R.id.rank_view));
        ((EditText) main.findViewById(R.id.yourname)).setText("Zoe");
        AutoCompleteTextView town = main.findViewById(R.id.town);
        town.requestFocus();
        // Typing with focus starts the town lookup, and await waits until the single match, Leeds,
        // is in the adapter.
        town.setText("Lee");
        await(() -> town.getAdapter().getCount() == 1);
        town.showDropDown();
        TestSupport.idle();
        town.setListSelection(0);
        town.performCompletion();
        // Picking the suggestion fills country and region from the server's entry.
        assertEquals("UK", text(main, R.id.country));
        assertEquals("Yorkshire", text(main, R.id.region));

        click(main, R.id.done);
        assertNull(main.findViewById(R.id.enter_leaderboard_details_view));
        assertEquals("Zoe UK Yorkshire Leeds",
                GameState.playerName + " " + GameState.country + " " + GameState.region + " " + GameState.town);
        // With name and place complete the details prompt is hidden, and share then starts
        // ShareActivity.
        assertEquals(View.GONE, main.findViewById(R.id.details).getVisibility());
        click(main, R.id.share);
        assertEquals(ShareActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leaderboardShowsEachAreaPagesAndPostsTheRank() throws Exception {
        Object[][] players = new Object[25][];
        // 25 players scoring 100 down to 52 in steps of 2: P0 to P19 in the UK, of whom P0 to P14
        // are in Kent and P0 to P9 in Dover, and P20 to P24 in France.
        for (int i = 0; i < 25; i++)
            players[i] = i < 20 ? player("P" + i, 100 - 2 * i, 182, i < 15 ? "Kent" : "Essex", i < 10 ? "Dover" : "Deal")
                    : player("P" + i, 100 - 2 * i, 60, "IDF", "Paris");
        String url = startServer(players);
        // The player scores 71 and lives in Dover.
        Main main = launch(url, "UK", "Kent", "Dover", 71);
        moreOption(main, 6);
        click(main, R.id.accept); // with the place set the board opens at once
        assertNull(main.findViewById(R.id.enter_leaderboard_details_view));

        // Dover shows its ten players, all above 71, and the player, not yet posted, is not
        // highlighted (-1).
        await(() -> LeaderboardScreen.rowCount == 10);
        assertEquals("Dover rankings", text(main, R.id.ranktype));
        assertEquals(-1, LeaderboardScreen.highlightIndex);
        assertTrue(drawnTable(main).contains("|P9|"));
        assertEquals("Add your name", text(main, R.id.details));

        click(main, R.id.PostRank);
        // Posting adds the player as the 26th entry on the server, hence id 26, and places them
        // 11th in Dover, row index 10.
        await(() -> LeaderboardScreen.highlightIndex == 10);
        assertEquals(26, GameState.userId);
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.PostRank).getVisibility());

        Spinner areas = main.findViewById(R.id.leaderboardspin);
        areas.setSelection(0);
        // World: 15 players score above 71, so the player ranks 16th of 26 and the page of 20
        // starts at rank 6.
        await(() -> firstRank().equals("6") && LeaderboardScreen.rowCount == 20);
        assertEquals("World rankings", text(main, R.id.ranktype));
        click(main, R.id.Down);
        // Down moves a page of 20 ahead, to start at rank 26, the last.
        await(() -> firstRank().equals("26"));
        click(main, R.id.Down); // past the end: the Down button goes, the table stays
        await(() -> main.findViewById(R.id.DownFL).getVisibility() == View.INVISIBLE);
        assertEquals("26", firstRank());
        assertTrue(drawnTable(main).contains("|P24|"));
        click(main, R.id.Up);
        await(() -> firstRank().equals("6"));

        areas.setSelection(1);
        // The UK has 21 entries with the player 16th; the page of 20 ends at the last entry and so
        // starts at rank 2.
        await(() -> firstRank().equals("2") && LeaderboardScreen.rowCount == 20);
        assertEquals("UK rankings", text(main, R.id.ranktype));
        areas.setSelection(2);
        // Kent has 15 players plus the player, so all 16 rows fit and the page starts at rank 1.
        await(() -> firstRank().equals("1") && LeaderboardScreen.rowCount == 16);
        assertEquals("Kent rankings", text(main, R.id.ranktype));
    }

    @Test
    public void nameOutsideLatin1IsPostedAndListed() throws Exception {
        String url = startServer(player("Ann", 50, 182, "Kent", "Dover"));
        // The name mixes a Latin-1 letter with a character outside the basic plane; it must
        // survive the post and the listing unchanged.
        app().getSharedPreferences("Bellatro_KL", 0).edit().putString("na", "Zoë 😀").commit();
        Main main = launch(url, "UK", "Kent", "Dover", 30);
        moreOption(main, 6);
        click(main, R.id.accept);
        await(() -> LeaderboardScreen.rowCount == 1);

        click(main, R.id.PostRank);
        await(() -> LeaderboardScreen.highlightIndex == 1);
        // Row 0 is Ann at 50 and row 1 the player at 30.
        assertEquals("Zoë 😀", LeaderboardScreen.rowCells[1][1]);
    }

    @Test
    public void sharedGameLinkCarriesTheServerIdAndOpensTheGame() throws Exception {
        // An empty server, on which the shared game gets id 1, as the link's p=1 shows.
        String url = startServer();
        Main main = launch(url, "", "", "", 0);
        // Captured before sharing, in the form later compared with the game a link opens.
        String shared = GameState.board.toSaveString(true);
        ShareActivity share = openShareScreen(main);
        click(share, R.id.loadable_game);
        click(share, R.id.share);
        // Share closes the share screen at once; the mail intent is started only once the upload
        // has replied.
        assertTrue(share.isFinishing());
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent mail = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        Matcher link = Pattern.compile("https://www\\.server\\.example/wordsearchshare\\?p=1\n")
                .matcher(mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(link.find());
        Uri uri = Uri.parse(link.group().trim());

        // Another puzzle is under way when the link arrives: it is kept, the shared one is shown.
        Main.startPuzzle(main, 3, 0);
        String current = GameState.board.toSaveString(false);
        // The replaced game is expected in the "games" store under its grid name and difficulty
        // name, with its save string after the last colon.
        String keptName = GameState.board.getGridName() + " " + Main.getDifficultyName();
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, uri));
        await(() -> shared.equals(GameState.board.toSaveString(true)));
        assertEquals("Flowers-Easy", text(main, R.id.gametype));
        String kept = FileStorage.readFile(main, "games", keptName, "UTF8");
        assertTrue(kept.endsWith(":" + current));

        // Main started with the link
        TestSupport.restoreStatics();
        // Static state was reset just before, so this fresh Main must load the linked game on its
        // own.
        Main started = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        await(() -> shared.equals(GameState.board.toSaveString(true)));
        assertEquals("Flowers-Easy", text(started, R.id.gametype));
    }

    @Test
    public void shareRankFetchesTheRanksAndPutsTheChosenLineInTheMessage() throws Exception {
        String url = startServer(player("Ann", 50, 182, "Kent", "Dover"), player("Bob", 40, 182, "Kent", "Deal"),
                player("Cy", 35, 60, "IDF", "Paris"));
        Main main = launch(url, "UK", "Kent", "Dover", 30);
        ShareActivity share = openShareScreen(main);

        click(share, R.id.share_rank);
        await(() -> text(share, R.id.message).length() > 0);
        // Only Ann's 50 is above 30 in Dover, so 2nd there; the first rank line is the town.
        assertEquals("Ranked 2nd in Dover : Total score of 30. ", text(share, R.id.message));
        ((Spinner) share.findViewById(R.id.text1_spin)).setSelection(3);
        TestSupport.idle();
        // Position 3 is the world line: Ann's 50, Bob's 40 and Cy's 35 are above, so 4th.
        assertEquals("Ranked 4th in the world : Total score of 30. ", text(share, R.id.message));

        click(share, R.id.share);
        Intent mail = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail body is the message text exactly as shown.
        assertEquals("Ranked 4th in the world : Total score of 30. ", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withNoServerTheFailureToastShowsAndTheServerUrlSwitches() throws Exception {
        int port;
        // Binding port 0 finds a free port, and closing it leaves nothing listening, so every
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        String none = "http://127.0.0.1:" + port + "/";
        String failed = RuntimeEnvironment.getApplication().getString(R.string.connfail);
        Main main = launch(none, "UK", "Kent", "Dover", 30);

        moreOption(main, 5); // the rank fetch fails
        click(main, R.id.accept);
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // After a failure the game switches to its other server address, so the test sets the dead
        // one back before each next attempt.
        assertEquals("https://www.server2.example/ws/", GameState.serverUrl);

        GameState.serverUrl = none;
        click(main, R.id.Leaderboard2); // the leaderboard fetch fails (asked once more: see await)
        await(() -> ShadowToast.shownToastCount() >= 2);
        // Counted after the possibly repeated request so the next wait expects exactly one more
        // toast.
        int toasts = ShadowToast.shownToastCount();

        GameState.serverUrl = none;
        click(main, R.id.PostRank); // the first upload fails: no id is kept
        await(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // A failed first upload leaves userId at 0, so a later upload registers the player afresh.
        assertEquals(0, GameState.userId);
        assertEquals("https://www.server2.example/ws/", GameState.serverUrl);

        // Once the server answers, another area can be chosen at once, and the next opening
        // registers the player.
        GameState.serverUrl = startServer(player("Ann", 50, 182, "Kent", "Dover"));
        ((Spinner) main.findViewById(R.id.leaderboardspin)).setSelection(0);
        // The new server holds one player, so one row.
        await(() -> LeaderboardScreen.rowCount == 1);
        assertEquals("World rankings", text(main, R.id.ranktype));
        click(main, R.id.Back);
        moreOption(main, 6);
        await(() -> LeaderboardScreen.highlightIndex == 1);
        // Reopening the board registers the player; with Ann already on the server the new id is
        // 2.
        assertEquals(2, GameState.userId);
    }

    @Test
    public void aRequestMadeOnceTheGameIsGoneIsDropped() {
        TestSupport.restoreStatics();
        ActivityHolder.setPrimaryActivity(null);
        // With no primary activity held no queue can be built, so the request is dropped; the test
        // passes as long as nothing is thrown.
        RequestQueueHolder.getInstance().addRequest(new StringRequest(Request.Method.GET, "http://127.0.0.1:9/", reply -> {}, error -> {}));
    }

    @Test
    public void aNewWinAndANewNameReachTheServerWhenTheLeaderboardOpensAgain() throws Exception {
        String url = startServer(player("Ann", 50, 182, "Kent", "Dover"));
        Main main = launch(url, "UK", "Kent", "Dover", 30);
        click(main, R.id.Back);
        moreOption(main, 6);
        click(main, R.id.accept);
        await(() -> LeaderboardScreen.rowCount == 1);
        click(main, R.id.PostRank);
        await(() -> LeaderboardScreen.highlightIndex == 1);
        click(main, R.id.Back);

        // Winning a game raises the total score to 31, which must reach the server before the
        // board is shown.
        mark(unfound());
        click(main, R.id.Leaderboard1); // u.php, then the board
        await(() -> LeaderboardScreen.highlightIndex == 1 && LeaderboardScreen.rowCells[1][2].equals("31"));
        click(main, R.id.Back);

        // Entry 10 reopens the details panel; the name changed there is sent when the board next
        // opens.
        moreOption(main, 10);
        ((EditText) main.findViewById(R.id.yourname)).setText("Zed");
        click(main, R.id.Back);
        moreOption(main, 6); // ud.php, then the board
        await(() -> LeaderboardScreen.highlightIndex == 1 && LeaderboardScreen.rowCells[1][1].equals("Zed"));
    }
}
