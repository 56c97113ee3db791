package com.galdaro.xband.cache;

import com.lanriren.api.file.PlateEntity;
import com.galdaro.xband.db.bean.PlateBean;

import java.util.Objects;

/**
 * Watch-face list entry. Equality and hashCode depend on mName and mImageUrl, so entries of
 * different faces stay apart in lists and sets even when they share an image.
 */
public class CustomPlateBean {

    @Override
    public String toString() {
        return "CustomPlateBean{" +
                "mName='" + mName + '\'' +
                ", mDeletable=" + mDeletable +
                '}';
    }

    public CustomPlateBean(){}

    public CustomPlateBean(String name,String url,String bin,Long price,boolean deletable){

        mName=name;
        mImageUrl=url;
        mBinUrl = bin;
        mPrice = price;
        mDeletable=deletable;
    }

    /**
     * Entries built from a PlateEntity always get the same fixed image URL and are told apart by
     * name; mBinUrl and mPrice stay null.
     */
    public CustomPlateBean(PlateEntity entity){
        mName=entity.mPlateName;
        mDeletable=entity.mDelete;
        mImageUrl="https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595054760733&di=9c76e3892932ac4b69d98e2ea571ab09&imgtype=0&src=http%3A%2F%2Fimg1.imgtn.bdimg.com%2Fit%2Fu%3D3093577076%2C1191569460%26fm%3D214%26gp%3D0.jpg";

    }

    //云平台的表盘，不可删除
    public CustomPlateBean(PlateBean bean){
        mName=bean.mPlateName;
        mImageUrl=bean.mPlateImage;
        mBinUrl = bean.mPlateFile;
        mPrice = bean.mPlatePrice;
        mDeletable=false;
    }

    /**
     * Same mapping as the one-argument constructor, except the caller chooses whether the face can
     * be deleted.
     */
    public CustomPlateBean(PlateBean bean,boolean del){
        mName=bean.mPlateName;
        mImageUrl=bean.mPlateImage;
        mBinUrl = bean.mPlateFile;
        mPrice = bean.mPlatePrice;
        mDeletable=del;
    }

    public String mName;//表盘名字
    public boolean mDeletable = true;//是否可以删除
    public boolean mLoading = false;//是否在下载
    public float mProgress;//下载进度
    public String mImageUrl;
    public String mBinUrl;//表盘下载链接
    /**
     * A boxed Long that stays null unless a constructor sets it; unboxing it without a check can
     * throw.
     */
    public Long mPrice;//表盘价格

    /**
     * 以名字和图片地址判断两个表盘是否相同
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;//判断地址是否相等
        if (o == null || getClass() != o.getClass()) return false; //判断传进来的null和类型是否相等
        CustomPlateBean that = (CustomPlateBean) o;// 确保类型相同
        return Objects.equals(mName, that.mName) && Objects.equals(mImageUrl,that.mImageUrl);//属性相同
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mImageUrl);
    }
}
