/*
 * Keeps the first payload byte as the camera action; the rest of the frame is ignored.
 */
package com.lanriren.api.rsp;

/**
 * Camera key 2 from the band: [action] 1 open the camera, 2 take a photo, 3 leave.
 */
public class CameraNotifyRsp extends BaseRspCmd {
    private int action;

    @Override
    public boolean acceptData(byte[] data) {
        action = data[0];
        return false;
    }

    public int getAction() {
        return action;
    }
}
