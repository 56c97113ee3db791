/*
 * Lets the user replace the account's phone number in two steps: request a verification code for
 * the new number, then submit the number and code together. processClick checks the input and
 * starts either request through OkHttpUtils. The replies arrive in two OkHttp callbacks on a
 * background thread. A successful code reply shows a toast and starts a 60-second MyCount that
 * disables the get-code view; isClicked, shared by the callback and the timer, keeps it to one
 * countdown at a time. A successful update stores the new number with AppConfig.setPhone and
 * closes the screen.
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
import com.galdaro.xband.common.AppManager;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.LoadingDialog;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.CommonUtils;
import com.galdaro.xband.utils.NetworkUtil;
import com.galdaro.xband.utils.StringUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号activity
 */
public class UpdatePhoneActivity extends HomeBaseActivity{
    private EditText et_update_phone;
    private EditText et_update_yzm;
    private TextView tv_get_code;
    private TextView tv_update;
    private Context mContext;
    /**
     * True from a successful code reply until MyCount.onFinish; while it is set, further
     * successful code replies skip the toast and start no second timer.
     */
    private boolean isClicked = false;
    /**
     * Dismissed first in both callbacks of both requests, whether the call fails or returns any
     * status.
     */
    private LoadingDialog mLoadingDialog;
    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_update);
        et_update_phone = (EditText) findViewById(R.id.et_update_phone);
        et_update_yzm = (EditText) findViewById(R.id.et_update_yzm);
        tv_get_code = (TextView) findViewById(R.id.get_code);
        tv_update = (TextView) findViewById(R.id.tv_update);
    }

    @Override
    public void initData() {

        mContext = this;
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
    }

    @Override
    public void initListener() {

        tv_get_code.setOnClickListener(this);
        tv_update.setOnClickListener(this);

        // The title bar's left image just closes the activity without sending anything.
        TitleBar mTitleBar = (TitleBar)findViewById(R.id.title_bar);
        // 默认backlistener
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });

    }
    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.get_code:        //获取验证码
                // Checks run in order: network, double-click guard, empty number, then
                // mobile-number format, and only input passing all four reaches the code request.
                // For example, an empty field shows personal_center_029 and a malformed one shows
                // personal_center_030.
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    String telphone = et_update_phone.getText().toString().trim();
                    if ("".equals(telphone)) {
                        showToast(R.string.personal_center_029);
                        return;
                    }else if (StringUtils.isMobileNum(telphone)) {
                        OkHttpUtils.updatePhoneCode(telphone, mGetCodeHandler);
                    }else {
                        showToast(R.string.personal_center_030);
                    }
                }else{
                    showToast(R.string.personal_center_081);
                }
                break;
            case R.id.tv_update:      //确认修改
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    String telphone = et_update_phone.getText().toString().trim();
                    String update_code = et_update_yzm.getText().toString().trim();
                    // An empty phone number is reported before the code is checked, so leaving
                    // both fields empty shows personal_center_029, not personal_center_028.
                    if (!"".equals(telphone)){
                        if ("".equals(update_code)) {
                            showToast(R.string.personal_center_028);
                            return;
                        }else if (StringUtils.isMobileNum(telphone)) {
                            OkHttpUtils.updatePhone(telphone, update_code, updatePhoneCallback);
                        }else {
                            showToast(R.string.personal_center_030);
                        }
                    }else{
                        showToast(R.string.personal_center_029);
                    }
                }else{
                    showToast(R.string.personal_center_081);
                }
                break;
        }
    }
    /**
     * 修改手机号
     */
    com.squareup.okhttp.Callback updatePhoneCallback = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int code = response.code();
            // The body is read once here and cannot be read again from the same response.
            String result = response.body().string();
            if (code != 200) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    showToast(jsonObject.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json(""+result);
                
                // Saves the text in the field at the moment the reply arrives, which is the number
                // just sent unless the user has edited it since.
                AppConfig.setPhone(et_update_phone.getText().toString().trim());
                UpdatePhoneActivity.this.finish();
            }
        }
    };

    /**
     * 获取验证码回调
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
            if (code != 200) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    String str = jsonObject.optString("message");
                    // A message exactly equal to this literal closes every activity through
                    // AppManager and opens the login screen instead of showing the text.
                    if (str.equals("未登录"))
                    {
                        showToast(R.string.personal_center_016);
                        AppManager.getAppManager().finishAllActivity();
                        UIHelper.showLogin(mContext);
                    }else {
                        showToast(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json("返回数据：" + result);
                // Moves to the main thread so the toast and the CountDownTimer, which posts its
                // ticks to the looper of the thread that creates it, run there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isClicked) {
                            isClicked = true;
                            Toast.makeText(mContext, getString(R.string.forget_pass_014), 0).show();
                            // 60000 ms in total with 1000 ms steps gives about sixty ticks before
                            // onFinish.
                            MyCount count = new MyCount(60000, 1000);
                            count.start();
                        }
                    }
                });
            }
        }
    };
    /**
     * 验证码计时器
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the view and clears isClicked so the next successful code reply can start
            // a new countdown.
            tv_get_code.setClickable(true);
            isClicked = false;
            tv_get_code.setText(mContext.getString(R.string.register_003));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_code.setClickable(false);
            // Integer division drops the remainder: 59980 ms left shows as 59 followed by the
            // xman_band_030 string.
            tv_get_code.setText(millisUntilFinished / 1000+mContext.getString(R.string.xman_band_030));
        }
    }
}
