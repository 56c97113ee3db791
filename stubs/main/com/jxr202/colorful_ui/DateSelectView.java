// Stand-in for colorful_ui's DateSelectView (replaces com.jxr202.colorful_ui.DateSelectView): a row of
// "<", the shown day, ">" and a today button. It steps its shown day with the arrows, resets it
// with the today button, and passes each click on to the SimpleDateClickListener.
package com.jxr202.colorful_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;

public class DateSelectView extends LinearLayout {

    public static class SimpleDateClickListener {
        public void onDateLeftClick() {
        }

        public void onDateRightClick() {
        }

        public void onDateTitleClick() {
        }

        public void onDateTodayClick() {
        }
    }

    private final TextView mTitle;
    private Calendar mDay = Calendar.getInstance();
    private SimpleDateClickListener mListener = new SimpleDateClickListener();

    public DateSelectView(Context context) {
        this(context, null);
    }

    public DateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView left = new TextView(context);
        left.setText("<");
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        TextView right = new TextView(context);
        right.setText(">");
        ImageView today = new ImageView(context);
        today.setImageResource(android.R.drawable.ic_menu_today);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        left.setPadding(pad, pad, pad, pad);
        right.setPadding(pad, pad, pad, pad);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(today, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showDay();

        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDay.add(Calendar.DAY_OF_MONTH, -1);
                showDay();
                mListener.onDateLeftClick();
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDay.add(Calendar.DAY_OF_MONTH, 1);
                showDay();
                mListener.onDateRightClick();
            }
        });
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDateTitleClick();
            }
        });
        today.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDay = Calendar.getInstance();
                showDay();
                mListener.onDateTodayClick();
            }
        });
    }

    public void setOnDateClickListener(SimpleDateClickListener listener) {
        mListener = listener;
    }

    private void showDay() {
        mTitle.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(mDay.getTime()));
    }
}
