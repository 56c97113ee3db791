/*
 * Feeds SuddenDeathSign synthetic ECG at 250 samples a second, built from a 2000 baseline with
 * five-sample spikes every 200 samples. It checks R-peak positions, beat tags, and the ST and
 * T-wave flags. The beats helper sets an ST offset and a T-wave height for every beat, so either
 * one can be raised, lowered or flattened. Two tests then overwrite one region with a wider or a
 * taller beat and expect exactly one beat to get the matching tag.
 */
package com.lanriren.algo.ecg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SuddenDeathSignTest {

    private static final int RATE = 250;

    /**
     * 20 s of a slow sine with a 1000-high spike every 200 samples (75 beats a minute), padded
     * with zeros to 30 s as the ECG screen does.
     */
    private static int[] sineWithSpikes() {
        int[] ecg = new int[RATE * 30];
        for (int i = 0; i < RATE * 20; i++) {
            // A 0.3 Hz sine of amplitude 200 around 2000 adds baseline wander beneath the spikes.
            ecg[i] = 2000 + (int) (200 * Math.sin(2 * Math.PI * 0.3 * i / RATE));
            int k = i % 200;
            if (k < 5) {
                // A triangle over k = 0..4 of +200, +600, +1000, +600, +200, peaking at k = 2.
                ecg[i] += 1000 - 400 * Math.abs(k - 2);
            }
        }
        return ecg;
    }

    /**
     * Beats every 200 samples with a T wave 80-130 samples after R and the ST segment (20-35
     * samples after R) raised by st.
     */
    private static int[] beats(int st, int t) {
        int[] ecg = new int[RATE * 10];
        for (int i = 0; i < ecg.length; i++) {
            int k = i % 200;
            ecg[i] = 2000;
            if (k < 5) {
                ecg[i] += 1000 - 400 * Math.abs(k - 2);
            } else if (k >= 20 && k < 35) {
                ecg[i] += st;
            } else if (k >= 40 && k < 90) {
                // A half-sine over k = 40..89 reaching a height of t near k = 65.
                ecg[i] += (int) (t * Math.sin(Math.PI * (k - 40) / 50));
            }
        }
        return ecg;
    }

    @Test
    public void sineWithSpikesGivesOneNormalRPeakPerSpike() {
        SuddenDeathSign sign = SuddenDeathSign.extractSuddenDeathSignFrom(sineWithSpikes(), RATE);

        int[] r = sign.getRIndexs();
        // 20 s at one spike per 200 samples is 5000 / 200 = 25 peaks; the zero padding adds none.
        assertEquals(25, r.length);
        // The first peak is at sample 2, the top of the first triangle.
        assertEquals(2, r[0]);
        // The mean spacing is (r[24] - r[0]) / 24 = 200 samples, and 60 * 250 / 200 = 75 beats a
        // minute.
        assertEquals(75, 60 * RATE / ((r[r.length - 1] - r[0]) / (r.length - 1)));
        for (char tag : sign.getRWaveTags()) {
            assertEquals('N', tag);
        }
    }

    @Test
    public void stAndTWaveChangesAreFlagged() {
        SuddenDeathSign normal = SuddenDeathSign.extractSuddenDeathSignFrom(beats(0, 250), RATE);
        assertEquals(0, normal.getHypokalemmicRIndexs().length
                + normal.getMyocardialIschimaRIndexs().length + normal.getMyocardialInfarctionRIndexs().length);

        SuddenDeathSign raised = SuddenDeathSign.extractSuddenDeathSignFrom(beats(250, 250), RATE);
        // All but one of the detected beats carry the flag.
        assertEquals(raised.getRIndexs().length - 1, raised.getMyocardialInfarctionRIndexs().length);

        SuddenDeathSign lowered = SuddenDeathSign.extractSuddenDeathSignFrom(beats(-250, 250), RATE);
        assertEquals(lowered.getRIndexs().length - 1, lowered.getMyocardialIschimaRIndexs().length);

        SuddenDeathSign flat = SuddenDeathSign.extractSuddenDeathSignFrom(beats(0, 0), RATE);
        assertEquals(flat.getRIndexs().length - 1, flat.getHypokalemmicRIndexs().length);
    }

    @Test
    public void anEarlyWideBeatIsTaggedV() {
        int[] ecg = beats(0, 250);
        // Draws a 37-sample triangle peaking at 3500 on sample 1125, between the beats at 1000 and
        // 1200, so it comes early and is far wider than a normal spike.
        for (int i = 1107; i <= 1143; i++) {
            ecg[i] = 2000 + 1500 - Math.abs(i - 1125) * 80;
        }
        SuddenDeathSign sign = SuddenDeathSign.extractSuddenDeathSignFrom(ecg, RATE);

        String tags = new String(sign.getRWaveTags());
        assertEquals(1, tags.length() - tags.replace("V", "").length());
        // The V tag lines up with the peak placed at 1125.
        assertEquals(1125, sign.getRIndexs()[tags.indexOf('V')]);
    }

    @Test
    public void aBeatOverTwiceAsHighAsTheOthersIsNotRecognised() {
        int[] ecg = beats(0, 250);
        for (int i = 1190; i <= 1210; i++) {
            // Overwrites samples 1190..1210, including the normal spike there, with a 21-sample
            // triangle that rises 2500 above baseline to a peak at 1200, against 1000 for the
            // others.
            ecg[i] = 2000 + 2500 - Math.abs(i - 1200) * 250;
        }
        SuddenDeathSign sign = SuddenDeathSign.extractSuddenDeathSignFrom(ecg, RATE);

        String tags = new String(sign.getRWaveTags());
        // Exactly one beat is tagged X, and it sits at 1200.
        assertEquals(1, tags.length() - tags.replace("X", "").length());
        assertEquals(1200, sign.getRIndexs()[tags.indexOf('X')]);
    }
}
