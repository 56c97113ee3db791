/*
 * Reads the watch's firmware, hardware and software version strings with three BLE requests and
 * hands the filled VersionEntity to the view once all three have answered. It also writes the
 * user's step, calorie and distance goals to the watch. readBandInfo resets a shared countdown and
 * the entity before sending. Each data callback or failed result then decrements the countdown
 * through tryCompleteBandInfo, and the view hears back when it reaches zero. Each successful read
 * also puts the entity into the device cache.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;

import com.iwown.awlog.AwLog;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.TargetSettingReq;
import com.lanriren.api.rsp.TargetSettingRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.IBleManagerSrv;
import com.lanriren.ble.ble_base_srv.DeviceInfoHandle;
import com.lanriren.ble.ble_base_srv.IOpResponse;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.VersionEntity;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.mvp.base.BasePresenter;

public class MainDevicePresenter implements BasePresenter{

    private MainDeviceView mDeviceView;
    private IBleManagerSrv mBleManagerSrv;
    private VersionEntity mVersionEntity = new VersionEntity();
    /**
     * Count of version reads still outstanding; set to 3 by readBandInfo and lowered only from the
     * response callbacks.
     */
    private int mObtainBandInfo = 0;

    private OdmHandle odmHandle;

    public MainDevicePresenter(MainDeviceView view) {
        mDeviceView = view;
        odmHandle = OdmHandle.getInstance(mDeviceView.getContext());
        mBleManagerSrv = BleOperateManager.getInstance(mDeviceView.getContext());
    }

    @Override
    public void start() {

    }

    // 读取固件版本 硬件版本 软件版本
    public void readBandInfo() {

        mObtainBandInfo = 3;
        // Cleared before the reads so values from an earlier call are not reported with the new
        // ones.
        mVersionEntity.clear();

        // 读取固件版本
        mBleManagerSrv.execute(DeviceInfoHandle.getReadFwRequest(), new IOpResponse<DeviceInfoHandle, String>() {
            @Override
            public void onReceivedData(String s) {
                AwLog.i("HeZhiYuan", "【固件版本】 = " + s);
                mVersionEntity.fwVersion = s;
                AppConfig.setCurrentRomVersion(s); // 设置手表当前固件版本
                // The shared entity is put again after each field arrives, so the cache holds
                // partial results until all three reads finish.
                DeviceCache.getInstanse().put(2, mVersionEntity);

                tryCompleteBandInfo();
            }

            @Override
            public void onOpResult(int i) {
                // Only a non-zero result counts down here, so a successful read counts once, in
                // onReceivedData.
                if (i != 0) {
                    tryCompleteBandInfo();
                }
            }
        });

        // 读取硬件版本
        mBleManagerSrv.execute(DeviceInfoHandle.getReadHwRequest(), new IOpResponse<DeviceInfoHandle, String>() {
            @Override
            public void onReceivedData(String s) {
                mVersionEntity.hwVersion = s;
                AppConfig.setCurrentHVersion(s); // 设置手表当前硬件版本
                DeviceCache.getInstanse().put(2, mVersionEntity);

                tryCompleteBandInfo();
            }

            @Override
            public void onOpResult(int i) {
                if (i != 0) {
                    tryCompleteBandInfo();
                }
            }
        });

        // The software version is only cached, not stored in AppConfig like the other two.
        mBleManagerSrv.execute(DeviceInfoHandle.getReadSoftRequest(), new IOpResponse<DeviceInfoHandle, String>() {
            @Override
            public void onReceivedData(String s) {
                AwLog.e("HeZhiYuan", "----------------------------软件版本】 = " + s);

                mVersionEntity.softInfo = s;
                DeviceCache.getInstanse().put(2, mVersionEntity);

                tryCompleteBandInfo();
            }

            @Override
            public void onOpResult(int i) {
                if (i != 0) {
                    tryCompleteBandInfo();
                }
            }
        });
    }

    private void tryCompleteBandInfo() {

        // Reports when the third answer arrives. For example, firmware ok, hardware failed and
        // software ok go 3→2→1→0 and then report. Because the test is <= 0, any later callback
        // would report again.
        if (--mObtainBandInfo <= 0) { // 三项读取全部返回后回调
            mDeviceView.readBandInfoSuccess(mVersionEntity);
        }
    }


    // 写入健康目标
    public void writeTargetSettings() {
        int sportTarget = AppConfig.getSportTarget(); // 运动目标
        int calorieTarget = AppConfig.getCalorieTarget(); // 卡路里目标
        // Goals are scaled by 1000 before sending, so a calorie goal of 300 is written as 300000.
        calorieTarget = calorieTarget * 1000; // 单位卡 千卡
        int distanceTarget = AppConfig.getDistanceTarget(); // 距离目标
        // Distance gets the same scaling: a goal of 5 becomes 5000.
        distanceTarget = distanceTarget * 1000;

        AwLog.i("HeZhiYuan", "[写入健康目标] step: " + sportTarget + ", calorie: " + calorieTarget + ", distance: " + distanceTarget);
        TargetSettingReq targetSettingReq = TargetSettingReq.getWriteInstance(sportTarget, calorieTarget, distanceTarget);

        // Both callbacks are empty, so the view is not told whether the write succeeded.
        odmHandle.executeReqCmd(targetSettingReq, new IOdmOpResponse<TargetSettingRsp>() {
            @Override
            public void onDataResponse(TargetSettingRsp targetSettingRsp) {
            }

            @Override
            public void onActionResult(int i) {

            }
        });
    }


    /**
     * readBandInfoSuccess receives the presenter's own entity object, which the next readBandInfo
     * call clears and refills.
     */
    public interface MainDeviceView {

        Context getContext();

        void readBandInfoSuccess(VersionEntity mVersionEntity);
    }

}
