/*
 * Holds the tuner's settings, loads and saves them as one set in private shared preferences, and
 * turns them into what the tuner uses: an Instrument shifted by concert pitch, extra cents and
 * temperament, plus a note naming. The int fields are indices, so instrument, temperament and
 * noteNaming each select an entry in their list, and SettingsPresenter's spinner positions map
 * straight onto them.
 */
package tuner;

import android.content.Context;
import android.content.SharedPreferences;

import pl.weldevo.simpleguitartuner.serialized.Instrument;
import pl.weldevo.simpleguitartuner.serialized.Note;

/** The tuner settings, kept in the "PREFERENCES_NAME" preferences. Fields are set by SettingsPresenter. */
public class Settings {
    /**
     * Order must match the rows of TEMPERAMENT_OFFSETS, since the spinner position picked from
     * these names is used as the row index.
     */
    static final String[] TEMPERAMENT_NAMES = {"Equal", "Pythagorean (A)", "Just (C)"};
    /** Cent offsets from equal temperament by pitch class, C first. */
    private static final double[][] TEMPERAMENT_OFFSETS = {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {-5.87, 7.82, -1.96, -15.64, 1.96, -7.82, 5.87, -3.91, 9.78, 0, -9.78, 3.91},
            {0, 11.73, 3.91, 15.64, -13.69, -1.96, -9.78, 1.96, 13.69, -15.64, 17.60, -11.73}};

    /**
     * These field defaults and the fallbacks in load must agree, since reset builds a new Settings
     * while load uses the key defaults.
     */
    float concertPitch = 440f;
    float cents;
    int instrument;
    int temperament;
    int noteNaming;
    boolean loopMode;
    boolean transposingNotation;

    /** Reads the saved settings; missing values take their defaults. */
    public static Settings load(Context context) {
        SharedPreferences p = prefs(context);
        Settings s = new Settings();
        s.concertPitch = p.getFloat("CONCERT_PITCH", 440f);
        s.cents = p.getFloat("CENTS", 0f);
        s.instrument = p.getInt("INSTRUMENT", 0);
        s.temperament = p.getInt("TEMPERAMENT", 0);
        s.noteNaming = p.getInt("NOTE_NAMING", 0);
        s.loopMode = p.getBoolean("LOOP_MODE", false);
        s.transposingNotation = p.getBoolean("TRANSPOSING_NOTATION", false);
        return s;
    }

    public void save(Context context) {
        prefs(context).edit()
                .putFloat("CONCERT_PITCH", concertPitch)
                .putFloat("CENTS", cents)
                .putInt("INSTRUMENT", instrument)
                .putInt("TEMPERAMENT", temperament)
                .putInt("NOTE_NAMING", noteNaming)
                .putBoolean("LOOP_MODE", loopMode)
                .putBoolean("TRANSPOSING_NOTATION", transposingNotation)
                .apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE);
    }

    /** The chosen instrument, its notes shifted by the concert shift and the temperament. */
    public Instrument getInstrument() {
        // temperament must be a valid row of TEMPERAMENT_OFFSETS, or the array index throws.
        return new Instrument(instrument, getConcertShiftInCents(), TEMPERAMENT_OFFSETS[temperament]);
    }

    public Note.NoteNaming getNoteNaming() {
        return Note.NoteNaming.values()[noteNaming];
    }

    /** Shift of the concert pitch from A4 = 440 Hz plus the extra cents. */
    public double getConcertShiftInCents() {
        // Converts the pitch ratio to cents through log2: 442 Hz gives 1200 × log2(442/440) ≈ 7.85
        // cents, then cents is added; 440 Hz with 0 cents gives 0.
        return 1200 * Math.log(concertPitch / 440.0) / Math.log(2) + cents;
    }

    public boolean isLoopModeOn() {
        return loopMode;
    }

    public boolean isTransposingNotationOn() {
        return transposingNotation;
    }
}
