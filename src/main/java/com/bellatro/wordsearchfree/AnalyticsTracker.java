package com.bellatro.wordsearchfree;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

// singleton wrapper, created lazily from the primary activity's application context
class AnalyticsTracker {
    private static AnalyticsTracker instance = null;
    private RequestQueue tracker;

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

    private RequestQueue createTracker() {
        // Creation is retried on every call while no tracker exists, since the primary activity
        // may be gone when the singleton is built.
        if (tracker == null) {
            Activity mActivity = ActivityHolder.getPrimaryActivity().get();
            if (mActivity != null) {
                tracker = Volley.newRequestQueue(mActivity.getApplicationContext());
            }
        }
        return tracker;
    }

    void trackEvent(final Request events) {
        events.setTag("G");
        RequestQueue tracker = createTracker();
        if (tracker != null)
            tracker.add(events);
    }
}
