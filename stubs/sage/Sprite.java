// Stand-in for the sage game engine, which can't be had: a drawable centred on mX, mY.
package sage;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public abstract class Sprite extends GameObject {
    protected float mX, mY;
    private final Drawable drawable;

    public Sprite(GameEngine gameEngine, int drawableRes, BodyType bodyType) {
        drawable = gameEngine.activity.getResources().getDrawable(drawableRes);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = drawable.getIntrinsicWidth() / 2, h = drawable.getIntrinsicHeight() / 2;
        drawable.setBounds((int) mX - w, (int) mY - h, (int) mX + w, (int) mY + h);
        drawable.draw(canvas);
    }
}
