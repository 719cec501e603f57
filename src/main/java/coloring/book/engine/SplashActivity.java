/*
 * Shows a splash screen with an animated loading image, then opens HomeActivity and finishes.
 * After an app update, or when the stored copy-files flag is false, it first waits three seconds
 * in a WaitTask and sets the flag to true; otherwise it moves on at once. Flurry sessions open in
 * onStart and close in onStop, and onDestroy cancels a pending wait.
 */
package coloring.book.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import coloring.book.engine.util.SettingsHelper;
import coloring.book.engine.util.WaitTask;

import com.best.unicorn.coloring.book.R;
import com.flurry.android.FlurryAgent;
import com.smsbackupandroid.lib.MarketingHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
    private WaitTask waitTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        FlurryAgent.logEvent("Splash");

        // getIdentifier returns 0 when the resource is absent, in which case no animation runs.
        int resId = getResources().getIdentifier("progress_anim", "anim", getPackageName());
        if (resId != 0) {
            Animation animation = AnimationUtils.loadAnimation(this, resId);
            animation.setDuration(1000);
            ImageView imgSplashLoading = findViewById(R.id.splash_loading);
            imgSplashLoading.startAnimation(animation);
        }
        // Only logged; a missing external files directory does not stop the splash flow.
        File externalFileDir = getApplicationContext().getExternalFilesDir(null);
        if (externalFileDir == null)
            FlurryAgent.logEvent("ExternalFilesDirNotExist");

        // isNewVersion runs first and stores the current version, so the next launch takes the
        // fast path unless the flag is false. With ||, the flag is read only when the version is
        // unchanged. On a fresh install the stored version is empty, so the wait runs.
        if (isNewVersion() || getCopyFilesResult() == false) {
            waitTask = new WaitTask(3000) {
                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // The flag is set before leaving, so later launches of the same version skip
                    // the wait.
                    setCopyFilesResult(true);
                    startMainActivity();
                    finish();
                }
            };
            waitTask.execute();

        } else {
            FlurryAgent.endTimedEvent("Splash");
            FlurryAgent.logEvent("NoNeedCopyAssets");
            startMainActivity();
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(getApplicationContext(), getString(R.string.flurryApiKey));
        MarketingHelper.reportRetantion(this, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getApplicationContext());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A user who left the splash screen is not taken to the home screen later.
        if (waitTask != null)
            waitTask.cancel(true);
    }

    private void startMainActivity() {
        Intent i = new Intent(this, HomeActivity.class);
        startActivity(i);
    }

    /**
     * Compares the stored version name with the installed one and stores the installed one when
     * they differ, so a second call returns false. If the package lookup fails, it returns true
     * without storing anything.
     */
    public boolean isNewVersion() {

        String lastVersion = SettingsHelper.getString(this, "last_version", "");
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            if (lastVersion.equals(version))
                return false;
            else {
                SettingsHelper.setString(this, "last_version", version);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean getCopyFilesResult() {
        final SharedPreferences prefs = getSharedPreferences("copy_files", Context.MODE_PRIVATE);
        // Defaults to true, so an absent flag alone does not trigger the wait.
        return prefs.getBoolean("copy_files_result", true);
    }

    public void setCopyFilesResult(boolean result) {
        final SharedPreferences prefs = getSharedPreferences("copy_files", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("copy_files_result", result);
        editor.commit();
    }

    /**
     * True when the show_ads resource is false, and otherwise when the package name contains full.
     */
    public boolean IsAdsHidden() {
        boolean show = getResources().getBoolean(R.bool.show_ads);
        if (!show)
            return true;
        return isFullVersion();
    }

    protected boolean isFullVersion() {
        return getPackageName().contains("full");
    }

    public List<String> getProductIds() {
        final SharedPreferences prefs = getSharedPreferences("productIds", Context.MODE_PRIVATE);
        List<String> productIds = new ArrayList<String>();
        // Reads ProductIdsCount entries stored under productId0, productId1 and so on; a missing
        // entry is added as an empty string.
        int count = prefs.getInt("ProductIdsCount", 0);
        for (int i = 0; i < count; i++) {
            final String pid = prefs.getString("productId" + i, "");
            productIds.add(pid);
        }
        return productIds;
    }

    public boolean isFacebookPosted() {
        final SharedPreferences prefs = getSharedPreferences("facebook", Context.MODE_PRIVATE);
        // Defaults to false when nothing is stored.
        boolean posted = prefs.getBoolean("facebook_posted", false);
        Log.d("facebook", "facebook_posted = " + posted);
        return posted;
    }

    protected String getFlurryKey() {
        return getString(R.string.flurryApiKey);
    }
}
