/*
 * Checks that PulseAnalyzer gives higher systolic and diastolic values for a faster pulse at an
 * older age, with systolic above diastolic.
 */
package com.lanriren.algo.pulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PulseAnalyzerTest {

    @Test
    public void pressureRisesWithPulseAndAge() {
        PulseAnalyzer analyzer = new PulseAnalyzer();

        // pulseBpAlgo returns the analyzer itself, and a pulse of 72 at age 30 gives 119 over 72.
        assertEquals(analyzer, analyzer.pulseBpAlgo(72, 30));
        assertEquals(119, analyzer.getSbp());
        assertEquals(72, analyzer.getDbp());

        analyzer.pulseBpAlgo(110, 65);
        assertTrue(analyzer.getSbp() > 119 && analyzer.getDbp() > 72);
        assertTrue(analyzer.getSbp() > analyzer.getDbp());
    }
}
