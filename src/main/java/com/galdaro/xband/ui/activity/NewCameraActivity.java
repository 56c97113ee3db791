/*
 * Full-screen portrait camera screen linked to a band: the band can take shots and close the
 * screen through notifications, and the phone sends it camera requests. initData registers a
 * notify listener on the OdmHandle singleton and sends CameraReq 4 only when the screen was not
 * opened from the band. It then starts a timer that sends CameraReq 5 every 2 seconds. The
 * on-screen button, the hardware camera key and band notifications each skip a shot while
 * isPicturing is set; captureSuccess saves the bitmap as a JPEG, adds it to the media store and
 * clears the flag. onDestroy cancels the timer, removes the listener and sends CameraReq 6 unless
 * mExitFromWatch was set first.
 */
package com.galdaro.xband.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.CameraReq;
import com.lanriren.api.rsp.CameraNotifyRsp;
import com.lanriren.api.rsp.SimpleStatusRsp;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.Rotate3dAnimation;
import com.galdaro.xband.ui.view.camera.TakePictureListener;
import com.galdaro.xband.utils.CommonUtils;
import com.galdaro.xband.utils.baseAdapter.ClickUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class NewCameraActivity extends HomeBaseActivity implements TakePictureListener {
    private JCameraView mCameraView;
    private boolean is_show=false;
    private ImageView showCameraImg;
    /**
     * Set just before tackPicture and cleared at the end of captureSuccess; while it is true, the
     * button, camera key and band triggers are ignored.
     */
    boolean isPicturing = false;
    /**
     * Toggled by the animation listeners in showMyPicAnima and setAnaim.
     */
    private boolean isAnimator = false;
    /**
     * Created at most once by synCameraState and cancelled in onDestroy.
     */
    private Timer timer;

    /**
     * Obtained in initData; onDestroy uses it without a null check, so initData must have run
     * first.
     */
    private OdmHandle odmHandle;
    //进来标记
    private boolean mEntryFromWatch = false;
    //退出发送标记
    private boolean mExitFromWatch = false;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_new_camera);
        mCameraView = (JCameraView) findViewById(R.id.jcameraview);
        showCameraImg = (ImageView) findViewById(R.id.show_camera_img);
        showCameraImg.setVisibility(View.GONE);

        mCameraView.setMediaQuality(1600000);//1.6m
        mCameraView.startPreviewCallback();
        mCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //拍摄的图片文件
                mCameraView.resultMyCamera();
                // Prefers DCIM/Camera under the app's external files dir; if that folder does not
                // exist, the Band folder (created here if missing) is used, e.g.
                // files/Band/<millis>.jpg.
                File saveDir = new File(MyApplication.getInstance().getExternalFilesDir(null), "/DCIM/Camera");
                File fileDir = new File(MyApplication.getInstance().getExternalFilesDir(null), "Band");
                if(!fileDir.exists()) {
                    fileDir.mkdir();
                }
                if(!saveDir.exists()) {
                    saveDir = fileDir;
                }
                // The name is the current epoch time in milliseconds plus .jpg.
                String filepath = System.currentTimeMillis() + ".jpg";

                File imageFile = new File(saveDir, filepath);
                // A write failure is only printed; the thumbnail, media store insert and scan
                // broadcast below still run.
                try {
                    FileOutputStream fos = new FileOutputStream(imageFile.getPath());
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    // Quality 100 is the highest JPEG quality setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    //更新缩略图
                    showMyPicAnima(bitmap);
                    // 其次把文件插入到系统图库
                    MediaStore.Images.Media.insertImage(NewCameraActivity.this.getContentResolver(), imageFile.getAbsolutePath(), imageFile.getName(), null);
                    saveDir.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 最后通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(imageFile);
                intent.setData(uri);
                sendBroadcast(intent);
                // Cleared only after saving and broadcasting, which re-enables the button, camera
                // key and band triggers.
                isPicturing = false;
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
            }
        });
        mCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                // mExitFromWatch is still false here, so onDestroy sends CameraReq 6.
                NewCameraActivity.this.finish();
            }
        });
        mCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                NewCameraActivity.this.finish();//直接返回就好
            }

            @Override
            public void AudioPermissionError() {
            }
        });
    }

    /**
     * Shows the captured bitmap over the preview and shrinks it to nothing around its centre in
     * 600 ms. setFillAfter keeps it at zero size, and 700 ms later, just after the animation ends,
     * the view is hidden so it no longer covers the preview.
     */
    private void showMyPicAnima(Bitmap bitmap){
        showCameraImg.setVisibility(View.VISIBLE);
        showCameraImg.setImageBitmap(bitmap);
        // Scales both axes from 1 to 0 with the pivot at 0.5 of the view's own width and height,
        // i.e. its centre.
        ScaleAnimation scaleAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f); // 初始化
        scaleAnim.setDuration(600);
        scaleAnim.setFillAfter(true); // 设置保留动画最后的状态
        scaleAnim.setRepeatCount(0);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimator = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimator = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        showCameraImg.startAnimation(scaleAnim);
        showCameraImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                showCameraImg.setVisibility(View.GONE);
            }
        },700);
    }

    @Override
    protected void onStart() {
        super.onStart();
        /**
         * 设置为全屏沉浸模式
         */
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // The preview is resumed only with camera permission; otherwise the request uses code
            // 99, which onRequestPermissionsResult matches.
            if(checkCameraPermission()) {
                mCameraView.onResume();
            } else {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, 99);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean checkCameraPermission() {
        int permission = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 99) {
            // If permission is granted, this screen closes and the camera screen is opened again
            // through UIHelper, so the new instance starts with permission; the band stays in
            // camera mode for it, so this instance sends no exit command. If it is denied, or
            // the result is empty, the screen only closes.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mExitFromWatch = true;
                finish();
                UIHelper.showCameraAndPicture(this);
            }else{
                finish();
            }
        }
    }

    @Override
    public void onAnimtionEnd(Bitmap bitmap, boolean is_anim) {
    }

    @Override
    public void initData() {
        Intent mIntent = getIntent();
        // Defaults to false when the extra is absent, so the CameraReq 4 below is sent.
        mEntryFromWatch = mIntent.getBooleanExtra("fromBand",false);
        Log.i("Jxr35", "fromWatch: "+mEntryFromWatch);
        odmHandle = OdmHandle.getInstance(this);
        // Notify type 2 is routed to cameraNotifyRspIOdmOpResponse until onDestroy removes it.
        odmHandle.addNotifyListener(2,cameraNotifyRspIOdmOpResponse);

        if(!mEntryFromWatch) {
            odmHandle.executeReqCmd(new CameraReq((byte) 4), new IOdmOpResponse<SimpleStatusRsp>() {
                @Override
                public void onDataResponse(SimpleStatusRsp simpleStatusRsp) {
                    int status = simpleStatusRsp.getStatus();
                }

                @Override
                public void onActionResult(int i) {

                }
            });
        }
        // Polling starts for both entry paths.
        synCameraState();
    }

    /**
     * Acts only on status 0: action 3 closes the screen through onFinishCamera, so no CameraReq 6
     * is sent, and action 2 takes a photo. Other actions and any non-zero status are ignored.
     */
    private IOdmOpResponse<CameraNotifyRsp> cameraNotifyRspIOdmOpResponse = new IOdmOpResponse<CameraNotifyRsp>() {
        @Override
        public void onDataResponse(CameraNotifyRsp cameraNotifyRsp) {
            int status = cameraNotifyRsp.getStatus();
            if(status == 0x00) {
                int action = cameraNotifyRsp.getAction();
                switch (action) {
                    case 3:
                        //关闭摄像头
                        onFinishCamera();
                        break;
                    case 2:
                        Log.i("Jxr35", "ACTION_TAKE_PHOTO.. isAnimator: "+isAnimator+", isPicturing: "+isPicturing);
                        // ClickUtils drops band triggers that arrive too close together;
                        // onStartTakingPicture then also skips while a capture is running.
                        if (ClickUtils.isNotFastClick()) {
                            onStartTakingPicture();
                        }
                        //拍照~ 延时一秒隐藏缩略图
                        try{
                            if(showCameraImg!=null){
                                // postDelayed runs the hide on the view's UI thread one second
                                // later, after the 700 ms hide already queued by showMyPicAnima.
                                showCameraImg.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showCameraImg.setVisibility(View.GONE);
                                    }
                                },1000);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }

        @Override
        public void onActionResult(int i) {
        }
    };

    @Override
    protected void processClick(View view) {
        // Fast double taps are dropped before any id is checked.
        if(CommonUtils.isFastDoubleClick())
            return;
        switch (view.getId()){
            case R.id.iv_cameraView_click:
                //拍照
                if(!isPicturing) {
                    isPicturing = true;
                    mCameraView.tackPicture();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_switchCamera:
                Log.i("Jxr35", "switchCamera.. trigger");
                break;
        }
    }

    /**
     * Same guard as the shutter button, so a band trigger during a capture is ignored.
     */
    public void onStartTakingPicture(){
        Log.i("Jxr35", "onStartTakingPicture.. start");
        if(!isPicturing) {
            isPicturing = true;
            mCameraView.tackPicture();
        }
        Log.i("Jxr35", "onStartTakingPicture.. end");
    }

    /**
     * 手环端通知退出相机，退出时无需再向手环发送退出命令
     */
    public void onFinishCamera() {
        // Set before finish so onDestroy skips CameraReq 6 for a close that came from the band.
        mExitFromWatch = true;
        finish();
    }

    @Override
    public void onTakePictureEnd(Bitmap bitmap) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, which restarts the preview when permission is held.
        mCameraView.onPause();
    }

    /**
     * Writes raw JPEG bytes to DCIM/Camera in shared external storage, or to the Band folder
     * created if missing, then adds the file to the media store and broadcasts a scan. Unlike
     * captureSuccess, I/O failures are thrown to the caller.
     */
    public void saveToSDCard(byte[] data) throws IOException {
        File saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/DCIM/Camera");
        File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +"/Band");
        if(!saveDir.exists()) {
            saveDir = fileDir;
        }
        if(!saveDir.exists()) {
            saveDir.mkdir();
        }
        String filename = System.currentTimeMillis() + ".jpg";
        File file = new File(saveDir, filename);
        FileOutputStream outStream = new FileOutputStream(file);
        outStream.write(data);
        outStream.close();
        //其次把文件插入到系统图库
        MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), filename, null);
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
    }

    @Override
    public void initListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_CAMERA) {
            if(mCameraView != null) {
                // Only the first key-down (repeat count 0) shoots, so holding the key fires once;
                // the event still goes to super.
                if(event.getRepeatCount() == 0 && !isPicturing){
                    isPicturing = true;
                    mCameraView.tackPicture();
                }
            }
        }
        return  super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The screen finishes whenever it stops being visible, so returning later creates a new
        // instance, and onDestroy runs its band cleanup.
        finish();
    }

    /**
     * Rotates the camera view in 3D from 360 to 270 degrees about its centre in 100 ms, speeding
     * up. The centre comes from the current width and height, so before layout both are 0 and the
     * pivot is the top-left corner.
     */
    public void setAnaim() {
        final float centerX = mCameraView.getWidth() / 2.0f;
        final float centerY = mCameraView.getHeight() / 2.0f;
        /*
          构造Rotate3dAnimation时采用以下参数：
          fromDegrees: 起始点的角度
          toDegrees：结束点的角度
          CenterX：动画中心X点
          CenterY：动画中心Y点
          Rotate3dAnimation：指定3D正旋转
          CameraZ:3D距离
          deepZ:是否采用3D变换效果
        */
        Rotate3dAnimation rotation = new Rotate3dAnimation(360, 270, centerX, centerY, 310.0f, true);
        rotation.setDuration(100);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.i("Jxr35", "onAnimationStart..");
                isAnimator = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i("Jxr35", "onAnimationEnd..");
                isAnimator = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mCameraView.startAnimation(rotation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling first stops further CameraReq 5 sends from the timer thread.
        if(timer != null) {
            timer.cancel();
        }
        // Removed so band notifications no longer reach this finished screen.
        odmHandle.removeNotifyListener(2,cameraNotifyRspIOdmOpResponse);
        if(!mExitFromWatch) {
            odmHandle.executeReqCmd(new CameraReq((byte) 6), null);
        }
    }

    /**
     * Creates at most one timer: it sends CameraReq 5 at once (delay 0) and then every 2000 ms on
     * the Timer's own thread. Runs missed after a delay are caught up, because the schedule is
     * fixed-rate.
     */
    private void synCameraState() {
        if(timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    odmHandle.executeReqCmd(new CameraReq((byte) 5), null);
                }

            }, 0, 2000);
        }
    }
}
