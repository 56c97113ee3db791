/*
 * Shows one friend's profile, lets the user edit that friend's remark name, and can delete the
 * friend through the server. A Friend passed in the launching Intent is read in initUI and drawn
 * by bindView, which leaves the page in normal, non-editing mode. Tapping the remark row switches
 * to an inline editor, and confirming a non-blank value updates the shown name and then sends it
 * with doUpdateRemarkName. Deletion always goes through a confirmation dialog before
 * doDeleteFriend sends the request, and a successful delete posts refresh and delete events and
 * closes the page.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.Friend;
import com.galdaro.xband.event.DeleteFriendEvent;
import com.galdaro.xband.event.RefreshFriendsEvent;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.ChildClickableLinearLayout;
import com.galdaro.xband.ui.view.CircleImageView;
import com.galdaro.xband.ui.view.ClearEditText;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DimenUtil;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.ImageUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class FriendInfoActivity extends HomeBaseActivity{

    /**
     * Extra key shared by showFriendInfo, which writes the Friend, and initUI, which reads it
     * back.
     */
    private static final String FRIEND_ENTITY = "friend_entity";

    private Friend mFriend;
    private CircleImageView mIcon;
    private TextView mName;
    private TextView mId;
    private TextView mPhone;
    private TextView mRemarkName;
    private ViewGroup mRemarkLayout;
    private ChildClickableLinearLayout mNormalLayout;
    private ViewGroup mEditorLayout;
    private ClearEditText mRemarkEditor;

    private TitleBar mTitleBar;

    public static void showFriendInfo(Context context, Friend friend){
        Intent intent = new Intent(context, FriendInfoActivity.class);
        intent.putExtra(FRIEND_ENTITY, friend);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_friend_info);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mIcon = (CircleImageView) findViewById(R.id.friend_icon);
        mName = (TextView) findViewById(R.id.friend_name);
        mId = (TextView) findViewById(R.id.friend_id);
        mPhone = (TextView) findViewById(R.id.friend_phone);
        mRemarkName = (TextView) findViewById(R.id.friend_remark);
        mRemarkLayout = (ViewGroup) findViewById(R.id.remark_layout);
        mNormalLayout = (ChildClickableLinearLayout) findViewById(R.id.normal_layout);
        mEditorLayout = (ViewGroup) findViewById(R.id.editor_layout);
        mRemarkEditor = (ClearEditText) findViewById(R.id.remark_editor);

        // bindView dereferences mFriend without a null check, so this activity has to be started
        // with the extra, as showFriendInfo does.
        mFriend = (Friend) getIntent().getSerializableExtra(FRIEND_ENTITY);
        bindView();
    }

    private void bindView() {
        ImageLoader.getInstance().displayImage(mFriend.getPhoto(), mIcon, mImageOptions);
        // A null or empty name shows a fixed fallback label instead.
        if(!TextUtils.isEmpty(mFriend.getName())) {
            mName.setText(mFriend.getName());
        } else {
            mName.setText("Qwatch");
        }

        // Sex 0 selects the man indicator; any other value selects the woman indicator.
        Drawable drawable = getResources().getDrawable(mFriend.getSex() == 0? R.mipmap.ic_man_indicator: R.mipmap.ic_woman_indicator);
        // setCompoundDrawables draws a drawable using its own bounds, so without this the icon
        // would have zero size and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mName.setCompoundDrawables(null, null, drawable, null);

        mPhone.setText(mFriend.getPhone());
        mRemarkName.setText(mFriend.getMarkName());
        // Turned into a String so setText gets text, not a number that the int overload would look
        // up as a string resource id.
        mId.setText(mFriend.getId() + "");

        // The title uses the raw name, so unlike mName it gets no fallback when the name is empty.
        mTitleBar.setTitleText(mFriend.getName());

        // Start with the editor hidden and the normal rows clickable.
        editorMode(false);
    }

    /**
     * In edit mode the normal layout's children stop taking clicks and the editor is shown;
     * leaving edit mode reverses both, so the remark row can be tapped again.
     */
    private void editorMode(boolean mode){
        if(mode){
            mNormalLayout.setChildClickable(false);
            mEditorLayout.setVisibility(View.VISIBLE);
        }else{
            mNormalLayout.setChildClickable(true);
            mEditorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        // The remark row and the two editor buttons use the activity as their listener, and
        // processClick tells them apart by view id.
        mRemarkLayout.setOnClickListener(this);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightImageClick() {
                showDeleteDialog();
            }
        });
        findViewById(R.id.cancel_action).setOnClickListener(this);
        findViewById(R.id.confirm_action).setOnClickListener(this);
    }

    private void showDeletePopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_delete_friend, null, false);
        // The popup is 100x40 dp, and the final true makes it focusable so it can take touches.
        final PopupWindow popWindow = new PopupWindow(view, DimenUtil.dp2px(this, 100), DimenUtil.dp2px(this, 40), true);

        TextView deleteLabel = (TextView) view.findViewById(R.id.delete_label);
        //删除好友
        deleteLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the confirmation dialog first, then dismisses the popup; a dismiss error
                // is only printed.
                showDeleteDialog();
                try {
                    popWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Example: with a 1080 px screen and dp2px(100) returning 300, the x offset is 1080 - 300
        // - 30 = 750, which places the popup near the right edge below the title bar.
        int left = ImageUtil.getScreenWidth(this) - DimenUtil.dp2px(this, 100) - 30;
        // A background drawable is set so that the outside-touch setting can close the popup.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.showAsDropDown(mTitleBar, left, 0);
    }

    private void showDeleteDialog(){
        // The positive button dismisses the dialog and then starts the delete; the negative button
        // only dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(FriendInfoActivity.this)
                .setMessage(R.string.personal_center_115)
                .setPositiveButton(R.string.personal_center_003, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        doDeleteFriend();
                    }
                })
                .setNegativeButton(R.string.setting_009, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
        dialog.show();
    }

    private void doDeleteFriend(){
        // The progress dialog is dismissed in both the failure and the response paths, so it
        // closes whatever the outcome.
        showMyDialog();
        OkHttpUtils.deleteFriend(mFriend.getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("删除好友失败");
                dismissMyDialog();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                dismissMyDialog();
                int code = response.code();
                // Only HTTP 200 counts as success; any other code is just logged, and the page
                // stays open.
                if(code == 200){
                    showToast(R.string.xman_band_074);
                    // RefreshFriendsEvent(false) makes subscribers such as FriendRankActivity
                    // reload their friend list, and DeleteFriendEvent carries the removed id.
                    EventBus.getDefault().post(new RefreshFriendsEvent(false));
                    EventBus.getDefault().post(new DeleteFriendEvent(mFriend.getId()));
                    finish();
                }else{
                    LogUtil.log("删除好友失败 code = " + code);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void processClick(View view) {
        // Picks the action from the clicked view's id; ids that match none of the branches do
        // nothing.
        int i = view.getId();
        if (i == R.id.remark_layout) {
            // Enters edit mode, focuses the editor with the caret at the end of its text, and then
            // raises the keyboard.
            editorMode(true);
            mRemarkEditor.requestFocus();
            mRemarkEditor.setCursorVisible(true);
            setCursorLocation(mRemarkEditor);
            showKeyInput();
        } else if (i == R.id.cancel_action) {
            editorMode(false);
            // Cancel leaves the stored remark and the displayed remark as they were.
            hideInput(FriendInfoActivity.this, mRemarkEditor);
        } else if (i == R.id.confirm_action) {
            editorMode(false);
            hideInput(FriendInfoActivity.this, mRemarkEditor);
            // A blank or whitespace-only entry closes the editor without changing or sending
            // anything; otherwise the trimmed text is used both locally and in the request.
            if (!TextUtils.isEmpty(mRemarkEditor.getText().toString().trim())) {
                mFriend.setMarkName(mRemarkEditor.getText().toString().trim());
                // The shown remark changes before the server answers and stays changed whatever
                // the outcome.
                mRemarkName.setText(mFriend.getMarkName());
                doUpdateRemarkName(mRemarkEditor.getText().toString().trim());
            }
        }
    }

    private void doUpdateRemarkName(final String markName) {
        showMyDialog();

        OkHttpUtils.updateFriendRemark(markName, mFriend.getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dismissMyDialog();
                LogUtil.log("更新备注名失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                dismissMyDialog();
                int code = response.code();
                if(code == 200){
                    showToast(R.string.xman_band_022);
                    // On success the friend lists are told to reload, so they pick up the new
                    // remark.
                    EventBus.getDefault().post(new RefreshFriendsEvent(false));
                }else{
                    LogUtil.log("更新备注名失败 code = " + code);
                }
            }
        });
    }


    public void setCursorLocation(EditText editText) {
        // Moves the caret to the end of the current text; if the text is not Spannable, the
        // selection is left as it is.
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    public void showKeyInput() {
        InputMethodManager service = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so it opens the keyboard only when the
        // keyboard is currently hidden.
        service.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    private void hideInput(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through the given view's window token, but only if the input method
        // manager reports it is active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
