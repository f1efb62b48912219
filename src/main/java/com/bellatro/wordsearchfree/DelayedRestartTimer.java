/*
 * Counts down, calling Main.onTimerTick on each tick; at the end it starts Main.timer when some
 * caller has set restartPending, and otherwise clears running.
 */
package com.bellatro.wordsearchfree;

import android.os.CountDownTimer;

class DelayedRestartTimer extends CountDownTimer {
    boolean restartPending = false;
    boolean running = false;

    void cancelTimer() {
        restartPending = false;
        running = false;
        cancel();
    }

    @Override
    public void onFinish() {
        if (restartPending) {
            // The flag is cleared before starting, so each pending request starts Main.timer only
            // once.
            restartPending = false;
            Main.timer.start();
        } else {
            running = false;
        }
    }

    DelayedRestartTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Main.onTimerTick();
    }
}
