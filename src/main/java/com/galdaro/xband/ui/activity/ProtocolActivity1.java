/*
 * Shows a privacy page from the app's bundled assets in a WebView with JavaScript and zoom
 * disabled, under a title taken from a string resource. It loads the same local page whatever the
 * package name. initUI finds the WebView and title bar that initData and initListener then use.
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

public class ProtocolActivity1 extends HomeBaseActivity {
    private WebView mWebView;
    private TitleBar title_bar;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_protocol);
        mWebView = (WebView) findViewById(R.id.webView);
        title_bar = (TitleBar)findViewById(R.id.title_bar);
        // Overrides the layout's title, so the shared activity_protocol layout can serve both
        // protocol screens in this package.
        title_bar.setTitleText(getString(R.string.x_band_device_aunt_35));
    }

    @Override
    public void initData() {
        mPageName = getClass().getSimpleName();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        String PackageName = MyApplication.getInstance().getPackageInfo().packageName;
        AwLog.i("JaneDoe",MyApplication.getInstance().getPackageInfo().packageName);
        // Always loads the bundled asset page, so no network is needed.
        mWebView.loadUrl("file:///android_asset/use_pricavy.htm");
    }

    @Override
    public void initListener() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // The left image on the title bar closes the screen.
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                ProtocolActivity1.this.finish();
            }
        });
    }

    @Override
    protected void processClick(View view) {

    }
}
