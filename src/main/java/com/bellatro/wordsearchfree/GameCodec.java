/*
 * Saves and loads a game as one text: a header holding the elapsed time and a SHA-1 check of it,
 * then a colon, then the board's save string. Loading recomputes the check from the stored time,
 * and restores the time and the board only when the two match.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;

class GameCodec {

    private static String buildPayload() {
        long t = GameTimer.getElapsed();
        final String sha = StringUtils.sha1Hex("SALT_PLACEHOLDER" + t);
        // For an elapsed time of 42 this gives "VX42,LJ", the hex digest and a trailing comma;
        // savePayload then appends ":" and the board.
        return "VX" + t + ",LJ" + sha + ",";
    }

    private static boolean tryLoadGame(String text) {
        boolean loaded = false;

        if (text.length() > 0) {
            ++GameState.gamesPlayed;
            // Safely check elapsed time
            long t;
            String tString = extractField(text, "VX");
            try {
                // Long.decode throws on an empty field, so text with no VX field makes the load
                // return false.
                t = Long.decode(tString);
            } catch (Exception e) {
                return false;
            }
            // Verify
            String checkText = extractField(text, "LJ");
            String expectText = StringUtils.sha1Hex("SALT_PLACEHOLDER" + t);
            if (checkText.contentEquals(expectText)) {
                GameTimer.setElapsed(t);
                // Everything after the first colon is board text, and parsePuzzle's result becomes
                // the return value.
                loaded = GameState.board.parsePuzzle(text.substring(text.indexOf(':') + 1));
            }
        }
        return loaded;
    }

    static boolean loadGame(Activity activity, String filename) {
        String text = FileStorage.readFile(activity, "games", filename, "UTF8");
        return (text != null) && tryLoadGame(text);
    }


    /**
     * Returns the text from the first match of fieldCode up to the next comma, or an empty string
     * when either is absent.
     */
    private static String extractField(String text, String fieldCode) {
        String result = "";
        int pos = text.indexOf(fieldCode);

        if (pos >= 0) {
            text = text.substring(pos + fieldCode.length());
            pos = text.indexOf(",");
            if (pos >= 0) {
                result = text.substring(0, pos);
            }
        }
        return result;
    }

    private static String savePayload(WordGrid board) {
        return buildPayload() + ":" + board.toSaveString(false);
    }

    static boolean saveGame(Activity activity, WordGrid board, String filename) {
        return FileStorage.writeFile(activity, savePayload(board), "games", filename);
    }
}
