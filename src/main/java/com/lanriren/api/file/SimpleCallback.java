/*
 * Gives every ICallback method an empty body, so unhandled events are dropped silently. A method
 * added to ICallback needs an empty override here too, or this concrete class stops compiling.
 */
package com.lanriren.api.file;

import com.lanriren.api.dfu_temperature.TemperatureEntity;
import com.lanriren.api.dfu_temperature.TemperatureOnceEntity;

import java.util.List;

/**
 * ICallback that ignores everything; callers override what they need.
 */
public class SimpleCallback implements ICallback {

    /**
     * Failures are swallowed by default; override this to learn that a request or transfer step
     * failed.
     */
    @Override
    public void onActionResult(int action, int status) {
    }

    @Override
    public void onComplete() {
    }

    /**
     * Progress is ignored unless overridden.
     */
    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onFileNames(List<String> names) {
    }

    /**
     * Without an override, the band's A-GPS requests go unanswered.
     */
    @Override
    public void onRequestAGPS() {
    }

    @Override
    public void onUpdatePlate(List<PlateEntity> plates) {
    }

    @Override
    public void onUpdatePlateError(int error) {
    }

    @Override
    public void onDeletePlate() {
    }

    @Override
    public void onDeletePlateError(int error) {
    }

    @Override
    public void onUpdateTemperature(TemperatureEntity data) {
    }

    @Override
    public void onUpdateTemperatureList(List<TemperatureOnceEntity> list) {
    }
}
