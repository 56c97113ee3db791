/*
 * Has no layout of its own. On first creation it asks ImagePicker to open the gallery and passes
 * the caller's size and ratio to the cropper. It finishes as soon as any activity result comes
 * back.
 */
package com.galdaro.xband.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galdaro.xband.imagepicker.ImagePicker;
import com.galdaro.xband.imagepicker.cropper.CropImage;

/**
 * Picks a picture from the gallery and crops it for the band. Started for a result with the extra
 * "bundle" holding outputX/outputY (largest size) and aspectX/aspectY (crop ratio); answers with
 * the cropped file's path in "crop_image_path", or with no data when nothing was picked.
 */
public class ImageCropActivity extends Activity {

    private final ImagePicker mImagePicker = new ImagePicker();
    private Bundle mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOptions = getIntent().getBundleExtra("bundle");
        // With no bundle, all four options read as 0, the Bundle default for a missing int key.
        if (mOptions == null) {
            mOptions = new Bundle();
        }
        // Skipped after recreation, so the gallery is not opened a second time while the first
        // request is still pending.
        if (savedInstanceState == null) {
            mImagePicker.startGallery(this, new ImagePicker.Callback() {
                @Override
                public void onPickImage(Uri imageUri) {
                }

                @Override
                public void cropConfig(CropImage.ActivityBuilder builder) {
                    builder.setAspectRatio(mOptions.getInt("aspectX"), mOptions.getInt("aspectY"))
                            .setRequestedSize(mOptions.getInt("outputX"), mOptions.getInt("outputY"));
                }

                @Override
                public void onCropImage(Uri imageUri) {
                    Intent data = new Intent();
                    data.putExtra("crop_image_path", imageUri.getPath());
                    // Only sets the result; the activity finishes in onActivityResult.
                    setResult(RESULT_OK, data);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mImagePicker.onActivityResult(this, requestCode, resultCode, data);
        // Finishes on every result after ImagePicker has handled it; if onCropImage did not run,
        // no result was set and the caller receives RESULT_CANCELED with no data.
        finish();
    }
}
