/*
 * Checks the instrument view and the play-each-note button: a tap selects the note under it and
 * shows its frequency, and the button plays the instrument's notes in turn as tones whose pitch is
 * measured from the audio written to AudioTrack. Audio is collected through Robolectric's
 * AudioTrack listener and compared one second per note.
 */
package pl.weldevo.simpleguitartuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import canvas.Bounds;
import pl.weldevo.simplemandolinrtuner.R;

/** Tapping a string on the instrument, and playing each note as a tone. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * One second of 16-bit samples at 44100 per second, the span crossings counts over.
     */
    private static final int NOTE_BYTES = 44100 * 2;

    @Test
    public void tapOnSecondPairSelectsD4() {
        TunerActivity activity = TestSupport.launch();
        View view = activity.findViewById(R.id.instrumentView);
        tap(view, 1, 1);
        assertEquals("G3", TestSupport.noteName(activity, R.id.centerTargetNoteView));

        // The view's private noteBounds is read by reflection and entry 2 is tapped at its centre.
        Bounds b = ((Bounds[]) ReflectionHelpers.getField(view, "noteBounds"))[2];
        tap(view, (b.left + b.right) / 2, (b.top + b.bottom) / 2);
        assertEquals("D4", TestSupport.noteName(activity, R.id.centerTargetNoteView));
        assertEquals("293.66 Hertz", text(activity, R.id.frequencyTextView));
    }

    @Test
    public void playButtonPlaysEachNoteUntilStopped() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Every byte any AudioTrack writes is appended to out, so note i's audio starts at i ×
        // NOTE_BYTES.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> out.write(data, 0, data.length));
        TunerActivity activity = TestSupport.launch();
        View button = activity.findViewById(R.id.playEachNoteRelativeLayout);
        ImageView image = activity.findViewById(R.id.playEachNoteImageView);

        button.performClick();
        assertEquals(activity.getString(R.string.stopMainActivityButton), text(activity, R.id.playEachNoteTextView));
        assertEquals(R.drawable.pause, shadowOf(image.getDrawable()).getCreatedFromResId());

        String[] names = {"G3", "G3", "D4", "D4"};
        double[] hz = {196.00, 196.00, 293.66, 293.66};
        for (int i = 0; i < names.length; i++) {
            // Waits up to 300 × 10 ms = 3 s for the i-th note's second of audio before failing.
            for (int t = 0; t < 300 && out.size() < (i + 1) * NOTE_BYTES; t++) {
                Thread.sleep(10);
            }
            assertTrue(out.size() >= (i + 1) * NOTE_BYTES);
            // Idling runs posted UI work so the target view shows the playing note.
            ShadowLooper.idleMainLooper();
            assertEquals(names[i], TestSupport.noteName(activity, R.id.centerTargetNoteView));
            // A 196 Hz tone crosses zero upward about 196 times a second; 1.5 Hz allows for a
            // crossing gained or lost at the edges.
            assertEquals(hz[i], crossings(out.toByteArray(), i * NOTE_BYTES), 1.5);
        }

        button.performClick();
        assertEquals(activity.getString(R.string.playMainActivityButton), text(activity, R.id.playEachNoteTextView));
        assertEquals(R.drawable.play, shadowOf(image.getDrawable()).getCreatedFromResId());
        int size = out.size();
        // After the stop, 1.2 s of waiting must add no bytes.
        Thread.sleep(1200);
        assertEquals(size, out.size());
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static String text(TunerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Upward zero crossings in one second of PCM from offset: the tone's frequency. */
    private static int crossings(byte[] pcm, int offset) {
        int count = 0;
        short prev = 0;
        // Samples are little-endian: the low byte is masked to 0–255 and the high byte shifted
        // with its sign. prev starts at 0 so the first sample never counts, and the caller's size
        // check ensures offset + NOTE_BYTES bytes exist.
        for (int i = offset; i + 1 < offset + NOTE_BYTES; i += 2) {
            short v = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            if (prev < 0 && v >= 0) {
                count++;
            }
            prev = v;
        }
        return count;
    }
}
