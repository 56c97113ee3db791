/*
 * Lists the user's friends sorted by spell name, ignoring case, and shows each one's remark name,
 * real name and avatar. setData sorts the given list in place and keeps it, and getView picks
 * which names to show in each row.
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
import com.galdaro.xband.R;
import com.galdaro.xband.cache.Friend;
import com.galdaro.xband.ui.view.CircleImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendCircleAdapter extends BaseAdapter {
    private final Context mContext;
    private List<Friend> mFriends = new ArrayList<>();
    private final DisplayImageOptions mOptions;
    private final ImageLoader mLoader;

    public FriendCircleAdapter(Context context, DisplayImageOptions options) {
        mContext = context;
        mOptions = options;
        mLoader = ImageLoader.getInstance();
    }

    /**
     * Sorting happens on the caller's list itself, not a copy; a null list clears the list already
     * held instead.
     */
    public void setData(List<Friend> friends) {
        if (friends != null) {
            mFriends = friends;
            Collections.sort(mFriends, new Comparator<Friend>() {
                @Override
                public int compare(Friend friend, Friend t1) {
                    // Case-insensitive, so "bob" and "Bob" compare equal and "alice" comes before
                    // "Bob".
                    return friend.getSpellName().compareToIgnoreCase(t1.getSpellName());
                }
            });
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_circle, null);
        }
        AutoUtils.auto(convertView);
        TextView friendRemark = (TextView) convertView.findViewById(R.id.friend_remark);
        TextView friendName = (TextView) convertView.findViewById(R.id.friend_name);
        CircleImageView friendIcon = (CircleImageView) convertView.findViewById(R.id.friend_icon);
        Friend friend = mFriends.get(position);
        // With a remark name set, it takes the main slot and the real name follows in parentheses,
        // so remark "Mom" and name "Ann" show as "Mom" and "(Ann)"; an empty name hides the second
        // view.
        if (!TextUtils.isEmpty(friend.getMarkName())) {
            friendRemark.setText(friend.getMarkName());
            if(!TextUtils.isEmpty(friend.getName())) {
                friendName.setText("("+friend.getName() +")");
                friendName.setVisibility(View.VISIBLE);
            }else {
                friendName.setVisibility(View.GONE);
            }
        } else {
            // Without a remark the second view is hidden, and the real name, or a fixed fallback
            // when it is empty, takes the main slot.
            friendName.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(friend.getName())) {
                friendRemark.setText(friend.getName());
            }else {
                friendRemark.setText("Qwatch");
            }
        }
        mLoader.displayImage(friend.getPhoto(), friendIcon, mOptions);
        return convertView;
    }
}
