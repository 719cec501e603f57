/*
 * Draws a fixed sample stroke in the current brush style, color and width. The stroke is a wavy
 * curve through five points given as fractions of the view's width and height. It is rebuilt on
 * every draw so it always fits the current size. Each setter stores its value, rebuilds the paint
 * list through changeMagicPaint and invalidates the view. onDraw then strokes the same path once
 * per paint, so layered effects such as neon or scattered shapes come from several paints drawn
 * over each other. changeMagicPaint clears and refills that shared paint list on every change.
 */
package coloring.book.engine;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.best.unicorn.coloring.book.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PreviewView extends View {
    /**
     * Paints stroked over the same path in list order; index 0 is the main paint and later entries
     * add layers on top. changeMagicPaint rebuilds the list from scratch.
     */
    private List<Paint> magicPaint = new ArrayList<Paint>();
    private Path path = new Path();
    /**
     * Pixel width of the stroke; initMagicPaint replaces this default with 8 times the display
     * density, e.g. 16 px at density 2.
     */
    private float strokeWidth = 8;
    private int color = Color.RED;
    /**
     * One of the BRUSH_ constants; values with no branch in changeMagicPaint, such as BRUSH_ERASE
     * and BRUSH_NORMAL, get the plain stroke.
     */
    private int brushNumber = 0;
    public static final int BRUSH_ERASE = -1;
    public static final int BRUSH_NORMAL = 0;

    public static final int BRUSH_NEON = 1;
    public static final int BRUSH_DASH = 2;
    public static final int BRUSH_BLUR = 3;
    public static final int BRUSH_ALPHA = 4;
    public static final int BRUSH_GLOW = 5;
    public static final int BRUSH_SOFT = 6;
    public static final int BRUSH_STARLINE = 7;
    public static final int BRUSH_CANDY = 8;
    public static final int BRUSH_RAINBOW = 9;
    public static final int BRUSH_TRIANGLELINE = 10;
    public static final int BRUSH_LINE = 11;
    public static final int BRUSH_DROPSHADOW = 12;
    public static final int BRUSH_STAR = 13;
    public static final int BRUSH_HEART = 14;
    public static final int BRUSH_TRIANGLE = 15;
    public static final int BRUSH_CIRCLE = 16;
    private Context context;

    public PreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initMagicPaint();
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initMagicPaint();
    }

    public PreviewView(Context context) {
        this(context, null);
        initMagicPaint();
    }

    private void initMagicPaint() {
        float density = getResources().getDisplayMetrics().density;
        float size = 4;
        this.strokeWidth = density * size * 2;
        magicPaint.clear();
        magicPaint.add(new Paint());
        // The color starts as the pencil color resource rather than the red field default.
        color = getResources().getColor(R.color.pencilColor);
        // At construction the view usually has no size yet, so this path collapses to a single
        // point; onDraw rebuilds it once width and height are known.
        calcPath();
        changeMagicPaint();
    }

    private void calcPath() {
        path.reset();
        // Coordinates are fractions of the view size, scaled in touch_start and touch_move; on a
        // 600 x 270 view the start is (67, 88) and the first move targets (132, 190).
        touch_start(0.111666664F, 0.32592592F);
        touch_move(0.22F, 0.7037037F);
        touch_move(0.5566667F, 0.22222222F);
        touch_move(0.76F, 0.6F);
        touch_move(1.0F, 0.4814815F);
    }

    public void setColor(int c) {
        color = c;
        changeMagicPaint();
        invalidate();
    }

    public void setStrokeWidth(float s) {
        strokeWidth = s;
        changeMagicPaint();
        invalidate();
    }

    public void setBrush(int b) {
        brushNumber = b;
        changeMagicPaint();
        invalidate();
    }

    /**
     * Returns null instead of throwing when n is past the end; a negative n still reaches List.get
     * and throws.
     */
    public Paint getMagicPaint(int n) {
        if (magicPaint.size() > n)
            return magicPaint.get(n);
        return null;
    }

    /**
     * Returns the live list, so callers see it cleared and refilled on every brush, color or width
     * change.
     */
    public List<Paint> getMagicPaint() {
        return magicPaint;
    }

    public int getBrush() {
        return brushNumber;
    }

    /**
     * Appends the new paint to magicPaint as a side effect; its pencil color is later overwritten
     * by the color loop in changeMagicPaint.
     */
    private Paint createSimplePaint() {
        Paint simpleBrush = new Paint();
        simpleBrush.setStrokeWidth(strokeWidth);
        simpleBrush.setColor(getResources().getColor(R.color.pencilColor));
        simpleBrush.setStyle(Paint.Style.STROKE);
        magicPaint.add(simpleBrush);
        return simpleBrush;
    }

    /**
     * Replaces the main paint with five paints, each stamping a differently sized shape along the
     * path. offsetFactor is strokeWidth * cutFactorDivider: with width 16 and divider 4 it is 64,
     * so each shape size falls in [6.4, 70.4) px. Each shape is spaced at five times its size,
     * with phase n * 64 + 10. All five share one rainbow gradient spanning 320 px, rotated 90
     * degrees. A new Random gives a different layout on each call. When changeMagicPaint calls
     * this, magicPaint holds just the main paint.
     */
    private void drawShape(ICalcShape shapeCalculator, float cutFactorDivider) {
        float offsetFactor = strokeWidth * cutFactorDivider;
        int cutFactor = (int) offsetFactor;
        PathDashPathEffect.Style style = PathDashPathEffect.Style.ROTATE;
        Path shapePathCentral = shapeCalculator.calcShape(cutFactor);
        PathDashPathEffect shapeEffectCentral = new PathDashPathEffect(shapePathCentral, offsetFactor, 10.0F, style);
        int[] colors = getRainbowColors();
        Shader rainbowShader = new LinearGradient(0.0F, 0.0F, 0.0F, offsetFactor * 5.0F, colors, null, Shader.TileMode.MIRROR);
        Random rand = new Random();
        Matrix matrix = new Matrix();
        matrix.setRotate(90.0F);
        rainbowShader.setLocalMatrix(matrix);
        magicPaint.get(0).setPathEffect(shapeEffectCentral);
        for (int n = 0; n < 5; n++) {
            float shapeSize = (rand.nextFloat() + 0.1F) * offsetFactor;
            Path shapePath = shapeCalculator.calcShape((int) shapeSize);
            shapeEffectCentral = new PathDashPathEffect(shapePath, shapeSize * 5.0F, n * offsetFactor + 10.0F, style);
            Paint p = createSimplePaint();
            p.setPathEffect(shapeEffectCentral);
        }
        // the central paint only served as a template for the scattered shapes
        magicPaint.remove(0);

        // After the removal only the five scattered paints remain, and each gets the shared
        // shader.
        for (int n = 0; n < magicPaint.size(); n++) {
            magicPaint.get(n).setShader(rainbowShader);
        }
    }

    /**
     * Rebuilds magicPaint for brushNumber. It starts with one plain stroke paint, lets the
     * matching branch add effects or extra paints, then applies the current color to every paint.
     * At most one branch matches, since each tests a different constant.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void changeMagicPaint() {
        this.magicPaint.clear();
        createSimplePaint();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Blur mask filters and shadow layers set below are not drawn by every
            // hardware-accelerated canvas, so the view renders through a software layer.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (brushNumber == BRUSH_DROPSHADOW) {
            magicPaint.get(0).setShadowLayer(15, 5, 5, this.color);
        }
        if (brushNumber == BRUSH_DASH) {
            // 60 px dashes with 10 px gaps, fixed regardless of stroke width.
            float[] intervals = {60, 10};
            DashPathEffect simpleDashPathEffect = new DashPathEffect(intervals, 0);
            magicPaint.get(0).setPathEffect(simpleDashPathEffect);
        }
        if (brushNumber == BRUSH_BLUR) {
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(this.strokeWidth, BlurMaskFilter.Blur.NORMAL);
            magicPaint.get(0).setMaskFilter(blurMaskFilter);
        }
        if (brushNumber == BRUSH_ALPHA) {
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(this.strokeWidth, BlurMaskFilter.Blur.INNER);
            magicPaint.get(0).setMaskFilter(blurMaskFilter);
        }
        if (brushNumber == BRUSH_SOFT) {
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(this.strokeWidth, BlurMaskFilter.Blur.NORMAL);
            magicPaint.get(0).setMaskFilter(blurMaskFilter);
            // Adds a second, unblurred paint drawn after the blurred one, giving a sharp core with
            // a blurred edge.
            createSimplePaint();
        }
        if (brushNumber == BRUSH_GLOW) {
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(this.strokeWidth, BlurMaskFilter.Blur.OUTER);
            magicPaint.get(0).setMaskFilter(blurMaskFilter);
        }
        if (brushNumber == BRUSH_STARLINE) {
            CalcStar calcStar = new CalcStar();
            // Stars are stamped every strokeWidth px, sized by strokeWidth truncated to int, and
            // rotated to follow the path.
            float offsetFactor = this.strokeWidth;
            PathDashPathEffect.Style style = PathDashPathEffect.Style.ROTATE;
            Path shapePath = calcStar.calcShape((int) this.strokeWidth);
            PathDashPathEffect shapeEffect = new PathDashPathEffect(shapePath, offsetFactor, 10.0F, style);
            magicPaint.get(0).setPathEffect(shapeEffect);
        }

        if (brushNumber == BRUSH_CANDY) {
            int[] colors = getRainbowColors();
            // The gradient runs vertically over one stroke width and mirrors beyond it, so the
            // colors change with y and repeat every strokeWidth px.
            Shader rainbowShader = new LinearGradient(0, 0, 0, strokeWidth, colors, null, Shader.TileMode.MIRROR);
            magicPaint.get(0).setShader(rainbowShader);
        }
        if (brushNumber == BRUSH_TRIANGLELINE) {
            CalcTriangle calcTri = new CalcTriangle();
            float offsetFactor = this.strokeWidth;
            PathDashPathEffect.Style style = PathDashPathEffect.Style.ROTATE;
            Path shapePath = calcTri.calcShape(this.strokeWidth);
            PathDashPathEffect shapeEffect = new PathDashPathEffect(shapePath, offsetFactor, 10.0F, style);
            magicPaint.get(0).setPathEffect(shapeEffect);
        }
        if (brushNumber == BRUSH_LINE) {
            CalcBrushLine calcLine = new CalcBrushLine();
            // MORPH bends each stamp to the path's curve instead of only rotating it; the advance
            // is 0.75 * strokeWidth, 12 px at width 16.
            float offsetFactor = 0.75F  * this.strokeWidth;
            PathDashPathEffect.Style style = PathDashPathEffect.Style.MORPH;
            Path shapePath = calcLine.calcShape(this.strokeWidth);
            PathDashPathEffect shapeEffect = new PathDashPathEffect(shapePath, offsetFactor, 10.0F, style);
            magicPaint.get(0).setPathEffect(shapeEffect);
        }
        if (brushNumber == BRUSH_STAR) {
            CalcStar shapeCalculator = new CalcStar();
            drawShape(shapeCalculator, 4);
        }
        if (brushNumber == BRUSH_TRIANGLE) {
            CalcTriangle shapeCalculator = new CalcTriangle();
            drawShape(shapeCalculator, 4);
        }
        if (brushNumber == BRUSH_HEART) {
            CalcHeart shapeCalculator = new CalcHeart();
            // Hearts use divider 8, which doubles the size and spacing used for the other shapes.
            drawShape(shapeCalculator, 8);
        }
        if (brushNumber == BRUSH_CIRCLE) {
            CalcCircle shapeCalculator = new CalcCircle();
            drawShape(shapeCalculator, 4);
        }
        if (brushNumber == BRUSH_RAINBOW) {
            int[] colors = getRainbowColors();
            Shader rainbowShader = new LinearGradient(0, 0, 0, strokeWidth, colors, null, Shader.TileMode.MIRROR);
            Matrix matrix = new Matrix();
            // Rotating the vertical gradient by 90 degrees makes the colors change along x, so the
            // hues shift along the length of the mostly horizontal sample stroke.
            matrix.setRotate(90.0F);
            rainbowShader.setLocalMatrix(matrix);
            magicPaint.get(0).setShader(rainbowShader);
        }
        // Runs after every brush branch, so the selected color replaces the pencil color set in
        // createSimplePaint.
        for (int n = 0; n < magicPaint.size(); n++) {
            magicPaint.get(n).setColor(this.color);
        }

        // The main paint becomes a blurred stroke twice as wide, and a white anti-aliased stroke
        // half as wide is appended to draw on top as a bright core. Placed after the color loop so
        // the white stays white.
        if (brushNumber == BRUSH_NEON) {
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(this.strokeWidth, BlurMaskFilter.Blur.NORMAL);
            magicPaint.get(0).setMaskFilter(blurMaskFilter);
            Paint simpleBrush = new Paint();
            magicPaint.get(0).setStrokeWidth(this.strokeWidth * 2);
            simpleBrush.setStrokeWidth(this.strokeWidth / 2);
            simpleBrush.setColor(Color.WHITE);
            simpleBrush.setAntiAlias(true);
            simpleBrush.setStyle(Paint.Style.STROKE);
            magicPaint.add(simpleBrush);
        }
    }

    /**
     * Picks a random color from seven fixed colors that differs from currentColor. If currentColor
     * is not among them, the first pick is returned; otherwise it redraws until a different color
     * comes up, which other entries make possible.
     */
    public int generatePencilColor(int currentColor) {
        int color = currentColor;
        Random rand = new Random();
        int[] pencilColors = {Color.parseColor("#06FF86"), Color.parseColor("#05FCFF"),
                Color.parseColor("#FF5353"), Color.parseColor("#E1E1E1"),
                Color.parseColor("#3664FF"), Color.parseColor("#F335FF"),
                Color.parseColor("#FFF951")};
        while (color == currentColor) {
            color = pencilColors[rand.nextInt(pencilColors.length)];
        }
        return color;
    }

    private int[] getRainbowColors() {
        return new int[]
                {
                        Color.RED,
                        Color.YELLOW,
                        Color.GREEN,
                        Color.BLUE,
                        Color.MAGENTA
                };
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rebuilt on every draw because the path depends on getWidth and getHeight, which are zero
        // when the constructor first builds it.
        calcPath();
        for (int n = 0; n < magicPaint.size(); n++) {
            canvas.drawPath(this.path, magicPaint.get(n));
        }
    }

    private float mX, mY;
    /**
     * Smallest move in pixels, on either axis, that adds a segment. On a zero-size view every
     * scaled point is 0, so only the moveTo is recorded.
     */
    private static final float TOUCH_TOLERANCE = 4;


    private void touch_start(float x, float y) {
        x = x * this.getWidth();
        y = y * this.getHeight();
        path.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * Each accepted point adds a quadratic curve with the previous point as control and the
     * midpoint as end, which smooths corners. The curve therefore stops halfway to the final
     * point: with the last two points at (456, 162) and (600, 130) on a 600 x 270 view, it ends at
     * (528, 146).
     */
    private void touch_move(float x, float y) {
        x = x * this.getWidth();
        y = y * this.getHeight();
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }
}
