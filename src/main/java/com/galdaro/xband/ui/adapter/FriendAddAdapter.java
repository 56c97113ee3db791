/*
 * Shows a list of friend requests, one row each, and lets the user accept the pending ones.
 * setData swaps in the caller's list and refreshes, and getView binds each row from a Friend. A
 * tap on the accept control runs doAcceptFriend, which sends the acceptance through OkHttpUtils.
 * The FriendAddActivity.RequestListener given at construction drives the progress dialog and
 * toasts around that request, and a success posts a RefreshFriendsEvent on the default EventBus so
 * other screens can reload their friend list.
 */
package com.galdaro.xband.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.Friend;
import com.galdaro.xband.event.RefreshFriendsEvent;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.FriendAddActivity;
import com.galdaro.xband.ui.view.CircleImageView;
import com.galdaro.xband.utils.LogUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendAddAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Holds the list setData last received, not a copy, so changes the caller makes to that list
     * show up on the next refresh.
     */
    private List<Friend> mFriends = new ArrayList<>();
    private final DisplayImageOptions mOptions;
    private final ImageLoader mLoader;
    private final FriendAddActivity.RequestListener mListener;

    public FriendAddAdapter(Context context, DisplayImageOptions options,FriendAddActivity.RequestListener listener) {
        mContext = context;
        mOptions = options;
        mLoader = ImageLoader.getInstance();
        mListener = listener;
    }

    /**
     * A null argument clears the held list in place instead of replacing it; that list may be one
     * the caller passed earlier, which is then emptied too.
     */
    public void setData(List<Friend> friends) {
        if (friends != null) {
            mFriends = friends;
        } else {
            mFriends.clear();
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return mFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated without a parent and carry no holder, so every bind looks its
            // views up again.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_add, null);
        }
        // Runs on every bind, recycled rows included, to scale the row's dimensions.
        AutoUtils.auto(convertView);
        TextView friendName = (TextView) convertView.findViewById(R.id.friend_name);
        CircleImageView friendIcon = (CircleImageView) convertView.findViewById(R.id.friend_icon);
        TextView requestType = (TextView) convertView.findViewById(R.id.request_type);
        TextView acceptAction = (TextView) convertView.findViewById(R.id.accept_action);
        Friend friend = mFriends.get(position);
        if (!TextUtils.isEmpty(friend.getName())) {
            friendName.setText(friend.getName());
        } else {
            friendName.setText("Qwatch");
        }
        // An accept value of 0 marks a request still waiting; any other value is shown as already
        // handled, with the accept control hidden.
        if (friend.getAccept() == 0) {
            requestType.setText(R.string.xman_band_067);
            acceptAction.setVisibility(View.VISIBLE);
            acceptAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row's friend, so a recycled row gets a fresh
                    // listener on each bind that points at its current friend.
                    doAcceptFriend(friend.getId());
                }
            });
        } else {
            // Clearing the listener keeps a recycled row from accepting the friend it showed
            // before.
            acceptAction.setOnClickListener(null);
            acceptAction.setVisibility(View.GONE);
            requestType.setText(R.string.xman_band_068);
        }
        mLoader.displayImage(friend.getPhoto(), friendIcon, mOptions);
        return convertView;
    }

    private void doAcceptFriend(int friendId) {
        // The dialog is shown before the request, and each callback path below dismisses it first,
        // so it does not outlive the request.
        mListener.onShowDialog();
        OkHttpUtils.acceptFriend(friendId, true, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mListener.onDismissDialog();
                LogUtil.log("接受好友失败");
                String detail = request.body().toString();
                try {
                    JSONObject json = new JSONObject(detail);
                    mListener.onShowToast(json.optString("message"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                mListener.onDismissDialog();
                int code = response.code();
                // The body is read once here because it can only be consumed once.
                String res = response.body().string();
                // Any status other than 200 is treated as a refusal, and the server's "message"
                // field is shown as the toast; if the body isn't JSON, only a stack trace is
                // printed and no toast appears.
                if (code != 200) {
                    try {
                        JSONObject json = new JSONObject(res);
                        mListener.onShowToast(json.optString("message"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }else {
                    // On 200 the success toast comes first, then the refresh event with false as
                    // its argument.
                    mListener.onShowToast(mContext.getString(R.string.personal_center_001));
                    //好友列表需要刷新
                    EventBus.getDefault().post(new RefreshFriendsEvent(false));
                }
            }
        });
    }
}
