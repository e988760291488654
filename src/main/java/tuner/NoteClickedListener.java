/*
 * Reports a touched note by its index in the instrument's note list.
 */
package tuner;

/** Told which instrument note (by index) was touched. */
public interface NoteClickedListener {
    void onNoteClicked(int index);
}
