/*
 * Plain result entry of the single-temperature answer, filled in by FileHandle.
 */
package com.lanriren.api.dfu_temperature;

/**
 * One single temperature reading: mTime in milliseconds, mValue in °C.
 */
public class TemperatureOnceEntity {
    public long mTime;
    public float mValue;

    @Override
    public String toString() {
        return "TemperatureOnceEntity{mTime=" + mTime + ", mValue=" + mValue + '}';
    }
}
