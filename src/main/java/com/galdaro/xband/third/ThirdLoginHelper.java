/*
 * Runs a third-party sign-in as a chain of asynchronous steps. login() asks the ShareSDK platform
 * for the user's profile, and on success jumpNext() takes an identifier from the platform's stored
 * credentials and asks the server whether an account exists. mHasRegister then calls the server's
 * login or register request, and mRegisterHandler calls login after a successful registration.
 * mThirdType and mThirdOpenId carry the identity between these steps. Network errors and non-200
 * replies end in onLoginFailure, while a successful login passes the server body to
 * onLoginThirdSuccess.
 */
package com.galdaro.xband.third;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.LoginActivity;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginHelper {

    public static final String TAG = "login3p";
    /**
     * Used to look up the ShareSDK platform, and also sent as the platform name in the register
     * and login requests.
     */
    private final String mPlatformName;
    private final LoginActivity.ThirdLoginListener mLoginListener;

    /**
     * These values are matched against Platform.getName() in jumpNext and sent to the server as
     * the platform type.
     */
    public static final String FACEBOOK = "Facebook";
    public static final String WEIXIN = "Wechat";
    public static final String QQ = "QQ";
    public static final String TWITTER = "Twitter";
    public static final String WHATSAPP = "WhatsApp";
    public static final String LINKIN = "LinkedIn";

    /**
     * Set in jumpNext for FACEBOOK (the token) and for QQ and WEIXIN (the user id). The server's
     * "id" may later overwrite it, and it is then sent with register and login.
     */
    private String mThirdOpenId;
    private String mThirdType;

    /**
     * The context argument is not stored.
     */
    public ThirdLoginHelper(Context context, String platformName, LoginActivity.ThirdLoginListener loginListener) {
        this.mPlatformName = platformName;
        this.mLoginListener = loginListener;
    }

    public void login() {
        Log.i(TAG, "login()");
        Platform platform = ShareSDK.getPlatform(mPlatformName);
        if (platform == null)
            return;
        // Clearing both the account and its stored database forces a fresh authorization on every
        // call instead of reusing an earlier sign-in.
        platform.removeAccount(true);
        platform.getDb().removeAccount();
        if (platform != null && platform.isAuthValid()) {
            return;
        }

        if (mPlatformName.contentEquals(FACEBOOK)) {
            platform.SSOSetting(true);
        } else {
            platform.SSOSetting(false);
        }
        // Only ACTION_USER_INFOR events reach the listener. For any other action, onError only
        // prints the stack trace.
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable error) {
                if (action == Platform.ACTION_USER_INFOR) {
                    Log.i(TAG, "获取第三方信息报错" + error.getMessage());
                    mLoginListener.onLoginFailure();
                }
                error.printStackTrace();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                if (action == Platform.ACTION_USER_INFOR) {
                    Log.i(TAG, "获取第三方信息成功");
                    jumpNext(platform, res);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                if (action == Platform.ACTION_USER_INFOR) {
                    Log.i(TAG, "获取第三方信息取消");
                    mLoginListener.onLoginCancel();
                }
            }
        });
        // Requesting the profile with a null account targets the user being authorized, and the
        // result arrives through the listener set above.
        platform.showUser(null);
    }

    private void jumpNext(Platform platform, HashMap<String, Object> res) {

        // A platform name that matches none of these cases leaves the flow with no server query.
        switch (platform.getName()) {
            case FACEBOOK: {
                mThirdType = FACEBOOK;
                mThirdOpenId = platform.getDb().getToken();
                OkHttpUtils.isHasUserFromThridPlatfrom(mThirdOpenId, null, FACEBOOK, mHasRegister);
                break;
            }
            case QQ: {
                mThirdType = QQ;
                mThirdOpenId = platform.getDb().getUserId();
                OkHttpUtils.isHasUserFromThridPlatfrom(mThirdOpenId, null, QQ, mHasRegister);
                break;
            }
            case WEIXIN: {
                mThirdType = WEIXIN;
                mThirdOpenId = platform.getDb().getUserId();
                OkHttpUtils.isHasUserFromThridPlatfrom(mThirdOpenId, null, WEIXIN, mHasRegister);
                break;
            }
            case WHATSAPP: {
                mThirdType = WHATSAPP;
                break;
            }
            // TWITTER and LINKIN send the token straight to the server without setting
            // mThirdOpenId, so it stays unset unless the server reply supplies an id.
            case TWITTER: {
                mThirdType = TWITTER;
                OkHttpUtils.isHasUserFromThridPlatfrom(platform.getDb().getToken(),
                        platform.getDb().getTokenSecret(), TWITTER, mHasRegister);
                break;
            }
            case LINKIN: {
                mThirdType = LINKIN;
                OkHttpUtils.isHasUserFromThridPlatfrom(platform.getDb().getToken(), null, LINKIN, mHasRegister);
                break;
            }
        }
    }

    private final Callback mHasRegister = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            Log.i(TAG, "查询第三方帐号失败");
            mLoginListener.onLoginFailure();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int code = response.code();
            // The body is read once, before the status check, because string() consumes it.
            String result = response.body().string();
            if (code == 200) {
                Log.i(TAG, "查询第三方帐号成功");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "result" is read twice. For {"result":1}, that_platform is 1, so login runs;
                    // {"result":0} leads to register. For {"result":true}, optInt falls back to -1
                    // and success is true, so login runs. For {"result":-1}, success is false, so
                    // register runs.
                    boolean success = jsonObject.optBoolean("result");
                    int that_platform = jsonObject.optInt("result", -1);
                    JSONObject userInfoObject = null;
                    if(jsonObject.has("thirdpart-user-info" )){
                        userInfoObject = jsonObject.optJSONObject("thirdpart-user-info");
                    }
                    // A non-empty server id replaces the identifier later sent with register and
                    // login.
                    if (userInfoObject != null && userInfoObject.has("id")) {
                        if (!TextUtils.isEmpty(userInfoObject.getString("id"))) {
                            mThirdOpenId = userInfoObject.getString("id");
                        }
                    }
                    if(that_platform==1){//1:代表注册过直接登录；0:没有注册;-1:注册过,但是不是当前第三方注册的。
                        OkHttpUtils.loginThridPlatform(mThirdOpenId, mPlatformName, mLoginHandler);
                    }else if(that_platform == 0){
                        OkHttpUtils.registerThridPlatform(mThirdOpenId, mPlatformName, mRegisterHandler);
                    }else{
                        if(success){//兼容处理.
                            OkHttpUtils.loginThridPlatform(mThirdOpenId, mPlatformName, mLoginHandler);
                        }else{
                            OkHttpUtils.registerThridPlatform(mThirdOpenId, mPlatformName, mRegisterHandler);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error no listener method is called.
                    e.printStackTrace();
                }
            } else {
                mLoginListener.onLoginFailure();
                Log.i(TAG, "查询第三方帐号失败");
            }
        }
    };

    /**
     * A 200 with a body marks the account as new and then logs in with it.
     */
    private final Callback mRegisterHandler = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            Log.i(TAG, "注册第三方帐号失败");
            mLoginListener.onLoginFailure();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int code = response.code();
            String result = response.body().string();
            if (code == 200) {
                Log.i(TAG, "注册第三方帐号成功");
                // An empty 200 body neither logs in nor notifies the listener.
                if (!TextUtils.isEmpty(result)) {
                    AppConfig.setNewAccount(true);
                    OkHttpUtils.loginThridPlatform(mThirdOpenId, mPlatformName, mLoginHandler);
                }

            } else {
                Log.i(TAG, "注册第三方帐号失败");
                mLoginListener.onLoginFailure();
            }
        }
    };

    /**
     * This is the last step of the chain; only it reports success to the listener.
     */
    private Callback mLoginHandler = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            Log.i(TAG, "登录第三方帐号失败");
            mLoginListener.onLoginFailure();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int code = response.code();
            String result = response.body().string();
            if (code == 200) {
                Log.i(TAG, "登录第三方帐号成功");
                if (!TextUtils.isEmpty(result)) {
                    String id = null;
                    // The id takes the form type:openId, for example "QQ:12345". It is null when
                    // no open id is known or the type is WEIXIN, so WEIXIN logins always pass a
                    // null id.
                    if (!TextUtils.isEmpty(mThirdOpenId) && !mThirdType.equals(WEIXIN))
                        id = mThirdType + ":" + mThirdOpenId;
                    mLoginListener.onLoginThirdSuccess(id, result);
                }
            } else {
                Log.i(TAG, "登录第三方帐号失败");
                mLoginListener.onLoginFailure();
            }
        }
    };

}
