/*
 * Crops a picked image with no user interaction. The source is decoded at a reduced size, turned
 * upright from its EXIF data, cut to the centred region of the set aspect ratio, scaled down, and
 * written as a JPEG. decode opens the source twice, once for the bounds and once for the pixels,
 * and rotation opens it a third time, so the Uri must be one that can be opened again and again. A
 * failure at any step ends in null rather than an exception.
 */
package com.galdaro.xband.imagepicker.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop of a picked image, configured through an ActivityBuilder.
 */
public class CropImage {

    private static final String TAG = "CropImage";
    /** Longest side the picked image is decoded at. */
    private static final int MAX_DECODE_SIZE = 2048;

    /**
     * Crop options. crop takes the largest centred part of the image with the aspect ratio (the
     * whole image when none is set), turned upright, shrinks it to fit the requested size when one
     * is set, and writes it as a JPEG file. Multi-touch, guide lines and shape only concern an
     * interactive crop window and are kept as given.
     */
    public static class ActivityBuilder {
        private boolean mMultiTouchEnabled;
        private CropImageView.Guidelines mGuidelines = CropImageView.Guidelines.OFF;
        private CropImageView.CropShape mCropShape = CropImageView.CropShape.RECTANGLE;
        /**
         * Zero, the default, means no size limit; the limit applies only when both width and
         * height are positive.
         */
        private int mRequestedWidth;
        private int mRequestedHeight;
        /**
         * The ratio applies only when both parts are positive; otherwise the whole image is kept.
         */
        private int mAspectRatioX;
        private int mAspectRatioY;

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            mMultiTouchEnabled = multiTouchEnabled;
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            mGuidelines = guidelines;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            mCropShape = cropShape;
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            mRequestedWidth = width;
            mRequestedHeight = height;
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            mAspectRatioX = x;
            mAspectRatioY = y;
            return this;
        }

        /**
         * Crops the image at source into a new file under dir; the file's Uri, or null when the
         * image cannot be read or written.
         */
        public Uri crop(Context context, Uri source, File dir) {
            Bitmap bitmap = decode(context, source);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int cropWidth = width;
            int cropHeight = height;
            if (mAspectRatioX > 0 && mAspectRatioY > 0) {
                // The cross products are compared as long to avoid int overflow. Example:
                // 2000x1500 with ratio 1:1 gives 2000 > 1500, so the image is too wide and
                // cropWidth becomes 1500, leaving 1500x1500.
                if ((long) width * mAspectRatioY > (long) height * mAspectRatioX) {
                    cropWidth = (int) ((long) height * mAspectRatioX / mAspectRatioY);
                } else {
                    cropHeight = (int) ((long) width * mAspectRatioY / mAspectRatioX);
                }
            }
            Matrix matrix = new Matrix();
            if (mRequestedWidth > 0 && mRequestedHeight > 0) {
                // The scale is capped at 1, so the crop is never enlarged. Example: a 1500x1500
                // crop with requested size 500x400 gives min(0.333, 0.267) = 0.267, about 400x400.
                float scale = Math.min(1f, Math.min(mRequestedWidth / (float) cropWidth, mRequestedHeight / (float) cropHeight));
                matrix.setScale(scale, scale);
            }
            // The offsets centre the crop, so 2000 wide with cropWidth 1500 starts at x = 250.
            // Math.max keeps the size at least 1 when an extreme ratio rounds one side to 0.
            Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                    Math.max(1, cropWidth), Math.max(1, cropHeight), matrix, true);
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // The timestamp gives each crop a new file name, so earlier crops are not overwritten.
            File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (IOException e) {
                Log.e(TAG, "crop not written", e);
                return null;
            }
            return Uri.fromFile(file);
        }

        private static Bitmap decode(Context context, Uri source) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This pass only fills outWidth and outHeight; no pixels are allocated.
                options.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(source)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                // Non-positive sizes mean the stream could not be decoded as an image.
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    return null;
                }
                int sample = 1;
                // The sample doubles until the longest side fits. Example: 6000 px needs 6000/2 =
                // 3000 > 2048, then 6000/4 = 1500, so sample is 4. Powers of two are the values
                // inSampleSize honours exactly.
                while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
                    sample *= 2;
                }
                // Fresh options clear inJustDecodeBounds, so this pass decodes the pixels.
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                Bitmap bitmap;
                try (InputStream in = context.getContentResolver().openInputStream(source)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
                // The rotation is applied after decoding; at 90 or 270 degrees the width and
                // height swap, and crop sees the upright sizes.
                int degrees = rotation(context, source);
                if (bitmap == null || degrees == 0) {
                    return bitmap;
                }
                Matrix matrix = new Matrix();
                matrix.setRotate(degrees);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "image not read: " + source, e);
                return null;
            }
        }

        /**
         * Clockwise turn that makes the image upright, from its EXIF data (cameras store photos as
         * the sensor saw them).
         */
        private static int rotation(Context context, Uri source) throws IOException {
            // The platform ExifInterface can read from an InputStream only from API 24, so older
            // devices get no rotation.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return 0;
            }
            try (InputStream in = context.getContentResolver().openInputStream(source)) {
                int orientation = new ExifInterface(in).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    // Mirrored and transposed orientations, and a missing tag, are treated as
                    // upright.
                    default:
                        return 0;
                }
            }
        }
    }
}
