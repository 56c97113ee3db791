/*
 * Reads and writes the watch's music-control switch, sending both commands through one shared
 * response handler that tells the view which kind finished. start issues the read, and
 * writeMusicSwitch issues a write.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.MusicSwitchReq;
import com.lanriren.api.rsp.MusicSwitchRsp;
import com.galdaro.xband.mvp.base.BasePresenter;

/**
 * 音乐控制协议
 */
public class MusicCommandPresenter implements BasePresenter{

    private MusicCommandView mView;
    private OdmHandle odmHandle;

    public MusicCommandPresenter(MusicCommandView view) {
        mView = view;
        odmHandle = OdmHandle.getInstance(mView.getContext());
    }

    @Override
    public void start() {
        // 读取设置 开关音乐控制
        odmHandle.executeReqCmd(MusicSwitchReq.getReadInstance(), mOdmOpResponse);
    }

    // 写入音乐开关
    public void writeMusicSwitch(boolean enable) {
        odmHandle.executeReqCmd(MusicSwitchReq.getWriteInstance(enable), mOdmOpResponse);
    }

    /**
     * Set when the instance is built, so it exists before start or writeMusicSwitch use it. Action
     * 1 marks a read reply, and any other action is treated as a write reply.
     */
    private IOdmOpResponse mOdmOpResponse = new IOdmOpResponse<MusicSwitchRsp>() {
        @Override
        public void onDataResponse(MusicSwitchRsp musicSwitchRsp) {
            if (musicSwitchRsp.getStatus() == 0) {
                if (musicSwitchRsp.getAction() == 1) {
                    // 读取成功 返回是否开启音乐服务
                    mView.readMusicCommandSuccess(musicSwitchRsp.isEnable());
                } else {
                    mView.writeMusicCommandSuccess();
                }
            } else {
                // A reply with non-zero status is reported as -1, while onActionResult passes its
                // own non-zero code through unchanged.
                mView.onExecuteCmdFailure(-1);
            }
        }

        @Override
        public void onActionResult(int i) {
            if (i != 0) {
                mView.onExecuteCmdFailure(i);
            }
        }
    };

    public interface MusicCommandView {
        Context getContext();

        void readMusicCommandSuccess(boolean enable);

        void writeMusicCommandSuccess();

        void onExecuteCmdFailure(int resultCode);
    }
}
