/*
 * Turns a MIDI note into frequencies and names. The base pitch comes from equal temperament and
 * the shifted pitch adds the concert offset. Measured frequencies are compared with the shifted
 * pitch in cents, which the range tests build on.
 */
package pl.weldevo.simpleguitartuner.serialized;

/** A MIDI note in equal temperament (A4 = MIDI 69 = 440 Hz), optionally shifted by some cents. */
public class Note {

    /** The ways note names are shown; each gives the 12 pitch-class names from C. */
    public enum NoteNaming {
        /**
         * Each names array is indexed by midi % 12, so it must hold 12 entries starting at C.
         */
        ENGLISH("English (C D E)", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"),
        SOLFEGE("Solfège (Do Re Mi)", "Do", "Do#", "Re", "Re#", "Mi", "Fa", "Fa#", "Sol", "Sol#", "La", "La#", "Si"),
        GERMAN("German (C D E H)", "C", "Cis", "D", "Dis", "E", "F", "Fis", "G", "Gis", "A", "B", "H");

        private final String label;
        private final String[] names;

        NoteNaming(String label, String... names) {
            this.label = label;
            this.names = names;
        }

        /** The name shown in the settings spinner. */
        public String getLabel() {
            return label;
        }
    }

    private final int midi;
    /**
     * 0 until set, so the shifted frequency starts equal to the base one.
     */
    private double concertShiftInCents;

    private Note(int midi) {
        this.midi = midi;
    }

    public static Note createNoteFromMidiId(int midi) {
        return new Note(midi);
    }

    public static boolean isInMidiRange(int midi) {
        return midi >= 0 && midi <= 127;
    }

    public int getMidiNoteNumber() {
        return midi;
    }

    public double getBaseFrequencyInHz() {
        // For example, MIDI 55 gives 440 × 2^(−14/12) ≈ 196.0 Hz.
        return 440.0 * Math.pow(2, (midi - 69) / 12.0);
    }

    public void setConcertShiftInCents(double cents) {
        concertShiftInCents = cents;
    }

    public double getShiftedFrequencyInHz() {
        // 1200 cents make an octave, so +100 cents multiplies the frequency by 2^(1/12) ≈ 1.0595.
        return getBaseFrequencyInHz() * Math.pow(2, concertShiftInCents / 1200);
    }

    /** Cents of f above (positive) or below the shifted frequency; NaN for f <= 0. */
    public double getShiftInCents(double frequency) {
        // For example, 445 Hz against an unshifted A4 gives 1200 × log2(445/440) ≈ +19.6.
        return 1200 * Math.log(frequency / getShiftedFrequencyInHz()) / Math.log(2);
    }

    public boolean isInCentsRange(double frequency, double cents) {
        // Inclusive at the limit; the NaN shift from f <= 0 makes it false.
        return Math.abs(getShiftInCents(frequency)) <= cents;
    }

    /** True if f lies within half a semitone of the shifted frequency. */
    public boolean containsFrequency(double frequency) {
        return Math.abs(getShiftInCents(frequency)) < 50;
    }

    /** Name and octave, e.g. "G3". */
    public String getName(NoteNaming naming) {
        // Integer division changes the octave at C: MIDI 60 gives C4 and 59 gives B3.
        return naming.names[midi % 12] + (midi / 12 - 1);
    }
}
