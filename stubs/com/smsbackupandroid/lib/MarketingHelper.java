// Stand-in for the maker's library: the rate offer, counted in its own preferences. It grants no
// trial period and reports retention to nobody.
package com.smsbackupandroid.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class MarketingHelper {
    private final Activity activity;
    private final SharedPreferences prefs;

    public MarketingHelper(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences("marketing", Context.MODE_PRIVATE);
    }

    public static void reportRetantion(Context context, String param) {
    }

    public static boolean isTrialPeriod(Context context) {
        return false;
    }

    /** Counts one more start. */
    public void updateRateCondition() {
        prefs.edit().putInt("starts", prefs.getInt("starts", 0) + 1).commit();
    }

    /** True once the app has started at least starts times and the offer is not answered yet. */
    public boolean showRate(int starts) {
        return !prefs.getBoolean("rate_answered", false) && prefs.getInt("starts", 0) >= starts;
    }

    /** Rate opens the store page of packageName, Later closes; either answer ends the offer. */
    public AlertDialog createRateDialog(String title, final String packageName) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered();
                    }
                })
                .create();
    }

    private void answered() {
        prefs.edit().putBoolean("rate_answered", true).commit();
    }
}
