/*
 * Shows a friend's name, id and photo for two seconds, then closes itself. initData reads the
 * Friend from the "friend" extra and fills the views. initListener starts an alpha animation from
 * 1 to 1 on the dialog layout, so nothing visibly changes, and the animation's end callback calls
 * finish.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.Friend;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.CircleImageView;

public class HanderFriendDialog extends HomeBaseActivity {

    private Context mContext;
    private Friend mFriend;

    private TextView UserName, UserId;
    public CircleImageView userImage;
    private RelativeLayout mRel_dialog;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.dialog_hander_friend);
        mRel_dialog = (RelativeLayout) findViewById(R.id.rel_dialog);
        userImage = (CircleImageView) findViewById(R.id.iv_user_image);
        UserName = (TextView) findViewById(R.id.tv_user_name);
        UserId = (TextView) findViewById(R.id.tv_user_id);
    }

    @Override
    public void initListener() {
        // The closing timer starts here, so the screen finishes after two seconds with no user
        // action needed.
        showAnimation(mRel_dialog);
    }

    @Override
    public void initData() {
        mContext = this;
        mFriend = (Friend) getIntent().getSerializableExtra("friend");
        // When the extra is missing, the name, id and image stay as the layout defines them.
        if (mFriend == null)
            return;
        UserName.setText(mFriend.getName());
        // The id is shown after a prefix from a string resource.
        UserId.setText(getString(R.string.personal_center_020) + mFriend.getId());
        ImageLoader.getInstance().displayImage(mFriend.getPhoto(), userImage, mImageOptions);
    }

    public void showAnimation(View view) {
        // 不透明度保持不变，仅用于2秒后关闭
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setDuration(2000);//设置动画持续的时间
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ending the animation is the only path shown that closes this screen.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void processClick(View v) {

    }
}
