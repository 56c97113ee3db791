/*
 * Shows the app's FAQ web page inside a WebView, or an icon instead when there is no network at
 * start. Links open in the same WebView, and both the back key and the title bar's left image step
 * back through its history before leaving through onBackPressed.
 */
package com.galdaro.xband.ui.activity;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.URLs;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.NetworkUtil;

public class HelpActivity extends HomeBaseActivity {
    private WebView webview;
    private TitleBar mTitleBar;

    private ImageView internet_ic;

    @Override
    public void initUI() {
        mPageName=this.getClass().getSimpleName();
        setContentView(R.layout.activity_help);
        webview = (WebView) findViewById(R.id.wv);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        internet_ic = (ImageView) findViewById(R.id.internet_ic);

        mTitleBar.setOnTitleBarClickListener(new TitleBarClickListenerImpl());


        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);


        // setMixedContentMode exists only from API 21; compatibility mode lets a secure page load
        // some insecure content.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }





        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);

            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);
            }
        });
        // 设置WebView禁止自动打开浏览器
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading into the same view and returning true also keeps each page in the
                // WebView's history for goBack.
                view.loadUrl(url);
                return true;
            }

        });
    }

    @Override
    public void initData() {


        // Connectivity is checked only here, once; the page is not loaded later if a connection
        // appears.
        if (NetworkUtil.isNetworkConnected(this)) {
            // Adds the app id and the current AppConfig.sLanguage as query parameters.
            webview.loadUrl(URLs.FAQ + "?app-id=37" + "&language=" + AppConfig.sLanguage);
            webview.setVisibility(View.VISIBLE);
            internet_ic.setVisibility(View.INVISIBLE);
        } else {
            webview.setVisibility(View.INVISIBLE);
            internet_ic.setVisibility(View.VISIBLE);
        }



    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initListener() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first; with none left it goes through onBackPressed, and
        // the event is consumed either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            } else {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {


        // Always leaves through MainActivity on the "Me" tab (3), not to whichever screen came before.
        MainActivity.showMainActivity(this,3);

        finish();
    }

    private class TitleBarClickListenerImpl extends TitleBar.SimpleTitleBarClickListener {
        @Override
        public void onLeftImageClick() {


            // Same order as the back key: history first, then leaving.
            if (webview.canGoBack()) {
                webview.goBack();
            } else
                onBackPressed();

        }
    }


}
