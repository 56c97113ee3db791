/*
 * Shows the user's friends in a list with a header of entry points (add friend, friend care,
 * ranking) and a footer shown when there are no friends. When a network is connected, initData
 * fetches the list from the server. The response is parsed and handed to FriendCircleAdapter on
 * the UI thread, and a RefreshFriendsEvent not marked formMe triggers the same fetch again. Each
 * resume compares two friend-id lists from AppConfig to show or hide an update badge in the
 * header. Tapping a friend opens that friend's health screen, and back goes to the main screen.
 */
package com.galdaro.xband.ui.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.galdaro.xband.ui.adapter.FriendCircleAdapter;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.NetworkUtil;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendCircleActivity extends HomeBaseActivity {
    private final static String TAG = "Jxr35";

    private ListView mFriendListView;
    private FriendCircleAdapter mAdapter;
    private View mHeader;
    private View mFooter;
    private ImageView mUpdateFriends;
    private TextView mFriendCare;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_friend_circle);
        mFriendListView = (ListView) findViewById(R.id.friend_list);
        mHeader = LayoutInflater.from(this).inflate(R.layout.header_friend_circle, null);
        mUpdateFriends = (ImageView) mHeader.findViewById(R.id.update_toast);
        // The header and footer are added as non-selectable rows, and the header shifts list
        // positions by one.
        mFriendListView.addHeaderView(mHeader, null, false);
        mFooter = LayoutInflater.from(this).inflate(R.layout.footer_friend_circle, null);
        mFriendListView.addFooterView(mFooter, null, false);
        mFriendCare = (TextView) mHeader.findViewById(R.id.friend_care);
        if (AppConfig.isChinese(this) && !AppConfig.isChineseTw(this)) {
            mFriendCare.setVisibility(View.GONE);
        } else {
            mFriendCare.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // The adapter starts empty; rows appear only after a successful fetch.
        mAdapter = new FriendCircleAdapter(this, mImageOptions);
        mFriendListView.setAdapter(mAdapter);
        boolean isReachable = NetworkUtil.isNetworkConnected(this);
        if (isReachable) {
            syncFriendsData();
        } else {
            // Without a network the list stays empty and only a toast is shown; nothing here
            // retries later.
            showToast(R.string.personal_center_081);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and shows the update badge when the new-accept list holds friend ids
        // that are not in the stored accepted list.
        List<String> newList = AppConfig.getNewAcceptFriendList();
        List<String> oldList = AppConfig.getAcceptFriendList();
        Log.i(TAG, "onResume.. new List before remove size: " + newList.size() + ", old size: " + oldList.size());
        // removeAll drops the ids the stored list holds too. The getters decode a fresh list on
        // each call, so the list AppConfig keeps is not changed.
        newList.removeAll(oldList);
        Log.i(TAG, "onResume.. new List after size: " + newList.size());
        if (newList.size() > 0) {
            mUpdateFriends.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the header layout.
            mUpdateFriends.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches the friend list. Failures and non-200 replies are only logged, which leaves the
     * current rows as they are.
     */
    private void syncFriendsData() {
        OkHttpUtils.getMyFriends(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("获取亲友信息失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int status_code = response.code();
                // The body is read into a string before the status check, so it is consumed on
                // both paths.
                String resp_json = response.body().string();
                if (status_code != 200) {
                    LogUtil.log("获取亲友信息失败" + " code = " + status_code);
                } else {
                    bindFriendsList(resp_json);
                }
            }
        });
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });
        mHeader.findViewById(R.id.add_layout).setOnClickListener(this);
        mHeader.findViewById(R.id.friend_care).setOnClickListener(this);
        mHeader.findViewById(R.id.friend_rank).setOnClickListener(this);
        mFriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the ListView's own adapter rather than mAdapter, so the position, which
                // counts the header row, maps to the right item. Header and footer rows were added
                // with null data and are skipped by the instanceof check.
                Object object = parent.getAdapter().getItem(position);
                if (object != null && object instanceof Friend) {
                    Friend friend = (Friend) object;
                    FriendHealthInfoActivity.showFriendHealth(FriendCircleActivity.this, friend);
                }
            }
        });
    }

    /**
     * Runs on the main thread. Events with formMe set are ignored; all others reload the list from
     * the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshFriendsEvent event) {
        if (!event.formMe) {
            syncFriendsData();
        }
    }

    /**
     * Header entries open their screens through UIHelper; other ids are ignored.
     */
    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == R.id.add_layout) {
            UIHelper.showFriendAdd(this);
        } else if (id == R.id.friend_care) {
            UIHelper.showFriendSettings(this);
        } else if (id == R.id.friend_rank) {
            UIHelper.showFriendRank(this);
        }
    }

    /**
     * Parsing, the footer toggle and the adapter update all run inside the UI-thread runnable. A
     * null or empty result shows the empty-state footer, and setData receives the list as parsed,
     * null included.
     */
    private void bindFriendsList(final String resp_json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Friend> list = ParamJson.paramFriends(resp_json);
                if (list != null && list.size() != 0) {
                    mFooter.setVisibility(View.GONE);
                } else {
                    mFooter.setVisibility(View.VISIBLE);
                }
                mAdapter.setData(list);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the main screen on its personal tab (3), where the friends entry
        // is, and then closes this one.
        MainActivity.showMainActivity(this, 3);
        finish();
    }
}
