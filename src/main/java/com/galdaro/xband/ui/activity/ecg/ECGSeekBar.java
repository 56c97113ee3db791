/*
 * A SeekBar that forwards its own progress changes to registered ProgressListeners and also
 * follows the wave through onWaveChange. Listeners get progress as passed and then as a fraction
 * of getMax(); for example, 30 of 100 gives 0.3. When the wave caused the change, the first call
 * is skipped once.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class ECGSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener ,WaveChangeListener {

    private List<ProgressListener> mListeners;
    private boolean isChangedSinceScrollWave = false;

    public ECGSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListeners = new ArrayList<ProgressListener>();
        setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The flag is cleared here, so only the single change that setProgress triggered skips the
        // first call.
        if(!isChangedSinceScrollWave) {
            for(ProgressListener listener : mListeners){
                listener.onPositionChanged(progress);
            }
        }else {
            isChangedSinceScrollWave = false;
        }
        for(ProgressListener listener : mListeners){
            listener.onPositionChanged(progress * 1.0f / getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void addSeekbarListener(ProgressListener listener){
        // Adding the same listener twice has no effect, so it is not notified twice.
        if(!mListeners.contains(listener)){
            mListeners.add(listener);
        }
    }

    public void removeSeekbarListener(ProgressListener listener){
        if(mListeners.contains(listener)){
            mListeners.remove(listener);
        }
    }

    @Override
    public void onWaveChange(int position) {
        // The flag must be set before setProgress so the resulting callback sees it. If the
        // position equals the current progress no callback fires, and the flag stays set until the
        // next change.
        isChangedSinceScrollWave = true;
        setProgress(position);
    }
}
