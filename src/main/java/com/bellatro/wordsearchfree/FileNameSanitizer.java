/*
 * Removes every character that appears in a fixed set of punctuation from a file name and keeps
 * the remaining characters in their original order.
 */
package com.bellatro.wordsearchfree;

final class FileNameSanitizer
{
    static String stripInvalidChars(String fileName)
    {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < fileName.length(); i++)
        {
            // Each character is tested as a one-character substring, so an empty name returns an
            // empty string.
            if (!"|\\?*<\":>+[]/'".contains(fileName.substring(i, i + 1)))
                buf.append(fileName.charAt(i));
        }
        return buf.toString();
    }
}
