/*
 * Inflates the popup's layout, wires its three buttons, and makes it full width and as tall as its
 * content. Where it appears is left to the caller's show call.
 */
package com.galdaro.xband.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galdaro.xband.R;

/**
 * Bottom popup offering "take photo" (R.id.btn_take_photo) and "choose from gallery"
 * (R.id.btn_pick_photo); clicks on both go to the listener given by the screen, cancel closes the
 * popup. A touch outside closes it too.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_select_pic_popup, null, false);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events such as back, which closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow relies on its background drawable to react to outside touches on some
        // platform releases; this one is fully transparent, so nothing shows.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
