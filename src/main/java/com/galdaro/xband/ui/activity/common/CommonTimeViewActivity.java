/*
 * Lets the user configure the watch's time screen over Bluetooth: the background (default or a
 * custom photo), a masking alpha, and which data item is shown. Clicks update the on/off
 * highlights at once, show a blocking progress dialog, and call CommonTimeViewPresenter to read,
 * write or delete the settings. The presenter answers through the CommonTimeView callbacks, which
 * refresh mTimeViewCache and hide the dialog. While the dialog is up, a watchdog Runnable checks
 * the progress text every 30 s and closes the screen if it stops changing. A custom photo goes
 * through ImagePicker, where it is cropped to the device page's aspect ratio, converted to RGB565
 * bytes and uploaded with writeBackgroundFile.
 */
package com.galdaro.xband.ui.activity.common;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.iwown.awlog.AwLog;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.TimeViewCache;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.imagepicker.ImagePicker;
import com.galdaro.xband.imagepicker.cropper.CropImage;
import com.galdaro.xband.imagepicker.cropper.CropImageView;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.mvp.presenter.CommonTimeViewPresenter;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.SelectPicPopupWindow;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.ImageUtil;
import com.galdaro.xband.utils.WeakUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：精简版：时景界面
 */
public class CommonTimeViewActivity extends DeviceBaseActivity implements CommonTimeViewPresenter.CommonTimeView {

    /**
     * Positions within each option group: background uses 0 and 1, masking uses 0 and 1, and the
     * display item uses 0 to 3.
     */
    private static final int INDEX_0 = 0, INDEX_1 = 1, INDEX_2 = 2, INDEX_3 = 3;

    @Bind(R.id.title_bar)
    TitleBar mTitleBar;

    @Bind(R.id.normal)
    ImageView mNormal;
    @Bind(R.id.picture)
    ImageView mPicture;
    @Bind(R.id.masking_none)
    ImageView mMaskingNone;
    @Bind(R.id.masking_yes)
    ImageView mMaskingYes;
    @Bind(R.id.distance)
    ImageView mDistance;
    @Bind(R.id.calorie)
    ImageView mCalorie;
    @Bind(R.id.weather)
    ImageView mWeather;
    @Bind(R.id.rate)
    ImageView mRate;
    @Bind(R.id.layout)
    ViewGroup mLayout;

    /**
     * Holds the current isCustom, mAlpha and mDisplayType values that are sent to the device.
     * onResume may replace it with the object stored in DeviceCache.
     */
    private TimeViewCache mTimeViewCache = new TimeViewCache();
    /**
     * Labels "10 %" to "70 %", filled in initData. A picker position p maps to an alpha of (p + 1)
     * * 10.
     */
    private List<String> mPickViewItems = new ArrayList<>();
    private OptionsPickerView<String> mAlphaPickView;
    /**
     * True from showDialog until hideDialog. While it is set, onBackPressed does nothing, so the
     * user cannot leave mid-transfer.
     */
    private boolean mTransmission = false;
    private CommonTimeViewPresenter mTimePresenter;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The last progress text the watchdog saw. It is reset to "" on each showDialog, so the first
     * check always differs and arms the 30 s timer.
     */
    private String mUpdateProgress = "";
    private TextView mPercent;
    private ImageView mLoadingImage;
    private Dialog mLoadingDialog;
    private SelectPicPopupWindow mSelectPicPopupWindow;
    /**
     * Set before leaving for the camera, gallery or permission screens, and after a crop. It makes
     * the next onResume skip the device read once, so the user's choice is not overwritten.
     */
    private boolean mGetPhoto = false;
    /**
     * Gives the watchdog one extra 30 s grace period the first time the text is unchanged. It is
     * never set back to true, so the grace applies once per activity instance.
     */
    private boolean isFirstEquals = true;

    /**
     * The page width and height from DeviceFeatures. They set both the crop aspect ratio and the
     * size of the RGB565 buffer sent to the device.
     */
    private int mDeviceWidth;
    private int mDeviceHeight;

    private ImagePicker imagePicker = new ImagePicker();
    private MyCallback callback = new MyCallback();

