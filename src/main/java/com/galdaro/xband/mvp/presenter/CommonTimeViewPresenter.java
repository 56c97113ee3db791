/*
 * Manages the band's time display: it reads, writes and deletes the display settings through
 * OdmHandle, and sends a background image file through FileHandle. The constructor registers a
 * file-transfer callback so upload progress and completion reach the view. The view must supply
 * its Context up front. Command replies share one handler that picks the view callback by action:
 * 1 for read, 2 for write, 3 for delete.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.file.FileHandle;
import com.lanriren.api.file.SimpleCallback;
import com.lanriren.api.req.DisplayTimeReq;
import com.lanriren.api.rsp.DisplayTimeRsp;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.cache.TimeViewCache;
import com.galdaro.xband.mvp.base.BasePresenter;

public class CommonTimeViewPresenter implements BasePresenter {

    private CommonTimeView mTimeView;
    private FileHandle mFileHandle;
    private OdmHandle odmHandle;

    public CommonTimeViewPresenter(CommonTimeView timeViewFragment) {
        mTimeView = timeViewFragment;
        odmHandle = OdmHandle.getInstance(mTimeView.getContext());
        mFileHandle = FileHandle.getInstance(MyApplication.getInstance());
        mFileHandle.registerCallback(mCallback);
    }

    public interface CommonTimeView {
        Context getContext();

        void onExecuteCmdFailure(int code);

        void readTimeViewSuccess(boolean isCustom, int alpha, int displayType);

        void writeTimeViewSuccess();

        void deleteTimeViewSuccess();

        void writeBackgroundProgress(int progress);

        void writeBackgroundSuccess();
    }

    /**
     * Name under which the background image transfer is initialised on the band.
     */
    private static final String FILE_NAME = "time2_bg_img.ui";
    private SimpleCallback mCallback = new SimpleCallback() {
        @Override
        public void onProgress(int progress) {
            Log.i("ICallback", "onProgress.. percent: " + progress);
            // Progress is capped at 100 before it reaches the view, so a reported 104 is shown as
            // 100.
            mTimeView.writeBackgroundProgress(Math.min(progress, 100));
        }

        @Override
        public void onComplete() {
            Log.i("ICallback", "onComplete..");
            mTimeView.writeBackgroundSuccess();
        }
    };


    /**
     * The transfer is initialised only when checkData accepts the bytes. A rejected buffer, or an
     * exception from either call, is only printed and triggers no view callback here.
     */
    public void writeBackgroundFile(byte[] bytes) {
        try {
            boolean checkData = mFileHandle.checkData(bytes);
            if (checkData) {
                mFileHandle.cmdFileInit(FILE_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {

    }

    public void readTimeView() {
        odmHandle.executeReqCmd(DisplayTimeReq.getReadInstance(), mOdmOpResponse);
    }

    public void writeTimeView(TimeViewCache timeCache) {
        // The first argument is always 0; the display type and alpha are taken from the cache.
        odmHandle.executeReqCmd(DisplayTimeReq.getWriteInstance(0, timeCache.mDisplayType, timeCache.mAlpha), mOdmOpResponse);
    }

    public void deleteTimeView() {
        odmHandle.executeReqCmd(DisplayTimeReq.getDeleteInstance(), mOdmOpResponse);
    }

    private IOdmOpResponse<DisplayTimeRsp> mOdmOpResponse = new IOdmOpResponse<DisplayTimeRsp>() {
        @Override
        public void onDataResponse(DisplayTimeRsp data) {
            if (data.getStatus() == 0) {
                if (data.getAction() == 1) {
                    mTimeView.readTimeViewSuccess(data.isCustom(), data.getAlpha(), data.getDisplayType());
                } else if (data.getAction() == 2) {
                    mTimeView.writeTimeViewSuccess();
                } else if (data.getAction() == 3) {
                    mTimeView.deleteTimeViewSuccess();
                }
            } else {
                mTimeView.onExecuteCmdFailure(-1);
            }
        }

        @Override
        public void onActionResult(int what) {
            if (what != 0) {
                mTimeView.onExecuteCmdFailure(what);
            }
        }
    };

    /**
     * Only logs; it releases nothing.
     */
    public void clear() {
        Log.i(TAG, "CommonTimeViewPresenter.. clear");
    }
}
