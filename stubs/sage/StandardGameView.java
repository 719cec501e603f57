// Stand-in for the sage game engine, which can't be had: the view that draws the engine's objects.
package sage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class StandardGameView extends View {
    GameEngine gameEngine;

    public StandardGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gameEngine != null)
            gameEngine.draw(canvas);
    }
}
