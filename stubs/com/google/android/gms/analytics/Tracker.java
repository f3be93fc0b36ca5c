// Stand-in for the analytics SDK's tracker: logs its setting flags and every hit it is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** Setting flag a. */
    public void a(boolean enabled) {
        Log.i(GoogleAnalytics.TAG, "setting a=" + enabled);
    }

    /** Setting flag b. */
    public void b(boolean enabled) {
        Log.i(GoogleAnalytics.TAG, "setting b=" + enabled);
    }

    /** Setting flag c. */
    public void c(boolean enabled) {
        Log.i(GoogleAnalytics.TAG, "setting c=" + enabled);
    }

    public void send(Map<String, String> hit) {
        // Only logs; the SDK's tracker would dispatch the hit.
        Log.i(GoogleAnalytics.TAG, "send " + trackingId + " " + hit);
    }
}
