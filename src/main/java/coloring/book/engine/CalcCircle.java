package coloring.book.engine;

import android.graphics.Path;

public class CalcCircle implements ICalcShape {
    @Override
    public Path calcShape(float size) {
        Path path = new Path();
        // The circle is centred in a square of that size with radius a quarter of it, so it
        // covers the middle half.
        path.addCircle(size / 2, size / 2, size / 4, Path.Direction.CCW);
        path.close();
        return path;
    }
}
