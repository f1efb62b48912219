package com.bellatro.wordsearchfree;

import android.app.Activity;

import k0.t_2;
import k0.w_2;
import l0.v_2;

// singleton wrapper, created lazily from the primary activity's application context
class AnalyticsTracker {
    private static AnalyticsTracker instance = null;
    private w_2 tracker;

    private AnalyticsTracker() {
        tracker = createTracker();
    }

    /**
     * Synchronized so concurrent callers share one instance.
     */
    static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    private w_2 createTracker() {
        // Creation is retried on every call while no tracker exists, since the primary activity
        // may be gone when the singleton is built.
        if (tracker == null) {
            Activity mActivity = ActivityHolder.getPrimaryActivity().get();
            if (mActivity != null) {
                tracker = v_2.a(mActivity.getApplicationContext());
            }
        }
        return tracker;
    }

    void trackEvent(final t_2 events) {
        events.N("G");
        w_2 tracker = createTracker();
        tracker.a(events);
    }
}
