/*
 * Checks what l11.run did through Robolectric's ShadowLog, which keeps the Log calls made during
 * the test; p11 logs under the tag p11 as "b() for " followed by its a.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs l11 and checks that it reached p11's b() with its owner's a, through p11's log line.
 */
@RunWith(RobolectricTestRunner.class)
public class L11Test {

    @Test
    public void runCallsBOnTheP11ForTheOwnersA() {
        new l11(new m11("owner-a")).run();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("p11");
        // One entry only, so a second b() call would also fail the test.
        assertEquals(1, logs.size());
        assertEquals("b() for owner-a", logs.get(0).msg);
    }
}
