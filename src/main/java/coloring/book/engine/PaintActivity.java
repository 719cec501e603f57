/*
 * Sets up the colouring screen: it loads the asset picture into PaintView, wires the palette, hue
 * picker and alpha picker to one colour path, and builds brush buttons and a width bar. All brush,
 * width and colour settings are written into PreviewView, which PaintView reads when each stroke
 * starts. setColor is the single funnel for colour, so the preview, palette and both pickers
 * always show the same value. The hue and alpha callbacks each build a new colour from the stored
 * one, so a hue change keeps the alpha and an alpha change keeps the RGB.
 */
package coloring.book.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.SeekBar;

import com.best.unicorn.coloring.book.R;
import com.smsbackupandroid.lib.MarketingHelper;

import java.io.IOException;

/**
 * The paint screen: the picture named by the extra "assetPath", and the brush, width and colour
 * controls, all showing the current brush and colour.
 */
public class PaintActivity extends Activity implements CircleColorView.OnColor, ColorPicker.OnColorChange, ColorPickerAlpha.OnColorChange
{
    protected PaintView paintView;
    private PreviewView previewView;
    private CircleColorView palette;
    private ColorPicker colorPicker;
    private ColorPickerAlpha colorPickerAlpha;
    /**
     * Index of the palette page now loaded. It changes only when a "colors_<page>" array exists,
     * so it stays within the pages that exist.
     */
    private int colorsPage = 0;
    /**
     * Last colour passed to setColor, as ARGB. onChangeHue and onChangeAlpha both derive their new
     * colour from it.
     */
    private int color;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint);

        paintView = findViewById(R.id.paintView);
        previewView = findViewById(R.id.previewView);
        // This must be wired before any touch, because PaintView.createStroke reads the brush from
        // previewView.
        paintView.setPreviewView(previewView);
        try
        {
            // If opening the asset throws IOException, it is only printed. The picture then stays
            // unset, and onDraw shows the paint on white with no picture over it.
            paintView.setPicture(BitmapFactory.decodeStream(getAssets().open(getIntent().getStringExtra("assetPath"))));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        palette = findViewById(R.id.palette);
        palette.loadColors(colorsPage);
        palette.setOnColor(this);
        colorPicker = findViewById(R.id.colorPicker);
        colorPicker.setOnColorChange(this);
        colorPickerAlpha = findViewById(R.id.colorPickerAlpha);
        colorPickerAlpha.setOnColorChange(this);
        // The starting colour goes through setColor, so every control starts in step. PaintTest
        // expects this colour from a first stroke.
        setColor(getResources().getColor(R.color.pencilColor));

        // One button a brush, from BRUSH_ERASE on.
        String[] brushNames = getResources().getStringArray(R.array.brush_names);
        ViewGroup brushes = findViewById(R.id.brushes);
        for (int i = 0; i < brushNames.length; i++)
        {
            // Brush ids are consecutive, so button i maps to brush BRUSH_ERASE + i. PaintTest's
            // chooseBrush relies on the inverse of this mapping.
            final int brush = PreviewView.BRUSH_ERASE + i;
            Button button = new Button(this);
            button.setText(brushNames[i]);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    previewView.setBrush(brush);
                }
            });
            brushes.addView(button);
        }

        final float density = getResources().getDisplayMetrics().density;
        ((SeekBar) findViewById(R.id.widthBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Progress is scaled by density, and Math.max keeps the width at least one unit.
                // For example, progress 0 or 1 on density 2 gives 2 px, and progress 8 gives 16
                // px.
                previewView.setStrokeWidth(Math.max(progress, 1) * density);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
        });

        // The congratulation stays hidden until a finished picture fades it in.
        AlphaAnimation hidden = new AlphaAnimation(0f, 0f);
        // An alpha animation from 0 to 0 with fillAfter keeps both images transparent after it
        // ends. Without fillAfter they would reappear.
        hidden.setFillAfter(true);
        findViewById(R.id.ivCongratulations).startAnimation(hidden);
        findViewById(R.id.ivShadow).startAnimation(hidden);
    }

    /**
     * Pushes one colour to every control. The alpha picker gets both the full colour and its alpha
     * channel separately.
     */
    private void setColor(int color)
    {
        this.color = color;
        previewView.setColor(color);
        palette.setPalletteColor(color, false);
        colorPicker.setColor(color);
        colorPickerAlpha.setColor(color);
        colorPickerAlpha.setColorAlpha(Color.alpha(color));
    }

    @Override
    public void onColorChoosed(int color, boolean isGlitter)
    {
        setColor(color);
    }

    @Override
    public void onPageRight()
    {
        turnColorsPage(colorsPage + 1);
    }

    @Override
    public void onPageLeft()
    {
        turnColorsPage(colorsPage - 1);
    }

    private void turnColorsPage(int page)
    {
        // getIdentifier returns 0 when no array has that name. Pages below 0 or past the last are
        // therefore ignored, and colorsPage stays as it was. For example, from page 1 with only
        // colors_0 and colors_1, the right arrow asks for colors_2 and nothing happens.
        if (getResources().getIdentifier("colors_" + page, "array", getPackageName()) != 0)
        {
            colorsPage = page;
            palette.loadColors(page);
            // Marks the current colour again on the newly loaded page.
            palette.setPalletteColor(color, false);
        }
    }

    @Override
    public void onChangeHue(float hue)
    {
        // The hue is used at full saturation and value, and the current alpha is kept. For
        // example, hue 180 gives cyan with the same alpha as before.
        setColor(Color.HSVToColor(Color.alpha(color), new float[]{hue, 1, 1}));
    }

    @Override
    public void onChangeAlpha(float alpha)
    {
        // The float alpha is truncated to int, so 127.9 becomes 127. Red, green and blue are kept.
        setColor(Color.argb((int) alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public boolean IsAdsHidden()
    {
        // Decided as on Home and Gallery, which keep a found promo app in "promo_app".
        return !getResources().getBoolean(R.bool.show_ads) || getPackageName().contains("full")
                || MarketingHelper.isTrialPeriod(this)
                || getSharedPreferences("promo_app", Context.MODE_PRIVATE).getBoolean("promo_app_installed", false);
    }

    public Activity self()
    {
        // Returns this activity. Inside an anonymous class, `this` would name the inner object
        // instead.
        return this;
    }
}
