/*
 * Shows and edits a heart-rate reminder setup: a threshold value, an on/off switch and up to three
 * reminder contacts, all synced with a server through OkHttpUtils callbacks. On start, initData
 * shows a placeholder value and fires two requests, one for the threshold and one for the
 * contacts, which share one progress dialog whose dismissal waits on a counter. Network callbacks
 * parse JSON off the UI thread and post view updates through runOnUiThread. Switch and threshold
 * edits are uploaded and, after a 200 reply, stored in AppConfig; contact deletions and refresh
 * events fetch the contact list again.
 */
package com.galdaro.xband.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.event.RefreshFriendReminderEvent;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.PickerView;
import com.galdaro.xband.ui.view.SettingItemView;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class FriendSettingsActivity extends HomeBaseActivity implements SettingItemView.CheckChangeListener, View.OnLongClickListener {

    /**
     * Holder for one contact parsed from the contact list reply: name is taken from the JSON
     * "relationship" field and phone from "phone".
     */
    private static class ReminderFriend {
        public String name;
        public String phone;
    }

    private ViewGroup mRateEditor;

    private ViewGroup mContentView;
    private SettingItemView mSwitchSettings;

    private TextView mRateValue;
    // Number of pending requests before the progress dialog is dismissed
    private AtomicInteger mInteger = new AtomicInteger(2);

    /**
     * Three row containers; row i pairs with mNames[i], mPhones[i] and mAllFriends.get(i), and
     * processClick and onLongClick map the three row ids to indexes 0, 1 and 2.
     */
    private ViewGroup[] mFriends;
    private TextView mAddAction;

    /**
     * Last contact list received from the server, refilled by updateFriendsView; it decides
     * whether enabling the switch prompts to add a contact and which phone a delete sends.
     */
    private List<ReminderFriend> mAllFriends = new ArrayList<>();

    private TextView[] mNames;
    private TextView[] mPhones;

    private ViewGroup mMoreAction;

    /**
     * Both start from AppConfig when the activity is built and are overwritten by the server reply
     * in syncMaxRate; mSelectRate also follows the picker and mEnable follows the switch.
     */
    private int mSelectRate = AppConfig.getReminderRate();
    private boolean mEnable = AppConfig.getReminderRateState();

    @Override
    public void initUI() {
        setContentView(R.layout.activity_friend_settings);

        mSwitchSettings = (SettingItemView) findViewById(R.id.reminder_settings);
        mContentView = (ViewGroup) findViewById(R.id.content_layout);

        mMoreAction = (ViewGroup) findViewById(R.id.more_detail);
        mRateEditor = (ViewGroup) findViewById(R.id.editor_action);

        mFriends = new ViewGroup[]{
                (ViewGroup) findViewById(R.id.friend_one),
                (ViewGroup) findViewById(R.id.friend_two),
                (ViewGroup) findViewById(R.id.friend_three)
        };
        mAddAction = (TextView) findViewById(R.id.add_action);
        mNames = new TextView[]{
                (TextView) findViewById(R.id.name_one),
                (TextView) findViewById(R.id.name_two),
                (TextView) findViewById(R.id.name_three)
        };
        mPhones = new TextView[]{
                (TextView) findViewById(R.id.phone_one),
                (TextView) findViewById(R.id.phone_two),
                (TextView) findViewById(R.id.phone_three)
        };

        mRateValue = (TextView) findViewById(R.id.rate_value);
    }

    @Override
    public void initData() {
        // Shows 160 with the switch off until syncMaxRate replies; updateReminderValue detaches
        // the switch listener, so this first setting uploads nothing.
        updateReminderValue(160, false);

        syncNetData();
    }

    private void syncNetData() {
        syncMaxRate();
        syncReminderFriends();

        // The dialog is shown after both requests are queued; the counter starts at 2, so the
        // dialog stays until both callbacks have called tryDismissDialog, whether they failed or
        // succeeded.
        showMyDialog();
    }

    /**
     * Each finished request decrements the counter and the dialog closes once it reaches zero or
     * below, e.g. starting at 2 the first reply leaves 1 and the second gives 0 and dismisses.
     * OkHttp callbacks run on background threads, so the counter is atomic.
     */
    private void tryDismissDialog() {
        mInteger.decrementAndGet();
        if (mInteger.get() <= 0) {
            dismissMyDialog();
        }
    }

    private void syncReminderFriends() {
        OkHttpUtils.getReminderFriends(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("获取提醒对象失败");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Counted down before the status check, so a non-200 reply or a parse error still
                // releases this request's share of the dialog.
                tryDismissDialog();

                int code = response.code();
                // The body is read once into a string, which consumes the response stream.
                final String msgBody = response.body().string();

                if (code != 200) {
                    LogUtil.log("获取提醒对象失败 code = " + code);
                    return;
                }

                try {

                    // The list is built off the UI thread and handed over only when complete; JSON
                    // order is kept, so the first array entry fills row one.
                    final List<ReminderFriend> friends = new ArrayList<ReminderFriend>();
                    JSONArray array = new JSONArray(msgBody);
                    for (int i = 0; i < array.length(); i++) {
                        ReminderFriend friend = new ReminderFriend();
                        JSONObject jsonObject = array.getJSONObject(i);
                        friend.name = jsonObject.optString("relationship");
                        friend.phone = jsonObject.optString("phone");

                        friends.add(friend);
                    }

                    // Views may only be changed on the main thread, so the finished list is posted
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFriendsView(friends);
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    private void updateFriendsView(List<ReminderFriend> friends) {
        // Refills the existing list in place, so mAllFriends always mirrors the last reply that
        // parsed.
        mAllFriends.clear();
        for (ReminderFriend friend : friends) {
            mAllFriends.add(friend);
        }
        final int size = friends.size();
        // For example, with two contacts rows 0 and 1 are visible and row 2 is gone.
        for (int i = 0; i < mFriends.length; i++) {
            mFriends[i].setVisibility(i < size ? View.VISIBLE : View.GONE);
        }
        // Each index here is used for mNames and mPhones, which hold three entries; the loop stops
        // at the last row, so friends beyond three are not shown.
        for (int i = 0; i < friends.size() && i < mNames.length; i++) {
            mNames[i].setText(friends.get(i).name);
            mPhones[i].setText(friends.get(i).phone);
        }

        // The add action hides once three contacts fill the three rows and shows for fewer.
        if (size >= 3) {
            mAddAction.setVisibility(View.GONE);
        } else {
            mAddAction.setVisibility(View.VISIBLE);
        }
    }

    private void syncMaxRate() {
        OkHttpUtils.getFriendMaxRate(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("获取心率阈值错误");
                tryDismissDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                tryDismissDialog();

                int code = response.code();
                final String msgBody = response.body().string();

                if (code != 200) {
                    LogUtil.log("获取心率阈值错误 code = " + code);
                    return;
                }

                LogUtil.logJson(msgBody);

                try {
                    JSONObject jsonObject = new JSONObject(msgBody);

                    // optInt and optBoolean give 0 and false when a key is missing, so such a
                    // reply stores rate 0 and switched off.
                    final int rateValue = jsonObject.optInt("value");
                    final boolean enable = jsonObject.optBoolean("is-on");

                    // Stored before the UI update, so the picker's starting index and the rate
                    // sent by a switch toggle both use the server's values.
                    AppConfig.setReminderRate(rateValue);
                    AppConfig.setReminderRateState(enable);

                    mSelectRate = rateValue;
                    mEnable = enable;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            updateReminderValue(rateValue, enable);
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Sets the value text and the switch without triggering an upload.
     */
    final void updateReminderValue(int rateValue, boolean enable) {
        LogUtil.printStackTrace(4);
        mRateValue.setText(rateValue + "");

        updateSwitchView(enable);
    }

    private void updateSwitchView(boolean enable) {
        // The listener is detached around the programmatic set so onToggleCheckedChanged is not
        // called; that handler itself calls updateSwitchView, which would otherwise upload again.
        setToggleCheckedEnable(false);
        mSwitchSettings.setToggleChecked(enable);
        setToggleCheckedEnable(true);
    }

    /**
     * Shown when the switch is turned on with no contacts; the positive button opens the
     * add-contact screen.
     */
    private void showAddDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.add_reminder_tip)
                .setNegativeButton(R.string.no_right_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.add_right_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        UIHelper.showAddFriendReminder(FriendSettingsActivity.this);
                    }
                }).create();

        dialog.show();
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

        // Attaches the switch listener; afterwards it is detached only briefly inside
        // updateSwitchView.
        setToggleCheckedEnable(true);

        mMoreAction.setOnClickListener(this);
        mRateEditor.setOnClickListener(this);
        mAddAction.setOnClickListener(this);

        // Each row takes both listeners: a click opens the edit screen for that contact and a long
        // click asks to delete it.
        for (ViewGroup friend : mFriends) {
            friend.setOnLongClickListener(this);
            friend.setOnClickListener(this);
        }
    }

    private void setToggleCheckedEnable(boolean enable) {
        if (enable) {
            mSwitchSettings.setOnCheckChangeListener(this);
        } else {
            mSwitchSettings.setOnCheckChangeListener(null);
        }
    }

    @Override
    protected void processClick(View v) {
        // Dispatches by view id; a row click passes the name and phone at that row's index in
        // mAllFriends, and rows are visible only for indexes that updateFriendsView filled.
        int id = v.getId();
        if (id == R.id.more_detail) {
            UIHelper.showFriendHelp(this);
        } else if (id == R.id.editor_action) {

            showPickValueDialog();

        } else if (id == R.id.add_action) {
            UIHelper.showAddFriendReminder(this);
        } else if (id == R.id.friend_one) {
            FriendAddReminderActivity.showUpdateReminderActivity(this, mAllFriends.get(0).name, mAllFriends.get(0).phone);
        } else if (id == R.id.friend_two) {
            FriendAddReminderActivity.showUpdateReminderActivity(this, mAllFriends.get(1).name, mAllFriends.get(1).phone);
        } else if (id == R.id.friend_three) {
            FriendAddReminderActivity.showUpdateReminderActivity(this, mAllFriends.get(2).name, mAllFriends.get(2).phone);
        }
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton compoundView, boolean b) {
        // Only the reminder switch is handled: the state is saved, applied again without firing
        // the listener, and uploaded with the rate from AppConfig, the last value stored, not an
        // unsent picker value.
        int id = compoundView.getId();
        if (id == R.id.reminder_switch) {
            mEnable = b;
            updateSwitchView(b);
            uploadValue(AppConfig.getReminderRate(), b);

            // Turning the switch on with no contacts prompts the user to add one.
            if (b) {
                if (mAllFriends.size() == 0) {
                    showAddDialog();
                }
            }
        }
    }

    /**
     * Sends the threshold and switch state; when offline it shows a toast and returns before any
     * request, so AppConfig keeps its old values.
     */
    private void uploadValue(final int rate, final boolean enable) {
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(R.string.personal_center_081);
            return;
        }

        // This dialog is dismissed directly in each callback, not through the shared counter.
        showMyDialog();

        OkHttpUtils.updateFriendMaxRate(rate, enable, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("更新提醒心率值失败");
                dismissMyDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {

                dismissMyDialog();

                int code = response.code();
                if (code != 200) {
                    LogUtil.log("更新提醒心率值失败 code = " + code);
                    return;
                }

                // Saves the arguments sent, so the stored value matches what the server accepted.
                AppConfig.setReminderRate(rate);
                AppConfig.setReminderRateState(enable);

                LogUtil.log("更新提醒心率值成功");
            }
        });
    }

    /**
     * Runs on the main thread; the counter is set to 1 because only the contact fetch will call
     * tryDismissDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshFriendReminderEvent event) {
        mInteger.set(1);
        showMyDialog();
        syncReminderFriends();
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == R.id.friend_one) {
            showConfirmDeleteDialog(0);
        } else if (id == R.id.friend_two) {
            showConfirmDeleteDialog(1);
        } else if (id == R.id.friend_three) {
            showConfirmDeleteDialog(2);
        }
        // Returns true, so the long click is consumed and no normal click follows.
        return true;
    }

    /**
     * The index, 0 to 2, comes from onLongClick; only the positive button deletes.
     */
    private void showConfirmDeleteDialog(final int index) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.ask_delete_reminder)
                .setNegativeButton(R.string.setting_009, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.personal_center_003, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteReminderFriend(index);
                    }
                }).create();

        dialog.show();
    }

    /**
     * An empty list returns at once; otherwise the phone at the given row index identifies the
     * contact to delete.
     */
    private void deleteReminderFriend(final int friendIndex) {
        if (mAllFriends.size() == 0)
            return;

        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(R.string.personal_center_081);
            return;
        }

        showMyDialog();
        OkHttpUtils.deleteReminderFriends(mAllFriends.get(friendIndex).phone, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dismissMyDialog();
                LogUtil.log("删除提醒对象失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                dismissMyDialog();
                int code = response.code();
                if (code != 200) {
                    LogUtil.log("删除提醒对象失败 code = " + code);
                } else {

                    LogUtil.log("删除提醒对象成功");
                    // After a successful delete the list is fetched again on the main thread, with
                    // the counter set to 1 for that single request, as in the refresh event
                    // handler.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mInteger.set(1);
                            showMyDialog();
                            syncReminderFriends();
                        }
                    });
                }
            }
        });
    }



    /**
     * The picker lists 141 values, 100 to 240, so the stored rate maps to index rate minus 100,
     * e.g. 160 gives index 60; onSelect parses the chosen text back to an int.
     */
    private void showPickValueDialog() {

        final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_rate_max_pick);

        Button button = (Button) dialog.findViewById(R.id.rate_setting);
        PickerView pickView = (PickerView) dialog.findViewById(R.id.value_pick);

        List<String> dataSet = new ArrayList<>();
        for(int i = 100; i <= 240; i++) {
            dataSet.add(String.format("%02d",i));
        }
        pickView.setData(dataSet);
        pickView.setSelected(AppConfig.getReminderRate() - 100);

        pickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mSelectRate = Integer.parseInt(text);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // The label changes at once, before the upload reply, and the upload sends the
                // picked rate with the current switch state.
                mRateValue.setText(mSelectRate + "");
                uploadValue(mSelectRate, mEnable);
            }
        });

        dialog.show();
    }

}
