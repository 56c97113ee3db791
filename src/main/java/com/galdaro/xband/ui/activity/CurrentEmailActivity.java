/*
 * Shows the email bound to the current user, read from AppConfig's user info, with a button that
 * opens the email update page through UIHelper. The text is set in onResume rather than initUI, so
 * it is read again each time the page comes back to the front, for example after the update page
 * closes.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

/**
 * 邮箱关联界面
 */
public class CurrentEmailActivity extends HomeBaseActivity {
    private TextView et_update_phone;
    private TextView tv_update_email;
    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_current_email);
        et_update_phone = (TextView) findViewById(R.id.et_update_phone);
        tv_update_email = (TextView) findViewById(R.id.tv_update_email);

    }

    @Override
    public void initListener() {
        tv_update_email.setOnClickListener(this);
        // The title bar's left image closes this page, while tv_update_email is routed through
        // processClick.
        TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);
        title_bar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                CurrentEmailActivity.this.finish();
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        et_update_phone.setText(AppConfig.getUserInfo().getEmail());
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.tv_update_email:
                UIHelper.showUpdateEmial(this);
                break;

        }
    }

    @Override
    public void initData() {

    }
}
