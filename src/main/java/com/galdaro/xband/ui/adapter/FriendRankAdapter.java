/*
 * Builds a ranking of today's step counts that includes the signed-in user. setData makes a Friend
 * for the user from AppConfig values, appends it to the given list and sorts that list by steps,
 * highest first. getView then marks places by position: a drawable beside the first row's name,
 * medals for the first three rows, and a marker on the user's own row.
 */
package com.galdaro.xband.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.Friend;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.ui.view.CircleImageView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendRankAdapter extends BaseAdapter {

    private final Context mContext;
    private List<Friend> mFriends = new ArrayList<>();
    private final DisplayImageOptions mOptions;
    private final ImageLoader mLoader;

    public FriendRankAdapter(Context context, DisplayImageOptions options) {
        mContext = context;
        mOptions = options;
        mLoader = ImageLoader.getInstance();
    }

    /**
     * Each call appends a new entry for the user to the given list, so the caller should pass a
     * list that doesn't already hold one.
     */
    public void setData(List<Friend> friends) {
        Friend me = new Friend();
        me.setId(AppConfig.getUserId());
        me.setTodayStep(AppConfig.getTodayStep());
        me.setName(TextUtils.isEmpty(AppConfig.getNickName()) ? "Qwatch" : AppConfig.getNickName());
        me.setPhoto(AppConfig.getAvatar());
        me.setSex(AppConfig.getGender());
        // If friends is null, the user's entry is dropped and the held list is cleared, so the
        // ranking shows nothing, not even the user.
        if (friends != null) {
            friends.add(me);
            mFriends = friends;
            Collections.sort(mFriends, new Comparator<Friend>() {
                @Override
                public int compare(Friend friend, Friend t1) {
                    if (friend.getTodayStep() == t1.getTodayStep()) {
                        return 0;
                    }
                    return friend.getTodayStep() > t1.getTodayStep() ? -1 : 1;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_rank, null);
        }
        AutoUtils.auto(convertView);
        ImageView hereSign = (ImageView) convertView.findViewById(R.id.myself_logo);
        TextView friendName = (TextView) convertView.findViewById(R.id.friend_name);
        CircleImageView friendIcon = (CircleImageView) convertView.findViewById(R.id.friend_icon);
        TextView stepCount = (TextView) convertView.findViewById(R.id.step_count);
        ImageView medalIcon = (ImageView) convertView.findViewById(R.id.medal_icon);
        Friend friend = mFriends.get(position);
        // The shown name falls back from remark name to real name, then to a fixed fallback.
        if (!TextUtils.isEmpty(friend.getMarkName())) {
            friendName.setText(friend.getMarkName());
        } else {
            if(!TextUtils.isEmpty(friend.getName())) {
                friendName.setText(friend.getName());
            }else {
                friendName.setText("Qwatch");
            }
        }
        if(position == 0) {
            // Only the top row gets the drawable to the right of its name; its bounds are set
            // because setCompoundDrawables draws nothing without them.
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_friend_rank_no1);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            friendName.setCompoundDrawables(null,null,drawable,null);
        } else {
            // A recycled first-place row must lose the drawable again.
            friendName.setCompoundDrawables(null, null, null, null);
        }
        // The step count is turned into a string and placed into the format resource's
        // placeholder.
        stepCount.setText(String.format(mContext.getString(R.string.xman_band_072), "" + friend.getTodayStep()));
        medalIcon.setVisibility(View.VISIBLE);
        // Medals follow list position, so positions 0, 1 and 2 get the first three images and
        // every later row hides the medal view.
        if (position == 0) {
            medalIcon.setImageResource(R.drawable.friend_ic_one);
        }else if(position == 1) {
            medalIcon.setImageResource(R.drawable.friend_ic_two);
        }else if(position == 2) {
            medalIcon.setImageResource(R.drawable.friend_ic_three);
        }else {
            medalIcon.setVisibility(View.GONE);
        }
        // For a non-Chinese setting the marker image is switched to its English variant; otherwise
        // the layout's image stays.
        if(!AppConfig.isChinese(mContext)) {
            hereSign.setImageResource(R.drawable.friend_ic_here_en);
        }
        // The marker shows only on rows whose id equals the signed-in user's id, which includes
        // the entry setData added.
        if (friend.getId() == AppConfig.getUserId()) {
            hereSign.setVisibility(View.VISIBLE);
        } else {
            hereSign.setVisibility(View.GONE);
        }


        mLoader.displayImage(friend.getPhoto(), friendIcon, mOptions);
        return convertView;
    }
}
