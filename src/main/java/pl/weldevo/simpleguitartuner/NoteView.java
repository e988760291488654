/*
 * Shows the selected note's name and its target frequency as two text labels, which share one
 * colour that shows how close the measured frequency is. loadResources creates the labels,
 * setupLayout places them, setNote fills them and updateTuning recolours them. Each change
 * requests a redraw.
 */
package pl.weldevo.simpleguitartuner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import app.NoteLabel;

import elements.TextLabel;

import canvas.CanvasView;

import pl.weldevo.simpleguitartuner.serialized.Note;
import pl.weldevo.simplemandolinrtuner.R;

public class NoteView extends CanvasView {

    private NoteLabel noteLabel;
    private TextLabel frequencyLabel;
    private Note note;
    private int offColor;
    private int tuneColor;
    private int nearColor;

    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawBackground(Canvas c) {
        c.drawColor(Color.parseColor("#0000DDAA"));
    }

    @Override
    protected void drawContent(Canvas c) {
        drawLabels(c);
    }

    private void drawLabels(Canvas canvas) {
        noteLabel.draw(canvas);
        frequencyLabel.draw(canvas);
    }

    public void updateTuning(double frequency) {

        // The narrower window is checked first. Within 2 cents counts as in tune and within 10 as
        // near, so a frequency 5 cents away gets nearColor and one 15 cents away gets offColor.
        // setNote must have been called before this.
        if (note.isInCentsRange(frequency, 2)) {
            noteLabel.setColor(tuneColor);
            frequencyLabel.setColor(tuneColor);
        }
        else if (note.isInCentsRange(frequency, 10)) {
            noteLabel.setColor(nearColor);
            frequencyLabel.setColor(nearColor);
        }
        else {
            noteLabel.setColor(offColor);
            frequencyLabel.setColor(offColor);
        }
        postInvalidate();
    }

    @Override
    protected void loadResources(AttributeSet attrs) {

        offColor = getResources().getColor(R.color.red);
        tuneColor = getResources().getColor(R.color.white);
        nearColor = getResources().getColor(R.color.gray_found_note_color);

        noteLabel = new NoteLabel(
                Typeface.createFromAsset(getResources().getAssets(), "font.ttf"),
                offColor);
        frequencyLabel = new TextLabel(
                Typeface.createFromAsset(getResources().getAssets(), "Roboto-Regular.ttf"),
                offColor);
    }

    @Override
    protected void setupLayout() {

        // In the layout editor preview, the labels are left unplaced.
        if (isInEditMode()) {
            return;
        }


        // Positions and text sizes are fractions of the canvas. The name sits at 31% of the height
        // and the frequency at 74%.
        noteLabel.layout(getCanvasWidth(), getCanvasHeight(), 0.49f, 0.31f);
        noteLabel.setTextSize(0.38f );
        frequencyLabel.layout(getCanvasWidth(), getCanvasHeight(), 0.50f, 0.74f);
        frequencyLabel.setTextSize(0.28f);
    }

    public void clearLabels() {
        noteLabel.clear();
        frequencyLabel.clear();
        postInvalidate();
    }

    public void setNote(Note note, Note.NoteNaming noteNaming) {
        this.note = note;
        noteLabel.setNote(note, noteNaming);
        double frequency = note.getShiftedFrequencyInHz();
        // Shows the shifted target frequency rounded to two decimals, for example "440.00 Hz".
        frequencyLabel.setText(String.format("%.2f Hz", frequency));
        postInvalidate();
    }
}
