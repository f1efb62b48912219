/*
 * Robolectric tests of ShareActivity's picture and store-link sharing, and of the feedback, rate,
 * website and other-apps options. Each test reads the intents that Main and ShareActivity start
 * from the application's shared queue of started activities. The local launch empties that queue
 * and sizes the board. chosen unwraps a chooser, assertSavedPicture checks the PNG written to
 * external storage and its content URI, and param decodes one query parameter. The storage
 * permission must be granted before the share is clicked for the picture to be saved straight
 * away; otherwise Main asks for it and finishes the share when it gets the result.
 */
package com.bellatro.wordsearchfree;

import static com.bellatro.wordsearchfree.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the share screen's image, store link and rank-free jobs; feedback, rate, website, other apps. */
@RunWith(RobolectricTestRunner.class)
public class ShareFeedbackLinksTest {
    /**
     * Every expected share text ends with this link followed by a newline.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.bellatro.wordsearchfree";

    private static ShadowApplication app() {
        // Main and ShareActivity start activities through the same application, so both end up in
        // this one queue.
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Launches Main, drops the splash screen's intent, closes the first-time panel and draws the
     * board once so it is sized.
     */
    private static Main launch() {
        Main main = TestSupport.launch();
        // The splash screen's intent is removed so that a test's first getNextStartedActivity sees
        // only what the test itself caused.
        app().clearNextStartedActivities();
        main.findViewById(R.id.Back).performClick();
        // Drawing once sets WordSearchView.viewWidth and viewHeight, which touch and the picture
        // size checks depend on.
        drawBoard();
        return main;
    }

    private static void click(ShareActivity share, int... ids) {
        // The ids are clicked in order, for example picking a mode, then a way to send, then
        // share. Unlike TestSupport.click, this overload for ShareActivity does not idle the
        // looper.
        for (int id : ids) share.findViewById(id).performClick();
    }

    /** Finds the first listed word on the board by dragging across it. */
    private static void findAWord() {
        // Drags across the first unfound word. The count check proves that the drag was taken as a
        // find.
        mark(unfound().subList(0, 1));
        assertEquals(1, GameState.board.countFound());
    }

