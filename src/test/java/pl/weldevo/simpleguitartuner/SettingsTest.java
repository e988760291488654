/*
 * Drives the settings screen by clicks and checks how saved values reach a freshly launched tuner.
 * Each step starts a new TunerActivity or SettingsActivity from the intent the previous one
 * started, so shared preferences are the only state carried between steps, and the order of save,
 * reopen and back matters. Private view fields are read by reflection, so renaming them breaks
 * these tests only when they run.
 */
package pl.weldevo.simpleguitartuner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import elements.TextLabel;
import pl.weldevo.simplemandolinrtuner.R;
import pl.weldevo.simpleguitartuner.serialized.Instrument;
import pl.weldevo.simpleguitartuner.serialized.Note;
import tuner.Settings;

/** The settings screen and what the next tuner makes of it; the settings' own rules. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Builds the activity from the intent that from last started, which also takes that intent off
     * the shadow's queue, then idles the main looper so posted start-up work finishes before views
     * are read.
     */
    private static <T extends Activity> T next(Class<T> type, Activity from) {
        T a = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static SettingsActivity settings() {
        TunerActivity tuner = TestSupport.launch();
        tuner.findViewById(R.id.settingsButton).performClick();
        return next(SettingsActivity.class, tuner);
    }

    private static TunerActivity back(SettingsActivity s) {
        s.onBackPressed();
        return next(TunerActivity.class, s);
    }

    private static String pitch(SettingsActivity s) {
        return ((TextView) s.findViewById(R.id.concertPitchValueTextView)).getText().toString();
    }

    private static String centreHz(TunerActivity t) {
        return ReflectionHelpers.<TextLabel>getField(t.findViewById(R.id.centerTargetNoteView), "frequencyLabel").getText();
    }

    private static int keepOn(Activity a) {
        return a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }

    @Test
    public void settingsAreSavedAndShapeTheNextTuner() {
        SettingsActivity s = settings();
        s.findViewById(R.id.concertPitchFastForwardArrowLayout).performClick();
        s.findViewById(R.id.concertPitchForwardLayout).performClick();
        s.findViewById(R.id.concertPitchForwardLayout).performClick();
        assertEquals("441.2", pitch(s));
        s.findViewById(R.id.saveSettingLayout).performClick();
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());

        // A new screen shows 441.2 only if saving stored it.
        s = settings();
        assertEquals("441.2", pitch(s));
        ((Spinner) s.findViewById(R.id.instrumentSpinner)).setSelection(1);
        ((Spinner) s.findViewById(R.id.noteNamingSpinner)).setSelection(1);
        // Spinner selections are delivered through the main looper; draining it here lets them
        // apply before back is pressed.
        ShadowLooper.idleMainLooper();
        TunerActivity t = back(s);
        assertEquals(4, ReflectionHelpers.<List<?>>getField(t.findViewById(R.id.instrumentView), "notes").size());
        // The expected name comes from the app's own naming rule, not from a fixed spelling.
        String name = new Instrument(1, 0, new double[12]).getNote(0).getName(Note.NoteNaming.values()[1]);
        assertEquals(name, TestSupport.noteName(t, R.id.centerTargetNoteView));
        // Note 0 of instrument 1 is MIDI 48, which is 130.81 Hz at 440; at 441.2 that is 130.81 ×
        // 441.2 / 440 ≈ 131.17.
        assertEquals("131.17 Hz", centreHz(t));

        s = settings();
        s.findViewById(R.id.resetSettingsTextView).performClick();
        assertEquals("440.0", pitch(s));
    }

    @Test
    public void uncheckingKeepScreenOnClearsTheFlag() {
        assertNotEquals(0, keepOn(TestSupport.launch()));
        SettingsActivity s = settings();
        s.findViewById(R.id.disableLockScreenCheckLayout).performClick();
        assertEquals(0, keepOn(back(s)));
    }

    @Test
    public void savedSettingsRoundTripAndShiftTheTunerWithCents() {
        var c = RuntimeEnvironment.getApplication();
        var p = c.getSharedPreferences("PREFERENCES_NAME", 0);
        p.edit().putFloat("CONCERT_PITCH", 432f).putFloat("CENTS", 10f).putInt("INSTRUMENT", 1).putInt("NOTE_NAMING", 2).commit();
        Settings loaded = Settings.load(c);
        // After clearing, the second load can see only what save wrote, so every field must
        // round-trip.
        p.edit().clear().commit();
        loaded.save(c);
        Settings again = Settings.load(c);
        // 1200·log2(432/440) ≈ -31.77 cents, and adding the stored 10 cents gives -21.77.
        assertEquals(-21.77, again.getConcertShiftInCents(), 0.01);
        assertEquals(48, again.getInstrument().getNote(0).getMidiNoteNumber());
        assertEquals(Note.NoteNaming.GERMAN, again.getNoteNaming());
        // A fresh tuner uses these settings: 130.81 × 2^(-21.77/1200) ≈ 129.18 Hz.
        assertEquals("129.18 Hz", centreHz(TestSupport.launch()));
    }
}
