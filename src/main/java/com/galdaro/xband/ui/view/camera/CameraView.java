/*
 * Shows a live camera preview on its surface and keeps at most one Camera open, held in mCamera.
 * The surface callbacks drive its lifetime: surfaceCreated opens the camera chosen by mFacing and
 * surfaceDestroyed releases it, while onWindowFocusChanged opens one again if the surface is still
 * valid but nothing is open. openCamera and releaseCamera are the only places that set mCamera,
 * and every public action (flash, picture, switch) either checks it or rebuilds it through them.
 * The flash choice lives in mFlashMode, so it outlasts a reopen and is applied again to each newly
 * opened camera.
 */
package com.galdaro.xband.ui.view.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * Camera preview in portrait. The camera opens when the surface appears and is released when it
 * goes; it starts with the back camera and switchCamera toggles front and back.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraView";

    public enum FlashMode {
        AUTO, ON, OFF
    }

    private Camera mCamera;
    /**
     * Which lens openCamera looks for. switchCamera flips it, and it is kept when the surface is
     * recreated.
     */
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Kept even while no camera is open; openCamera applies it again to every camera it opens.
     */
    private FlashMode mFlashMode = FlashMode.AUTO;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering this view as its own holder callback is what ties opening and releasing the
        // camera to the surface's life.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * The camera permission may be granted while the surface already exists (the request dialog
     * takes the focus): the camera is opened when the window gets the focus back.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && mCamera == null && getHolder().getSurface().isValid()) {
            openCamera();
        }
    }

    public void setFlashMode(FlashMode mode) {
        mFlashMode = mode;
        applyFlashMode();
    }

    /**
     * Does nothing while no camera is open. The preview stops with the picture; the picture
     * callback restarts it.
     */
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback picture) {
        if (mCamera != null) {
            // The raw-data callback is passed as null, so only the shutter callback and the
            // compressed picture callback fire.
            mCamera.takePicture(shutter, null, picture);
        }
    }

    /**
     * Changes between the back and the front camera; with a single camera nothing changes.
     */
    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        mFacing = mFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // releaseCamera runs first, so the old device is freed and mCamera is null before
        // openCamera takes the new one.
        releaseCamera();
        openCamera();
    }

    private void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera whose facing matches mFacing. If none matches, mCamera stays null
        // and nothing is shown.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != mFacing) {
                continue;
            }
            try {
                mCamera = Camera.open(id);
                // portrait screen: the front camera's image is mirrored, so it turns the other way
                mCamera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                        ? (360 - info.orientation) % 360 : info.orientation);
                // Display orientation, preview surface and flash are all set before startPreview.
                mCamera.setPreviewDisplay(getHolder());
                applyFlashMode();
                mCamera.startPreview();
            } catch (Exception e) {
                // Any failure is logged and the partly set-up camera is released, so mCamera is
                // null afterwards.
                Log.e(TAG, "camera " + id + " could not be opened", e);
                releaseCamera();
            }
            // Returns after the first matching camera whether or not it opened; a second camera
            // with the same facing is not tried.
            return;
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The preview is stopped before release, and mCamera is cleared so later calls see no
            // camera.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void applyFlashMode() {
        if (mCamera == null) {
            return;
        }
        String mode = mFlashMode == FlashMode.ON ? Camera.Parameters.FLASH_MODE_ON
                : mFlashMode == FlashMode.OFF ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_AUTO;
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> supported = parameters.getSupportedFlashModes();
        // A null list, or a mode missing from it, leaves the parameters unchanged, so setFlashMode
        // does not fail on a camera without flash.
        if (supported != null && supported.contains(mode)) {
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }
}
