/*
 * Provides a drawing view whose size subclasses can rely on: resources load in the constructor,
 * layout reruns on every size change from the stored width and height, and each frame draws the
 * background and then the content.
 */
package canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/** A view that draws on its whole canvas; subclasses lay out again whenever the size changes. */
public abstract class CanvasView extends View {

    private float canvasWidth;
    private float canvasHeight;

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadResources(attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored before setupLayout so the layout can read getCanvasWidth and getCanvasHeight;
        // both are 0 until the first size change.
        canvasWidth = w;
        canvasHeight = h;
        setupLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is drawn first so the content is painted over it.
        drawBackground(canvas);
        drawContent(canvas);
    }

    /** Drawn before the content; nothing by default. */
    protected void drawBackground(Canvas canvas) {
    }

    /** Called from the constructor, before the subclass's field initializers run. */
    protected abstract void loadResources(AttributeSet attrs);

    /** Called after every size change; the canvas size is then known. */
    protected abstract void setupLayout();

    protected abstract void drawContent(Canvas canvas);

    public float getCanvasWidth() {
        return canvasWidth;
    }

    public float getCanvasHeight() {
        return canvasHeight;
    }
}
