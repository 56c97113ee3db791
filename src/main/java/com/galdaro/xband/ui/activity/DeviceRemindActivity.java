/*
 * Shows each launcher app on the phone as a toggle row, stores each toggle as a per-package push
 * setting, and keeps enabled apps at the top of the list. initUI builds the adapter over appList
 * and calls addApp. addApp queries the package manager, looks each package up through the DAL and
 * refills appList with enabled apps first, then the rest. Each row click writes the new state and
 * calls addApp again, so the order refreshes at once. On resume the screen closes with a toast
 * when the band is not connected; otherwise it turns on the message flags held in the device cache
 * and sends them to the device.
 */
package com.galdaro.xband.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.rsp.SimpleStatusRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.bean.AppInfo;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.MessageEntity;
import com.galdaro.xband.db.bean.PushSoftware;
import com.galdaro.xband.db.dal.PushSoftDAL;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.adapter.CommonAdapter;
import com.galdaro.xband.utils.baseAdapter.ViewHolder;
import com.galdaro.xband.ui.view.SettingLongItemView;
import com.galdaro.xband.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class DeviceRemindActivity extends DeviceBaseActivity {

    /**
     * Holds one PushSoftware record per package name; addApp reads it and each row click writes
     * it.
     */
    private PushSoftDAL dal = new PushSoftDAL();
    CommonAdapter<AppInfo> commonAdapter;
    private ListView recyclerView;
    /**
     * Backing list handed to the adapter; addApp clears and refills this same instance, so the
     * adapter never needs a new list.
     */
    ArrayList<AppInfo> appList = new ArrayList<>();
    /**
     * Scratch groups used only inside addApp: apps stored with open == 1, and everything else.
     */
    private ArrayList<AppInfo> appListSort1 = new ArrayList<>();
    private ArrayList<AppInfo> appListSort2 = new ArrayList<>();
    /**
     * Null until initData runs; setMessageReminder sends through it.
     */
    private OdmHandle mCmdHandle;


    public static final String SKYPE1 = "com.skype.rover";
    public static final String SKYPE2 = "com.skype.raider";
    public static final String LINE = "jp.naver.line.android";
    public static final String FACEBOOK = "com.facebook.orca";
    public static final String FACEBOOK_1 = "com.facebook.katana";
    public static final String whatsapp = "com.whatsapp";
    public static final String TWITTER = "com.twitter.android";
    public static final String KAKAOTALK = "com.kakao.talk";
    public static final String wechat = "com.tencent.mm";
    public static final String snapchat = "com.snapchat.android";
    public static final String qq = "com.tencent.mobileqq";
    public static final String tim = "com.tencent.tim";
    public static final String linkedin = "com.linkedin.android";
    public static final String instagram = "com.instagram.android";
    public static final String Viber = "com.viber.voip";
    public static final String Telegram = "org.telegram.messenger";

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_remind_detail);
        mPageName = getClass().getSimpleName();
        recyclerView = (ListView) findViewById(R.id.other_software_rcv);
        // Binds one row per AppInfo: name, icon, and a toggle whose shown state is taken from the
        // item's check flag.
        commonAdapter = new CommonAdapter<AppInfo>(this, appList, R.layout.item_other_push_layout) {

            @Override
            public void convert(ViewHolder holder, final int position, final AppInfo appInfo) {
                View view = holder.getConvertView().findViewById(R.id.item_other_view);
                final ImageView icon = (ImageView) view.findViewById(R.id.other_icon);
                final SettingLongItemView itemView = (SettingLongItemView) view.findViewById(R.id.other_app_item);
                // Every bind refills the row's views from appList, so a recycled row view shows
                // the current item.
                final AppInfo appInfo1 = appList.get(position);
                itemView.setLeftText(appInfo1.getAppName());
                icon.setBackground(appInfo1.getAppIcon());
                itemView.setToggleCheckable(false);
                itemView.setToggleChecked(appInfo1.isCheck());
                itemView.setOnItemClickListener(new SettingLongItemView.ItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        // Flips the shown toggle and the model flag together, then saves the
                        // result; an unchecked app becomes checked and is stored with open = 1,
                        // and a second click stores 2.
                        itemView.setToggleChecked(!appInfo1.isCheck());
                        appInfo1.setCheck(!appInfo1.isCheck());

                        // 1 = push enabled, 2 = push disabled
                        PushSoftware pushSoftware = new PushSoftware();
                        pushSoftware.setPackName(appInfo1.getPackageName());
                        pushSoftware.setOpen(appInfo1.isCheck() ? 1 : 2);

                        dal.insertOrUpdate(pushSoftware);
                        // Rebuilds the whole list, reloading every label and icon, so the toggled
                        // app moves into the enabled group or back among the others.
                        addApp();
                    }
                });
            }
        };
        recyclerView.setAdapter(commonAdapter);
        // First fill; the adapter must already exist because addApp ends with
        // notifyDataSetChanged.
        addApp();
    }

    @Override
    protected void processDatePickClick(String value) {

    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        mCmdHandle = OdmHandle.getInstance(this);
    }


    @Override
    public void onDisconnectBle() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning to this screen after the link drops also closes
        // it.
        if (!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
            showToast(R.string.personal_center_015);
            finish();
        } else {
            setMessageReminder();
        }
    }


    private void setMessageReminder() {

        // Cache entry 18 is used only when it holds a MessageEntity; any other value, or none,
        // sends nothing.
        Object obj = DeviceCache.getInstanse().get(18);
        if(obj != null && obj instanceof MessageEntity){
            final MessageEntity entity = (MessageEntity)obj;
            // Sets every flag from index 2 to the end to true, while indices 0 and 1 keep their
            // cached values; an array of length 2 or less is left as it was.
            for(int i=2;i<entity.states.length;i++){
                entity.states[i] = true;
            }
            //put save
            DeviceCache.getInstanse().put(18,entity);

            //set device
            mCmdHandle.executeReqCmd(entity.getMessageInput(), new IOdmOpResponse<SimpleStatusRsp>() {
                @Override
                public void onDataResponse(SimpleStatusRsp simpleStatusRsp) {
                    dismissMyDialog();
                }

                @Override
                public void onActionResult(int i) {
                    dismissMyDialog();
                }
            });
        }
    }

    /**
     * Rebuilds appList from scratch: each launcher activity becomes an unchecked AppInfo, then the
     * list is split by stored state, keeping query order within each group.
     */
    private void addApp() {
        appList.clear();
        appListSort1.clear();
        appListSort2.clear();
        PackageManager manager = getPackageManager();

        // One ResolveInfo comes back per launcher activity, so a package with two launcher
        // activities gives two rows.
        Intent mainIntent = new Intent("android.intent.action.MAIN");
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);


        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo info = apps.get(i);
            AppInfo appInfo = new AppInfo();
            appInfo.setCheck(false);
            appInfo.appName = info.activityInfo.loadLabel(getPackageManager()).toString();
            appInfo.packageName = info.activityInfo.packageName;
            appInfo.appIcon = info.activityInfo.loadIcon(manager);
            appInfo.setResolveInfo(info);
            appList.add(appInfo);
        }

        // enabled apps first, then the rest
        for (int i = 0; i < appList.size(); i++) {
            AppInfo appInfo = appList.get(i);
            // A package with no stored record, or with any stored value other than 1, lands
            // unchecked in the second group. For example, stored 1 goes to the top, stored 2 goes
            // below it, and an unknown package goes below as well.
            PushSoftware pushSoftware = dal.query(appInfo.getPackageName());
            if (pushSoftware != null) {
                if (pushSoftware.getOpen() == 1){
                    appInfo.setCheck(true);
                    appListSort1.add(appInfo);
                }else {
                    appInfo.setCheck(false);
                    appListSort2.add(appInfo);
                }

            } else {
                appListSort2.add(appInfo);
            }
        }

        // Refills the list instance the adapter already holds, then notifies the adapter so the
        // ListView redraws.
        appList.clear();
        appList.addAll(appListSort1);
        appList.addAll(appListSort2);
        commonAdapter.notifyDataSetChanged();

    }
}
