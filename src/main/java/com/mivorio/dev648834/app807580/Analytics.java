/*
 * Joins an event's parts with " / " and logs the result at info level under the tag "Analytics",
 * where PhotoActionsTest reads it back through ShadowLog.
 */
package com.mivorio.dev648834.app807580;

import android.util.Log;

/** Writes each event to the Android log. */
public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public static void logEvent(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }
}
