package com.galdaro.xband.cache;

import android.text.TextUtils;

public enum EcgWaveMarker {
    // 心动过缓
    C,
    // 正常，NOR
    N,
    // 房颤，AF
    A,
    // 室速，ZS
    Z,
    // 未识别
    X,
    // 房室传导阻滞
    B,
    // 室早，VPC
    V,
    // 房早，SPC
    S,
    // 逃逸，H
    H,
    // 漏跳，MISS
    MIS,
    // 异常中断，MIN
    MIN,
    // 室早成对，VCR
    VB,
    // 室速，VTR
    VT,
    // 房早成对，SCR
    SB,
    // 房速，STR
    ST;

    /**
     * Lookup is case-sensitive against the constant names; an empty, null or unknown name gives
     * null instead of an exception.
     */
    public static EcgWaveMarker getEcgWaveMarker(String waveMarkerName) {
        EcgWaveMarker waveMarker = null;
        if (!TextUtils.isEmpty(waveMarkerName)) {
            try {
                waveMarker = Enum.valueOf(EcgWaveMarker.class, waveMarkerName);
            } catch (IllegalArgumentException e) {
                // 无效的名称返回null
            }
        }
        return waveMarker;
    }
}
