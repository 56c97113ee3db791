/*
 * Shows a web page whose address comes from the intent, in a WebView sized to the full screen
 * width and half the screen height. JavaScript, file access and the app cache are on and zoom is
 * off, and the device's language code is appended to the address. The title bar's left image
 * closes the screen and its right image does nothing.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galdaro.xband.R;
import com.galdaro.xband.third.ShareUtil;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.ImageUtil;

import java.util.Locale;

/**
 * 心频AI解读界面
 */
public class EcgAIActivity extends HomeBaseActivity {

    /**
     * Intent extra key for the page address.
     */
    public static final String URL = "ai_url";  // AI解读页面地址

    private WebView mWebView;
    private String mUrl = "";
    private ShareUtil mShareUtil;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_ecg_record_ai);
        mWebView = (WebView) findViewById(R.id.webView);

        // 动态设置 webView 的高度
        int width = ImageUtil.getScreenWidth(this);
        int height = ImageUtil.getScreenHeight(this);
        // The view must already have layout params from its parent after inflation; only width and
        // height are overridden.
        ViewGroup.LayoutParams lp = mWebView.getLayoutParams();
        lp.width = width;
        lp.height = height / 2;
        mWebView.setLayoutParams(lp);
    }

    @Override
    public void initData() {
        mShareUtil = new ShareUtil(this);
        mUrl = getIntent().getStringExtra(URL);
        Log.i("Jxr35", "initData.. url: " + mUrl);

        WebSettings webSettings = mWebView.getSettings();

        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setBuiltInZoomControls(false); // 不显示缩放控件
        webSettings.setSupportZoom(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 不要用重叠视图

        webSettings.setDefaultTextEncodingName("utf-8"); // 编码
        webSettings.setAppCacheEnabled(true);// 开启应用程序缓存
        //根据cache-control获取数据
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The address is joined with "&", so it must already contain a query string: with language
        // "en" it ends in "&language=en". A missing extra makes the string start with "null".
        mWebView.loadUrl(mUrl + "&language=" + Locale.getDefault().getLanguage());
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightImageClick() {
            }
        });
    }

    @Override
    protected void processClick(View view) {

    }
}
