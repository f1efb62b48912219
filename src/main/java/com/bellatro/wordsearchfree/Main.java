/*
 * Runs the word-search game screen: it builds the layout, board view and ad banner, applies the
 * chosen language, and keeps the labels, timers and completion state in step with the shared board
 * in GameState. Touch events from the board view arrive through onTouchStart, onTouchMove and
 * onTouchEnd. These write the pressed and current cells into the board's origin, target and touch
 * fields, then ask the board to extend the selection and redraw. When a release leaves the board
 * solved, the result is recorded once, guarded by the static puzzleComplete flag. Most state is
 * static, so views, timers and other screens can call in without holding this activity.
 */
package com.bellatro.wordsearchfree;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.Random;

/**
 * Only mainActivity is per instance. Every other field lives for the whole process and survives
 * the activity being recreated for a language change.
 */
public class Main extends Activity {
    /**
     * True between onStart and onStop.
     */
    static boolean started = false;
    static boolean isPortrait = true;
    static boolean isTablet600;
    static boolean isTablet720;
    static LayoutInflater layoutInflater;
    static final Random random = new Random();
    /**
     * Created once per process with arguments of 240000 ms and 1000 ms. startTimer starts it and
     * onPause cancels it.
     */
    static final DelayedRestartTimer timer = new DelayedRestartTimer(240000L, 1000L);
    /**
     * Holds Integer.MAX_VALUE until recordGameResult stores the clamped elapsed time of a finished
     * puzzle.
     */
    static int elapsedMillis = Integer.MAX_VALUE;
    /**
     * Stops recordGameResult from counting a solved puzzle twice, and stops startTimer from
     * restarting the timers once the puzzle is done.
     */
    static boolean puzzleComplete = false;
    /**
     * Set by refreshUi. The first touch release after that hides the ad and clears it. When false,
     * initViews hides the ad right away.
     */
    private static boolean needsAdRefresh = true;

    /**
     * Set by recordGameResult when the finished time beats the stored best time.
     */
    static boolean newBestTime = false;
    /**
     * The last cell passed to updateTouchPosition, so that moves inside the same cell are skipped.
     * Starts at row 0, column 0.
     */
    private static int lastTouchRow = 0;
    private static int lastTouchCol = 0;
    /**
     * Replaced on each initViews. It is static so that the static touch handlers and refreshBoard
     * can reach the current board view.
     */
    static WordSearchView boardView = null;
    private Main mainActivity;
    /**
     * The device language, captured once per process in onCreate before any saved language is
     * applied, so that choosing the default entry can bring it back.
     */
    private static String language;
    private static boolean languageInitialized;

    /**
     * Runs 800 ms after the content view is set. It does nothing if the layout has no adroot
     * container.
     */
    private void loadAdBanner() {
        LinearLayout adLayout = findViewById(R.id.adroot);
        if (adLayout != null) AdBannerManager.showBanner(adLayout);
    }

    /**
     * Ignores presses while ViewStack reports a blocking overlay.
     */
    private void onMenuButtonClick(View v) {
        if (!ViewStack.hasBlockingOverlay()) ViewStack.refreshViews(mainActivity, 15);
    }

    /**
     * The new game is built first so that the missing-words list and labels read the new board.
     * puzzleComplete is cleared only after refreshUi. So when the previous puzzle was solved,
     * startTimer does nothing here, and the timers start on the next touch press.
     */
    static void startPuzzle(Activity activity, int gridIndex, int difficulty) {
        GameState.board.newGame(activity, gridIndex, difficulty);
        updateMissingWords(activity);
        GameState.gamesPlayed++;
        refreshUi(activity);
        puzzleComplete = false;
    }

    static void refreshBoard() {
        if (boardView != null) boardView.invalidate();
    }

    private void recreateActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Points added to totalScore for each finished game. Example: difficulty 4 with 18 target
     * words gives 2, with 30 words gives 8, and any unknown difficulty gives 1.
     */
    static int getDifficultyMultiplier() {
        WordGrid board = GameState.board;
        switch (board.difficulty) {
            case 1:
                return 2;
            case 2:
                return 4;
            case 3:
                return 8;
            case 4:
                int wordCount = board.targetWordCount;
                if (wordCount <= 10) return 1;
                if (wordCount <= 20) return 2;
                if (wordCount <= 25) return 4;
                return 8;
            default:
                return 1;
        }
    }

