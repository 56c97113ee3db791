/*
 * Copies the first five bytes of each frame into fields, one frame per call; the type and error
 * code become ints, while the readings stay raw bytes.
 */
package com.lanriren.api.rsp;

/**
 * A measurement answer or sample (key 105): [type] [error code: 1 or 2 ends the measurement]
 * [value] [sbp] [dbp]. The three readings are raw bytes (0-255 once masked).
 */
public class StartHeartRateRsp extends BaseRspCmd {
    private int type;
    private int errCode;
    private byte value;
    private byte sbp;
    private byte dbp;

    @Override
    public boolean acceptData(byte[] data) {
        type = data[0];
        errCode = data[1];
        // A reading of 200 comes back as -56; masking with 0xFF gives 200 again.
        value = data[2];
        sbp = data[3];
        dbp = data[4];
        return false;
    }

    public int getType() {
        return type;
    }

    public int getErrCode() {
        return errCode;
    }

    public byte getValue() {
        return value;
    }

    public byte getSbp() {
        return sbp;
    }

    public byte getDbp() {
        return dbp;
    }
}
