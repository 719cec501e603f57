/*
 * Robolectric tests of the home screen: its buttons, sound toggle, storage permission flow,
 * consent flag, ad hiding and the rate offer. clicked performs a click and returns the next
 * started intent. Robolectric gives each test a fresh application and fresh preferences, so start
 * counts and flags begin empty in every test.
 */
package coloring.book.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.best.unicorn.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Holds the queue of started activities and the preferences that the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private HomeActivity startHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private Intent clicked(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void playOpensGallery() {
        assertEquals(GalleryActivity.class.getName(), clicked(startHome(), R.id.btnPlay).getComponent().getClassName());
    }

    @Test
    public void linksOpenRatePrivacyAndMoreApps() {
        HomeActivity home = startHome();
        // The rate and privacy buttons start intents whose data is the matching string resource.
        assertEquals(home.getString(R.string.rate_url), clicked(home, R.id.btnRate).getDataString());
        assertEquals(home.getString(R.string.privacy_policy_url), clicked(home, R.id.btnPrivacyPolicy).getDataString());
        ((ViewGroup) home.findViewById(R.id.moreAppsPanel)).getChildAt(0).performClick();
        Intent moreApps = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals(home.getResources().getStringArray(R.array.homescreen_app_links)[0], moreApps.getDataString());
    }

    @Test
    public void soundButtonFlipsSoundAndMusicAndItsIcon() {
        HomeActivity home = startHome();
        ImageView btnSound = home.findViewById(R.id.btnSound);
        // The icon starts as btn_volume, with sound on.
        assertEquals(R.drawable.btn_volume, shadowOf(btnSound.getDrawable()).getCreatedFromResId());
        btnSound.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sounds.boolean", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("music.boolean", true));
        assertEquals(R.drawable.btn_volume_mute, shadowOf(btnSound.getDrawable()).getCreatedFromResId());
        btnSound.performClick();
        // Read with default false, so a missing key would fail. The second press turns music back
        // on.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("music.boolean", false));
        assertEquals(R.drawable.btn_volume, shadowOf(btnSound.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void storagePermissionGrantedKeepsHomeAndRefusedClosesIt() {
        HomeActivity home = startHome();
        // At start, without the storage permission, the home screen asks for it with request code
        // 10.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // A granted answer keeps the activity open. The denied answer after it shows a toast and
        // finishes it.
        home.onRequestPermissionsResult(10, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(home.isFinishing());
        home.onRequestPermissionsResult(10, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Did not get the necessary authority", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is held, no request is made, as PermissionUtils.askPermission runs
        // its action at once in that case.
        assertNull(shadowOf(startHome()).getLastRequestedPermission());
    }

    @Test
    public void failedConsentLookupCountsAsEeaAndAPromoAppHidesAds() {
        HomeActivity home = startHome();
        // Read with default false, so true shows that startup stored true under consent_eea.
        assertTrue(app.getSharedPreferences("consent", Context.MODE_PRIVATE).getBoolean("consent_eea", false));
        assertFalse(home.IsAdsHidden());
        app.getSharedPreferences("promo_app", Context.MODE_PRIVATE).edit().putBoolean("promo_app_installed", true).commit();
        // IsAdsHidden flips from false to true on the promo flag alone, so here only that flag
        // decides.
        assertTrue(home.IsAdsHidden());
    }

    @Test
    public void rateOfferComesOnTheTenthStartAndEndsWhenAnswered() {
        // The first nine starts show no dialog.
        for (int i = 1; i < 10; i++)
            startHome();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        HomeActivity home = startHome();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(home.getString(R.string.rateTitle), shadowOf(rate).getTitle().toString());
        // The positive answer opens the store page for this package. The idle runs the posted
        // work.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        startHome();
        // An eleventh start adds no new dialog, so the shown count stays at 1.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