    private static Intent chosen() {
        Intent chooser = app().getNextStartedActivity();
        // If the intent had been started directly instead of through a chooser, this check fails
        // the test.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertSavedPicture(Intent send) {
        File file = new File(Environment.getExternalStorageDirectory(), "attachments/Word Search.png");
        // File.length gives 0 for a missing file, so this proves the picture both exists and has
        // content.
        assertTrue(file.length() > 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.bellatro.wordsearchfree.Main", uri.getAuthority());
        // The content URI's path is the file's absolute path, so the provider maps the URI
        // directly onto the saved file.
        assertEquals(file.getAbsolutePath(), uri.getPath());
        // Without the read-grant flag the receiving app could not open the URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver must return the file's exact bytes, which shows the
        // provider serves that same file.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        } catch (IOException e) {
            // An I/O failure is turned into an assertion failure, so the helper needs no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void imageGridPreviewShowsTheBoardWithFoundWordsWhenPartCompleted() {
        Main main = launch();
        // Finding a word first gives the part-completed picture a found-word band that the initial
        // picture lacks.
        findAWord();
        drawBoard(); // the screen redraws the board after the find
        ShareActivity share = openShareScreen(main);
        click(share, R.id.image_grid, R.id.initial_game);
        ImageView preview = share.findViewById(R.id.preview_image);
        assertEquals(View.VISIBLE, preview.getVisibility());
        Bitmap initial = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The picture is one pixel wider and 20 pixels taller than the board as last drawn. For
        // example, a 480 by 600 board gives a 481 by 620 bitmap.
        assertEquals((int) WordSearchView.viewWidth + 1, initial.getWidth());
        assertEquals((int) WordSearchView.viewHeight + 20, initial.getHeight());
        // In the picture's drawing record the found-word bands are the only paths.
        assertFalse(shadowOf(initial).getDescription().contains("Path"));

        // Choosing part completed replaces the preview's drawable with a new bitmap, which is why
        // it is fetched again.
        click(share, R.id.part_completed);
        Bitmap partCompleted = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertTrue(shadowOf(partCompleted).getDescription().contains("Path"));
    }

    @Test
    public void imageGridSendsTheSavedPictureByEmailOrToAnotherApp() {
        Main main = launch();
        // The permission is granted up front so that the share goes straight through without a
        // request.
        app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareActivity share = openShareScreen(main);
        click(share, R.id.image_grid, R.id.email, R.id.share);
        Intent mail = chosen();
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Word Search Grid", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Here is a word search grid for you (attached)\n\nGet Word Search free here:\n" + STORE,
                mail.getStringExtra(Intent.EXTRA_TEXT));
        assertSavedPicture(mail);
        // The share screen finishes once it has handed the picture on.
        assertTrue(share.isFinishing());

        share = openShareScreen(main);
        click(share, R.id.image_grid, R.id.other, R.id.share);
        // Peeking leaves the chooser in the queue, so chosen can still take it next.
        Intent chooser = app().peekNextStartedActivity();
        assertEquals("Send image using...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent other = chosen();
        assertEquals(Intent.ACTION_SEND, other.getAction());
        assertEquals("image/png", other.getType());
        assertSavedPicture(other);
    }

    @Test
    public void imageGridSendsNothingWhenThePictureCannotBeSaved() throws Exception {
        Main main = launch();
        app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file where the attachments folder belongs.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "attachments").createNewFile());
        ShareActivity share = openShareScreen(main);
        click(share, R.id.image_grid, R.id.email, R.id.share);
        // When the picture cannot be saved, nothing is queued, but the share screen still
        // finishes.
        assertNull(app().getNextStartedActivity());
        assertTrue(share.isFinishing());
    }

    @Test
    public void imageGridAsksForStoragePermissionAndSharesOnlyOnceGranted() {
        Main main = launch();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ShareActivity share = openShareScreen(main);
        click(share, R.id.image_grid, R.id.email, R.id.share);
        // The permission request is made on Main, not on the share screen, which is why the result
        // is delivered to main.
        assertEquals(1338, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(storage[0], shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The queue is emptied before the result so that any intent found afterwards came from
        // handling that result.
        app().clearNextStartedActivities();
        app().denyPermissions(storage);
        // A denial shows a toast and starts nothing.
        main.onRequestPermissionsResult(1338, storage, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied, so the grid image cannot be saved.", ShadowToast.getTextOfLatestToast());
        assertNull(app().getNextStartedActivity());

        share = openShareScreen(main);
        ((EditText) share.findViewById(R.id.message)).setText("For you");
        // Only share is clicked here, yet a picture is mailed, so the image and email choices
        // carry over from the previous share screen.
        click(share, R.id.share);
        app().clearNextStartedActivities();
        app().grantPermissions(storage);
        // Granting completes the pending share, and the mail body starts with the message typed
        // before the request.
        main.onRequestPermissionsResult(1338, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent mail = chosen();
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("For you\n"));
        assertSavedPicture(mail);
    }

    @Test
    public void storeLinkTweetHoldsTheRecommendationAndLinkCutToFit140() throws Exception {
        Main main = launch();
        ShareActivity share = openShareScreen(main);
        // With no app to handle it, the tweet opens as a web intent whose text and url are
        // separate query parameters.
        click(share, R.id.share_link, R.id.twitter, R.id.share);
        Uri tweet = app().getNextStartedActivity().getData();
        assertEquals("twitter.com", tweet.getHost());
        assertEquals("I'm playing Word Search, a free word search game!\n", param(tweet, "text"));
        assertEquals(STORE + "\n", param(tweet, "url"));

        // With the Twitter app installed the tweet goes to it; a long message is cut to fit the link.
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.Composer");
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        packages.addActivityIfNotPresent(twitter);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addDataAuthority("twitter.com", null);
        packages.addIntentFilterForActivity(twitter, filter);
        share = openShareScreen(main);
        // A message of 100 'x' characters.
        String longText = new String(new char[100]).replace('\0', 'x');
        ((EditText) share.findViewById(R.id.message)).setText(longText);
        click(share, R.id.share);
        Intent started = app().getNextStartedActivity();
        // The intent is aimed at the installed app by package, not sent through a chooser.
        assertEquals("com.twitter.android", started.getPackage());
        // The link plus its newline is 74 characters, so the text is cut to 140 minus 74, which
        // keeps the first 66 of the 100 x's.
        assertEquals(longText.substring(0, 140 - (STORE + "\n").length()), param(started.getData(), "text"));
        assertEquals(STORE + "\n", param(started.getData(), "url"));
    }

    private static String param(Uri uri, String name) throws Exception {
        // Takes the encoded query after the first "name=", stops at the next &, then URL-decodes
        // it. This relies on the name not also ending an earlier parameter's name.
        return URLDecoder.decode(uri.getEncodedQuery().split(name + "=")[1].split("&")[0], "UTF-8");
    }

    @Test
    public void storeLinkGoesByEmailOrAsPlainTextToAnotherApp() {
        Main main = launch();
        String text = "I'm enjoying Word Search, a free word search game. You can get it here:\n" + STORE + "\n";
        ShareActivity share = openShareScreen(main);
        click(share, R.id.share_link, R.id.email);
        // In email mode the preview shows only the link, while the sent body adds the
        // recommendation in front of it.
        assertEquals(STORE + "\n", ((TextView) share.findViewById(R.id.preview)).getText().toString());
        click(share, R.id.share);
        Intent mail = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Word Search", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));

        share = openShareScreen(main);
        // Only other is clicked, so the store-link mode carries over from the previous screen and
        // the link goes out as plain text.
        click(share, R.id.other, R.id.share);
        Intent send = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackMailsTheAppVersionAndDeviceFromOptionsListAndSystemMenu() {
        Main main = launch();
        // Options list position 12 and system menu item 13 each start one mail, and the loop then
        // checks both queued intents in order.
        moreOption(main, 12);
        main.onOptionsItemSelected(new RoboMenuItem(13));
        for (int i = 0; i < 2; i++) {
            Intent mail = app().getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto:contact@server.example", mail.getDataString());
            assertEquals("Word Search v1.0 Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            // The body names the device brand, model and Android release.
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(
                    Build.BRAND + " " + Build.MODEL + " Android Release " + Build.VERSION.RELEASE));
        }
    }

    @Test
    public void rateWebsiteAndOtherAppsOpenTheStoreAndTheWeb() {
        Main main = launch();
        // Positions 13, 14 and 15 of the options list open rate, website and other apps, in that
        // order.
        moreOption(main, 13);
        assertEquals("market://details?id=com.bellatro.wordsearchfree", app().getNextStartedActivity().getDataString());
        moreOption(main, 14);
        Intent web = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.server.example/", web.getDataString());
        assertTrue(web.hasCategory(Intent.CATEGORY_BROWSABLE));
        moreOption(main, 15);
        Intent apps = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apps.getAction());
        assertEquals("market://search?q=pub:%22Example%20Games%22", apps.getDataString());
    }

    @Test
    public void withNoAppToHandleThemTheLinksAndMailsAreOnlyLogged() {
        Main main = launch();
        // With activity checking on, Robolectric throws when no activity resolves an intent, so
        // each action fails to start and the app logs it instead.
        app().checkActivities(true);
        moreOption(main, 12);
        moreOption(main, 13);
        moreOption(main, 14);
        moreOption(main, 15);
        ShareActivity share = openShareScreen(main);
        click(share, R.id.share_link, R.id.twitter, R.id.share);
        // Nothing gets into the queue when every start fails.
        assertNull(app().getNextStartedActivity());
        assertLogged("GEM", "Unable to start activity to send email");
        assertLogged("GEM", "Unable to start activity to rate");
        assertLogged("PT", "Unable to start activity for browser");
        assertLogged("GEM", "Unable to start activity to find other apps");
        assertLogged("SU", "Unable to start activity for twitter");
    }

    private static void assertLogged(String tag, String message) {
        // The expected message doubles as the failure text, so a missing log names itself.
        assertTrue(message, ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(message)));
    }
}
