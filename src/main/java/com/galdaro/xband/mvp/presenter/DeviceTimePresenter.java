/*
 * Reads and sets the band's 12/24-hour time format and sets its clock through OdmHandle. start
 * reads the format, and setTimeFormat writes it together with the app's unit setting. One response
 * handler passes read replies (action 1) and write replies to the view. Clock requests are sent
 * with no response handler.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.SetTimeReq;
import com.lanriren.api.req.TimeFormatReq;
import com.lanriren.api.rsp.TimeFormatRsp;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.mvp.base.BasePresenter;

public class DeviceTimePresenter implements BasePresenter {

    private DeviceTimeView mTimeView;
    private OdmHandle mOdmHandle;

    public interface DeviceTimeView {
        Context getContext();

        void onExecuteCmdFailure();

        void onGetTimeModeSuccess(boolean is24);

        void onSetTimeModeSuccess();
    }

    public DeviceTimePresenter(DeviceTimeView timeView) {
        mTimeView = timeView;
        mOdmHandle = OdmHandle.getInstance(timeView.getContext());
    }

    @Override
    public void start() {
        mOdmHandle.executeReqCmd(TimeFormatReq.getReadInstance(), mTimeFormatRspIOdmOpResponse);
    }

    public void setTimeFormat(boolean mIs24) {
        // The system unit is narrowed to a byte, so only its low eight bits are sent.
        mOdmHandle.executeReqCmd(TimeFormatReq.getWriteInstance(mIs24, (byte) AppConfig.getSystemUnit()), mTimeFormatRspIOdmOpResponse);
    }

    private IOdmOpResponse<TimeFormatRsp> mTimeFormatRspIOdmOpResponse = new IOdmOpResponse<TimeFormatRsp>() {

        @Override
        public void onDataResponse(TimeFormatRsp data) {
            if (data.getStatus() == 0) {
                if (data.getAction() == 1) {
                    mTimeView.onGetTimeModeSuccess(data.is24());
                } else {
                    mTimeView.onSetTimeModeSuccess();
                }
            } else {
                // A failed status and a non-zero action result both reach the view as the same
                // parameterless failure.
                mTimeView.onExecuteCmdFailure();
            }
        }

        @Override
        public void onActionResult(int what) {
            if (what != 0) {
                mTimeView.onExecuteCmdFailure();
            }
        }
    };

    public void setTimeAuto() {
        // This passes 0 to SetTimeReq, while setTimeManual passes the caller's value; neither
        // result is reported back.
        mOdmHandle.executeReqCmd(new SetTimeReq(0), null);
    }

    public void setTimeManual(int mills) {
        mOdmHandle.executeReqCmd(new SetTimeReq(mills), null);
    }
}
