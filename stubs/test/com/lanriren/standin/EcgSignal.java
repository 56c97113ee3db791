package com.lanriren.standin;

/**
 * Part of the stand-in band (the real device can't be had here): a made-up ECG at 250 Hz
 * (slow baseline wave, a sharp R spike per beat and a T wave from 30 to 50 % into the beat, the beat length
 * swinging 5 % with breathing) and a pulse wave at 25 Hz, both around one heart rate. The file channel builds its stored ECG records from it;
 * the command channel streams nextEcg/nextPpg during a live measurement. After artifact() the next beat's R spike is
 * replaced by a jolt of the arm: a bump two and a half times as high and 80 ms wide.
 */
public class EcgSignal {

    public static final int ECG_RATE = 250;
    public static final int PPG_RATE = 25;

    private final int mHeartRate;
    private int mEcgIndex;
    private int mBeatStart;
    private int mNextBeat;
    private int mPpgIndex;
    private boolean mArtifact;
    private boolean mJolted;

    public EcgSignal(int heartRate) {
        mHeartRate = heartRate;
    }

    public int heartRate() {
        return mHeartRate;
    }

    public int[] nextEcg(int count) {
        int[] samples = new int[count];
        for (int i = 0; i < count; i++, mEcgIndex++) {
            if (mEcgIndex == mNextBeat) {
                mBeatStart = mEcgIndex;
                mJolted = mArtifact;
                mArtifact = false;
                double breath = Math.sin(2 * Math.PI * 0.25 * mEcgIndex / ECG_RATE);
                mNextBeat += (int) Math.round(ECG_RATE * 60.0 / mHeartRate * (1 + 0.05 * breath));
            }
            int inBeat = mEcgIndex - mBeatStart;
            double value = 2000 + 100 * Math.sin(2 * Math.PI * 0.3 * mEcgIndex / ECG_RATE);
            if (mJolted && inBeat <= 20) {
                value += 2500 - 250 * Math.abs(inBeat - 10);
            } else if (!mJolted && inBeat <= 4) {
                value += 1000 - 400 * Math.abs(inBeat - 2);
            }
            int beat = mNextBeat - mBeatStart;
            int t = inBeat - beat * 3 / 10;
            if (t >= 0 && t < beat / 5) {
                value += 200 * Math.sin(Math.PI * t / (beat / 5));
            }
            samples[i] = (int) Math.round(value);
        }
        return samples;
    }

    public void artifact() {
        mArtifact = true;
    }

    public int nextPpg() {
        double phase = (mPpgIndex++ * mHeartRate / 60.0 / PPG_RATE) % 1;
        return (int) Math.round(3000 + 400 * Math.sin(2 * Math.PI * phase));
    }
}
