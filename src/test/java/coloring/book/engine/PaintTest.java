/*
 * Robolectric tests in native graphics mode that drive the paint screen with synthetic touches and
 * check rendered pixels. startPaint reaches the screen through GalleryTest's helpers, so the
 * intent matches a tap on the first picture. stroke drags horizontally across the paint view's
 * parent, so any overlay handles the touch first. The tests cover layering and erasing, every
 * brush, colour propagation, palette paging limits, the congratulation and game, and the sound
 * button.
 */
package coloring.book.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.best.unicorn.coloring.book.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintTest {
    /**
     * Set by startPaint. view() reads from it, so every test calls startPaint first.
     */
    private GamePaintActivity paint;

    /** Opens the paint screen as a tap on the gallery's first picture does. */
    private GamePaintActivity startPaint() throws Exception {
        Intent intent = GalleryTest.tap(GalleryTest.shownPage(GalleryTest.startGallery()), 0);
        paint = Robolectric.buildActivity(GamePaintActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return paint;
    }

    private <T extends View> T view(int id) {
        return paint.findViewById(id);
    }

    private static int pixel(View view, int x, int y) {
        // Each call redraws the whole view into a new bitmap, so the pixel includes the
        // background, the paint and the picture.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger stroke across the paint view's frame, so whatever lies over the painting sees it first. */
    private void stroke(float y) {
        View frame = (View) view(R.id.paintView).getParent();
        // Down at x=0, ten moves at tenths of the width, then up 10 px past the right edge. For
        // example, a width of 1000 gives moves at 100, 200 and so on up to 1000. Each step is far
        // above TOUCH_TOLERANCE, so every move adds a curve.
        touch(frame, MotionEvent.ACTION_DOWN, 0, y);
        for (int i = 1; i <= 10; i++)
            touch(frame, MotionEvent.ACTION_MOVE, frame.getWidth() * i / 10f, y);
        touch(frame, MotionEvent.ACTION_UP, frame.getWidth() + 10, y);
    }

    private void chooseBrush(int brush) {
        ((ViewGroup) view(R.id.brushes)).getChildAt(brush - PreviewView.BRUSH_ERASE).performClick();
    }

    @Test
    public void strokePaintsUnderThePictureAndEraserClearsOnlyPaint() throws Exception {
        startPaint();
        PaintView paintView = view(R.id.paintView);
        int w = paintView.getWidth(), h = paintView.getHeight();
        Bitmap picture = BitmapFactory.decodeStream(paint.getAssets().open("sd/a.png"));
        // The picture's pixel at (150,150) is what shows at the view centre. x=20 at mid height
        // lies outside the picture and shows white.
        assertEquals(picture.getPixel(150, 150), pixel(paintView, w / 2, h / 2));
        assertEquals(Color.WHITE, pixel(paintView, 20, h / 2));

        stroke(h / 2);
        // Paint shows at x=20, while the centre still shows the picture drawn over the paint.
        assertEquals(paint.getResources().getColor(R.color.pencilColor), pixel(paintView, 20, h / 2));
        assertEquals(picture.getPixel(150, 150), pixel(paintView, w / 2, h / 2));

        chooseBrush(PreviewView.BRUSH_ERASE);
        stroke(h / 2);
        // The eraser brings back white at x=20 and leaves the picture untouched.
        assertEquals(Color.WHITE, pixel(paintView, 20, h / 2));
        assertEquals(picture.getPixel(150, 150), pixel(paintView, w / 2, h / 2));
    }

    @Test
    public void everyBrushPaintsAndTheWideEraserClearsItAll() throws Exception {
        startPaint();
        PaintView paintView = view(R.id.paintView);
        SeekBar width = view(R.id.widthBar);
        // Snapshot taken before any stroke, for comparison.
        Bitmap clean = Bitmap.createBitmap(paintView.getWidth(), paintView.getHeight(), Bitmap.Config.ARGB_8888);
        paintView.draw(new Canvas(clean));
        for (int brush = PreviewView.BRUSH_NORMAL; brush <= PreviewView.BRUSH_CIRCLE; brush++) {
            chooseBrush(brush);
            width.setProgress(8);
            stroke(paintView.getHeight() / 2);
            Bitmap painted = Bitmap.createBitmap(clean.getWidth(), clean.getHeight(), Bitmap.Config.ARGB_8888);
            paintView.draw(new Canvas(painted));
            assertFalse("brush " + brush, painted.sameAs(clean));

            chooseBrush(PreviewView.BRUSH_ERASE);
            // Strokes every 40 px, from the top to 40 px below the bottom, so the wide eraser
            // bands overlap and cover every row.
            width.setProgress(50);
            for (int y = 0; y < paintView.getHeight() + 40; y += 40)
                stroke(y);
            paintView.draw(new Canvas(painted));
            // sameAs against the clean snapshot shows the eraser left no trace of the brush.
            assertTrue("brush " + brush, painted.sameAs(clean));
        }
    }

    private int paletteColor(int page, int index) {
        // Only pages 0 and 1 are read.
        TypedArray colors = paint.getResources().obtainTypedArray(page == 0 ? R.array.colors_0 : R.array.colors_1);
        int color = colors.getColor(index, 0);
        colors.recycle();
        return color;
    }

    private static float hue(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[0];
    }

    @Test
    public void chosenColoursReachEveryControlAndTheNextStroke() throws Exception {
        startPaint();
        CircleColorView palette = view(R.id.palette);
        ColorPicker huePicker = view(R.id.colorPicker);
        ColorPickerAlpha alphaPicker = view(R.id.colorPickerAlpha);
        PaintView paintView = view(R.id.paintView);
        // size is a tenth of the palette's width. For a width of 1000, size is 100, x = 200 + 150
        // = 350, and y = 1300/15/2 + (int) 36.67 = 43 + 36 = 79 in integer arithmetic. The asserts
        // show this point takes the colour of entry 1.
        int size = palette.getWidth() / 10, x = size * 2 + size * 3 / 2, y = size * 13 / 15 / 2 + (int) (5.5 * size / 15);

        // The palette picks a colour on ACTION_UP.
        touch(palette, MotionEvent.ACTION_UP, x, y);
        int chosen = paletteColor(0, 1);
        // Once chosen, the entry shows white at this point.
        assertEquals(Color.WHITE, pixel(palette, x, y));
        assertEquals(hue(chosen), hue(pixel(alphaPicker, alphaPicker.getWidth() / 2, 10)), 2);
        // The hue picker shows black at (1 - hue/360) of its height. For example, hue 90 on a 400
        // px picker is at y = 300.
        assertEquals(Color.BLACK, pixel(huePicker, huePicker.getWidth() / 2, (int) ((1 - hue(chosen) / 360) * huePicker.getHeight())));
        stroke(paintView.getHeight() / 2);
        assertEquals(chosen, pixel(paintView, 20, paintView.getHeight() / 2));

        // By the same mapping, mid height is hue 180, which is cyan.
        touch(huePicker, MotionEvent.ACTION_DOWN, 0, huePicker.getHeight() / 2);
        int cyan = Color.CYAN;
        // After the hue change, the point shows the entry's own colour instead of white.
        assertEquals(paletteColor(0, 1), pixel(palette, x, y));
        assertEquals(hue(cyan), hue(pixel(alphaPicker, alphaPicker.getWidth() / 2, 10)), 2);
        // Mid height on the alpha picker sets about half alpha, which the next stroke uses.
        touch(alphaPicker, MotionEvent.ACTION_DOWN, 0, alphaPicker.getHeight() / 2);
        stroke(paintView.getHeight() / 4);
        int half = pixel(paintView, 20, paintView.getHeight() / 4);
        // Half-alpha cyan over white: red is about 0/2 + 128, while green and blue stay 255.
        assertEquals(Color.red(cyan) / 2 + 128, Color.red(half), 2);
        assertEquals(255, Color.green(half), 2);
        assertEquals(255, Color.blue(half), 2);
    }

    @Test
    public void paletteArrowsStayWithinItsPages() throws Exception {
        startPaint();
        CircleColorView palette = view(R.id.palette);
        int size = palette.getWidth() / 10, x = size * 2 + size * 3 / 2, y = size * 13 / 15 / 2 + (int) (5.5 * size / 15);
        // The left tenth turns left, but colors_-1 does not exist, so page 0 stays.
        touch(palette, MotionEvent.ACTION_UP, size / 2, palette.getHeight() / 2);
        assertEquals(paletteColor(0, 1), pixel(palette, x, y));
        // The right tenth turns to page 1. The second right turn finds no colors_2, so page 1
        // stays.
        touch(palette, MotionEvent.ACTION_UP, size * 9 + size / 2, palette.getHeight() / 2);
        assertEquals(paletteColor(1, 1), pixel(palette, x, y));
        touch(palette, MotionEvent.ACTION_UP, size * 9 + size / 2, palette.getHeight() / 2);
        assertEquals(paletteColor(1, 1), pixel(palette, x, y));
    }

    @Test
    public void halfPaintedPictureCongratulatesAndRunsTheGameUntilItStops() throws Exception {
        startPaint();
        PaintView paintView = view(R.id.paintView);
        View gameView = view(R.id.gameView);
        ((SeekBar) view(R.id.widthBar)).setProgress(50);
        // Bands 50 px high from the top: the game starts with the band that paints half the view.
        for (int band = 1; 50 * (band - 1) < paintView.getHeight(); band++) {
            stroke(50 * band - 25);
            // The game shows once the bands cover half the height. For example, on an 800 px view
            // it shows at band 8, since 100 * 8 >= 800.
            assertEquals(100 * band >= paintView.getHeight() ? View.VISIBLE : View.INVISIBLE, gameView.getVisibility());
        }
        // Both congratulation views now run 800 ms animations, replacing the hidden one set in
        // onCreate.
        assertEquals(800, view(R.id.ivCongratulations).getAnimation().getDuration());
        assertEquals(800, view(R.id.ivShadow).getAnimation().getDuration());

        // Past the congratulation; then ten markers take the whole pool and go after about 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        for (int i = 0; i < 10; i++)
            touch(gameView, MotionEvent.ACTION_DOWN, 50, 50);
        long tapped = SystemClock.uptimeMillis();
        assertEquals(0xFFFF6F00, pixel(gameView, 50, 50));
        // Polls in 10 ms steps, up to 1 s, until the marker pixel is transparent.
        for (int i = 0; i < 100 && pixel(gameView, 50, 50) != 0; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        long shown = SystemClock.uptimeMillis() - tapped;
        // The marker must last between 200 and 300 ms.
        assertTrue(shown + " ms", shown > 200 && shown < 300);
        // Once markers are gone, a new tap draws a marker again.
        touch(gameView, MotionEvent.ACTION_DOWN, 100, 50);
        assertEquals(0xFFFF6F00, pixel(gameView, 100, 50));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After ten more seconds the game has ended and its view is GONE.
        assertEquals(View.GONE, gameView.getVisibility());
    }

    @Test
    public void soundButtonTogglesSoundAndMusicAndItsIcon() throws Exception {
        startPaint();
        ImageView btnSound = view(R.id.btnSound);
        // The paint screen uses the btn_sound icons, while the home screen uses btn_volume.
        assertEquals(R.drawable.btn_sound, shadowOf(btnSound.getDrawable()).getCreatedFromResId());
        btnSound.performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(paint).getBoolean("sounds.boolean", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(paint).getBoolean("music.boolean", true));
        assertEquals(R.drawable.btn_sound_mute, shadowOf(btnSound.getDrawable()).getCreatedFromResId());
    }
}
