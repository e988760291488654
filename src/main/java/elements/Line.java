/*
 * Draws a straight stroke whose x ends can move later without resetting y or the width.
 */
package elements;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A straight line in canvas pixels. */
public class Line {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float startX;
    private float endX;
    private float startY;
    private float endY;

    /**
     * Arguments come as both x values and then both y values, not as point pairs.
     */
    public void setGeometry(float startX, float endX, float startY, float endY, float stroke) {
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        paint.setStrokeWidth(stroke);
    }

    /**
     * Only x changes; y and the stroke width keep the values from the last setGeometry call, which
     * are 0 before any call.
     */
    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void draw(Canvas canvas) {
        canvas.drawLine(startX, startY, endX, endY, paint);
    }
}
