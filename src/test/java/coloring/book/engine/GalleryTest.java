/*
 * Robolectric tests of the gallery: picture taps, page circles, page persistence, ad view
 * visibility and the sound button. The helpers are static so PaintTest can reuse them to reach the
 * paint screen as a real tap would. shownPage waits for the image loader by idling the main looper
 * and polling the first slot. tap returns the intent the click started, or null if it started
 * none.
 */
package coloring.book.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.best.unicorn.coloring.book.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The six image slots of one page, in order. A slot's index is the picture's position within
     * that page.
     */
    static final int[] SLOTS = {R.id.squareImageView1, R.id.squareImageView2, R.id.squareImageView3,
            R.id.squareImageView4, R.id.squareImageView5, R.id.squareImageView6};

    static GalleryActivity startGallery() {
        return Robolectric.buildActivity(GalleryActivity.class).setup().get();
    }

    /** The page the pager shows, once the image loader has filled its slots. */
    static View shownPage(GalleryActivity gallery) throws InterruptedException {
        RecyclerView pager = gallery.findViewById(R.id.picturesPager);
        // Runs the main-thread work posted in the next two seconds, such as pager layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View page = pager.getLayoutManager().findViewByPosition(((LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition());
        // Polls up to 100 times at 20 ms, about 2 s, while slot 0 still shows the loading
        // drawable. The page is returned either way.
        for (int i = 0; i < 100 && shadowOf(((SquareImageView) page.findViewById(SLOTS[0])).getDrawable()).getCreatedFromResId() == R.drawable.ic_load; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    static int circleOn(GalleryActivity gallery) {
        ViewGroup circles = gallery.findViewById(R.id.categoryCircles);
        // Returns the index of the last circle with the "on" background, or -1 if none has it.
        int on = -1;
        for (int i = 0; i < circles.getChildCount(); i++)
            if (shadowOf(circles.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.circle_select_on)
                on = i;
        return on;
    }

    static Intent tap(View page, int slot) {
        page.findViewById(SLOTS[slot]).performClick();
        // The result is null when the tap started nothing, which the empty-slot checks rely on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tapOnPictureOpensItsPaintScreenAndHomeButtonCloses() throws Exception {
        GalleryActivity gallery = startGallery();
        Intent paint = tap(shownPage(gallery), 1);
        assertEquals(GamePaintActivity.class.getName(), paint.getComponent().getClassName());
        // Slot 1 of the first page maps to "sd/b.png", so slots follow the assets in order.
        assertEquals("sd/b.png", paint.getStringExtra("assetPath"));
        gallery.gotoHome(null);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void everyPictureIsOnOnePageAndTheLastPageIsPartial() throws Exception {
        GalleryActivity gallery = startGallery();
        // Three circles, one per page, and the first is selected at start.
        assertEquals(3, ((ViewGroup) gallery.findViewById(R.id.categoryCircles)).getChildCount());
        assertEquals(0, circleOn(gallery));
        View page = shownPage(gallery);
        assertTrue(((SquareImageView) page.findViewById(SLOTS[5])).getDrawable() instanceof BitmapDrawable);
        assertEquals("sd/f.png", tap(page, 5).getStringExtra("assetPath"));

        // Going left from the first page wraps to the last page. That page holds only m and n, in
        // its first two slots.
        page.findViewById(R.id.btnLeft).performClick();
        page = shownPage(gallery);
        assertEquals(2, circleOn(gallery));
        assertEquals("sd/m.png", tap(page, 0).getStringExtra("assetPath"));
        assertEquals("sd/n.png", tap(page, 1).getStringExtra("assetPath"));
        for (int slot = 2; slot < 6; slot++) {
            // Empty slots show ic_empty and start no activity when tapped.
            assertEquals(R.drawable.ic_empty, shadowOf(((SquareImageView) page.findViewById(SLOTS[slot])).getDrawable()).getCreatedFromResId());
            assertNull(tap(page, slot));
        }
    }

    @Test
    public void turnedPageIsRestoredOnTheNextVisit() throws Exception {
        GalleryActivity gallery = startGallery();
        shownPage(gallery).findViewById(R.id.btnRight).performClick();
        shownPage(gallery);
        assertEquals(1, circleOn(gallery));
        // A fresh gallery opens on page 1, so the turned page is kept beyond the activity
        // instance.
        assertEquals(1, circleOn(startGallery()));
    }

    @Test
    public void adViewStaysForAnAdUnlessAdsAreHidden() {
        // Without hidden ads the view is INVISIBLE and keeps its space. With the promo flag it
        // becomes GONE.
        assertEquals(View.INVISIBLE, startGallery().findViewById(R.id.adView).getVisibility());
        // The flag is written before the second gallery is built, because the decision is made at
        // startup.
        RuntimeEnvironment.getApplication().getSharedPreferences("promo_app", Context.MODE_PRIVATE).edit().putBoolean("promo_app_installed", true).commit();
        GalleryActivity gallery = startGallery();
        assertTrue(gallery.IsAdsHidden());
        assertEquals(View.GONE, gallery.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void soundButtonFlipsSoundAndMusic() {
        GalleryActivity gallery = startGallery();
        gallery.findViewById(R.id.btnSound).performClick();
        // One press turns off both the sounds and the music preferences.
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(gallery).getBoolean("sounds.boolean", true));
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(gallery).getBoolean("music.boolean", true));
        assertEquals(R.drawable.btn_volume_mute, shadowOf(((android.widget.ImageView) gallery.findViewById(R.id.btnSound)).getDrawable()).getCreatedFromResId());
    }
}
