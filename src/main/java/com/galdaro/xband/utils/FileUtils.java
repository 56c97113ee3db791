/*
 * Creates folders and files under the app's external files directory, lists and checks paths,
 * copies assets out of the APK and writes bitmaps. All stream copying goes through the private
 * copy loop. checkFilePathExists, getFiles, copyFilesFassets and saveBitmap use the paths passed
 * to them as given. createDir and createFile instead resolve theirs under appDir.
 */
package com.galdaro.xband.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.galdaro.xband.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers. Relative folders ("/Qwatch/...") are taken under the app's external files
 * directory, like every other path the app writes.
 */
public class FileUtils {

    private static File appDir() {
        // getExternalFilesDir can return null when shared storage is unavailable. In that case new
        // File(null, dir) resolves dir on its own.
        return MyApplication.getInstance().getExternalFilesDir(null);
    }

    /**
     * Free space in MB where the app writes its files.
     */
    public static long freeSpaceOnSd() {
        File dir = appDir();
        // Integer division floors to whole megabytes, so 1.9 MB of usable space reports 1. A
        // missing directory reports 0.
        return dir == null ? 0 : dir.getUsableSpace() / (1024 * 1024);
    }

    public static boolean checkFilePathExists(String path) {
        return new File(path).exists();
    }

    public static File createDir(String dir) {
        File file = new File(appDir(), dir);
        // The mkdirs result is ignored. It is false both on failure and when the folder already
        // exists.
        file.mkdirs();
        return file;
    }

    /**
     * Creates (if needed) the file fileName in dir and returns it; null when it cannot be created.
     */
    public static File createFile(String fileName, String dir) {
        File file = new File(createDir(dir), fileName);
        try {
            // createNewFile returns false for an existing file, and that file is still returned.
            // Only an IOException, for example when the folder could not be made, gives null.
            file.createNewFile();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The files directly in path; empty when path is not a directory.
     */
    public static List<File> getFiles(String path) {
        List<File> list = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /**
     * Text of an asset file, or "" when there is no such asset.
     */
    public static String getFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Copies the asset folder (or single asset) assetPath with everything below it to destPath.
     */
    public static void copyFilesFassets(Context context, String assetPath, String destPath) {
        try {
            String[] names = context.getAssets().list(assetPath);
            // A name with children is a folder and is recursed into. A file or an empty folder
            // lists nothing and is opened as a file. Each call catches its own IOException, so one
            // failing asset does not stop its siblings from being copied.
            if (names != null && names.length > 0) {
                new File(destPath).mkdirs();
                for (String name : names) {
                    copyFilesFassets(context, assetPath + "/" + name, destPath + "/" + name);
                }
            } else {
                try (InputStream in = context.getAssets().open(assetPath);
                     OutputStream out = new FileOutputStream(destPath)) {
                    copy(in, out);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes bitmap to path as a JPEG.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            // Uses quality 90 of 100. An existing file at path is overwritten.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
