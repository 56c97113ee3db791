/*
 * Plain holder of nine float measures and five long complexity values. All of them read as 0 until
 * they are assigned. toString prints all fourteen fields in declaration order, which helps when
 * comparing logged results.
 */
package com.galdaro.xband.cache;

public class HrvInfo {
    public float SDNN;
    public float RMSSD;
    public float PNN50;
    public float ULF;
    public float VLF;
    public float LF;
    public float HF;
    public float LFHF;
    public float TP;

    //复杂度
    public long coorDimension = 0;
    /**
     * The complexity values are stored as longs, so any fractional part is lost when a caller
     * assigns them.
     */
    public long embedDimension = 0;
    public long lyapunoExp = 0;
    public long apprEntropy = 0;
    public long joinEntropy = 0;

    @Override
    public String toString() {
        return "HrvInfo{" +
                "SDNN=" + SDNN +
                ", RMSSD=" + RMSSD +
                ", PNN50=" + PNN50 +
                ", ULF=" + ULF +
                ", VLF=" + VLF +
                ", LF=" + LF +
                ", HF=" + HF +
                ", LFHF=" + LFHF +
                ", TP=" + TP +
                ", coorDimension=" + coorDimension +
                ", embedDimension=" + embedDimension +
                ", lyapunoExp=" + lyapunoExp +
                ", apprEntropy=" + apprEntropy +
                ", joinEntropy=" + joinEntropy +
                '}';
    }
}
