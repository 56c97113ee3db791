/*
 * Fetches the user's friend list from the server and shows it as a ranked list. initData starts
 * the first fetch only when the network is connected; otherwise it shows a toast. Later fetches
 * run whenever a RefreshFriendsEvent arrives that was not raised from this page, such as one
 * posted after a friend is deleted. Tapping a row stores that row's position as the friend's rank
 * and opens the friend's sport details.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.Friend;
import com.galdaro.xband.event.RefreshFriendsEvent;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.http.ParamJson;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.adapter.FriendRankAdapter;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.NetworkUtil;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendRankActivity extends HomeBaseActivity {

    private FriendRankAdapter mAdapter;

    private ListView mRankList;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_friend_rank);
        mRankList = (ListView) findViewById(R.id.rank_list);

        mAdapter = new FriendRankAdapter(this, mImageOptions);
        mRankList.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        if (NetworkUtil.isNetworkConnected(this)) {
            syncFriendsData();
        } else {
            showToast(R.string.personal_center_081);
        }
    }

    private void syncFriendsData() {
        OkHttpUtils.getMyFriends(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("获取亲友信息失败");
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                int code = response.code();
                // The body is read once, before the status check, and only a 200 response goes on
                // to be parsed.
                final String result = response.body().string();
                if (code == 200) {
                    bindFriendsList(result);
                } else {
                    // Non-200 responses and network failures are only logged, so the list keeps
                    // whatever it already shows.
                    LogUtil.log("获取亲友信息失败 code = " + code);
                }
            }
        });
    }

    private void bindFriendsList(final String result) {
        // Posts the parsing and adapter update to the UI thread, because the HTTP callback may not
        // run on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setData(ParamJson.paramFriends(result));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshFriendsEvent event) {
        // Events with formMe set are skipped; FriendInfoActivity posts false, so deletes and
        // remark edits cause a reload here.
        if (!event.formMe) {
            syncFriendsData();
        }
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

        mRankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, and only Friend items open the detail page.
                Object objectEntity = parent.getAdapter().getItem(position);
                if (objectEntity != null && objectEntity instanceof Friend) {
                    Friend entity = (Friend) objectEntity;
                    // The list position (0 for the first row) is stored as the rank before the
                    // entity is passed on.
                    entity.setRankIndex(position);
                    FriendSportInfoActivity.showFriendSport(FriendRankActivity.this, entity);
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }
}
