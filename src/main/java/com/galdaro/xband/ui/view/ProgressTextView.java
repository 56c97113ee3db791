/*
 * Shows its text over a filled bar whose size is mProgress percent of the view. The bar grows
 * rightward from the left edge or, when mPortrait is set, upward from the bottom. Sizes are cached
 * in onSizeChanged and read in onDraw.
 */
package com.galdaro.xband.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

import com.galdaro.xband.R;

public class ProgressTextView extends AppCompatTextView {
	private static final String TAG = "Jxr35";
	private int mWidth;
	private int mHeight;
	
	private int mProgress = 0;        // 当前进度
	private Paint mPaint;
	private int mProgressColor;
	private boolean mPortrait = false;

	public ProgressTextView(Context context) {
		super(context);
		init();
	}

	public ProgressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// These stay zero until the first layout, so no bar is drawn before then.
		mWidth = getWidth();
		mHeight = getHeight();
	}
	
	private void init() {
		mProgressColor = getResources().getColor(R.color.app_accent);
		mPaint = new Paint() {
			{
				setColor(mProgressColor);
				setAntiAlias(true);
				setStyle(Paint.Style.FILL);
				setStrokeCap(Paint.Cap.ROUND);
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.i(TAG, "onDraw.. mProgress: " + mProgress + ", mWidth: " + mWidth + ", mHeight: " + mHeight);
		if (mProgress != 0) {
			if (mPortrait) {
				// The bar spans up from the bottom: with height 200 and progress 30, the top edge
				// is 200 - 30 * 200 / 100 = 140.
				canvas.drawRect(0, mHeight, mWidth, mHeight - mProgress * mHeight / 100, mPaint);
			} else {
				canvas.drawRect(0, 0, mWidth * mProgress / 100, mHeight, mPaint);
			}
		}
		
		// The text is drawn after the bar so it stays on top of it.
		super.onDraw(canvas);
	}


	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	public void setPortrait(boolean portrait) {
		// Unlike setProgress, this does not request a redraw.
		this.mPortrait = portrait;
	}
}
