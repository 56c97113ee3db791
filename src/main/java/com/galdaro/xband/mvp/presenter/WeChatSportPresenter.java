/*
 * Gets a QR ticket and device id from the server, turns the ticket into a 180dp QR bitmap and
 * hands everything to the activity. The QR image can be saved either from a screenshot of the
 * activity or by drawing a given view into a bitmap. Both save paths then register the file with
 * the media gallery, and verifyStoragePermissions asks for storage access when write permission is
 * missing.
 */
package com.galdaro.xband.mvp.presenter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.mvp.base.BasePresenter;
import com.galdaro.xband.ui.activity.device.WeChatSportActivity;
import com.galdaro.xband.utils.CommonUtils;
import com.galdaro.xband.utils.ImageUtil;
import com.galdaro.xband.utils.QrcodeUtils;

import java.io.IOException;

import org.json.JSONObject;

public class WeChatSportPresenter implements BasePresenter {
    private WeChatSportActivity mView;

    private static final String TAG = "Jxr35";
    /**
     * File name shared by both save paths and by the gallery notification, so the three must agree
     * on it.
     */
    private static final String QR_CODE_PATH = "wechat_sport_qr_code.jpg";
    /**
     * Both read and write are requested together, although the check only tests write.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public WeChatSportPresenter(WeChatSportActivity weChatSportActivity) {
        mView = weChatSportActivity;
    }

    @Override
    public void start() {
        OkHttpUtils.getWeChatSportQrCode(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i(TAG, "获取微信运动二维码失败! e: " + e.getMessage());
                mView.onLoadQrCodeFailure();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Declared outside try, so the finally block can close the body whether parsing
                // succeeds or fails.
                ResponseBody body = null;
                try {
                    body = response.body();
                    if (body != null) {
                        String source = body.string();

                        Log.i(TAG, "获取微信运动二维码成功! body: " + source);
                        JSONObject jsonObject = new JSONObject(source);
                        // getString throws if a key is missing; the catch below then reports
                        // the failure to the view.
                        String wxDeviceId = jsonObject.getString("wxdeviceid");
                        String qrTicket = jsonObject.getString("qrticket");

                        // The QR side length is 180dp converted to pixels with the activity's
                        // resources, so its pixel size depends on screen density.
                        Bitmap qrBitmap = QrcodeUtils.createQRImage(qrTicket, (int) CommonUtils.dp2px(mView.getResources(), 180));
                        // This runs on OkHttp's callback thread, not the main thread.
                        mView.onLoadQrCodeSuccess(wxDeviceId, qrTicket, qrBitmap);
                    } else {
                        mView.onLoadQrCodeFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.onLoadQrCodeFailure();
                } finally {
                    if (body != null)
                        body.close();
                }

            }
        });
    }

    /**
     * 截屏保存二维码
     */
    public boolean saveQrCode() {
        // The result depends only on whether a snapshot was produced; the gallery is notified
        // either way.
        Bitmap bitmap = ImageUtil.snapShotWithoutStatusBar(mView, QR_CODE_PATH);
        notifyGallery();

        Log.i(TAG, "saveQrCode.. bitmap: " + bitmap);
        return (bitmap != null);
    }

    /**
     * 保存二维码
     */
    public boolean saveQrCode(View view) {
        boolean success;
        // A view that has not been laid out has width or height 0, and createBitmap then throws
        // outside the try, so that exception reaches the caller.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try {
            Log.i(TAG, "saveQrCode.. bitmap: " + bitmap);
            success = ImageUtil.saveMyBitmap(bitmap, QR_CODE_PATH);
            // The gallery is notified even when saveMyBitmap returns false.
            notifyGallery();

            Log.i(TAG, "saveQrCode.. success: " + success);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The bitmap is recycled in every case, since only the saved file is used afterwards.
            bitmap.recycle();
        }
        return success;
    }

    private void notifyGallery() { // 通知图库更新
        try {
            // This path must be where the ImageUtil save methods wrote the file; if it is not,
            // insertImage throws and the error is only printed.
            String source = MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/share/" + QR_CODE_PATH;
            MediaStore.Images.Media.insertImage(mView.getContentResolver(), source, QR_CODE_PATH, "wechat sport");
            // The scan broadcast points at the same file, so the system media scanner indexes it
            // as well.
            mView.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + source)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request is asynchronous; the activity receives the answer with request code 1 in its
     * permission result callback.
     */
    public void verifyStoragePermissions() {
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(mView, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Log.i(TAG, "verifyStoragePermissions.. permission: " + permission);
            // A dialog appears only when write permission has not been granted; otherwise nothing
            // happens.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(mView, PERMISSIONS_STORAGE, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
