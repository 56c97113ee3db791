/*
 * Shows stored ECG records in a RecyclerView, each with its start time, a result icon and text,
 * and an extra icon when the device supports AI analysis and the record has an AI link. setData
 * copies the given records. onCreateViewHolder gives each ItemHolder the adapter's shared click
 * listener, so a tap goes from ItemHolder.onViewClicked to that listener, which opens
 * EcgRecordActivity for the record.
 */
package com.galdaro.xband.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.ui.activity.ecg.EcgRecordActivity;
import com.galdaro.xband.utils.CommonUtils;
import com.galdaro.xband.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class HealthEcgAdapter extends RecyclerView.Adapter<HealthEcgAdapter.ItemHolder> {
    private Context mContext;
    /**
     * The adapter owns this list: setData copies into it, so later changes to the caller's list
     * don't reach it.
     */
    private List<EcgCache> mEcgList = new ArrayList<>();
    /**
     * Indexed directly by a record's mType, so mType must be 0 to 3.
     */
    private int[] mIconRes = new int[]{
            R.mipmap.band_health_ecg_logo_0,
            R.mipmap.band_health_ecg_logo_1,
            R.mipmap.band_health_ecg_logo_2,
            R.mipmap.band_health_ecg_logo_3
    };
    /**
     * Read once at construction, so a later change in device features is not seen by this adapter.
     */
    private boolean mSupportAI;

    public void setData(List<EcgCache> list) {
        if (list == null) {
            mEcgList.clear();
        } else {
            mEcgList.clear();
            mEcgList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public HealthEcgAdapter(Context context) {
        mContext = context;
        mSupportAI = DeviceFeatures.isSupportEcgAI();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_health_ecg_item, parent, false);
        ItemHolder holder = new ItemHolder(view, mListener);
        return holder;
    }


    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        try {
            EcgCache ecg = mEcgList.get(position);
            holder.mTime.setText(DateUtils.getTimeString(ecg.mStartTime));
            // An mType outside 0 to 3 throws here and lands in the catch below, which leaves the
            // row's time updated but its icon, AI marker and text as they were.
            holder.mResult.setCompoundDrawables(getDrawableById(mIconRes[ecg.mType]), null, null, null);
            // The AI marker needs both device support and a link longer than four characters.
            if (mSupportAI && ecg.mAIUrl != null && ecg.mAIUrl.length() > 4) {
                holder.mIcon.setVisibility(View.VISIBLE);
            }else {
                holder.mIcon.setVisibility(View.GONE);
            }
            if (ecg.mType == EcgCache.INVALID) {
                holder.mResult.setText(R.string.real_ecg_012);
            } else if (ecg.mType == EcgCache.HEALTH) {
                holder.mResult.setText(R.string.real_ecg_009);
            } else if (ecg.mType == EcgCache.SUBHEALTH) {
                holder.mResult.setText(R.string.real_ecg_010);
            } else if (ecg.mType == EcgCache.UNHEALTH) {
                holder.mResult.setText(R.string.real_ecg_011);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // setCompoundDrawables needs the drawable's bounds to be set
    private Drawable getDrawableById(int id) {
        Drawable drawable = mContext.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    @Override
    public int getItemCount() {
        return mEcgList == null ? 0 : mEcgList.size();
    }


    static class ItemHolder extends RecyclerView.ViewHolder {

        TextView mResult;
        TextView mTime;
        View mIcon;

        /**
         * getAdapterPosition can return a no-position value while the row is being removed or laid
         * out; the listener rejects it.
         */
        public void onViewClicked() {
            if (mListener != null) {
                Log.i(TAG, "HealthFakeEcgAdapter.. onViewClicked.. onOtherClick.. position: " + getAdapterPosition());
                mListener.onEcgClick(getAdapterPosition());
            }
        }

        OnEcgItemClickListener mListener;

        ItemHolder(View itemView, OnEcgItemClickListener listener) {
            super(itemView);
            mListener = listener;
            ButterKnife.bind(this, itemView);
        }
    }

    private OnEcgItemClickListener mListener = new OnEcgItemClickListener() {
        @Override
        public void onEcgClick(int position) {
            // Drops positions outside the list, such as the no-position value a holder reports
            // while the list is changing.
            if (position < 0 || position >= mEcgList.size()) {
                return;
            }
            // CommonUtils.isFastEcgClick decides whether this tap came too soon after the previous
            // one; only when it didn't is the record screen opened with the record and its
            // position.
            if (!CommonUtils.isFastEcgClick()) {
                EcgRecordActivity.start(mContext, mEcgList.get(position), position);
            }
        }
    };

    public interface OnEcgItemClickListener {

        void onEcgClick(int position);

    }

    private static final String TAG = "Jxr35";
}
