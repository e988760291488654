/*
 * Builds an instrument's notes from fixed MIDI numbers, shifting each by the concert offset plus
 * the temperament offset of its pitch class.
 */
package pl.weldevo.simpleguitartuner.serialized;

import java.util.ArrayList;

/** One of the instruments the settings offer; its notes carry the concert shift and temperament. */
public class Instrument {

    private static final String[] NAMES = {"Mandolin", "Mandola", "Violin"};
    /**
     * Rows follow NAMES: mandolin G3 D4 A4 E5 with each note twice, mandola C3 G3 D4 A4, and
     * violin G3 D4 A4 E5.
     */
    private static final int[][] MIDI_IDS = {
            {55, 55, 62, 62, 69, 69, 76, 76},
            {48, 55, 62, 69},
            {55, 62, 69, 76}};

    private final ArrayList<Note> notes = new ArrayList<>();

    /** @param temperamentOffsets 12 cent offsets by pitch class, C first */
    public Instrument(int index, double concertShiftInCents, double[] temperamentOffsets) {
        for (int midi : MIDI_IDS[index]) {
            Note note = Note.createNoteFromMidiId(midi);
            // For example, MIDI 55 is pitch class 7, G, so it gets concertShiftInCents +
            // temperamentOffsets[7].
            note.setConcertShiftInCents(concertShiftInCents + temperamentOffsets[midi % 12]);
            notes.add(note);
        }
    }

    /** Names for the settings spinner, in index order. */
    public static String[] getNames() {
        // Returns a clone, so callers cannot change the shared array.
        return NAMES.clone();
    }

    public Note getNote(int i) {
        return notes.get(i);
    }

    public ArrayList<Note> getNoteArrayList() {
        return new ArrayList<>(notes);
    }
}
