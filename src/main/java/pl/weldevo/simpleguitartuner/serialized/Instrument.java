package pl.weldevo.simpleguitartuner.serialized;

import java.util.ArrayList;

/** One of the instruments the settings offer; its notes carry the concert shift and temperament. */
public class Instrument {

    private static final String[] NAMES = {"Mandolin", "Mandola", "Violin"};
    private static final int[][] MIDI_IDS = {
            {55, 55, 62, 62, 69, 69, 76, 76},
            {48, 55, 62, 69},
            {55, 62, 69, 76}};

    private final int index;
    private final ArrayList<Note> notes = new ArrayList<>();

    /**
     * @param temperamentOffsets 12 cent offsets by pitch class (C first), or null for equal temperament
     */
    public Instrument(int index, double concertShiftInCents, double[] temperamentOffsets) {
        this.index = index >= 0 && index < NAMES.length ? index : 0;
        for (int midi : MIDI_IDS[this.index]) {
            Note note = Note.createNoteFromMidiId(midi);
            double offset = temperamentOffsets == null ? 0 : temperamentOffsets[midi % 12];
            note.setConcertShiftInCents(concertShiftInCents + offset);
            notes.add(note);
        }
    }

    /** Names for the settings spinner, in index order. */
    public static String[] getNames() {
        return NAMES.clone();
    }

    public String getName() {
        return NAMES[index];
    }

    public Note getNote(int i) {
        return notes.get(i);
    }

    public ArrayList<Note> getNoteArrayList() {
        return new ArrayList<>(notes);
    }
}
