/*
 * Builds a closed, downward-pointing triangle centred on the origin, spanning -size/2 to size/2 on
 * both axes.
 */
package coloring.book.engine;

import android.graphics.Path;

public class CalcTriangle implements ICalcShape {
    @Override
    public Path calcShape(float size) {
        Path path = new Path();
        path.moveTo(- size / 2,- size / 2);
        path.lineTo(size / 2,- size / 2);
        path.lineTo(0,size / 2);
        path.close();
        return path;
    }
}
