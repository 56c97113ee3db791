/*
 * Shows the app's about screen: the version name, rows that open the about-detail, option and
 * introduction screens, an app-update row and an ad toggle stored through AppConfig. initUI binds
 * the views and fills in their state, and initListener wires the rows to this activity.
 * processClick branches on the view id to open the matching screen or start UpdateAppService. Five
 * taps on the debug icon within two seconds open DebugActivity. The update row follows
 * AppConfig.getNeedUpdate at startup and again whenever an update RedPointEvent arrives on the
 * main thread.
 */
package com.galdaro.xband.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.event.RedPointEvent;
import com.galdaro.xband.service.UpdateAppService;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.SettingItemView;
import com.galdaro.xband.ui.view.TitleBar;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends HomeBaseActivity implements SettingItemView.CheckChangeListener {
    private RelativeLayout mAboutLayout;
    private RelativeLayout mOptionLayout;
    private SettingItemView mSwitch;

    private RelativeLayout mIntroductionLayout;

    private ViewGroup mUpdateLayout;

    private ImageView debugIcon;


    /**
     * The tap-gesture state is static. It is shared by every instance of this activity and written
     * by both the UI thread and the Timer thread.
     */
    private static boolean is_title_clicked = false;
    private static int click_title_times = 0;
    /**
     * Total taps needed within the window, counting the first tap that starts it.
     */
    private static int max_click_times = 5;
    private ImageView im_has_feed_back;


    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_about);


        im_has_feed_back = (ImageView) findViewById(R.id.im_has_feed_back);
        mAboutLayout = (RelativeLayout) findViewById(R.id.rel_about);
        mOptionLayout = (RelativeLayout) findViewById(R.id.rel_option);
        mSwitch=(SettingItemView) findViewById(R.id.ad_setting);

        debugIcon = (ImageView) findViewById(R.id.debug_icon);

        mIntroductionLayout = (RelativeLayout) findViewById(R.id.rel_faq);

        mUpdateLayout = (ViewGroup) findViewById(R.id.update_layout);
        // Hidden unless AppConfig reports a pending update; onEventMainThread applies the same
        // rule again.
        mUpdateLayout.setVisibility(AppConfig.getNeedUpdate() ? View.VISIBLE : View.GONE);

        PackageManager pm;
        // The version text comes from the installed package's versionName; if the lookup fails,
        // the text view keeps its layout default.
        try {
            pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(),0);
            ((TextView) findViewById(R.id.tv_ver)).setText(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }



        if (!(AppConfig.isChinese(this) && !AppConfig.isChineseTw(this))) {
            findViewById(R.id.ad_layout).setVisibility(View.GONE);
        }else {
            findViewById(R.id.ad_layout).setVisibility(View.GONE);
        }
        //广告开关
        mSwitch.setToggleChecked(AppConfig.getAdState()==1 ? true : false);


        //隐藏debug
        debugIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap: set the count to 1 and schedule a reset 2000 ms later, which runs on
                // the Timer's background thread.
                if (!is_title_clicked) {
                    //计时开始
                    is_title_clicked = true;
                    click_title_times = 1;
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            is_title_clicked = false;
                            click_title_times = 0;
                        }
                    }, 2000);
                } else {

                    // Taps two to five increment the count. If the fifth tap lands before the
                    // reset fires, the state is cleared and DebugActivity opens. Example: five
                    // taps in 1.5 s open it; four taps followed by a pause let the timer reset the
                    // count to 0, so the next tap starts over.
                    click_title_times++;
                    if (click_title_times == max_click_times) {

                        is_title_clicked = false;
                        click_title_times = 0;
                        startActivity(new Intent(AboutActivity.this,DebugActivity.class));
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // INVISIBLE rather than GONE keeps the dot's space in the layout. The check runs in
        // onResume, so the dot refreshes on every return to this screen.
        if (AppConfig.getHasFeedback()){
            im_has_feed_back.setVisibility(View.VISIBLE);
        }else {
            im_has_feed_back.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Registers this activity for clicks on the four rows; processClick branches on the same
        // ids.
        mAboutLayout.setOnClickListener(this);
        mOptionLayout.setOnClickListener(this);
        mIntroductionLayout.setOnClickListener(this);
        mUpdateLayout.setOnClickListener(this);
        mSwitch.setOnCheckChangeListener(this);

        // The title bar's left image closes this screen.
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });

    }

    @Override
    protected void processClick(View view) {
        if (view.getId() == R.id.rel_faq) {
            UIHelper.showIntroduction(AboutActivity.this,1);
        }  else if (view.getId() == R.id.rel_about) {
            UIHelper.showAboutDetail(AboutActivity.this);
        } else if (view.getId() == R.id.rel_option) {
            UIHelper.showOption(AboutActivity.this);
        } else if (view.getId() == R.id.update_layout) {
            // Hides the row straight away; a later initUI or update event shows it again if
            // AppConfig.getNeedUpdate still returns true.
            startService(new Intent(this, UpdateAppService.class));
            mUpdateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reacts only to the view whose id is ad_switch, storing 1 for on and 0 for off.
        if (buttonView.getId() == R.id.ad_switch) {
            if (isChecked){//已开启
                AppConfig.setAdState(1);
            }else{
                AppConfig.setAdState(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RedPointEvent event) {
        // Other red-point types are ignored here.
        if (event.mPointType == RedPointEvent.TYPE_UPDATE) {
            mUpdateLayout.setVisibility(AppConfig.getNeedUpdate() ? View.VISIBLE : View.GONE);
        }
    }
}
