/*
 * Builds a closed, jagged outline as an android Path by joining a fixed list of grid points,
 * scaled to the requested size. calcShape is the only method; each call makes a new Path and keeps
 * no state between calls.
 */
package coloring.book.engine;

import android.graphics.Path;

public class CalcBrushLine implements ICalcShape {
    @Override
    public Path calcShape(float size) {
        Path path = new Path();
        // Flat list of x, y pairs read two at a time, so its length must stay even or the loop
        // reads past the end. The outline starts at the left edge (0, 3) and ends at (0, 50).
        float[] startPoints = {
                0, 3,
                3, 3,
                3, 6,
                4, 6,
                4, 13,
                6, 13,
                6, 3,
                8, 3,
                8, 2,
                15, 2,
                15, 16,
                17, 16,
                17, 2,
                28, 2,
                28, 5,
                27, 5,
                27, 17,
                29, 17,
                29, 10,
                30, 10,
                30, 3,
                39, 3,
                39, 4,
                42, 4,
                42, 3,
                47, 3,
                47, 2,
                52, 2,
                52, 3,
                53, 3,
                53, 8,
                54, 8,
                54, 13,
                55, 13,
                55, 16,
                57, 16,
                57, 5,
                58, 5,
                58, 1,
                59, 1,
                59, 3,
                61, 3,
                61, 50,
                60, 50,
                60, 48,
                59, 48,
                59, 43,
                58, 43,
                58, 38,
                57, 38,
                57, 37,
                55, 37,
                55, 44,
                54, 44,
                54, 51,
                53, 51,
                53, 50,
                45, 50,
                45, 49,
                23, 49,
                23, 50,
                16, 50,
                16, 51,
                11, 51,
                11, 45,
                10, 45,
                10, 39,
                8, 39,
                8, 51,
                9, 51,
                9, 52,
                4, 52,
                4, 50,
                0, 50,
        };
        // Points are given on a 64 by 52 grid; x is divided by 64 and y by 52, but both are scaled
        // by size, so the shape is stretched vertically. For example, y = 52 with
        // size 640 maps to 640, not 520.
        path.moveTo(startPoints[0] / 64 * size, startPoints[1] / 52 * size);
        // Each later point is cast to int and so snaps to whole pixels, while the first moveTo
        // point keeps its fraction. With size 100, point (15, 2) gives 15 / 64 * 100 = 23.4 and 2
        // / 52 * 100 = 3.8, which become (23, 3).
        for (int i = 2; i < startPoints.length; i += 2)
            path.lineTo((int) (startPoints[i] / 64 * size), (int) (startPoints[i + 1] / 52 * size));
        // close() adds the last edge, from (0, 50) back up to the start at (0, 3), which completes
        // the left side of the shape.
        path.close();
        return path;
    }
}
