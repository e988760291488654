/*
 * Checks the pitch detector on generated buffers and the cents arithmetic that Note uses to match
 * and range-check frequencies. tone fills one full detector buffer at the source's sample rate,
 * and at converts cents from A4 into hertz.
 */
package tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.weldevo.simpleguitartuner.serialized.Note;

/** The pitch detector and the note rules the tuner rests on. */
public class PitchAndNoteRulesTest {

    private static short[] tone(double hz, double... harmonics) {
        short[] b = new short[PitchDetector.BUFFER_SIZE];
        for (int i = 0; i < b.length; i++) {
            double v = 0;
            for (int h = 0; h < harmonics.length; h++) {
                v += harmonics[h] * Math.sin(2 * Math.PI * hz * (h + 1) * i / AudioSource.SAMPLE_RATE);
            }
            // Amplitudes are summed before scaling: the five harmonics of the 196 Hz tone add to
            // at most 3.6, and 3.6 × 6000 = 21600 stays inside the short range.
            b[i] = (short) (6000 * v);
        }
        return b;
    }

    private static double at(double cents) {
        // For example, at(1200) is 880 and at(-100) is about 415.3.
        return 440 * Math.pow(2, cents / 1200);
    }

    @Test
    public void detectorFindsTonesAndIgnoresSilence() {
        PitchDetector d = new PitchDetector(AudioSource.SAMPLE_RATE);
        assertEquals(440, d.getPitch(tone(440, 1), PitchDetector.BUFFER_SIZE), 1);
        // Strong overtones at 392, 588 Hz and above must not be taken for the fundamental.
        assertEquals(196, d.getPitch(tone(196, 1, 0.9, 0.7, 0.6, 0.4), PitchDetector.BUFFER_SIZE), 1);
        // Silence yields a non-positive value instead of a pitch.
        assertTrue(d.getPitch(new short[PitchDetector.BUFFER_SIZE], PitchDetector.BUFFER_SIZE) <= 0);
    }

    @Test
    public void noteRules() {
        Note a4 = Note.createNoteFromMidiId(69);
        assertEquals(0, a4.getShiftInCents(440), 1e-9);
        assertEquals(1200, a4.getShiftInCents(880), 1e-9);
        assertEquals(-100, a4.getShiftInCents(at(-100)), 1e-9);

        // The cents range is a band of ±10 either side, and values just inside both edges count.
        assertTrue(a4.isInCentsRange(at(9.99), 10));
        assertTrue(a4.isInCentsRange(at(-9.99), 10));
        assertFalse(a4.isInCentsRange(at(10.01), 10));
        assertFalse(a4.isInCentsRange(at(-10.01), 10));

        // A note owns ±50 cents, half a semitone each way.
        assertTrue(a4.containsFrequency(at(49.99)));
        assertTrue(a4.containsFrequency(at(-49.99)));
        assertFalse(a4.containsFrequency(at(50.01)));
        assertFalse(a4.containsFrequency(at(-50.01)));

        assertFalse(Note.isInMidiRange(-1));
        assertTrue(Note.isInMidiRange(0));
        assertTrue(Note.isInMidiRange(127));
        assertFalse(Note.isInMidiRange(128));

        // This shift is about 7.85 cents: the note's frequency moves to 442 while its base stays
        // at 440.
        a4.setConcertShiftInCents(1200 * Math.log(442 / 440.0) / Math.log(2));
        assertEquals(442, a4.getShiftedFrequencyInHz(), 1e-9);
        assertEquals(440, a4.getBaseFrequencyInHz(), 1e-9);
        assertEquals(0, a4.getShiftInCents(442), 1e-9);
        // Containment is now measured from 442, so at(-49.99) lies about 57.84 cents below it and
        // falls outside.
        assertFalse(a4.containsFrequency(at(-49.99)));
    }
}
