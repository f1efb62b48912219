/*
 * Groups static string helpers used across the app: message digests as lowercase hex, URL
 * encoding, thousands separators, a rough byte count, truncation, character replacement, resource
 * lookup and lenient integer parsing. Helpers that catch an exception return an empty string or 0
 * instead of throwing.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class StringUtils {

    // ── Cryptographic & encoding helpers ───────────────────────────────────

    // SHA1 hash
    static String sha1Hex(String s) {
        return digestHex("SHA-1", s);
    }

    // MD5 hash
    static String md5Hex(String s) {
        return digestHex("MD5", s);
    }

    /**
     * Returns "" if the algorithm or the charset is unavailable.
     */
    private static String digestHex(String algorithm, String s) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // ISO-8859-1 gives one byte per char, but a pair of surrogates (an emoji, say) becomes
            // one '?'.
            md.update(s.getBytes("iso-8859-1"));
            result = convToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    static String urlEncode(String s) {
        String str = "";
        try {
            // Uses UTF-8 form encoding, so a space becomes '+' and other reserved bytes become
            // %XX.
            str = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return str;
    }

    // ── Numeric formatting ─────────────────────────────────────────────────

    // format numeric string with thousands separator as comma
    static String formatThousands(String in) {
        StringBuilder out = new StringBuilder();
        int ind = 0;
        int i;
        // Walks from the last character and puts a comma before each full group of three. For
        // example, "1234567" gives "1,234,567", and "" gives "".
        for (i = in.length() - 1; i >= 0; i--) {
            if (ind == 3) {
                out.insert(0, ',');
                ind = 0;
            }
            out.insert(0, in.charAt(i));
            ind++;
        }
        return out.toString();
    }

    private static String convToHex(byte data[]) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // The mask undoes the byte's sign extension. For 0xAF, >>> 4 on the widened int gives
            // 0x0FFFFFFA, and & 0x0F leaves 10, which is written as 'a'.
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9)) buf.append((char) ('0' + halfbyte));
                else buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    // ── Byte length ────────────────────────────────────────────────────────

    static int byteLength(String orig) {
        int length = 0;
        for (int i = 0; i < orig.length(); i++) {
            char ch = orig.charAt(i);
            // A char above 256 counts 2 and any other counts 1, so "aé" is 2 and "a中" is 3. Code
            // 256 itself counts 1.
            if (ch > 256) length = length + 2;
            else length = length + 1;
        }
        return length;
    }

    // ── Text manipulation ──────────────────────────────────────────────────

    // truncate to specified number of characters
    static String truncate(int len, String strInput) {
        String strOutput = strInput;
        // A string shorter than len is returned unchanged. len must not be negative, or substring
        // throws.
        if (strInput.length() >= len) {
            strOutput = strInput.substring(0, len);
        }
        return strOutput;
    }

    // replace character ch with character '_'
    static String replaceCharWithUnderscore(String strInput, char ch) {
        String strOutput = strInput;
        // Returns the input object itself when ch does not occur in it.
        if (strInput.contains(new String(new char[]{ch}))) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < strInput.length(); i++) {
                if (strInput.charAt(i) == ch) buffer.append('_');
                else buffer.append(strInput.charAt(i));
            }
            strOutput = buffer.toString();
        }
        return strOutput;
    }

    // ── Android resource lookup ────────────────────────────────────────────

    // get string from resource file
    static String resString(int id) {
        String result = "";
        // Falls back to the secondary activity, and returns "" when neither activity is available.
        Activity activity = ActivityHolder.getPrimaryActivity().get();
        if (activity != null) {
            result = activity.getResources().getString(id);
        } else {
            activity = ActivityHolder.getSecondaryActivity().get();
            if (activity != null) {
                result = activity.getResources().getString(id);
            }
        }
        return result;
    }

    // ── Parsing helpers ────────────────────────────────────────────────────

    static int parseIntOrZero(String value) {
        int result = 0;
        try {
            // Any failure, including null or non-numeric text, gives 0.
            result = Integer.valueOf(value);
        } catch (Exception e) {
            // return 0 on parse failure
        }
        return result;
    }
}
