/*
 * Estimates the pitch of a PCM buffer. Quiet buffers are rejected, and a normalised difference is
 * computed over lags up to half the buffer. The first dip under 0.15, beyond the lag for 2500 Hz,
 * is followed to its bottom and refined with a parabola.
 */
package tuner;

/** YIN pitch detection with parabolic interpolation on 16-bit PCM buffers. */
public class PitchDetector {
    public static final int BUFFER_SIZE = 4096;
    /** RMS (full scale = 1) below which a buffer counts as silence. */
    public static final double SILENCE_RMS = 0.005;
    private static final double THRESHOLD = 0.15;
    private static final double MAX_FREQUENCY = 2500;

    private final int sampleRate;
    /**
     * Scratch arrays that only grow and are reused between calls, sized to half the largest n
     * seen.
     */
    private double[] diff = new double[0];
    private double[] raw = new double[0];

    public PitchDetector(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** Root mean square of the first n samples, full scale = 1. */
    public static double rms(short[] buffer, int n) {
        if (n <= 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < n; i++) {
            // For example, a constant sample of 164 gives about 0.005, the silence level.
            double v = buffer[i] / 32768.0;
            sum += v * v;
        }
        return Math.sqrt(sum / n);
    }

    /** Pitch in Hz of the first n samples, or -1 for silence or no clear pitch. */
    public double getPitch(short[] buffer, int n) {
        if (n < 64 || rms(buffer, n) < SILENCE_RMS) {
            return -1;
        }
        int half = n / 2;
        // At 44100 Hz this is 17, so before interpolation the highest pitch is 44100 / 17 ≈ 2594
        // Hz; for n = 4096 the lowest is about 44100 / 2046 ≈ 21.6 Hz.
        int minTau = Math.max(2, (int) (sampleRate / MAX_FREQUENCY));
        if (diff.length < half) {
            diff = new double[half];
            raw = new double[half];
        }
        double[] d = diff;
        // difference function, then cumulative mean normalised difference (d[0] = 1)
        d[0] = 1;
        double running = 0;
        for (int tau = 1; tau < half; tau++) {
            double sum = 0;
            // j + tau stays below n because both are under half; the work is about half² steps, or
            // 4.2 million for 4096 samples.
            for (int j = 0; j < half; j++) {
                double delta = buffer[j] - buffer[j + tau];
                sum += delta * delta;
            }
            raw[tau] = sum;
            running += sum;
            // sum divided by the mean of the sums so far; an all-equal buffer keeps running at 0
            // and d at 1.
            d[tau] = running == 0 ? 1 : sum * tau / running;
        }
        int tau = -1;
        for (int t = minTau; t < half - 1; t++) {
            if (d[t] < THRESHOLD) {
                // Walks down to the bottom of the dip but stops at half − 2, so tau + 1 exists for
                // the interpolation; tau ≥ 2 keeps tau − 1 valid.
                while (t + 1 < half - 1 && d[t + 1] < d[t]) {
                    t++;
                }
                tau = t;
                break;
            }
        }
        if (tau < 0) {
            return -1;
        }
        // interpolate on the raw difference, which is less biased than the normalised one
        double s0 = raw[tau - 1], s1 = raw[tau], s2 = raw[tau + 1];
        double denominator = s0 - 2 * s1 + s2;
        // The vertex of the parabola through the three sums: s0 4, s1 1, s2 2 give tau + 0.25, and
        // a zero denominator keeps tau. At 44100 Hz, a lag of 100 gives 441 Hz.
        double better = denominator == 0 ? tau : tau + (s0 - s2) / (2 * denominator);
        return sampleRate / better;
    }
}
