/*
 * Renders the launched main screen to an image file, first pointing the game at another rank
 * server if one is given; it asserts nothing and only reports the file and the server address the
 * game ended up using.
 */
package com.bellatro.wordsearchfree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches Main in Robolectric with native graphics and writes a picture of its window
 * to target/main-window.png. Not part of the test run (see README). -Drank.server=URL stores the
 * rank server's URL in the game's setting (rnku) before Main starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
    @Test
    public void start() throws Exception {
        // An unset or empty property leaves the saved setting as it was, so Main uses whatever
        // server address it would otherwise choose.
        String server = System.getProperty("rank.server");
        if (server != null && !server.isEmpty()) {
            Context context = RuntimeEnvironment.getApplication();
            // commit writes synchronously, so the value is in place before Main reads its settings
            // during setup.
            context.getSharedPreferences("Bellatro_KL", 0).edit().putString("rnku", server).commit();
        }
        // setup() runs create, start, resume and visible, which gives the window its laid-out size
        // before drawing.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Runs the tasks Main posted to the main looper during startup, so the picture shows their
        // effects.
        shadowOf(Looper.getMainLooper()).idle();

        View window = main.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must already be laid out.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The target directory must already exist, otherwise FileOutputStream throws and the run
        // fails.
        try (FileOutputStream out = new FileOutputStream("target/main-window.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // GameState.serverUrl shows the address actually in use, which confirms whether the
        // property took effect.
        System.out.println("Wrote target/main-window.png; rank server: " + GameState.serverUrl);
    }
}
