/*
 * Shows the personal-center tab: a profile header filled from AppConfig user info, menu rows whose
 * visibility depends on locale and package name, and click routing to the screen each row opens.
 * Views are bound in initView, avatar options are built in initData, and click listeners are
 * attached in initListener. onResume relies on all three and, each time the tab resumes, refreshes
 * the profile, the new-friends badge and the assistant status. The camera row checks the CAMERA
 * permission and, when it is missing, shows an explanation dialog whose cancellation triggers the
 * runtime request. A RedPointEvent subscriber keeps the update dot in step with AppConfig.
 */
package com.galdaro.xband.ui.fragment;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iwown.awlog.AwLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.UserInfo;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.event.RedPointEvent;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.view.CircleImageView;
import com.galdaro.xband.utils.MetricChangeUtil;
import com.galdaro.xband.utils.NetworkUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPersonalFragment extends HomeBaseFragment {
    /**
     * Avatar display options: loading, empty-URI and failure states all show the default person
     * image, and results are cached in memory and on disk.
     */
    private DisplayImageOptions mImageOptions;

    private View mParentView;
    private CircleImageView mUserIcon;
    private TextView mUserName, mUserHeight, mUserWeight;
    private ImageView mUserSex;
    private ImageView mUpdateFriends;
    private ViewGroup mPersonalHeader;
    private ViewGroup mAssistantLayout;
    private TextView mAssistantInfo;
    private TextView mTarget;
    private TextView mCamera;
    private TextView mUnit;
    private TextView mHelp;
    private TextView mCode;
    private TextView mUserPro;
    /**
     * Update dot, visible while AppConfig reports a pending update. It is set when the views are
     * bound and again on every TYPE_UPDATE event.
     */
    private View mUpdatePoint;
    private RelativeLayout contractUs;
    private ViewGroup mFriendsLayout;
    private ViewGroup mLayoutAbout;
    private TextView mFavorite;

    /**
     * Camera permission dialog, created on first use and then reused by showCameraDialog.
     */
    private Dialog mDialog;
    private static final String TAG = "jxr35";

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();
        mParentView = inflater.inflate(R.layout.fragment_main_personal, null);
        initUIView(mParentView);
        return mParentView;
    }

    private void initUIView(View v) {
        mUserIcon = (CircleImageView) v.findViewById(R.id.user_icon);
        mUserName = (TextView) v.findViewById(R.id.user_name);
        mUserHeight = (TextView) v.findViewById(R.id.user_height);
        mUserWeight = (TextView) v.findViewById(R.id.user_weight);
        mUserSex = (ImageView) v.findViewById(R.id.user_sex);
        mUpdateFriends = (ImageView) v.findViewById(R.id.update_toast);

        mPersonalHeader = (ViewGroup) v.findViewById(R.id.personal_header);
        mAssistantLayout = (ViewGroup) v.findViewById(R.id.assistant_layout);
        mAssistantInfo = (TextView) v.findViewById(R.id.assistant_info);
        mTarget = (TextView) v.findViewById(R.id.personal_target);
        mCamera = (TextView) v.findViewById(R.id.personal_camera);
        mUnit = (TextView) v.findViewById(R.id.personal_unit);
        mHelp = (TextView) v.findViewById(R.id.personal_help);
        mCode = (TextView) v.findViewById(R.id.personal_code);
        mUserPro = (TextView) v.findViewById(R.id.user_pro_action);
        mUpdatePoint = v.findViewById(R.id.update_point);
        contractUs = (RelativeLayout) v.findViewById(R.id.contract_us);
        mUpdatePoint.setVisibility(AppConfig.getNeedUpdate() ? View.VISIBLE : View.GONE);

        mFriendsLayout = (ViewGroup) v.findViewById(R.id.friends_layout);
        mLayoutAbout = (ViewGroup) v.findViewById(R.id.layout_about);
        mFavorite = (TextView) v.findViewById(R.id.personal_favorite);
        // Outside a Chinese, non-Taiwan locale, the favorite, code and assistant rows are hidden.
        // This is the same condition MainInfoFragment uses to decide whether to load its page.
        if (!(AppConfig.isChinese(getContext()) && !AppConfig.isChineseTw(getContext()))) {
            v.findViewById(R.id.favorite_layout).setVisibility(View.GONE);
            v.findViewById(R.id.code_layout).setVisibility(View.GONE);
            v.findViewById(R.id.assistant_layout).setVisibility(View.GONE);
        }

        String packageName = MyApplication.getInstance().getPackageInfo().packageName;
        AwLog.i("HeZhiYuan", MyApplication.getInstance().getPackageInfo().packageName);
        // The help row is visible only for two specific application package names and hidden for
        // every other build.
        if ("com.galdaro.tecno.watch".equals(packageName)) {
            mHelp.setVisibility(View.VISIBLE);
        } else if ("com.qcwx.qwatch".equals(packageName)) {
            mHelp.setVisibility(View.VISIBLE);
        } else {
            mHelp.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
        mImageOptions = new DisplayImageOptions
                .Builder().showImageOnLoading(R.mipmap.ic_default_person)
                .showImageForEmptyUri(R.mipmap.ic_default_person)
                .showImageOnFail(R.mipmap.ic_default_person)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfo userInfo = AppConfig.getUserInfo();
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(AppConfig.getAvatar(), mUserIcon, mImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    AwLog.i("HeZhiYuan", "file://" + AppConfig.getPersonPhoto());
                    ImageLoader.getInstance().displayImage("file://" + AppConfig.getPersonPhoto(), mUserIcon, mImageOptions);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // An empty nickname falls back to a fixed default name. Gender 0 shows the male
            // indicator, and any other value shows the female one.
            mUserName.setText(TextUtils.isEmpty(userInfo.getNickname()) ? "Qwatch" : userInfo.getNickname());
            mUserSex.setImageResource(userInfo.getGender() == 0 ? R.mipmap.ic_man_indicator : R.mipmap.ic_woman_indicator);
            double dHeight = Double.parseDouble(userInfo.getHeight());
            mUserHeight.setText(MetricChangeUtil.getHeight(dHeight));
            // Height and weight are stored as strings. Weight is divided by 1000 before
            // formatting, so "70000" is passed as 70.0.
            double dWeight = Double.parseDouble(userInfo.getWeight());
            mUserWeight.setText(MetricChangeUtil.getCurrentValueString(getContext(), 0, dWeight / 1000));
        }
        updateAddToast();
        if (isStartAccessibilityService()) {
            mAssistantInfo.setText(R.string.wechat_assistant_open);
        } else {
            mAssistantInfo.setText(R.string.wechat_assistant);
        }
    }

    public void updateAddToast() {
        // The check is posted to the root view, so it runs on the UI thread even when
        // updateAddToast is called from outside the fragment.
        mParentView.post(new Runnable() {
            @Override
            public void run() {
                List<String> newAcceptFriendList = AppConfig.getNewAcceptFriendList();
                List<String> acceptFriendList = AppConfig.getAcceptFriendList();
                // Keeps only ids in the new list that are absent from the accepted list. For
                // example, new [a, b] against accepted [a] leaves [b] and shows the badge.
                // INVISIBLE keeps the badge's layout space when hidden.
                newAcceptFriendList.removeAll(acceptFriendList);
                if (newAcceptFriendList.size() > 0) {
                    mUpdateFriends.setVisibility(View.VISIBLE);
                } else {
                    mUpdateFriends.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    //判断助手辅助服务是否已开启
    public boolean isStartAccessibilityService() {
        // Requires an attached activity. Returns true as soon as an enabled service with generic
        // feedback has an id containing the assistant service class name, and false otherwise,
        // including when the manager is null.
        AccessibilityManager am = (AccessibilityManager) getActivity()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am != null) {
            List<AccessibilityServiceInfo> runningServices = am
                    .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
            for (AccessibilityServiceInfo service : runningServices) {
                String id = service.getId();
                Log.i(TAG, "all -->" + id);
                if (id.contains("com.lanriren.part_hey.AssistantService")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void initListener() {
        mPersonalHeader.setOnClickListener(this);
        mTarget.setOnClickListener(this);
        mCamera.setOnClickListener(this);
        mUnit.setOnClickListener(this);
        mLayoutAbout.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mFavorite.setOnClickListener(this);
        mFriendsLayout.setOnClickListener(this);
        mAssistantLayout.setOnClickListener(this);
        mCode.setOnClickListener(this);
        mUserPro.setOnClickListener(this);
        contractUs.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        // Each row is matched by view id and opens its screen through UIHelper. The assistant row
        // instead opens the system accessibility settings, where the service is switched on.
        if (v.getId() == R.id.personal_header) {
            //进入个人信息页面
            UIHelper.showUserInfo(getContext());
        } else if (v.getId() == R.id.personal_target) {
            //进入目标页面
            UIHelper.showTargetHome(getContext());
        } else if (v.getId() == R.id.friends_layout) {
            UIHelper.showFriends(getContext());

        } else if (v.getId() == R.id.contract_us) {
            UIHelper.showOption(getContext());
        } else if (v.getId() == R.id.assistant_layout) {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(intent);
        } else if (v.getId() == R.id.personal_camera) {
            // The camera screen opens only when permission is already granted; otherwise the
            // explanation dialog is shown instead of requesting the permission directly.
            if (checkCameraPermission()) {
                //进入相机
                UIHelper.showCamera(getContext());
            } else {
                showCameraDialog();
            }
        } else if (v.getId() == R.id.personal_unit) {
            //进入单位设置
            UIHelper.showMetric(getContext());
        } else if (v.getId() == R.id.layout_about) {
            UIHelper.showAbout(getContext());
        } else if (v.getId() == R.id.personal_help) {
            UIHelper.showFAQHelp(getContext());
        } else if (v.getId() == R.id.personal_favorite) {
            UIHelper.showFavoriteInfo(getContext());
        } else if (v.getId() == R.id.personal_code) {
            UIHelper.showMyCode(getContext());
        } else if (v.getId() == R.id.user_pro_action) {
            // The protocol page requires a network connection; when offline, a toast is shown
            // instead.
            if (NetworkUtil.isNetworkConnected(getContext()))
                UIHelper.showProtocol(getContext());
            else
                showToast(R.string.personal_center_081);
        }
    }

    private boolean checkCameraPermission() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA);

        return hasCameraPermission == PackageManager.PERMISSION_GRANTED;
    }

    private void showCameraDialog() {
        Log.i(TAG, "showCameraDialog..");
        // The builder is an anonymous subclass whose initializer inflates the tip layout and
        // installs the listeners. The OK button cancels the dialog, and any cancellation (OK, back
        // or touch outside) issues the CAMERA runtime request with request code 99, whose result
        // goes to the activity's permission callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()) {
            {
                View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip, null);
                TextView tv = (TextView) content.findViewById(R.id.tip);
                tv.setText(R.string.permission_camera);
                content.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                    }
                });
                setView(content);
                setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                99);
                    }
                });
            }
        };
        if (getContext() != null) {
            // Only the first builder is turned into a dialog. Later builders are discarded, and
            // the cached dialog keeps the listeners from its creation.
            if (mDialog == null) {
                mDialog = builder.create();
            }
            mDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RedPointEvent event) {
        // Only TYPE_UPDATE events are handled here; TYPE_INFO and any other type are ignored.
        if (event.mPointType == RedPointEvent.TYPE_UPDATE) {
            //更新是否有新版本
            mUpdatePoint.setVisibility(AppConfig.getNeedUpdate() ? View.VISIBLE : View.GONE);
        }
    }
}
