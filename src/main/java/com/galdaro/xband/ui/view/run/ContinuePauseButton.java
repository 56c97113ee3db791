/*
 * Text view that acts as a pause/continue toggle. Each click flips the state, swaps the background
 * drawable and reports the new state to the listener. setStatus changes the state and background
 * directly, without notifying anyone.
 */
package com.galdaro.xband.ui.view.run;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.galdaro.xband.R;

public class ContinuePauseButton extends AppCompatTextView {

    private MyListener mMyListener;

    private static final int continueResId = R.mipmap.band_step_run_start;
    private static final int pauseResId = R.mipmap.band_step_run_pause;
    private static final int continueStringId = R.string.xman_band_086;
    private static final int pauseStringId = R.string.xman_band_085;

    private int resId = pauseResId;
    private int stringId = pauseStringId;

    /**
     * True once the button has been switched to paused; setStatus(true) selects the continue
     * drawable and its string id.
     */
    private boolean isPause = false;

    public ContinuePauseButton(Context context) {
        super(context);
        init();
    }

    public ContinuePauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContinuePauseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a listener is set. Otherwise the state flips before
                // onStatus is called, so the listener receives the new value: a running button
                // reports true.
                if (mMyListener != null) {
                    setStatus(!isPause);
                    mMyListener.onStatus(isPause);
                }
            }
        });
    }

    public void setMyListener(MyListener myListener) {
        mMyListener = myListener;
    }

    /**
     * Updates only the flag, the stored ids and the background; the listener is not called, so
     * changes made from code are silent.
     */
    public void setStatus(boolean pause) {
        isPause = pause;
        if (pause) {
            resId = continueResId;
            stringId = continueStringId;
        } else {
            resId = pauseResId;
            stringId = pauseStringId;
        }
        setBackgroundResource(resId);
    }

    public interface MyListener {
        void onStatus(boolean isPause);
    }
}
