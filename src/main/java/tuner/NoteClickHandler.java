/*
 * Forwards touched instrument notes and runs tone playback. togglePlaying builds a streaming track
 * and a daemon thread that writes one second of sine per note and posts each note to the listener
 * on the main thread. stopPlaying ends that thread and frees the track. A run counter ties each
 * post to its run, so a stop or a new run drops stale callbacks.
 */
package tuner;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import pl.weldevo.simpleguitartuner.serialized.Note;

/** Hands clicked instrument notes to the playback listener and plays the instrument's notes as tones. */
public class NoteClickHandler implements NoteClickedListener {
    private static final int SAMPLE_RATE = 44100;
    private static final double NOTE_SECONDS = 1.0;
    private static final double FADE_SECONDS = 0.02;

    private final PresenterContainer container;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NoteListener playbackListener;
    /**
     * Volatile because the main thread clears it while the play thread polls it between writes and
     * sleeps.
     */
    private volatile boolean playing;
    /** Counts playback runs; posts of an earlier run are dropped. */
    private volatile int run;
    private Thread thread;
    private AudioTrack track;

    public NoteClickHandler(PresenterContainer container, Activity activity) {
        this.container = container;
    }

    public void setPlaybackListener(NoteListener listener) {
        playbackListener = listener;
    }

    @Override
    public void onNoteClicked(int index) {
        // Looked up on each click, so it follows the instrument currently chosen; an index outside
        // its notes throws IndexOutOfBoundsException.
        Note note = container.getPresenter().getSettings().getInstrument().getNote(index);
        if (playbackListener != null) {
            playbackListener.onNoteClicked(index, note);
        }
    }

    /** Stops playback and returns false if playing; otherwise starts playing each note and returns true. */
    @SuppressWarnings("deprecation")
    public boolean togglePlaying() {
        if (playing) {
            stopPlaying();
            return false;
        }
        stopPlaying(); // releases a track whose notes have all played
        TunerPresenter presenter = container.getPresenter();
        // A copy, so this run keeps these notes even if the instrument changes meanwhile.
        ArrayList<Note> notes = presenter.getSettings().getInstrument().getNoteArrayList();
        // At least 8192 bytes, or 4096 samples, even when the platform minimum is smaller or an
        // error code.
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 8192);
        AudioTrack t = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        if (t.getState() != AudioTrack.STATE_INITIALIZED) {
            t.release();
            // false here means no playback started, the same result as a stop.
            return false;
        }
        track = t;
        playing = true;
        t.play();
        // The new run number is captured so this thread's posts can be matched to it.
        final int thisRun = ++run;
        thread = new Thread(() -> playLoop(t, notes, presenter, thisRun), "tuner-play");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    private void playLoop(AudioTrack t, ArrayList<Note> notes, TunerPresenter presenter, int run) {
        long start = System.nanoTime();
        long writtenMs = 0;
        do {
            for (int i = 0; i < notes.size() && playing; i++) {
                final int index = i;
                final Note note = notes.get(i);
                mainHandler.post(() -> {
                    // The lambda's run is the captured number and this.run the current one; they
                    // differ once stopPlaying or a new run has bumped the counter.
                    if (run == this.run && playbackListener != null) {
                        playbackListener.onNoteClicked(index, note);
                    }
                });
                byte[] tone = tone(note.getShiftedFrequencyInHz());
                for (int off = 0; off < tone.length && playing; ) {
                    // Chunks of at most 4096 bytes let a stop be noticed between writes; a result
                    // of 0 or below ends this note's writing.
                    int written = t.write(tone, off, Math.min(4096, tone.length - off));
                    if (written <= 0) {
                        break;
                    }
                    off += written;
                }
                // keep in step with real time where write does not block
                writtenMs += (long) (NOTE_SECONDS * 1000);
                // Sleeps while the queued audio is more than 200 ms ahead of the clock. After 3
                // notes writtenMs is 3000, so at 2700 ms elapsed it waits in 20 ms steps until
                // about 2800 ms have passed.
                while (playing && writtenMs - (System.nanoTime() - start) / 1_000_000 > 200) {
                    TunerPresenter.sleep(20);
                }
            }
        } while (playing && presenter.isLoopModeOn());
        // Only a run that ended on its own posts onReset; after stopPlaying, playing is already
        // false.
        if (playing) {
            playing = false;
            mainHandler.post(() -> {
                if (run == this.run && playbackListener != null) {
                    playbackListener.onReset();
                }
            });
        }
    }

    /** One note of sine tone as little-endian 16-bit PCM, faded in and out. */
    private static byte[] tone(double frequency) {
        // 44100 samples for one second, with a linear fade of 882 samples, or 20 ms, at each end.
        int samples = (int) (SAMPLE_RATE * NOTE_SECONDS);
        int fade = (int) (SAMPLE_RATE * FADE_SECONDS);
        byte[] out = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            // The distance to the nearer end divided by the fade length, capped at 1, so each tone
            // starts and ends at zero amplitude.
            double gain = Math.min(1, Math.min(i, samples - 1 - i) / (double) fade);
            // The peak is 0.6 of full scale, about 19660.
            short v = (short) (0.6 * 32767 * gain * Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE));
            out[2 * i] = (byte) v;
            out[2 * i + 1] = (byte) (v >> 8);
        }
        return out;
    }

    /** Stops the playing thread and releases the track; safe when not playing. */
    public void stopPlaying() {
        // Cleared first so the thread's loops exit at their next check.
        playing = false;
        // Bumping run turns every post still queued from the old thread into a no-op.
        run++;
        Thread th = thread;
        thread = null;
        AudioTrack t = track;
        track = null;
        if (t != null) {
            try {
                t.stop(); // unblocks a pending write
            } catch (IllegalStateException ignored) {
                // already stopped
            }
        }
        // The playing thread cannot wait for its own end, so the join is skipped there; otherwise
        // it waits up to 500 ms.
        if (th != null && th != Thread.currentThread()) {
            try {
                th.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (t != null) {
            // Released after the join, so a thread that finished in time is no longer writing to
            // it.
            t.release();
        }
    }

    /** Nothing to restore: playback is stopped whenever the screen pauses. */
    public void onResume() {
    }
}
