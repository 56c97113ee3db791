/*
 * Inflates a fixed layout into itself, looks up its four children by id, applies the tb_*
 * attributes and registers itself as click listener of the left image, right image and right text.
 * onClick matches the clicked view by identity and calls the matching method of the listener set
 * at that moment, or does nothing when none is set. An attribute or setRightDrawable shows the
 * right parts, and the visibility setters let screens change them later.
 */
package com.galdaro.xband.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdaro.xband.R;

/**
 * Screen title bar: a back image on the left, the title in the middle and an image or a text on
 * the right. Clicks on the three parts go to the OnTitleBarClickListener.
 * Layout attributes: tb_titleText, tb_titleColor, tb_leftImage, tb_showLeftImage, tb_rightImage,
 * tb_rightText, tb_rightTextColor. The right image and right text show only when given.
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    public interface OnTitleBarClickListener {
        void onLeftImageClick();

        void onRightImageClick();

        void onRightTextClick();
    }

    /**
     * Does nothing on any click; screens override only the parts they use.
     */
    public static class SimpleTitleBarClickListener implements OnTitleBarClickListener {
        @Override
        public void onLeftImageClick() {
        }

        @Override
        public void onRightImageClick() {
        }

        @Override
        public void onRightTextClick() {
        }
    }

    private ImageView mLeftImage;
    private TextView mTitleText;
    private ImageView mRightImage;
    private TextView mRightText;
    private OnTitleBarClickListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        mLeftImage = (ImageView) findViewById(R.id.tb_left_image);
        mTitleText = (TextView) findViewById(R.id.tb_title_text);
        mRightImage = (ImageView) findViewById(R.id.tb_right_image);
        mRightText = (TextView) findViewById(R.id.tb_right_text);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // A missing tb_titleText sets null, which leaves the title empty.
        mTitleText.setText(a.getString(R.styleable.TitleBar_tb_titleText));
        // hasValue is checked so that a missing colour keeps the layout's colour instead of the
        // fallback 0, which is fully transparent.
        if (a.hasValue(R.styleable.TitleBar_tb_titleColor)) {
            mTitleText.setTextColor(a.getColor(R.styleable.TitleBar_tb_titleColor, 0));
        }
        Drawable left = a.getDrawable(R.styleable.TitleBar_tb_leftImage);
        // Without tb_leftImage the image from the layout stays.
        if (left != null) {
            mLeftImage.setImageDrawable(left);
        }
        // Visibility is applied whether or not an image was given, and it defaults to visible.
        mLeftImage.setVisibility(a.getBoolean(R.styleable.TitleBar_tb_showLeftImage, true) ? VISIBLE : GONE);
        Drawable right = a.getDrawable(R.styleable.TitleBar_tb_rightImage);
        if (right != null) {
            // Goes through setRightDrawable so that giving an image also makes it visible.
            setRightDrawable(right);
        }
        String rightText = a.getString(R.styleable.TitleBar_tb_rightText);
        // Without tb_rightText the text view keeps the text and visibility from the layout.
        if (rightText != null) {
            mRightText.setText(rightText);
            mRightText.setVisibility(VISIBLE);
        }
        if (a.hasValue(R.styleable.TitleBar_tb_rightTextColor)) {
            mRightText.setTextColor(a.getColor(R.styleable.TitleBar_tb_rightTextColor, 0));
        }
        a.recycle();

        // The title gets no listener, so clicks on it never reach onClick.
        mLeftImage.setOnClickListener(this);
        mRightImage.setOnClickListener(this);
        mRightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // Views are compared by identity with the fields found at construction.
        if (v == mLeftImage) {
            mListener.onLeftImageClick();
        } else if (v == mRightImage) {
            mListener.onRightImageClick();
        } else if (v == mRightText) {
            mListener.onRightTextClick();
        }
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        mListener = listener;
    }

    public void setTitleText(String text) {
        mTitleText.setText(text);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE, as do the two setters below.
     */
    public void setLeftImageVisibility(int visibility) {
        mLeftImage.setVisibility(visibility);
    }

    public void setRightImageVisibility(int visibility) {
        mRightImage.setVisibility(visibility);
    }

    public void setRightTextVisibility(int visibility) {
        mRightText.setVisibility(visibility);
    }

    /**
     * Sets the right image and shows it.
     */
    public void setRightDrawable(Drawable drawable) {
        mRightImage.setImageDrawable(drawable);
        mRightImage.setVisibility(VISIBLE);
    }
}
