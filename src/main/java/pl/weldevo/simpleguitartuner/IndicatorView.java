/*
 * Draws a tuning gauge in which an arrow bitmap slides over 51 coloured markers and a horizontal
 * line, placed by how many cents the current frequency is from the selected note. setNote and
 * setFrequency store their input and call updatePosition, which turns cents into a target x and
 * asks for a redraw. drawContent then eases the arrow toward that target one frame at a time and
 * keeps asking for redraws until it arrives. setupLayout must run before anything is drawn,
 * because it decodes the bitmaps and sets startX, range and step, which the markers and centsToX
 * share.
 */
package pl.weldevo.simpleguitartuner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import elements.Line;

import animation.Easing;

import canvas.CanvasView;

import pl.weldevo.simpleguitartuner.serialized.Note;
import pl.weldevo.simplemandolinrtuner.R;

import bitmaps.BitmapUtils;

public class IndicatorView extends CanvasView {

    Line needle = new Line();
    Line minorMarkers = new Line();
    Line majorMarkers = new Line();

    private final Paint paint = new Paint();

    private Bitmap arrowBitmap;
    private Bitmap arrowEmptyBitmap;
    private float startX;
    private float range;
    private float strokeWidth;
    private int arrowHeight;
    private int whiteColor;
    private int redColor;
    private int blueColor;
    private float currentX;
    private float targetX;
    private float step;
    private double frequency;
    private Note note;
    private float emptyArrowX;
    private boolean targetCenter;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the arrow's left edge so that the bitmap's centre sits on the matching marker, with
     * -50 to 50 cents spread across range pixels from startX. With startX 18 and range 964, 0
     * cents gives 18 + 482 minus half the arrow width, and 80 cents is clamped to 50 and lands on
     * the last marker.
     */
    private float centsToX(float cents) {
        float arrowOffset = arrowBitmap != null ? arrowBitmap.getWidth() / 2f : 0;

        cents = Math.min(50, Math.max(-50, cents));
        // snap shifts within [ -2 ... 2 ] cents to the center
        if (Math.abs(cents) < 2) {
            cents = 0;
        }

        return startX + range * (cents + 50) / 100 - arrowOffset;
    }

    /**
     * One Line per marker kind is reused and moved to marker i before each draw. Since step is
     * range/50, marker 25 is the centre and each step is two cents.
     */
    private void drawMarker(Canvas c, Line marker, int i) {
        marker.setStartX(startX + step * i);
        marker.setEndX(startX + step * i);
        marker.draw(c);
    }

    /**
     * Runs once per frame from drawContent. postInvalidate keeps the animation going while the
     * arrow is at least a pixel from its target, and snapping to the target stops endless redraws
     * over gaps smaller than a pixel.
     */
    private void animateTo(float target) {
        currentX = Easing.smooth(currentX, target, 0.66f, getCanvasWidth() / 8, 0.07f);
        if (Math.abs(currentX - target) >= 1) {
            postInvalidate();
        } else {
            currentX = target; // clamp on target
        }
    }

    /**
     * Only indices 10, 20, 31 and 41 change the style, so every other marker keeps the last style
     * set. That gives 0–9 and 41–50 red and shortest, 10–19 and 31–40 blue, and 20–30 white and
     * tallest. Markers 0–9 use the red style left by index 41 or by setupLayout.
     */
    private void setMarkers(int i) {
        if (i == 10) {
            setMarkersColors(blueColor);
            minorMarkers.setGeometry(10f, 10f, arrowHeight, 0.85f * getCanvasHeight() * 0.9f, strokeWidth);
            majorMarkers.setGeometry(0f, 0f, arrowHeight, 0.9f * getCanvasHeight(), strokeWidth);
        }
        else if (i == 20) {
            setMarkersColors(whiteColor);
            minorMarkers.setGeometry(10f, 10f, arrowHeight, 0.85f * getCanvasHeight() * 1f, strokeWidth);
            majorMarkers.setGeometry(0f, 0f, arrowHeight, 1f * getCanvasHeight(), strokeWidth);
        }
        else if (i == 31) {
            setMarkersColors(blueColor);
            minorMarkers.setGeometry(10f, 10f, arrowHeight, 0.85f * getCanvasHeight() * 0.9f, strokeWidth);
            majorMarkers.setGeometry(0f, 0f, arrowHeight, 0.9f * getCanvasHeight(), strokeWidth);
        }
        else if (i == 41) {
            setMarkersColors(redColor);
            minorMarkers.setGeometry(10f, 10f, arrowHeight, 0.85f * getCanvasHeight() * 0.85f, strokeWidth);
            majorMarkers.setGeometry(0f, 0f, arrowHeight, 0.85f * getCanvasHeight(), strokeWidth);
        }

    }

