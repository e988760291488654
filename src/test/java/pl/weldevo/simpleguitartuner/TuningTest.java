/*
 * Feeds a generated sine wave in place of the microphone and checks that the tuner follows it on
 * screen, then covers a refused microphone permission. The audio source is called from the tuner's
 * reading side while the test thread changes hz and polls the UI through awaitNote, which idles
 * the main looper so results posted there are shown. Fields hz and phase are the shared state of
 * the generated tone.
 */
package pl.weldevo.simpleguitartuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.NoteLabel;
import pl.weldevo.simplemandolinrtuner.R;
import tuner.TunerPresenter;

/** Tuning by microphone: the start label listens to a fed tone and shows its pitch, note and string pair. */
@RunWith(RobolectricTestRunner.class)
public class TuningTest {
    /**
     * Volatile because the test thread changes it while the recording side reads it.
     */
    private volatile double hz = 440;
    /**
     * Carried across reads so each buffer continues the wave without a jump at its start.
     */
    private double phase;

    @Test
    public void startLabelTunesToTheMicrophoneAndStops() throws Exception {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Each sample advances the phase by 2π·hz/44100, about 0.0627 radians at 440 Hz.
                for (int i = 0; i < size; i++, phase += 2 * Math.PI * hz / 44100) {
                    // An amplitude of 8000 stays well inside the short range.
                    buffer[offset + i] = (short) (8000 * Math.sin(phase));
                }
                // Every read is filled completely, so the reader never gets a short read.
                return size;
            }
        });
        // Granting first lets the start click go straight to recording.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO);
        TunerActivity activity = TestSupport.launch();
        activity.findViewById(R.id.startTuneTextView).performClick();

        awaitNote(activity, "A4");
        String text = ((TextView) activity.findViewById(R.id.frequencyTextView)).getText().toString();
        // The label reads like 196.00 Hertz; the number must be within 1 Hz of the fed tone.
        assertEquals(440, Double.parseDouble(text.replace(" Hertz", "")), 1);
        NoteLabel[] labels = ReflectionHelpers.getField(activity.findViewById(R.id.instrumentView), "noteLabels");
        int granat = activity.getResources().getColor(R.color.granat);
        // Labels 4 and 5 are the string pair for A4 and must both take the granat colour.
        assertEquals(granat, ((Paint) ReflectionHelpers.getField(labels[4], "paint")).getColor());
        assertEquals(granat, ((Paint) ReflectionHelpers.getField(labels[5], "paint")).getColor());

        // Changing hz mid-stream must move the displayed note to G3.
        hz = 196;
        awaitNote(activity, "G3");

        // A second click stops tuning and restores the start label.
        activity.findViewById(R.id.startTuneTextView).performClick();
        TunerPresenter presenter = ReflectionHelpers.getField(activity, "tunerPresenter");
        assertFalse(presenter.isTuning());
        assertEquals(activity.getString(R.string.start_tune),
                ReflectionHelpers.getField(activity.findViewById(R.id.startTuneTextView), "label"));
    }

    @Test
    public void refusedMicrophoneShowsInfo() {
        shadowOf(RuntimeEnvironment.getApplication())
                .denyPermissions(Manifest.permission.RECORD_AUDIO);
        TunerActivity activity = TestSupport.launch();
        activity.findViewById(R.id.startTuneTextView).performClick();
        ShadowLooper.idleMainLooper();
        // No toast appears before the permission answer arrives.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The refusal is delivered by hand, as if the user had denied it.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.microphone_permission_not_granted_info), ShadowToast.getTextOfLatestToast());
        assertFalse(((TunerPresenter) ReflectionHelpers.getField(activity, "tunerPresenter")).isTuning());
    }

    private static void awaitNote(TunerActivity activity, String name) throws InterruptedException {
        // Polls up to 300 times with 20 ms sleeps, about 6 seconds, idling the main looper each
        // time so updates posted from the audio side are applied.
        for (int i = 0; i < 300 && !name.equals(TestSupport.noteName(activity, R.id.centerTargetNoteView)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(name, TestSupport.noteName(activity, R.id.centerTargetNoteView));
    }
}
