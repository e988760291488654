/*
 * Wraps one microphone recorder through prepare, start, read, stop and release. prepare and start
 * report failure as IllegalStateException, and release lets a later prepare build a new recorder.
 * The control methods are synchronized on the instance, but read is not.
 */
package tuner;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/** The microphone: 16-bit mono PCM at 44100 Hz through AudioRecord. */
public class AudioSource {
    public static final int SAMPLE_RATE = 44100;

    private AudioRecord record;

    /** Creates the recorder if needed; throws IllegalStateException when it can't be initialised. */
    public synchronized void prepare() {
        if (record != null) {
            return;
        }
        int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord r;
        try {
            // getMinBufferSize returns a negative code on error, so it is floored at 0. The extra
            // 4 × 4096 bytes hold two analysis buffers of 4096 16-bit samples.
            r = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(min, 0) + 4 * PitchDetector.BUFFER_SIZE);
        } catch (RuntimeException e) {
            // Construction errors are rethrown as IllegalStateException, so callers handle a
            // single type.
            throw new IllegalStateException("AudioRecord could not be created", e);
        }
        if (r.getState() != AudioRecord.STATE_INITIALIZED) {
            // A recorder that failed to initialise still holds native resources, so it is released
            // before throwing.
            r.release();
            throw new IllegalStateException("AudioRecord not initialised");
        }
        record = r;
    }

    /** Starts recording; throws IllegalStateException when not prepared or the start fails. */
    public synchronized void start() {
        if (record == null) {
            throw new IllegalStateException("AudioRecord not prepared");
        }
        record.startRecording();
        // startRecording can return without the recorder recording, so the state is checked
        // afterwards.
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            throw new IllegalStateException("AudioRecord did not start");
        }
    }

    /** Reads up to buffer.length samples; returns the count read, or a negative error code. */
    public int read(short[] buffer) {
        // The field is read once, so the null check and the read use the same recorder; -1 means
        // not prepared.
        AudioRecord r = record;
        return r == null ? -1 : r.read(buffer, 0, buffer.length);
    }

    public synchronized void stop() {
        // Only a recorder that is recording gets stopped, so calling this twice, or before start,
        // does nothing.
        if (record != null && record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            record.stop();
        }
    }

    public synchronized void release() {
        if (record != null) {
            stop();
            record.release();
            // Cleared so a later prepare creates a fresh recorder.
            record = null;
        }
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }
}
