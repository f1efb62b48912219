/*
 * Keeps one Volley request queue for the whole app, built from the primary activity's application
 * context the first time an activity is available. Every request sent through it is tagged "G" so
 * callers can cancel them together. Until a queue exists each call tries again to create it, and
 * requests made while none can be created are silently dropped.
 */
package com.bellatro.wordsearchfree;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

// singleton wrapper, created lazily from the primary activity's application context
class RequestQueueHolder {
    private static RequestQueueHolder instance = null;
    private RequestQueue requestQueue;

    /**
     * May leave requestQueue null when no primary activity is held; addRequest then retries.
     */
    private RequestQueueHolder() {
        requestQueue = getRequestQueue();
    }

    /**
     * Synchronized so concurrent callers share one instance.
     */
    static synchronized RequestQueueHolder getInstance() {
        if (instance == null) {
            instance = new RequestQueueHolder();
        }
        return instance;
    }

    private RequestQueue getRequestQueue() {
        // Creation is retried on every call while no queue exists, since the primary activity
        // may be gone when the singleton is built.
        if (requestQueue == null) {
            Activity activity = ActivityHolder.getPrimaryActivity().get();
            if (activity != null) {
                requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
            }
        }
        return requestQueue;
    }

    void addRequest(final Request request) {
        // The tag is what cancelAll("G") matches, as the tests' cleanup does; it is set even on a
        // request that is then dropped.
        request.setTag("G");
        RequestQueue queue = getRequestQueue();
        // With no queue the request is neither sent nor reported, so its listeners never run.
        if (queue != null)
            queue.add(request);
    }
}
