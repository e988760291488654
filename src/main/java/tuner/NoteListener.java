/*
 * Lets a tuner screen receive detected notes, resets, and notes picked or played; resets and picks
 * do nothing unless overridden.
 */
package tuner;

import pl.weldevo.simpleguitartuner.serialized.Note;

/** Receives detected notes and the notes picked or played from the instrument. */
public interface NoteListener extends FrequencyListener {
    void onNoteDetected(double frequency, double level, double cents, String name, Note note);

    default void onReset() {
    }

    default void onNoteClicked(int index, Note note) {
    }
}
