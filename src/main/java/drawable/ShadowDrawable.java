/*
 * Each animate(true) raises frame by one, up to FRAMES. draw fills the bounds with an alpha
 * proportional to frame, so after FRAMES steps the fill reaches the alpha given to setAlpha.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A shadow that fades in one step per animation frame.
 */
public final class ShadowDrawable extends Drawable {
    private static final int FRAMES = 16;

    private final Paint paint = new Paint();
    private int alpha = 255;
    public int frame;

    public void animate(boolean step) {
        if (step && this.frame < FRAMES) {
            this.frame++;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        this.paint.setColor(0xFF000000);
        // This is integer arithmetic: alpha 255 at frame 8 gives 255*8/16 = 127, and frame 0 draws
        // fully transparent. It runs after setColor, so it replaces that colour's own alpha.
        this.paint.setAlpha(this.alpha * this.frame / FRAMES);
        canvas.drawRect(getBounds(), this.paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
