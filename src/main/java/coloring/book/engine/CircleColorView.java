/*
 * Draws a palette of 21 colour dots in three staggered rows of 6, 7 and 8, with back and forward
 * arrows at the sides, and turns taps into OnColor callbacks. loadColors must run before the first
 * draw or touch, because onDraw and onTouchEvent index colors directly up to index 20. onMeasure,
 * onDraw and onTouchEvent each derive the same layout from the width (one cell = width / 10), so
 * the drawn dots and their tap areas line up. The selected dot is set by a tap or by
 * setPalletteColor, and in both cases a redraw is requested.
 */
package coloring.book.engine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.best.unicorn.coloring.book.R;

public class CircleColorView extends View {

    private Context context;
    private int[] colors;
    private Drawable glitterMask;
    private boolean isGlitter;
    private Drawable mBack;
    private Drawable mForward;
    private int palletteColor;
    /**
     * -1 means no dot is marked; otherwise it is an index into colors, and that dot gets a small
     * white centre.
     */
    private int selectedColorIndex = -1;
    private Paint paint = new Paint(), paintSelected = new Paint();
    private OnColor onColor;

    public interface OnColor {
        void onColorChoosed(int color, boolean isGlitter);
        void onPageRight();

        void onPageLeft();
    }

    /**
     * Acts only when the glitter flag matches this view's mode, so a colour from the other mode
     * leaves the current mark unchanged. It marks the first dot whose colour equals the given one,
     * or clears the mark when no dot matches.
     */
    public void setPalletteColor(int color, boolean isGlitter) {
      if (isGlitter==this.isGlitter) {
          palletteColor = color;
          for (int i = 0; i < colors.length; i++) {
              if (colors[i] == color) {
                  selectedColorIndex = i;
                  invalidate();
                  return;
              }
          }
          selectedColorIndex = -1;
          invalidate();}
    }

    public void setOnColor(OnColor onColor) {
        this.onColor = onColor;
    }

