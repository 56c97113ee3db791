/*
 * Registers the quick account under the ID from AppConfig.getCurrentID with a fixed password,
 * which MD5Util.MD5 hashes before it is sent. A 200 answer is treated as a signed-in user: the
 * body is parsed into a UserInfo, the login flags and user are stored in AppConfig, and the
 * first-run profile page opens. Any other status shows the server's message. The back arrow
 * returns to the login page rather than just closing.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.UserInfo;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.http.ParamJson;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.MD5Util;
import com.galdaro.xband.utils.NetworkUtil;

import java.io.IOException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened when LoginActivity's quick login fails. It registers the quick account (the address
 * kept by AppConfig.getCurrentID, password "QC123456"); the server signs it in, and a new account
 * goes on to the first-run profile.
 */
public class FastLoginActivity extends HomeBaseActivity {
    private static final String FAST_PASSWORD = "QC123456";

    private TextView mAccount;

    /**
     * Fifteen random digits, used in the quick account's address when the phone gives no IMEI.
     */
    public static String getRandomID() {
        Random random = new Random();
        StringBuilder id = new StringBuilder();
        // Each digit is drawn on its own from 0 to 9, so the result can begin with 0 and is always
        // exactly 15 characters, e.g. "048213957720163".
        for (int i = 0; i < 15; i++) {
            id.append(random.nextInt(10));
        }
        return id.toString();
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_fast_login);
        mAccount = (TextView) findViewById(R.id.fast_account);
    }

    @Override
    public void initData() {
        mAccount.setText(AppConfig.getCurrentID());
    }

    @Override
    public void initListener() {
        findViewById(R.id.fast_register).setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                UIHelper.showLogin(FastLoginActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.fast_register) {
            // Without a network nothing is sent and only a toast is shown, so no dialog is opened
            // that would need closing.
            if (NetworkUtil.isNetworkConnected(this)) {
                showMyDialog();
                OkHttpUtils.register("", AppConfig.getCurrentID(), MD5Util.MD5(FAST_PASSWORD), "", mRegisterHandler);
            } else {
                showToast(R.string.personal_center_081);
            }
        }
    }

    /**
     * Both callbacks close the dialog first, so it never outlives the request.
     */
    private final Callback mRegisterHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            dismissMyDialog();
            showToast(R.string.xman_band_029);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            dismissMyDialog();
            int code = response.code();
            // The body is read before branching because it can be read only once and both branches
            // need it.
            String body = response.body().string();
            if (code == 200) {
                loginSuccess(body);
            } else {
                // Any status other than 200 shows the message field of the JSON body; a body that
                // is not JSON is only logged, and the user sees nothing.
                try {
                    showToast(new JSONObject(body).optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The user and the login flags are all saved to AppConfig before this page closes and the
     * profile page opens.
     */
    private void loginSuccess(String body) {
        UserInfo userInfo = ParamJson.paramJsonUserInfo(body);
        // The stored password is the same MD5 hash that was sent, not the plain text.
        userInfo.setPassword(MD5Util.MD5(FAST_PASSWORD));
        try {
            // register-time falls back to 0 when the field is absent; a body that fails to parse
            // here leaves the old register time but still completes the login.
            AppConfig.setRegisterTime(new JSONObject(body).optLong("register-time", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppConfig.setLoginHistory(true);
        AppConfig.setCookiesLogin(true);
        AppConfig.setUserInfo(userInfo);
        finish();
        UIHelper.showInitInfo(this);
    }
}
