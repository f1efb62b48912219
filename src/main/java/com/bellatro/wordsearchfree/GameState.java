/*
 * Holds the app's settings, player details, statistics and current puzzle as static fields, and
 * stores them in the private SharedPreferences file "Bellatro_KL". load fills the fields from the
 * stored keys, falling back to defaults, and parses a saved puzzle into board when one exists.
 * save writes every field back under the same keys and commits synchronously. reset returns most
 * fields to their defaults, starts a fresh board and saves at once.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

final class GameState {
    // application data
    //	--------------------------------------------------------------------------------
    static boolean newGame = true;
    /**
     * Integer.MAX_VALUE means no best time has been recorded yet, and StatsView shows it as none.
     */
    static int bestTime = Integer.MAX_VALUE;
    static int userId = 0;
    static int gamesPlayed = 0;
    static int gamesCompleted = 0;
    static String country = ""; // country code in a game
    static String region = ""; // region code of country in a game
    static String town = ""; // local player's town in a game
    static String playerName = ""; // local player's name in a game
    static String remoteName = ""; // remote player's name in a game
    static String remoteCountry = ""; // remote player's country code in a game
    static String remoteRegion = ""; // remote player's region code in a game
    static String remoteTown = ""; // remote player's town in a game
    /**
     * Stays -1 only until load or reset runs, since both of them set 0.
     */
    static long remoteScore = -1; // remote player's score in a game
    static boolean adPrefsSet = false;
    static int languageIndex; // language index
    static int backgroundIndex; // app background image index
    /**
     * There is a single board instance. It is final, so loading and resetting change its contents
     * rather than replacing it.
     */
    static final WordGrid board = new WordGrid(); // current puzzle

    static long totalScore = 0; // combined score from all games
    private static int layoutIndex = 0;
    static int shareType = 0;
    static int shareFormat = 0;
    static int shareDestination = 0;

    static boolean euroConsentShown = true;
    static boolean ugcConsentShown = true;
    static int textSizeIndex = 0;
    static String gridLang = "";
    static boolean requestRate = true;
    static String serverUrl = "https://www.puzzlehost.example/ws/";

    // reset stored data to defaults and save
    static void reset(Activity mActivity) {
        // reset leaves bestTime, userId, gamesPlayed, gamesCompleted, totalScore, newGame and both
        // consent flags unchanged.
        country = "";
        region = "";
        town = "";
        playerName = "";
        remoteCountry = "";
        remoteRegion = "";
        remoteTown = "";
        remoteName = "";
        remoteScore = 0;
        adPrefsSet = false;
        languageIndex = 0;
        backgroundIndex = 0;
        GameTimer.setElapsed(0);
        layoutIndex = 0;
        shareType = 0;
        shareFormat = 0;
        shareDestination = 0;
        // The board is restarted before save, so the stored puzzle string belongs to the new
        // board.
        board.newGame(mActivity, 0, 0);
        textSizeIndex = 0;
        gridLang = "";
        requestRate = true;
        serverUrl = "https://www.puzzlehost.example/ws/";
        save(mActivity);
    }

    static void load(Context context) {
        // Keys here must stay identical to those in save, or stored values are silently replaced by
        // the defaults.
        SharedPreferences prefs = context.getSharedPreferences("Bellatro_KL", Context.MODE_PRIVATE);

        // The value is stored with putLong, so it is read as a long and narrowed to int. The
        // default keeps the no-best-time value.
        long value = prefs.getLong("bt", Integer.MAX_VALUE);
        bestTime = (int) value;
        value = prefs.getLong("id", 0);
        userId = (int) value;
        gamesPlayed = prefs.getInt("ga", 0);
        gamesCompleted = prefs.getInt("gw", 0);
        country = prefs.getString("co", "");
        region = prefs.getString("re", "");
        town = prefs.getString("to", "");
        playerName = prefs.getString("na", "");
        remoteCountry = prefs.getString("rco", "");
        remoteRegion = prefs.getString("rre", "");
        remoteTown = prefs.getString("rto", "");
        remoteName = prefs.getString("rna", "");
        remoteScore = prefs.getLong("rsc", 0);
        adPrefsSet = prefs.getBoolean("aps", false);
        // The value is stored as a language tag and mapped back to an index through LanguageTable,
        // the reverse of the toTag call in save.
        languageIndex = LanguageTable.indexOfLanguage(prefs.getString("laco", ""));
        backgroundIndex = prefs.getInt("back", 0);
        totalScore = prefs.getLong("totalscore", 0);
        GameTimer.setElapsed(prefs.getLong("timetaken", 0));
        layoutIndex = prefs.getInt("layout", 0);
        shareType = prefs.getInt("share_type", 0);
        shareFormat = prefs.getInt("share_format", 0);
        shareDestination = prefs.getInt("share_destination", 0);

        String savedGame = prefs.getString("wsgame_state", "");
        // An empty string means there is no saved puzzle, and newGame then keeps its current
        // value. Otherwise the puzzle is parsed into board and newGame becomes false.
        if (savedGame.length() > 0) {
            board.parsePuzzle(savedGame);
            newGame = false;
        }

        euroConsentShown = prefs.getBoolean("euroconsmsg", true);
        ugcConsentShown = prefs.getBoolean("ugcconsmsg", true);

        requestRate = prefs.getBoolean("requestRate", true);

        textSizeIndex = prefs.getInt("adjustTextsize", 0);
        gridLang = prefs.getString("gridLang", "");
        serverUrl = prefs.getString("rnku", "https://www.puzzlehost.example/ws/");
    }

    static boolean save(Context context) {
        // Every put goes into one editor, so commit writes all the values together.
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("Bellatro_KL", Context.MODE_PRIVATE).edit();

        prefsEditor.putLong("bt", bestTime);
        prefsEditor.putLong("id", userId);
        prefsEditor.putInt("ga", gamesPlayed);
        prefsEditor.putInt("gw", gamesCompleted);
        prefsEditor.putString("co", country);
        prefsEditor.putString("re", region);
        prefsEditor.putString("to", town);
        prefsEditor.putString("na", playerName);
        prefsEditor.putString("rco", remoteCountry);
        prefsEditor.putString("rre", remoteRegion);
        prefsEditor.putString("rto", remoteTown);
        prefsEditor.putString("rna", remoteName);
        prefsEditor.putLong("rsc", remoteScore);
        prefsEditor.putBoolean("aps", adPrefsSet);
        prefsEditor.putString("laco", LanguageTable.toTag(languageIndex));
        prefsEditor.putInt("back", backgroundIndex);
        prefsEditor.putLong("totalscore", totalScore);

        // toSaveString(false) produces the string that load later passes to parsePuzzle.
        prefsEditor.putString("wsgame_state", board.toSaveString(false));

        prefsEditor.putLong("timetaken", GameTimer.getElapsed());
        prefsEditor.putInt("layout", layoutIndex);
        prefsEditor.putInt("share_type", shareType);
        prefsEditor.putInt("share_format", shareFormat);
        prefsEditor.putInt("share_destination", shareDestination);

        prefsEditor.putBoolean("euroconsmsg", euroConsentShown);
        prefsEditor.putBoolean("ugcconsmsg", ugcConsentShown);

        prefsEditor.putBoolean("requestRate", requestRate);

        prefsEditor.putInt("adjustTextsize", textSizeIndex);
        prefsEditor.putString("gridLang", gridLang);
        prefsEditor.putString("rnku", serverUrl);

        // commit writes synchronously and returns whether the write succeeded. reset ignores that
        // result.
        return prefsEditor.commit();
    }
}
