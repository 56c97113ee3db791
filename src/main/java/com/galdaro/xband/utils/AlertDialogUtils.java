package com.galdaro.xband.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdaro.xband.R;

/**
 * Helper that builds the app's custom alert dialog. The view references are static and shared, so
 * each call to createAlertDialog binds them to the new dialog's views and clears them before returning.
 */
public class AlertDialogUtils {

    private static TextView mTvAlertTitle;
    private static LinearLayout mLlAlertButtons;
    private static TextView mTvAlertPositive;
    private static TextView mTvAlertNegative;

    public static Dialog createAlertDialog(Context context,String title, String positive, String negative,
                                           View.OnClickListener onPositive, View.OnClickListener onNegative){
        View view = inflate(context);
        Dialog dialog = new Dialog(context, R.style.TransparenceTheme);
        dialog.setContentView(view);

        // These fields refer to the view just inflated above, so inflate must run before any
        // setText or listener call. They are cleared before returning, so no dialog's views stay
        // reachable from here.
        mTvAlertTitle.setText(title);
        mTvAlertPositive.setText(positive);
        mTvAlertNegative.setText(negative);

        // The listeners do not dismiss the dialog; a caller that wants it closed must do so inside
        // the listener.
        mTvAlertPositive.setOnClickListener(onPositive);
        mTvAlertNegative.setOnClickListener(onNegative);
        mTvAlertTitle = null;
        mLlAlertButtons = null;
        mTvAlertPositive = null;
        mTvAlertNegative = null;
        return dialog;
    }

    /**
     * Inflates with a null parent, so layout params on the root of alert_dialog are not applied.
     * It also stores the child views into the static fields as a side effect.
     */
    private static View inflate(Context context){
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 得到加载view
        View v = vi.inflate(R.layout.alert_dialog, null);
        // 绑定布局中的控件

        mTvAlertTitle = (TextView) v.findViewById(R.id.tv_alert_dialog_title);
        mLlAlertButtons = (LinearLayout) v.findViewById(R.id.ll_alert_dialog_buttons);
        mTvAlertPositive = (TextView) v.findViewById(R.id.tv_alert_dialog_positive);
        mTvAlertNegative = (TextView) v.findViewById(R.id.tv_alert_dialog_negative);

        return v;
    }

}
