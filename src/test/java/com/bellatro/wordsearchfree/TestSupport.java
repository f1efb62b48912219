package com.bellatro.wordsearchfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * Test helpers. Robolectric keeps the app's static fields from one test to the next, so every
 * launch first puts each non-final static field of the app's classes back to its first value.
 */
final class TestSupport {
    private static Map<Field, Object> initialStatics;

    static Main launch() {
        restoreStatics();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void restoreStatics() {
        try {
            if (initialStatics == null) {
                initialStatics = new HashMap<>();
                // Some static initialisers read strings through the primary activity.
                ActivityHolder.setPrimaryActivity(Robolectric.buildActivity(Activity.class).get());
                File[] classFiles = new File("target/classes/com/bellatro/wordsearchfree").listFiles();
                for (File file : classFiles) {
                    String name = file.getName();
                    if (!name.endsWith(".class") || name.startsWith("R$") || name.startsWith("R.")) continue;
                    Class<?> type = Class.forName("com.bellatro.wordsearchfree." + name.replace(".class", ""));
                    for (Field field : type.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) continue;
                        field.setAccessible(true);
                        initialStatics.put(field, type == ActivityHolder.class ? null : field.get(null));
                    }
                }
            }
            for (Map.Entry<Field, Object> entry : initialStatics.entrySet()) entry.getKey().set(null, entry.getValue());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
