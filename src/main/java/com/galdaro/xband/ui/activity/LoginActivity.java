/*
 * Signs the user in by email or phone number and password, by a quick sign-in that uses a
 * generated address, or through a third-party platform picked from a bottom popup. A password
 * sign-in first fetches the server clock and stores the local offset, then checks the input in
 * tryLogin and posts an MD5 hash of the password; quick and third-party sign-ins skip the clock
 * step. Every successful path ends in loginSuccess, which stores the profile and flags in
 * AppConfig and then leaves for the setup, introduction or main screen. The isFastLogin flag, set
 * by each click path, decides whether errors are shown and where a failed quick sign-in goes.
 */
package com.galdaro.xband.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iwown.awlog.AwLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.UserInfo;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.event.ConnectStateChangedEvent;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.http.ParamJson;
import com.galdaro.xband.http.URLs;
import com.galdaro.xband.third.ThirdLoginHelper;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.MD5Util;
import com.galdaro.xband.utils.NetworkUtil;
import com.galdaro.xband.utils.PhoneUtil;
import com.galdaro.xband.utils.StringUtils;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends HomeBaseActivity {
    private EditText mPhone;
    private EditText mPassWord;
    private TextView mLogin;
    private TextView mRegister;
    private LinearLayout mErrorLayout;
    private TextView mErrorContent;
    private LinearLayout mForgetLayout;
    private TextView mLoginThird;
    private TextView mAgree;
    private TextView mUserPro;
    private TextView mFastLogin;
    private PopupWindow popupWindow;
    /**
     * Set true only by the quick sign-in button and reset by the password and third-party paths;
     * while true, showErrorContent shows nothing and a rejected login reopens the quick sign-in
     * screen.
     */
    private boolean isFastLogin = false;

    @Override
    public void initUI() {
        try {
            mPageName = this.getClass().getSimpleName();
            setContentView(R.layout.activity_login);
            mPhone = (EditText) findViewById(R.id.account_editor);
            mPassWord = (EditText) findViewById(R.id.password_editor);
            mLogin = (TextView) findViewById(R.id.tv_login);
            mRegister = (TextView) findViewById(R.id.register_action);
            mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
            mErrorContent = (TextView) findViewById(R.id.error_content);
            mFastLogin = (TextView) findViewById(R.id.fast_login);
            mUserPro = (TextView) findViewById(R.id.user_pro_action);
            mForgetLayout = (LinearLayout) findViewById(R.id.forget_password_layout);
            mLoginThird = (TextView) findViewById(R.id.tv_fp_login);
            mLoginThird.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            mLoginThird.getPaint().setAntiAlias(true);//抗锯齿
            mAgree = (TextView) findViewById(R.id.user_agree);
            ImageView phoneLogoView = (ImageView) findViewById(R.id.phone_logo);
            // The agreement link is visible only for Chinese locales other than the Taiwan
            // variant; everywhere else it is gone.
            if (AppConfig.isChinese(LoginActivity.this) && !AppConfig.isChineseTw(LoginActivity.this))
                mAgree.setVisibility(View.VISIBLE);
            else
                mAgree.setVisibility(View.GONE);
            // The account field always gets the email icon and hint here, though tryLogin also
            // accepts a phone number.
            phoneLogoView.setBackgroundResource(R.mipmap.register_ic_email);
            mPhone.setHint(R.string.personal_center_026);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        try {
            // Only the register view is null-checked; the other listeners assume initUI bound
            // their views.
            if (mRegister != null)
                mRegister.setOnClickListener(this);
            mLogin.setOnClickListener(this);
            mForgetLayout.setOnClickListener(this);
            mLoginThird.setOnClickListener(this);
            mUserPro.setOnClickListener(this);
            mFastLogin.setOnClickListener(this);
            mAgree.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void processClick(View v) {
        // The password button resets isFastLogin so its errors are shown, and goes through
        // getServiceTime, which starts the real login only after a 200 time reply.
        if (v.getId() == R.id.tv_login) {
            isFastLogin = false;
            if (NetworkUtil.isNetworkConnected(this)) {
                getServiceTime();
            } else {
                showToast(R.string.personal_center_081);
            }
        } else if (v.getId() == R.id.register_action) {
            UIHelper.showRegister(this);
        } else if (v.getId() == R.id.forget_password_layout) {
            UIHelper.showForgetPassword(this);
        } else if (v.getId() == R.id.tv_fp_login) {
            pupLoginPanel();
        } else if (v.getId() == R.id.user_pro_action) {
            if (NetworkUtil.isNetworkConnected(this)) {
                UIHelper.showProtocol(this);
            } else {
                showToast(R.string.personal_center_081);
            }
        } else if (v.getId() == R.id.user_agree) {
            if (NetworkUtil.isNetworkConnected(this)) {
                Intent intent = new Intent();
                intent.setClass(this, ProtocolActivity1.class);
                startActivity(intent);
            } else {
                showToast(R.string.personal_center_081);
            }
        } else if (v.getId() == R.id.fast_login) {
            String email = AppConfig.getCurrentID();
            Log.i("LoginDebug", "local cache email:" + email);
            if (TextUtils.isEmpty(email)) {
                Log.i("LoginDebug", "email is empty..");
                String imei = PhoneUtil.getPhoneImei(this);
                if (imei == null || TextUtils.isEmpty(imei) || imei.equals("null")) {
                    Log.i("LoginDebug", "imei is empty..");
                    imei = FastLoginActivity.getRandomID();
                }
                Log.i("LoginDebug", "imei: " + imei);
                email = "qc" + imei + "@mail.example";
            }
            Log.i("LoginDebug", "email: " + email);
            // The id is saved before the login call, so a later quick sign-in reuses the same
            // address whether or not this one succeeds.
            AppConfig.setCurrentID(email);
            // Set before tryLogin so validation and server errors stay out of the error banner.
            isFastLogin = true;
            tryLogin(email, "QC123456");

        }
    }

    //登录时候获取服务器时间
    private void getServiceTime() {

        try {
            // The request body is empty; the callback runs off the UI thread, which is why
            // failures go through showErrorContent and the login step through doLoginAction.
            OkHttpUtils.post(URLs.DOMESTIC_SERVICE_TIME, "", new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    e.printStackTrace();
                    String error = "登录时候获取服务器时间失败";
                    Log.i("LoginDebug", "getServiceTime.. request: " + request + ", e: " + e);
                    LogUtil.log(error);
                    showErrorContent(error);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    int code = response.code();
                    String body = response.body().string();
                    LogUtil.logJson(body);
                    // Only a 200 reply goes on to login; any other status just logs the server
                    // message and the user sees nothing more.
                    if (code == 200) {
                        JSONObject obj;
                        try {
                            obj = new JSONObject(body);
                            long timeResponse = obj.optLong("time");
                            long timeMillis = System.currentTimeMillis();
                            LogUtil.log("timeMillis = " + timeMillis);
                            LogUtil.log("serviceTime = " + timeResponse);
                            // Stores server minus local time: a server time of 1000500 against a
                            // local 1000000 stores 500. A missing time field reads as 0 and stores
                            // minus the local clock.
                            AppConfig.setTimeDiff(timeResponse - timeMillis);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even when the body is not valid JSON, in which case the earlier
                        // offset is kept.
                        doLoginAction();
                    } else {
                        JSONObject obj;
                        try {
                            obj = new JSONObject(body);
                            String message = obj.optString("message");
                            LogUtil.log(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doLoginAction() {
        // Reads the input fields, so it is posted to the UI thread instead of running on the
        // network callback thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tryLogin(mPhone.getText().toString(), mPassWord.getText()
                        .toString());
            }
        });
    }

    /**
     * Each call reuses or creates the popup through getPopupWindow, shows it at the bottom of the
     * window and reattaches the shared click listener to every platform button.
     */
    public void pupLoginPanel() {
        getPopupWindow();
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View contentView = popupWindow.getContentView();

        View wechat = contentView.findViewById(R.id.login_wechat);
        wechat.setOnClickListener(mClickListener);

        View qq = contentView.findViewById(R.id.login_qq);
        qq.setOnClickListener(mClickListener);

        View linkin = contentView.findViewById(R.id.login_linkin);
        linkin.setOnClickListener(mClickListener);

        View whatsapp = contentView.findViewById(R.id.login_whatsapp);
        whatsapp.setOnClickListener(mClickListener);

        View facebook = contentView.findViewById(R.id.login_facebook);
        facebook.setOnClickListener(mClickListener);

        View twitter = contentView.findViewById(R.id.login_twitter);
        twitter.setOnClickListener(mClickListener);
    }

    //登录
    public void tryLogin(String name, String pass) {
        // Checks run in order: empty name, empty password, then format; each failure shows a
        // message and sends nothing.
        if (TextUtils.isEmpty(name)) {
            showErrorContent(R.string.login_001);
            return;
        } else if (TextUtils.isEmpty(pass)) {
            showErrorContent(R.string.login_002);
            return;
        }
        if (name.contains("@")) {
            if (!StringUtils.isEmail(name)) {
                showErrorContent(R.string.xman_band_025);
                return;
            }
            // The progress dialog opened here is closed by mLoginHandler on both failure and
            // response.
            showMyDialog();
            OkHttpUtils.login("", name, MD5Util.MD5(pass), mLoginHandler);
        } else {
            if (!StringUtils.isMobileNum(name)) {
                showErrorContent(R.string.xman_band_024);
                return;
            }
            showMyDialog();
            OkHttpUtils.login(name, "", MD5Util.MD5(pass), mLoginHandler);
        }

    }

    /**
     * Shared end point of password, quick and third-party sign-in; data is the JSON reply of the
     * server or the platform.
     */
    private void loginSuccess(String openId, String data) {
        AwLog.i("UserTrace", data);
        UserInfo mUserInfo = ParamJson.paramJsonUserInfo(data);
        // Stores the MD5 of the typed password, or of a fixed default when the field is empty,
        // which is the case for quick and third-party sign-in unless the user typed one.
        if (!TextUtils.isEmpty(mPassWord.getText().toString())) {
            mUserInfo.setPassword(MD5Util.MD5(mPassWord.getText()
                    .toString()));

        } else {
            mUserInfo.setPassword(MD5Util.MD5("123456"));
        }

        try {
            JSONObject object = new JSONObject(data);
            // A missing register-time field stores 0; unparsable data leaves the stored value
            // unchanged.
            AppConfig.setRegisterTime(object.optLong("register-time", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //set open id
        if (!TextUtils.isEmpty(openId)) {
            mUserInfo.setOpenId(openId);
        }
        // Flags and profile are stored before the activity finishes so the next screen reads the
        // signed-in state.
        AppConfig.setLoginHistory(true);
        AppConfig.setCookiesLogin(true);
        AppConfig.setUserInfo(mUserInfo);

        // New accounts go to profile setup first; others see the introduction until the guide flag
        // is set, then the main screen.
        if (AppConfig.getNewAccount()) {
            finish();
            UIHelper.showInitInfo(this);
        } else {

            if (!AppConfig.getInitGuideHelp()) {
                finish();
                UIHelper.showIntroduction(LoginActivity.this, 0);
            } else {
                finish();
                UIHelper.showMain(this);
            }
        }
    }

    //show error information
    public void showErrorContent(final int resId) {
        showErrorContent(getString(resId));
    }

    /**
     * Posts to the UI thread so it can be called from network and third-party callbacks; during
     * quick sign-in the message is dropped.
     */
    public void showErrorContent(final String errorString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFastLogin) {
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mErrorContent.setText(errorString);
                    showAnimation(mErrorLayout);
                }
            }
        });

    }

    public void showAnimation(View view) {
        // Fades from full to 30% opacity over two seconds, then the end listener hides
        // mErrorLayout, whatever view was animated.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.3f);
        animation.setDuration(2000);// 设置动画显示时间
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                mErrorLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationStart(Animation arg0) {

            }
        });
    }

    /**
     * Each platform button starts that platform's sign-in with its name string and closes the
     * popup.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.login_wechat) {//wechat
                loginThirdPlatform("Wechat");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            } else if (id == R.id.login_qq) {//qq
                loginThirdPlatform("QQ");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            } else if (id == R.id.login_linkin) {//linkedin
                loginThirdPlatform("LinkedIn");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            } else if (id == R.id.login_whatsapp) {//whatsapp

            } else if (id == R.id.login_facebook) {//facebook
                loginThirdPlatform("Facebook");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            } else if (id == R.id.login_twitter) {//twitter
                loginThirdPlatform("Twitter");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        }
    };

    /**
     * Callback for the login request; both branches close the dialog opened by tryLogin.
     */
    private final Callback mLoginHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            String log = "登录失败 e =" + e.getMessage();
            LogUtil.log(log);
            showErrorContent(R.string.xman_band_029);
            dismissMyDialog();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            dismissMyDialog();
            int code = response.code();
            String body = response.body().string();

            // A 200 reply counts as success whatever the body holds; loginSuccess parses it.
            if (code == 200) {
                String log = "登录成功";
                LogUtil.log(log);
                loginSuccess(null, body);
            } else {
                JSONObject obj;
                String message = "";
                try {
                    obj = new JSONObject(body);
                    // The server message is shown as it comes, and a body that is not JSON shows
                    // nothing.
                    message = obj.optString("message");
                    showErrorContent(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String log = "登录失败 code =" + code;
                LogUtil.log(log);
                log = "登录失败 body =" + body;
                LogUtil.log(log);
                Log.i("LoginDebug", "登录失败 message: " + message);
                // A rejected quick sign-in leaves for the quick sign-in screen instead of showing
                // an error.
                if (isFastLogin) {
                    finish();
                    UIHelper.showFastLogin(LoginActivity.this);
                }
            }
        }
    };

    /**
     * Receives results from ThirdLoginHelper; every outcome closes the dialog opened in
     * loginThirdPlatform.
     */
    private final ThirdLoginListener mThirdLoginListener = new ThirdLoginListener() {

        @Override
        public void onLoginThirdSuccess(String openId, String data) {
            dismissMyDialog();
            loginSuccess(openId, data);
        }

        @Override
        public void onLoginFailure() {
            dismissMyDialog();
            showErrorContent(R.string.xman_band_027);
        }

        @Override
        public void onLoginCancel() {
            dismissMyDialog();
            showErrorContent(R.string.xman_band_026);
        }
    };

    private void loginThirdPlatform(String platformName) {
        // Resets the quick sign-in flag so platform failures reach the error banner.
        isFastLogin = false;
        showMyDialog();
        ThirdLoginHelper thirdLoginHelper = new ThirdLoginHelper(this, platformName, mThirdLoginListener);
        thirdLoginHelper.login();
    }

    /**
     * Success carries the platform open id and the reply data, which loginSuccess stores as the
     * user profile.
     */
    public interface ThirdLoginListener {
        void onLoginThirdSuccess(String openId, String jsonObject);

        void onLoginFailure();

        void onLoginCancel();
    }

    protected void initPopuptWindow() {

        View loginPanelView = getLayoutInflater().inflate(R.layout.popup_thrid_login, null, false);
        // Focusable popup filling the window width at the height of its content.
        popupWindow = new PopupWindow(loginPanelView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        // A touch on the panel dismisses and drops the popup, so the next getPopupWindow builds a
        // new one; returning false leaves the event unconsumed.
        loginPanelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    private void getPopupWindow() {
        // An existing popup is dismissed before pupLoginPanel shows it again; a null one,
        // including after a panel touch, is rebuilt.
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }


    /**
     * Passes band connection changes to the base activity's connect or disconnect handlers on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectStateChangedEvent event) {
        if (event.connect) {
            onConnectBle();
        } else {
            onDisconnectBle();
        }
    }
}
