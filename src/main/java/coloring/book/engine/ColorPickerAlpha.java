/*
 * Vertical alpha strip: paints a gradient from the current colour at the top to transparent at the
 * bottom and draws a handle at the height that matches alpha. alpha runs from 0 to 255. A touch
 * maps y linearly (top 255, bottom 0), clamps it and reports it to OnColorChange, while setColor
 * and setColorAlpha set the drawn colour and handle from outside.
 */
package coloring.book.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.best.unicorn.coloring.book.R;

public class ColorPickerAlpha extends View {

    private int color = Color.RED;
    private float alpha = 255;
    private int [] mColors;
    private Paint mPaint, mHandlePaint;
    private Drawable mHandle;
    private OnColorChange onColorChange;

    public interface OnColorChange {
        public void onChangeAlpha(float s);
    }

    public void setOnColorChange(OnColorChange onColorChange) {
        this.onColorChange = onColorChange;
    }

    public ColorPickerAlpha(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColor(context);
    }

    public ColorPickerAlpha(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColor(context);
    }

    public ColorPickerAlpha(Context context) {
        super(context);
        initColor(context);
    }

    public void initColor(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHandlePaint.setStyle(Paint.Style.STROKE);
        mHandlePaint.setStrokeWidth(8f);
        mHandlePaint.setColor(0xFF000000);
        mHandle = context.getResources().getDrawable(R.drawable.select_color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LinearGradient shader = new LinearGradient(0, 0, 0, getHeight(), color, 0,
                Shader.TileMode.REPEAT);
        mPaint.setShader(shader);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        // Turns alpha into a fraction of the height measured from the top: alpha 51 gives 0.8, so
        // the handle is centred 80% of the way down.
        float al = (255 - alpha) / 255.0f;
        mHandle.setBounds(0, (int)(getHeight() * al - (mHandle.getIntrinsicHeight() / 2)),
                getWidth(), (int)(al * getHeight() + (mHandle.getIntrinsicHeight() / 2)));
        mHandle.draw(canvas);
    }

    void setColor(int color) {
        this.color = color;
        invalidate();
    }
    void setColorAlpha(float alpha) {
        this.alpha = alpha;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With height 500, a touch at y 100 gives 255 - 51 = 204. A drag above or below the view
        // is clamped to 255 or 0, and the listener receives the unrounded float.
        alpha = 255 - (event.getY() / getHeight()) * 255;
        if(alpha > 255) alpha = 255; else if(alpha < 0) alpha = 0;
        if (onColorChange != null) {
            onColorChange.onChangeAlpha(alpha);
        }
        invalidate();
        return true;
    }
}
