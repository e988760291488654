/*
 * Runs the tuner: startListening starts the audio source and a daemon thread that reads sample
 * buffers, finds a pitch, picks the nearest instrument note and posts the result to the listener
 * on the main thread. The volatile tuning flag is shared by both threads; stopTuning clears it and
 * waits briefly for the thread, and posted callbacks check it again so results landing after a
 * stop are dropped. Settings are loaded once at construction and read from that copy; onPause and
 * onResume stop and restart tuning, preparing the recorder before starting it.
 */
package tuner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import pl.weldevo.simpleguitartuner.serialized.Instrument;
import pl.weldevo.simpleguitartuner.serialized.Note;

/** Listens to the microphone off the main thread and reports pitches and the nearest instrument note. */
public class TunerPresenter {
    private final AudioSource audioSource;
    private final NoteClickHandler noteClickHandler;
    private final Settings settings;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PitchDetector detector;

    private volatile boolean tuning;
    private boolean resumeTuning;
    private Thread thread;
    private NoteListener listener;
    private Note targetNote;

    public TunerPresenter(Activity activity, AudioSource audioSource, NoteClickHandler noteClickHandler) {
        this.audioSource = audioSource;
        this.noteClickHandler = noteClickHandler;
        this.settings = Settings.load(activity);
        this.detector = new PitchDetector(audioSource.getSampleRate());
    }

    public Settings getSettings() {
        return settings;
    }

    public boolean isLoopModeOn() {
        return settings.isLoopModeOn();
    }

    public void setTargetNote(Note note) {
        targetNote = note;
    }

    public double getConcertShiftInCents() {
        return settings.getConcertShiftInCents();
    }

    /** Makes the recorder ready; throws IllegalStateException when it can't be initialised. */
    public void prepareRecorder() {
        audioSource.prepare();
    }

    /** Stops note playback, starts recording and reports pitches to the listener on the main thread. */
    public void startListening(NoteListener listener) {
        // The listener is replaced even when already tuning, so a second call only redirects
        // results to the new one.
        this.listener = listener;
        noteClickHandler.stopPlaying();
        if (tuning) {
            return;
        }
        audioSource.start();
        tuning = true;
        // Notes and naming are read once here; the reading thread keeps these until it stops.
        final ArrayList<Note> notes = settings.getInstrument().getNoteArrayList();
        final Note.NoteNaming naming = settings.getNoteNaming();
        thread = new Thread(() -> readLoop(notes, naming), "tuner-listen");
        thread.setDaemon(true);
        thread.start();
    }

    private void readLoop(ArrayList<Note> notes, Note.NoteNaming naming) {
        short[] buffer = new short[PitchDetector.BUFFER_SIZE];
        long start = System.nanoTime();
        long readMs = 0;
        while (tuning) {
            int n = audioSource.read(buffer);
            // Short or failed reads, fewer than half a buffer including zero or negative counts,
            // are skipped after a short pause.
            if (n < buffer.length / 2) {
                sleep(20);
                continue;
            }
            // keep in step with real time where read does not block
            readMs += n * 1000L / audioSource.getSampleRate();
            // readMs is the audio time read so far; while it runs more than 100 ms ahead of wall
            // time the loop waits. At 44100 Hz, for example, a 4410-sample read adds 100 ms.
            while (tuning && readMs - (System.nanoTime() - start) / 1_000_000 > 100) {
                sleep(10);
            }
            double frequency = detector.getPitch(buffer, n);
            // A non-positive frequency means no pitch was found, so nothing is posted.
            if (frequency <= 0) {
                continue;
            }
            double level = PitchDetector.rms(buffer, n);
            Note nearest = nearest(notes, frequency);
            double cents = nearest.getShiftInCents(frequency);
            String name = nearest.getName(naming);
            // The runnable reads listener and tuning only when it runs, so a stop or a listener
            // change before then takes effect.
            mainHandler.post(() -> {
                NoteListener l = listener;
                if (tuning && l != null) {
                    l.onFrequencyChanged(frequency);
                    l.onNoteDetected(frequency, level, cents, name, nearest);
                }
            });
        }
    }

    /**
     * Linear scan for the note with the smallest absolute cent shift; ties keep the earlier note,
     * and the list must be non-empty since get(0) seeds the search.
     */
    private static Note nearest(ArrayList<Note> notes, double frequency) {
        Note best = notes.get(0);
        for (Note note : notes) {
            if (Math.abs(note.getShiftInCents(frequency)) < Math.abs(best.getShiftInCents(frequency))) {
                best = note;
            }
        }
        return best;
    }

    /** Sleeps, keeping the interrupt flag if interrupted; the player's loop uses it too. */
    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isTuning() {
        return tuning;
    }

    /** Ends the reading thread and stops recording. */
    public void stopTuning() {
        // The flag is cleared first so the loop, its pacing wait and pending posts all see the
        // stop.
        tuning = false;
        audioSource.stop();
        Thread t = thread;
        thread = null;
        // The join is skipped when called from the reader itself and waits at most 500 ms.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Stops reading while paused and remembers whether tuning was on. */
    public void onPause() {
        // Recorded even when false, so a pause with tuning off cancels an earlier pending resume.
        resumeTuning = tuning;
        if (tuning) {
            stopTuning();
        }
    }

    /** Tunes again if tuning was on when paused. */
    public void onResume() {
        // Needs a listener from an earlier startListening; the flag is cleared before trying, so a
        // failed start is not retried on the next resume.
        if (resumeTuning && listener != null) {
            resumeTuning = false;
            try {
                prepareRecorder();
                startListening(listener);
            } catch (IllegalStateException ignored) {
                // the microphone is busy; the user can start again
            }
        }
    }

    /** Prepares the recorder and starts recording (after returning from the settings). */
    public void startAudio() {
        // Prepares and starts the source only; no reading thread is started and tuning is
        // unchanged.
        prepareRecorder();
        audioSource.start();
    }

    /** Stops tuning and releases the recorder. */
    public void stopAudio() {
        stopTuning();
        audioSource.release();
    }
}
