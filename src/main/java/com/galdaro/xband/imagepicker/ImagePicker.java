/*
 * Runs a pick in two steps: startCamera or startGallery stores the callback and launches an
 * outside activity under its own request code, and the screen's forwarded onActivityResult passes
 * the picked Uri to onPicked. onPicked tells the callback, lets it fill in the crop options, crops
 * into the picker folder and reports the cropped file. One instance keeps a single callback and a
 * single camera file, so a new start replaces the state of the previous one. A missing camera
 * permission goes through onRequestPermissionsResult, which calls startCamera again.
 */
package com.galdaro.xband.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.galdaro.xband.imagepicker.cropper.CropImage;

import java.io.File;

/**
 * Gets a picture from the camera app or the gallery and hands back a cropped copy. The screen
 * forwards its onActivityResult and onRequestPermissionsResult here; results with other request
 * codes are ignored. The camera writes through the FileProvider
 * "&lt;package&gt;.imagepicker.fileprovider" (res/xml/imagepicker_paths.xml).
 */
public class ImagePicker {

    private static final String TAG = "ImagePicker";
    /**
     * These three codes tell the flows apart in the forwarded results, so they must not equal
     * request codes the screen uses itself.
     */
    private static final int REQUEST_CAMERA = 0x3A01;
    private static final int REQUEST_GALLERY = 0x3A02;
    private static final int REQUEST_CAMERA_PERMISSION = 0x3A03;

    /**
     * Told of the picked image, asked for the crop options, then given the cropped file.
     */
    public abstract static class Callback {
        public abstract void onPickImage(Uri imageUri);

        public void cropConfig(CropImage.ActivityBuilder builder) {
        }

        public void onCropImage(Uri imageUri) {
        }
    }

    private Callback mCallback;
    /**
     * Set just before the camera is launched and read when its result returns, so this instance
     * must live across that round trip.
     */
    private File mCameraFile;

    /**
     * Asks for the camera permission first when it is missing and opens the camera once it is
     * granted.
     */
    public void startCamera(Activity activity, Callback callback) {
        mCallback = callback;
        // Returns without launching anything; if the permission is granted,
        // onRequestPermissionsResult reenters this method.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        File dir = pickerDir(activity);
        // When the folder cannot be created the pick ends here, and the callback is never called.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "no folder for the photo: " + dir);
            return;
        }
        // The timestamp keeps each capture in a file of its own.
        mCameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".imagepicker.fileprovider", mCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The grant flags let the camera app write to, and read, the provider Uri, which it could
        // not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent, REQUEST_CAMERA);
    }

    public void startGallery(Activity activity, Callback callback) {
        mCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        start(activity, intent, REQUEST_GALLERY);
    }

    private void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app for " + intent.getAction(), e);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result with no callback set, is dropped.
        if (resultCode != Activity.RESULT_OK || mCallback == null) {
            return;
        }
        if (requestCode == REQUEST_CAMERA && mCameraFile != null) {
            // onPicked crops synchronously, so the crop file is already written when the camera
            // photo is deleted after it.
            onPicked(activity, Uri.fromFile(mCameraFile));
            // only the cropped copy is kept
            mCameraFile.delete();
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            onPicked(activity, data.getData());
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, because the request asks for just the camera
        // permission.
        if (requestCode == REQUEST_CAMERA_PERMISSION && mCallback != null
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera(activity, mCallback);
        }
    }

    private void onPicked(Activity activity, Uri imageUri) {
        mCallback.onPickImage(imageUri);
        CropImage.ActivityBuilder builder = new CropImage.ActivityBuilder();
        mCallback.cropConfig(builder);
        // crop returns null on failure, and then onCropImage is not called.
        Uri cropped = builder.crop(activity, imageUri, pickerDir(activity));
        if (cropped != null) {
            mCallback.onCropImage(cropped);
        }
    }

    private static File pickerDir(Activity activity) {
        // getExternalFilesDir can return null when shared storage is unavailable, so the app's
        // internal files folder is used then.
        File base = activity.getExternalFilesDir(null);
        return new File(base != null ? base : activity.getFilesDir(), "imagepicker");
    }
}
