package coloring.book.engine;

import android.graphics.Path;

public class CalcTriangle implements ICalcShape {
    @Override
    public Path calcShape(float screenWidth) {
        Path path = new Path();
        // The triangle is centred on the origin, not on the view. It spans -w/2 to w/2, so callers
        // must translate it before drawing.
        path.moveTo(- screenWidth / 2,- screenWidth / 2);
        path.lineTo(screenWidth / 2,- screenWidth / 2);
        // The apex points down, at +w/2 on y.
        path.lineTo(0,screenWidth / 2);
        path.close();
        return path;
    }
}
