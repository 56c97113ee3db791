/*
 * Renders a list of GlideBean items in stability_item_layout. For each row, convert sets the
 * title, loads an image with Glide from the app's external files folder, and shows or hides a "go"
 * text link. Tapping the link calls the single ItemClickListener set through setListener. The
 * listener gets no item or position, so every row reports the same event. The listener field is
 * read at click time, so it can be set after the adapter is created.
 */
package com.galdaro.xband.ui.activity.stability.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.iwown.awlog.AwLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.stability.bean.GlideBean;

import java.util.List;

public class QuickAdapter extends BaseQuickAdapter<GlideBean, BaseViewHolder> {
    /**
     * Display options with the default person icon for the loading, empty-URI and failure states,
     * and with memory and disk caching turned off.
     */
    DisplayImageOptions mImageOptions = new DisplayImageOptions
            .Builder()
            .showImageOnLoading(R.mipmap.ic_default_person)
            .showImageForEmptyUri(R.mipmap.ic_default_person)
            .showImageOnFail(R.mipmap.ic_default_person)
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .build();

    ItemClickListener listener;

    public ItemClickListener getListener() {
        return listener;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list is handed to BaseQuickAdapter, which inflates stability_item_layout for each row
     * and calls convert to fill it.
     */
    public QuickAdapter( List<GlideBean> data) {
        super(R.layout.stability_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, GlideBean item) {
        holder.setText(R.id.item_title, item.getTitle());
        ImageView imageView = holder.getView(R.id.item_image);
        // A null or empty image name skips the load, and the image view is left as it is.
        if (!TextUtils.isEmpty(item.getImage())) {
            String string = "file://"+MyApplication.getInstance().getExternalFilesDir(null)+"/Qwatch/dial/"+item.getImage();
            AwLog.i("DevUser",string);
            Uri uri = Uri.parse(string);
            Glide.with(mContext).load(uri).into(imageView);
        }
        TextView textView = holder.getView(R.id.item_go);
        // Visibility is set in both branches because row views are recycled. Without the GONE
        // branch, a reused row could still show the link of an earlier item.
        if (item.isGoSetting()){
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener stays null until setListener is called, so taps before then do
                    // nothing.
                    if (listener!=null){
                        listener.clickView();
                    }
                }
            });
        }else {
            textView.setVisibility(View.GONE);
        }
    }

    public interface ItemClickListener{
        void clickView();
    }
}
