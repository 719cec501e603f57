// Stand-in for the maker's library: reports an event with a parameter to analytics.
package com.smsbackupandroid.lib;

import com.flurry.android.FlurryAgent;

public class Utils {
    public static void reportFlurryEvent(String event, String param) {
        FlurryAgent.logEvent(event + ": " + param);
    }
}
