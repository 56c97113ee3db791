/*
 * Reads the screen size and turns views into bitmaps. A view is measured and laid out when needed,
 * drawn onto an ARGB_8888 canvas, optionally cropped, and then saved as JPEG or packed into the
 * band's RGB565 byte format. The snapshot methods paint white first, so transparent parts do not
 * come out black in the JPEG.
 */
package com.galdaro.xband.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ScrollView;

import com.galdaro.xband.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Screen size, view snapshots and bitmap conversion. Snapshots are saved under
 * <external files dir>/Qwatch/share/.
 */
public class ImageUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Draws a view that is already laid out.
     */
    public static Bitmap getBitmapFromView(View view) {
        // Bitmap.createBitmap throws for a zero width or height, so the view must already have
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Lays out a view (e.g. a freshly inflated one) at exactly width x height and draws it.
     */
    public static Bitmap getBitmapFromView(View view, int width, int height) {
        // EXACTLY specs force the size regardless of the view's layout params. measure must run
        // before layout, otherwise the children have no size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return getBitmapFromView(view);
    }

    /**
     * The whole content of a scroll view, including the part scrolled out of sight, on white.
     */
    public static Bitmap cutScrollViewBitmap(ScrollView scrollView) {
        int height = 0;
        // The sum of the children's heights is the full scrollable content height, not just the
        // visible part.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * What a laid-out view shows now, on white.
     */
    public static Bitmap cutViewCache(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Saves bitmap as JPEG file fileName in the share folder.
     */
    public static boolean saveMyBitmap(Bitmap bitmap, String fileName) {
        File dir = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/share/");
        dir.mkdirs();
        // An existing file of the same name is overwritten. The mkdirs result is not checked; a
        // missing folder shows up as the caught IOException.
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Snapshot of the activity's window below the status bar, saved as fileName; null when the
     * window has no size yet.
     */
    public static Bitmap snapShotWithoutStatusBar(Activity activity, String fileName) {
        View decor = activity.getWindow().getDecorView();
        // A window that is not yet laid out would make createBitmap throw.
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return null;
        }
        Bitmap full = getBitmapFromView(decor);
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        // frame.top is the status bar height. Clamping it to 0..height-1 keeps at least one row,
        // so the crop stays in bounds. For example, a 2400-pixel window with top 80 gives a
        // 2320-row bitmap.
        int statusBarHeight = Math.max(0, Math.min(frame.top, full.getHeight() - 1));
        Bitmap bitmap = Bitmap.createBitmap(full, 0, statusBarHeight, full.getWidth(), full.getHeight() - statusBarHeight);
        // The save result is ignored; the bitmap is returned even if writing failed.
        saveMyBitmap(bitmap, fileName);
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The bitmap scaled to width x height as RGB565 pixels, row by row, two bytes per pixel with
     * the low byte first (the band's picture format).
     */
    public static byte[] getRgb565ByteArray(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = scaleBitmap(bitmap, width, height);
        }
        // Forcing ARGB_8888 makes copyPixelsToBuffer deliver four bytes per pixel in R, G, B, A
        // order, which the loop below relies on.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        byte[] rgba = buffer.array();
        // Two output bytes for every four input bytes.
        byte[] result = new byte[rgba.length / 2];
        int count = 0;
        for (int i = 0; i + 3 < rgba.length; i += 4) {
            // Keeps the top 5, 6 and 5 bits of red, green and blue, and drops alpha. Pure red
            // (255, 0, 0) gives 31 << 11 = 0xF800, which is written as 0x00 then 0xF8.
            int rgb565 = (rgba[i] & 0xff) >>> 3 << 11 | (rgba[i + 1] & 0xff) >>> 2 << 5 | (rgba[i + 2] & 0xff) >>> 3;
            result[count++] = (byte) (rgb565 & 0xff);
            result[count++] = (byte) (rgb565 >> 8 & 0xff);
        }
        return result;
    }
}
