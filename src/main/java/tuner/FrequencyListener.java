/*
 * Lets the detector pass each pitch it finds to a listener.
 */
package tuner;

/** Receives each detected frequency. */
public interface FrequencyListener {
    void onFrequencyChanged(double frequency);
}
