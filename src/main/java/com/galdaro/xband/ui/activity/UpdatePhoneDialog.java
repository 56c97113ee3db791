/*
 * Runs the same change-phone flow as UpdatePhoneActivity from the dialog_update_phone layout. A
 * code is requested for the typed number, then number and code are submitted, with OkHttpUtils
 * carrying both requests and two OkHttp callbacks handling the replies on a background thread.
 * Cancel finishes the screen, and taps on the rel_update_dialog container do nothing. A successful
 * code reply starts a 60-second MyCount, guarded by the shared isClicked flag. A successful update
 * stores the number through AppConfig.setPhone and closes.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.galdaro.xband.utils.CommonUtils;
import com.galdaro.xband.utils.NetworkUtil;
import com.galdaro.xband.utils.StringUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号dialog
 */

public class UpdatePhoneDialog extends HomeBaseActivity{

    private EditText et_update_phone_dialog;
    private EditText et_update_yzm_dialog;
    private TextView tv_get_code;
    private Button update_canle_dialog;
    private Button update_ok_dialog;
    private Context mContext;
    /**
     * True from a successful code reply until MyCount.onFinish, so repeated successful replies
     * start only one countdown.
     */
    private boolean isClicked = false;
    private RelativeLayout rel_update_dialog;
    /**
     * Dismissed first in every callback path, on failure and on any status.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.dialog_update_phone);
        et_update_phone_dialog = (EditText) findViewById(R.id.et_update_phone_dialog);
        et_update_yzm_dialog = (EditText) findViewById(R.id.et_update_yzm_dialog);
        tv_get_code = (TextView) findViewById(R.id.get_code);
        update_canle_dialog = (Button) findViewById(R.id.update_canle_dialog);
        update_ok_dialog = (Button) findViewById(R.id.update_ok_dialog);
        rel_update_dialog = (RelativeLayout) findViewById(R.id.rel_update_dialog);
    }

    @Override
    public void initListener() {
        tv_get_code.setOnClickListener(this);

        // The container gets this activity as its listener, and processClick has an empty case for
        // it, so taps on it have no effect.
        rel_update_dialog.setOnClickListener(this);
        update_canle_dialog.setOnClickListener(this);
        update_ok_dialog.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mContext = this;

        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.get_code:    //获取验证码
                // Checks run in order: network, double-click guard, empty number, then format. An
                // empty field shows login_001, and a malformed number shows personal_center_030
                // without sending.
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    String telphone = et_update_phone_dialog.getText().toString().trim();
                    if ("".equals(telphone)) {
                        showToast(R.string.login_001);
                        return;
                    } else if (StringUtils.isMobileNum(telphone)) {
                        OkHttpUtils.updatePhoneCode(telphone, mGetCodeHandler);
                    } else {
                        showToast(R.string.personal_center_030);
                    }
                }else{
                    showToast(getString(R.string.personal_center_081));
                }
                break;
            case R.id.rel_update_dialog:

                break;
            // Cancel closes the screen without sending any request.
            case R.id.update_canle_dialog:
                finish();
                break;
            case R.id.update_ok_dialog:
                // 修改手机号
                if (NetworkUtil.isNetworkConnected(mContext)) {
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                        String telphone = et_update_phone_dialog.getText().toString().trim();
                        String update_code = et_update_yzm_dialog.getText().toString().trim();
                    // The phone number is tested first, so leaving both fields empty shows
                    // login_001, not forget_pass_009.
                    if (!"".equals(telphone)) {
                        if ("".equals(update_code)) {
                            showToast(R.string.forget_pass_009);
                            return;
                        }else if (StringUtils.isMobileNum(telphone)) {
                            OkHttpUtils.updatePhone(telphone, update_code, updatePhoneCallback);
                        } else {
                            showToast(R.string.personal_center_030);
                        }
                    }else {
                        showToast(R.string.login_001);
                    }
                }else{
                    showToast(getString(R.string.personal_center_081));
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
            // The body can be consumed only once, so it is read into result before branching.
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
                // Stores what the field holds when the reply arrives, not a copy taken when the
                // request was sent.
                AppConfig.setPhone(et_update_phone_dialog.getText().toString().trim());

                UpdatePhoneDialog.this.finish();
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
            // Every non-200 reply here just shows the server's message; this callback has no login
            // redirect.
            if (code != 200) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    showToast(jsonObject.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json("返回数据：" + result);
                // The toast and the timer must be created on the main thread, because
                // CountDownTimer delivers ticks on the looper of the thread that builds it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isClicked) {
                            isClicked = true;
                            Toast.makeText(mContext, getString(R.string.forget_pass_014), 0).show();
                            // 60000 ms total at 1000 ms per tick gives roughly sixty onTick calls,
                            // then onFinish.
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
            // Makes the view clickable again and clears isClicked so a new code request can start
            // another countdown.
            tv_get_code.setClickable(true);
            isClicked = false;
            tv_get_code.setText(mContext.getString(R.string.register_003));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_code.setClickable(false);
            // Whole seconds left, truncated: 42500 ms shows 42, followed by the xman_band_030
            // string.
            tv_get_code.setText(millisUntilFinished / 1000+mContext.getString(R.string.xman_band_030));
        }
    }
}
