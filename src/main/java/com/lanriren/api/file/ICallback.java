/*
 * Callbacks through which band events reach the app: failed requests with their status, the end
 * and progress of a file transfer, the list of requested files, A-GPS requests, watch-face lists
 * and deletions with error codes, and temperature readings.
 */
package com.lanriren.api.file;

import com.lanriren.api.dfu_temperature.TemperatureEntity;
import com.lanriren.api.dfu_temperature.TemperatureOnceEntity;

import java.util.List;

/**
 * What FileHandle reports from the band's serial-port service.
 */
public interface ICallback {

    /**
     * A request failed or an answer carried an error: the frame's action and the band's status.
     */
    void onActionResult(int action, int status);

    /**
     * A file was sent and the band confirmed size and CRC.
     */
    void onComplete();

    void onProgress(int percent);

    /**
     * The files the band asks for, answer to start().
     */
    void onFileNames(List<String> names);

    /**
     * The band asks for online A-GPS data.
     */
    void onRequestAGPS();

    /**
     * Faces currently stored on the band.
     */
    void onUpdatePlate(List<PlateEntity> plates);

    /**
     * Reading the faces failed, with the error code.
     */
    void onUpdatePlateError(int error);

    void onDeletePlate();

    /**
     * Deleting a face failed, with the error code.
     */
    void onDeletePlateError(int error);

    void onUpdateTemperature(TemperatureEntity data);

    void onUpdateTemperatureList(List<TemperatureOnceEntity> list);
}
