/*
 * Copies each source image into a thumbnail under the app's external files dir in Qwatch/photo/,
 * keeping the source file name. doInBackground deletes any old copy, then calls saveThumbnailFile
 * to decode the image at reduced size and write it as JPEG. onPostExecute hands the destination
 * path list to the callback.
 */
package com.galdaro.xband.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.galdaro.xband.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * save bitmap from path to app's external files dir as thumbnail form.
 * bitmap will save to : <external files dir>/Qwatch/photo/
 */
public class SaveBitmapTask extends AsyncTask<Void, Void, List<String>> {
    private final List<String> mPaths;
    private final SaveCallback mListener;

    public SaveBitmapTask(List<String> paths, SaveCallback listener) {
        mPaths = paths;
        mListener = listener;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        File file = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/photo/");
        if (!file.exists()) {
            file.mkdirs();
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mPaths.size(); i++) {
            File file1 = new File(mPaths.get(i));
            String dest = MyApplication.getInstance().getExternalFilesDir(null) +
                    "/Qwatch/photo/" + file1.getName();
            File file2 = new File(dest);
            // Deleting first matters because saveThumbnailFile returns early when dest exists and
            // would keep the old file.
            if (file2.exists()) {
                file2.delete();
            }
            // The path is added whether or not the thumbnail was written.
            list.add(dest);
            saveThumbnailFile(mPaths.get(i), dest);
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<String> paths) {
        if (mListener != null) {
            mListener.onComplete(paths);
        }
    }

    public interface SaveCallback {
        void onComplete(List<String> mPaths);
    }

    /**
     * Picks the smaller rounded ratio so both sides stay at least the requested size. For example,
     * a height of 1000 and width of 800 against 250 give ratios 4 and 3, so 3 is used, which
     * yields about 333 by 266.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private boolean saveThumbnailFile(String path, String dest) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This decode only fills outWidth and outHeight; it must be reset to false before the real
        // decode, or that decode yields no bitmap either.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, 250, 250);
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        // Always JPEG at quality 100, even when the kept file name has another extension.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        File f = new File(dest);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        if (f.exists()) {
            return true;
        }

        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(dest);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (outputStream == null) {
            return false;
        }

        boolean result = bitmap.compress(format, 100, outputStream);
        // The result comes from compress alone; a failed close is only logged.
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
