/*
 * Supplies a fixed four-row list for the ECG detail RecyclerView. Each row inflates
 * item_ecg_detail and passes the adapter's current index to the row's EcgItem, which loads the
 * matching trace. The index is read only when a holder is created, and binding does no
 * per-position work.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdaro.xband.R;

public class EcgDetailAdapter extends RecyclerView.Adapter {

    private static final String TAG = "Jxr35";

    private Context mContext;

    private float[] mDatas;

    /**
     * Index handed to each new row's EcgItem. It only affects rows created after setIndex is
     * called.
     */
    private int mIndex = 0;

    public EcgDetailAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "EcgDetailAdapter.. onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ecg_detail, parent, false);
        return new ViewHolder(view, mIndex);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i(TAG, "EcgDetailAdapter.. onBindViewHolder");
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    @Override
    public int getItemCount() {
        // The count is fixed and does not depend on mDatas.
        return 4;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private EcgItem mItem;

        ViewHolder(View itemView) {
            super(itemView);
            mItem = (EcgItem) itemView.findViewById(R.id.ecg_item);
        }

        /**
         * setIndex on the EcgItem reloads its samples from the asset picked by index. Values out
         * of range fall back to the first asset.
         */
        ViewHolder(View itemView, int index) {
            super(itemView);
            mItem = (EcgItem) itemView.findViewById(R.id.ecg_item);
            mItem.setIndex(index);
        }
    }
}
