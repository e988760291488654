/*
 * Draws a single line of text centred on a point set from canvas fractions. layout must come
 * before setTextSize, and draw centres the text using TextMetrics.
 */
package elements;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import gc.TextMetrics;

/** One line of text centred, both ways, on a point given as fractions of the canvas. */
public class TextLabel {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private float canvasHeight;
    private float centerX;
    private float centerY;

    public TextLabel(Typeface typeface, int color) {
        paint.setTypeface(typeface);
        paint.setColor(color);
    }

    public void layout(float canvasWidth, float canvasHeight, float fx, float fy) {
        this.canvasHeight = canvasHeight;
        centerX = canvasWidth * fx;
        centerY = canvasHeight * fy;
    }

    /** Text size as a fraction of the canvas height given to the last layout call. */
    public void setTextSize(float fractionOfCanvasHeight) {
        // Before any layout canvasHeight is 0, which gives size 0; 0.1 of an 800 px canvas gives
        // 80 px. A later layout does not rescale it.
        paint.setTextSize(fractionOfCanvasHeight * canvasHeight);
    }

    public void setTextSizePx(float size) {
        paint.setTextSize(size);
    }

    public void setText(String text) {
        // Null becomes empty, so draw and getText never see null.
        this.text = text == null ? "" : text;
    }

    /** Never null; empty after clear. */
    public String getText() {
        return text;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void clear() {
        text = "";
    }

    public void draw(Canvas canvas) {
        if (text.isEmpty()) {
            return;
        }
        // drawText takes the left edge, so half the width is subtracted: 60 px of text centred at
        // 200 starts at 170.
        float x = centerX - TextMetrics.getTextWidth(paint, text) / 2;
        // y is the baseline; lowering it by half the cap height puts the middle of capitals on
        // centerY. For example, centre 100 with cap height 20 gives a baseline of 110.
        float y = centerY + TextMetrics.getTextHeight(paint, paint.getTextSize()) / 2;
        canvas.drawText(text, x, y, paint);
    }
}
