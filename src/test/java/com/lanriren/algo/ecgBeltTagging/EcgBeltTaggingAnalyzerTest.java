/*
 * Checks EcgBeltTaggingAnalyzer on a flat ECG with five-sample spikes at chosen positions.
 * Alternating gaps of 180 and 220 samples give known HRV figures, and two beats are too few, which
 * gives result -1.
 */
package com.lanriren.algo.ecgBeltTagging;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

public class EcgBeltTaggingAnalyzerTest {

    private static final int RATE = 250;

    /**
     * Spikes at the given sample positions on a flat line.
     */
    private static int[] spikesAt(int... positions) {
        int[] ecg = new int[RATE * 30];
        // A 2000 baseline keeps the line non-zero, and each spike peaks 1000 above it at p.
        java.util.Arrays.fill(ecg, 2000);
        for (int p : positions) {
            for (int k = -2; k <= 2; k++) {
                ecg[p + k] += 1000 - 400 * Math.abs(k);
            }
        }
        return ecg;
    }

    @Test
    public void alternatingIntervalsGiveTheirHrv() {
        int[] positions = new int[36];
        positions[0] = 10;
        for (int i = 1; i < positions.length; i++) {
            // Gaps alternate 180 and 220 samples, which at 250 Hz is 720 ms and 880 ms around an
            // 800 ms mean.
            positions[i] = positions[i - 1] + (i % 2 == 0 ? 220 : 180);
        }
        EcgBeltTaggingAnalyzer analyzer = EcgBeltTaggingAnalyzer.ecgBeltTaggingAlgo(spikesAt(positions),
                new int[30], new int[30], RATE, 30, "./fatigue.model");

        assertEquals(0, analyzer.getResult());
        JsonObject hrv = JsonParser.parseString(analyzer.getHrvInfoJson()).getAsJsonObject();
        // Every interval is 80 ms from the 800 ms mean, so the standard deviation is 80.
        assertEquals(80, hrv.get("SDNN").getAsDouble(), 0.5);
        // Every successive difference is 160 ms, so their root mean square is 160.
        assertEquals(160, hrv.get("RMSSD").getAsDouble(), 0.5);
        // Every successive difference exceeds 50 ms, so the share is 100 percent.
        assertEquals(100, hrv.get("PNN50").getAsDouble(), 0.01);
    }

    @Test
    public void twoBeatsAreNotEnough() {
        EcgBeltTaggingAnalyzer analyzer = EcgBeltTaggingAnalyzer.ecgBeltTaggingAlgo(spikesAt(100, 300),
                null, null, RATE, 30, "");

        // -1 reports too little data, and null side inputs are accepted here.
        assertEquals(-1, analyzer.getResult());
    }
}
