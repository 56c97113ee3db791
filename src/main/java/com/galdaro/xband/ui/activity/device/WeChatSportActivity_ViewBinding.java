/*
 * Binds the title bar, the QR image and the save button into the activity's fields and routes
 * debounced save-button clicks to onViewClicked(). Unbind clears those fields and the listener,
 * and it may be called only once.
 */
package com.galdaro.xband.ui.activity.device;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

public class WeChatSportActivity_ViewBinding implements Unbinder {

    private WeChatSportActivity target;

    private View mSaveCodeView;

    /**
     * Searches the window's decor view, so the activity's layout must already be set.
     */
    public WeChatSportActivity_ViewBinding(WeChatSportActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public WeChatSportActivity_ViewBinding(final WeChatSportActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mQrCode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'mQrCode'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.save_code, "field 'mSaveCode' and method 'onViewClicked'");
        target.mSaveCode = Utils.castView(view, R.id.save_code, "field 'mSaveCode'", Button.class);
        mSaveCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        WeChatSportActivity target = this.target;
        // A repeated unbind finds target null and throws instead of clearing anything twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mQrCode = null;
        target.mSaveCode = null;

        // The listener captures target, so it is detached to keep later clicks from reaching an
        // activity whose fields are null.
        mSaveCodeView.setOnClickListener(null);
        mSaveCodeView = null;
    }
}
