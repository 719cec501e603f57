/*
 * Shows the PNG pictures found under the assets folder "sd" as pages of six thumbnails in a
 * horizontal, snapping RecyclerView that seems endless, and opens the painting screen for the
 * picture tapped. onCreate builds the URL list and the page indicator circles first, then restores
 * the saved pager position, because the page count taken from that list drives the modulo wrapping
 * in both the adapter and the indicator. Every page change goes through saveCurrPosition and
 * pageSelected, which store the position in the "gallery" preferences and light the matching
 * circle. The lifecycle callbacks also flip the shared sound flags, show or hide ads, and may
 * offer a rate dialog.
 */
package coloring.book.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.best.unicorn.coloring.book.R;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.smsbackupandroid.lib.ExceptionHandler;
import com.smsbackupandroid.lib.MarketingHelper;
import com.smsbackupandroid.lib.Utils;
import com.wisesharksoftware.ad.Banner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity
{
	/**
	 * Makes each fling settle on exactly one full-width page; the same instance is also handed to
	 * RecyclerViewPageChangeListenerHelper below.
	 */
	private SnapHelper snapHelper = new PagerSnapHelper();

	private RecyclerView picturesPager;
	private ViewGroup categoryCircles;
	private ImageLoader imageLoader;
    private DisplayImageOptions optionsPictures;

    public List<String> imagePicturesUrls;

    //number of pictures shown on one page of the pager
    private int picturesOnPageCount = 6;

    /**
     * Ids passed to showDialog and matched again in onCreateDialog.
     */
    private final static class Dialogs
    {
        private static final int RATE = 1;
    }

    /**
     * Static, so each new instance replaces it; rate and onCreateDialog both read it.
     */
    private static MarketingHelper marketingHelper;
    public static final String REMOVE_ADS_PUCHASE_ID = "remove_ads";
    private PicturesPagerAdapter picturesPagerAdapter;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_gallery);
      marketingHelper = new MarketingHelper(this);

      // The loader singleton is initialised here, before getInstance is used to display anything.
      initImageLoader(getApplicationContext());
      imageLoader = ImageLoader.getInstance();

      categoryCircles = findViewById(R.id.categoryCircles);
      picturesPagerAdapter = new PicturesPagerAdapter(this);
      picturesPager = findViewById(R.id.picturesPager);
      // Horizontal and not reversed, so each adapter item, one whole page, sits to the right of
      // the previous one.
      picturesPager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
      snapHelper.attachToRecyclerView(picturesPager);
      picturesPager.setAdapter(picturesPagerAdapter);
      // Each page the snap settles on is stored and its indicator circle lit.
      RecyclerViewPageChangeListenerHelper.OnPageChangeListener pageChangeListener = new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
          @Override
          public void onPageSelected(int pos) {
              saveCurrPosition(pos);
              pageSelected(pos);
          }

          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

          }

          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

          }
      };
      RecyclerViewPageChangeListenerHelper recyclerViewPageChangeListenerHelper =
              new RecyclerViewPageChangeListenerHelper(snapHelper,
                      pageChangeListener);
      picturesPager.setOnScrollListener(recyclerViewPageChangeListenerHelper);

      // Must run before goToPage: loadCurrPosition and pageSelected divide by the page count from
      // this list, and the circles it builds are the ones pageSelected colours.
      formImageUrls();

      // A sample size of 4 decodes at a quarter of the width and height, one sixteenth of the
      // pixels.
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = 4;


      // Placeholders cover loading, empty URI and failure; RGB_565 uses 2 bytes per pixel instead
      // of 4, which keeps many thumbnails in the memory cache.
      optionsPictures = new DisplayImageOptions.Builder()
              .showImageForEmptyUri(R.drawable.ic_empty)
              .showImageOnFail(R.drawable.ic_error)
              .decodingOptions(options)
              .cacheInMemory(true)
              .showImageOnLoading(R.drawable.ic_load)
              .resetViewBeforeLoading(true)
              .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
              .bitmapConfig(Bitmap.Config.RGB_565)
              .considerExifParams(true)
              .build();


    // On first launch this is the default middle position; isIndexLoaded turns true inside
    // loadCurrPosition, so goToPage then writes the position back.
    goToPage(loadCurrPosition());



      btnSound = findViewById(R.id.btnSound);
      btnSound.setOnClickListener(new View.OnClickListener()
      {
          @Override
          public void onClick(View v)
          {
              // Each flag is flipped from its own current value, while the icon follows only
              // sounds.boolean.
              SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(self());
              boolean isSound = prefs.getBoolean("sounds.boolean", true);
              boolean isMusic = prefs.getBoolean("music.boolean", true);
              PreferenceManager.getDefaultSharedPreferences(self()).edit().putBoolean("sounds.boolean", !isSound).commit();
              PreferenceManager.getDefaultSharedPreferences(self()).edit().putBoolean("music.boolean", !isMusic).commit();

              updateSoundButton();
          }
      });
      updateSoundButton();

        // The same check runs again in onStart and onResume, which hide the ad view or load an ad.
        if(!IsAdsHidden())
        {
            Banner.show(this);
        }

    }

    private ImageView btnSound;
    /**
     * A missing sounds.boolean reads as true, so a fresh install shows the unmuted icon.
     */
    private void updateSoundButton()
    {
        if (PreferenceManager.getDefaultSharedPreferences(self()).getBoolean("sounds.boolean", true))
        {
            btnSound.setImageResource(R.drawable.btn_volume);
        }
        else
        {
            btnSound.setImageResource(R.drawable.btn_volume_mute);
        }
    }

    /**
     * Each item is a whole page of six square slots plus left and right arrows; with
     * Integer.MAX_VALUE items the pager has no reachable end in practice.
     */
    class PicturesPagerAdapter extends RecyclerView.Adapter<PicturesPagerAdapter.MyViewHolder>
  {
      public class MyViewHolder extends RecyclerView.ViewHolder
        {
            /**
             * The six ids below fill slots 0 to 5, so this array size and picturesOnPageCount must
             * stay six together.
             */
            final SquareImageView[] squareImageViews = new SquareImageView[picturesOnPageCount];
            final View btnLeft, btnRight;
            public MyViewHolder(View view)
            {
                super(view);
                squareImageViews[0] = view.findViewById(R.id.squareImageView1);
                squareImageViews[1] = view.findViewById(R.id.squareImageView2);
                squareImageViews[2] = view.findViewById(R.id.squareImageView3);
                squareImageViews[3] = view.findViewById(R.id.squareImageView4);
                squareImageViews[4] = view.findViewById(R.id.squareImageView5);
                squareImageViews[5] = view.findViewById(R.id.squareImageView6);
                btnLeft = view.findViewById(R.id.btnLeft);
                btnRight = view.findViewById(R.id.btnRight);
            }
        }
        private LayoutInflater inflater;
        public PicturesPagerAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }
      @Override
      @NonNull
      public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
      {
          // Inflated against the parent for its layout params but not attached, since RecyclerView
          // attaches the view itself.
          View view = inflater.inflate(R.layout.gallery_pictures, parent, false);
          return new MyViewHolder(view);
      }

      @Override
      public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
      {
          // The adapter reports Integer.MAX_VALUE items, so positions wrap onto real pages by
          // modulo.
          int pageNum = position % getPageCount() ;
          // Example: with 14 pictures there are 3 pages, and position 1000 gives 1000 % 3 = 1, so
          // the slots show entries 6 to 11.
          for(int j=0;j<picturesOnPageCount;j++)
          {
              // Example: page 2, slot 3 gives index 2 * 6 + 3 = 15.
              final int index = pageNum * picturesOnPageCount + j;

              // A slot past the end of the list shows the empty image and opens nothing, so a
              // recycled holder keeps nothing of another page.
              if (imagePicturesUrls.size() > index)
              {
                  imageLoader.displayImage(imagePicturesUrls.get(index), holder.squareImageViews[j], optionsPictures, null);

                  holder.squareImageViews[j].setOnClickListener(new View.OnClickListener()
                  {
                      @Override
                      public void onClick(View v)
                      {
                          // The size is checked again at tap time, against the list as it stands
                          // then.
                          if (imagePicturesUrls.size() > index)
                          {
                              Utils.reportFlurryEvent("choosePicture", imagePicturesUrls.get(index).replace("assets://sd/", ""));
                              // Passes "sd/x.png", a path relative to the assets root, on to
                              // GamePaintActivity.
                              startNextActivity(imagePicturesUrls.get(index).replace("assets://", ""));
                          }
                      }
                  });
              }
              else
              {
                  // A null URI makes the loader show the ic_empty placeholder set by
                  // showImageForEmptyUri.
                  imageLoader.displayImage(null, holder.squareImageViews[j], optionsPictures, null);
                  holder.squareImageViews[j].setOnClickListener(null);
              }
          }

          holder.btnLeft.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // After snapping, the first visible position is the current page, so one less is
                  // the previous page; starting near Integer.MAX_VALUE / 2 leaves ample room to
                  // the left.
                  picturesPager.smoothScrollToPosition(((LinearLayoutManager)picturesPager.getLayoutManager()).findFirstVisibleItemPosition() - 1);
              }
          });
          holder.btnRight.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // One more than the current page scrolls to the next page, wrapping back to page
                  // 0 after the last.
                  picturesPager.smoothScrollToPosition(((LinearLayoutManager)picturesPager.getLayoutManager()).findFirstVisibleItemPosition() + 1);
              }
          });

      }

      @Override
      public int getItemCount() {return Integer.MAX_VALUE;}
  }

    // A started page counts too, so the last page may hold fewer pictures.
    private int getPageCount()
    {
        // Example: 13 pictures give (13 + 5) / 6 = 3 pages, the last holding one picture; an empty
        // list gives 0.
        return (imagePicturesUrls.size() + picturesOnPageCount - 1) / picturesOnPageCount;
    }

    /**
     * Writes only once loadCurrPosition has run, so page events fired during setup cannot
     * overwrite the stored position before it is read.
     */
    private void saveCurrPosition(int pos)
    {
        if(isIndexLoaded)
        {
            SharedPreferences prefs = this.getSharedPreferences("gallery", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("curr_index", pos);
            editor.commit();
        }
    }
    private boolean isIndexLoaded = false;
    private int loadCurrPosition()
    {
        SharedPreferences prefs = this.getSharedPreferences("gallery", Context.MODE_PRIVATE);
        // default position in the middle of the endless pager, aligned to the first page
        int defBase = Integer.MAX_VALUE / 2;
        while ((defBase % getPageCount() != 0)) defBase++;
        // Example: with 4 pages, 1073741823 % 4 = 3, so defBase becomes 1073741824, which maps to
        // page 0; a stored value wins over this default.
        int pos = prefs.getInt("curr_index", defBase);
        // From here on, saveCurrPosition is allowed to write.
        isIndexLoaded = true;
        return pos;
    }

    /**
     * Lights the circle at position % pageCount and dims the rest; formImageUrls builds one circle
     * per page, so the indexes match.
     */
    private void pageSelected(int position)
    {
        int pageNum = position % getPageCount() ;
        // With no circles there is nothing to colour.
        if(categoryCircles.getChildCount() != 0)
        {
            for (int i = 0; i < categoryCircles.getChildCount(); i++)
            {
                if (i != pageNum)
                {
                    categoryCircles.getChildAt(i).setBackgroundResource(R.drawable.circle_select_off);
                }
                else
                {
                    categoryCircles.getChildAt(i).setBackgroundResource(R.drawable.circle_select_on);
                }
            }
        }
    }

    /**
     * Stores the position, jumps without animation, lights the circle, then rebinds the visible
     * pages against the current list.
     */
    public void goToPage(int pos)
    {
        saveCurrPosition(pos);
        picturesPager.getLayoutManager().scrollToPosition(pos);
        pageSelected(pos);
        if(picturesPagerAdapter != null)
            picturesPagerAdapter.notifyDataSetChanged();
    }




  /**
   * The View parameter matches the signature Android requires of an XML onClick handler.
   */
  public void gotoHome(View view)
  {
      FlurryAgent.logEvent("goHome from gallery");
      finish();
  }

    /**
     * Lowers loader thread priority, keeps one size per image in the memory cache, names
     * disk-cache files by MD5 and serves the newest requests first (LIFO), so pages just scrolled
     * to load before those already left.
     */
    public static void initImageLoader(Context context)
    {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).writeDebugLogs().tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * A package name containing "full" counts as the full version.
     */
    private boolean isFullVersion()
    {
        return getPackageName().contains("full");
    }

    /**
     * Starts the analytics session that onStop ends, hides ads if they are off, then may offer the
     * rate dialog.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        FlurryAgent.onStartSession(this.getApplicationContext(), this.getString(R.string.flurryApiKey));
        MarketingHelper.reportRetantion(this, null);

        if (IsAdsHidden())
            hideAds();
        rate();
    }

    /**
     * The sound icon is refreshed here because another screen may have changed the flags;
     * super.onResume is called only after the ad setup.
     */
    @Override
    public void onResume()
    {
        Utils.reportFlurryEvent("onResume", this.toString());
        FlurryAgent.logEvent("Select Screen");
        updateSoundButton();
        if (!IsAdsHidden())
        {
            final AdView adView = getAdView();
            AdRequest adRequest = Banner.getAdRequest(this);
            // The banner view becomes visible only once an ad has actually loaded.
            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    if(adView != null)
                    {
                        adView.setVisibility(View.VISIBLE);
                    }
                }
            });
            adView.loadAd(adRequest);
            // Also loads an interstitial with its own ad unit id.
            Banner.loadBanner(this, getString(R.string.adUnitIdInterstitial));
        }
        super.onResume();
    }

    @Override
    public void onPause()
    {
        Utils.reportFlurryEvent("onPause", this.toString());
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this.getApplicationContext());
    }
    private AdView getAdView()
    {
        return findViewById(R.id.adView);
    }

    private void hideAds()
    {
        FlurryAgent.logEvent("Hide Ads");
        final AdView adView = getAdView();
        if (adView != null)
            adView.setVisibility(View.GONE);
    }

    /**
     * The show_ads resource set to false hides ads regardless; otherwise they are hidden for the
     * full version, during the trial period, or once the promo app is found.
     */
    public boolean IsAdsHidden()
    {
        if(getResources().getBoolean(R.bool.show_ads) == false){
            return true;
        }
        return isFullVersion() || MarketingHelper.isTrialPeriod(this) || isPromoAppInstalled();
    }

    /**
     * Any Throwable is caught, printed and handed to ExceptionHandler under "ShowRate", so rating
     * problems cannot break onStart.
     */
    private void rate()
    {
        try
        {
            if (marketingHelper != null)
            {
                marketingHelper.updateRateCondition();
                // Shows the rate dialog only when marketingHelper allows it for the value 10.
                if (marketingHelper.showRate(10))
                    showDialog(Dialogs.RATE);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            new ExceptionHandler(e, "ShowRate");
        }
    }

    /**
     * Returns null for unknown ids, or when no marketingHelper exists yet.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case Dialogs.RATE:
                return marketingHelper != null ? marketingHelper.createRateDialog(getString(R.string.rateTitle), getPackageName()) : null;
        }
        return null;
    }

    /**
     * Once the promo app has been seen, true is stored in the "promo_app" preferences and returned
     * from then on, even if the app is later removed.
     */
    public boolean isPromoAppInstalled()
    {
        if (isPromoAppAlreadyChecked())
            return true;
        // Looked up by name, so when the resource "promo_app_packagename" does not exist the id is
        // 0 and the answer is false.
        int resID = getResources().getIdentifier("promo_app_packagename", "string", getPackageName());
        if (resID == 0)
            return false;
        String packageName = getResources().getString(resID);
        if (packageName == null || packageName.equals(""))
            return false;
        PackageManager packageManager = getPackageManager();
        // getLaunchIntentForPackage returns null when no launchable app with that package is
        // installed.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        boolean installed = intent != null;
        if(installed)
        {
            SharedPreferences prefs = this.getSharedPreferences("promo_app", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("promo_app_installed", true);
            editor.commit();
        }
        return installed;
    }

    public boolean isPromoAppAlreadyChecked()
    {
        SharedPreferences prefs = this.getSharedPreferences("promo_app", Context.MODE_PRIVATE);
        return prefs.getBoolean("promo_app_installed", false);
    }

    /**
     * Keeps only names ending in ".png", in the order AssetManager.list returns them; on an
     * IOException the error is printed and the list keeps what was added so far.
     */
    private void formImageUrls()
    {
        try
        {
            imagePicturesUrls = new ArrayList<String>();

            AssetManager assetManager = getAssets();
            String[] arrayPictures = assetManager.list("sd");
            for (int i = 0; i < arrayPictures.length; i++)
            {
                if(arrayPictures[i].endsWith(".png"))
                    imagePicturesUrls.add("assets://" + "sd" + "/" + arrayPictures[i]);
            }

            // One indicator circle per page, built only once, so calling this again does not
            // duplicate them.
            if(categoryCircles.getChildCount() == 0)
            {
                // One LayoutParams object is shared by every circle; setMargins takes pixels, so
                // each circle gets 4 px on each side.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = 4;
                param.setMargins(margin, margin, margin, margin);
                // One circle per page: 13 pictures give 3 circles, all dimmed until pageSelected
                // lights one.
                for (int i = 0; i < getPageCount(); i++) {
                    ImageView iv = new ImageView(this);
                    iv.setLayoutParams(param);

                    iv.setBackgroundResource(R.drawable.circle_select_off);

                    categoryCircles.addView(iv);
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        // Rebinds the pages so they use the list just built.
        if(picturesPagerAdapter != null)
            picturesPagerAdapter.notifyDataSetChanged();
    }


    /**
     * GamePaintActivity receives the asset path under the extra "assetPath".
     */
    private void startNextActivity(String assetPath)
    {
        Intent i = new Intent(self(), GamePaintActivity.class);
        i.putExtra("assetPath", assetPath);
        startActivity(i);
    }

    /**
     * Gives inner listener classes the activity, since inside them this is the listener.
     */
    public Activity self()
    {
        return this;
    }


}
