// Stand-in for the maker's ad service: it builds requests and serves no ad.
package com.wisesharksoftware.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;

public class Banner {
    public static void loadBanner(Activity activity, String adUnitId) {
    }

    public static void show(Activity activity) {
    }

    public static AdRequest getAdRequest(Activity activity) {
        return new AdRequest();
    }
}
