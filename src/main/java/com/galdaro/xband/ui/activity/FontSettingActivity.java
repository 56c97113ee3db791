/*
 * Font settings shown as a dialog-style screen, with a switch for bold text and a five-step seek
 * bar for size. Each change is mapped to a style string, stored through AppConfig and posted as a
 * FontSettingEvent on EventBus, so listeners see it at once. initView restores both controls from
 * the stored values before initListener attaches the listeners, so restoring posts no events.
 * Every way of closing goes through finish(), which turns off the exit animation.
 */
package com.galdaro.xband.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.event.FontSettingEvent;
import com.galdaro.xband.ui.view.SettingItemView;

import org.greenrobot.eventbus.EventBus;

public class FontSettingActivity extends Activity{

    private SettingItemView mFontBold;
    private SeekBar mFontSizeBar;

    private final SettingItemView.CheckChangeListener mSwitchListener = new SettingItemView.CheckChangeListener() {
        @Override
        public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            FontSettingEvent event = new FontSettingEvent();
            // Only fontBolder is filled in; fontSize keeps its default in this event.
            event.fontBolder = isChecked?"font-bolder":"font-normal";
            AppConfig.setJSBold(event.fontBolder);
            EventBus.getDefault().post(event);
        }
    };

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            FontSettingEvent event = new FontSettingEvent();
            // Positions 0 to 4 run from tiny to huge. For any other progress, fontSize keeps its
            // default, and that value is still stored and posted. Changes set from code are
            // handled the same as user drags, because fromUser is not checked.
            switch (progress) {
                case 0:
                    event.fontSize = "font-tiny";
                    break;
                case 1:
                    event.fontSize = "font-small";
                    break;
                case 2:
                    event.fontSize = "font-standard";
                    break;
                case 3:
                    event.fontSize = "font-large";
                    break;
                case 4:
                    event.fontSize = "font-huge";
                    break;
            }
            AppConfig.setJSFont(event.fontSize);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Android 5.0 on, the status bar is drawn by the window with a transparent color
        // instead of being translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
        setContentView(R.layout.activity_font_setting_dialog);
        initView();
        initListener();
    }

    private void initView(){
        mFontBold = findViewById(R.id.font_bold_switch);
        mFontSizeBar = findViewById(R.id.font_size_bar);

        String jsBold = AppConfig.getJSBold();
        // Only "font-bolder", compared case-insensitively, turns the switch on; a null, empty or
        // other value leaves it off.
        if (!TextUtils.isEmpty(jsBold) && "font-bolder".equalsIgnoreCase(jsBold)){
            mFontBold.setToggleChecked(true);
        } else {
            mFontBold.setToggleChecked(false);
        }

        String jsFont = AppConfig.getJSFont();
        // An unknown or missing stored size falls back to position 2, the standard size.
        if ("font-tiny".equalsIgnoreCase(jsFont)) {
            mFontSizeBar.setProgress(0);
        } else if ("font-small".equalsIgnoreCase(jsFont)){
            mFontSizeBar.setProgress(1);
        } else if ("font-large".equalsIgnoreCase(jsFont)){
            mFontSizeBar.setProgress(3);
        } else if ("font-huge".equalsIgnoreCase(jsFont)){
            mFontSizeBar.setProgress(4);
        } else {
            mFontSizeBar.setProgress(2);
        }
    }

    private void initListener(){
        // Tapping the header area closes the screen.
        findViewById(R.id.header_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFontBold.setOnCheckChangeListener(mSwitchListener);
        mFontSizeBar.setOnSeekBarChangeListener(mSeekListener);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }
}
