/*
 * Runs a full-screen portrait camera page that takes photos from the on-screen shutter, the
 * hardware camera key or a command from the paired watch, and saves each JPEG to external storage
 * and the media library. Watch traffic goes through the shared OdmHandle: initData registers a
 * notify listener, sends an opening camera request unless the watch launched the page, and starts
 * a one-second polling timer, and onDestroy undoes all three. Every shutter path checks and sets
 * isPicturing, and only MyPictureCallback clears it, so one capture must finish before another can
 * start. isAnimator separately blocks watch shutter commands while a camera switch animation runs.
 */
package com.galdaro.xband.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.CameraReq;
import com.lanriren.api.rsp.CameraNotifyRsp;
import com.lanriren.api.rsp.SimpleStatusRsp;
import com.galdaro.xband.R;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.Rotate3dAnimation;
import com.galdaro.xband.ui.view.camera.CameraView;
import com.galdaro.xband.ui.view.camera.TakePictureListener;
import com.galdaro.xband.utils.CommonUtils;
import com.galdaro.xband.utils.baseAdapter.ClickUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 拍照页面
 */
public class CameraActivity extends HomeBaseActivity implements TakePictureListener {
    private ImageView mCameraClick;//拍照快门
    private ImageView mBack;//返回
    private ImageView mSwitchCamera;//切换前后摄像头
    private ImageView mFlashMode;//闪光灯模式
    private CameraView mCameraView;

    /**
     * Polling timer, created once in synCameraState and cancelled in onDestroy; null until
     * initData runs.
     */
    private Timer timer;
    /**
     * Mirrors whether the flash mode menu is visible; every branch that shows or hides
     * ll_setting_flashMode updates it too.
     */
    private boolean is_show = false;
    private TextView tv_flashMode_anto;
    private TextView tv_flashMode_on;
    private TextView tv_flashMode_off;
    private LinearLayout ll_setting_flashMode;

    /**
     * True from the moment a capture is requested until MyPictureCallback finishes; checked by the
     * shutter button, the camera key, the camera switch and the watch command.
     */
    boolean isPicturing = false;
    /**
     * True while the front/back switch animation runs; only the watch shutter command checks it.
     */
    private boolean isAnimator = false;
    /**
     * Read from the fromBand intent extra, defaulting to false; when true, initData skips its
     * opening camera request.
     */
    private boolean mEntryFromWatch = false;
    /**
     * Set when the watch asks to quit, so onDestroy does not send its exit request back to the
     * watch.
     */
    private boolean mExitFromWatch = false;


    /**
     * Shared handle for watch commands and notifications, obtained in initData and used again by
     * the timer and in onDestroy.
     */
    private OdmHandle odmHandle;


    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();

        // The no-title feature has to be requested before setContentView below; Android rejects
        // window feature requests made after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_camera);
        mCameraView = (CameraView) findViewById(R.id.cameraView);
        mCameraClick = (ImageView) findViewById(R.id.iv_cameraView_click);
        mFlashMode = (ImageView) findViewById(R.id.iv_flashMode);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mSwitchCamera = (ImageView) findViewById(R.id.iv_switchCamera);

