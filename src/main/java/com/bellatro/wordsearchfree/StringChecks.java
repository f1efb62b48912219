/*
 * Null-tolerant emptiness checks: null and "" count as empty, while a string of spaces does not.
 */
package com.bellatro.wordsearchfree;

final class StringChecks {
    // true for null or ""
    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
