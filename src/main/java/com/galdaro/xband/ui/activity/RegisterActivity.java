/*
 * Drives the sign-up screen: the user enters an email or mobile number, requests a verification
 * code, types the password twice and submits. An image code is fetched when the screen opens and
 * can be refreshed by tapping it, throttled by the mCanRefresh flag and the main-thread mHandler.
 * Each network request goes through OkHttpUtils with a Callback field; the callbacks read the JSON
 * body, show the server "message" on non-200 responses through showErrorContent, and move on to
 * the next step. A successful submit saves the parsed user info in AppConfig and leaves through
 * loginSuccess. The get-code button is locked during a 60-tick countdown.
 */
package com.galdaro.xband.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iwown.awlog.AwLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.bean.LoginActivityFinish;
import com.galdaro.xband.cache.UserInfo;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.http.ParamJson;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.MD5Util;
import com.galdaro.xband.utils.NetworkUtil;
import com.galdaro.xband.utils.StringUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 填写邮箱or手机号，验证码，用户协议，注册， 第一页
 */
public class RegisterActivity extends HomeBaseActivity {
    /**
     * Bound to the main looper, so both runnables below run on the UI thread even when posted from
     * OkHttp callbacks, and they may touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private EditText mPhoneEditor, mCodeEditor, mPassWord, mAgainPassword;
    private TextView mRegister, mGetCode, mErrorContent, mUserPro;
    private LinearLayout mErrorLayout, mGetCodeLayout;
    private ImageView mPhoneLogo, mCodeImage;
    private ViewGroup mCodeLayout;
    private LinearLayout codeLayout;

    /**
     * Seconds left on the get-code countdown; 60 is both the start value and the value restored
     * when the countdown ends.
     */
    private int mCount = 60;
    /**
     * Each tick reposts itself one second later, shows the current count, then decrements.
     * Starting at 60 the label reads 60, 59 ... 1. The tick after showing 1 finds 0, so it
     * restores the click listeners, resets to 60 and shows the normal label, which locks the
     * button for about 60 seconds.
     */
    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            if (mCount > 0) {
                mHandler.postDelayed(mCountDown, 1000);
                String format = String.format(getString(R.string.xman_band_028), "" + mCount);
                mGetCode.setText(format);
                mCount--;
            } else {
                setListener(true);
                mCount = 60;
                mGetCode.setText(R.string.register_003);
            }
        }
    };
    /**
     * Used for every image-code load; the same placeholder is shown while loading, for an empty
     * URI and on failure.
     */
    private DisplayImageOptions mMyImageOption;
    /**
     * Key returned with the latest image code; replaced each time bindCodeImage runs.
     */
    private String mKey = null;

    /**
     * Cleared when an image-code request starts and set again by mTooFastRunnable, so taps on the
     * image while a request is pending, or within a second of a result, only show a toast.
     */
    private boolean mCanRefresh = true;
    private final Runnable mTooFastRunnable = new Runnable() {
        @Override
        public void run() {
            mCanRefresh = true;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending runnables are removed so neither the countdown nor the refresh reset fires
        // against this activity's views after it is destroyed.
        mHandler.removeCallbacks(mTooFastRunnable);
        mHandler.removeCallbacks(mCountDown);
    }

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_register);
        mPhoneEditor = (EditText) findViewById(R.id.account_editor);
        mCodeEditor = (EditText) findViewById(R.id.code_editor);
        mPassWord = (EditText) findViewById(R.id.password_editor);
        mAgainPassword = (EditText) findViewById(R.id.password_again_editor);
        mRegister = (TextView) findViewById(R.id.register_action);
        mGetCode = (TextView) findViewById(R.id.get_code);
        mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
        mErrorContent = (TextView) findViewById(R.id.error_content);
        mUserPro = (TextView) findViewById(R.id.user_pro_action);
        mGetCodeLayout = (LinearLayout) findViewById(R.id.get_code_layout);
        mCodeLayout = (ViewGroup) findViewById(R.id.code_layout);
        mCodeImage = (ImageView) findViewById(R.id.get_image);
        mPhoneLogo = (ImageView) findViewById(R.id.phone_logo);
        codeLayout = (LinearLayout) findViewById(R.id.verify_code_layout);

        // The screen opens with the code input areas hidden and the image code shown; loadNetImage
        // starts the first fetch right away.
        mCodeLayout.setVisibility(View.GONE);
        mCodeImage.setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.GONE);
        loadNetImage();

        mPhoneLogo.setImageResource(R.mipmap.register_ic_email);

        // Built after loadNetImage has started. The response is bound through runOnUiThread from
        // the OkHttp callback, which posts to the UI thread, so the binding runs after initUI has
        // returned.
        mMyImageOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_get_image_code)
                .showImageForEmptyUri(R.mipmap.ic_get_image_code)
                .showImageOnFail(R.mipmap.ic_get_image_code)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    private void loadNetImage() {
        LogUtil.log("尝试加载验证码图片");
        // Refresh is blocked from here until the request ends: on failure or a non-200 status the
        // flag is reset at once, and on success one second after binding.
        mCanRefresh = false;
        showMyDialog();
        OkHttpUtils.getImageCode(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dismissMyDialog();
                // Posting through mHandler resets the flag on the UI thread, the same thread that
                // reads it in processClick.
                mHandler.post(mTooFastRunnable);
                LogUtil.log("获取图片验证码错误");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                dismissMyDialog();
                final int code = response.code();
                // The body is read once into a string, and both branches parse it as JSON.
                final String body = response.body().string();
                if (code != 200) {
                    mHandler.post(mTooFastRunnable);
                    try {
                        // If the error body is not JSON, only the stack trace is printed and no
                        // message reaches the user.
                        JSONObject json = new JSONObject(body);
                        String e = json.optString("message");
                        showErrorContent(e);
                        LogUtil.log("获取图片验证码错误 e = " + e);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.log("获取图片验证码成功");
                    LogUtil.logJson(body);
                    try {
                        JSONObject json = new JSONObject(body);
                        // optString yields an empty string when "key" or "verifycode-url" is
                        // absent, so bindCodeImage still runs in that case.
                        final String key = json.optString("key");
                        final String url = json.optString("verifycode-url");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindCodeImage(key, url);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs on the UI thread. Any pending reset is removed before the new one is scheduled, so the
     * one-second refresh lock always counts from the latest successful load.
     */
    private void bindCodeImage(String key, String url) {
        Log.i("RegisterDebug", "bindCodeImage.. key: " + key + ", url: " + url);
        mHandler.removeCallbacks(mTooFastRunnable);
        mHandler.postDelayed(mTooFastRunnable, 1000);

        mKey = key;
        // The relative URL from the response is appended to a fixed host and loaded into
        // mCodeImage.
        ImageLoader.getInstance().displayImage("https://host.example" + url, mCodeImage, mMyImageOption);
    }

    @Override
    public void initListener() {
        // All clicks are handled by this activity through processClick; the image code gets its
        // listener last.
        mRegister.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mUserPro.setOnClickListener(this);
        mGetCodeLayout.setOnClickListener(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });
        mCodeImage.setOnClickListener(this);
    }

    /**
     * Adds or removes the click listeners on both get-code views together; with none set, taps on
     * them do nothing. This is how the button stays locked while the countdown runs.
     */
    private void setListener(boolean canClick) {
        if (canClick) {
            mGetCode.setOnClickListener(this);
            mGetCodeLayout.setOnClickListener(this);
        } else {
            mGetCode.setOnClickListener(null);
            mGetCodeLayout.setOnClickListener(null);
        }
    }

    @Override
    protected void processClick(View v) {
        // Every action checks connectivity first and shows the same toast when offline, before any
        // validation.
        switch (v.getId()) {
            case R.id.get_code_layout:
            case R.id.get_code:
                if (NetworkUtil.isNetworkConnected(RegisterActivity.this)) {
                    tryGetCode(mPhoneEditor.getText().toString());
                } else {
                    showToast(R.string.personal_center_081);
                }
                break;
            case R.id.register_action:
                if (NetworkUtil.isNetworkConnected(RegisterActivity.this)) {
                    tryRegister(mPhoneEditor.getText().toString(),
                            mCodeEditor.getText().toString(),
                            mPassWord.getText().toString(),
                            mAgainPassword.getText().toString());
                } else {
                    showToast(R.string.personal_center_081);
                }
                break;
            case R.id.user_pro_action:
                if (NetworkUtil.isNetworkConnected(RegisterActivity.this)) {
                    UIHelper.showProtocol(RegisterActivity.this);
                } else {
                    showToast(R.string.personal_center_081);
                }
                break;
            case R.id.get_image:
                if (NetworkUtil.isNetworkConnected(RegisterActivity.this)) {
                    // A tap while the previous request is running, or less than a second after a
                    // code was bound, shows a toast instead of starting another load.
                    if (!mCanRefresh) {
                        showToast(R.string.xman_band_115);
                    } else {
                        loadNetImage();
                    }
                } else {
                    showToast(R.string.personal_center_081);
                }
                break;
        }
    }

    public void tryGetCode(String account) {
        if (TextUtils.isEmpty(account)) {
            showErrorContent(R.string.register_010);
        } else {
            account = account.trim();
            if (account.contains("@")) {//邮箱
                account = account.replace(" ", "");
                AwLog.i("RegisterTrace", account);
                if (StringUtils.isEmail(account)) {
                    showMyDialog();
                    OkHttpUtils.sendVerifyCodeEmail(account, mGetCodeHandler);
                } else {
                    showErrorContent(R.string.xman_band_025);
                }
            } else {
                if (StringUtils.isMobileNum(account)) {
                    showMyDialog();
                    OkHttpUtils.sendVerifyCode(account, mGetCodeHandler);
                } else {
                    showErrorContent(R.string.xman_band_024);
                }
            }
        }
    }

    /**
     * Runs on the OkHttp callback thread; UI changes go through showErrorContent, which posts to
     * the UI thread, or through mHandler.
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
            String body = response.body().string();
            if (code != 200) {
                try {
                    JSONObject json = new JSONObject(body);
                    String e = json.optString("message");
                    showErrorContent(e);
                    LogUtil.log("发送验证码失败 e = " + e);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Only a 200 starts the countdown. Any pending tick is removed before posting, so
                // only one tick chain runs at a time.
                setListener(false);
                mHandler.removeCallbacks(mCountDown);
                mHandler.post(mCountDown);
                showToast(R.string.forget_pass_014);
            }
        }
    };


    /**
     * Checks run in a fixed order and stop at the first failure: empty account, account format,
     * empty password, empty confirmation, length, then match. Email accounts have their spaces
     * removed before isEmail; mobile numbers are checked as typed. Both passwords must be 6 to 20
     * characters inclusive: a 5-character "abc12" fails, a 20-character value passes, and 21
     * characters fails.
     */
    public void tryRegister(String account, String codeStr, String passWordStr, String againPassWordStr) {
        if (TextUtils.isEmpty(account)) {
            showErrorContent(R.string.register_010);
        } else {
            if (account.contains("@")) {//邮箱
                account = account.replace(" ", "");
                if (!StringUtils.isEmail(account)) {
                    showErrorContent(R.string.xman_band_025);
                    return;
                }
            } else {
                if (!StringUtils.isMobileNum(account)) {
                    showErrorContent(R.string.xman_band_024);
                    return;
                }
            }
            if (TextUtils.isEmpty(passWordStr)) {
                showErrorContent(R.string.forget_pass_010);
            } else if (TextUtils.isEmpty(againPassWordStr)) {
                showErrorContent(R.string.forget_pass_011);
            } else if (passWordStr.length() < 6 || passWordStr.length() > 20 || againPassWordStr.length() < 6 || againPassWordStr.length() > 20) {
                showErrorContent(R.string.forget_pass_013);
            } else if (!passWordStr.equals(againPassWordStr)) {
                showErrorContent(R.string.forget_pass_012);
            } else {
                // The password is sent as its MD5 hash. Email accounts go to OkHttpUtils.login
                // with an empty first argument, and mobile accounts go to OkHttpUtils.register;
                // both results go to mRegisterLoginHandler.
                showMyDialog();
                if (account.contains("@")) {
                    OkHttpUtils.login("", account,
                            MD5Util.MD5(passWordStr), mRegisterLoginHandler);
                } else {
                    OkHttpUtils.register(account, "", MD5Util.MD5(passWordStr), "", mRegisterLoginHandler);
                }
            }
        }

    }

    /**
     * On a 200, the parsed user info is saved with the hashed password field. A login is then sent
     * with the stored mobile when the stored email is empty, otherwise with the email, and its
     * result goes to mLoginHandler.
     */
    private final Callback mRegisterHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            LogUtil.log("注册失败");
            dismissMyDialog();
            LogUtil.log("222222注册失败");
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // Each of these callbacks dismisses the dialog first, so it closes on every outcome.
            dismissMyDialog();
            final int code = response.code();
            final String body = response.body().string();
            if (code != 200) {
                try {
                    JSONObject json = new JSONObject(body);
                    String e = json.optString("message");
                    showErrorContent(e);
                    LogUtil.log("注册失败");
                    LogUtil.log(body);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.log("注册成功");
                UserInfo userInfo = ParamJson.paramJsonUserInfo(body);
                // The password is read from the field rather than from the response and hashed the
                // same way as in tryRegister, so the login that follows sends the same hash.
                userInfo.setPassword(MD5Util.MD5(mPassWord.getText().toString()));
                AppConfig.setUserInfo(userInfo);
                showMyDialog();
                if (TextUtils.isEmpty(AppConfig.getUserInfo().getEmail())) {//手机
                    OkHttpUtils.login(AppConfig.getUserInfo().getMobile(), "",
                            AppConfig.getUserInfo().getPassword(), mLoginHandler);
                } else {
                    OkHttpUtils.login("", AppConfig.getUserInfo().getEmail(),
                            AppConfig.getUserInfo().getPassword(), mLoginHandler);
                }
            }
        }
    };

    /**
     * Both outcomes finish this activity. A non-200 response shows the server message as a toast
     * and opens the login screen. A 200 records the register time and login history and opens the
     * first-run profile screen.
     */
    private final Callback mLoginHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            LogUtil.log("注册后登录失败");
            dismissMyDialog();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            dismissMyDialog();
            final int code = response.code();
            final String body = response.body().string();
            if (code != 200) {
                try {
                    JSONObject json = new JSONObject(body);
                    String e = json.optString("message");
                    showToast(e);
                    LogUtil.log("注册后登录失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The login screen is opened even when the error body cannot be parsed.
                UIHelper.showLogin(RegisterActivity.this);
                finish();
            } else {
                LogUtil.log("注册后登录成功");
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // A missing "register-time" stores 0.
                    AppConfig.setRegisterTime(jsonObject.optLong("register-time", 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppConfig.setLoginHistory(true);
                UIHelper.showInitInfo(RegisterActivity.this);
                finish();
            }
        }
    };

    /**
     * Receives the submit request from tryRegister. A network failure shows a fixed error. A
     * non-200 shows the server "message" in the error banner and leaves the user on this screen to
     * try again.
     */
    private final Callback mRegisterLoginHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            LogUtil.log("登录失败 e =" + e.getMessage());
            showErrorContent(R.string.xman_band_029);
            dismissMyDialog();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            dismissMyDialog();
            final int code = response.code();
            final String body = response.body().string();
            if (code != 200) {
                String e = "";
                try {
                    JSONObject json = new JSONObject(body);
                    e = json.optString("message");
                    showErrorContent(e);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                LogUtil.log("登录失败 code =" + code);
                LogUtil.log("登录失败 body =" + body);
                Log.i("RegisterDebug", "登录失败 message: " + e);
            } else {
                LogUtil.log("登录成功");
                // An account made on this screen is new, so it goes on to the first-run profile.
                AppConfig.setNewAccount(true);
                // With the flag just set, loginSuccess takes its first branch. No openId is
                // passed, so the openId stays as parsed from the response.
                loginSuccess(null, body);
            }
        }
    };

    /**
     * Posts to the UI thread so it can be called from OkHttp callbacks. The banner is shown and
     * filled with msg, then showAnimation fades it and hides it again when the fade ends.
     */
    public void showErrorContent(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorContent.setText(msg);
                showAnimation(mErrorLayout);
            }
        });
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public void showErrorContent(int resId) {
        showErrorContent(getString(resId));
    }

    /**
     * Fades from full opacity to 0.3 over 2000 ms. onAnimationEnd always hides mErrorLayout,
     * whatever view was passed.
     */
    public void showAnimation(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        alphaAnimation.setDuration(2000);
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mErrorLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Builds the session from the login response: parses the user info, sets the password hash,
     * register time and openId, saves it in AppConfig, then picks the next screen. In each branch
     * the activity is finished before or alongside opening the next screen.
     */
    private void loginSuccess(String openId, String response) {
        AwLog.i("RegisterTrace", response);
        UserInfo userInfo = ParamJson.paramJsonUserInfo(response);
        // When the password field is empty, a hash of a fixed default password is stored instead.
        if (!TextUtils.isEmpty(mPassWord.getText().toString())) {
            userInfo.setPassword(MD5Util.MD5(mPassWord.getText().toString()));
        } else {
            userInfo.setPassword(MD5Util.MD5("123456"));
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // If the body is not valid JSON, the register time is left unchanged and the user info
            // is still saved.
            AppConfig.setRegisterTime(jsonObject.optLong("register-time", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(openId)) {
            userInfo.setOpenId(openId);
        }
        AppConfig.setLoginHistory(true);
        AppConfig.setCookiesLogin(true);
        AppConfig.setUserInfo(userInfo);
        // New accounts go straight to the first-run profile. Otherwise the introduction opens when
        // the guide flag is unset; when it is set, a LoginActivityFinish event is posted before
        // the profile screen opens.
        if (AppConfig.getNewAccount()) {//新用户直接进入初始化页面
            finish();
            UIHelper.showInitInfo(this);
        } else {//老用户
            if (!AppConfig.getInitGuideHelp()) {
                finish();
                UIHelper.showIntroduction(this, 0);
            } else {
                EventBus.getDefault().post(new LoginActivityFinish());
                finish();
                UIHelper.showInitInfo(this);
            }
        }
    }
}
