/*
 * Analyses one ECG record in a single static pass. The padding is trimmed, findRPeaks returns the
 * R indexes, and the RR gaps and pre-R baseline heights give two medians. Every beat is then
 * tagged, and beats with enough room get ST and T measured. Results land in fields that the
 * getters return. Each window offset is an integer fraction of sampleRate, computed separately in
 * each place, so changing one window means changing every copy.
 */
package com.lanriren.algo.ecg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the R peaks of an ECG, tags each beat and lists the beats that show signs of
 * hypokalemia, myocardial ischemia or infarction.
 * <p>
 * R peaks: the squared slope is averaged over 150 ms; each run of that average above 30 % of
 * its maximum is one QRS, whose highest sample is the R peak; peaks closer than 250 ms keep the
 * higher one. Zeros after the last non-zero sample are padding and are not analysed.
 * <p>
 * Tags: 'X' not recognised, an R wave under half or over twice the median R height (an
 * artifact); 'N' normal; a beat coming after less than 80 % of the median RR interval is
 * premature, 'V' if its R wave is wider than 60 ms at half height, else 'S'.
 * <p>
 * Per beat, relative to the R height and to the baseline (the level 80-120 ms before R, drawn
 * as a straight line to the same level before the next R, so a slow wander cancels): ST level
 * (80-120 ms after R) below -10 % is ischemia, above +10 % infarction; a T wave (150-350 ms
 * after R) under 5 % is flat, a sign of hypokalemia.
 */
public class SuddenDeathSign {

    private int[] mRIndexs;
    private char[] mRWaveTags;
    private int[] mHypokalemmicRIndexs;
    private int[] mMyocardialIschimaRIndexs;
    private int[] mMyocardialInfarctionRIndexs;

    public static SuddenDeathSign extractSuddenDeathSignFrom(int[] ecg, int sampleRate) {
        int n = ecg.length;
        // An all-zero record trims to n = 0. That finds no peaks and leaves every result array
        // empty.
        while (n > 0 && ecg[n - 1] == 0) {
            n--;
        }
        SuddenDeathSign sign = new SuddenDeathSign();
        sign.mRIndexs = findRPeaks(ecg, n, sampleRate);
        int[] r = sign.mRIndexs;

        int[] rr = new int[Math.max(0, r.length - 1)];
        for (int i = 1; i < r.length; i++) {
            rr[i - 1] = r[i] - r[i - 1];
        }
        int[] sorted = rr.clone();
        Arrays.sort(sorted);
        // For an even count this takes the upper middle: four gaps sorted as 180, 190, 200, 210
        // give 200.
        int medianRR = sorted.length > 0 ? sorted[sorted.length / 2] : 0;

        // a beat too early for its baseline is left out of the median and not judged by height
        int first = 0;
        // At 250 Hz, 250 * 12 / 100 = 30 samples. Beats before sample 30 have an incomplete
        // baseline window.
        while (first < r.length && r[first] < sampleRate * 12 / 100) {
            first++;
        }
        float[] heights = new float[r.length];
        for (int i = 0; i < r.length; i++) {
            // The baseline window runs from 120 to 80 ms before R, which at 250 Hz is r - 30 to r
            // - 20, eleven samples. mean clamps the window's start at 0.
            heights[i] = ecg[r[i]] - mean(ecg, r[i] - sampleRate * 12 / 100, r[i] - sampleRate * 8 / 100);
        }
        float[] sortedHeights = Arrays.copyOfRange(heights, first, r.length);
        Arrays.sort(sortedHeights);
        float medianHeight = sortedHeights.length > 0 ? sortedHeights[sortedHeights.length / 2] : 0;

        sign.mRWaveTags = new char[r.length];
        List<Integer> hypokalemic = new ArrayList<>();
        List<Integer> ischemia = new ArrayList<>();
        List<Integer> infarction = new ArrayList<>();
        for (int i = 0; i < r.length; i++) {
            int peak = r[i];
            float baseline = mean(ecg, peak - sampleRate * 12 / 100, peak - sampleRate * 8 / 100);
            float height = heights[i];
            // Only beats from first on can be tagged 'X'. Earlier beats go straight to the
            // premature and normal checks.
            if (i >= first && (height < medianHeight / 2 || height > medianHeight * 2)) {
                sign.mRWaveTags[i] = 'X';
            } else if (i > 0 && rr[i - 1] < medianRR * 0.8f) {
                int width = 1;
                // width counts the peak plus the samples on each side that stay above half the
                // height. At 250 Hz the 60 ms limit is 15 samples, so a width of 16 gives 'V'.
                for (int k = peak - 1; k >= 0 && ecg[k] - baseline > height / 2; k--) {
                    width++;
                }
                for (int k = peak + 1; k < n && ecg[k] - baseline > height / 2; k++) {
                    width++;
                }
                sign.mRWaveTags[i] = width > sampleRate * 6 / 100 ? 'V' : 'S';
            } else {
                sign.mRWaveTags[i] = 'N';
            }

            int tEnd = peak + sampleRate * 35 / 100;
            // ST and T are skipped in three cases: the baseline window is incomplete, the T window
            // (peak + 87 at 250 Hz) runs past the data, or it reaches the next R.
            if (peak < sampleRate * 12 / 100 || tEnd >= n || (i + 1 < r.length && tEnd >= r[i + 1])) {
                continue;
            }
            int next = i + 1 < r.length ? r[i + 1] : peak;
            // This is the baseline change per sample, from this beat's pre-R level to the next
            // beat's. The last beat gets slope 0, since next equals peak.
            float slope = next > peak ? (mean(ecg, next - sampleRate * 12 / 100, next - sampleRate * 8 / 100) - baseline) / (next - peak) : 0;
            int stFrom = peak + sampleRate * 8 / 100;
            // The ST mean is corrected by the baseline drift at stFrom plus 20 ms, about the
            // middle of its 80-120 ms window.
            float st = mean(ecg, stFrom, peak + sampleRate * 12 / 100) - baseline - slope * (stFrom + sampleRate * 2 / 100 - peak);
            float t = Integer.MIN_VALUE;
            for (int k = peak + sampleRate * 15 / 100; k <= tEnd; k++) {
                t = Math.max(t, ecg[k] - baseline - slope * (k - peak));
            }
            // With an R height of 1000, T below 50 is flat, and ST below -100 or above 100 is
            // flagged. Both bounds are exclusive.
            if (t < height * 0.05f) {
                hypokalemic.add(peak);
            }
            if (st < -height * 0.1f) {
                ischemia.add(peak);
            } else if (st > height * 0.1f) {
                infarction.add(peak);
            }
        }
        sign.mHypokalemmicRIndexs = toArray(hypokalemic);
        sign.mMyocardialIschimaRIndexs = toArray(ischemia);
        sign.mMyocardialInfarctionRIndexs = toArray(infarction);
        return sign;
    }

