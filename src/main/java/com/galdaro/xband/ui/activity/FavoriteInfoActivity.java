/*
 * Loads the favourites page for the signed-in user into a WebView, passing the user id from
 * AppConfig as the uid query parameter; the back arrow closes the page.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.URLs;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

/**
 * The user's favourite headline articles, shown as a page of the headline site.
 */
public class FavoriteInfoActivity extends HomeBaseActivity {

    private WebView mWebView;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_favorite_info);
        mWebView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void initData() {
        // A WebView runs no scripts by default, so they are turned on before the page loads.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(URLs.SHARE_ROOT_URL + "/favorite?uid=" + AppConfig.getUserId());
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
    }
}
