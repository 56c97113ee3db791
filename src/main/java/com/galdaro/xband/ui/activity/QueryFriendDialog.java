/*
 * Shows a found user's name, id and photo, passed in the intent under "friend", and lets the user
 * send a friend request for that id. A tap on the add button posts the request through OkHttp. The
 * callback runs off the UI thread and returns to it with runOnUiThread to change views. On status
 * 200 it shows a confirmation overlay, closes the screen two seconds later and posts
 * RefreshFriendsEvent on the default EventBus; on other codes it shows the server's message.
 * Tapping the overlay or the outer layout closes the screen at once.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.Friend;
import com.galdaro.xband.event.RefreshFriendsEvent;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.CircleImageView;
import com.galdaro.xband.ui.view.LoadingDialog;
import com.galdaro.xband.utils.NetworkUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryFriendDialog extends HomeBaseActivity {

  private TextView UserName;
  private Button mAddFriend;
  private Context mContext;
  private Friend friend;
  private TextView UserId;
  public CircleImageView userImage;
  private LoadingDialog mLoadingDialog;
  private RelativeLayout rl_success_toast;
  private RelativeLayout rel_friend;

  @Override
  public void initUI() {
    mPageName = getClass().getSimpleName();
    setContentView(R.layout.dialog_add_friend);
    userImage = (CircleImageView) findViewById(R.id.iv_user_image);
    UserName = (TextView) findViewById(R.id.tv_user_name);
    UserId = (TextView) findViewById(R.id.tv_user_id);
    mAddFriend = (Button) findViewById(R.id.bt_add_friend);
    rl_success_toast = (RelativeLayout) findViewById(R.id.rl_success_toast);
    rel_friend = (RelativeLayout) findViewById(R.id.rel_friend);
  }

  @Override
  public void initData() {
    mContext = this;
    // The loading dialog is shown while the request is in flight and is dismissed on failure,
    // success and error responses.
    mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
    friend = (Friend) getIntent().getSerializableExtra("friend");
    if (friend != null) {
      UserName.setText(friend.getName());
      // The id line is a resource prefix followed by the friend's id.
      UserId.setText(getString(R.string.personal_center_020) + friend.getId());
    }
    ImageLoader.getInstance().displayImage(friend.getPhoto(), userImage, mImageOptions);
  }

  @Override
  public void initListener() {
    mAddFriend.setOnClickListener(this);
    rl_success_toast.setOnClickListener(this);
    rel_friend.setOnClickListener(this);
  }

  @Override
  protected void processClick(View v) {
    switch (v.getId()) {
      case R.id.bt_add_friend:
        // Without a connection the tap is ignored silently: no dialog or message appears.
        if (!NetworkUtil.isNetworkConnected(mContext)) {
          return;
        }
        mLoadingDialog.show();
        // Only the friend id is sent, turned into a string; the other three arguments are empty
        // strings.
        OkHttpUtils.addUser("", friend.getId() + "", "", "", mAddAsyncHttpResponseHandler);
        break;
      case R.id.rel_friend:
      case R.id.rl_success_toast:
        finish();
        break;
    }
  }

  /**
   * OkHttp calls this callback on a background thread, which is why each view change inside is
   * posted with runOnUiThread.
   */
  com.squareup.okhttp.Callback mAddAsyncHttpResponseHandler = new com.squareup.okhttp.Callback() {
    @Override
    public void onFailure(Request request, IOException e) {
      mLoadingDialog.dismiss();
    }

    @Override
    public void onResponse(Response response) throws IOException {
      int statusCode = response.code();
      // The body can be read only once, so it is stored before branching on the status code.
      final String result = response.body().string();
      // Only status 200 counts as success. Any other code is treated as an error whose body is
      // expected to be JSON with a message field.
      if (statusCode == 200) {
        KLog.json(result + "");
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mLoadingDialog.dismiss();
            rl_success_toast.setVisibility(View.VISIBLE);
            showAnimation(rl_success_toast);
          }
        });
        //刷新我的好友页面
        EventBus.getDefault().post(new RefreshFriendsEvent(true));

      } else {
        mLoadingDialog.dismiss();
        try {
          // A body that is not JSON goes to the catch below, so no message is shown.
          final JSONObject json = new JSONObject(result);
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              showToast(json.optString("message"));
              // When the server's message equals a specific resource string, the screen also
              // closes after showing it.
              if (json.optString("message").equals(mContext.getResources().getString(R.string.personal_center_076))){
                finish();
              }
            }
          });
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  };

  /**
   * 显示提示两秒后关闭页面
   */
  public void showAnimation(View mSetSuccessView) {
    // Alpha stays at 1, so nothing fades; the animation serves only as a two-second timer whose
    // end closes the screen.
    AlphaAnimation animation = new AlphaAnimation(1f, 1f);
    animation.setDuration(2000);//设置动画持续时间
    mSetSuccessView.startAnimation(animation);
    // Setting the listener after startAnimation still works, because the animation only begins on
    // the next drawn frame.
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        finish();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
  }
}
