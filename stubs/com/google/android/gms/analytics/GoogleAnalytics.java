// Stand-in for the analytics SDK's entry point: one instance per process, hands out trackers.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    static final String TAG = "AnalyticsStub";
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            // The context is ignored; the SDK builds its instance from it.
            instance = new GoogleAnalytics();
            Log.i(TAG, "getInstance");
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        Log.i(TAG, "newTracker " + trackingId);
        return new Tracker(trackingId);
    }
}
