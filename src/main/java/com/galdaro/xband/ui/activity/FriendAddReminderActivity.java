/*
 * Lets the user add a reminder contact, or edit one when opened through
 * showUpdateReminderActivity, by picking one of eight relation labels and entering a mobile
 * number; a custom name can be typed under the last label. The base class drives initUI, initData
 * and initListener. Label clicks change mSelectIndex, and both the highlight and the custom-name
 * editor follow it. Saving checks the input, then adds the contact on the server; when editing, it
 * first deletes the entry under the old phone number and adds only if that succeeds. A successful
 * add closes the screen and posts a RefreshFriendReminderEvent.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.event.RefreshFriendReminderEvent;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.NetworkUtil;
import com.galdaro.xband.utils.StringUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class FriendAddReminderActivity extends HomeBaseActivity {
    /**
     * Intent extra keys shared by showUpdateReminderActivity and initData; a non-empty value under
     * RELATION_NAME switches the screen into edit mode.
     */
    private static final String RELATION_NAME = "relation_name";
    private static final String RELATION_PHONE = "relation_phone";
    private TextView[] mRelationArray;
    private String[] mRelationLabelArray;
    private EditText mRelationEditor;
    private EditText mPhoneEditor;
    /**
     * Reused across saves: uploadRelation overwrites both fields before each request, and
     * addReminder reads them, including after the delete request completes.
     */
    private ReminderFriend mFriend = new ReminderFriend();
    private TitleBar mTitleBar;
    /**
     * Index into the label and view arrays; 7 is the custom entry, whose name comes from
     * mRelationEditor instead of the label text.
     */
    private int mSelectIndex = 0;
    /**
     * Phone number of the entry being edited. When it is non-empty, save deletes that entry before
     * adding; when it is null, save does a plain add.
     */
    private String mOldPhone = null;

    public static void showUpdateReminderActivity(Context context, String relationName, String phoneNum) {
        Intent intent = new Intent(context, FriendAddReminderActivity.class);
        intent.putExtra(RELATION_NAME, relationName);
        intent.putExtra(RELATION_PHONE, phoneNum);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_friend_add_reminder);
        // The order here must match the label array order and the id-to-index mapping in
        // processClick.
        mRelationArray = new TextView[]{(TextView) findViewById(R.id.relation_1), (TextView) findViewById(R.id.relation_2),
                (TextView) findViewById(R.id.relation_3), (TextView) findViewById(R.id.relation_4),
                (TextView) findViewById(R.id.relation_5), (TextView) findViewById(R.id.relation_6),
                (TextView) findViewById(R.id.relation_7), (TextView) findViewById(R.id.relation_8)
                };
        mRelationLabelArray = getResources().getStringArray(R.array.relation_label_array);
        mRelationEditor = (EditText) findViewById(R.id.relation_name);
        mPhoneEditor = (EditText) findViewById(R.id.relation_phone);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // Assigns labels to views by position, so the label array must not hold more entries than
        // the eight views.
        for (int i = 0; i < mRelationLabelArray.length; i++) {
            mRelationArray[i].setText(mRelationLabelArray[i]);
        }
    }

    @Override
    public void initData() {
        String oldRelationName = null;
        String oldPhoneNum = null;
        Intent intent = getIntent();
        if (intent != null) {
            oldRelationName = getIntent().getStringExtra(RELATION_NAME);
            oldPhoneNum = getIntent().getStringExtra(RELATION_PHONE);
        }
        // Edit mode needs a name. A phone number alone leaves mOldPhone null, so save would add a
        // new entry rather than replace the old one.
        if (!TextUtils.isEmpty(oldRelationName)) {
            mOldPhone = oldPhoneNum;
            mTitleBar.setTitleText(getString(R.string.update_reminder_object));
            // A name matching no label leaves the last (custom) label selected
            for (int i = 0; i < mRelationLabelArray.length; i++) {
                // Example: when the name matches the label at index 2, the loop sets 0, 1, 2 and
                // breaks, leaving mSelectIndex at 2 and the custom editor hidden.
                mSelectIndex = i;
                if (mRelationLabelArray[i].equalsIgnoreCase(oldRelationName)) {
                    break;
                }
            }
            mPhoneEditor.setText(oldPhoneNum);
            // Only the custom entry copies the old name into the editor; a name that matched a
            // preset label shows only as the highlight. An old name equal to the eighth label's
            // own text also lands here and is copied into the editor.
            if (mSelectIndex == 7) {
                mRelationEditor.setText(oldRelationName);
            }
        } else {
            mSelectIndex = 0;
            mTitleBar.setTitleText(getString(R.string.add_reminder_object));
        }
        // Both views are refreshed here because no click has happened yet to trigger them.
        updateLabelView();
        updateEditorName();
    }

    /**
     * Gives the selected label the accent background and white text, and resets every other label
     * to the normal drawable and text color.
     */
    private void updateLabelView() {
        for (int i = 0; i < mRelationLabelArray.length; i++) {
            if (i == mSelectIndex) {
                mRelationArray[i].setBackgroundColor(getResources().getColor(R.color.app_accent));
                mRelationArray[i].setTextColor(getResources().getColor(R.color.white));
            } else {
                mRelationArray[i].setBackgroundResource(R.drawable.dr_relation_normal_background);
                mRelationArray[i].setTextColor(getResources().getColor(R.color.relation_normal_text));
            }
        }
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
        for (TextView textView : mRelationArray) {
            // All eight labels and the save button route to processClick through this activity as
            // the listener.
            textView.setOnClickListener(this);
        }
        findViewById(R.id.save_action).setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        // Any id not listed below leaves mSelectIndex unchanged. The redraw at the end still runs,
        // including after a save click.
        int id = v.getId();
        if (id == R.id.save_action) {
            uploadRelation();
        } else if (id == R.id.relation_1) {
            mSelectIndex = 0;
        } else if (id == R.id.relation_2) {
            mSelectIndex = 1;
        } else if (id == R.id.relation_3) {
            mSelectIndex = 2;
        } else if (id == R.id.relation_4) {
            mSelectIndex = 3;
        } else if (id == R.id.relation_5) {
            mSelectIndex = 4;
        } else if (id == R.id.relation_6) {
            mSelectIndex = 5;
        } else if (id == R.id.relation_7) {
            mSelectIndex = 6;
        } else if (id == R.id.relation_8) {
            mSelectIndex = 7;
        }
        updateEditorName();
        updateLabelView();
    }

    /**
     * Shows the free-text name field only while the custom entry (index 7) is selected.
     */
    private void updateEditorName() {
        if (mSelectIndex == 7) {
            mRelationEditor.setVisibility(View.VISIBLE);
        } else {
            mRelationEditor.setVisibility(View.GONE);
        }
    }

    private void uploadRelation() {
        // The checks run in order, and each failure shows a toast and returns before any request:
        // connectivity, a non-empty name, a non-empty phone, then the mobile-number format check.
        boolean isReachable = NetworkUtil.isNetworkConnected(this);
        if (!isReachable) {
            showToast(R.string.personal_center_081);
            return;
        }
        if (mSelectIndex == 7) {
            mFriend.name = mRelationEditor.getText().toString().trim();
        } else {
            // For preset entries the label text itself is sent as the name.
            mFriend.name = mRelationLabelArray[mSelectIndex];
        }
        mFriend.phone = mPhoneEditor.getText().toString().trim();
        if (TextUtils.isEmpty(mFriend.name)) {
            showToast(R.string.please_input_relation);
            return;
        }
        if (TextUtils.isEmpty(mFriend.phone)) {
            showToast(R.string.please_input_phone);
            return;
        }
        if (!StringUtils.isMobileNum(mFriend.phone)) {
            showToast(R.string.xman_band_024);
            return;
        }
        // The dialog is closed in the add callbacks, or in the delete callbacks when the delete
        // request fails or returns a non-200 code.
        showMyDialog();
        // Edit mode replaces the entry in two requests: a delete by the old phone, then an add
        // with the new values.
        if (TextUtils.isEmpty(mOldPhone)) {
            addReminder();
        } else {
            deleteReminder();
        }
    }

    /**
     * Removes the entry keyed by mOldPhone. Only a 200 reply goes on to addReminder, which
     * runOnUiThread posts to the UI thread. Any failure stops here, so the old entry stays and
     * nothing new is sent.
     */
    private void deleteReminder() {
        OkHttpUtils.deleteReminderFriends(mOldPhone, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dismissMyDialog();
                LogUtil.log("删除提醒对象失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int status_code = response.code();
                if (status_code != 200) {
                    dismissMyDialog();
                    LogUtil.log("删除提醒对象失败" + " code = " + status_code);
                } else {
                    LogUtil.log("删除提醒对象成功");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addReminder();
                        }
                    });
                }
            }
        });
    }

    private void addReminder() {
        // Sends the phone and name held in mFriend. Every reply closes the progress dialog. Only a
        // 200 reply closes the screen and notifies subscribers; otherwise the user stays on the
        // form with the entered values.
        OkHttpUtils.updateReminderFriends(mFriend.phone, mFriend.name, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dismissMyDialog();
                LogUtil.log("更新提醒对象失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                dismissMyDialog();
                int status_code = response.code();
                if (status_code != 200) {
                    LogUtil.log("更新提醒对象失败" + " code = " + status_code);
                } else {
                    finish();
                    EventBus.getDefault().post(new RefreshFriendReminderEvent());
                    LogUtil.log("更新提醒对象成功");
                }
            }
        });
    }


    /**
     * Holder for the name and phone of the pending save request.
     */
    private static class ReminderFriend {
        public String name;
        public String phone;
    }
}