    private static int[] findRPeaks(int[] ecg, int n, int sampleRate) {
        // This is 150 ms worth of samples, kept at least one so a very low rate cannot divide by
        // zero.
        int window = Math.max(1, sampleRate * 15 / 100);
        double[] squares = new double[n];
        for (int i = 1; i < n - 1; i++) {
            squares[i] = Math.pow(ecg[i + 1] - ecg[i - 1], 2);
        }
        double[] energy = new double[n];
        double sum = 0;
        double max = 0;
        for (int i = 0; i < n; i++) {
            // A running sum over the last window values. The first window - 1 entries are still
            // divided by the full window, which damps the start.
            sum += squares[i] - (i >= window ? squares[i - window] : 0);
            energy[i] = sum / window;
            max = Math.max(max, energy[i]);
        }
        List<Integer> peaks = new ArrayList<>();
        double threshold = max * 0.3;
        for (int i = 0; i < n; i++) {
            if (energy[i] <= threshold) {
                continue;
            }
            int start = i;
            while (i < n && energy[i] > threshold) {
                i++;
            }
            // The averaged energy trails the slope by up to one window, so the R search starts a
            // window before the run.
            int peak = Math.max(0, start - window);
            for (int k = peak; k < i; k++) {
                if (ecg[k] > ecg[peak]) {
                    peak = k;
                }
            }
            int last = peaks.size() - 1;
            // Peaks closer than sampleRate / 4 (62 samples at 250 Hz) are merged, keeping the
            // higher one. A tie keeps the earlier peak.
            if (last >= 0 && peak - peaks.get(last) < sampleRate / 4) {
                if (ecg[peak] > ecg[peaks.get(last)]) {
                    peaks.set(last, peak);
                }
            } else {
                peaks.add(peak);
            }
        }
        return toArray(peaks);
    }

    private static float mean(int[] data, int from, int to) {
        from = Math.max(0, from);
        float sum = 0;
        // Both ends are inclusive. Only from is clamped, so callers must keep to inside the data;
        // to < from gives 0.
        for (int k = from; k <= to; k++) {
            sum += data[k];
        }
        return to >= from ? sum / (to - from + 1) : 0;
    }

    private static int[] toArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    public int[] getRIndexs() {
        // The getters return the held arrays themselves, so changes made by a caller alter this
        // result.
        return mRIndexs;
    }

    public char[] getRWaveTags() {
        return mRWaveTags;
    }

    public int[] getHypokalemmicRIndexs() {
        return mHypokalemmicRIndexs;
    }

    public int[] getMyocardialIschimaRIndexs() {
        return mMyocardialIschimaRIndexs;
    }

    public int[] getMyocardialInfarctionRIndexs() {
        return mMyocardialInfarctionRIndexs;
    }
}
