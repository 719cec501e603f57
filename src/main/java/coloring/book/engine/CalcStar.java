package coloring.book.engine;

import android.graphics.Path;

public class CalcStar implements ICalcShape {

    @Override
    public Path calcShape(float size) {
        double H;    // H       Для определения длина боковой стороны треугольника 36,72,72
        double H1;   // Для определения длина боковой стороны треугольника 36,72,72
        // The centre x is truncated to whole pixels before use.
        double centerX = (int) (size / 2);   // Координата центра по горизонтали

        //Далее идет вычисление координат для рисования линий
        H = size / Math.cos(Math.toRadians(18f));
        // H1 is the horizontal half-spread of the bottom points: size * tan 18°, which is about
        // 0.325 * size.
        H1 = size * (Math.tan(Math.toRadians(18f)));
        float x3 = (float) centerX;
        float y3 = (float) size;
        // The side H is split in the ratio 1 : 2cos72°, then projected by cos and sin of 72°. This
        // gives the offsets of the two upper side points.
        double x4 = H / (2 + Math.cos(Math.toRadians(72f)) + Math.cos(Math.toRadians(72f))) * Math.cos(Math.toRadians(72f));
        double y4 = H / (2 + Math.cos(Math.toRadians(72f)) + Math.cos(Math.toRadians(72f))) * Math.sin(Math.toRadians(72f));
        float x5 = (int) (x3 + H1);
        float y5 = (int) y3;
        // The side points are shifted by the cos and sin offsets added together, and share the
        // height y4.
        float x6 = (int) (x3 - x4 - y4);
        float y6 = (int) y4;
        float x7 = (int) (x3 + x4 + y4);
        float y7 = (int) y4;
        float x8 = (int) (x3 - H1);
        float y8 = (int) y5;
        float x9 = x3;
        float y9 = 0;
        Path path = new Path();
        // The star is drawn as a pentagram: top, bottom right, left, right, bottom left, then back
        // to the top. Drawing the vertices in this order is what makes the points cross.
        path.moveTo(x3, y9);
        path.lineTo(x5, y5);
        path.lineTo(x6, y6);
        path.lineTo(x7, y7);
        path.lineTo(x8, y8);
        path.lineTo(x9, y9);
        path.close();
        return path;
    }
}
