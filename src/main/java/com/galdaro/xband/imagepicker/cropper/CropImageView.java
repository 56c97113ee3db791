/*
 * Holds two single-value option enums that CropImage.ActivityBuilder stores but never reads when
 * it crops.
 */
package com.galdaro.xband.imagepicker.cropper;

/**
 * Crop options named after the crop view of the picker. The crop here runs without an
 * interactive view (see CropImage.ActivityBuilder), so only these option values remain.
 */
public class CropImageView {

    /** Shape of the cropped image. */
    public enum CropShape {
        RECTANGLE
    }

    /** Guide lines over the crop window; without an interactive view there are none to show. */
    public enum Guidelines {
        OFF
    }
}
