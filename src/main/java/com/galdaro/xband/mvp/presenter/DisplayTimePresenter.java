/*
 * Reads and writes a device's display time through the shared OdmHandle. start() sends a read
 * request and writeDisplayTime sends a write request, and a single response handler sends both
 * results to the view.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.DisplayTimeReq;
import com.lanriren.api.rsp.DisplayTimeRsp;
import com.galdaro.xband.mvp.base.BasePresenter;

public class DisplayTimePresenter implements BasePresenter {

    public interface DisplayTimeView {
        Context getContext();

        void readDisplayTimeSuccess(int seconds);

        void writeDisplayTimeSuccess();

        void onExecuteCmdFailure(int errorCode);
    }

    private DisplayTimeView mView;
    private OdmHandle odmHandle;

    public DisplayTimePresenter(DisplayTimeView view) {
        mView = view;
        odmHandle = OdmHandle.getInstance(mView.getContext());
    }

    @Override
    public void start() {
        odmHandle.executeReqCmd(DisplayTimeReq.getReadInstance(), mOdmOpResponse);
    }

    @SuppressWarnings("rawtypes")
    private IOdmOpResponse mOdmOpResponse = new IOdmOpResponse<DisplayTimeRsp>() {

        @Override
        public void onDataResponse(DisplayTimeRsp rsp) {
            if (rsp.getStatus() == 0) {
                if (rsp.getAction() == 1) {
                    mView.readDisplayTimeSuccess(rsp.getDisplayTime());
                } else {
                    mView.writeDisplayTimeSuccess();
                }
            } else {
                mView.onExecuteCmdFailure(-1);
            }
        }

        @Override
        public void onActionResult(int resultCode) {
            if (resultCode != 0) {
                mView.onExecuteCmdFailure(resultCode);
            }
        }
    };

    public void writeDisplayTime(int seconds) {
        // Only the seconds value is set; the other two arguments of the write request are passed
        // as 0.
        odmHandle.executeReqCmd(DisplayTimeReq.getWriteInstance(seconds, 0, 0), mOdmOpResponse);
    }


}
