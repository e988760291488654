/*
 * Draws an instrument's notes as heads, stems and labels over a background bitmap, lights up each
 * note whose range holds the incoming frequency, and passes taps on notes to a listener.
 * bindInstrument builds one label, stem, head and touch bounds per note, kept in parallel arrays
 * by note index. layoutNote places each of these at fractions of the canvas size, and setupLayout
 * reruns that layout and crops the background once the canvas is sized. An eight-note instrument
 * switches to a paired layout: both stems of a pair are drawn, but only even-indexed notes show a
 * head and label and respond to touch. onFrequencyChanged needs an instrument to be bound first,
 * and handleTouch also needs a click listener.
 */
package pl.weldevo.simpleguitartuner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.NoteLabel;

import elements.Line;
import elements.NoteHead;

import canvas.Bounds;
import canvas.CanvasView;
import canvas.TouchHandler;
import canvas.TouchListener;

import java.util.ArrayList;

import tuner.NoteClickedListener;
import tuner.NoteListener;

import pl.weldevo.simpleguitartuner.serialized.Instrument;
import pl.weldevo.simpleguitartuner.serialized.Note;
import pl.weldevo.simplemandolinrtuner.R;

import bitmaps.BitmapUtils;

public class InstrumentView extends CanvasView implements NoteListener, TouchHandler {

    private Typeface typeface;
    private NoteLabel[] noteLabels;
    private Line[] noteStems;
    private NoteHead[] noteHeads;
    private Bounds[] noteBounds;
    private Bitmap background;
    private boolean twoRows;
    private ArrayList<Note> notes;
    private int foundLabelColor;
    private int labelColor;
    private int foundStemColor;
    private int missingStemColor;
    private NoteClickedListener noteClickedListener;

    public InstrumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Positions are worked out as fractions of width and height and then scaled to pixels. With
     * six notes in one row the spacing is (0.68 − 0.32)/5 ≈ 0.072, so note 2 sits at x ≈ 0.464 in
     * the upper row and note 3 at ≈ 0.536 in the lower row. With eight notes the spacing is 0.56/7
     * = 0.08, plus a half-step shift of 0.04, so note 0 sits at 0.26.
     */
    private void layoutNote(NoteLabel noteLabel, Line noteStem, NoteHead noteHead, int i) {

        float startPoint;
        float endPoint;
        int interval;

        if (twoRows) {
            interval = 4;
            startPoint = 0.22f;
            endPoint = 0.78f;
        } else {
            interval = 2;
            startPoint = 0.32f;
            endPoint = 0.67999995f;
        }

        // Indices divisible by interval go in the upper row at 33% of the height, and all others
        // at 66%.
        float rowHeight = i % interval == 0 ? 0.33f : 0.66f;
        float xOffset = (endPoint - startPoint) / (notes.size() - 1);
        float xPos = startPoint + i * xOffset;
        float radius = 0.07f * getCanvasWidth();
        if (twoRows) {
            xPos += xOffset / 2;
        }
        // The touch area is a square with sides of 2·radius, which is 14% of the width, centred on
        // the note head.
        noteBounds[i] = new Bounds(xPos * getCanvasWidth() - radius,
                rowHeight * getCanvasHeight() - radius,
                xPos * getCanvasWidth() + radius,
                rowHeight * getCanvasHeight() + radius);
        noteLabel.layout(getCanvasWidth(), getCanvasHeight(), xPos - 0.01f, rowHeight);
        // Longer labels get smaller text. A two-character label is 0.08 of the canvas width and a
        // three-character label is 0.065.
        noteLabel.setTextSizePx((0.11f - 0.015f * noteLabel.getText().length()) * getCanvasWidth());
        noteHead.layout(getCanvasWidth(), getCanvasHeight(), xPos, rowHeight + 0.005f);
        noteHead.setRadius(radius);
        float stemWidth = getCanvasWidth() * 0.01f;
        xPos *= getCanvasWidth();
        // In the paired layout, stems are 60% as wide and shifted by two stem widths. An odd
        // note's stem is also moved back by one spacing, so it stands beside the stem of the even
        // note before it and the two form a pair.
        if (twoRows) {
            stemWidth *= 0.60f;
            if (i % 2 == 0) {
                xPos -= 2 * stemWidth;
            } else {
                xPos += 2 * stemWidth;
                xPos -= xOffset * getCanvasWidth();
            }
        }
        noteStem.setGeometry(xPos, xPos, 0f, getCanvasHeight(), stemWidth);
    }

    private void setInstrument(Instrument i, Note.NoteNaming noteNaming) {
        NoteLabel noteLabel;
        notes = i.getNoteArrayList();
        noteLabels = new NoteLabel[notes.size()];
        noteStems = new Line[notes.size()];
        noteHeads = new NoteHead[notes.size()];
        noteBounds = new Bounds[notes.size()];
        twoRows = notes.size() == 8; // eight notes are laid out as pairs

        for (int n = 0; n < notes.size(); n++) {
            Note note = notes.get(n);
            noteLabel = new NoteLabel(typeface, labelColor);
            noteLabels[n] = noteLabel;
            noteStems[n] = new Line();
            noteHeads[n] = new NoteHead();
            noteLabel.setColor(labelColor);
            noteLabel.setNote(note, noteNaming);
            layoutNote(noteLabel, noteStems[n], noteHeads[n], n);
        }
    }

