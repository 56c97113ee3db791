/*
 * Lets the user pick, for each of three device screens (clock, power-on, power-off), a default
 * look, a picture or a text, and sends the choice to the connected band over BLE. A picture
 * returns from ImageCropActivity as a file path, is scaled to the device page size and packed as
 * RGB565 behind a six-byte header. A text is packed as its encoded bytes behind a four-byte
 * header, and the default choice sends a delete request. Each transfer runs through
 * PersonalizationSettingHandle (checkInputData, start with psOpResult, init), and the callback
 * then advances it with sendPacket, check and endAndRelease. While a transfer runs, a
 * non-cancelable progress dialog blocks back and a 30-second watchdog ends the screen if the
 * percentage stops moving. On resume the current selection comes from DeviceCache or, when nothing
 * is cached, is read from the device.
 */
package com.galdaro.xband.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.PersonalizationSettingHandle;
import com.lanriren.api.req.ReadPersonalizationSettingReq;
import com.lanriren.api.rsp.ReadPersonalizationSettingRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.DataTransferUtils;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.VersionEntity;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.ImageUtil;
import com.galdaro.xband.utils.WeakUtils;

import java.nio.ByteBuffer;

/**
 * 文件名: PersonalizationSettingActivity
 * 功    能: 自定义显示设置界面
 */
