/*
 * Runs the home screen: it wires buttons for rating, opening the gallery, the privacy policy and a
 * sound toggle, builds a row of app-link images from resource arrays, and starts consent and
 * storage-permission requests on creation. Analytics sessions open in onStart and close in onStop.
 * onStart also asks the static MarketingHelper whether the rate dialog is due, and that dialog is
 * built in onCreateDialog. onResume loads a banner unless IsAdsHidden finds a reason to hide ads,
 * one of which is a promo app whose detection is cached in a private preferences file.
 */
package coloring.book.engine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import coloring.book.engine.util.Consent;
import coloring.book.engine.util.PermissionUtils;

import com.best.unicorn.coloring.book.R;
import com.flurry.android.FlurryAgent;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.smsbackupandroid.lib.ExceptionHandler;
import com.smsbackupandroid.lib.MarketingHelper;
import com.smsbackupandroid.lib.Utils;
import com.wisesharksoftware.ad.Banner;

public class HomeActivity extends Activity
{
	/** 
     * A list of possible Dialogs that can appear 
     */
    private final class Dialogs
    {
        /** Dialog where user can score the application in Android Market */
        private static final int RATE = 1;
    }

    public static final String REMOVE_ADS_PUCHASE_ID = "remove_ads";
	
	/**
	 * Static, so each new instance's onCreate replaces it, and rate and onCreateDialog read it
	 * through the class.
	 */
	private static MarketingHelper marketingHelper;
	/**
	 * Set true in onResume and false in onPause; being static, it can be read without a reference
	 * to this activity.
	 */
	public static boolean isActivityActive = false;
	
