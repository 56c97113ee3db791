/*
 * Shows a floating-ball view that stacks a background image and a spinning overlay inside a
 * RelativeLayout. It picks their images, visibility and a rotation animation from an integer
 * connection state. Callers assign mState and then call update() to redraw. The constructor
 * already runs update() once, with the initial CONNECTED_FAILED state, so the disconnected image
 * shows from the start.
 */
package com.lanriren.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdaro.watch.R;

public class FloatView extends RelativeLayout {

    private static final String TAG = "FloatBall";

    /**
     * 状态 [连接中、已连接、连接失败、未连接或未鉴权]
     */
    public static final int CONNECTING = 0;
    public static final int CONNECTED = 1;
    public static final int CONNECTED_FAILED = -1;
    public static final int DISCONNECTED = -2;
    /**
     * Only update() reads this, so assigning it alone changes nothing on screen. A value outside
     * the four constants matches no case and leaves the views as they were.
     */
    public int mState = CONNECTED_FAILED;

    /**
     *   旋转[连接状态]
     */
    private ImageView mRotateView;

    /**
     *   背景
     */
    private ImageView mImageView;

    public FloatView(Context context) {
        super(context);
        init(context);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Log.i(TAG, "FloatView -> init");
        mImageView = new ImageView(context);

        mRotateView = new ImageView(context);
        mRotateView.setImageResource(R.mipmap.float_window_rotate);

        update();

        float density = getResources().getDisplayMetrics().density;

        // Both sizes are in dp and are scaled to pixels. For example, density 2.0 gives a 100x100
        // px background and a 100x86 px overlay. Neither child has alignment rules, so both sit at
        // the top-left, and the overlay, added second, draws on top.
        int width = (int)(50 * density);
        addView(mImageView, new LayoutParams(width, width));

        width = (int)(50 * density);
        int height = (int)(43 * density);
        addView(mRotateView, new LayoutParams(width, height));
    }

    public void update() {
        switch (mState){
            //未连接
            case DISCONNECTED:
            case CONNECTED_FAILED:
                mImageView.setImageResource(R.mipmap.float_window_disconnect);
                // Stops any spin left over from a previous CONNECTING state before the overlay is
                // hidden.
                mRotateView.clearAnimation();
                mRotateView.setVisibility(GONE);
                break;
            //连接成功
            case CONNECTED:
                mImageView.setImageResource(R.mipmap.float_window_connect);
                mRotateView.clearAnimation();
                mRotateView.setVisibility(GONE);
                break;
            //连接中
            case CONNECTING:
                mImageView.setImageResource(R.mipmap.float_window_connecting);
                mRotateView.setVisibility(VISIBLE);
                // Drops any running spin so that each CONNECTING update starts one fresh
                // animation.
                mRotateView.clearAnimation();

                //创建动画
                RotateAnimation rotate = new RotateAnimation
                        (0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f) {
                    {
                        // Makes one full turn about the overlay's centre per 1000 ms, slowing
                        // toward the end of each turn, and repeats until clearAnimation is called.
                        setDuration(1000);
                        setInterpolator(new DecelerateInterpolator());
                        setRepeatCount(Animation.INFINITE);
                    }
                };
                mRotateView.startAnimation(rotate);
                break;
        }
    }

    public View getView() {
        return this;
    }
}
