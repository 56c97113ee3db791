/*
 * Reads ECG records from a FileChannel through EcgHandle. cmdSummary starts the read, and
 * onAllDetails must hand over exactly two finished records. The second record holds pressure 142
 * over 88 and ten rates near 132, above the signed byte range. The first record's ECG samples must
 * equal what EcgSignal(75) yields for ten seconds.
 */
package com.lanriren.api.ecg;

import static org.junit.Assert.assertEquals;

import com.lanriren.api.utils.LinkToChannel;
import com.lanriren.standin.EcgSignal;
import com.lanriren.standin.FileChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EcgHandleTest {

    /**
     * Ends the test after 20 seconds if the read never finishes, rather than hanging.
     */
    @Test(timeout = 20000)
    public void recordsAreReadWholeWithPressureAndRatesAbove127() {
        final List<EcgEntity> records = new ArrayList<>();
        EcgHandle handle = new EcgHandle(new LinkToChannel(new FileChannel()));
        handle.init(new EcgHandle.IOpResult() {
            @Override
            public void onActionResult(int action, int errCode) {
            }

            @Override
            public void onSummary(List<EcgEntity> entities) {
            }

            @Override
            public void onOneDetails(EcgEntity ecgEntity) {
            }

            @Override
            public void onAllDetails(List<EcgEntity> entities) {
                records.addAll(entities);
            }
        });

        handle.cmdSummary();
        LinkToChannel.idle();

        assertEquals(2, records.size());
        EcgEntity fast = records.get(1);
        assertEquals(142, fast.mSbp);
        assertEquals(88, fast.mDbp);
        assertEquals(10, fast.mRateArray.size());
        for (int rate : fast.mRateArray) {
            // A delta of 1 accepts any rate from 131 to 133.
            assertEquals(132, rate, 1);
        }
        // A new EcgSignal(75) must produce exactly the first record's ECG values: ECG_RATE samples
        // per second over ten seconds.
        int[] ecg = new EcgSignal(75).nextEcg(EcgSignal.ECG_RATE * 10);
        EcgEntity first = records.get(0);
        assertEquals(ecg.length, first.mECGArray.size());
        for (int i = 0; i < ecg.length; i++) {
            assertEquals(ecg[i], (int) first.mECGArray.get(i));
        }
        // PPG is checked by count only: PPG_RATE samples per second over ten seconds.
        assertEquals(EcgSignal.PPG_RATE * 10, first.mPPGArray.size());
    }
}
