/*
 * Backs a RecyclerView of sport records: row 0 is a fixed header, and each later row shows one
 * SportPlusCache, or a single empty-state row when the list is empty. setData stamps a group title
 * on every tenth record and gives each record an expand state, and onBindViewHolder reads those
 * fields to show or hide a row's title, main block and mSubRate section. Clicks flow from
 * ItemHolder and HeadHolder into the shared mListener, which either rewrites mExpandType across
 * mSportList and calls notifyDataSetChanged, or opens another screen. Row icons come from the
 * static sportMap, which sportTypeImage must fill before item rows bind.
 */
package com.galdaro.xband.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdaro.xband.R;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.db.bean.SportPlusCache;
import com.galdaro.xband.ui.activity.SportPlusDetailActivity;
import com.galdaro.xband.ui.view.SportPlusChartView;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.MetricChangeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SportPlusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "Jxr35";
    /**
     * Shared by all adapter instances; maps a record's mSportType to a mipmap id and stays empty
     * until sportTypeImage runs.
     */
    private static Map<Integer, Integer> sportMap = new HashMap<>();
    private Context mContext;
    /**
     * Holds the same SportPlusCache objects that setData received; a list index is the adapter
     * position minus one because of the header row.
     */
    private List<SportPlusCache> mSportList = new ArrayList<>();
    /**
     * Maps a resource id to its Drawable, so each compound icon is loaded and sized once per
     * adapter and the same instance is reused across rows.
     */
    private SparseArray<Drawable> mDrawableCache = new SparseArray<>();

    public static final int TYPE_GPS_RUN = 1;
    public static final int TYPE_GPS_RIDE = 2;
    public static final int TYPE_GPS_WALK = 3;
    public static final int TYPE_RUN = 4;
    public static final int TYPE_JUMP = 5;
    public static final int TYPE_SWIM = 6;
    public static final int TYPE_RUN_2 = 7;
    public static final int TYPE_WALK = 8;
    public static final int TYPE_RIDE = 9;
    public static final int TYPE_TRAIN = 10;
    public static final int TYPE_SWING = 11;
    public static final int TYPE_APP_RUN = 12;
    public static final int TYPE_APP_RIDE = 13;
    public static final int TYPE_APP_WALK = 14;
    public static final int TYPE_TREADMILL = 15;
    public static final int TYPE_PASHAN = 20;
    public static final int TYPE_YUMAOQIU = 21; //羽毛球
    public static final int TYPE_YUJIA = 22;  // 瑜伽
    public static final int TYPE_JianShenCao = 23;  //健身操
    public static final int TYPE_DongGanDanChe = 24;  //动感单车
    public static final int TYPE_PiHuaTing = 25;  //皮划艇
    public static final int TYPE_TuoYuanJi = 26;  //椭圆机
    public static final int TYPE_HuaChuanJi = 27;  //划船机
    public static final int TYPE_PingPongQiu = 28;  //乒乓球
    public static final int TYPE_WangQiu = 29;  //网球
    public static final int TYPE_GaoErFu = 30;  //高尔夫
    public static final int TYPE_LanQiu = 31;  //篮球
    public static final int TYPE_ZuQiu = 32;  //足球
    public static final int TYPE_PaiQiu = 33;  //排球
    public static final int TYPE_PanYan = 34;  //攀岩
    public static final int TYPE_WuDao = 35;  //舞蹈
    public static final int TYPE_LunHua = 36;  //轮滑



    public static final int[] SPORT_LOGOS = {R.mipmap.ic_sport_logo_walk,
            R.mipmap.ic_sport_logo_run,
            R.mipmap.ic_sport_logo_bike,
            R.mipmap.ic_sport_logo_walk,
            R.mipmap.ic_sport_logo_walk,

            R.mipmap.ic_sport_logo_jump,
            R.mipmap.ic_sport_logo_swim,
            R.mipmap.ic_sport_logo_run,
            R.mipmap.ic_sport_logo_walk_1,
            R.mipmap.ic_sport_logo_bike,

            R.mipmap.ic_sport_logo_raise,
            R.mipmap.ic_sport_logo_swing,
            R.mipmap.ic_sport_logo_run,
            R.mipmap.ic_sport_logo_bike,
            R.mipmap.ic_sport_logo_walk,

            R.mipmap.ic_sport_logo_inrun,
    };
    /**
     * One listener handed to every holder; it works on list indices that are already shifted past
     * the header, and it changes mExpandType on the shared records before redrawing the whole
     * list.
     */
    private OnSportItemClickListener mListener = new OnSportItemClickListener() {

        @Override
        public void onSportLogoClick() {
            UIHelper.showRunSettingActivity(mContext);
        }

        @Override
        public void onTitleClick(int position) {
            if (position < 0 || position >= mSportList.size()) {
                return;
            }
            // The clicked row's old state decides the action for the whole list: if it was
            // collapsed, its group opens and every other row closes; otherwise every row closes.
            int oldExpand = mSportList.get(position).mExpandType;
            for (int i = 0; i < mSportList.size(); i++) {
                if (oldExpand == SportPlusCache.EXPAND_NONE) {//expand 当前组内容
                    mSportList.get(i).mExpandType = SportPlusCache.EXPAND_NONE;
                    // Expands the ten entries starting at the clicked index, clamped by the loop
                    // to the list size; since setData puts titles only on indices divisible by
                    // ten, clicking position 20 opens 20 to 29.
                    if (i >= position && i - position < 10) {
                        mSportList.get(i).mExpandType = SportPlusCache.EXPAND_MAIN;
                    }
                } else {
                    //collapse所有内容
                    mSportList.get(i).mExpandType = SportPlusCache.EXPAND_NONE;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onOtherClick(int position) {
            if (position < 0 || position >= mSportList.size()) {
                return;
            }
            SportPlusCache cache = mSportList.get(position);
            // Records with GPS open the detail screen and never change their expansion state.
            if (cache.mHasGPS) {
                SportPlusDetailActivity.show(mContext, cache);
            } else {
                if (cache.mExpandType == SportPlusCache.EXPAND_MAIN) {
                    // Integer division rounds down to the group start, e.g. index 23 gives 20.
                    // Entries 20 to 29 are reset to MAIN first, so a row in that group that was
                    // fully expanded folds back, and only the clicked row then becomes ALL.
                    int daySet = position / 10 * 10;
                    for (int i = daySet; i < daySet + 10 && i < mSportList.size(); i++) {
                        mSportList.get(i).mExpandType = SportPlusCache.EXPAND_MAIN;
                    }
                    cache.mExpandType = SportPlusCache.EXPAND_ALL;
                } else {
                    // A fully expanded or collapsed row drops to MAIN, which hides its mSubRate
                    // section.
                    cache.mExpandType = SportPlusCache.EXPAND_MAIN;
                }
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Fills sportMap with an icon for each TYPE_ constant, and calling it again only rewrites the
     * same entries. It must run before any item row binds, because binding looks up every record's
     * mSportType here.
     */
    public static void sportTypeImage() {
        //仍然根据type 取 相应的图片icon
        sportMap.put(TYPE_GPS_RUN, R.mipmap.ic_sport_logo_run);
        sportMap.put(TYPE_GPS_RIDE, R.mipmap.ic_sport_logo_bike);
        sportMap.put(TYPE_GPS_WALK, R.mipmap.ic_sport_logo_walk);
        sportMap.put(TYPE_RUN, R.mipmap.ic_sport_logo_walk);
        sportMap.put(TYPE_JUMP, R.mipmap.ic_sport_logo_jump);

        sportMap.put(TYPE_SWIM, R.mipmap.ic_sport_logo_swim);
        sportMap.put(TYPE_RUN_2, R.mipmap.ic_sport_logo_run);
        sportMap.put(TYPE_WALK, R.mipmap.ic_sport_logo_walk_1);
        sportMap.put(TYPE_RIDE, R.mipmap.ic_sport_logo_bike);
        sportMap.put(TYPE_TRAIN, R.mipmap.ic_sport_logo_raise);

        sportMap.put(TYPE_SWING, R.mipmap.ic_sport_logo_swing);
        sportMap.put(TYPE_APP_RUN, R.mipmap.ic_sport_logo_run);
        sportMap.put(TYPE_APP_RIDE, R.mipmap.ic_sport_logo_bike);
        sportMap.put(TYPE_APP_WALK, R.mipmap.ic_sport_logo_walk);
        sportMap.put(TYPE_TREADMILL, R.mipmap.ic_sport_logo_inrun);

        sportMap.put(TYPE_PASHAN, R.mipmap.ic_sport_logo_walk_1);
        sportMap.put(TYPE_YUMAOQIU, R.mipmap.sport_yumaoqiu);
        sportMap.put(TYPE_YUJIA, R.mipmap.sport_yujia);
        sportMap.put(TYPE_JianShenCao, R.mipmap.sport_jianshencao);
        sportMap.put(TYPE_DongGanDanChe, R.mipmap.sport_donggandanche);

        sportMap.put(TYPE_PiHuaTing, R.mipmap.sport_pihuating);
        sportMap.put(TYPE_TuoYuanJi, R.mipmap.sport_tuoyuanji);
        sportMap.put(TYPE_HuaChuanJi, R.mipmap.sport_huachuanji);
        sportMap.put(TYPE_PingPongQiu, R.mipmap.sport_pingpangq);
        sportMap.put(TYPE_WangQiu, R.mipmap.sport_wangqiu);

        sportMap.put(TYPE_GaoErFu, R.mipmap.sport_gaoerfu);
        sportMap.put(TYPE_LanQiu, R.mipmap.sport_lanqiu);
        sportMap.put(TYPE_ZuQiu, R.mipmap.sport_zuqiu);
        sportMap.put(TYPE_PaiQiu, R.mipmap.sport_paiqiu);
        sportMap.put(TYPE_PanYan, R.mipmap.sport_panyan);

        sportMap.put(TYPE_WuDao, R.mipmap.sport_wudao);
        sportMap.put(TYPE_LunHua, R.mipmap.sport_lunhua);

    }

    public SportPlusAdapter(Context context) {
        mContext = context;
    }

    @Deprecated
    private void initSportList() {
        for (int i = 0; i < 55; i++) {
            SportPlusCache cache = new SportPlusCache();
            if (i % 10 == 0) {
                cache.mTitleShow = true;
            }
            mSportList.add(cache);
        }
    }

    /**
     * Changes the given records in place, then copies their references into mSportList; null
     * empties the list. The first ten records start as MAIN and the rest as NONE.
     */
    public void setData(List<SportPlusCache> sportList) {//展开的那一天，后面是几月几日 - 几月几日
        if (sportList == null) {
            this.mSportList.clear();
        } else {
            String currentDay = "";
            SportPlusCache firstCache = null;
            for (int i = 0; i < sportList.size(); i++) {
                SportPlusCache cache = sportList.get(i);
                if (i < 10) {
                    cache.mExpandType = SportPlusCache.EXPAND_MAIN;
                } else {
                    cache.mExpandType = SportPlusCache.EXPAND_NONE;
                }

                // every 10 entries form one group with a date-range title on its first entry
                if (i % 10 == 0) {
                    // currentDay holds the group's first date. The group's closing entry, an index
                    // ending in 9 or the last index, writes firstCache.mTitle as its own date,
                    // then " - ", then currentDay. E.g. with 23 records, entry 9 titles entry 0,
                    // entry 19 titles entry 10, and entry 22 titles entry 20.
                    currentDay = DateUtils.getSportPlusTitleDate(cache.mStartTime);
                    cache.mTitleShow = true;
                    firstCache = cache;
                    // A group holding only the final record, e.g. index 20 of 21, never reaches
                    // the else branch, so its title is just its own date.
                    if (i == sportList.size() - 1) {
                        cache.mTitle = currentDay;
                    }
                } else if (i % 10 == 9
                        || i == sportList.size() - 1) {
                    String date = DateUtils.getSportPlusTitleDate(cache.mStartTime);
                    if (firstCache != null) {
                        firstCache.mTitle = date + " - " + currentDay;
                    }
                }
            }

            mSportList.clear();
            mSportList.addAll(sportList);
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1 is the empty-state type and 0 is the header; any other type is an item row.
        if (viewType == -1) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.fragment_hey_sport_plus_empty, parent, false);
            return new EmptyHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.fragment_hey_sport_plus_head, parent, false);
            return new HeadHolder(view, mListener);

        } else {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.fragment_hey_sport_plus_item, parent, false);
            return new ItemHolder(view, mListener);

        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        // Item rows return their own position as their view type, so each position has a type of
        // its own and gets its own ItemHolder from onCreateViewHolder. With no data, position 1
        // returns -1, the empty row.
        return mSportList.size() == 0 ? -1 : position;
    }

    private Drawable getDrawableByResId(int resId) {

        Drawable drawable = mDrawableCache.get(resId);
        if (drawable == null) {
            drawable = mContext.getResources().getDrawable(resId);
            // setCompoundDrawables draws using the drawable's bounds, so the bounds are set once
            // here to the drawable's minimum size; without them the icon would draw at zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mDrawableCache.put(resId, drawable);
        }
        return drawable;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The header row has no data to bind.
        if (position == 0) {
            return;
        }
        // Any exception during binding is printed and swallowed, so the row keeps only what was
        // set before the failure.
        try {
            if (getItemViewType(position) == -1) {
                return;
            }
            if (holder instanceof ItemHolder) {
                ItemHolder itemHolder = (ItemHolder) holder;
                // Position minus one skips the header row.
                final SportPlusCache entity = mSportList.get(position - 1);

                if (entity.mTitleShow) {
                    itemHolder.mTitle.setText(entity.mTitle);
                    // The arrow turns 180 degrees while the group's first record is collapsed.
                    itemHolder.mArrow.setRotation(entity.mExpandType == SportPlusCache.EXPAND_NONE?180:0);
                    itemHolder.mTitleZone.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.mTitleZone.setVisibility(View.GONE);
                }

                // NONE hides the whole row body, MAIN shows the main block and the divider, and
                // ALL also shows mSubRate.
                if (entity.mExpandType == SportPlusCache.EXPAND_NONE) {
                    itemHolder.mMainItem.setVisibility(View.GONE);
                    itemHolder.mDivider.setVisibility(View.GONE);
                    itemHolder.mSubRate.setVisibility(View.GONE);
                } else if (entity.mExpandType == SportPlusCache.EXPAND_MAIN) {
                    itemHolder.mMainItem.setVisibility(View.VISIBLE);
                    itemHolder.mDivider.setVisibility(View.VISIBLE);
                    itemHolder.mSubRate.setVisibility(View.GONE);
                } else if (entity.mExpandType == SportPlusCache.EXPAND_ALL) {
                    itemHolder.mMainItem.setVisibility(View.VISIBLE);
                    itemHolder.mDivider.setVisibility(View.VISIBLE);
                    itemHolder.mSubRate.setVisibility(View.VISIBLE);
                }

                // The record's mSportType must be a key that sportTypeImage put into sportMap.
                itemHolder.mLogo.setBackgroundResource(sportMap.get(entity.mSportType));
                itemHolder.mGps.setVisibility(entity.mHasGPS ? View.VISIBLE : View.GONE);
                itemHolder.mStartTime.setText(DateUtils.getSportTime(entity.mStartTime));
                // Records whose mDeviceType equals "phone" get the phone icon; any other value,
                // including null, gets the watch icon.
                itemHolder.mStartTime.setCompoundDrawables(
                        getDrawableByResId(("phone".equals(entity.mDeviceType)
                                ? R.mipmap.ic_sport_detail_phone : R.mipmap.ic_sport_detail_watch)),
                        null, null, null);
                // mDuration is split as seconds into hours, minutes and seconds, e.g. 3725 gives
                // 01:02:05; hours are not capped at 24.
                itemHolder.mDuration.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                        entity.mDuration / 60L / 60L, entity.mDuration / 60L % 60L, entity.mDuration % 60L));
                // mCalories is divided by 1000 and rounded half up to two decimals, e.g. 123456
                // becomes 123.46.
                BigDecimal caloriesBegin = new BigDecimal(entity.mCalories / 1000d);
                double calories = caloriesBegin.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                // mDistance divided by 1000 goes through MetricChangeUtil.getDistanceValue and is
                // then rounded to two decimals in the same way.
                BigDecimal distanceBegin = new BigDecimal(MetricChangeUtil.getDistanceValue(entity.mDistance / 1000.0));
                double distance = distanceBegin.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                // When the rounded distance is zero or less, the distance field shows calories
                // instead, with a different icon.
                if (Double.compare(distance, 0) > 0) {
                    itemHolder.mDistance.setText(distance + " "
                            + MetricChangeUtil.getCurrentUnit(mContext, 2));
                    itemHolder.mDistance.
                            setCompoundDrawables(getDrawableByResId(R.mipmap.ic_sport_detail_01)
                                    , null, null, null);
                } else {
                    itemHolder.mDistance.setText(calories + " Kcal");
                    itemHolder.mDistance.setCompoundDrawables(getDrawableByResId(R.mipmap.ic_sport_detail_04),
                            null, null, null);
                }

                // The chart reads the record's rate values and labels its x axis with the start
                // and end times. The end time adds mDuration times 1000 to mStartTime, so
                // mStartTime is treated as milliseconds and mDuration as seconds.
                itemHolder.mRateChart.refreshView(new SportPlusChartView.SportPlusChartEntity() {
                    @Override
                    public List<Float> getValues() {
                        return entity.mRateArrays;
                    }

                    @Override
                    public List<String> getXAxes() {
                        return Arrays.asList(DateUtils.getSportItemTime(entity.mStartTime),
                                "", "", "", DateUtils.getSportItemTime(entity.mStartTime + entity.mDuration * 1000L));
                    }

                    @Override
                    public List<String> getYAxes() {
                        return Arrays.asList("0", "50", "100", "150", "200");
                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports two rows, the header and the empty-state row; otherwise
        // there is one row per record plus the header.
        int count = mSportList.size();
        if (count == 0) {
            return 2;
        }
        return count + 1;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        OnSportItemClickListener mListener;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.title_arrow)
        ImageView mArrow;
        @BindView(R.id.sport_logo)
        ImageView mLogo;
        @BindView(R.id.sport_gps)
        ImageView mGps;
        @BindView(R.id.sport_time)
        TextView mStartTime;
        @BindView(R.id.sport_duration)
        TextView mDuration;
        @BindView(R.id.sport_distance)
        TextView mDistance;
        @BindView(R.id.sport_calories)
        TextView mCalories;
        @BindView(R.id.rate_chart)
        SportPlusChartView mRateChart;
        @BindView(R.id.title_zone)
        ViewGroup mTitleZone;
        @BindView(R.id.main_item)
        ViewGroup mMainItem;
        @BindView(R.id.sub_rate)
        ViewGroup mSubRate;
        @BindView(R.id.divider)
        View mDivider;

        ItemHolder(View view, OnSportItemClickListener listener) {
            super(view);
            mListener = listener;
            ButterKnife.bind(this, view);
        }

        /**
         * Both the title zone and the rest of the row arrive here; the title zone's id selects
         * title handling, and any other view counts as the row body.
         */
        @OnClick({R.id.title_zone, R.id.layout})
        public void onViewClicked(View view) {
            if (mListener != null) {
                if (view.getId() == R.id.title_zone) {
                    if (mListener != null) {
                        // Subtract the header row to get the list index. getAdapterPosition() is
                        // -1 while a layout is pending, giving -2; both onOtherClick and
                        // onTitleClick reject it.
                        mListener.onTitleClick(getAdapterPosition() - 1);
                    }
                } else { //layout
                    if (mListener != null) {
                        mListener.onOtherClick(getAdapterPosition() - 1);
                    }
                }
            }
        }
    }

    /**
     * Header holder; its only behavior is a click on the sport logo, which the adapter's listener
     * handles with UIHelper.showRunSettingActivity.
     */
    static class HeadHolder extends RecyclerView.ViewHolder {
        OnSportItemClickListener mListener;

        HeadHolder(View view, OnSportItemClickListener listener) {
            super(view);
            mListener = listener;
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.sport_logo)
        public void onViewClicked() {
            // The adapter always passes its field-initialized mListener, so it is not null here.
            mListener.onSportLogoClick();
        }
    }

    /**
     * Positions passed to these methods are indices into mSportList, not adapter positions.
     */
    public interface OnSportItemClickListener {
        void onSportLogoClick();
        void onTitleClick(int position);
        void onOtherClick(int position);
    }

    /**
     * Holds the empty-state layout; nothing is bound into it.
     */
    static class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(View view) {
            super(view);
        }
    }
}
