/*
 * Resets a forgotten password for an account that is either an email address (any input containing
 * "@") or a mobile number. Tapping get-code checks the account and asks OkHttpUtils to send a
 * verification code. When that succeeds, a one-second countdown starts and the get-code views
 * ignore taps until it ends. Tapping submit checks the code and both password fields, sends an MD5
 * digest of the password, and on success opens the login screen. Errors appear in a banner that
 * fades out, and UI changes made from network callbacks go through runOnUiThread or a main-looper
 * Handler.
 */
package com.galdaro.xband.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.MD5Util;
import com.galdaro.xband.utils.NetworkUtil;
import com.galdaro.xband.utils.StringUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends HomeBaseActivity {
    private EditText mPasswordAgainEditor;
    private EditText mCodeEditor;
    private EditText mPasswordEditor;
    private EditText mPhoneEditor;
    private TextView mForgetPass;
    private LinearLayout mErrorLayout;
    private TextView mErrorContent;
    private TextView mGetCode;
    private LinearLayout mGetCodeLayout;
    private ImageView mPhoneLogo;

    /**
     * Bound to the main looper, so mCountDown always runs on the UI thread, whichever thread posts
     * it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Seconds left before another code can be requested. It is set back to 60 when the countdown
     * ends.
     */
    private int mCount = 60;
    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            if (mCount > 0) {
                // Each run reposts itself one second later, then shows and decrements the count.
                // The label reads 60, 59 … 1, and on the 61st run mCount is 0, so the else branch
                // restores the label and click listeners.
                mHandler.postDelayed(mCountDown, 1000);
                String content = getString(R.string.xman_band_028);
                content = String.format(content, mCount + "");
                mGetCode.setText(content);
                mCount--;

            } else {
                setListener(true);
                mCount = 60;
                mGetCode.setText(R.string.register_003);
            }
        }
    };

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_forgetpass);
        mPhoneEditor = (EditText) findViewById(R.id.account_editor);
        mCodeEditor = (EditText) findViewById(R.id.code_editor);
        mPasswordEditor = (EditText) findViewById(R.id.password_editor);
        mPasswordAgainEditor = (EditText) findViewById(R.id.password_again_editor);
        mForgetPass = (TextView) findViewById(R.id.tv_forgetpass);
        mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        mErrorContent = (TextView) findViewById(R.id.error_content);
        mGetCode = (TextView) findViewById(R.id.get_code);
        mGetCodeLayout = (LinearLayout) findViewById(R.id.get_code_layout);
        mPhoneLogo = (ImageView)findViewById(R.id.phone_logo);
        // The account field accepts an email or a phone number, and it shows the email icon.
        mPhoneLogo.setImageResource(R.mipmap.register_ic_email);
    }

    @Override
    public void initListener() {
        mForgetPass.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mGetCodeLayout.setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    /**
     * true attaches this activity as the click listener on both get-code views. false detaches it,
     * so taps during the countdown do nothing.
     */
    private void setListener(boolean flag) {
        if (flag) {
            mGetCode.setOnClickListener(this);
            mGetCodeLayout.setOnClickListener(this);
        } else {
            mGetCode.setOnClickListener(null);
            mGetCodeLayout.setOnClickListener(null);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    protected void processClick(View view) {
        // Both get-code views lead to the same action. Connectivity is checked before any field
        // check, so when offline the toast appears even if the field is empty.
        switch (view.getId()){
            case R.id.get_code_layout:
            case R.id.get_code:
                if(NetworkUtil.isNetworkConnected(this)){
                    tryGetCode(mPhoneEditor.getText().toString());
                } else {
                    showToast(R.string.personal_center_081);
                }
                break;
            case R.id.tv_forgetpass:
                if(NetworkUtil.isNetworkConnected(this)){
                    tryUpdatePassword(mPhoneEditor.getText().toString(),
                            mCodeEditor.getText().toString(),
                            mPasswordEditor.getText().toString(),
                            mPasswordAgainEditor.getText().toString());
                }else {
                    showToast(R.string.personal_center_081);
                }
                break;
        }
    }

    public void tryGetCode(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // "@" picks the email path; any other input is checked as a mobile number. Each path
            // has its own error message.
            if (phone.contains("@")) {
                if (StringUtils.isEmail(phone)) {
                    // The progress dialog opens only after the account passes its check, and both
                    // callback methods dismiss it.
                    showMyDialog();
                    OkHttpUtils.sendResetVerifyEmail(phone, mGetCodeHandler);
                } else {
                    showErrorContent(R.string.xman_band_025);
                }

            } else {
                if (StringUtils.isMobileNum(phone)) {
                    showMyDialog();
                    OkHttpUtils.sendResetVerifyCode(phone, mGetCodeHandler);
                } else {
                    showErrorContent(R.string.xman_band_024);
                }
            }

        } else {
            showErrorContent(R.string.register_010);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one message: empty account,
     * account format, empty code, empty password, empty confirmation, length 6–20 for both, then
     * equality. For example, "abc12" typed twice fails the length rule, while "abcdef" and
     * "abcdeg" pass it and fail equality.
     */
    public void tryUpdatePassword(String phone, String code, String password, String passwordAgain) {
        // Both names hold the same input. The "@" test below decides which one is sent.
        String mobile = phone;
        String email = phone;
        if (TextUtils.isEmpty(phone)) {
            showErrorContent(R.string.register_010);
            return;
        }

        if (mobile.contains("@")) {
            if (!StringUtils.isEmail(email)) {
                showErrorContent(R.string.xman_band_025);
                return;
            }
        } else {
            if (!StringUtils.isMobileNum(mobile)) {
                showErrorContent(R.string.xman_band_024);
                return;
            }
        }

        if (TextUtils.isEmpty(code)) {
            showErrorContent(R.string.forget_pass_009);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showErrorContent(R.string.forget_pass_010);
            return;
        }

        if (TextUtils.isEmpty(passwordAgain)) {
            showErrorContent(R.string.forget_pass_011);
            return;
        }

        if (password.length() < 6 || password.length() > 20 || passwordAgain.length() < 6 || passwordAgain.length() > 20) {
            showErrorContent(R.string.forget_pass_013);
            return;
        }

        if (!password.equals(passwordAgain)) {
            showErrorContent(R.string.forget_pass_012);
            return;
        }

        showMyDialog();
        if(phone.contains("@")){
            // Only one of mobile and email is filled; the other is sent as "". The server receives
            // the MD5 digest, not the typed password.
            OkHttpUtils.resetPwd("", email, MD5Util.MD5(password), code, mForgetPassHandler);
        }else {
            OkHttpUtils.resetPwd(mobile, "", MD5Util.MD5(password), code, mForgetPassHandler);
        }
    }

    /**
     * Handles the reply to a code request; success starts the countdown.
     */
    private final Callback mGetCodeHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            LogUtil.log("发送验证码失败");
            dismissMyDialog();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            dismissMyDialog();
            int code = response.code();
            // The body is read once, before branching, because the error branch needs its text.
            final String result = response.body().string();
            // A non-200 body is parsed as JSON and its "message" shown; optString gives "" when
            // that key is absent. If the body is not JSON, only a stack trace is printed and no
            // banner appears.
            if (code != 200) {
                try {
                    final JSONObject json = new JSONObject(result);
                    final String error = json.optString("message");
                    showErrorContent(error);
                    LogUtil.log("发送验证码失败 e = " + error);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                // Get-code taps are disabled first. Any pending countdown is then removed, so two
                // self-reposting chains never run at once, and a fresh one is started.
                setListener(false);
                mHandler.removeCallbacks(mCountDown);
                mHandler.post(mCountDown);

                showToast(R.string.forget_pass_014);
            }
        }
    };

    /**
     * Handles the reply to the reset request. Success shows a toast, closes this screen and opens
     * login; a non-200 reply is handled as in mGetCodeHandler.
     */
    private final Callback mForgetPassHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            dismissMyDialog();
            LogUtil.log("修改密码失败");
        }

        @Override
        public void onResponse(Response response) throws IOException {
            dismissMyDialog();
            int code = response.code();
            final String result = response.body().string();
            if (code != 200) {
                try {
                    final JSONObject json = new JSONObject(result);
                    final String error = json.optString("message");
                    showErrorContent(error);
                    LogUtil.log("修改密码失败 error = " + error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(R.string.forget_pass_008);
                finish();
                UIHelper.showLogin(ForgetPassActivity.this);
            }
        }
    };


    /**
     * Posted to the UI thread because the callbacks above call it. It shows the banner, sets the
     * text and starts the fade.
     */
    private void showErrorContent(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorContent.setText(content);
                showAnimation(mErrorLayout);

            }
        });

    }

    /**
     * Resolves the string resource, then uses the String overload.
     */
    private void showErrorContent(int res) {
        String content = getResources().getString(res);
        showErrorContent(content);
    }

    public void showAnimation(View view) {
        // Fades from full opacity to 30% over 2000 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        alphaAnimation.setDuration(2000);
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Always hides mErrorLayout, whatever view was passed in. INVISIBLE keeps its
                // space in the layout, so the form does not shift.
                mErrorLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