    /**
     * Looks up an array resource by name, so page 2 reads colors_2, and replaces colors with its
     * entries; an entry that is not a colour reads as 0. getIdentifier returns 0 when no resource
     * has that name.
     */
    public void loadColors(int page) {
        int colorsArrayId = context.getResources().getIdentifier("colors_" + page, "array", context.getPackageName());
        TypedArray ta = context.getResources().obtainTypedArray(colorsArrayId);
        colors = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++)
            colors[i] = ta.getColor(i, 0);
        ta.recycle();
    }

    /**
     * Does not redraw; the new mode shows on the next invalidate. It also decides whether
     * setPalletteColor accepts a colour.
     */
    public void setGlitter(boolean isGlitter) {
        this.isGlitter = isGlitter;
    }

    public CircleColorView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CircleColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CircleColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * The arrow drawables come from the fixed style CircleColorViewStyle, not from the attrs given
     * to the constructor, so XML attributes do not change them. Either arrow may be null, and
     * onDraw then skips it.
     */
    private void init() {
        TypedArray attributes = context.obtainStyledAttributes(R.style.CircleColorViewStyle, R.styleable.CircleColorViewAttr);
        mForward = attributes.getDrawable(R.styleable.CircleColorViewAttr_arrowForward);
        mBack = attributes.getDrawable(R.styleable.CircleColorViewAttr_arrowBack);
        attributes.recycle();
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paintSelected.setColor(Color.WHITE);
        paintSelected.setStyle(Paint.Style.FILL);
        paintSelected.setAntiAlias(true);
        glitterMask = getResources().getDrawable(R.drawable.glitter_mask);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With width 1000: size 100, distance 86, radius 40 and offset 36. The first row's centre
        // is then at y = 43 + 36 = 79, and the later rows are at 165 and 251.
        int size = getWidth() / 10; /// расстояние между соседними точками
        int distance = size * 13 / 15; /// расстояние между соседними точками
        int radius = 8 * size / 20; /// радиус кружков
        int offset = (int) (5.5 * size / 15);
        int colorIndex = 0; /// начало отсчета цвета
        int y = distance / 2 + offset;
        // xPos = 100x + 150 places the six dots at 250 to 750, half a cell in from the 7-dot row
        // below. colorIndex carries on across the rows, so the rows hold indices 0 to 5, 6 to 12
        // and 13 to 20.
        for (int x = 1; x < 7; x++) {
            int xPos = size * x + size * 3 / 2;
            paint.setColor(colors[colorIndex]);
            canvas.drawCircle(xPos, y, radius, paint);
            // The glitter overlay covers a square one cell wide, centred on the dot.
            if (isGlitter) {
                glitterMask.setBounds(xPos - size / 2, y - size / 2, xPos + size / 2, y + size / 2);
                glitterMask.draw(canvas);
            }
            // The mark is a white circle a third of the dot's radius. Glitter is drawn again on
            // top so that the white centre also gets the overlay.
            if (colorIndex == selectedColorIndex) {
                canvas.drawCircle(xPos, y, radius / 3, paintSelected);
                if (isGlitter) {
                    glitterMask.setBounds(xPos - size / 2, y - size / 2, xPos + size / 2, y + size / 2);
                    glitterMask.draw(canvas);
                }
            }
            colorIndex++;
        }
        y += distance;
        for (int x = 1; x < 8; x++) {
            int xPos = size * x + size;
            paint.setColor(colors[colorIndex]);
            canvas.drawCircle(xPos, y, radius, paint);
            if (isGlitter) {
                glitterMask.setBounds(xPos - size / 2, y - size / 2, xPos + size / 2, y + size / 2);
                glitterMask.draw(canvas);
            }
            if (colorIndex == selectedColorIndex) {
                canvas.drawCircle(xPos, y, radius / 3, paintSelected);
                if (isGlitter) {
                    glitterMask.setBounds(xPos - size / 2, y - size / 2, xPos + size / 2, y + size / 2);
                    glitterMask.draw(canvas);
                }
            }
            colorIndex++;
        }
        y += distance;
        for (int x = 1; x < 9; x++) {
            int xPos = size * x + size / 2;
            paint.setColor(colors[colorIndex]);
            canvas.drawCircle(xPos, y, radius, paint);
            if (isGlitter) {
                glitterMask.setBounds(xPos - size / 2, y - size / 2, xPos + size / 2, y + size / 2);
                glitterMask.draw(canvas);
            }
            if (colorIndex == selectedColorIndex) {
                canvas.drawCircle(xPos, y, radius / 3, paintSelected);
                if (isGlitter) {
                    glitterMask.setBounds(xPos - size / 2, y - size / 2, xPos + size / 2, y + size / 2);
                    glitterMask.draw(canvas);
                }
            }
            colorIndex++;
        }
        // The arrows take the last and first of the ten columns. They are centred vertically on
        // the view and are one row spacing tall.
        if (mForward != null) {
            mForward.setBounds(size * 9, getHeight() / 2 - distance / 2, size * 10, getHeight() / 2 + distance / 2);
            mForward.draw(canvas);
        }
        if (mBack != null) {
            mBack.setBounds(0, getHeight() / 2 - distance / 2, size * 1, getHeight() / 2 + distance / 2);
            mBack.draw(canvas);
        }
    }

    /**
     * Acts only on ACTION_UP, and the arrows are tested before the dots. Every event, including
     * down and move, returns true, so the view keeps receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) { /// действие отрабатываем по отпусканию кнопки
            int size = getWidth() / 10; /// расстояние между соседними точками
            int distance = size * 13 / 15; /// расстояние между соседними точками
            Rect forwardArea = new Rect(size * 9, getHeight() / 2 - distance / 2, size * 10, getHeight() / 2 + distance / 2);
            Rect backArea = new Rect(0, getHeight() / 2 - distance / 2, size * 1, getHeight() / 2 + distance / 2);
            if (x >= forwardArea.left && x <= forwardArea.right && y >= forwardArea.top && y <= forwardArea.bottom) {
                if (onColor != null)
                    onColor.onPageRight();
                invalidate();
                return true;
            }
            if (x >= backArea.left && x <= backArea.right && y >= backArea.top && y <= backArea.bottom) {
                if (onColor != null)
                    onColor.onPageLeft();
                invalidate();
                return true;
            }
            int radius = 8 * size / 20; /// радиус кружков
            int offset = (int) (5.5 * size / 15);
            int colorIndex = 0; /// начало отсчета цвета
            int yPos = distance / 2 + offset;
            for (int j = 1; j < 7; j++) {
                int xPos = size * j + size * 3 / 2;
                // Each hit box is one cell wide and one row spacing tall, larger than the drawn
                // circle. With width 1000, a tap at (260, 100) falls inside x 200 to 300 and y 36
                // to 122, so it selects index 0. Where neighbouring boxes share an edge, the
                // earlier dot wins because of the return.
                if (x >= xPos - size / 2 && x <= xPos + size / 2 && y >= yPos - distance / 2 && y <= yPos + distance / 2) {
                    selectedColorIndex = colorIndex;
                    if (onColor != null)
                        onColor.onColorChoosed(colors[selectedColorIndex],isGlitter);
                    invalidate();
                    return true;
                }
                colorIndex++;
            }
            yPos += distance;
            for (int j = 1; j < 8; j++) {
                int xPos = size * j + size;
                if (x >= xPos - size / 2 && x <= xPos + size / 2 && y >= yPos - distance / 2 && y <= yPos + distance / 2) {
                    selectedColorIndex = colorIndex;
                    if (onColor != null)
                        onColor.onColorChoosed(colors[selectedColorIndex],isGlitter);
                    invalidate();
                    return true;
                }
                colorIndex++;
            }
            yPos += distance;
            for (int j = 1; j < 9; j++) {
                int xPos = size * j + size / 2;
                if (x >= xPos - size / 2 && x <= xPos + size / 2 && y >= yPos - distance / 2 && y <= yPos + distance / 2) {
                    selectedColorIndex = colorIndex;
                    if (onColor != null)
                        onColor.onColorChoosed(colors[selectedColorIndex],isGlitter);
                    invalidate();
                    return true;
                }
                colorIndex++;
            }
        }
        return true;
    }

    /**
     * The height spec is ignored and the height is set from the width. With width 1000 it is 86 *
     * 3 + 73 = 331, which leaves 36 px above the first row's hit boxes and 37 px below the last
     * row's.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int size = widthSize / 10; /// расстояние между соседними точками (ячейками)
        int distance = size * 13 / 15; /// расстояние между соседними точками (ячейками)
        int offset = 11 * size / 15;
        int needHeight =  distance * 3 + offset; /// определяем требуемую высоту вью
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),  MeasureSpec.makeMeasureSpec(needHeight, MeasureSpec.EXACTLY));
    }


}
