// Stand-in for an analytics service: there is none in this build, so events go to the Android log (tag "Analytics").
package com.analytics;

import android.util.Log;

import java.util.Map;

public final class Analytics {
    public static final String TAG = "Analytics";

    public static void logEvent(String name, Map<String, String> params) {
        Log.i(TAG, params == null ? name : name + " " + params);
    }
}
