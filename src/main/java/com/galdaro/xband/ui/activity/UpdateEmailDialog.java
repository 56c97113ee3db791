/*
 * A dialog-styled activity for changing the account email: the user requests a code for the typed
 * address, then confirms with the address and the code. Both actions first need a network
 * connection and ignore fast repeated taps. Get-code sends OkHttpUtils.updateEmailCode with
 * mGetCodeHandler; confirm checks the address, the code and the address format, then sends
 * OkHttpUtils.updateEmail with updateEmailCallback. A successful code request starts a 60-second
 * MyCount, which disables the get-code text and the children of the surrounding
 * ChildClickableLinearLayout and shows the seconds left; isClicked prevents overlapping
 * countdowns. A successful update saves the address in AppConfig and closes the screen.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.ChildClickableLinearLayout;
import com.galdaro.xband.ui.view.LoadingDialog;
import com.galdaro.xband.utils.CommonUtils;
import com.galdaro.xband.utils.NetworkUtil;
import com.galdaro.xband.utils.StringUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEmailDialog  extends HomeBaseActivity{

    private static final String TAG = "jxr";
    private Context mContext;
    private EditText etUpdateEmailDialog;
    private EditText etUpdateVericationCodeDialog;
    private Button btnUpdateCanleDialog;
    private Button btnUpdateOkDialog;
    private RelativeLayout relUpdateDialog;
    /**
     * Layout around the get-code area; MyCount makes its children unclickable while counting and
     * clickable again at the end.
     */
    private ChildClickableLinearLayout mLlGetCode;
    private LoadingDialog mLoadingDialog;
    /**
     * Set when a countdown starts and cleared in MyCount.onFinish.
     */
    private boolean isClicked = false;// 点击状态
    private TextView tvGetCode;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.dialog_update_email);
        etUpdateEmailDialog = (EditText) findViewById(R.id.et_update_email_dialog);
        etUpdateVericationCodeDialog = (EditText) findViewById(R.id.et_update_yzm_dialog);
        tvGetCode = (TextView) findViewById(R.id.get_code);
        btnUpdateCanleDialog = (Button) findViewById(R.id.update_canle_dialog);
        btnUpdateOkDialog = (Button) findViewById(R.id.update_ok_dialog);
        relUpdateDialog = (RelativeLayout) findViewById(R.id.rel_update_dialog);
        mLlGetCode = (ChildClickableLinearLayout) findViewById(R.id.forget_password_layout);
    }

    @Override
    public void initListener() {
        tvGetCode.setOnClickListener(this);
        relUpdateDialog.setOnClickListener(this);
        btnUpdateCanleDialog.setOnClickListener(this);
        btnUpdateOkDialog.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mContext = this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.update_canle_dialog:
                finish();
                break;
            // Taps on the root layout do nothing, so the dialog is closed by the cancel button or
            // by a successful update, not by tapping there.
            case R.id.rel_update_dialog:
                break;
            case R.id.get_code:
                // Connectivity is checked before the fast-click guard, so an offline tap shows the
                // no-network toast even when repeated quickly.
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    if (CommonUtils.isFastDoubleClick()) {// 防止快速点击
                        return;
                    }
                    String email = etUpdateEmailDialog.getText().toString().trim();
                    // The get-code path does not disable the get-code text before sending; until a
                    // countdown starts, repeat taps are held off only by the fast-click guard.
                    if ("".equals(email)) {// 邮箱为空
                        showToast(getString(R.string.personal_center_026));
                    } else if (StringUtils.isEmail(email)) {// 判断邮箱格式正确
                        // 向服务器发起获取邮箱验证码请求
                        Log.i(TAG, "updateEmailCode.. email: " +email);
                        OkHttpUtils.updateEmailCode(email, mGetCodeHandler);
                    } else {
                        showToast(R.string.personal_center_027);
                    }
                } else {
                    showToast(getString(R.string.personal_center_081));
                }
                break;
            case R.id.update_ok_dialog:
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    if (CommonUtils.isFastDoubleClick()) {// 防止快速点击
                        return;
                    }
                    // Confirm disables the get-code text while the update is checked and sent;
                    // each invalid-input branch re-enables it, and updateEmailCallback re-enables
                    // it on both failure and response.
                    tvGetCode.setClickable(false);
                    String emailU = etUpdateEmailDialog.getText().toString().trim();
                    String code = etUpdateVericationCodeDialog.getText().toString().trim();
                    if ("".equals(emailU)) {// 邮箱为空
                        tvGetCode.setClickable(true);
                        showToast(getString(R.string.personal_center_026));
                        return;
                    } else if ("".equals(code)) {// 验证码为空
                        tvGetCode.setClickable(true);
                        showToast(R.string.personal_center_028);
                        return;
                    }else if (StringUtils.isEmail(emailU)) {  // 判断邮箱格式正确
                        // 向服务端发送验证码和邮箱地址
                        OkHttpUtils.updateEmail(emailU, code, updateEmailCallback);
                    } else {
                        tvGetCode.setClickable(true);
                        showToast(R.string.personal_center_027);
                    }

                } else {
                    showToast(getString(R.string.personal_center_081));
                }
                break;
        }
    }

    /**
     * 更新邮箱结果
     */
    com.squareup.okhttp.Callback updateEmailCallback = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // Failure is delivered off the UI thread, so the view change is posted.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingDialog.dismiss();
                    tvGetCode.setClickable(true);
                }
            });
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // The status and body are read on OkHttp's thread, and the get-code text is re-enabled
            // through the UI thread before the status is checked.
            mLoadingDialog.dismiss();
            int code = response.code();
            String result = response.body().string();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvGetCode.setClickable(true);
                }
            });
            // A non-200 body is parsed as JSON and its "message" field is shown; a body that is
            // not JSON is only logged.
            if (code != 200) {// 失败
                try {
                    JSONObject jo = new JSONObject(result);
                    showToast(jo.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, ""+result);
                Log.i(TAG, "emial == " + etUpdateEmailDialog.getText().toString().trim());
                // The saved address is the email field's text at the moment the response arrives.
                AppConfig.setEmail(etUpdateEmailDialog.getText().toString().trim());
                finish();
            }
        }
    };

    /**
     * Result of the code request; it changes no clickability on failure, because the get-code path
     * never disabled the text.
     */
    com.squareup.okhttp.Callback mGetCodeHandler = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
        }

        @Override
        public void onResponse(Response response) throws IOException {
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
                Log.i(TAG, "返回数据：" + result + ", isClicked: " + isClicked);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Guards against starting a second timer while a countdown already runs.
                        if (!isClicked) {
                            isClicked = true;
                            showToast(getString(R.string.forget_pass_014));
                            // 60,000 ms counted in 1,000 ms steps, so ticks arrive about once a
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
     * Countdown that locks the get-code text and its surrounding layout while counting, then
     * unlocks both, restores the label and clears isClicked.
     */
    class MyCount extends CountDownTimer {
        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 时间间隔
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕
            tvGetCode.setClickable(true);
            // The surrounding layout's children are unlocked together with the text so the area
            // responds to taps again.
            mLlGetCode.setChildClickable(true);
            tvGetCode.setText(getString(R.string.register_003));
            // Only after this reset can the next successful code request start a new countdown.
            isClicked = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            tvGetCode.setClickable(false);
            // Set on every tick, so the area stays locked for the whole minute.
            mLlGetCode.setChildClickable(false);
            // Whole seconds by integer division: 12,400 ms left shows 12 followed by the
            // xman_band_030 string.
            tvGetCode.setText(millisUntilFinished / 1000 + mContext.getString(R.string.xman_band_030));
        }
    }
}