public class PersonalizationSettingActivity extends DeviceBaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    /**
     * Nine selectors in three rows (clock, power-on, power-off), each with default, picture and
     * word; the update*View methods give one per row the dr_style_select_on background.
     */
    @BindView(R.id.clock_default)
    ImageView clockDefault;
    @BindView(R.id.clock_picture)
    ImageView clockPicture;
    @BindView(R.id.clock_word)
    ImageView clockWord;
    @BindView(R.id.power_on_default)
    ImageView powerOnDefault;
    @BindView(R.id.power_on_picture)
    ImageView powerOnPicture;
    @BindView(R.id.power_on_word)
    ImageView powerOnWord;
    @BindView(R.id.power_off_default)
    ImageView powerOffDefault;
    @BindView(R.id.power_off_picture)
    ImageView powerOffPicture;
    @BindView(R.id.power_off_word)
    ImageView powerOffWord;
    @BindView(R.id.layout)
    ViewGroup mLayout;

    /**
     * Percentage text seen by the previous watchdog run; cleared each time the progress dialog
     * opens.
     */
    private String mUpdateProgress = "";

    /**
     * Set just before the cropper opens so that the onResume that follows its return skips
     * reloading the settings and keeps the just-chosen icon; onResume clears it again.
     */
    private boolean mGetPhoto = false;

    private Dialog wordSettingDialog;
    private EditText wordSettingEditText;
    private Dialog mLoadingDialog;
    private Dialog mFailureDialog;
    private ImageView mLoadingView;
    private TextView mPercent;

    private PersonalizationSettingHandle psHandle;

    /**
     * Target screen for the next picture or text transfer: 1 clock, 2 power-on, 3 power-off, the
     * same ids startDeleteResource uses. Set in onViewClicked before the picker or word dialog
     * opens and passed to psHandle.init as the status.
     */
    private int mPowerStatus = 1;

    /**
     * Pixel size of a custom page; these defaults hold only until initData reads DeviceFeatures.
     * They drive the crop size, the scale target and the width/height fields of the image header.
     */
    private int mDeviceWidth = 80;
    private int mDeviceHeight = 160;

    private boolean mNeedCompress = false;  // 表盘是否需要压缩图片

    /**
     * True while the progress dialog is up; onBackPressed ignores back during that time.
     */
    private boolean mTransmission = false;

    /**
     * Stall watchdog, first posted at once by showTransmissionDialog. Each run compares the shown
     * percentage with the text saved by the previous run; unchanged means no progress for 30 000
     * ms.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.i("DeviceBaseActivity", "mUpdateProgress: " + mUpdateProgress + ", mPercent: " + mPercent.getText());
            // Example: the dialog shows 40% at one run and still 40% thirty seconds later, so the
            // transfer is treated as stalled and the screen closes with a failure message.
            if (mUpdateProgress.equals(mPercent.getText().toString().trim())) {
                mPercent.setText(R.string.x_band_device_039);
                showToast(R.string.x_band_device_039);
                finish();
            } else {
                mUpdateProgress = mPercent.getText().toString().trim();
                // Rescheduling keeps the check alive until hideTransmissionDialog or onDestroy
                // removes the callback.
                mHandler.postDelayed(runnable, 30000);
            }
        }
    };

    /**
     * 资源传输回调
     */
    private PersonalizationSettingHandle.IOpResult psOpResult = new PersonalizationSettingHandle.IOpResult() {
        // Drives the transfer one step at a time: each successful step code triggers the next call
        // on psHandle (33 → sendPacket, 34 → check); 35 and 36 end it with endAndRelease. Nothing
        // here hides the dialog for other step codes with result 0.
        @Override
        public void onActionResult(int step, int result) {
            // Any non-zero result, at any step, closes the progress dialog and shows the failure
            // toast.
            if (result == 0) {
                switch (step) {
                    case 33:
                        psHandle.sendPacket();
                        break;
                    case 34:
                        psHandle.check();
                        break;
                    case 35:
                        psHandle.endAndRelease();
                        // UI work is posted with runOnUiThread so it runs on the main thread
                        // whatever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideTransmissionDialog();
                                showToast(R.string.x_band_device_040);
                                if (mPercent != null) {
                                    // Shows 100% regardless of the last value reported through
                                    // onProgress.
                                    mPercent.setText(R.string.percent_100);
                                }
                            }
                        });
                        break;
                    // Same release and success toast as step 35, but the percentage text is left
                    // as it was.
                    case 36:
                        psHandle.endAndRelease();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideTransmissionDialog();
                                showToast(R.string.x_band_device_040);
                            }
                        });
                        break;

                    default:
                        break;
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideTransmissionDialog();
                        showToast(R.string.x_band_device_039);
                    }
                });
            }
        }

        @Override
        public void onProgress(final int p) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPercent != null) {
                        // Values above 100 are clamped, e.g. p = 105 shows "100%"; mPercent is
                        // null-checked because the UI may be torn down before the post runs.
                        mPercent.setText(String.valueOf((p > 100 ? 100 : p) + "%"));
                    }
                }
            });
        }
    };

    @Override
    public void initUI() {
        // One handle wraps the app-wide BleOperateManager and serves every transfer and delete on
        // this screen.
        psHandle = new PersonalizationSettingHandle(BleOperateManager.getInstance(MyApplication.getInstance()));
        setContentView(R.layout.activity_personalization_setting);
        // Binding must precede the dialog setup below, because each dialog layout is inflated
        // against mLayout for its layout parameters (without being attached to it).
        ButterKnife.bind(this);

        initWordSettingsDialog();
        initTransmissionDialog();
        initTransmissionFailureDialog();
    }

    /**
     * 初始化字体设置Dialog
     */
    private void initWordSettingsDialog() {
        View wordSettings = LayoutInflater.from(this).inflate(R.layout.dialog_personalization_word, mLayout, false);
        // The activity itself is the listener; the cancel and confirm ids are then handled in
        // processClick.
        wordSettings.findViewById(R.id.cancel).setOnClickListener(this);
        wordSettings.findViewById(R.id.confirm).setOnClickListener(this);
        wordSettingEditText = wordSettings.findViewById(R.id.word);

        wordSettingDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        wordSettingDialog.setContentView(wordSettings);
        wordSettingDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = wordSettingDialog.getWindow();
        if (dialogWindow != null)
            dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * 显示字体设置框
     */
    private void showWordSettingsDialog() {
        if (wordSettingDialog != null) {
            wordSettingDialog.show();
        }
    }

    /**
     * 隐藏字体设置框
     */
    private void hideWordSettingsDialog() {
        if (wordSettingDialog != null) {
            wordSettingDialog.dismiss();
        }
    }

    /**
     * 初始化传输中的Dialog
     */
    private void initTransmissionDialog() {
        View loadingView = LayoutInflater.from(this).inflate(R.layout.dialog_personalization_loading, mLayout, false);
        mPercent = loadingView.findViewById(R.id.percent);
        mLoadingView = loadingView.findViewById(R.id.image);

        mLoadingDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        mLoadingDialog.setContentView(loadingView);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        // Not cancelable by back or outside touch; only hideTransmissionDialog, the watchdog's
        // finish or onDestroy closes it.
        mLoadingDialog.setCancelable(false);
        Window dialogWindow = mLoadingDialog.getWindow();
        if (dialogWindow != null)
            dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * 显示传输中的Dialog
     */
    private void showTransmissionDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingView != null) {
                // Resetting the percentage, raising mTransmission and posting the watchdog all
                // happen together, so every transfer starts from 0% with a fresh stall check.
                mLoadingView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_animation));
            }
            if (mPercent != null) {
                mPercent.setText(R.string.percent_0);
            }
            mTransmission = true;
            mLoadingDialog.show();
            mUpdateProgress = "";
            mHandler.post(runnable);
        }
    }

    /**
     * 隐藏传输中的Dialog
     */
    private void hideTransmissionDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingView != null) {
                mLoadingView.clearAnimation();
            }
            mTransmission = false;
            mLoadingDialog.dismiss();
            // Stops the watchdog so it cannot finish the screen after a transfer has ended.
            mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * 初始化传输失败的Dialog
     */
    private void initTransmissionFailureDialog() {
        // Reuses the reset-progress layout, replacing its tip text and image with failure content.
        View failureView = LayoutInflater.from(this).inflate(R.layout.dialog_reset_loading, mLayout, false);
        TextView tip = failureView.findViewById(R.id.tip);
        tip.setText(R.string.x_band_device_041);
        ImageView img = failureView.findViewById(R.id.img);
        img.setImageResource(R.drawable.device_img_failure);

        mFailureDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        mFailureDialog.setContentView(failureView);
        mFailureDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = mFailureDialog.getWindow();
        if (dialogWindow != null)
            dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * 显示传输失败的Dialog
     */
    private void showTransmissionFailureDialog() {
        if (mFailureDialog != null) {
            mFailureDialog.show();
        }
    }

    /**
     * 隐藏传输失败的Dialog
     */
    private void hideTransmissionFailureDialog() {
        // Any exception thrown by dismiss is printed and swallowed.
        try {
            if (mFailureDialog != null) {
                mFailureDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        // Paired with WeakUtils.sleepPower in onDestroy.
        WeakUtils.weakPower(this);

        mDeviceWidth = DeviceFeatures.getDiyPersonalizedPageWidth();
        mDeviceHeight = DeviceFeatures.getDiyPersonalizedPageHeight();
        // Overwrites the field defaults before any picker or transfer can use them.
        mNeedCompress = DeviceFeatures.isFileNeedCompression();
        String deviceName = AppConfig.getDeviceName();
        Log.i("DeviceBaseActivity", "initData.. deviceName: " + deviceName + ", mDeviceWidth: " + mDeviceWidth + ", " + "mDeviceHeight: " + mDeviceHeight + ", mNeedCompress: " + mNeedCompress);
        // When no device name is configured, the hardware version from DeviceCache entry 2 is used
        // instead, and the values go to the error log.
        if ("".equals(deviceName)) {
            VersionEntity versionEntity = (VersionEntity) DeviceCache.getInstanse().get(2);
            if (versionEntity != null) {
                deviceName = versionEntity.hwVersion;
            }
            Log.e("DeviceBaseActivity", "奇怪了，Device名称为空..但是，versionEntity: " + versionEntity + ", deviceName: " + deviceName);
        }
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

    @Override
    protected void processClick(View v) {
        // Handles only the word dialog's buttons; the nine selectors go through onViewClicked.
        switch (v.getId()) {
            case R.id.cancel:// 取消字体设置界面键
                showToast(R.string.setting_009);
                hideWordSettingsDialog();
                break;
            case R.id.confirm:// 确定字体设置界面键
                if (wordSettingEditText != null) {
                    // Text is trimmed first, so input of only spaces counts as empty and gets the
                    // hint toast.
                    String word = wordSettingEditText.getText().toString().trim();
                    if (word.length() > 0) {
                        // Packs the text and starts the transfer, then closes the word dialog and
                        // opens the progress dialog, which resets the percentage to 0% and arms
                        // the watchdog.
                        string2ByteArray(word);
                        hideWordSettingsDialog();

                        showTransmissionDialog();
                    } else {
                        Toast.makeText(this, R.string.x_band_device_042, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }
    }

    @OnClick({R.id.clock_default, R.id.clock_picture, R.id.clock_word,
            R.id.power_on_default, R.id.power_on_picture, R.id.power_on_word,
            R.id.power_off_default, R.id.power_off_picture, R.id.power_off_word})
    public void onViewClicked(View view) {
        // Default buttons send a delete at once with type 255 and the row id; picture and word
        // buttons first store the row in mPowerStatus, then open the cropper or the word dialog.
        switch (view.getId()) {
            case R.id.clock_default:
                updateClockView(0);
                startDeleteResource(255, 1);
                break;
            case R.id.clock_word:
                mPowerStatus = 1;
                updateClockView(2);
                showWordSettingsDialog();
                break;
            case R.id.clock_picture:
                mPowerStatus = 1;
                updateClockView(1);
                startToImagePicker();
                break;
            case R.id.power_on_default:
                startDeleteResource(255, 2);
                updatePowerOnView(0);
                break;
            case R.id.power_on_word:
                mPowerStatus = 2;
                updatePowerOnView(2);
                showWordSettingsDialog();
                break;
            case R.id.power_on_picture:
                mPowerStatus = 2;
                updatePowerOnView(1);
                startToImagePicker();
                break;
            case R.id.power_off_default:
                startDeleteResource(255, 3);
                updatePowerOffView(0);
                break;
            case R.id.power_off_word:
                mPowerStatus = 3;
                updatePowerOffView(2);
                showWordSettingsDialog();
                break;
            case R.id.power_off_picture:
                mPowerStatus = 3;
                updatePowerOffView(1);
                startToImagePicker();
                break;

        }
    }

    /**
     * 时钟界面更新功能图标显示
     *
     * @param status 显示状态（0：默认；1：图片；2：文字）
     */
    private void updateClockView(int status) {
        // Status 0, 1 or 2 marks default, picture or word as on; any other value leaves the row
        // untouched.
        if (status == 0) {
            clockDefault.setBackgroundResource(R.drawable.dr_style_select_on);
            clockPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            clockWord.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (status == 1) {
            clockDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            clockPicture.setBackgroundResource(R.drawable.dr_style_select_on);
            clockWord.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (status == 2) {
            clockDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            clockPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            clockWord.setBackgroundResource(R.drawable.dr_style_select_on);
        }
    }

    /**
     * 开机动画设置图标显示
     *
     * @param status 显示状态（0：默认；1：图片；2：文字）
     */
    private void updatePowerOnView(int status) {
        if (status == 0) {
            powerOnDefault.setBackgroundResource(R.drawable.dr_style_select_on);
            powerOnPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOnWord.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (status == 1) {
            powerOnDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOnPicture.setBackgroundResource(R.drawable.dr_style_select_on);
            powerOnWord.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (status == 2) {
            powerOnDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOnPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOnWord.setBackgroundResource(R.drawable.dr_style_select_on);
        }
    }

    /**
     * 待机动画设置图标显示
     *
     * @param status 显示状态（0：默认；1：图片；2：文字）
     */
    private void updatePowerOffView(int status) {
        if (status == 0) {
            powerOffDefault.setBackgroundResource(R.drawable.dr_style_select_on);
            powerOffPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOffWord.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (status == 1) {
            powerOffDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOffPicture.setBackgroundResource(R.drawable.dr_style_select_on);
            powerOffWord.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (status == 2) {
            powerOffDefault.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOffPicture.setBackgroundResource(R.drawable.dr_style_select_off);
            powerOffWord.setBackgroundResource(R.drawable.dr_style_select_on);
        }
    }

    /**
     * 进入Picture选取界面（手机相册或调用相机）
     */
    private void startToImagePicker() {

        // Raised before launching so the following onResume keeps the selection instead of
        // reloading it.
        mGetPhoto = true;
        Bundle extras = new Bundle();
        // Output size and aspect ratio both equal the device page, so the crop normally already
        // fits and getRgb565ByteArray need not scale it.
        extras.putInt("outputX", mDeviceWidth);
        extras.putInt("outputY", mDeviceHeight);
        extras.putInt("aspectX", mDeviceWidth);
        extras.putInt("aspectY", mDeviceHeight);
        Intent photoIntent = new Intent(this, ImageCropActivity.class);
        photoIntent.putExtra("bundle", extras);
        startActivityForResult(photoIntent, 0x6f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop result is recognized by its extras, not by requestCode or resultCode; without
        // extras, an empty path or an undecodable file, nothing is sent.
        if (data != null && data.getExtras() != null) {
            Log.i("DeviceBaseActivity", "头像选取成功");
            String bitmapPath = data.getStringExtra("crop_image_path");
            Log.i("DeviceBaseActivity", "imagePath: " + bitmapPath);
            if (!TextUtils.isEmpty(bitmapPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
                if (bitmap != null) {
                    getRgb565ByteArray(bitmap);
                    showTransmissionDialog();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取RGB565的数据（用于资源传输）
     */
    private void getRgb565ByteArray(Bitmap bitmap) {

        int bmWidth = bitmap.getWidth();
        int bmHeight = bitmap.getHeight();
        Log.i("DeviceBaseActivity", "图片大小 -> width: " + bmWidth + ", height: " + bmHeight);
        // Any size mismatch is scaled to the page size; the null check after it covers a failed
        // scale.
        if (bmWidth != mDeviceWidth || bmHeight != mDeviceHeight) {
            bitmap = ImageUtil.scaleBitmap(bitmap, mDeviceWidth, mDeviceHeight);
        }
        if (bitmap == null) {
            Log.i("DeviceBaseActivity", "图片为null...");
            return;
        }
        // The buffer holds the raw pixel bytes; the loop below reads them as four bytes per pixel
        // in R, G, B, A order and drops alpha.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer); // Move the byte data to the buffer
        byte[] data = buffer.array(); // Get the underlying array containing the data.
        // Example for an 80 × 160 page: 12 800 pixels give 51 200 source bytes, 25 600 RGB565
        // bytes, and 25 606 with the header.
        int rgb565BytesLength = data.length / 2;

        // Six-byte header: bytes 0 and 1 are 0x01 and 0x00, then width and height each as two
        // bytes from DataTransferUtils.shortToBytes.
        byte[] resultByte = new byte[rgb565BytesLength + 6];
        resultByte[0] = 0x01;
        resultByte[1] = 0x00;
        byte[] bytes = DataTransferUtils.shortToBytes((short) mDeviceWidth);
        resultByte[2] = bytes[0];
        resultByte[3] = bytes[1];
        bytes = DataTransferUtils.shortToBytes((short) mDeviceHeight);
        resultByte[4] = bytes[0];
        resultByte[5] = bytes[1];
        int count = 6;
        // 每 4 字节 RGBA 像素转成 2 字节 RGB565（低位在前）
        for (int i = 0; i < data.length; i += 4) {
            // Keeps the top 5, 6 and 5 bits of red, green and blue. Example: R = 255, G = 128, B =
            // 64 gives 31 << 11 | 32 << 5 | 8 = 0xFC08, written as 0x08 then 0xFC.
            int rgb565 = (data[i] & 0xff) >>> 3 << 11 | (data[i + 1] & 0xff) >>> 2 << 5 | (data[i + 2] & 0xff) >>> 3;
            resultByte[count++] = (byte) (rgb565 & 0xff);
            resultByte[count++] = (byte) (rgb565 >> 8 & 0xff);
        }

        // Type 1 marks picture data; mPowerStatus picks the screen chosen in onViewClicked.
        startTransmission(resultByte, 1, mPowerStatus);
    }

    /**
     * 开始资源传输
     *
     * @param data   要传输的资源
     * @param type   要传输的资源的类型（1：图片；2：字符）
     * @param status 显示状态
     */
    private void startTransmission(byte[] data, int type, int status) {
        // Null or empty data returns before anything reaches psHandle.
        if (data == null || data.length == 0) {
            Log.i("DeviceBaseActivity", "data is null , return");
            return;
        }

        // Order matters: start registers psOpResult before init issues the first step, so the step
        // results are delivered to the callback. If checkInputData rejects the data, nothing is
        // started.
        if (psHandle.checkInputData(data)) {
            psHandle.start(psOpResult);
            psHandle.init(type, status, mNeedCompress);
        }
    }

    /**
     * 将字符串转换成byte[]
     *
     * @param word 字符串
     */
    private void string2ByteArray(String word) {
        // getBytes uses the platform default charset, so the length field counts bytes, not
        // characters: "Hi" gives 2 bytes and a 6-byte array.
        byte[] tmp = word.getBytes();
        byte[] data = new byte[tmp.length + 4];
        // Bytes 0–1 hold the first two bytes of intToBytes(2), bytes 2–3 the first two bytes of
        // intToBytes of the text length, then the text follows.
        byte[] bytes = DataTransferUtils.intToBytes(2);
        System.arraycopy(bytes, 0, data, 0, 2);
        bytes = DataTransferUtils.intToBytes(tmp.length);
        System.arraycopy(bytes, 0, data, 2, 2);
        System.arraycopy(tmp, 0, data, 4, tmp.length);

        startTransmission(data, 2, mPowerStatus);
    }

    /**
     * 删除指定资源
     *
     * @param type 资源类型
     * @param id   显示位置（1：时钟；2：开机；3：待机）
     */
    private void startDeleteResource(int type, int id) {
        // The dialog opens before the request so the callback's hideTransmissionDialog has
        // something to close; the result arrives through psOpResult like any transfer.
        showTransmissionDialog();
        byte[] data = new byte[]{(byte) type, (byte) id};
        psHandle.start(psOpResult);
        psHandle.delete(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("DeviceBaseActivity", "onResume.. mGetPhoto: " + mGetPhoto + ", isConnect: " + BleOperateManager.getInstance(MyApplication.getInstance()).isConnected());
        // Without a BLE connection nothing on this screen can work, so it closes at once.
        if (!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
            showToast(R.string.personal_center_015);
            finish();
        } else {
            // Return from the cropper: keep the icons as set by the click and only clear the flag.
            if (mGetPhoto) {
                mGetPhoto = false;
            } else {
                // DeviceCache entries 23, 24 and 25 hold the clock, power-on and power-off
                // selections; each non-null one must be an Integer.
                Object clockData = DeviceCache.getInstanse().get(23);
                Object powerOnData = DeviceCache.getInstanse().get(24);
                Object powerOffData = DeviceCache.getInstanse().get(25);
                if (clockData == null && powerOnData == null && powerOffData == null) {
                    // Only when none of the three is cached is the device queried; showMyDialog
                    // stays up until mOdmOpResponse dismisses it.
                    OdmHandle.getInstance(this).executeReqCmd(ReadPersonalizationSettingReq.getReadInstance(), mOdmOpResponse);
                    showMyDialog();
                } else {
                    if (clockData != null) {
                        updateClockView(((int) (Integer) clockData));
                    }
                    if (powerOnData != null) {
                        updatePowerOnView(((int) (Integer) powerOnData));
                    }
                    if (powerOffData != null) {
                        updatePowerOffView(((int) (Integer) powerOffData));
                    }
                }
            }
        }
    }

    /**
     * Device 响应节律 SDK 回调结果
     */
    private IOdmOpResponse<ReadPersonalizationSettingRsp> mOdmOpResponse = new IOdmOpResponse<ReadPersonalizationSettingRsp>() {
        @Override
        public void onDataResponse(ReadPersonalizationSettingRsp resultEntity) {
            // Status 0 applies the device's three selections; any other status closes the screen.
            // Either way the waiting dialog is dismissed.
            if (resultEntity.getStatus() == 0){
                Log.i("DeviceBaseActivity", "resultEntity ---> " + resultEntity);
                updateClockView(resultEntity.getClockSetting());
                updatePowerOnView(resultEntity.getPowerOnSetting());
                updatePowerOffView(resultEntity.getPowerOffSetting());
            } else {
                finish();
            }
            dismissMyDialog();
        }

        @Override
        public void onActionResult(int i) {
            // A non-zero action result means no data response will follow, so the waiting dialog
            // is dismissed here.
            if (i != 0) {
                dismissMyDialog();
            }
        }
    };

    @Override
    public void onDisconnectBle() {
        // Losing the band mid-screen shows a toast and closes it.
        showToast(R.string.mingle_text_019);
        finish();
    }

    /**
     * Serves both as the target for the watchdog posts and, for message what == 0, as the place
     * that hides the failure dialog; returning false lets the Handler still run its own
     * handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                hideTransmissionFailureDialog();
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the weakPower call made in initData.
        WeakUtils.sleepPower(this);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (mFailureDialog != null) {
            mFailureDialog.dismiss();
            mFailureDialog = null;
        }
        // Drops any pending watchdog run so it cannot call finish on a destroyed activity.
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a transfer runs; the user must wait for success, failure or the
        // watchdog.
        if (!mTransmission) {
            super.onBackPressed();
        }
    }

}
