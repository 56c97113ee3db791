/*
 * Lets the user change the account email: first request a verification code for the typed address,
 * then submit the address and the code to the server through OkHttpUtils. A get-code click
 * disables its button, checks the address and sends the request with mGetCodeHandler. That
 * callback re-enables the button, and on HTTP 200 it starts a 60-second MyCount that keeps the
 * button disabled and shows the remaining seconds. An update click sends the address and the code
 * with updatePhoneCallback, which on HTTP 200 stores the address in AppConfig and closes the
 * screen. isClicked is set when a countdown starts and cleared in onFinish, so no second countdown
 * starts while one runs.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.LoadingDialog;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.CommonUtils;
import com.galdaro.xband.utils.StringUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱更新界面
 * 获取验证码后,60s内不可重复获取，并且倒计时60S
 */
public class UpdateEmailActivity extends HomeBaseActivity {


    private EditText mUpdateEmail;
    private EditText mUpdateYzm;
    private Context mContext;
    private TextView mGetCode;

    private TextView mUpdate;
    private LoadingDialog mLoadingDialog;
    /**
     * True from the start of a countdown until MyCount.onFinish; it is read and written only
     * inside runOnUiThread blocks and in the timer callbacks.
     */
    private boolean isClicked = false;// 点击状态
    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_update_email);
        mUpdateEmail = (EditText) findViewById(R.id.et_update_email);
        mUpdateYzm = (EditText) findViewById(R.id.et_update_yzm);
        mGetCode = (TextView) findViewById(R.id.get_code);
        mUpdate = (TextView) findViewById(R.id.tv_update);
    }

    @Override
    public void initData() {
        mContext = this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
    }

    @Override
    public void initListener() {
        mGetCode.setOnClickListener(this);
        mUpdate.setOnClickListener(this);
        TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.get_code: //获取验证码
                if (CommonUtils.isFastDoubleClick()) {// 防止快速点击
                    return;
                }
                // The button is disabled before validation so that a second tap cannot send
                // another request; each early return below re-enables it.
                mGetCode.setClickable(false);// 设置不可点击
                String email = mUpdateEmail.getText().toString().trim();
                if ("".equals(email)) {// 邮箱为空
                    mGetCode.setClickable(true);// 能够点击
                    showToast(R.string.personal_center_026);
                    return;
                } else if (StringUtils.isEmail(email)) {// 判断邮箱格式正确
                    // 向服务器发起获取邮箱验证码请求
                    OkHttpUtils.updateEmailCode(email, mGetCodeHandler);
                } else {
                    mGetCode.setClickable(true);// 能够点击
                    showToast(R.string.personal_center_027);
                    return;
                }

                break;
            case R.id.tv_update:// 更新邮箱
                if (CommonUtils.isFastDoubleClick()) {// 防止快速点击
                    return;
                }
                // The update path only checks that the address and the code are non-empty; the
                // address format is checked only on the get-code path.
                String emailU = mUpdateEmail.getText().toString().trim();
                String code = mUpdateYzm.getText().toString().trim();
                if ("".equals(emailU)) {// 邮箱为空
                    showToast(R.string.personal_center_026);
                    return;
                } else if ("".equals(code)) {// 验证码为空
                    showToast(R.string.personal_center_028);
                    return;
                }
                // 向服务端发送验证码和邮箱地址
                OkHttpUtils.updateEmail(emailU, code, updatePhoneCallback);
                break;
        }
    }

    /**
     * OkHttp calls these methods on a background thread, so view changes are posted through
     * runOnUiThread.
     */
    com.squareup.okhttp.Callback mGetCodeHandler = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingDialog.dismiss();
                    // Re-enabled on a network failure so the user can retry at once.
                    mGetCode.setClickable(true);// 能够点击
                }
            });
        }

        @Override
        public void onResponse(Response response) throws IOException {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingDialog.dismiss();
                    // Re-enabled whatever the status; after a success the countdown's first tick
                    // disables the button again.
                    mGetCode.setClickable(true);// 能够点击
                }
            });
            int code = response.code();
            String result = response.body().string();
            // A non-200 body is parsed as JSON and its "message" field is shown; optString gives
            // an empty string when the field is absent, and a body that is not JSON is only
            // logged.
            if (code != 200) {// 失败
                try {
                    JSONObject jo = new JSONObject(result);
                    showToast(jo.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json("返回数据：" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag keeps a success that arrives during a running countdown from
                        // starting a second timer on the same button.
                        if (!isClicked) {
                            isClicked = true;
                            Toast.makeText(mContext, getString(R.string.forget_pass_014), Toast.LENGTH_SHORT).show();
                            // 60,000 ms counted in 1,000 ms steps, so onTick fires about once a
                            // second for a minute.
                            MyCount myCount = new MyCount(60 * 1000, 1000);
                            myCount.start();
                        }
                    }
                });
            }
        }
    };
    /**
     * 更新邮箱结果
     */
    com.squareup.okhttp.Callback updatePhoneCallback = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // On HTTP 200 the trimmed email field, read when the response arrives, is saved to
            // AppConfig and the screen closes; other codes leave the screen open and show the
            // server message.
            mLoadingDialog.dismiss();
            int code = response.code();
            String result = response.body().string();
            if (code != 200) {// 失败
                try {
                    JSONObject jo = new JSONObject(result);
                    showToast(jo.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json(""+result);
                AppConfig.setEmail(mUpdateEmail.getText().toString().trim());
                finish();
            }
        }
    };

    /**
     * Countdown that keeps the get-code button disabled and labelled with whole seconds left, then
     * restores the original label and clears isClicked so that a new code can be requested.
     */
    class MyCount extends CountDownTimer {
        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 时间间隔
         */
        MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕
            // Clearing isClicked here is what allows the next successful request to start a new
            // countdown.
            mGetCode.setClickable(true);//启动点击事件
            isClicked = false;
            mGetCode.setText(mContext.getString(R.string.register_003));

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            mGetCode.setClickable(false);//防止重复点击
            // Integer division drops the fraction: 45,300 ms left shows 45 followed by the
            // xman_band_030 string.
            mGetCode.setText(millisUntilFinished / 1000 + mContext.getString(R.string.xman_band_030));

        }
    }
}
