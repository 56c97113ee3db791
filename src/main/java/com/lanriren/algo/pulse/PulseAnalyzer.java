/*
 * The instance method fills both fields and returns the analyzer, so the getters can be chained.
 */
package com.lanriren.algo.pulse;

/**
 * Estimates blood pressure from the pulse rate and the user's age with a linear model: both
 * pressures rise with the pulse and with age, e.g. pulse 72 at age 30 gives 119/72 mmHg.
 */
public class PulseAnalyzer {

    /**
     * Both stay 0 until pulseBpAlgo has run.
     */
    private int mSbp;
    private int mDbp;

    /**
     * @return this analyzer, holding the estimate for getSbp/getDbp
     */
    public PulseAnalyzer pulseBpAlgo(int pulseRate, int age) {
        // Each 10 bpm adds 3 mmHg systolic and 1.5 diastolic; Math.round on a float rounds to the
        // nearest int.
        mSbp = Math.round(85 + 0.3f * pulseRate + 0.4f * age);
        mDbp = Math.round(55 + 0.15f * pulseRate + 0.2f * age);
        return this;
    }

    public int getSbp() {
        return mSbp;
    }

    public int getDbp() {
        return mDbp;
    }
}
