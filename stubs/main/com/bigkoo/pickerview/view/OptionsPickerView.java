// Stand-in for Android-PickerView's options picker (replaces com.bigkoo.pickerview.view.OptionsPickerView):
// a dialog holding the caller's layout (handed to its CustomListener) above one or two
// NumberPickers; returnData reports the picked indexes to the OnOptionsSelectListener. The second
// column shows the list that belongs to the first column's pick.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    private final OnOptionsSelectListener mListener;
    private final Dialog mDialog;
    private final NumberPicker mPicker1;
    private final NumberPicker mPicker2;
    private List<T> mOptions1 = Collections.emptyList();
    private List<List<T>> mOptions2;
    private int mSelect1;
    private int mSelect2;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int textSize, int select,
                             int layoutRes, CustomListener customListener) {
        mListener = listener;
        mSelect1 = select;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, root, false);
            root.addView(custom);
            if (customListener != null) {
                customListener.customLayout(custom);
            }
        }
        LinearLayout wheels = new LinearLayout(context);
        mPicker1 = new NumberPicker(context);
        mPicker2 = new NumberPicker(context);
        mPicker2.setVisibility(View.GONE);
        // NumberPicker.setTextSize exists only from API 29, so on older devices the builder's text
        // size is ignored in this stub, while Android-PickerView applies it on every version; it
        // takes pixels, so the sp value is converted first.
        if (textSize > 0 && Build.VERSION.SDK_INT >= 29) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics());
            mPicker1.setTextSize(px);
            mPicker2.setTextSize(px);
        }
        wheels.addView(mPicker1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(mPicker2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels);
        mPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mOptions2 != null) {
                    fill(mPicker2, mOptions2.get(newVal), 0);
                }
            }
        });
        mDialog = new Dialog(context);
        mDialog.setContentView(root);
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        mOptions1 = options1;
        mOptions2 = options2;
        mPicker2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        showSelection();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        mSelect1 = option1;
        mSelect2 = option2;
        showSelection();
    }

    public void returnData() {
        int option2 = mOptions2 == null ? 0 : mPicker2.getValue();
        // The third index is always 0 here because this stub has no third wheel;
        // Android-PickerView can show and report three columns.
        mListener.onOptionsSelect(mPicker1.getValue(), option2, 0, null);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    private void showSelection() {
        fill(mPicker1, mOptions1, mSelect1);
        if (mOptions2 != null) {
            fill(mPicker2, mOptions2.get(mPicker1.getValue()), mSelect2);
        }
    }

    /** An empty list shows one blank row. */
    private static void fill(NumberPicker picker, List<?> items, int select) {
        String[] values = new String[Math.max(1, items.size())];
        values[0] = "";
        for (int i = 0; i < items.size(); i++) {
            values[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
        picker.setValue(select);
    }
}
