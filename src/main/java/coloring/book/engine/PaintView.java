/*
 * Draws finished strokes onto an offscreen bitmap sized to the view and draws the picture over it.
 * A touch down snapshots PreviewView's brush into a new MagicPathes stroke. Moves extend its path
 * with smoothed curves. Up draws the stroke into the offscreen bitmap and drops it. While a stroke
 * is live, onDraw draws it directly each frame. After each finished stroke, onPaintReady fires if
 * at least half the offscreen pixels are non-transparent. setPreviewView and a size change must
 * come before the first touch, since createStroke and ACTION_UP use them.
 */
package coloring.book.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import sage.GameEngine;

/**
 * The picture being coloured: finger strokes paint on a layer under the picture, with the brush
 * that PreviewView shows at the stroke's start.
 */
public class PaintView extends View {
    public interface OnPaintReady {
        void paintReady();
    }

    /**
     * Minimum move, in px on either axis, before the path grows. Smaller moves are dropped, and
     * the next move is measured from the last kept point.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private OnPaintReady onPaintReady;
    private GameEngine gameEngine;
    private PreviewView previewView;
    /**
     * paintBitmap holds finished strokes only. It is replaced on every size change, so earlier
     * painting is not carried over.
     */
    private Bitmap picture, paintBitmap;
    private Canvas paintCanvas;
    /**
     * The stroke in progress, or null between strokes.
     */
    private MagicPathes stroke;
    private Path path;
    private long strokeCount;
    /**
     * Last kept touch point. It becomes the control point of the next curve.
     */
    private float mX, mY;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Mask filters and shadow layers are drawn in software only.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setOnPaintReady(OnPaintReady onPaintReady) {
        this.onPaintReady = onPaintReady;
    }

    public void setGameEngine(GameEngine gameEngine) {
        this.gameEngine = gameEngine;
    }

    public void setPreviewView(PreviewView previewView) {
        this.previewView = previewView;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paintBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        paintCanvas = new Canvas(paintBitmap);
    }

    /**
     * The stroke in progress is drawn into a layer with the paint, so the eraser clears only paint;
     * the picture, fitted to the view, comes on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        // Drawing the stroke inside this layer makes the eraser's CLEAR mode clear only layer
        // pixels. When the layer is restored, the cleared pixels let the white background show
        // through.
        int layer = canvas.saveLayer(null, null);
        canvas.drawBitmap(paintBitmap, 0, 0, null);
        if (stroke != null)
            drawStroke(canvas, stroke);
        canvas.restoreToCount(layer);
        if (picture != null) {
            Matrix matrix = new Matrix();
            // CENTER scales uniformly to fit and then centres. For example, a 300x300 picture in a
            // 600x900 view is scaled by 2 and placed 150 px down.
            matrix.setRectToRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(picture, matrix, null);
        }
    }

    private void drawStroke(Canvas canvas, MagicPathes magicPathes) {
        // Every path is drawn with every paint, and the outer loop is over paints. Each paint
        // therefore covers the whole stroke before the next paint draws over it.
        for (Paint paint : magicPathes.paint)
            for (Path strokePath : magicPathes.pathes)
                canvas.drawPath(strokePath, paint);
    }

    /**
     * Each stroke gets copies of the brush's paints, so later brush changes leave it as it is.
     */
    private MagicPathes createStroke() {
        // A temporary holder collects PreviewView's paints and brush number. createPaintCopy makes
        // the stroke's own copy, numbered with the incremented counter, so the first stroke gets
        // 1.
        MagicPathes brush = new MagicPathes(0);
        brush.paint.addAll(previewView.getMagicPaint());
        brush.brushNumber = previewView.getBrush();
        MagicPathes magicPathes = brush.createPaintCopy(++strokeCount);
        // Every copied paint clears pixels instead of adding colour. This applies both in the
        // onDraw layer and when the stroke is committed to paintBitmap.
        if (magicPathes.brushNumber == PreviewView.BRUSH_ERASE)
            for (Paint paint : magicPathes.paint)
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return magicPathes;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Actions other than down, move and up leave the stroke unchanged but still cause a
        // redraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stroke = createStroke();
                path = new Path();
                stroke.pathes.add(path);
                path.moveTo(x, y);
                mX = x;
                mY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Smoothed as PreviewView's touch_move: curves end at midpoints.
                if (Math.abs(x - mX) >= TOUCH_TOLERANCE || Math.abs(y - mY) >= TOUCH_TOLERANCE) {
                    // Example: last point (0,100), new point (40,100) gives a curve with control
                    // (0,100) ending at (20,100). The half from (20,100) to (40,100) waits for the
                    // next move or for up.
                    path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                    mX = x;
                    mY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Finishes the pending half segment to the last kept point. The up position itself
                // is not added.
                path.lineTo(mX, mY);
                // The stroke is committed to paintBitmap before it is set to null, so it stays
                // visible after the live drawing stops.
                drawStroke(paintCanvas, stroke);
                stroke = null;
                // The check runs after every stroke only when a listener is set. It fires again on
                // each later stroke while the picture is still half painted.
                if (onPaintReady != null && isHalfPainted())
                    onPaintReady.paintReady();
                break;
        }
        invalidate();
        return true;
    }

    private boolean isHalfPainted() {
        int[] pixels = new int[paintBitmap.getWidth() * paintBitmap.getHeight()];
        paintBitmap.getPixels(pixels, 0, paintBitmap.getWidth(), 0, 0, paintBitmap.getWidth(), paintBitmap.getHeight());
        int painted = 0;
        for (int pixel : pixels)
            if (Color.alpha(pixel) != 0)
                painted++;
        // Any pixel with non-zero alpha counts, including partly transparent ones. For example, a
        // 1000x800 bitmap has 800000 pixels and needs 400000 painted.
        return painted * 2 >= pixels.length;
    }
}
