/*
 * Reads and writes the band's brightness level through OdmHandle and reports the results to
 * BrightnessSettingsActivity. start sends the read request and writeBrightness sends a write. Both
 * share one response handler, which tells reads from writes by the response's action value.
 */
package com.galdaro.xband.mvp.presenter;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.BrightnessSettingsReq;
import com.lanriren.api.rsp.BrightnessSettingsRsp;
import com.galdaro.xband.mvp.base.BasePresenter;
import com.galdaro.xband.ui.activity.device.BrightnessSettingsActivity;

public class BrightnessSettingsPresenter implements BasePresenter {

    private BrightnessSettingsActivity mView;
    private OdmHandle odmHandle;

    public BrightnessSettingsPresenter(BrightnessSettingsActivity view) {
        mView = view;
        odmHandle = OdmHandle.getInstance(mView);
    }

    private IOdmOpResponse<BrightnessSettingsRsp> mOdmOpResponse = new IOdmOpResponse<BrightnessSettingsRsp>() {
        @Override
        public void onDataResponse(BrightnessSettingsRsp data) {
            // Status 0 means success. Action 1 marks a read reply, and any other action is taken
            // as a write acknowledgement. Any non-zero status is reported as code -1.
            if (data.getStatus() == 0) {
                if (data.getAction() == 1) {
                    mView.onReadBrightnessSuccess(data.getLevel());
                } else {
                    mView.onWriteBrightnessSuccess();
                }
            } else {
                mView.onExecuteCmdFailure(-1);
            }
        }

        @Override
        public void onActionResult(int what) {
            // A zero result is ignored because the outcome arrives through onDataResponse;
            // non-zero codes go straight to the view.
            if (what != 0) {
                mView.onExecuteCmdFailure(what);
            }
        }
    };

    @Override
    public void start() {
        odmHandle.executeReqCmd(BrightnessSettingsReq.getReadInstance(), mOdmOpResponse);
    }

    public void writeBrightness(int mMeasureType) {
        odmHandle.executeReqCmd(BrightnessSettingsReq.getWriteInstance(mMeasureType), mOdmOpResponse);
    }

}