    @Override
    public void onNoteDetected(double frequency, double level, double cents, String name, Note note) {
    }

    @Override
    public void onFrequencyChanged(double frequency) {
        // Each note is recoloured on its own, so several notes light up if their ranges all hold
        // the frequency.
        for (int n = 0; n < notes.size(); n++) {
            setNoteState(n, notes.get(n).containsFrequency(frequency));
        }
        postInvalidate();
    }

    @Override
    public void onReset() {
    }

    @Override
    public void handleTouch(float x, float y) {

        // The extra n++ means only indices 0, 2, 4 and 6 are tested, which matches the notes whose
        // heads are drawn.
        if (twoRows) {
            // every second note - button
            for (int n = 0; n < noteBounds.length; n++) {
                if (noteBounds[n].contains(x, y)) {
                    noteClickedListener.onNoteClicked(n);
                }
                n++;
            }
        } else {
            // every note is a button
            for (int i = 0; i < noteBounds.length; i++) {
                if (noteBounds[i].contains(x, y)) {
                    noteClickedListener.onNoteClicked(i);
                }
            }
        }
    }


    @Override
    public void onTouchUp(float x, float y) {

    }

    @Override
    protected void drawContent(Canvas c) {

        if (background != null) {
            c.drawBitmap(background, 0, 0, null);

            for (int n = 0; n < notes.size(); n++) {
                if (twoRows) {
                    // Odd notes are never drawn on their own pass. Instead, each even pass also
                    // draws its partner's stem, so noteStems must hold n + 1 entries, which is
                    // true for eight notes.
                    if (n % 2 == 0) { // draw pairs
                        noteStems[n].draw(c);
                        noteStems[n + 1].draw(c);
                        noteHeads[n].draw(c);
                        noteLabels[n].draw(c);
                    }
                } else {
                    noteStems[n].draw(c);
                    noteHeads[n].draw(c);
                    noteLabels[n].draw(c);
                }
            }
        }
    }

    @Override
    protected void loadResources(AttributeSet attrs) {
        typeface = Typeface.createFromAsset(getResources().getAssets(), "font.ttf");
        labelColor = getResources().getColor(R.color.yellow_light);
        foundLabelColor = getResources().getColor(R.color.granat);
        missingStemColor = getResources().getColor(R.color.red);
        foundStemColor = getResources().getColor(R.color.white);
        setOnTouchListener(new TouchListener(this));
    }

    @Override
    protected void setupLayout() {
        // Notes that were bound before the canvas had a size are laid out again with the current
        // dimensions.
        if (noteLabels != null) {
            for (int i = 0; i < noteLabels.length; i++) {
                layoutNote(noteLabels[i], noteStems[i], noteHeads[i], i);
            }
        }

        // The background is scaled by canvas width / 1080, so a 540-pixel-wide canvas gives a
        // factor of 0.5.
        float xScale = getCanvasWidth() / 1080;
        background = BitmapUtils.decodeScaledBackground(R.drawable.instrument_background, xScale, getResources());

        // If the scaled bitmap is taller than the canvas, equal slices are cut from the top and
        // bottom. A 1200-pixel bitmap on a 1000-pixel canvas loses 100 rows at the top and keeps
        // 1000. A bitmap only one pixel taller gives 0 and is left uncropped.
        int pixelsToRemoveOnSide = (int) ((background.getHeight() - getCanvasHeight()) / 2);
        if (pixelsToRemoveOnSide > 0 && (int) getCanvasHeight() <= background.getHeight()) {
            background = Bitmap.createBitmap(background, 0, pixelsToRemoveOnSide, background.getWidth(), (int) getCanvasHeight());
        }
    }

    /**
     * Returns true as soon as any note's range holds the frequency, and false when the instrument
     * has no notes.
     */
    public boolean containsFrequency(double frequency) {
        for (int n = 0; n < notes.size(); n++) {
            Note note = notes.get(n);
            if (note.containsFrequency(frequency)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A found note gets the found label colour with a white stem and head. Any other note goes
     * back to the default label colour with a red stem and head.
     */
    protected void setNoteState(int i, boolean containsFrequency) {

        if (containsFrequency) {
            noteLabels[i].setColor(foundLabelColor);
            noteStems[i].setColor(foundStemColor);
            noteHeads[i].setColor(foundStemColor);
        } else {
            noteLabels[i].setColor(labelColor);
            noteStems[i].setColor(missingStemColor);
            noteHeads[i].setColor(missingStemColor);
        }
    }

    void bindInstrument(Instrument instrument, Note.NoteNaming noteNaming, boolean transposingNotationOn, ImageView playOnOff) {
        setInstrument(instrument, noteNaming);
        postInvalidate();
    }

    public void setNoteClickedListener(NoteClickedListener noteClickedListener) {
        this.noteClickedListener = noteClickedListener;
    }
}
