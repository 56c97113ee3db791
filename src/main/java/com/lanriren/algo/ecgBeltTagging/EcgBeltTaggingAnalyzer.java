/*
 * Turns the first sampleRate * seconds ECG samples into HRV figures. SuddenDeathSign finds and
 * tags the R waves. The loop keeps only the intervals between two consecutive 'N'-tagged beats.
 * The time-domain figures come straight from those intervals, and bandPower resamples them for the
 * frequency bands. Everything ends up in one JSON object, which the caller reads through getResult
 * and getHrvInfoJson after the static factory returns.
 */
package com.lanriren.algo.ecgBeltTagging;

import com.google.gson.Gson;
import com.lanriren.algo.ecg.SuddenDeathSign;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Heart rate variability of an ECG recording, from the intervals between consecutive normal
 * beats (NN, in ms) found by SuddenDeathSign in the first sampleRate * seconds samples:
 * SDNN, RMSSD, PNN50 (percent of successive differences over 50 ms) and, from the NN series
 * resampled at 4 Hz, the spectral power (ms²) in VLF (up to 0.04 Hz), LF (0.04-0.15 Hz) and
 * HF (0.15-0.4 Hz), LF/HF and their total TP. The PPG, body-move and model arguments are
 * accepted for the callers' signature; the figures come from the ECG alone.
 * Result 0 means the figures were computed, -1 that fewer than three normal beats were found.
 */
public class EcgBeltTaggingAnalyzer {

    /**
     * Grid rate in Hz for bandPower. Bins are RESAMPLE_RATE / count apart, so a bin below 0.04 Hz
     * exists only when count exceeds 100 points, about 25 s of beats.
     */
    private static final double RESAMPLE_RATE = 4;

    private int mResult;
    /**
     * Holds "{}" when mResult is -1, because the map is then left empty.
     */
    private String mHrvInfoJson;

    public static EcgBeltTaggingAnalyzer ecgBeltTaggingAlgo(int[] ecg, int[] ppg, int[] bodyMove,
                                                            int sampleRate, int seconds, String modelPath) {
        // Takes at most sampleRate * seconds samples, or the whole recording if it is shorter;
        // e.g. 250 Hz for 60 s takes 15000 samples.
        int[] part = new int[Math.min(ecg.length, sampleRate * seconds)];
        System.arraycopy(ecg, 0, part, 0, part.length);
        SuddenDeathSign sign = SuddenDeathSign.extractSuddenDeathSignFrom(part, sampleRate);
        int[] r = sign.getRIndexs();
        char[] tags = sign.getRWaveTags();
        List<Double> nn = new ArrayList<>();
        for (int i = 1; i < r.length; i++) {
            // Both ends of an interval must be normal beats, so one non-'N' beat removes the
            // intervals on both its sides. A gap of 200 samples at 250 Hz gives 800 ms.
            if (tags[i] == 'N' && tags[i - 1] == 'N') {
                nn.add((r[i] - r[i - 1]) * 1000.0 / sampleRate);
            }
        }

        EcgBeltTaggingAnalyzer analyzer = new EcgBeltTaggingAnalyzer();
        Map<String, Double> hrv = new LinkedHashMap<>();
        // Two intervals are the fewest that give a successive difference and a bandPower grid with
        // a pair to interpolate.
        analyzer.mResult = nn.size() >= 2 ? 0 : -1;
        if (analyzer.mResult == 0) {
            double mean = 0;
            for (double v : nn) {
                mean += v / nn.size();
            }
            double variance = 0;
            double squares = 0;
            int over50 = 0;
            for (int i = 0; i < nn.size(); i++) {
                // SDNN divides by the number of intervals, while RMSSD and PNN50 divide by the
                // number of successive differences, which is one fewer.
                variance += Math.pow(nn.get(i) - mean, 2) / nn.size();
                if (i > 0) {
                    double diff = nn.get(i) - nn.get(i - 1);
                    squares += diff * diff / (nn.size() - 1);
                    // Counts only differences strictly over 50 ms: intervals 800, 860 and 850 give
                    // differences 60 and -10, so PNN50 is 50.
                    over50 += Math.abs(diff) > 50 ? 1 : 0;
                }
            }
            hrv.put("SDNN", Math.sqrt(variance));
            hrv.put("RMSSD", Math.sqrt(squares));
            hrv.put("PNN50", 100.0 * over50 / (nn.size() - 1));
            double[] power = bandPower(nn);
            hrv.put("VLF", power[0]);
            hrv.put("LF", power[1]);
            hrv.put("HF", power[2]);
            // LF/HF is written as 0 when HF is 0 instead of dividing by zero. TP holds only the
            // three bands, so power above 0.4 Hz is left out.
            hrv.put("LFHF", power[2] > 0 ? power[1] / power[2] : 0);
            hrv.put("TP", power[0] + power[1] + power[2]);
        }
        // LinkedHashMap keeps insertion order, so the JSON lists SDNN through TP in the order they
        // were put.
        analyzer.mHrvInfoJson = new Gson().toJson(hrv);
        return analyzer;
    }

    /**
     * Periodogram of the NN series on an even 4 Hz time grid, summed over VLF, LF and HF.
     */
    private static double[] bandPower(List<Double> nn) {
        double[] times = new double[nn.size()];
        double time = 0;
        for (int i = 0; i < nn.size(); i++) {
            // Beat times are cumulative seconds, so times[0] is the end of the first interval, not
            // zero; 800, 1000 and 900 ms give 0.8, 1.8 and 2.7 s.
            time += nn.get(i) / 1000;
            times[i] = time;
        }
        // Counts grid points over the span at 4 Hz with both ends included: a 1.9 s span gives
        // (int) 7.6 + 1 = 8.
        int count = (int) ((times[times.length - 1] - times[0]) * RESAMPLE_RATE) + 1;
        double[] series = new double[count];
        double mean = 0;
        for (int k = 0, j = 0; k < count; k++) {
            double t = times[0] + k / RESAMPLE_RATE;
            // j only moves forward and stops at times.length - 2, so j and j + 1 always form a
            // valid pair, even with just two intervals.
            while (j < times.length - 2 && times[j + 1] < t) {
                j++;
            }
            double span = times[j + 1] - times[j];
            // If two beat times are equal, span is 0; f then falls back to 0 and the point takes
            // nn[j].
            double f = span > 0 ? (t - times[j]) / span : 0;
            series[k] = nn.get(j) + (nn.get(j + 1) - nn.get(j)) * f;
            mean += series[k] / count;
        }
        double[] power = new double[3];
        for (int b = 1; b <= count / 2; b++) {
            double frequency = b * RESAMPLE_RATE / count;
            double re = 0;
            double im = 0;
            for (int k = 0; k < count; k++) {
                re += (series[k] - mean) * Math.cos(2 * Math.PI * b * k / count);
                im -= (series[k] - mean) * Math.sin(2 * Math.PI * b * k / count);
            }
            // One-sided periodogram of the mean-removed series, in ms². With count 8 every bin is
            // 0.5 Hz or higher, so all three bands stay 0.
            double p = 2 * (re * re + im * im) / ((double) count * count);
            if (frequency < 0.04) {
                power[0] += p;
            } else if (frequency < 0.15) {
                power[1] += p;
            } else if (frequency < 0.4) {
                power[2] += p;
            }
        }
        return power;
    }

    public int getResult() {
        return mResult;
    }

    public String getHrvInfoJson() {
        return mHrvInfoJson;
    }
}
