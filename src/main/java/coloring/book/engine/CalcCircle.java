package coloring.book.engine;

import android.graphics.Path;

public class CalcCircle implements ICalcShape {
    @Override
    public Path calcShape(float screenWidth) {
        Path path = new Path();
        // The circle is centred in a screenWidth square with radius a quarter of the width, so it
        // covers the middle half.
        path.addCircle(screenWidth / 2, screenWidth / 2, screenWidth / 4, Path.Direction.CCW);
        path.close();
        return path;
    }
}
