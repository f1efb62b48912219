/*
 * Reads and writes whole files inside an app-private directory from Activity.getDir, which creates
 * the directory if it does not exist. readFile returns null when the file cannot be opened or
 * read, and an empty string when the encoding is unsupported. writeFile reports success as a
 * boolean instead of throwing.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

final class FileStorage {
    static String readFile(Activity activity, String dirName, String filename, String encoding) {
        String result = null;
        try {
            File dir = activity.getDir(dirName, Context.MODE_PRIVATE);
            File file = new File(dir, filename);
            byte[] contents;
            try (FileInputStream fi = new FileInputStream(file)) {
                // The array is sized from the channel's current length and then filled one byte at
                // a time, so the whole file ends up in memory.
                contents = new byte[(int) fi.getChannel().size()];
                int i = 0;
                int value;
                while ((value = fi.read()) != -1) {
                    contents[i++] = (byte) value;
                }
            }

            // Set before decoding, so an unsupported encoding yields "" while only an I/O failure
            // leaves null.
            result = "";
            try {
                result = new String(contents, encoding);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    static boolean writeFile(Activity activity, String contentString, String dirName, String filename) {
        boolean result = false;
        try {
            File dir = activity.getDir(dirName, Context.MODE_PRIVATE);
            File file = new File(dir, filename);
            try (FileOutputStream fo = new FileOutputStream(file)) {
                // The no-argument getBytes uses the platform default charset, so readFile needs a
                // matching encoding to get the text back.
                fo.write(contentString.getBytes());
                fo.flush();
            }

            // Reached only after the write and flush succeeded and the stream closed without an
            // IOException.
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
