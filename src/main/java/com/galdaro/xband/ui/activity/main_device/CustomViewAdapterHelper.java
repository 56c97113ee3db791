/*
 * Plays a fixed three-second animation from 0 to 360 on a LoadSendView while asking the shared
 * FileHandle to fetch plates, then clears its sending flag when the animation ends or is
 * cancelled. The constructor gets the FileHandle and registers a callback that only passes file
 * names on to its base class.
 */
package com.galdaro.xband.ui.activity.main_device;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.lanriren.api.file.FileHandle;
import com.lanriren.api.file.SimpleCallback;
import com.galdaro.xband.MyApplication;

import java.util.List;

public class CustomViewAdapterHelper {

    /**
     * True from the start of loadData until the animation ends or is cancelled.
     */
    public boolean mSending = false;

    private FileHandle mFileHandle;

    public CustomViewAdapterHelper() {
        mFileHandle = FileHandle.getInstance(MyApplication.getInstance());
        mFileHandle.registerCallback(new SimpleCallback() {

            @Override
            public void onFileNames(List<String> files) {
                super.onFileNames(files);
            }

        });
    }

    /**
     * The progress shown comes only from the 3000 ms timer, not from when startObtainPlate
     * answers, and callback is called from both the end and the cancel listeners without a null
     * check.
     */
    public void loadData(final LoadSendView loadSendView, final Callback callback) {
        mSending = true;
        mFileHandle.startObtainPlate();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 360);
        valueAnimator.setDuration(3000);
        valueAnimator.addListener(new AnimatorListenerAdapter() {


            @Override
            public void onAnimationCancel(Animator animation) {
                mSending = false;
                callback.callback();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSending = false;
                callback.callback();
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                loadSendView.updateUI(value);
            }
        });
        valueAnimator.start();
    }

    interface Callback {
        void callback();
    }

}
