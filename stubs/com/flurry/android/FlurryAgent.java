// Stand-in for the Flurry analytics service, which can't be had here: events are only logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    public static void logEvent(String event) {
        Log.d("FlurryAgent", event);
    }

    public static void endTimedEvent(String event) {
        Log.d("FlurryAgent", "end " + event);
    }

    /**
     * Empty here; Flurry starts a session.
     */
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
