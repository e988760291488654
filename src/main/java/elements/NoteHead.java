/*
 * Draws a dot placed by canvas fractions and sized in pixels.
 */
package elements;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A filled circle whose centre is placed at fractions of the canvas. */
public class NoteHead {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;

    public NoteHead() {
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * fx and fy are fractions: 0.5 and 0.25 on a 400 × 800 canvas give the centre (200, 200). The
     * centre stays put until this is called again.
     */
    public void layout(float canvasWidth, float canvasHeight, float fx, float fy) {
        centerX = canvasWidth * fx;
        centerY = canvasHeight * fy;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void draw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
