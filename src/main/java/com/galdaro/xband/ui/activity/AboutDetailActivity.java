/*
 * Shows an about page in a WebView sized to the full screen width and half the screen height, with
 * a text link that opens TestCmdActivity. initUI sizes the view and wires the link, and initData
 * configures the WebView and loads the page. The title bar's left image finishes the activity.
 */
package com.galdaro.xband.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.http.URLs;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.ImageUtil;

import java.util.Locale;

public class AboutDetailActivity extends HomeBaseActivity {

    private WebView mWebView;
    private TextView toActivity;

    @Override
    public void initUI() {
        mPageName = this.getClass().getName();
        setContentView(R.layout.activity_brand);
        mWebView = (WebView) findViewById(R.id.webView);

        ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
        int w = ImageUtil.getScreenWidth(this);
        int h = ImageUtil.getScreenHeight(this);
        layoutParams.width = w;
        // Integer division runs before the multiply by 1, so a 1921-pixel-high screen gives a
        // 960-pixel view.
        layoutParams.height = h/2 *1;
        mWebView.setLayoutParams(layoutParams);

        toActivity = (TextView) findViewById(R.id.to_test_activity);
        toActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutDetailActivity.this,TestCmdActivity.class));
            }
        });


    }

    @Override
    public void initData() {
        // The settings are applied before loadUrl, so the first load uses them. The URL has its
        // APP_ID placeholder replaced with 37 and the default locale's language code appended, for
        // example "&language=en" on an English locale.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // 不显示缩放工具
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // WEB 跳转页面 使用WebView加载
        mWebView.loadUrl(URLs.ABOUT_US.replace("APP_ID", "37") + "&language=" + Locale.getDefault().getLanguage());
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar. SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View view) {
    }

}
