/*
 * Lets the user accept or decline a friend request from the Friend passed in the "friend" extra.
 * Each of the two buttons shows a loading dialog and calls OkHttpUtils.acceptFriend with true or
 * false. Both calls share the callback mHanderRequest, which hides the dialog. A status of 200
 * closes the activity; any other status shows the server's "message" field as a toast.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.Friend;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.CircleImageView;
import com.galdaro.xband.ui.view.LoadingDialog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HanderRequestDialog extends HomeBaseActivity {

    private Context mContext;
    private Friend mFriend;

    private TextView UserName, UserId;
    public CircleImageView userImage;
    private ImageView mBtnOK,mBtnCanle;
    private LoadingDialog mLoadingDialog;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.dialog_hander_request);
        userImage = (CircleImageView) findViewById(R.id.iv_user_image);
        UserName = (TextView) findViewById(R.id.tv_user_name);
        UserId = (TextView) findViewById(R.id.tv_user_id);
        mBtnOK = (ImageView) findViewById(R.id.confirm);
        mBtnCanle = (ImageView) findViewById(R.id.cancel);
    }

    @Override
    public void initListener() {
        mBtnOK.setOnClickListener(this);
        mBtnCanle.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mContext = this;
        // The loading dialog is created before the null check on the extra, so it exists whenever
        // a button is pressed.
        this.mLoadingDialog = new LoadingDialog(mContext,R.style.loading_dialog);
        mFriend = (Friend) getIntent().getSerializableExtra("friend");
        if (mFriend == null)
            return;
        UserName.setText(mFriend.getName());
        UserId.setText(getString(R.string.personal_center_020) + mFriend.getId());
        ImageLoader.getInstance().displayImage(mFriend.getPhoto(), userImage, mImageOptions);
    }

    @Override
    protected void processClick(View v) {
        int i = v.getId();
        // Confirm sends true and cancel sends false; both show the loading dialog first and use
        // the same callback.
        if (i == R.id.confirm) {
            this.mLoadingDialog.show();
            OkHttpUtils.acceptFriend(mFriend.getId(), true, mHanderRequest);

        } else if (i == R.id.cancel) {
            this.mLoadingDialog.show();
            OkHttpUtils.acceptFriend(mFriend.getId(), false, mHanderRequest);

        }
    }

    /**
     * Shared by the accept and decline requests, so their outcomes are handled the same way. It
     * dismisses the loading dialog first in every case.
     */
    Callback mHanderRequest = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
            KLog.e(request.body().toString());
        }

        @Override
        public void onResponse(Response response) throws IOException {
            mLoadingDialog.dismiss();
            int code = response.code();
            // The body is read as a string before the status check, so an error response can still
            // be parsed for its message.
            String responseStr = response.body().string();
            if (code == 200) {
                // Success closes the activity for both accept and decline.
                finish();
            } else {
                try {
                    JSONObject objectMsg = new JSONObject(responseStr);
                    // optString returns an empty string when "message" is absent, and that empty
                    // text is what the toast shows.
                    showToast(objectMsg.optString("message"));
                } catch (JSONException e) {
                    // When the error body is not JSON, only the stack trace is printed and the
                    // activity stays open.
                    e.printStackTrace();
                }
            }

        }
    };

}
