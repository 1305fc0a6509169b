package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import android.util.Log;

/**
 * Stand-in for the analytics service, which cannot be had here: each event is written to the
 * Android log instead of being sent.
 */
public final class Analytics {

    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void trackEvent(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }

    public static void trackEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }
}
