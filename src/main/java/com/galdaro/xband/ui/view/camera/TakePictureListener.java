/*
 * Both callbacks carry the picture's Bitmap; onAnimtionEnd also tells whether a thumbnail is
 * shown.
 */
package com.galdaro.xband.ui.view.camera;

import android.graphics.Bitmap;

/**
 * Told when a picture has been taken, and when the animation that follows it has ended.
 */
public interface TakePictureListener {

    void onTakePictureEnd(Bitmap bitmap);

    void onAnimtionEnd(Bitmap bitmap, boolean isThumbnailShown);
}
