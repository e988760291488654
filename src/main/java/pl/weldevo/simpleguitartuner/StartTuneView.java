/*
 * Draws a centred start or stop label with three animated arrows on each side. setupLayout builds
 * the paint, measures the text, and decodes three arrow frames scaled to the canvas width, plus
 * their horizontal mirrors. drawContent draws the label first because the arrow positions use the
 * textWidth that drawLabel measures. While arrows are drawn they reschedule a redraw every 240 ms
 * to animate. showStopMessage and showStartMessage swap the label and the stopped flag that turns
 * the arrows off.
 */
package pl.weldevo.simpleguitartuner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gc.TextMetrics;

import canvas.CanvasView;

import pl.weldevo.simplemandolinrtuner.R;

import bitmaps.BitmapUtils;

public class StartTuneView extends CanvasView {

    private Paint paint;
    private String label;
    private float textWidth;
    private float textHeight;
    private Bitmap[] arrowBitmaps;
    private Bitmap[] mirroredArrowBitmaps;
    private int arrowHeight;
    private int arrowWidth;
    /**
     * Only frameIndex modulo 5 is used when picking a frame, so the counter just keeps growing.
     */
    private int frameIndex = 0;
    // Arrow frames cycle forth and back
    private final int[] framePattern = {
            0,
            1,
            2,
            1,
            0
    };
    private long lastFrameTime;
    private boolean stopped;

    public StartTuneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void loadResources(@Nullable AttributeSet attrs) {
        label = getResources().getString(R.string.start_tune);
    }

    private void drawArrows(@NonNull Canvas canvas) {
        for (int i = 0; i < 3; i++) {
            // Each arrow is 3 steps further along the pattern, so the three show different frames.
            // With frameIndex 0, arrows 0, 1 and 2 read positions 0, 3 and 1, which are frames 0,
            // 1 and 1.
            Bitmap bitmap = arrowBitmaps[framePattern[((3 * i) + frameIndex) % 5]];
            // Left arrows step outward from the label's left edge by two arrow widths each. The
            // final -arrowWidth makes each bitmap end at its slot instead of starting there.
            // Example: canvas 1000, text 200, arrow 30, i=0 gives 500-100-19.8-30 = 350.2.
            float x = getCanvasWidth() / 2.0f - textWidth / 2.0f - 2 * arrowWidth * (i + 0.33f) - arrowWidth;
            // arrowHeight / 2 is integer division, so odd heights round down by half a pixel.
            float y = getCanvasHeight() / 2.0f - arrowHeight / 2;
            canvas.drawBitmap(bitmap, x, y, paint);
        }
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = mirroredArrowBitmaps[framePattern[((3 * i) + frameIndex) % 5]];
            // This mirrors the left side. The bitmap starts right of the text plus the same gap,
            // so no arrow width is subtracted.
            float x = getCanvasWidth() / 2.0f + textWidth / 2.0f + 2 * arrowWidth * (i + 0.33f);
            float y = getCanvasHeight() / 2.0f - arrowHeight / 2;
            canvas.drawBitmap(bitmap, x, y, paint);
        }
        // Frames advance at most once per 240 ms, however often the view is redrawn for other
        // reasons.
        if ((System.currentTimeMillis() - lastFrameTime) > 240) {
            lastFrameTime = System.currentTimeMillis();
            frameIndex++;
        }
        postInvalidateDelayed(240);
    }

    private void drawLabel(@NonNull Canvas canvas) {
        // Measured on each draw, as the label changes between start and stop.
        textWidth = TextMetrics.getTextWidth(paint, label);
        float x = getCanvasWidth() / 2.0f - textWidth / 2.0f;
        float y = getCanvasHeight() / 2.0f + textHeight / 2.0f;
        canvas.drawText(label, x, y, paint);
    }

    @Override
    protected void drawContent(@NonNull Canvas canvas) {
        drawLabel(canvas);
        // Skipping the arrows also ends the animation loop, since only drawArrows posts the
        // delayed redraw.
        if (!stopped) {
            drawArrows(canvas);
        }
    }

    @Override
    protected void setupLayout() {
        // In the layout editor the method returns at once, leaving paint and bitmaps unset.
        if (isInEditMode()) return;
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.yellow_light));

        // Text height is 40% of the canvas height; for example, a 200 px tall view gets 80 px
        // text.
        float textSize = getCanvasHeight() * 0.4f;
        paint.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "font.ttf"));
        paint.setTextSize(textSize);
        textWidth = TextMetrics.getTextWidth(paint, label);
        textHeight = TextMetrics.getTextHeight(paint, textSize);

        arrowBitmaps = new Bitmap[3];
        mirroredArrowBitmaps = new Bitmap[3];
        // Arrow art is scaled against a 1080 px wide reference, so a 540 px wide canvas gives a
        // factor of 0.5.
        float scaleFactor = getCanvasWidth() / 1080.0f;
        arrowBitmaps[0] = BitmapUtils.decodeScaled(R.drawable.arrow_1, scaleFactor, getResources());
        arrowBitmaps[1] = BitmapUtils.decodeScaled(R.drawable.arrow_2, scaleFactor, getResources());
        arrowBitmaps[2] = BitmapUtils.decodeScaled(R.drawable.arrow_3, scaleFactor, getResources());

        for (int i = 0; i < mirroredArrowBitmaps.length; i++) {
            mirroredArrowBitmaps[i] = BitmapUtils.flip(
                    arrowBitmaps[i],
                    BitmapUtils.FlipDirection.HORIZONTAL);
        }
        // Frame 0's size is used to place every frame and every mirrored frame.
        arrowWidth = arrowBitmaps[0].getWidth();
        arrowHeight = arrowBitmaps[0].getHeight();
    }

    /**
     * Called once tuning has started. postInvalidate queues the redraw through the view's message
     * queue, so it can also be called off the UI thread.
     */
    public void showStopMessage() {
        label = getResources().getString(R.string.stop_tune);
        stopped = true;
        postInvalidate();
    }

    public void showStartMessage() {
        label = getResources().getString(R.string.start_tune);
        stopped = false;
        postInvalidate();
    }
}
