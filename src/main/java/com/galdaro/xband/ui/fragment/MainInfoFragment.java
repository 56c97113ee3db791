/*
 * Hosts a local web page in a WebView and runs a two-way JSON message channel with it. The page
 * calls dispatchMessage through the androidWeb bridge. Each message carries a request_id that
 * picks a branch, and the "init" request is answered with a "ready" payload of configuration,
 * font, device and user fields. All native-to-page traffic goes through sendJsMessage, which takes
 * a Gson-serialised entity and evaluates a wApp.dispatcher call on the UI thread. EventBus
 * subscribers and public methods called by the hosting activity (back press, page enter and exit,
 * headline selection) push further messages the same way, while mInit, mCanGoback and mHeadLineId
 * carry state between the bridge callbacks and those UI-side callers.
 */
package com.galdaro.xband.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.event.AnalyticsEvent;
import com.galdaro.xband.event.FontSettingEvent;
import com.galdaro.xband.event.RedPointEvent;
import com.galdaro.xband.event.RefreshInfoEvent;
import com.galdaro.xband.event.ShareInfoEvent;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.jscontrol.JSActionEntity;
import com.galdaro.xband.jscontrol.JSAnalyticsEntity;
import com.galdaro.xband.jscontrol.JSEntity;
import com.galdaro.xband.jscontrol.JSFontEntity;
import com.galdaro.xband.jscontrol.JSPageChangeEntity;
import com.galdaro.xband.jscontrol.JSRefreshEntity;
import com.galdaro.xband.jscontrol.JSShareEntity;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.ui.activity.SharedActivity;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.PhoneUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainInfoFragment extends HomeBaseFragment {
    /**
     * Receives fullscreen entry and exit callbacks from the page. It is assigned only in
     * setInitListener, which must have run before the page sends fullscreen or exit_fullscreen.
     */
    private MainActivity.ScreenListener mListener;
    private WebView mWebView;
    //是否可返回
    private boolean mCanGoback = false;
    //是否初始化
    private boolean mInit = false;
    /**
     * Headline to open, or -1 for none. It is written by setInitListener and read when the ready
     * payload is built.
     */
    private int mHeadLineId = -1;

    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_info, null);
        mPageName = this.getClass().getSimpleName();
        initUIView(view);
        return view;
    }

    private void initUIView(View view) {
        mWebView = (WebView) view.findViewById(R.id.web_content);
        // The page is loaded only when AppConfig reports a Chinese locale that is not the Taiwan
        // variant. Otherwise the WebView stays empty, no bridge is registered, and dispatchMessage
        // is never called.
        if (AppConfig.isChinese(getContext()) && !AppConfig.isChineseTw(getContext()))
            initWebView();
    }

    private void initWebView() {
        WebSettings webSetting = mWebView.getSettings();

        webSetting.setAllowFileAccess(true);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //支持屏幕缩放
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);

        // Wide view port support lets the page's viewport meta tag set its layout width, working
        // together with NARROW_COLUMNS and the zoom settings above.
        webSetting.setUseWideViewPort(true);

        //多窗口
        webSetting.setSupportMultipleWindows(false);

        //设置是否支持缓存,以及缓存路径
        webSetting.setAppCacheEnabled(true);

        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);

        //设置webview支持JavaScript
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        webSetting.setLoadsImagesAutomatically(true);

        // The application cache has no size cap. Both cache and database directories come from
        // getDir with mode 0 (MODE_PRIVATE), which creates them under the app's private storage if
        // needed.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(getContext().getDir("appcache", 0).getPath());

        webSetting.setDatabasePath(getContext().getDir("databases", 0).getPath());


        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        mWebView.loadUrl("file:///android_asset/webapp/headline/index.html");
        // Exposes this fragment's @JavascriptInterface methods to page scripts under the name
        // androidWeb.
        mWebView.addJavascriptInterface(this, "androidWeb");
    }

    /**
     * JS 调用java
     */
    @JavascriptInterface
    public void dispatchMessage(String message) {

        // Null messages are dropped. The JSON is parsed as JSEntity to read request_id (and data
        // for go_back), and the share branch re-parses the same string as JSShareEntity.
        if (message != null) {
            Gson gson = new Gson();
            JSEntity mWebTopData = gson.fromJson(message, JSEntity.class);

            // An init request marks the page as ready, which lets setInitListener push view_detail
            // directly from then on, and is answered with a ready message.
            if ("init".equalsIgnoreCase(mWebTopData.request_id)) {
                mInit = true;

                JSEntity mReadyData = new JSEntity();

                //传参
                try {
                    // All fields are filled in one try block. If any lookup throws, such as
                    // parsing a non-numeric weight, the remaining fields keep their defaults, and
                    // the partial payload is still sent by the separate try below.
                    mReadyData.request_id = "ready";
                    mReadyData.data.api_url = "https://api.jimyun.com";
                    mReadyData.data.app_name = "headline";
                    mReadyData.data.jim_app_id = "YOUR_JIM_APP_ID";
                    mReadyData.data.jim_app_secret = "YOUR_JIM_APP_SECRET";
                    mReadyData.data.delta_t = (int) AppConfig.getTimeDiff();
                    mReadyData.data.app_id = 37;
                    // The session token sent to the page is taken from the HTTP client's cookie
                    // store.
                    mReadyData.data.token = getCookie();
                    mReadyData.data.analytics = "Qwatch";
                    mReadyData.data.advertising.size = 20;

                    Log.i("Jxr35", "ready id = " + mHeadLineId);
                    // A headline id stored before init travels as query.id, so the page can open
                    // it at startup.
                    if (mHeadLineId != -1) {
                        mReadyData.data.query.id = mHeadLineId;
                    }

                    // Empty font settings fall back to font-standard and font-normal and are
                    // written back to AppConfig, so later reads return the same defaults.
                    String fontStyle = AppConfig.getJSFont();
                    if (TextUtils.isEmpty(fontStyle))
                    {
                        fontStyle = "font-standard";
                        AppConfig.setJSFont(fontStyle);
                    }
                    String fontWeight = AppConfig.getJSBold();
                    if (TextUtils.isEmpty(fontWeight))
                    {
                        fontWeight = "font-normal";
                        AppConfig.setJSBold(fontWeight);
                    }

                    mReadyData.data.font_style.font_size = fontStyle;
                    mReadyData.data.font_style.font_weight = fontWeight;

                    mReadyData.data.device.ip = PhoneUtil.getLocalIpAddress2();
                    mReadyData.data.device.phone_model = PhoneUtil.getPhoneName();
                    mReadyData.data.device.mac_address = PhoneUtil.getPhoneMac(getContext());
                    mReadyData.data.device.api_level = PhoneUtil.getAPI();
                    mReadyData.data.device.phone_imei = PhoneUtil.getPhoneImei(getContext());

                    mReadyData.data.user_info.sex = AppConfig.getGender();
                    // Age is the milliseconds elapsed since the stored birthday, reduced to
                    // 365-day years and truncated. For example, 9,500 days elapsed gives 26, since
                    // 9,500 / 365 ≈ 26.03.
                    long lAgeTime = System.currentTimeMillis() - DateUtils.getLongFromTimeString(AppConfig.getBirthday());
                    mReadyData.data.user_info.age = (int) (lAgeTime / 1000 / 60 / 60 / 24 / 365);
                    mReadyData.data.user_info.user_id = AppConfig.getUserId();
                    // The stored weight string is parsed, divided by 1000 and truncated toward
                    // zero. For example, "72500" gives 72.
                    mReadyData.data.user_info.weight = (int) (Double.parseDouble(AppConfig.getWeight()) / 1000.0);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Gson readyGson = new Gson();
                    sendJsMessage(readyGson.toJson(mReadyData));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("go_back".equals(mWebTopData.request_id)) {
                // This is the page's reply to the go_back sent by onBackPressed. When is_exit is
                // true, canGoBack then reports false; when it is false, canGoBack keeps reporting
                // true.
                boolean dismissable = mWebTopData.data.is_exit;
                mCanGoback = !dismissable;
            } else if ("light_up".equals(mWebTopData.request_id)) {
                // Asks subscribers to show the TYPE_INFO red point.
                EventBus.getDefault().post(new RedPointEvent(RedPointEvent.TYPE_INFO, true));
            } else if ("exit_fullscreen".equalsIgnoreCase(mWebTopData.request_id)) {
                mCanGoback = false;
                // Leaving fullscreen clears mCanGoback before notifying the listener, and entering
                // fullscreen below sets it.
                mListener.onExit();

            } else if ("fullscreen".equalsIgnoreCase(mWebTopData.request_id)) {
                //进入全屏
                mCanGoback = true;
                mListener.onEntry();
            } else if ("share_action".equalsIgnoreCase(mWebTopData.request_id)) {
                //分享页面
                EventBus.getDefault().post(new ShareInfoEvent(false));
                // A share request first posts ShareInfoEvent(false), then re-reads the whole
                // message as JSShareEntity and opens the share activity with it.
                JSShareEntity mWebShareData = gson.fromJson(message, JSShareEntity.class);
                SharedActivity.showShareActivity(getContext(), mWebShareData);
            }
        }
    }

    private String getCookie() {
        // Cookies are read only when the shared OkHttp client's handler is a
        // java.net.CookieManager. Each cookie overwrites the previous value, so the result is the
        // value of the last cookie in store order, or an empty string when there is none.
        CookieHandler cookieHandler = OkHttpUtils.mOkHttpClient.getCookieHandler();
        String cookie = "";
        if (cookieHandler instanceof CookieManager) {
            CookieManager cookieManager = (CookieManager) cookieHandler;
            for (HttpCookie httpCookie : cookieManager.getCookieStore().getCookies()) {
                cookie = httpCookie.getValue();
            }
        }

        return cookie;
    }

    private void sendJsMessage(final String message) {
        // Does nothing once the fragment has no activity. The load is posted to the UI thread
        // because dispatchMessage runs on the JavaScript bridge thread, not the UI thread. The
        // JSON is placed directly into the script as an object-literal argument.
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null)
                    mWebView.loadUrl("javascript:wApp.dispatcher(" + message + ")");
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSettingEvent event) {
        JSFontEntity mWebTopData = new JSFontEntity();
        mWebTopData.request_id = "font_style";

        // Only non-empty values are copied from the event, so a change can update the size or the
        // weight alone.
        if (!TextUtils.isEmpty(event.fontSize)) {
            mWebTopData.data.font_size = event.fontSize;
        }

        if (!TextUtils.isEmpty(event.fontBolder)) {
            mWebTopData.data.font_weight = event.fontBolder;
        }

        try {
            Gson gson = new Gson();
            sendJsMessage(gson.toJson(mWebTopData));
        } catch (Exception e) {
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshInfoEvent event) {
        JSRefreshEntity mWebTopData = new JSRefreshEntity();
        mWebTopData.request_id = "reload";

        try {
            Gson gson = new Gson();
            sendJsMessage(gson.toJson(mWebTopData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把统计事件转发给网页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnalyticsEvent event) {
        // No request_id is set here, so the entity's own defaults decide how the page routes it.
        JSAnalyticsEntity jsAnalyticsEntity = new JSAnalyticsEntity();

        jsAnalyticsEntity.data.category = event.category;
        jsAnalyticsEntity.data.action = event.action;
        jsAnalyticsEntity.data.label = event.label;

        try {
            Gson gson = new Gson();
            sendJsMessage(gson.toJson(jsAnalyticsEntity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean canGoBack() {
        // Reflects the last go_back reply, fullscreen or exit_fullscreen message from the page,
        // and starts as false.
        return mCanGoback;
    }

    public void onBackPressed() {
        JSActionEntity mWebTopData = new JSActionEntity();
        // Only sends go_back to the page. The page's answer comes back through dispatchMessage and
        // updates mCanGoback.
        mWebTopData.request_id = "go_back";

        try {
            Gson gson = new Gson();
            sendJsMessage(gson.toJson(mWebTopData));
        } catch (Exception e) {

        }
    }

    public void setInitListener(MainActivity.ScreenListener listener, int id) {
        // The listener is always replaced, while an id of -1 leaves mHeadLineId unchanged. Before
        // init, the id is only stored and goes out later in the ready payload; after init, it is
        // pushed immediately as a view_detail message.
        mListener = listener;
        Log.i("Jxr35", "setInitListener id = " + id);
        if (id != -1) {
            mHeadLineId = id;
            if (mInit) {
                JSEntity mWebTopData = new JSEntity();
                mWebTopData.request_id = "view_detail";
                mWebTopData.data.app_name = "headline";
                mWebTopData.data.id = mHeadLineId;

                try {
                    Gson gson = new Gson();
                    sendJsMessage(gson.toJson(mWebTopData));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 提交进入新闻界面
     */
    public void entryInfoPage() {
        // Sent with the entity's default contents, since no fields are set.
        JSPageChangeEntity jsPageChangeEntity = new JSPageChangeEntity();

        try {
            Gson gson = new Gson();
            sendJsMessage(gson.toJson(jsPageChangeEntity));
        } catch (Exception e) {

        }
    }

    /**
     * 提交退出新闻界面
     */
    public void exitInfoPage(int index) {
        JSAnalyticsEntity mWebTopData = new JSAnalyticsEntity();

        // The index picks the action label. Index 1 and any value outside 0, 2, 3 and 4 assign no
        // action, so only the category is filled.
        mWebTopData.data.category = "底部菜单栏";
        switch (index) {
            case 0:
                mWebTopData.data.action = "底部菜单-主页";
                break;
            case 2:
                mWebTopData.data.action = "底部菜单-家庭医生";
                break;
            case 3:
                mWebTopData.data.action = "底部菜单-设备管理";
                break;
            case 4:
                mWebTopData.data.action = "底部菜单-个人中心";
                break;
        }

        try {
            Gson gson = new Gson();
            sendJsMessage(gson.toJson(mWebTopData));
        } catch (Exception e) {

        }
    }
}
