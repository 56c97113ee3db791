/*
 * Builds the time-format and user-profile values the device needs and sends them in a single
 * TimeFormatReq write. start() fills the fields from DeviceCache, AppConfig and the stored
 * UserInfo. If writeUserInfo runs before start, or if no profile exists, the default field values
 * are sent.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iwown.awlog.AwLog;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.TimeFormatReq;
import com.lanriren.api.rsp.TimeFormatRsp;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.UserInfo;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.mvp.base.BasePresenter;

import java.util.Calendar;

public class UserInfoPresenter implements BasePresenter{
    private OdmHandle odmHandle;
    private Calendar mCalendar;
    /**
     * Defaults below are what the device gets when no UserInfo is stored.
     */
    private boolean m24Format = true ;   // 是否为24小时格式
    private int mMetric = 0 ;     // 公制
    private int mSex = 0;
    private int mAge = 30;
    private int mHeight = 170;
    private int mWeight = 65;
    private int mSbp = 115;
    private int mDbp = 75;
    /**
     * Heart-rate value; initUserInfo sets it to 220 minus the computed age.
     */
    private int mRate = 160;

    public interface UserInfoView{
        Context getContext();
    }
    public UserInfoPresenter(UserInfoView userInfoView){
        // Only the device handle is kept; the view itself is not stored.
        odmHandle=OdmHandle.getInstance(userInfoView.getContext());
    }

    /**写入时间以及用户个人的信息到能量表*/
    public void writeUserInfo(){
        // Every field is sent in one request, and the reply and result callbacks do nothing with
        // the outcome.
        odmHandle.executeReqCmd(TimeFormatReq.getWriteInstance(m24Format, mMetric, mSex, mAge, mHeight, mWeight, mSbp, mDbp, mRate),
        new IOdmOpResponse<TimeFormatRsp>() {
            @Override
            public void onDataResponse(TimeFormatRsp timeFormatRsp) {

            }

            @Override
            public void onActionResult(int i) {

            }
        });
    }
    @Override
    public void start() {
        // initCalendar must run before initUserInfo, because the age calculation reads mCalendar;
        // in the other order, the null calendar throws into initUserInfo's catch.
        initTimeFormat();
        initCalendar();
        initUserInfo();
    }
    private void initTimeFormat() {
        Object objWsd = DeviceCache.getInstanse().get(5);

        if (objWsd != null && objWsd instanceof Boolean) {
            m24Format = (Boolean) objWsd;
        }
        m24Format=AppConfig.getBandTimeFormat();
    }

    private void initCalendar(){
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        // The calendar is used only for its year, in the age calculation.
        mCalendar.set(Calendar.MILLISECOND, mCalendar.get(Calendar.ZONE_OFFSET));
    }

    /**初始化配置信息*/
    private void initUserInfo() {
        try {
            UserInfo userInfo=AppConfig.getUserInfo();
            if (userInfo!=null){
                mMetric=AppConfig.getSystemUnit();//获取公制
                mSex=userInfo.getGender();
                mHeight=(int)Float.parseFloat(userInfo.getHeight());// 身高
                // The stored weight string is divided by 1000 and truncated, so "65500" becomes
                // 65.
                mWeight=(int)(Float.parseFloat(userInfo.getWeight())/1000f);
                // Integer average of the range, so 110 to 120 gives 115, and 75 to 80 gives 77.
                mSbp=(userInfo.getSbpFrom()+userInfo.getSbpTo())/2;
                mDbp=(userInfo.getDbpFrom()+userInfo.getDbpTo())/2;
                String birthday = userInfo.getBirthday();
                if (TextUtils.isEmpty(birthday)) birthday = "1990-1-1";

                int year = Integer.parseInt(birthday.split("-")[0]);
                // Age counts only years; the birthday's month and day are ignored, and a missing
                // birthday falls back to the default string above.
                mAge = (mCalendar.get(Calendar.YEAR) - year);//计算年龄
                // For example, an age of 34 gives 186.
                mRate = 220 - mAge;
                AwLog.i("HeZhiYuan", "initUserInfo... mMetric: " + mMetric + ", mSex: " + mSex + ", mAge: " + mAge
                        + ", mHeight: " + mHeight + ", mWeight: " + mWeight + ", mSbp: " + mSbp + ", mDbp: " + mDbp
                        + ", mRate: " + mRate);
            }

        }catch (Exception e){
            // Fields assigned before the failing step keep their new values; the rest keep their
            // defaults, so a bad height string leaves the metric and sex updated but weight, blood
            // pressure and age unchanged.
            Log.i("Jxr35","initUserInfo... exception: " + e);
            e.printStackTrace();
        }
    }
}
