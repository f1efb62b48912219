/*
 * Shows the app name centred on a bare text view, then finishes itself 1.5 seconds later; nothing
 * else is loaded or returned to the caller.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/** Plain splash shown over Main on a fresh launch; it closes itself after a short delay. */
public class SplashScreenActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setText(R.string.wordsearchfree_app_name);
        setContentView(title);
        // The Handler binds to the looper of the creating thread, the main thread here, so finish
        // runs there after the 1500 ms delay.
        new Handler().postDelayed(() -> finish(), 1500);
    }
}
