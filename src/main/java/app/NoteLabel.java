/*
 * Draws a note's name with its octave, such as G3, in the naming the caller picks; layout and
 * drawing are inherited from the label.
 */
package app;

import android.graphics.Typeface;

import elements.TextLabel;

import pl.weldevo.simpleguitartuner.serialized.Note;

/** A text label that shows a note's name in the chosen naming. */
public class NoteLabel extends TextLabel {

    public NoteLabel(Typeface typeface, int color) {
        super(typeface, color);
    }

    public void setNote(Note note, Note.NoteNaming naming) {
        setText(note.getName(naming));
    }
}
