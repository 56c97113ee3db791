/*
 * Binds a list of plate entries to RecyclerView rows, each showing a preview image, a delete badge
 * and a progress ring. Data enters through a constructor or updateData, which copy the caller's
 * list into the adapter's own list. onBindViewHolder reads one entry per row, prefers a preview
 * file already saved under the app's Qwatch/update directory over the entry's image url, and hands
 * the result to Universal Image Loader. Taps on the image or the delete badge go to the
 * CustomPlateCallback with the row's current adapter position and the bound entry.
 */
package com.galdaro.xband.ui.activity.main_device;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.CustomPlateBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomViewAdapter extends RecyclerView.Adapter<CustomViewAdapter.CustomViewHolder> {

    /**
     * Owned backing list: the constructors and updateData copy into it, so later edits to the
     * caller's list do not show until updateData is called again.
     */
    private List<CustomPlateBean> mPlateArray = new ArrayList<>();
    private CustomViewAdapterHelper mAdapterHelper = new CustomViewAdapterHelper();
    private CustomPlateCallback mListener;
    private static final String TAG = "CustomViewAdapter";

    public CustomViewAdapter(CustomPlateCallback callback) {
        mListener = callback;
    }

    public CustomViewAdapter(List<CustomPlateBean> data,CustomPlateCallback listener) {
        if (data != null) {
            this.mPlateArray.addAll(data);
        }
        mListener = listener;
    }

    /**
     * Clears before copying, so a null argument leaves the adapter empty rather than keeping the
     * old rows, and then redraws every row.
     */
    public void updateData(List<CustomPlateBean> data) {
        this.mPlateArray.clear();
        if (data != null) {
            this.mPlateArray.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_custom_view_item, parent, false);
        CustomViewHolder holder = new CustomViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        final CustomViewHolder h = holder;
        final CustomPlateBean b = mPlateArray.get(position);
        // Both branches set visibility because a recycled holder keeps whatever state its previous
        // entry left.
        if (b.mDeletable) {
            holder.mDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mDelete.setVisibility(View.GONE);
        }
        final String imageUrl = b.mImageUrl;
        String url = imageUrl;
        final String fileName = b.mName;
        // A null name or null image url throws inside this block and is caught, leaving url as the
        // raw image url. Example: name "sport.bin" splits to "sport", so the file looked for is
        // Qwatch/update/sport.png.qcpng under the external files dir.
        try {
            // prefer the locally downloaded preview image when it exists
            String[] fileNames = fileName.split("\\.");
            // A name made only of dots, such as ".", splits to an empty array, so this guard skips
            // the local lookup and the image url is used unchanged.
            if(fileNames.length>0){
                File file = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/" + fileNames[0] + ".png.qcpng");
                if(file.exists()){
                    url = "file://" + MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/" + fileNames[0] + ".png.qcpng";
                }else if (!imageUrl.startsWith("http")) {
                    url = "file://" + imageUrl;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // One default image covers loading, an empty url and failure, and loaded images are cached
        // both in memory and on disk.
        ImageLoader.getInstance()
                .displayImage(url, holder.mIcon, new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.marekt_default)
                        .showImageForEmptyUri(R.mipmap.marekt_default)
                        .showImageOnFail(R.mipmap.marekt_default)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build());

        if (b.mLoading) {
            holder.mLoadView.setVisibility(View.VISIBLE);
        } else {
            holder.mLoadView.setVisibility(View.GONE);
        }
        // mProgress is scaled by 3.6 into the 0 to 360 range the ring also gets from the helper's
        // animation: 50 becomes 180, 100 becomes 360.
        holder.mLoadView.updateUI(b.mProgress * 3.6f);
        if (mListener != null) {
            // The position is read at click time from getAdapterPosition, so it follows inserts
            // and removals made after binding, while b stays the entry bound here.
            holder.mIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onIconClick(h.getAdapterPosition(), b);
                    }
                }
            });
            holder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDeleteClick(h.getAdapterPosition(), b);
                    }
                }
            });
        }
    }

    interface CustomViewClickListener {
        void onItemClick(int position, CustomPlateBean b);
    }

    @Override
    public int getItemCount() {
        return mPlateArray.size();
    }

    static class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;
        ImageView mDelete;
        LoadSendView mLoadView;
        CustomViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.icon);
            mDelete = (ImageView) itemView.findViewById(R.id.delete);
            mLoadView = (LoadSendView) itemView.findViewById(R.id.loading);
        }
    }

    /**
     * Returns the live backing list, not a copy; setmPlateArray swaps the list reference without
     * calling notifyDataSetChanged, unlike updateData.
     */
    public List<CustomPlateBean> getmPlateArray() {
        return mPlateArray;
    }

    public void setmPlateArray(List<CustomPlateBean> mPlateArray) {
        this.mPlateArray = mPlateArray;
    }

}