    private static final int REQUEST_CROP = 14;
    private static final int REQUEST_RESULT = 15;
    private static final int REQUEST_CAMERA = 16;
    private static final int REQUEST_SETTING = 12;
    private static final int REQUEST_PERMISSIONS = 13;
    /**
     * Hardware version strings, compared case-insensitively with AppConfig.getCurrentHVersion().
     * For these devices the chosen photo is masked to a circle before upload.
     */
    private String[] hdArray = {"QC01_V1.0", "QC10_V1.0", "QC13_V1.0", "QC13_V2.0", "QC13A_V1.0", "QC33_V1.0", "QC80A_V1.0", "QC80B_V1.0", "QC80B_V2.0", "QC80B8_V1.0", "QC80BA_V1.0", "QC89_V1.0"};

    @Override
    public void initUI() {
        // initDialog inflates into mLayout, so ButterKnife.bind must run before it.
        setContentView(R.layout.activity_common_time_view);
        ButterKnife.bind(this);
        initDialog();
        mSelectPicPopupWindow = new SelectPicPopupWindow(this, this);
    }

    /*
    * 获取椭圆图片
    * */
    private Bitmap makeRoundCorner(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = 0, top = 0, right = width, bottom = height;
        // Integer division happens before the float conversion, so an odd height loses half a
        // pixel of radius.
        float roundPx = height / 2;
        if (width > height) {
            left = (width - height) / 2;
            top = 0;
            right = left + height;
            bottom = height;
        } else if (height > width) {
            left = 0;
            top = (height - width) / 2;
            right = width;
            bottom = top + width;
            roundPx = width / 2;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(left, top, right, bottom);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears to fully transparent. The later SRC_IN pass keeps source pixels only where this
        // layer already has alpha.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN draws the photo only inside the rounded rectangle just painted, so everything
        // outside it stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker receives every result so it can continue its camera, gallery and crop flow.
        // Results from the settings screen are passed on here as well.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ImagePicker sees every permission result first. The denial handling below runs only for
        // requests made by startRequestPermission.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only the first denied permission is handled. If the system would still show a
                // rationale, the popup is just closed. If not, the user has chosen not to be asked
                // again, so a dialog offers the app settings instead.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        boolean showRequestPermission = shouldShowRequestPermissionRationale(permissions[i]);
                        if (showRequestPermission) {
                            if (mSelectPicPopupWindow != null)
                                mSelectPicPopupWindow.dismiss();
                        } else {
                            showSettingPermissionDialog();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Opens the app details settings so the user can grant the permission manually.
     */
    private void goToSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // The result comes back through onActivityResult, where only ImagePicker acts on it.
        // Permissions are not checked again automatically.
        startActivityForResult(intent, REQUEST_SETTING);
    }

    /**
     * Non-cancelable dialog. The positive button opens app settings and the negative button closes
     * the photo source popup.
     */
    private void showSettingPermissionDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.xman_band_010)
                .setMessage(R.string.camera_available_message_tip)
                .setPositiveButton(R.string.xman_band_009, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToSetting();
                    }
                })
                .setNegativeButton(R.string.setting_009, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mSelectPicPopupWindow != null)
                            mSelectPicPopupWindow.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Builds the progress dialog once. It cannot be cancelled by touch or by back, so it is closed
     * only through hideDialog.
     */
    private void initDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_personalization_loading, mLayout, false);
        mPercent = (TextView) view.findViewById(R.id.percent);
        mLoadingImage = (ImageView) view.findViewById(R.id.image);
        mLoadingDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        mLoadingDialog.setContentView(view);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setCancelable(false);
        Window window = mLoadingDialog.getWindow();
        if (window != null)
            window.setGravity(Gravity.CENTER);
    }

    /**
     * Shows the progress dialog, resets the percent text and starts the watchdog at once. It must
     * run before or around each presenter command so that the callbacks find the dialog to hide.
     */
    private void showDialog() {
        Log.i("DeviceBaseActivity", "showDialog.. mLoadingDialog: " + mLoadingDialog);
        if (mLoadingDialog != null) {
            if (mLoadingImage != null)
                mLoadingImage.startAnimation(AnimationUtils.loadAnimation(CommonTimeViewActivity.this, R.anim.loading_animation));
            if (mPercent != null)
                mPercent.setText(R.string.percent_0);
            mTransmission = true;
            mLoadingDialog.show();
            mUpdateProgress = "";
            // The immediate run stores the current percent text as the baseline and re-posts
            // itself 30 s later.
            mHandler.post(runnable);
        }
    }

    private void hideDialog() {
        try {
            // The watchdog is removed first, so it cannot close the screen after a finished
            // command even if the dismiss below fails.
            mHandler.removeCallbacks(runnable);
            if (mLoadingDialog != null) {
                if (mLoadingImage != null) {
                    mLoadingImage.clearAnimation();
                }
                mTransmission = false;
                // Dismiss is skipped on a finishing activity or a dialog that is not showing. Any
                // exception is only printed, so the callbacks never crash.
                if (!this.isFinishing() && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Watchdog: closes the screen when the shown progress has not changed between checks 30 s apart
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.i("DeviceBaseActivity", "mUpdateProgress: " + mUpdateProgress + ", mPercent: " + mPercent.getText());

            // Example: the text is "40%" at one check and still "40%" 30 s later. The first time
            // this happens, one more 30 s wait is granted. After that, a timeout message is shown
            // and the activity finishes.
            if (mUpdateProgress.equals(mPercent.getText().toString().trim())) {
                if (isFirstEquals) {
                    isFirstEquals = false;
                    mHandler.postDelayed(runnable, 30000);
                    return;
                }
                mPercent.setText(R.string.x_band_device_039);
                showToast(R.string.x_band_device_039);
                finish();
            } else {
                mUpdateProgress = mPercent.getText().toString().trim();
                // Removing the callback first keeps only one pending watchdog in the queue.
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, 30000);
            }
        }
    };

    @Override
    public void initData() {
        // Paired with WeakUtils.sleepPower in onDestroy.
        WeakUtils.weakPower(this);
        mTimePresenter = new CommonTimeViewPresenter(this);
        for (int i = 1; i <= 7; i++) {
            // Concatenation happens before valueOf, so the items are the strings "10 %" to "70 %".
            mPickViewItems.add(String.valueOf(i * 10 + " %"));
        }
        mDeviceWidth = DeviceFeatures.getDiyPersonalizedPageWidth();
        mDeviceHeight = DeviceFeatures.getDiyPersonalizedPageHeight();
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    /**
     * Handles the two buttons of the photo source popup. The popup is dismissed before ImagePicker
     * starts the camera or the gallery, and both report back to MyCallback.
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                mSelectPicPopupWindow.dismiss();
                imagePicker.startCamera(CommonTimeViewActivity.this, callback);
                break;
            case R.id.btn_pick_photo:
                mSelectPicPopupWindow.dismiss();
                imagePicker.startGallery(CommonTimeViewActivity.this, callback);
                break;
        }
    }

    /**
     * Each option first updates its highlight, then sends a command. The display items distance,
     * calorie, weather and rate send types 1 to 4, which match updateSelectView's mDisplayType -
     * 1. The masking and display options modify the shared mTimeViewCache, so every write carries
     * the other current settings too.
     */
    @OnClick({R.id.normal, R.id.picture, R.id.masking_none, R.id.masking_yes, R.id.distance, R.id.calorie, R.id.weather, R.id.rate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.normal:
                showDialog();
                updateBackgroundView(INDEX_0);
                // Choosing the default background deletes the custom time view on the device
                // rather than writing a new one.
                mTimePresenter.deleteTimeView();
                break;
            case R.id.picture:
                updateBackgroundView(INDEX_1);
                // Only the highlight changes here. Nothing is sent until a cropped image arrives
                // in MyCallback.onCropImage.
                startToImagePicker();
                break;
            case R.id.masking_none:
                showDialog();
                updateMaskingView(INDEX_0);
                mTimeViewCache.mAlpha = 0;
                mTimePresenter.writeTimeView(mTimeViewCache);
                break;
            case R.id.masking_yes:
                // The alpha is written only after the user confirms a value in the picker.
                // Cancelling leaves the highlight on "yes" without sending anything.
                showPickView();
                updateMaskingView(INDEX_1);
                break;
            case R.id.distance:
                showDialog();
                updateSelectView(INDEX_0);
                mTimeViewCache.mDisplayType = 1;
                mTimePresenter.writeTimeView(mTimeViewCache);
                break;
            case R.id.calorie:
                showDialog();
                updateSelectView(INDEX_1);
                mTimeViewCache.mDisplayType = 2;
                mTimePresenter.writeTimeView(mTimeViewCache);
                break;
            case R.id.weather:
                showDialog();
                updateSelectView(INDEX_2);
                mTimeViewCache.mDisplayType = 3;
                mTimePresenter.writeTimeView(mTimeViewCache);
                break;
            case R.id.rate:
                showDialog();
                updateSelectView(INDEX_3);
                mTimeViewCache.mDisplayType = 4;
                mTimePresenter.writeTimeView(mTimeViewCache);
                break;
        }
    }

    /**
     * Sets mGetPhoto before any permission dialog or popup, so returning to this activity does not
     * trigger a fresh device read.
     */
    private void startToImagePicker() {
        mGetPhoto = true;
        // Once the camera is granted, the popup is shown and any missing camera or storage
        // permissions are requested together. Without the camera permission, only the explanatory
        // dialog appears.
        if (checkCameraPermission()) {
            mSelectPicPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mPermissionArray.clear();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        mPermissionArray.add(permission);
                    }
                }
                // An empty list means everything is already granted, so no request is made.
                if (mPermissionArray.size() > 0) {
                    startRequestPermission(mPermissionArray.toArray(new String[mPermissionArray.size()]));
                }
            }
        } else {
            showCameraDialog();
        }
    }

    private void startRequestPermission(String[] permission) {
        ActivityCompat.requestPermissions(this, permission, REQUEST_PERMISSIONS);
    }

    private List<String> mPermissionArray = new ArrayList<>();
    private String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private Dialog mDialog;

    /**
     * The dialog is built once and kept in mDialog. Its OK button cancels it, and the cancel
     * listener then requests the camera permission with request code 99. That code is not
     * REQUEST_PERMISSIONS, so only ImagePicker sees the result.
     */
    private void showCameraDialog() {
        Log.i("DeviceBaseActivity", "showCameraDialog..");
        AlertDialog.Builder builder = new AlertDialog.Builder(this) {
            {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip, mLayout, false);
                TextView tip = (TextView) view.findViewById(R.id.tip);
                tip.setText(R.string.permission_camera);
                view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) mDialog.cancel();
                    }
                });
                setView(view);
                setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ActivityCompat.requestPermissions(CommonTimeViewActivity.this, new String[]{Manifest.permission.CAMERA}, 99);
                    }
                });
            }
        };
        // Showing a dialog on a finishing or destroyed activity would fail, so nothing is shown in
        // that case.
        if (!this.isFinishing() && !this.isDestroyed()) {
            if (mDialog == null) {
                mDialog = builder.create();
            }
            mDialog.show();
        }
    }

    /**
     * Builds a new picker on each call. It preselects position mAlpha / 10 - 1, so an alpha of 30
     * opens at "30 %", which is position 2.
     */
    private void showPickView() {
        mAlphaPickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Log.i("DeviceBaseActivity", "====onOptionsSelect.. options1: " + options1 + ", options2: " + options2 + ", options3: " + options3);
                // Picker positions are 0-based, so position 0 ("10 %") becomes index 1 and an
                // alpha of 10.
                onPickViewSelect(options1 + 1);
            }
        })
                .setContentTextSize(30)
                .setSelectOptions(mTimeViewCache.mAlpha / 10 - 1)
                .setLayoutRes(R.layout.dialog_options_picker_view, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        ImageView finish = (ImageView) v.findViewById(R.id.iv_finish);
                        ImageView cancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        TextView title = (TextView) v.findViewById(R.id.title);
                        title.setText(R.string.x_band_device_103);
                        finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the current selection to onOptionsSelect,
                                // and the picker is then closed. Cancel only closes it.
                                mAlphaPickView.returnData();
                                mAlphaPickView.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mAlphaPickView.dismiss();
                            }
                        });
                    }
                })
                .build();
        mAlphaPickView.setPicker(mPickViewItems);
        mAlphaPickView.show();
    }

    /**
     * Example: index 4 sets mAlpha to 40, which is then written along with the cached background
     * and display type.
     */
    private void onPickViewSelect(int index) {
        mTimeViewCache.mAlpha = index * 10;
        mTimePresenter.writeTimeView(mTimeViewCache);
        showDialog();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i("DeviceBaseActivity", "onResume.. mGetPhoto: " + mGetPhoto);
        // The screen can only work while connected. Otherwise it shows a message and closes.
        if (BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
            if (mGetPhoto) {
                mGetPhoto = false;
            } else {
                // Entry 30 of DeviceCache is reused when it holds a TimeViewCache. In that case
                // the highlights are drawn from it without contacting the device. Otherwise the
                // settings are read from the device behind the progress dialog.
                Object oo = DeviceCache.getInstanse().get(30);
                Log.i("DeviceBaseActivity", "CommonTimeViewActivity.. oo: " + oo);
                if (oo == null || !(oo instanceof TimeViewCache)) {
                    mTimePresenter.readTimeView();
                    showDialog();
                } else {
                    mTimeViewCache = (TimeViewCache) oo;
                    updateView();
                }
            }
        } else {
            showToast(R.string.mingle_text_019);
            finish();
        }
    }

    /**
     * Converts the cached values into highlights. Any non-zero alpha marks masking as on. Display
     * types other than 1 to 4 leave the data highlights unchanged.
     */
    private void updateView() {
        if (mTimeViewCache != null) {
            updateBackgroundView(mTimeViewCache.mIsCustom ? INDEX_1 : INDEX_0);
            updateMaskingView(mTimeViewCache.mAlpha == 0 ? INDEX_0 : INDEX_1);
            updateSelectView(mTimeViewCache.mDisplayType - 1);
        }
    }

    /**
     * Indexes other than 0 and 1 change nothing in this method and in the two methods below that
     * follow the same pattern.
     */
    private void updateBackgroundView(int index) {
        if (index == INDEX_0) {
            mNormal.setBackgroundResource(R.drawable.dr_style_select_on);
            mPicture.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (index == INDEX_1) {
            mNormal.setBackgroundResource(R.drawable.dr_style_select_off);
            mPicture.setBackgroundResource(R.drawable.dr_style_select_on);
        }
    }

    private void updateMaskingView(int index) {
        if (index == INDEX_0) {
            mMaskingNone.setBackgroundResource(R.drawable.dr_style_select_on);
            mMaskingYes.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (index == INDEX_1) {
            mMaskingNone.setBackgroundResource(R.drawable.dr_style_select_off);
            mMaskingYes.setBackgroundResource(R.drawable.dr_style_select_on);
        }
    }

    private void updateSelectView(int index) {
        if (index == INDEX_0) {
            mDistance.setBackgroundResource(R.drawable.dr_style_select_on);
            mCalorie.setBackgroundResource(R.drawable.dr_style_select_off);
            mWeather.setBackgroundResource(R.drawable.dr_style_select_off);
            mRate.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (index == INDEX_1) {
            mDistance.setBackgroundResource(R.drawable.dr_style_select_off);
            mCalorie.setBackgroundResource(R.drawable.dr_style_select_on);
            mWeather.setBackgroundResource(R.drawable.dr_style_select_off);
            mRate.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (index == INDEX_2) {
            mDistance.setBackgroundResource(R.drawable.dr_style_select_off);
            mCalorie.setBackgroundResource(R.drawable.dr_style_select_off);
            mWeather.setBackgroundResource(R.drawable.dr_style_select_on);
            mRate.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (index == INDEX_3) {
            mDistance.setBackgroundResource(R.drawable.dr_style_select_off);
            mCalorie.setBackgroundResource(R.drawable.dr_style_select_off);
            mWeather.setBackgroundResource(R.drawable.dr_style_select_off);
            mRate.setBackgroundResource(R.drawable.dr_style_select_on);
        }
    }

    @Override
    public void onDisconnectBle() {
        showToast(R.string.mingle_text_019);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what WeakUtils.weakPower acquired in initData, then clears the presenter so
        // that late callbacks are dropped.
        WeakUtils.sleepPower(this);
        if (mTimePresenter != null)
            mTimePresenter.clear();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a command is in progress. The watchdog or a presenter callback
        // must end the transfer first.
        if (!mTransmission) {
            super.onBackPressed();
        }
    }

    @Override
    public void readTimeViewSuccess(boolean isCustom, int alpha, int type) {
        Log.i("DeviceBaseActivity", "readTimeViewSuccess.. isCustom: " + isCustom + ", alpha: " + alpha + ", type: " + type);
        mTimeViewCache.mIsCustom = isCustom;
        mTimeViewCache.mAlpha = alpha;
        mTimeViewCache.mDisplayType = type;
        updateView();
        hideDialog();
    }

    @Override
    public void writeTimeViewSuccess() {
        Log.i("DeviceBaseActivity", "writeTimeViewSuccess..");
        hideDialog();
    }

    @Override
    public void deleteTimeViewSuccess() {
        Log.i("DeviceBaseActivity", "deleteTimeViewSuccess..");
        hideDialog();
    }

    @Override
    public void writeBackgroundProgress(int progress) {
        if (mPercent != null)
            mPercent.setText(String.valueOf(progress + "%"));
    }

    @Override
    public void writeBackgroundSuccess() {
        Log.i("DeviceBaseActivity", "writeBackgroundSuccess..");
        hideDialog();
    }

    @Override
    public void onExecuteCmdFailure(int status) {
        Log.i("DeviceBaseActivity", "onExecuteCmdFailure.. code: " + status);
        hideDialog();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Receives ImagePicker results. Crop settings come from cropConfig, and the cropped file is
     * handled in onCropImage.
     */
    public class MyCallback extends ImagePicker.Callback {
        @Override
        public void onPickImage(Uri imageUri) {

        }

        @Override
        public void cropConfig(CropImage.ActivityBuilder builder) {
            // A fixed aspect ratio of the device page's width to height means the crop needs
            // little distortion when it is scaled to that size.
            builder.setMultiTouchEnabled(false).setGuidelines(CropImageView.Guidelines.OFF).setCropShape(CropImageView.CropShape.RECTANGLE).setAspectRatio(mDeviceWidth, mDeviceHeight);
        }

        @Override
        public void onCropImage(Uri imageUri) {
            super.onCropImage(imageUri);
            AwLog.i("CropDebug",imageUri.getPath());
            String imagePath = imageUri.getPath();
            AwLog.i("CropDebug", "选取图片成功.. imagePath: " + imagePath);
            // An empty path or an undecodable file is ignored: no dialog appears and nothing is
            // sent.
            if (!TextUtils.isEmpty(imagePath)) {
                final Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap != null) {
                    // Set again here because the activity resumes after the crop screen. This
                    // keeps onResume from starting a device read that would race the upload.
                    mGetPhoto = true;
                    Bitmap mBitmap = bitmap;
                    for (String model : hdArray) {
                        // Only a matching hardware version gets the circular mask. Every other
                        // device receives the rectangular crop as is.
                        if (model.equalsIgnoreCase(AppConfig.getCurrentHVersion())) {
                            mBitmap = makeRoundCorner(bitmap);
                            break;
                        }
                    }
                    // The bitmap is converted to RGB565 bytes at the device page size before the
                    // dialog is shown. The progress callbacks then report the upload.
                    byte[] tmp = ImageUtil.getRgb565ByteArray(mBitmap, mDeviceWidth, mDeviceHeight);
                    showDialog();
                    mTimePresenter.writeBackgroundFile(tmp);
                }
            }
        }
    }
}
