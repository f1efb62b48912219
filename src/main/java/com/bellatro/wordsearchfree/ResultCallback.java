/*
 * Declares a single completion hook that a score upload calls once the server accepts the
 * submission.
 */
package com.bellatro.wordsearchfree;

interface ResultCallback
{
    void onDone();
}
