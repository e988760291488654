/*
 * Measures text so labels can centre it horizontally by width and vertically by cap height.
 */
package gc;

import android.graphics.Paint;
import android.graphics.Rect;

/** Text measurements used to centre text. */
public final class TextMetrics {

    private TextMetrics() {
    }

    public static float getTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    /**
     * Height of a capital letter in the paint's font and size, which every caller passes as
     * textSize; 0.7 × textSize if the font gives no bounds.
     */
    public static float getTextHeight(Paint paint, float textSize) {
        Rect bounds = new Rect();
        paint.getTextBounds("H", 0, 1, bounds);
        // For example, textSize 40 with no glyph box gives 28.
        return bounds.height() > 0 ? bounds.height() : 0.7f * textSize;
    }
}
