/*
 * Item view with an icon and a delete button inflated from custom_plate_view. updateStatus stores
 * the bean and shows or hides the delete button from its mDeletable flag; clicks on either image
 * go to the CustomPlateCallback with that stored bean.
 */
package com.galdaro.xband.ui.activity.main_device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdaro.xband.R;
import com.galdaro.xband.cache.CustomPlateBean;

/**
 * Custom plate item with an icon and a delete button
 */
public class CustomPlateView extends RelativeLayout implements View.OnClickListener {

    private ImageView mIcon;
    private ImageView mDelete;
    private CustomPlateBean mPlateBean;
    private CustomPlateCallback mListener;

    public CustomPlateView(Context context) {
        super(context);
        init(context);
    }

    public CustomPlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomPlateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so the children and their click listeners exist before any
     * caller uses the view.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_plate_view, this);

        mIcon = (ImageView) findViewById(R.id.icon);
        mDelete = (ImageView) findViewById(R.id.delete);

        mIcon.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }

    public void setListener(CustomPlateCallback listener) {
        mListener = listener;
    }

    /**
     * Bind the plate and show the delete button only if it is deletable
     */
    public void updateStatus(CustomPlateBean bean) {
        // The bean must not be null, since its flag is read right away; it is kept for later
        // clicks.
        mPlateBean = bean;
        if (bean.mDeletable) {
            mDelete.setVisibility(VISIBLE);
        } else {
            mDelete.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            if (v.getId() == R.id.icon) {
                // The position passed is always 0 and the bean is whatever updateStatus last
                // stored, null before its first call; with no listener set, clicks are ignored.
                mListener.onIconClick(0, mPlateBean);
            } else if (v.getId() == R.id.delete) {
                mListener.onDeleteClick(0, mPlateBean);
            }
        }
    }

}