    private static void updateGameTypeLabel(Activity activity) {
        if (activity == null) return;
        TextView gameTypeLabel = activity.findViewById(R.id.gametype);
        if (gameTypeLabel != null) gameTypeLabel.setText(getPuzzleDescription());
    }

    /**
     * Index 0 is the first entry added by populateLanguages. For it, the captured device language
     * is reapplied, but only if onCreate has already captured it.
     */
    private void applySavedLanguage() {
        if (GameState.languageIndex != 0) {
            setLocale(LanguageTable.codes[GameState.languageIndex], LanguageTable.regions[GameState.languageIndex]);
        } else if (languageInitialized) {
            setLocale(language, "");
        }
    }

    /**
     * An empty region gives a locale with only a language. Both the JVM default and the base
     * context's resources are updated. API 24 and above use setLocale, and older versions set the
     * locale field directly.
     */
    private void setLocale(String langCode, String region) {
        Locale locale;
        if (region.length() > 0) locale = new Locale(langCode, region);
        else locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.setLocale(locale);
        else config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, null);
    }

    /**
     * GameTimer is reset before startTimer so that the clock counts from zero. needsAdRefresh is
     * set so that the next touch release hides the ad again.
     */
    static void refreshUi(Activity activity) {
        GameTimer.reset();
        updateGameTypeLabel(activity);
        updateCompleteLabel(activity);
        startTimer();
        showUi(activity);
        needsAdRefresh = true;
        refreshBoard();
    }

    private static void startTimer() {
        if (!puzzleComplete) {
            if (timer != null) {
                // restartPending is set on every call. The timer itself is started only while
                // running is false, which stops a second start on a timer that is already
                // running.
                timer.restartPending = true;
                if (!timer.running) {
                    timer.running = true;
                    timer.start();
                }
            }
            if (!GameTimer.isRunning()) GameTimer.start();
        }
    }

    /**
     * Switches between two endpoints. Any current value other than the one being checked is
     * replaced by that checked endpoint.
     */
    static void toggleServerUrl() {
        if (GameState.serverUrl.contentEquals("https://www.server2.example/ws/")) GameState.serverUrl = "https://www.server.example/ws/";
        else GameState.serverUrl = "https://www.server2.example/ws/";
    }

    private static void updateTimeLabel() {
        // Called from the timer tick, where there is no activity parameter, so it reads the
        // primary activity from ActivityHolder and returns if that is gone.
        Activity activity = ActivityHolder.getPrimaryActivity().get();
        if (activity == null) return;
        TextView timeLabel = activity.findViewById(R.id.time);
        if (timeLabel != null) timeLabel.setText(GameTimer.formatClock(GameTimer.getElapsed()));
    }

    private static void updateCompleteLabel(Activity activity) {
        if (activity == null) return;
        TextView completeLabel = activity.findViewById(R.id.complete);
        if (completeLabel != null) {
            WordGrid board = GameState.board;
            int percent = 0;
            // Integer percentage, rounded down. Example: 7 of 12 words found gives 84 / 12... more
            // exactly 700 / 12 = 58, so the label shows "58%". It stays 0 while nothing is found.
            if (board.countFound() != 0) percent = (board.countFound() * 100) / board.wordListSize;
            completeLabel.setText(percent + "%");
        }
    }

    private static void updateMissingWords(Activity activity) {
        TextView missingWordsLabel = activity.findViewById(R.id.missingwords);
        if (missingWordsLabel != null) missingWordsLabel.setText(GameState.board.getUnfoundWords());
    }

    /**
     * Refreshes every label at once: game type, missing words, percent complete and clock.
     */
    static void updateAllLabels(Activity activity) {
        if (activity == null) return;
        TextView gameTypeLabel = activity.findViewById(R.id.gametype);
        if (gameTypeLabel != null) gameTypeLabel.setText(getPuzzleDescription());
        updateMissingWords(activity);
        updateCompleteLabel(activity);
        updateTimeLabel();
    }

    /**
     * GameTimer is paused before the elapsed time is read, and the long value is clamped to int.
     * Example: with a best time of 95000 and 80000 elapsed, 80000 becomes the new best. Equal
     * times do not count as a new best. The statistics are saved at once.
     */
    private static void recordGameResult(Activity activity) {
        GameState.gamesCompleted++;
        GameState.totalScore += getDifficultyMultiplier();
        int previousBest = GameState.bestTime;
        GameTimer.pause();
        long elapsed = GameTimer.getElapsed();
        elapsedMillis = (int) (elapsed > Integer.MAX_VALUE ? Integer.MAX_VALUE : elapsed);
        if (previousBest > elapsedMillis) {
            newBestTime = true;
            GameState.bestTime = elapsedMillis;
        } else {
            newBestTime = false;
        }
        GameState.save(activity);
    }

    /**
     * Starts the timers if needed and sets the pressed cell as the selection origin.
     */
    static void onTouchStart(int row, int col) {
        startTimer();
        updateTouchPosition(row, col, true);
        refreshBoard();
    }

    /**
     * Extends the selection and redraws only when the finger has entered a new cell.
     */
    static void onTouchMove(int row, int col) {
        if (updateTouchPosition(row, col, false)) {
            GameState.board.extendSelection();
            refreshBoard();
        }
    }

    /**
     * The selection is extended to the release cell even if it has not changed, and then cleared.
     * Only a release that leaves the board solved records a result, and only the first such
     * release does so. Any unsolved release resets puzzleComplete.
     */
    static void onTouchEnd(Activity activity, int row, int col) {
        if (needsAdRefresh) {
            hideUi(activity);
            needsAdRefresh = false;
        }
        updateTouchPosition(row, col, false);
        WordGrid board = GameState.board;
        board.extendSelection();
        clearSelection();
        refreshBoard();
        if (board.isSolved()) {
            if (!puzzleComplete) recordGameResult(activity);
            puzzleComplete = true;
            ViewStack.refreshViews(activity, 40);
        } else {
            puzzleComplete = false;
        }
        updateCompleteLabel(activity);
        updateMissingWords(activity);
    }

    /**
     * The order of the entries sets their indexes: 0 default, 1 en, 2 fr, 3 es. The table is reset
     * first so that repeated onCreate calls add no duplicates.
     */
    private static void populateLanguages() {
        LanguageTable.reset();
        LanguageTable.add(StringUtils.resString(R.string.defaults), "", "");
        LanguageTable.add(StringUtils.resString(R.string.english), "en", "");
        LanguageTable.add(StringUtils.resString(R.string.french), "fr", "");
        LanguageTable.add(StringUtils.resString(R.string.spanish), "es", "");
    }

    // Returns false when a move or release has not left the last touched cell. A press always
    // sets the origin, even on the cell where the last drag was released.
    private static boolean updateTouchPosition(int row, int col, boolean setOrigin) {
        if (!setOrigin && row == lastTouchRow && col == lastTouchCol) return false;
        WordGrid board = GameState.board;
        board.touchRow = row;
        board.touchCol = col;
        // On a press, origin and target both become the pressed cell, so the selection starts as
        // that single cell.
        if (setOrigin) {
            board.targetRow = row;
            board.targetCol = col;
            board.originRow = row;
            board.originCol = col;
        }
        lastTouchRow = row;
        lastTouchCol = col;
        return true;
    }

    /**
     * -1 in every origin and target field marks that nothing is selected.
     */
    private static void clearSelection() {
        WordGrid board = GameState.board;
        board.originRow = -1;
        board.originCol = -1;
        board.targetRow = -1;
        board.targetCol = -1;
    }

    private void initViews(boolean isFirstInstance) {
        // The window feature must be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);

        new Handler().postDelayed(() -> loadAdBanner(), 800);

        boardView = new WordSearchView(this);
        LinearLayout canvasRoot = findViewById(R.id.CanvasRoot);
        canvasRoot.addView(boardView);
        // resetSizing is called after the view is attached.
        if (boardView != null) boardView.resetSizing();

        updateGameTypeLabel(this);
        SettingsView.lastBackgroundIndex = -1;
        SettingsView.applyBackground(this);
        if (!needsAdRefresh) hideUi(this);

        Button settingsButton = findViewById(R.id.Menu);
        settingsButton.setOnClickListener(v -> onMenuButtonClick(v));

        updateAllLabels(this);
        // A new puzzle starts only on a fresh launch when GameState asks for one. It uses grid
        // index 1 and difficulty 0, which getDifficultyName shows as easy.
        if (isFirstInstance && GameState.newGame) startPuzzle(this, 1, 0);
    }

    /**
     * A one-shot view: the flag is cleared after it is shown, so it appears only once.
     */
    private void showPendingDialog() {
        if (GameState.euroConsentShown) {
            ViewStack.refreshViews(this, 43);
            GameState.euroConsentShown = false;
        }
    }

    /**
     * Undoes hideUi: it shows and resumes the banner, shows the game-type label, and re-sizes the
     * board.
     */
    private static void showUi(Activity activity) {
        if (activity == null) return;
        LinearLayout adLayout = activity.findViewById(R.id.adroot);
        if (adLayout != null) {
            adLayout.setVisibility(View.VISIBLE);
            AdBannerManager.resumeBanner();
        }
        TextView gameTypeLabel = activity.findViewById(R.id.gametype);
        if (gameTypeLabel != null) gameTypeLabel.setVisibility(View.VISIBLE);
        if (boardView != null) boardView.resetSizing();
        refreshBoard();
    }

    static void sendFeedback() {
        // Device details go below blank lines so the user can type above them.
        String deviceInfo = Build.BRAND + " " + Build.MODEL + " Android Release " + Build.VERSION.RELEASE;
        String subject = getAppName() + " v" + StoreLinks.appVersion + " Feedback";
        String body = "\n\n\n" + deviceInfo + "\n\n";
        EmailHelper.sendEmail("contact@server.example", subject, body);
    }

    static void hideUi(Activity activity) {
        if (activity == null) return;
        AdBannerManager.pauseBanner();
        LinearLayout adLayout = activity.findViewById(R.id.adroot);
        if (adLayout != null) adLayout.setVisibility(View.GONE);
        // The game-type label is hidden only in landscape. In portrait it stays visible.
        if (!isPortrait) {
            TextView gameTypeLabel = activity.findViewById(R.id.gametype);
            if (gameTypeLabel != null) gameTypeLabel.setVisibility(View.GONE);
        }
        if (boardView != null) boardView.resetSizing();
        refreshBoard();
    }

    static String getDifficultyName() {
        switch (GameState.board.difficulty) {
            case 1:
                return StringUtils.resString(R.string.medium);
            case 2:
                return StringUtils.resString(R.string.hard);
            case 3:
                return StringUtils.resString(R.string.extreme);
            case 4:
                return StringUtils.resString(R.string.progressive);
            default:
                return StringUtils.resString(R.string.easy);
        }
    }

    static String getPuzzleDescription() {
        // On screens flagged sw600dp or sw720dp the full grid and difficulty names are used.
        // Elsewhere they are truncated with limits of 11 and 8 and joined by a hyphen without
        // spaces.
        return (isTablet600 || isTablet720) ? GameState.board.getGridName() + " - " + getDifficultyName() : StringUtils.truncate(11, GameState.board.getGridName()) + "-" + StringUtils.truncate(8, getDifficultyName());
    }

    private void handleShareUri(Uri uri) {
        // Ignores a null URI or one without the expected share prefix. Otherwise the current board
        // is saved under "grid difficulty" before the link is opened.
        if (uri == null || !uri.toString().startsWith("https://www.server.example/wordsearchshare")) return;
        if (GameState.board != null) {
            GameCodec.saveGame(this, GameState.board, GameState.board.getGridName() + " " + getDifficultyName());
        }
        ShareActivity.openSharedLink(this, uri.toString());
    }

    /**
     * true applies the language and restarts the activity, so that layouts inflate with the new
     * locale. false applies it only when a non-default entry is chosen.
     */
    void applyLanguage(boolean isNewActivity) {
        if (isNewActivity) {
            applySavedLanguage();
            recreateActivity();
        } else if (GameState.languageIndex != 0) {
            applySavedLanguage();
        }
    }

    @Override
    public void onBackPressed() {
        // With a blocking overlay, back either swaps view 40 for view 41 or sends code 1.
        // Otherwise it closes the activity.
        if (ViewStack.hasBlockingOverlay()) {
            if (ViewStack.containsAction(40)) {
                ViewStack.dismissAction(this, 40);
                ViewStack.refreshViews(this, 41);
            } else {
                ViewStack.refreshViews(this, 1);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainActivity = this;
        ActivityHolder.setPrimaryActivity(this);
        // The device language is captured before any saved language changes the default locale.
        if (!languageInitialized) {
            language = NumberFormatter.getLocale(this).getLanguage();
            languageInitialized = true;
        }
        StoreLinks.loadVersionName(this);
        populateLanguages();
        GameState.load(getBaseContext());

        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            handleShareUri(uri);
            // FLAG_ACTIVITY_CLEAR_TOP is added to the launching intent after a share link is
            // handled.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        Resources resources = getResources();
        // These flags come from resource qualifiers and are read again on each creation, such as
        // after rotation.
        isTablet600 = resources.getBoolean(R.bool.sw600dp);
        isTablet720 = resources.getBoolean(R.bool.sw720dp);
        isPortrait = resources.getBoolean(R.bool.portrait);
        DisplayUtils.updateScreenMetrics(this);

        // Ad setup is deferred 500 ms after creation.
        new Handler().postDelayed(() -> loadDeferredAds(this), 500);

        layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        applyLanguage(false);
        LanguageTable.detectLanguageIndex();
        // The splash screen is shown only on a fresh creation, not on restore.
        if (savedInstanceState == null) startActivity(new Intent(this, SplashScreenActivity.class));
        // Completion is read from the loaded board before the views are set up, so the timers stay
        // stopped on a solved board.
        puzzleComplete = GameState.board.isSolved();
        GridRepository.initLanguage();
        initViews(savedInstanceState == null);
        showPendingDialog();
        // ViewStack is restored last, once the views it works on exist.
        if (savedInstanceState != null) ViewStack.restoreState(this, savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item ids match the cases in onOptionsItemSelected.
        menu.add(Menu.NONE, 41, Menu.NONE, StringUtils.resString(R.string.newgame));
        menu.add(Menu.NONE, 31, Menu.NONE, StringUtils.resString(R.string.instructionsview));
        menu.add(Menu.NONE, 13, Menu.NONE, StringUtils.resString(R.string.feedback));
        menu.add(Menu.NONE, 15, Menu.NONE, StringUtils.resString(R.string.more));
        return true;
    }

    @Override
    protected void onDestroy() {
        AdBannerManager.destroyBanner();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleShareUri(intent.getData());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // 13 sends feedback. The other known ids go to ViewStack unchanged, and unknown ids return
        // false so the framework handles them.
        switch (menuItem.getItemId()) {
            case 13:
                sendFeedback();
                return true;
            case 15:
                ViewStack.refreshViews(this, 15);
                return true;
            case 31:
                ViewStack.refreshViews(this, 31);
                return true;
            case 41:
                ViewStack.refreshViews(this, 41);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        // Both timers and the banner stop here. A touch press or refreshUi starts the timers
        // again.
        GameTimer.pause();
        if (timer != null) timer.cancelTimer();
        AdBannerManager.pauseBanner();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Storage permission requested by the share screen
        if (requestCode == 1338) {
            // An empty result, as when the request is cancelled, is treated as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Activity activity = ActivityHolder.getSecondaryActivity().get();
                if (activity != null) ((ShareActivity) activity).shareGrid(ShareActivity.pendingShareText, false);
            } else {
                Toaster.showToast(this, StringUtils.resString(R.string.permissiondenied), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language is applied again on every resume.
        applySavedLanguage();
        AdBannerManager.resumeBanner();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ViewStack.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        logMessage("onStop", "Start");
        started = false;
        // The game state is saved on every stop.
        GameState.save(this);
        super.onStop();
        logMessage("onStop", "End");
    }

    private static void logMessage(String method, String message) {
    }

    private static void loadDeferredAds(Activity activity) {
        AdBannerManager.initAds(activity);
    }

    static void openShareScreen(Activity activity) {
        activity.startActivity(new Intent(activity, ShareActivity.class));
    }

    /**
     * Each tick updates the clock label through the primary activity.
     */
    static void onTimerTick() {
        updateTimeLabel();
    }

    static String getAppName() {
        return StringUtils.resString(R.string.wordsearchfree_app_name);
    }

    static void refreshCompletion() {
        // Re-reads completion from the board for callers outside the touch flow.
        puzzleComplete = GameState.board.isSolved();
    }

    static int getBestTime() {
        return GameState.bestTime;
    }

    static int getTotalScore() {
        return (int) GameState.totalScore;
    }

    private boolean hasPermission(String permission) {
        // Below API 23 permissions are granted at install, so this returns true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    boolean hasStoragePermission() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
