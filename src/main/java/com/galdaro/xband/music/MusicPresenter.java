/*
 * Presenter that sends a MusicBean's playing flag, volume percentage and track to the band through
 * the shared FileHandle. It registers its callback on that handle when it is constructed.
 */
package com.galdaro.xband.music;

import com.lanriren.api.file.FileHandle;
import com.lanriren.api.file.ICallback;
import com.lanriren.api.file.SimpleCallback;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.mvp.base.BasePresenter;

public class MusicPresenter implements BasePresenter {

    private FileHandle mFileHandle;

    public MusicPresenter() {
        mFileHandle = FileHandle.getInstance(MyApplication.getInstance());
        registerCallback();
    }

    /**
     * 注册回调监听器
     */
    private void registerCallback() {
        mFileHandle.registerCallback(mCallback);
    }

    /**
     * Both overrides only defer to SimpleCallback, so this presenter does not act on progress or
     * completion reports.
     */
    private ICallback mCallback = new SimpleCallback() {
        @Override
        public void onComplete() {
            super.onComplete();
        }

        @Override
        public void onProgress(int progress) {
            super.onProgress(progress);
        }
    };

    @Override
    public void start() {

    }

    /**
     * 发送音乐信息
     *
     * @param musicBean
     */
    public void executeMusicSend(MusicBean musicBean) {
        // Unlike sendMusicToBand there is no null check, so musicBean must not be null; the volume
        // is read through the application context.
        mFileHandle.executeMusicSend(musicBean.playing, 0, MusicManager.getSystemVolume(MyApplication.getInstance()), musicBean.track);
    }

}
