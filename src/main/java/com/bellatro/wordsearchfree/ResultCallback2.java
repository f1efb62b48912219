package com.bellatro.wordsearchfree;

/**
 * Takes no arguments and returns nothing, so a lambda can be passed.
 */
@FunctionalInterface
interface ResultCallback2 {
    void onResult();
}
