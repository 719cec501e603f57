package coloring.book.engine;

import android.graphics.Path;

public class CalcHeart implements ICalcShape {
    @Override
    public Path calcShape(float size) {
        Path path = new Path();
        path.moveTo(size / 2, size * 0.5f / 4);
        // Each cubic runs from the top notch at an eighth of the width down to the tip at half the
        // width. The two halves mirror each other around x = size / 2.
        path.cubicTo(size / 5, 0, size / 4, size * 0.5f * 4 / 5, size / 2, size * 0.5f);
        // The control points mirror those of the left lobe: 3/4 against 1/4 and 4/5 against 1/5.
        path.cubicTo(3 * size / 4, size * 0.5f * 4 / 5, size * 4 / 5, 0, size / 2, size * 0.5f / 4);
        path.close();
        return path;
    }
}