    private void setMarkersColors(int color) {
        minorMarkers.setColor(color);
        majorMarkers.setColor(color);
    }

    public void setFrequency(double frequency) {
        this.frequency = frequency;
        updatePosition(frequency);
    }

    @Override
    protected void drawContent(final Canvas c) {
        // arrowBitmap stays null until setupLayout decodes it, so nothing is drawn before layout.
        if (arrowBitmap != null) {
            animateTo(targetX);
            c.drawBitmap(arrowBitmap, currentX, 0, paint);
            if (targetCenter) {
                c.drawBitmap(arrowEmptyBitmap, emptyArrowX, 0, paint);
            }
            // Every fifth marker (0, 5, … 50) uses the major line, which gives eleven major ticks
            // at 10-cent spacing.
            for (int i = 0; i < 51; i++) {
                setMarkers(i);
                if (i % 5 == 0) {
                    drawMarker(c, majorMarkers, i);
                } else {
                    drawMarker(c, minorMarkers, i);
                }
            }

            needle.draw(c);
        }
    }

    @Override
    protected void loadResources(AttributeSet attrs) {
        whiteColor = getResources().getColor(R.color.white);
        redColor = getResources().getColor(R.color.red);
        blueColor = getResources().getColor(R.color.blue);
    }

    @Override
    protected void setupLayout() {
        float width = getCanvasWidth();
        float height = getCanvasHeight();

        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(whiteColor);

        strokeWidth = height * 0.045f;
        paint.setStrokeWidth(strokeWidth);

        float scale = height / 133;

        arrowBitmap = BitmapUtils.decodeScaled(R.drawable.arrow, scale, getResources());
        arrowEmptyBitmap = BitmapUtils.decodeScaled(R.drawable.arrow_empty, scale, getResources());

        arrowHeight = arrowBitmap.getHeight();
        needle.setGeometry(0f, getCanvasWidth(), arrowHeight, arrowHeight, strokeWidth);
        needle.setColor(whiteColor);

        minorMarkers.setGeometry(10f, 10f, arrowHeight, 0.85f * getCanvasHeight() * 0.85f, strokeWidth);
        majorMarkers.setGeometry(0f, 0f, arrowHeight, 0.85f * getCanvasHeight(), strokeWidth);
        setMarkersColors(redColor);

        // Keeps a margin of three stroke widths on each side. For example, height 133 gives a
        // stroke of about 5.99 and startX of about 17.96, so a width of 1000 leaves range ≈ 964.1
        // and step ≈ 19.28.
        startX = 3 * strokeWidth;
        range = width - 2 * startX;
        step = range / 50;

        // Both arrows start centred, so the first frame does not slide in from x = 0.
        targetX = currentX = centsToX(0);
        emptyArrowX = centsToX(0);
    }


    public void setNote(Note n) {
        this.note = n;
        updatePosition(frequency);
    }

    /**
     * Does nothing until a note is set. setNote replays the last stored frequency, which starts at
     * 0.
     */
    protected void updatePosition(double frequency) {
        if (note != null) {
            double cents = note.getShiftInCents(frequency);
            targetX = centsToX((float) cents);
            postInvalidate();
        }
    }


    public void setTargetCenter(boolean targetCenter) {
        this.targetCenter = targetCenter;
    }

}
