/*
 * Creates one Google Analytics tracker when the application process starts and holds it in a
 * static field, so any code can reach it through getTracker once onCreate has run.
 */
package com.brilara.rigy.mstrmind.aplications;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    /**
     * Returns null until onCreate has run.
     */
    public static Tracker getTracker() {
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.a(true);
        tracker.c(true);

        tracker.b(true);
    }

}
