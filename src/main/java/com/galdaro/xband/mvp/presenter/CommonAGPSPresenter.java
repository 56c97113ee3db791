/*
 * Reads and toggles the band's AGPS setting through OdmHandle for any view that implements
 * CommonAGPSView. start reads the current flag and writeAgps sends a new one. A single response
 * handler routes replies by action: 1 for a read, anything else for a write. The view supplies the
 * context used to obtain OdmHandle.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.AgpsReq;
import com.lanriren.api.rsp.AgpsRsp;
import com.galdaro.xband.mvp.base.BasePresenter;

public class CommonAGPSPresenter implements BasePresenter {

    private CommonAGPSView mAgpsView;
    private OdmHandle odmHandle;

    public CommonAGPSPresenter(CommonAGPSView view) {
        mAgpsView = view;
        odmHandle = OdmHandle.getInstance(mAgpsView.getContext());
    }

    @Override
    public void start() {
        odmHandle.executeReqCmd(AgpsReq.getReadInstance(), mOdmOpResponse);
    }

    /**
     * The view must already return a usable Context when the presenter is built, because the
     * constructor uses it at once.
     */
    public interface CommonAGPSView {
        Context getContext();

        void readAGPSSuccess(boolean flag);

        void writeAGPSSuccess();

        void onExecuteCmdFailure(int code);
    }

    public void writeAgps(boolean mIsChecked) {
        odmHandle.executeReqCmd(AgpsReq.getWriteInstance(mIsChecked), mOdmOpResponse);
    }

    private IOdmOpResponse<AgpsRsp> mOdmOpResponse = new IOdmOpResponse<AgpsRsp>() {
        @Override
        public void onDataResponse(AgpsRsp data) {
            if (data.getStatus() == 0) {
                Log.i(TAG, "action: " + data.getAction());
                if (data.getAction() == 1) {
                    mAgpsView.readAGPSSuccess(data.isEnable());
                } else {
                    mAgpsView.writeAGPSSuccess();
                }
            } else {
                // A non-zero status carries no code of its own, so it is reported as -1, whereas
                // onActionResult passes on its own non-zero code.
                mAgpsView.onExecuteCmdFailure(-1);
            }
        }

        @Override
        public void onActionResult(int what) {
            if (what != 0) {
                mAgpsView.onExecuteCmdFailure(what);
            }
        }
    };

}
