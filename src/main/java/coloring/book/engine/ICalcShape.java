package coloring.book.engine;

import android.graphics.Path;

/**
 * A shape that a brush stamps along its stroke, built for the given size.
 */
public interface ICalcShape {
    /**
     * Called with the current brush size; the returned path is the shape at that size.
     */
    Path calcShape(float size);
}
