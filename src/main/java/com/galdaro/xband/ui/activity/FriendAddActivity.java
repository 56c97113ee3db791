/*
 * Shows two lists of pending friend requests, received and sent, switched by two tab images, and
 * lets the user search for a user by a typed key or by a uid scanned from a QR code. initData
 * shows the loading dialog and starts both list requests at once; every callback, success or
 * failure, calls tryDismissDialog, which counts finished requests in mInteger and hides the dialog
 * when the count reaches 2. A RefreshFriendsEvent reloads just one list and presets the counter to
 * 1, so a single completion closes the dialog. A search opens the first matching user; with no
 * match, a key that looks like an 11-digit number leads to an invite dialog. Camera permission is
 * checked before the scanner starts, and the scan comes back through onActivityResult.
 */
package com.galdaro.xband.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.Friend;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.event.RefreshFriendsEvent;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.http.ParamJson;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.adapter.FriendAddAdapter;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.NetworkUtil;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendAddActivity extends HomeBaseActivity {

    /**
     * Request code passed to startActivityForResult in startScan; onActivityResult parses a scan
     * only when the code matches this value.
     */
    private static final int REQUEST_SCAN = 12;

    private TitleBar mTitleBar;
    private ListView mAcceptList, mSendList; // 已接收，已申请列表
    private EditText mSearchEditor;

    private ImageView[] mTabs; // 已接收，已申请Tab数组
    /**
     * Read only by updateViewByTab, which shows the received list for 0 and the sent list for any
     * other value.
     */
    private int mCurrentIndex = 0; // 0：已接收，1：已申请
    private ViewGroup mLayout;

    private FriendAddAdapter mAcceptAdapter, mSendAdapter; // 已接收，已申请列表Adapter
    /**
     * Built on the first showCameraDialog call and reused after that, so the builders made on
     * later calls are thrown away.
     */
    private Dialog mDialog; // 拍照权限对话框
    private Dialog mFriendDialog; // 好友邀请对话框

    /**
     * 已完成的列表请求计数，达到2时关闭加载对话框
     */
    private AtomicInteger mInteger = new AtomicInteger(0);

    /**
     * Handed to both FriendAddAdapter instances so that they can reach this activity's loading
     * dialog and toast without holding the activity's own methods.
     */
    public interface RequestListener {
        void onShowDialog();
        void onDismissDialog();
        void onShowToast(String msg);
    }

    /**
     * Each method forwards straight to the matching base activity call: showMyDialog,
     * dismissMyDialog or showToast.
     */
    private final RequestListener mRequestListener = new RequestListener() {

        @Override
        public void onShowDialog() {
            showMyDialog();
        }

        @Override
        public void onDismissDialog() {
            dismissMyDialog();
        }

        @Override
        public void onShowToast(String msg) {
            showToast(msg);
        }
    };

    @Override
    public void initUI() {
        // The layout has to be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_friend_add);

        // Array positions match mCurrentIndex: index 0 is the received tab and index 1 is the sent
        // tab.
        mTabs = new ImageView[] {
                (ImageView) findViewById(R.id.accept_tab),
                (ImageView) findViewById(R.id.send_tab)
        };
        mLayout = (ViewGroup) findViewById(R.id.layout);
        mSearchEditor = (EditText) findViewById(R.id.key_editor);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mAcceptList = (ListView) findViewById(R.id.accept_list);
        mSendList = (ListView) findViewById(R.id.send_list);

        // 非简体中文环境下隐藏扫描二维码入口
        if (!AppConfig.isChinese(this) || (AppConfig.isChinese(this) && AppConfig.isChineseTw(this))) {
            // Taken together, the condition keeps the scanner entry visible only when isChinese is
            // true and isChineseTw is false.
            mTitleBar.setRightImageVisibility(View.GONE);
        }

        // Two separate adapters, so each list keeps its own data; both share the base activity's
        // image options and the same request listener.
        mAcceptAdapter = new FriendAddAdapter(this, mImageOptions, mRequestListener);
        mSendAdapter = new FriendAddAdapter(this, mImageOptions, mRequestListener);

        mAcceptList.setAdapter(mAcceptAdapter);
        mSendList.setAdapter(mSendAdapter);

        // Applies the starting tab state (index 0) before any data arrives.
        updateViewByTab();
    }

    @Override
    public void initData() {
        // 先显示Dialog
        showMyDialog();

        // Both requests run without waiting for each other and may finish in either order. Worked
        // count: mInteger 0, first finish makes it 1, second makes it 2, the dialog closes and the
        // counter goes back to 0.
        syncAcceptFriend();
        syncSendFriend();
    }

    /**
     * 收到通知事件后，刷新好友列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshFriendsEvent event) {
        // formMe true reloads only the sent list; false reloads only the received list.
        if (event.formMe) {
            showMyDialog();
            // Presetting to 1 stands in for the list that is not reloaded, so the one
            // tryDismissDialog call from the reload brings the count to 2 and closes the dialog.
            mInteger.getAndSet(1);
            syncSendFriend();
        } else {
            showMyDialog();
            mInteger.getAndSet(1);
            syncAcceptFriend();
        }
    }

    /**
     * Counts one finished list request; at 2 or more it hides the dialog and resets to 0 so the
     * next round of loads starts counting from zero.
     */
    private void tryDismissDialog() {
        mInteger.incrementAndGet();
        if (mInteger.get() >= 2) {
            dismissMyDialog();
            mInteger.getAndSet(0);
        }
    }

    // 自己申请的好友列表
    private void syncSendFriend() {
        if (NetworkUtil.isNetworkConnected(this)) {
            OkHttpUtils.getMyRequestFriends(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A failed request still counts toward the total of 2; without this the
                    // loading dialog would stay open.
                    tryDismissDialog();
                    LogUtil.log("获取自己已申请好友列表失败");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Counted before the body is read, so the dialog can close a moment before the
                    // list is filled.
                    tryDismissDialog();
                    int code = response.code();
                    // The response body is read once into a string and used from then on for both
                    // the error path and the success path.
                    final String body = response.body().string();
                    // On a non-200 code the body is parsed as JSON and its "message" field is
                    // shown; optString gives an empty string when the field is absent, and a body
                    // that is not JSON is only printed.
                    if (code != 200) {
                        try {
                            showToast(new JSONObject(body).optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 更新发送好友列表
                        updateSendList(body);
                    }
                }
            });
        } else {
            // With no network no request is sent, so this list is counted as finished at once.
            tryDismissDialog();
            showToast(getString(R.string.personal_center_081));
        }
    }

    /**
     * 更新发送好友列表
     * @param body Json串
     */
    private void updateSendList(final String body) {
        // The adapter data is changed inside runOnUiThread, because this method is called from the
        // network callback rather than from the activity's own UI code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSendAdapter.setData(ParamJson.paramAskFriends(body));
            }
        });
    }

    /**
     * Parses the received requests, then updates two stored id lists before the list is filled.
     * Worked example: stored new ids [5, 7, 9], fetched ids [5, 9]; the new list becomes [7] and
     * the accept list becomes [5, 9].
     */
    private void updateAcceptList(final String body) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Friend> friendList = ParamJson.paramAcceptFriends(body);

                // 在获取完好友列表后，要更新新到的好友和缓存的Id列表
                List<String> newIdList = new ArrayList<>();
                for (Friend friend : friendList) {
                    // Ids are turned into strings so they compare equal to the String entries in
                    // the stored lists during removeAll.
                    newIdList.add(friend.getId() + "");
                }
                Log.i("Dev35", "updateAcceptList.. friendList: " + newIdList);
                List<String> temp = AppConfig.getNewAcceptFriendList();
                // Any id that came back in this response no longer counts as new.
                temp.removeAll(newIdList);
                // 更新新到的好友Id列表
                AppConfig.setNewAcceptFriendList(temp);
                AppConfig.setAcceptFriendList(newIdList);

                mAcceptAdapter.setData(friendList);
            }
        });
    }

    // 同步接受好友申请列表
    private void syncAcceptFriend() {
        if (NetworkUtil.isNetworkConnected(this)) {
            OkHttpUtils.getRequestFriends(new Callback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    tryDismissDialog();
                    LogUtil.log("获取好友申请列表失败");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Same counting rule as the sent list: success or failure, this request counts
                    // as finished.
                    tryDismissDialog();

                    int code = response.code();
                    final String body = response.body().string();
                    Log.i("Dev35", "syncAcceptFriend -> onResponse.. body: " + body);
                    if (code != 200) {
                        try {
                            showToast(new JSONObject(body).optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 更新接收好友列表
                        updateAcceptList(body);
                    }
                }
            });
        } else {
            // No request is sent without a network, so the received list counts as finished at
            // once, as the sent list does.
            tryDismissDialog();
            showToast(getString(R.string.personal_center_081));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Dev35", "onActivityResult.. requestCode: " + requestCode + ", resultCode: " + resultCode);

        // Ignores cancelled scans and any result that is not from REQUEST_SCAN.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SCAN) {
                Bundle bundle = data.getExtras();
                Log.i("Dev35", "bundle: " + bundle);
                if (null != bundle) {
                    // The scanner returns its text under the "result" key; only text containing
                    // "qr.friends.example" goes on to parseResult, and other scans are dropped
                    // without a message.
                    String result = bundle.getString("result");
                    if (!TextUtils.isEmpty(result) && result.contains("qr.friends.example")) {
                        parseResult(result);
                    }
                }
            }
        }
    }

    /**
     * Takes the text between "uid=" and "&app=". Example: for text ending in "?uid=123&app=x",
     * start is the index of "uid=", start + 4 is where "123" begins, end is the index of "&app=",
     * and the uid is "123".
     */
    private void parseResult(String result) {
        int start = result.indexOf("uid=");
        int end = result.indexOf("&app=");
        // 扫描结果中缺少用户Id时忽略
        if (start < 0 || end < start + 4) {
            return;
        }
        String uid = result.substring(start + 4, end);
        Log.i("dev", "parseResult.. scanResult: " + result + ", userId: " + uid);
        // The uid is put into the search field, so doSearch reads it exactly as if the user had
        // typed it.
        mSearchEditor.setText(uid);
        doSearch();
    }

    @Override
    public void initListener() {
        // Tabs, add_action and search_close all use this activity as their click listener;
        // processClick below tells them apart by view id.
        for (ImageView iv : mTabs) {
            iv.setOnClickListener(this);
        }

        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightImageClick() {
                // With the permission already granted, API 23 and above checks again and asks only
                // if it is still missing; below 23 the scanner starts at once.
                if (checkCameraPermission()) {
                    if(Build.VERSION.SDK_INT>=23){

                        List<String> permissions = new ArrayList<>();

                        if (checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(Manifest.permission.CAMERA);
                        }

                        if (permissions.size() > 0) {
                            String[] permissionStr = new String[permissions.size()];
                            permissions.toArray(permissionStr);
                            // Request code 11 is one of the two codes that
                            // onRequestPermissionsResult accepts before starting the scan.
                            requestPermissions(permissionStr, 11);
                        } else {
                            startScan();
                        }

                    }else {
                        startScan();
                    }
                } else {
                    // Without the permission a tip dialog is shown first; the actual request is
                    // made when that dialog is cancelled.
                    showCameraDialog();
                }
            }
        });

        findViewById(R.id.add_action).setOnClickListener(this);
        findViewById(R.id.search_close).setOnClickListener(this);

        // 已收到好友列表点击事件
        mAcceptList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getAdapter().getItem(position);
                if (object != null && object instanceof Friend) {
                    Friend friend = (Friend) object;
                    // Received entries open the request-handling screen; the sent list below opens
                    // showHanderFriend instead.
                    UIHelper.showHanderRequest(FriendAddActivity.this, friend);
                }
            }
        });

        // 已申请好友列表点击事件
        mSendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getAdapter().getItem(position);
                if (object != null && object instanceof Friend) {
                    Friend friend = (Friend) object;
                    UIHelper.showHanderFriend(FriendAddActivity.this, friend);
                }
            }
        });
    }

    // 检测拍照权限
    private boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    // 显示拍照权限提示对话框
    private void showCameraDialog() {
        Log.i("Dev35", "showCameraDialog..");
        // The anonymous builder subclass uses an instance initializer so the tip view and its
        // listeners are set up as the builder is created.
        AlertDialog.Builder builder = new AlertDialog.Builder(this) {
            {
                @SuppressLint("InflateParams")
                View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip, mLayout, false);
                ((TextView) view.findViewById(R.id.tip)).setText(R.string.permission_camera);

                view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            // cancel rather than dismiss is needed here, because only cancel fires
                            // the OnCancelListener that asks for the camera permission; the back
                            // key cancels too and so also leads to the request.
                            mDialog.cancel();
                        }
                    }
                });
                setView(view);

                setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // 对话框取消后申请拍照权限
                        ActivityCompat.requestPermissions(FriendAddActivity.this, new String[]{
                                Manifest.permission.CAMERA
                        }, 99);
                    }
                });
            }
        };

        // Skips showing the dialog while the activity is finishing or already destroyed, since
        // there is no live window to attach it to.
        if (!isFinishing() && !isDestroyed()) {
            if (mDialog == null) {
                mDialog = builder.create();
            }
            mDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 11 comes from the title-bar path and 99 from the tip dialog; each asks for the
        // camera permission alone, so only the first result is checked. A denial does nothing.
        if ((requestCode == 11 || requestCode == 99) && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        }
    }

    // 跳转扫描界面
    private void startScan() {
        // The scanner screen returns its text through onActivityResult with REQUEST_SCAN.
        Intent it = new Intent(this, CaptureActivity.class);
        startActivityForResult(it, REQUEST_SCAN);
    }

    /**
     * Swaps the selected and unselected tab images and shows exactly one of the two lists.
     */
    private void updateViewByTab() {
        if (mCurrentIndex == 0) {
            mTabs[0].setImageResource(R.mipmap.personal_friends_received_selected);
            mTabs[1].setImageResource(R.mipmap.personal_friends_issue_unselected);
            mAcceptList.setVisibility(View.VISIBLE);
            mSendList.setVisibility(View.GONE);
        } else {
            mTabs[0].setImageResource(R.mipmap.personal_friends_received_unselected);
            mTabs[1].setImageResource(R.mipmap.personal_friends_issue_selected);
            mAcceptList.setVisibility(View.GONE);
            mSendList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void processClick(View v) {
        final int id = v.getId();
        if (id == R.id.accept_tab) {
            mCurrentIndex = 0;
            updateViewByTab();
        } else if (id == R.id.send_tab) {
            mCurrentIndex = 1;
            updateViewByTab();
        } else if (id == R.id.add_action) {
            doSearch();
        } else if (id == R.id.search_close) {
            // Clears the search field; nothing else is reset.
            mSearchEditor.setText(null);
        }
    }

    /**
     * Searches with the trimmed text of the field; an empty key shows a toast and sends no
     * request.
     */
    private void doSearch() {
        final String key = mSearchEditor.getText().toString().trim();
        if (!TextUtils.isEmpty(key)) {
            showMyDialog();

            OkHttpUtils.queryUsers(key, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A single request, so the dialog is closed directly instead of going through
                    // the mInteger counter.
                    dismissMyDialog();
                    LogUtil.log("查询用户信息失败");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    dismissMyDialog();

                    int code = response.code();
                    String body = response.body().string();
                    if (code != 200) {
                        try {
                            showToast(new JSONObject(body).optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtil.logJson(body);
                        List<Friend> friends = new ArrayList<>();
                        try {
                            // The body is expected to be a JSON array of users, each with "id",
                            // "head-pic-url" and optional "info", "phone" and "email" objects.
                            JSONArray array = new JSONArray(body);
                            for (int i = 0; i < array.length(); i++) {
                                Friend mFriend = new Friend();
                                JSONObject jsonObject = array.getJSONObject(i);
                                mFriend.setId(jsonObject.optInt("id"));
                                mFriend.setPhoto(jsonObject.optString("head-pic-url"));
                                JSONObject infoObject = jsonObject.optJSONObject("info");
                                if (infoObject != null) {
                                    mFriend.setName(infoObject.optString("nickname"));
                                }

                                JSONObject phoneObject = jsonObject.optJSONObject("phone");
                                // The name falls back from info.nickname to phone.phone and then
                                // to email.email, each used only while the name is still empty.
                                if (TextUtils.isEmpty(mFriend.getName()) && phoneObject != null) {
                                    mFriend.setName(phoneObject.optString("phone"));
                                }

                                JSONObject emailObject = jsonObject.optJSONObject("email");
                                if (TextUtils.isEmpty(mFriend.getName()) && emailObject != null) {
                                    mFriend.setName(emailObject.optString("email"));
                                }
                                friends.add(mFriend);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only the first match is shown. With none, tryInvite runs on the UI
                        // thread because it builds and shows a dialog.
                        if (friends.size() > 0) {
                            UIHelper.showQueryFriend(FriendAddActivity.this, friends.get(0));
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tryInvite(key);
                                }
                            });
                        }
                    }
                }
            });
        } else {
            showToast(R.string.personal_center_017);
        }
    }

    /**
     * Offers an invite only when the key is 11 characters long, starts with "1" and isChinese is
     * true; any other key, for example "12345", shows a toast instead.
     */
    private void tryInvite(final String key) {
        try {
            if (key.length() == 11 && key.startsWith("1") && AppConfig.isChinese(this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this) {
                    {
                        @SuppressLint("InflateParams")
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common, mLayout, false);
                        ((TextView) view.findViewById(R.id.title_text)).setText(R.string.invitor_friend);

                        // Confirm closes the dialog and opens the app-sharing screen for the same
                        // key.
                        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mFriendDialog != null) {
                                    mFriendDialog.dismiss();
                                    SharedAppActivity.showSharedApp(FriendAddActivity.this, key);
                                }
                            }
                        });

                        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mFriendDialog != null) {
                                    // Cancel only closes the dialog; no invite is sent.
                                    mFriendDialog.cancel();
                                }
                            }
                        });
                        setView(view);
                    }
                };

                if (!isFinishing() && !isDestroyed()) {
                    // The dialog is built again on each call, so it always holds the current key.
                    if (mFriendDialog != null) {
                        // The previous dialog is closed before its field is replaced, so an old
                        // dialog is not left on screen.
                        mFriendDialog.dismiss();
                    }
                    mFriendDialog = builder.create();
                    mFriendDialog.show();
                }
            } else {
                showToast(R.string.personal_center_018);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
