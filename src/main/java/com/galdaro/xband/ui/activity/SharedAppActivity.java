/*
 * Starts from showSharedApp, which passes the phone number under PHONE. initData reads it once,
 * shows it, and keeps it in mPhone for the send button. Pressing send opens a messaging app
 * addressed to that number with the invitation text filled in, then finishes this screen. The
 * title bar's left image only closes the screen.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

/**
 * Invites someone who has no account yet: shows the searched phone number and hands an invitation
 * text for it to the phone's messaging app.
 */
public class SharedAppActivity extends HomeBaseActivity {

    /**
     * Extra key shared by showSharedApp and initData.
     */
    private static final String PHONE = "phone";

    private String mPhone;

    public static void showSharedApp(Context context, String phone) {
        Intent intent = new Intent(context, SharedAppActivity.class);
        intent.putExtra(PHONE, phone);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_shared_app);
    }

    @Override
    public void initData() {
        // The same value is shown here and later used as the message recipient in processClick.
        mPhone = getIntent().getStringExtra(PHONE);
        ((TextView) findViewById(R.id.invite_phone)).setText(mPhone);
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
        findViewById(R.id.invite_send).setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.invite_send) {
            // ACTION_SENDTO with an smsto: URI targets messaging apps, and the recipient is taken
            // from the part after the scheme.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mPhone));
            // "sms_body" is the extra that messaging apps read as the prefilled text; the
            // invitation string gets the app name string as its format argument.
            intent.putExtra("sms_body", getString(R.string.friend_invite_text, getString(R.string.x_name)));
            startActivity(intent);
            // The screen closes as soon as the composer has been started.
            finish();
        }
    }
}