        ll_setting_flashMode = (LinearLayout) findViewById(R.id.ll_setting_flashMode);
        tv_flashMode_anto = (TextView) findViewById(R.id.tv_flashMode_anto);
        tv_flashMode_on = (TextView) findViewById(R.id.tv_flashMode_on);
        tv_flashMode_off = (TextView) findViewById(R.id.tv_flashMode_off);

    }

    @Override
    public void initListener() {
        mCameraClick.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mFlashMode.setOnClickListener(this);
        mSwitchCamera.setOnClickListener(this);
        mCameraView.setOnClickListener(this);
        tv_flashMode_anto.setOnClickListener(this);
        tv_flashMode_on.setOnClickListener(this);
        tv_flashMode_off.setOnClickListener(this);
    }

    /**
     * Re-applies the fullscreen flags each time the page becomes visible: API 19 and up gets
     * sticky immersive mode with the navigation bar hidden, older versions only hide the status
     * bar.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide nav bar
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //检查应用是否已经授予某项权限
        if (!checkCameraPermission()) {
            // Runs on every resume, so the dialog is requested again whenever the camera
            // permission is still missing; 99 is the request code matched in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 99);
        }

    }
    //检查摄像头权限状态
    private boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * On a grant this instance is finished and then UIHelper.showCameraAndPicture is called; a
     * denial, or a cancelled request that leaves grantResults empty, just closes the page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 99: {
                // 请求取消时，该数组为空
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    finish();
                    UIHelper.showCameraAndPicture(this);

                } else {

                    // 请求被取消，申请权限失败
                    finish();
                }
                return;
            }
        }
    }

    @Override
    public void initData() {
        // Flash starts on AUTO; a failure here is only logged, so the page still opens.
        try {
            mCameraView.setFlashMode(CameraView.FlashMode.AUTO);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CamDbg7", e.getMessage());
        }

        //隐藏闪光灯模式设置界面
        ll_setting_flashMode.setVisibility(View.GONE);

        //表示应用由手表端拉起
        mEntryFromWatch = getIntent().getBooleanExtra("fromBand", false);
        Log.i("CamDbg7", "fromWatch: " + mEntryFromWatch);


        //通知监听接口，监听手表发回的响应数据
        odmHandle = OdmHandle.getInstance(this);
        // Key 2 and this same listener instance are what onDestroy passes to removeNotifyListener,
        // so the two calls must stay in step.
        odmHandle.addNotifyListener(2, cameraNotifyRspIOdmOpResponse);

        //若是非手表端拉起应用，需要向手表端发送“进入拍照模式”
        if (!mEntryFromWatch) {
            odmHandle.executeReqCmd(new CameraReq((byte) 4), new IOdmOpResponse<SimpleStatusRsp>() {
                @Override
                public void onDataResponse(SimpleStatusRsp simpleStatusRsp) {
                    simpleStatusRsp.getStatus();
                }

                @Override
                public void onActionResult(int i) {

                }
            });
        }

        // Polling starts with zero delay, after the notify listener above is already registered.
        synCameraState();

    }

    @Override
    protected void processClick(View view) {
        // Every click, flash menu items included, is dropped while CommonUtils reports a fast
        // double click.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_cameraView_click:
                //拍照
                if (!isPicturing) {
                    // isPicturing and the disabled shutter are reset in MyPictureCallback
                    // once the save finishes or fails.
                    isPicturing = true;
                    mCameraClick.setClickable(false);
                    mCameraView.takePicture(new MyShutterCallback(),
                            new MyPictureCallback());
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_switchCamera:
                //切换前后摄像头
                Log.i("CamDbg7", "switchCamera.. trigger");
                if (!isPicturing) {
                    // isAnimator is set before switching so watch shutter commands are ignored; it
                    // is cleared when setAnaim's animation ends.
                    isAnimator = true;
                    mCameraView.setFlashMode(CameraView.FlashMode.OFF);
                    mCameraView.switchCamera();
                    setAnaim();
                }
                break;
            case R.id.iv_flashMode:
                //闪光灯模式
                if (is_show) {
                    is_show = false;
                    ll_setting_flashMode.setVisibility(View.GONE);
                } else {
                    is_show = true;
                    ll_setting_flashMode.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.cameraView:
                //隐藏闪光灯模式
                if (is_show) {
                    is_show = false;
                    ll_setting_flashMode.setVisibility(View.GONE);
                }
                break;
            // Each flash option closes the menu, clears is_show, swaps the toolbar icon and
            // applies the mode to the camera view.
            case R.id.tv_flashMode_anto:
                is_show = false;
                mFlashMode.setImageResource(R.drawable.camera_ic_anto);
                ll_setting_flashMode.setVisibility(View.GONE);
                mCameraView.setFlashMode(CameraView.FlashMode.AUTO);
                break;
            case R.id.tv_flashMode_on:
                is_show = false;
                mFlashMode.setImageResource(R.drawable.camera_ic_on);
                ll_setting_flashMode.setVisibility(View.GONE);
                mCameraView.setFlashMode(CameraView.FlashMode.ON);
                break;
            case R.id.tv_flashMode_off:
                is_show = false;
                mFlashMode.setImageResource(R.drawable.camera_ic_off);
                ll_setting_flashMode.setVisibility(View.GONE);
                mCameraView.setFlashMode(CameraView.FlashMode.OFF);
                break;
        }
    }

    /**
     * Entry used by the watch command; same guard as the shutter button, so a call during a
     * running capture does nothing.
     */
    public void onStartTakingPicture() {
        Log.i("CamDbg7", "onStartTakingPicture.. start");
        if (!isPicturing) {
            isPicturing = true;
            mCameraClick.setClickable(false);//防止连续快速点击
            mCameraView.takePicture(new MyShutterCallback(),
                    new MyPictureCallback());
        }
        Log.i("CamDbg7", "onStartTakingPicture.. end");
    }

    /**
     * Called for the watch's quit action; the flag keeps onDestroy from answering the watch with
     * another exit request.
     */
    public void onFinishCamera() {
        //表示由手表端触发退出应用
        mExitFromWatch = true;
        finish();
    }

    /**
     * Writes to DCIM/Camera under external storage when that folder exists, otherwise to a Band
     * folder made with a single mkdir. The name is the current epoch milliseconds, e.g.
     * 1500000000000.jpg. The file is then inserted into MediaStore and a scan broadcast is sent;
     * an IOException propagates to MyPictureCallback, which re-enables the shutter.
     */
    public void saveToSDCard(byte[] data) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(),
                "/DCIM/Camera");
        File file1 = new File(Environment.getExternalStorageDirectory(),
                "Band");
        if (!file.exists())
            file = file1;
        if (!file.exists())
            file.mkdir();

        String filename = System.currentTimeMillis() + ".jpg";
        File fileFoale = new File(file, filename);
        FileOutputStream outputStream = new FileOutputStream(fileFoale);
        outputStream.write(data);
        outputStream.close();
        // 把相片保存到系统相片库中，重要！
        android.provider.MediaStore.Images.Media.insertImage(
                getContentResolver(), fileFoale.getAbsolutePath(), filename,
                null);
        // 通知相册更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(fileFoale);
        intent.setData(uri);
        this.sendBroadcast(intent);
    }

    /**
     * Hardware camera key: only the first down event (repeat count 0) captures, so holding the key
     * does not fire a burst; the event is still passed to super in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CAMERA && mCameraView != null) {
            if (event.getRepeatCount() == 0 && !isPicturing) {
                isPicturing = true;
                mCameraClick.setClickable(false);//防止连续快速点击
                mCameraView.takePicture(new MyShutterCallback(),
                        new MyPictureCallback());
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any move to the background ends the page, so onDestroy runs and the watch is told to leave
     * camera mode unless the watch itself asked to quit.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //切换到后台时结束页面
        finish();
    }

    //前后摄像头切换时的动画设置
    public void setAnaim() {

        // Centre of the camera view for the rotation; both values are 0 if the view has not been
        // laid out yet.
        final float centerX = mCameraView.getWidth() / 2.0f;

        final float centerY = mCameraView.getHeight() / 2.0f;

        final Rotate3dAnimation rotation = new Rotate3dAnimation(360, 270, centerX, centerY, 310.0f, true);

        // With 100 ms and an accelerating curve, watch shutter commands stay blocked about this
        // long, since isAnimator is cleared in onAnimationEnd.
        rotation.setDuration(100);

        rotation.setInterpolator(new AccelerateInterpolator());//加速

        rotation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("CamDbg7", "onAnimationStart..");
                isAnimator = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("CamDbg7", "onAnimationEnd..");
                isAnimator = false;
            }
        });

        mCameraView.startAnimation(rotation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }

        odmHandle.removeNotifyListener(2, cameraNotifyRspIOdmOpResponse);

        //退出拍照模式
        if (!mExitFromWatch) {
            odmHandle.executeReqCmd(new CameraReq((byte) 6), null);
        }
    }

    /**
     * Runs once the camera delivers the JPEG bytes. The Android camera stops its preview after a
     * capture, so startPreview restarts it. If saving or that restart throws, the catch still
     * re-enables the shutter and clears isPicturing, and a second startPreview failure is only
     * logged.
     */
    private class MyPictureCallback implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                Bundle bundle = new Bundle();
                bundle.putByteArray("bytes", data); // data是拍摄的byte[]
                saveToSDCard(data);
                mCameraClick.setClickable(true);
                camera.startPreview();
                isPicturing = false;
            } catch (Exception e) {
                e.printStackTrace();
                mCameraClick.setClickable(true);
                isPicturing = false;
                try {
                    camera.startPreview();
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * Shutter-moment callback with an empty body, passed with the picture callback on every
     * capture.
     */
    private final class MyShutterCallback implements Camera.ShutterCallback {

        @Override
        public void onShutter() {

        }
    }


    // 手表端的响应监听接口
    private IOdmOpResponse<CameraNotifyRsp> cameraNotifyRspIOdmOpResponse = new IOdmOpResponse<CameraNotifyRsp>() {
        @Override
        public void onDataResponse(CameraNotifyRsp cameraNotifyRsp) {
            if (cameraNotifyRsp.getStatus() == 0) {
                switch (cameraNotifyRsp.getAction()) {

                    case 2:
                        //拍照, 需要判断当前是否在切换摄像头或者正在拍照，若是则舍弃该拍照指令
                        Log.i("CamDbg7", "ACTION_TAKE_PHOTO.. " +
                                "isAnimator: " + isAnimator + ", isPicturing: " + isPicturing);

                        if (!(isAnimator || isPicturing)) {
                            if (ClickUtils.isNotFastClick()) {
                                onStartTakingPicture();
                            }
                        }
                        break;
                    case 3:
                        //退出拍照
                        onFinishCamera();
                        break;
                }
            }
        }

        @Override
        public void onActionResult(int i) {

        }
    };

    /**
     * TakePictureListener callbacks are left empty; captures are finished in MyPictureCallback
     * instead.
     */
    @Override
    public void onAnimtionEnd(Bitmap bitmap, boolean isThumbnailShown) {

    }

    @Override
    public void onTakePictureEnd(Bitmap bitmap) {

    }

    /**
     * 定时同步手表端camera的状态
     */
    private void synCameraState() {
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    odmHandle.executeReqCmd(new CameraReq((byte) 5), null);
                }
            }, 0, 1000);
        }
    }
}
