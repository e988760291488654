/*
 * Holds a hit area for touch tests.
 */
package canvas;

/** An axis-aligned rectangle in canvas pixels; edges count as inside. */
public class Bounds {

    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public Bounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public boolean contains(float x, float y) {
        // Inclusive on every side: with left 0 and right 100, x = 100 is inside. If left is
        // greater than right, nothing is inside.
        return x >= left && x <= right && y >= top && y <= bottom;
    }
}
