/*
 * Vertical hue strip: paints a repeating gradient through seven fixed colours from top to bottom
 * and draws a handle drawable at the chosen height. A touch turns y into a fraction of the height,
 * interpolates the colour there, converts it to HSV and reports the hue to OnColorChange. setColor
 * goes the other way and turns a colour's hue into a handle position. position holds the handle as
 * a fraction of the height, and -1 places it at the bottom edge.
 */
package coloring.book.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.best.unicorn.coloring.book.R;

public class ColorPicker extends View {

    private int color = Color.RED;
    private int [] mColors;
    private Paint mPaint, mHandlePaint;
    private Drawable mHandle;
    private float position = -1, hue = 1.0f;
    private OnColorChange onColorChange;

    public interface OnColorChange {
        public void onChangeHue(float hue);
    }

    public void setOnColorChange(OnColorChange onColorChange) {
        this.onColorChange = onColorChange;
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColor(context);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColor(context);
    }


    public ColorPicker(Context context) {
        super(context);
        initColor(context);
    }

    public void initColor(Context context) {
        // The first and last entries are equal, so the gradient ends on the colour it began with
        // and the strip has no seam where the tiles repeat.
        mColors = new int[7];
        mColors[0] = 0xFFFF0000;
        mColors[1] = 0xffff00ff;
        mColors[2] = 0xff0000ff;
        mColors[3] = 0xFF00FFFF;
        mColors[4] = 0xFF00FF00;
        mColors[5] = 0xFFFFff00;
        mColors[6] = 0xFFFF0000;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHandlePaint.setStyle(Paint.Style.STROKE);
        mHandlePaint.setStrokeWidth(8f);
        mHandlePaint.setColor(0xFF000000);
        setHue(0.5f);
        mHandle = context.getResources().getDrawable(R.drawable.select_color);
    }

    public void setColor(int color) {
        float [] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Hue is mapped to a height as 1 - hue / 360, so hue 0 sits at the bottom and hue 120 at
        // 0.667, where the gradient reaches its fifth entry.
        position = 1 - hsv[0] / 360f;
        setHue(hsv[0]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LinearGradient shader = new LinearGradient(0, 0, 0, getHeight(), mColors, null,
                Shader.TileMode.REPEAT);
        mPaint.setShader(shader);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        // The handle is centred on the line position * height. An unset position centres it on the
        // bottom edge, so half of it hangs below the view.
        if(position == -1)
            mHandle.setBounds(0,
                    getHeight() - (mHandle.getIntrinsicHeight() / 2),
                    getWidth(), getHeight() + (mHandle.getIntrinsicHeight() / 2));
        else
            mHandle.setBounds(0, (int)(position * getHeight() - (mHandle.getIntrinsicHeight() / 2)),
                    getWidth(), (int)(position * getHeight() + (mHandle.getIntrinsicHeight() / 2)));
        mHandle.draw(canvas);
    }

    void setHue(float hue) {
        this.hue = hue;
        invalidate();
    }

    private int floatToByte(float x) {
        return Math.round(x);
    }
    private int pinToByte(int n) {
        if (n < 0) {
            n = 0;
        } else if (n > 255) {
            n = 255;
        }
        return n;
    }

    /**
     * Linear blend of one channel, rounded; p = 0 gives s and p = 1 gives d.
     */
    private int ave(int s, int d, float p) {
        return s + Math.round(p * (d - s));
    }

    /**
     * The ends are clamped first, so i + 1 stays inside the array. With seven colours and unit
     * 0.25, p = 1.5, so i = 1 and each channel is blended halfway between entries 1 and 2.
     */
    private int interpColor(int colors[], float unit) {
        if (unit <= 0) {
            return colors[0];
        }
        if (unit >= 1) {
            return colors[colors.length - 1];
        }

        float p = unit * (colors.length - 1);
        int i = (int)p;
        p -= i;

        // now p is just the fractional part [0...1) and i is the index
        int c0 = colors[i];
        int c1 = colors[i+1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);
    }


    private int rotateColor(int color, float rad) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        ColorMatrix colorMa = new ColorMatrix();
        ColorMatrix colorMb = new ColorMatrix();

        colorMa.setRGB2YUV();
        float deg = rad * 180 / (float) Math.PI;
        colorMb.setRotate(0, deg);
        colorMa.postConcat(colorMb);
        colorMb.setYUV2RGB();
        colorMa.postConcat(colorMb);
        final float[] a = colorMa.getArray();

        int ir = floatToByte(a[0] * r + a[1] * g + a[2] * b);
        int ig = floatToByte(a[5] * r + a[6] * g + a[7] * b);
        int ib = floatToByte(a[10] * r + a[11] * g + a[12] * b);

        return Color.argb(Color.alpha(color), pinToByte(ir), pinToByte(ig), pinToByte(ib));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A negative fraction is wrapped once by adding 1, so y at -0.1 of the height gives 0.9. A
        // value above 1 is not wrapped, and interpColor then returns the last colour. The colour
        // and hue are computed only when a listener is set.
        float y = event.getY() / getHeight();
        if(y < 0) y += 1;
        position = y;
        if (onColorChange != null) {
            color = interpColor(mColors, y);
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            onColorChange.onChangeHue(hsv[0]);
        }
        invalidate();
        return true;
    }
}