	private LayoutInflater inflater;
	/**
	 * Drawable ids resolved from resource names, indexed in parallel with links.
	 */
	private int[] images;
	/**
	 * Target URIs for the more-apps images; each image's click listener reads its entry through a
	 * captured position.
	 */
	public String[] links;
	private ImageButton btnPrivacyPolicy;
	private ImageView btnSound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_home);
		// Must exist before onStart calls rate, which does nothing while this is null.
		marketingHelper = new MarketingHelper(this);
		
		formMoreLinks();
		
		View btnRate = findViewById(R.id.btnRate);
		View btnPlay = findViewById(R.id.btnPlay);

		btnRate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Rate");

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getString(R.string.rate_url)));
				startActivity(intent);
			}
		});
		
		btnPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Play");

				Intent intent = new Intent(self(), GalleryActivity.class);
				HomeActivity.this.startActivity(intent);
			}
		});

		btnPrivacyPolicy = findViewById(R.id.btnPrivacyPolicy);
		btnPrivacyPolicy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Privacy Policy");
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url)));
				HomeActivity.this.startActivity(intent);
			}
		});

		btnSound = findViewById(R.id.btnSound);
		btnSound.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(self());

				// Both flags are flipped from their own stored values, each defaulting to true
				// when absent, so sound true and music false become sound false and music true.
				boolean isSoundOn = prefs.getBoolean("sounds.boolean", true);
				boolean isMusicOn = prefs.getBoolean("music.boolean", true);
				
				PreferenceManager.getDefaultSharedPreferences(self()).edit().putBoolean("sounds.boolean", !isSoundOn).commit();
				PreferenceManager.getDefaultSharedPreferences(self()).edit().putBoolean("music.boolean", !isMusicOn).commit();

				// The icon follows only the sound flag.
				updateSoundButton();
			}
		});

		// Sets the icon from the stored preference before any click.
		updateSoundButton();
		
		ConsentInformation consentInformation = ConsentInformation.getInstance(this);
		
		String adUnitId = getString(R.string.adUnitId);
		String[] publisherIds = new String[]{"pub-0000000000000000"};
		if (!adUnitId.equals("0000")) {
			// derive the publisher id from the ad unit id
			adUnitId = adUnitId.replace("ca-app-pub-", "pub-").split("/")[0];
			publisherIds = new String[]{adUnitId};
		}
		
		consentInformation.requestConsentInfoUpdate( publisherIds, new ConsentInfoUpdateListener()
		{
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus)
			{
				// Stores the reported status, then records in Consent whether the request location
				// is in the EEA or unknown.
				ConsentInformation.getInstance(HomeActivity.this).setConsentStatus(consentStatus);
				
				boolean isEeaOrUnknown = ConsentInformation.getInstance(HomeActivity.this).isRequestLocationInEeaOrUnknown();
				if (isEeaOrUnknown)
					Consent.setConsentEEA(HomeActivity.this, true);
				else
					Consent.setConsentEEA(HomeActivity.this, false);
			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription)
			{
				// A failed status request is recorded the same as an EEA location.
				Consent.setConsentEEA(HomeActivity.this, true);
			}
		} );
		
		// Request code 10 is matched again in onRequestPermissionsResult.
		PermissionUtils.askPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10, null);
	}
	
	public boolean IsAdsHidden()
	{
		boolean isAdsHidden = !getResources().getBoolean(R.bool.show_ads);

		// Conditions short-circuit left to right, so the promo-app lookup runs only when the
		// resource flag, the package-name check and the trial check all leave ads shown.
		return isAdsHidden || isFullVersion() || MarketingHelper.isTrialPeriod(this) || isPromoAppInstalled();
	}

	private void updateSoundButton() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);

		if (prefs.getBoolean("sounds.boolean", true)) {
			btnSound.setImageResource(R.drawable.btn_volume);
		} else {
			btnSound.setImageResource(R.drawable.btn_volume_mute);
		}
	}

	private boolean isFullVersion() {
		// Any package name containing "full" counts, for example one ending in ".full".
		return getPackageName().contains("full");
	}

	@Override
	public void onStart() {
		super.onStart();

		// track visit
		FlurryAgent.onStartSession(getApplicationContext(), getString(R.string.flurryApiKey));

		MarketingHelper.reportRetantion( this, null );
		
		// Runs after the analytics session starts, so the rate check happens on every start.
		rate();
	}
	
	@Override
	public void onResume()
	{
	    isActivityActive = true;
	    Utils.reportFlurryEvent("onResume", this.toString() );
	    
	    updateSoundButton();
	
	    // Checked on every resume, so a promo app installed while paused hides the banner on
	    // return.
	    if( !IsAdsHidden() )		
        {
	    	Banner.loadBanner(this, getString(R.string.adUnitIdInterstitial));
        }

		super.onResume();
	}
	
	@Override
	public void onPause()
	{
	    isActivityActive = false;
	    Utils.reportFlurryEvent("onPause", this.toString() );
	 
	    super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
				
		// track visit
		FlurryAgent.onEndSession(getApplicationContext());
	}
	
	/**
	 * check wheather it's a time to show dialog with rating offer
	 */
	private void rate() {
		try
		{
			if (marketingHelper != null) {
				// The helper updates its condition before showRate reads it.
				marketingHelper.updateRateCondition();
            	
				if (marketingHelper.showRate(10)) {
					// Android calls onCreateDialog the first time an id is shown and reuses that
					// dialog afterwards.
					showDialog(Dialogs.RATE);
				}
			} 
		} 
		catch (Throwable t) {        
        	t.printStackTrace();
        	new ExceptionHandler(t, "ShowRate");            
        }
	}    
	
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {

                case Dialogs.RATE: {
                	// The result is null when the helper is absent, and also for any id other than
                	// RATE.
                	dialog = 
                		(HomeActivity.marketingHelper != null) ? 
                	    HomeActivity.marketingHelper.createRateDialog(getString(R.string.rateTitle), getPackageName()) : 
                		null;
                    break;
                }
                
        }

        return dialog;
    }    
	
	/**
	 * Check if promo app is installed
	 */
	public boolean isPromoAppInstalled() {
		// check if we already checked that promo app is installed
		if (isPromoAppAlreadyChecked())
			return true;
		
		// Looked up by name, so a build without this string gets 0 and the method returns false.
		int promoAppResId = getResources().getIdentifier("promo_app_packagename", "string", getPackageName());
		if (promoAppResId == 0)
			return false;
		
		final String appName = getResources().getString(promoAppResId);
		
		if (appName == null || appName.equals(""))
			return false;
		
		// check if promo application installed
		PackageManager pm = getPackageManager();
		// A package counts as installed only when it has a launch intent.
		Intent launchIntent = pm.getLaunchIntentForPackage(appName);
		boolean installed = (launchIntent != null);
		
		// write data to preferences if found app is installed
		if (installed) {
	        SharedPreferences sp = getSharedPreferences("promo_app", Context.MODE_PRIVATE);
	        Editor prefsEditor = sp.edit();    
	        prefsEditor.putBoolean("promo_app_installed", true);
	         
	        prefsEditor.commit();
		}
		
		return installed;
	}
	
	public boolean isPromoAppAlreadyChecked() {
		// get data from preferences
        SharedPreferences sp = getSharedPreferences("promo_app", Context.MODE_PRIVATE);
		return sp.getBoolean("promo_app_installed", false);
	}
	
	private void formMoreLinks()
	{
		inflater = getLayoutInflater();
	    		
		String[] imageNames = getResources().getStringArray(R.array.homescreen_app_images);
		images = new int[imageNames.length];
		for (int i = 0; i < imageNames.length; i++) {
			int id = getResources().getIdentifier(imageNames[i], "drawable", getPackageName());
			// A name that matches no drawable leaves 0 here.
			images[i] = id;
		}

		links = getResources().getStringArray(R.array.homescreen_app_links);
		
		ViewGroup moreAppsView = findViewById(R.id.moreAppsPanel);
		
		// Loops over links, so images needs at least as many entries as links.
		for (int i = 0; i < links.length; i++) {
			final int position = i;
			// The panel is passed for layout parameters only; the view is attached below.
			View view = inflater.inflate(R.layout.item_more_apps_pager_image, moreAppsView, false);
			ImageView img = view.findViewById(R.id.image);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.reportFlurryEvent( "moreAppsClick", links[position] );
				
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(links[position]));

					startActivity(intent);					
				}
			});
			
			img.setImageResource(images[i]);
			// Inserting at index 0 puts each new item first, so the panel shows the links in
			// reverse array order.
			moreAppsView.addView(view, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The first argument is true only for request code 10; the Runnable, run when
		// PermissionUtils chooses, shows a toast and closes the activity.
		PermissionUtils.onRequestPermissionsResult(requestCode==10, grantResults, null, new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(HomeActivity.this, "Did not get the necessary authority", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/**
	 * Gives anonymous listeners the activity where a Context or Activity is needed.
	 */
	public Activity self()
	{
		return this;
	}
}
