/*
 * Shows a terms page in a WebView whose source depends on the running app's package name. Two
 * specific packages load a hosted page over HTTPS, and every other package loads a page bundled in
 * the app's assets. initUI must run before initData, because initData configures the WebView found
 * there.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.iwown.awlog.AwLog;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

public class ProtocolActivity extends HomeBaseActivity {
    private WebView  mWebView;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_protocol);
        mWebView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void initData() {
        mPageName = getClass().getSimpleName();
        // JavaScript and zoom are off, so the page is shown as static single-column content,
        // decoded as UTF-8 when it declares no encoding.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The package name comes from the application's package info, and it alone picks which
        // page is loaded below.
        String PackageName = MyApplication.getInstance().getPackageInfo().packageName;
        AwLog.i("JaneDoe",MyApplication.getInstance().getPackageInfo().packageName);
        if("com.galdaro.tecno.watch".equals(PackageName)){
            mWebView.loadUrl("https://api1.company.example/tppm.html");
        }else if("com.qcwx.qwatch".equals(PackageName)){
            mWebView.loadUrl("https://api1.company.example/ppm.html");
        }else{
            mWebView.loadUrl("file:///android_asset/ppm_cn.html");
        }
    }

    @Override
    public void initListener() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // The title bar's left image acts as back and closes the screen.
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                ProtocolActivity.this.finish();
            }
        });
    }

    @Override
    protected void processClick(View view) {

    }
}
