/*
 * Shows and edits the signed-in user's profile and avatar. Each onResume fills the labels from the
 * cached UserInfo in AppConfig, and taps open SetInfoActivity, UIHelper dialogs, an inline
 * nickname panel, the logout dialog or the avatar picker. For the avatar, a camera-permission
 * check comes first, then a popup starts ImagePicker with MyCallback, and the cropped file is
 * uploaded before the returned URL is stored as the avatar. ImagePicker only works if this
 * activity forwards every activity result and permission result to it, which onActivityResult and
 * onRequestPermissionsResult do. OkHttp delivers the network callbacks on a worker thread, so they
 * post their view changes through runOnUiThread.
 */
package com.galdaro.xband.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.iwown.awlog.AwLog;
import com.jxr202.colorful_ui.ItemView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanriren.ble.base.BleOperateManager;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.UserInfo;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.AppManager;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.http.PersistentCookieStore;
import com.galdaro.xband.http.URLs;
import com.galdaro.xband.imagepicker.ImagePicker;
import com.galdaro.xband.imagepicker.cropper.CropImage;
import com.galdaro.xband.imagepicker.cropper.CropImageView;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.mvp.presenter.UserInfoPresenter;
import com.galdaro.xband.service.MyConnModel;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.ChildClickableLinearLayout;
import com.galdaro.xband.ui.view.CircleImageView;
import com.galdaro.xband.ui.view.ClearEditText;
import com.galdaro.xband.ui.view.SelectPicPopupWindow;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.FileUtils;
import com.galdaro.xband.utils.LanguageUtils;
import com.galdaro.xband.utils.MetricChangeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UserInfoPresenter.UserInfoView so the presenter created in initData can call back
 * into this activity; getContext below hands it the activity itself.
 */
public class UserInfoActivity extends HomeBaseActivity implements UserInfoPresenter.UserInfoView {

    @BindView(R.id.user_image)
    CircleImageView mHeadImage;
    @BindView(R.id.user_name)
    TextView mUserName;

    @BindView(R.id.sex_value)
    TextView mSexValue;

    @BindView(R.id.user_id)
    TextView mUserId;

    @BindView(R.id.birthday_value)
    TextView mBirthdayValue;
    @BindView(R.id.height_value)
    TextView mHeightValue;
    @BindView(R.id.weight_value)
    TextView mWeightValue;
    @BindView(R.id.phone)
    ItemView mPhone;
    @BindView(R.id.phone_value)
    TextView mPhoneValue;
    @BindView(R.id.email_value)
    TextView mEmailValue;
    @BindView(R.id.pressure_value)
    TextView mPressureValue;
    @BindView(R.id.pressure)
    ItemView pressureView;
    @BindView(R.id.logout)
    TextView mLogout;
    @BindView(R.id.layout)
    ViewGroup mLayout;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.layout_dialog)
    ViewGroup mLayoutDialog;
    @BindView(R.id.set_name_page)
    ChildClickableLinearLayout mSetNamePage;
    @BindView(R.id.et_user_name)
    ClearEditText mUserNameInput;
    /**
     * Built in initData. It is dismissed before each picker start, when a permission is refused,
     * and from the settings dialog's negative button.
     */
    private SelectPicPopupWindow mSelectPicPopupWindow;
    /**
     * Request codes for startActivityForResult and requestPermissions. onActivityResult does not
     * branch on them and passes every result to imagePicker; only REQUEST_PERMISSIONS is checked,
     * in onRequestPermissionsResult.
     */
    private static final int REQUEST_SETTING = 12;
    private static final int REQUEST_PERMISSIONS = 13;
    private static final int REQUEST_CROP = 14;
    private static final int REQUEST_RESULT = 15;
    private static final int REQUEST_CAMERA = 16;
    /**
     * Same name as the literal that choseHeadImageFromCameraCapture gives the camera's output
     * file.
     */
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";

    private UserInfoPresenter mPresenter;
    /**
     * Drives the camera, gallery and crop steps, reporting through callback; it depends on the
     * forwarded activity and permission results.
     */
    private ImagePicker imagePicker = new ImagePicker();

    private MyCallback callback = new MyCallback();

    private File mHeadFile;
    /**
     * Set by createHeadCache, which picks a new timestamped name on each call, and read by
     * cropRawPhoto for the crop output URI.
     */
    private File mHeadCacheFile;

    /**
     * Checked on every avatar tap on API 23 and above, and any that are missing are requested
     * together in one call.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Cleared before each check, so it holds only the permissions missing at that moment.
     */
    private List<String> mPermissionArray = new ArrayList<>();

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        // ButterKnife.bind must follow setContentView, because the @BindView fields are looked up
        // in the inflated layout.
        setContentView(R.layout.activity_userinfo);
        ButterKnife.bind(this);
        boolean simplifiedChinese = LanguageUtils.isSimplifiedChinese();
        Log.i("Jxr35", "===============简体中文: " + simplifiedChinese);
        // The phone row is shown only when the device language is simplified Chinese, and is
        // removed from layout otherwise.
        mPhone.setVisibility(simplifiedChinese ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        mSelectPicPopupWindow = new SelectPicPopupWindow(this, this);
        // onResume calls methods on mPresenter, so it must be assigned before the first resume.
        mPresenter = new UserInfoPresenter(this);
        mPresenter.start();
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });

    }

    /**
     * Runs on every return to this screen, so values changed in SetInfoActivity or the UIHelper
     * dialogs show up without extra signalling.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (DeviceFeatures.isSupportBloodPressure()) {
            pressureView.setVisibility(View.VISIBLE);
        } else {
            pressureView.setVisibility(View.GONE);
        }

        UserInfo info = AppConfig.getUserInfo();
        if (info != null) {
            mPresenter.start();
            mPresenter.writeUserInfo();
            // An empty nickname shows the placeholder "Qwatch". The same rule is applied again
            // after the name panel saves.
            mUserName.setText(info.getNickname().equals("") ? "Qwatch" : info.getNickname());
            mUserId.setText(String.valueOf(getString(R.string.mingle_text_037) + "ID：" + info.getUserId()));
            mSexValue.setText(getString(info.getGender() == 0 ? R.string.mingle_text_051 : R.string.mingle_text_052));
            // With no stored birthday the default "1990-1-1" is used. Splitting on '-' and joining
            // the first two parts shows "1990 - 1", so the day never appears.
            String birthday = TextUtils.isEmpty(info.getBirthday()) ? "1990-1-1" : info.getBirthday();
            String[] split = birthday.split("[-]");
            mBirthdayValue.setText(split[0] + " - " + split[1]);
            // An empty height shows 170 formatted by MetricChangeUtil with type 1. A height that
            // fails to parse is only logged, and the label keeps its earlier text.
            if (TextUtils.isEmpty(info.getHeight())) {
                mHeightValue.setText(MetricChangeUtil.getCurrentValueString(this, 1, 170));
            } else {
                try {
                    mHeightValue.setText(MetricChangeUtil.getHeight(Double.parseDouble(info.getHeight())));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // The stored weight is divided by 1000 before formatting: "60000" becomes 60.0, the
            // same value that the empty case uses.
            if (TextUtils.isEmpty(info.getWeight())) {
                mWeightValue.setText(MetricChangeUtil.getCurrentValueString(this, 0, 60));
            } else {
                mWeightValue.setText(MetricChangeUtil.getCurrentValueString(this, 0, Double.parseDouble(info.getWeight()) / 1000.0));
            }
            // Empty mobile or email values show the mingle_text_059 string. The phone and email
            // tap handlers compare the label with that same string to choose between the update
            // dialog and the current-value dialog.
            mPhoneValue.setText(info.getMobile().equals("") ? getString(R.string.mingle_text_059) : info.getMobile());
            mEmailValue.setText(info.getEmail().equals("") ? getString(R.string.mingle_text_059) : info.getEmail());
            // Loads the server avatar URL first. If that fails, it falls back to the local file
            // path kept by setPersonPhoto, which is written in createHeadCache and onCropImage.
            ImageLoader.getInstance().displayImage(AppConfig.getAvatar(), mHeadImage, mImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ImageLoader.getInstance().displayImage("file://" + AppConfig.getPersonPhoto(), mHeadImage, mImageOptions);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        }

        // An sbpFrom of 0 counts as unset and clears the label. Otherwise sbpFrom 110, sbpTo 130,
        // dbpFrom 70 and dbpTo 90 display as "110~130/70~90mmHg".
        if (AppConfig.getSbpFrom() == 0) {
            mPressureValue.setText(null);
        } else {
            mPressureValue.setText(String.valueOf(AppConfig.getSbpFrom() + "~" + AppConfig.getSbpTo()
                    + "/" + AppConfig.getDbpFrom() + "~" + AppConfig.getDbpTo() + "mmHg"));
        }

    }

    /**
     * Handles the two picker buttons; the popup is dismissed before imagePicker launches the
     * camera or gallery.
     */
    @Override
    protected void processClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_take_photo) {
            mSelectPicPopupWindow.dismiss();
            imagePicker.startCamera(this, callback);
        } else if (i == R.id.btn_pick_photo) {
            mSelectPicPopupWindow.dismiss();
            imagePicker.startGallery(this, callback);
        }
    }

    @OnClick({R.id.user_image, R.id.user_name, R.id.sex, R.id.birthday, R.id.height, R.id.weight,
            R.id.phone, R.id.email, R.id.pressure, R.id.logout, R.id.negative, R.id.positive})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.user_image) {
            // Without camera permission, only the tip dialog appears and the popup stays closed;
            // the user must tap again after granting.
            if (!checkCameraPermission()) {
                showCameraDialog();
                return;
            }
            mSelectPicPopupWindow.showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Camera is already granted at this point, so only the storage permissions can end up
            // in the list. Their result arrives in onRequestPermissionsResult under
            // REQUEST_PERMISSIONS.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mPermissionArray.clear();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(this, permission) !=
                            PackageManager.PERMISSION_GRANTED) {
                        mPermissionArray.add(permission);
                    }
                }
                if (mPermissionArray.size() > 0) {
                    startRequestPermission(mPermissionArray.toArray(new String[mPermissionArray.size()]));
                }
            }
        } else if (id == R.id.user_name) {
            // Opens the inline name panel over the page. setChildClickable(false) stops the rows
            // beneath from taking taps until negative or positive restores it.
            mLayoutDialog.setVisibility(View.VISIBLE);
            mSetNamePage.setChildClickable(false);
            mUserNameInput.requestFocus();
            mUserNameInput.setCursorVisible(true);
            // Moves the cursor to the end of the current text before the keyboard is toggled open.
            setCursorLocation(mUserNameInput);
            showKeyInput();
        } else if (id == R.id.sex) {
            SetInfoActivity.showSetInfoActivity(this, SetInfoActivity.SET_SEX);
        } else if (id == R.id.birthday) {
            SetInfoActivity.showSetInfoActivity(this, SetInfoActivity.SET_BIRTHDAY);
        } else if (id == R.id.height) {
            SetInfoActivity.showSetInfoActivity(this, SetInfoActivity.SET_HEIGHT);
        } else if (id == R.id.weight) {
            SetInfoActivity.showSetInfoActivity(this, SetInfoActivity.SET_WEIGHT);
        } else if (id == R.id.phone) {
            if (mPhoneValue.getText().toString().equals("") || mPhoneValue.getText().toString().equals(getString(R.string.mingle_text_059))) {
                UIHelper.showUpdatePhoneDialog(this);
            } else {
                UIHelper.showCurrentPhone(this);
            }
        } else if (id == R.id.email) {
            if (TextUtils.isEmpty(mEmailValue.getText().toString()) || (mEmailValue.getText().toString().equals(getString(R.string.mingle_text_059)))) {
                UIHelper.showUpdateEmailDialog(this);
            } else {
                UIHelper.showCurrentEmail(this);
            }
        } else if (id == R.id.pressure) {
            UIHelper.showSetPressure(this);
        } else if (id == R.id.logout) {
            showLoginOutDialog();
        } else if (id == R.id.negative) {
            // Cancel closes the panel and keyboard without touching AppConfig.
            mLayoutDialog.setVisibility(View.GONE);
            mSetNamePage.setChildClickable(true);
            hideInput(UserInfoActivity.this, mUserNameInput);
        } else if (id == R.id.positive) {
            hideInput(UserInfoActivity.this, mUserNameInput);
            mLayoutDialog.setVisibility(View.GONE);
            mSetNamePage.setChildClickable(true);
            // The trimmed name is saved to AppConfig before updateInfo is called. The label is
            // then set from AppConfig at once, without waiting for mUpdateInfoHandler, so a failed
            // request still leaves the new name shown.
            AppConfig.setNickName(mUserNameInput.getText().toString().trim());
            OkHttpUtils.updateInfo(mUpdateInfoHandler);
            mUserName.setText(AppConfig.getNickName().equals("") ? "Qwatch" : AppConfig.getNickName());
        }
    }

    private boolean checkCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Created on the first showCameraDialog call and reused afterwards.
     */
    private Dialog mDialog;

    /**
     * The builder subclass inflates the tip layout in an instance initializer, so a builder is
     * built on every call even though only the first call's result is kept in mDialog.
     */
    private void showCameraDialog() {
        Log.i("Jxr35", "showCameraDialog..");
        AlertDialog.Builder builder = new AlertDialog.Builder(this) {
            {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip, mLayout, false);
                TextView tvTip = (TextView) view.findViewById(R.id.tip);
                tvTip.setText(R.string.permission_camera);
                // The OK button cancels rather than dismisses, so its tap and a back press both
                // reach the cancel listener and trigger the permission request.
                view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                    }
                });
                setView(view);
                // Asks for the camera permission once the tip is dismissed
                setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Request code 99 is not REQUEST_PERMISSIONS, so the denial handling in
                        // onRequestPermissionsResult skips this request; imagePicker still
                        // receives the result.
                        ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{Manifest.permission.CAMERA}, 99);
                    }
                });
            }
        };
        // Showing a dialog for an activity that is finishing or destroyed would fail, so the tip
        // is skipped then.
        if (!isFinishing() && !isDestroyed()) {
            if (mDialog == null) {
                mDialog = builder.create();
            }
            mDialog.show();
        }
    }


    public void setCursorLocation(EditText editText) {
        CharSequence text = editText.getText();
        if (text != null) {
            // An EditText holds an Editable, which is Spannable, so the cast holds. For text "Tom"
            // the selection collapses to index 3.
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    public void showKeyInput() {
        InputMethodManager methodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (methodManager != null) {
            // This toggles rather than forces, so it relies on the keyboard being hidden when the
            // name panel opens.
            methodManager.toggleSoftInput(0, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to imagePicker, including camera, crop and settings returns, whatever
        // their request code.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    private void hideInput(Context context, View view) {
        InputMethodManager imm = ((InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE));
        // Only hides when the input method service reports itself active; otherwise nothing
        // happens.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Replaced by a new Dialog on each showLoginOutDialog call; the button handlers dismiss
     * whichever instance the field holds at that moment.
     */
    private Dialog dialog;

    public void showLoginOutDialog() {
        dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_login_out);
        dialog.show();

        // Logout order: unbind the band only if it is connected, reset the connection model, clear
        // the login state and cookies, finish every activity, post to ROOT_URL so mHandler can
        // record the time offset, then open the login screen. A failure of the post is only
        // printed and does not stop the login screen from opening.
        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
                    BleOperateManager.getInstance(MyApplication.getInstance()).unBindDevice();
                }
                BleOperateManager.getInstance(MyApplication.getInstance()).setConnModel(new MyConnModel(null, null, false));
                AppConfig.logout();
                new PersistentCookieStore(UserInfoActivity.this).removeAll();
                AppManager.getAppManager().finishAllActivity();
                try {
                    OkHttpUtils.post(URLs.ROOT_URL, "", mHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UIHelper.showLogin(UserInfoActivity.this);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * createHeadCache runs first because the crop output URI is built from the mHeadCacheFile it
     * creates. The system crop asks for a 1:1 image of 200x200, and its result returns through
     * onActivityResult under REQUEST_RESULT.
     */
    public void cropRawPhoto(Uri uri) {
        try {
            createHeadCache();
            Intent crophIntent = new Intent("com.android.camera.action.CROP");
            crophIntent.setDataAndType(uri, "image/*");

            crophIntent.putExtra("crop", "true");
            crophIntent.putExtra("aspectX", 1);
            crophIntent.putExtra("aspectY", 1);
            crophIntent.putExtra("outputX", 200);
            crophIntent.putExtra("outputY", 200);
            Log.i("Jxr35", "mHeadCacheFile: " + mHeadCacheFile.getAbsolutePath());
            AwLog.i("HeZhiYuan", "--------------------------" + mHeadCacheFile.getAbsolutePath());
            crophIntent.putExtra("output", Uri.parse("file://" + mHeadCacheFile.getAbsolutePath()));
            crophIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            crophIntent.putExtra("return-data", false);
            startActivityForResult(crophIntent, REQUEST_RESULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createHeadCache() {
        String photoCacaheDir;
        // From API 30 the folder sits under the public Pictures directory; below that, it sits in
        // the app's external files directory. Both end in "HeadCache".
        if (Build.VERSION.SDK_INT >= 30) {
            photoCacaheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/HeadCache";
        } else {
            photoCacaheDir = MyApplication.getInstance().getExternalFilesDir(null) + "/HeadCache";
        }
        File photoCacheDir = new File(photoCacaheDir);
        if (!photoCacheDir.exists()) {
            Log.i("Jxr35", "makeParent: " + photoCacheDir.mkdirs());
        }
        // A millisecond timestamp gives each call a new name of the form headCache<millis>.png.
        // The path is saved as the person photo even before the file is created.
        mHeadCacheFile = new File(photoCacheDir, "headCache" + System.currentTimeMillis() + ".png");
        AwLog.i("HeZhiYuan", mHeadCacheFile.getAbsolutePath());
        AppConfig.setPersonPhoto(mHeadCacheFile.getAbsolutePath());
        if (!mHeadCacheFile.exists()) {

            try {
                Log.i("Jxr35", "makeHeadCache: " + mHeadCacheFile.createNewFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * path is the local cropped file. It is shown on the network-failure and non-200 paths so the
     * user still sees the chosen picture.
     */
    public void uploadImage(File file, final String path) {
        OkHttpUtils.uploadImage(file, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                dismissMyDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.getInstance().displayImage("file://" + path, mHeadImage, mImageOptions);
                    }
                });
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                dismissMyDialog();
                int code = response.code();
                // The body can be read only once, so it is kept in resultData for both branches.
                String resultData = response.body().string();
                AwLog.i("HeZhiYuan", resultData);
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(resultData);
                        // optString returns an empty string when "head-pic-url" is absent, and
                        // that empty value is still stored as the avatar.
                        String imageUrl = json.optString("head-pic-url");
                        AppConfig.setAvatar(imageUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().displayImage(AppConfig.getAvatar(), mHeadImage, mImageOptions);
                            showToast(R.string.personal_center_031);
                        }
                    });
                } else {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.getInstance().displayImage("file://" + path, mHeadImage, mImageOptions);
                            }
                        });
                        JSONObject json = new JSONObject(resultData);
                        // Non-200 replies are expected to carry a JSON "message" to toast; a body
                        // that is not JSON is only printed.
                        showToast(json.optString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Completes the nickname update from the name panel. The label was already set there, so this
     * callback only hides the cursor and reports the outcome.
     */
    com.squareup.okhttp.Callback mUpdateInfoHandler = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            dismissMyDialog();
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUserNameInput.setCursorVisible(false);
                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onResponse(com.squareup.okhttp.Response response) throws IOException {
            dismissMyDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserNameInput.setCursorVisible(false);
                }
            });
            int code = response.code();
            String resultData = response.body().string();
            if (code == 200) {
                // On 200 the reply is only logged; anything else toasts the server's "message"
                // field.
                KLog.json("" + resultData);
            } else {
                try {
                    JSONObject json = new JSONObject(resultData);
                    showToast(json.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void startRequestPermission(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // imagePicker receives every permission result first, including the code-99 camera
        // request.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the first denied permission is acted on, and the break keeps it to one dialog
            // per result. shouldShowRequestPermissionRationale returns false once the user has
            // chosen not to be asked again, which leaves app settings as the only way back. If it
            // returns true, the popup simply closes.
            for (int index = 0; index < grantResults.length; index++) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    boolean status = shouldShowRequestPermissionRationale(permissions[index]);
                    if (!status) {
                        showSettingPermissionDialog();
                    } else {
                        if (mSelectPicPopupWindow != null) {
                            mSelectPicPopupWindow.dismiss();
                        }
                    }
                    break;
                }
            }
        }
    }

    private void startCamera() {
        choseHeadImageFromCameraCapture();
    }

    /**
     * Uses the same HeadCache folder choice as createHeadCache, with the fixed name
     * temp_head_image.jpg. The camera writes there, and the result returns under REQUEST_CAMERA to
     * imagePicker.
     */
    private void choseHeadImageFromCameraCapture() {
        Log.i("Jxr35", "choseHeadImageFromCameraCapture.. ");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String photoCacaheDir;
        if (Build.VERSION.SDK_INT >= 30) {
            photoCacaheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/HeadCache/";
        } else {
            photoCacaheDir = MyApplication.getInstance().getExternalFilesDir(null) + "/HeadCache/";
        }
        Uri headImageUri =
                Uri.fromFile(new File(photoCacaheDir,
                        "temp_head_image.jpg"));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, headImageUri);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    private void showSettingPermissionDialog() {
        // setCancelable(false) makes the user pick a button: go to settings, or close the picture
        // popup.
        new AlertDialog.Builder(this)
                .setTitle(R.string.xman_band_010)
                .setMessage(R.string.camera_available_message_tip)
                .setPositiveButton(R.string.xman_band_009, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToSetting();
                    }
                }).setNegativeButton(R.string.setting_009, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mSelectPicPopupWindow != null) {
                    mSelectPicPopupWindow.dismiss();
                }
            }
        }).setCancelable(false).show();
    }

    private void goToSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI opens this app's own details page. Permissions are checked again on
        // the next avatar tap.
        Uri packageUri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(packageUri);
        startActivityForResult(intent, REQUEST_SETTING);
    }

    // Stores the offset between the server time and the local clock
    com.squareup.okhttp.Callback mHandler = new com.squareup.okhttp.Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
        }

        // diff is local minus server, but the stored value is server minus local. Local 1000 and
        // server 1500 give diff -500 and store 500. A zero difference leaves the earlier stored
        // value in place.
        @Override
        public void onResponse(com.squareup.okhttp.Response response) throws IOException {
            int code = response.code();
            String resultData = response.body().string();
            if (code == 200) {
                try {
                    JSONObject json = new JSONObject(resultData);
                    long serverTime = json.optLong("time");
                    long time = System.currentTimeMillis();
                    long diff = time - serverTime;
                    if (diff != 0) {
                        AppConfig.setTimeDiff(serverTime - time);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Receives imagePicker's events for each camera or gallery pick started in processClick.
     */
    public class MyCallback extends ImagePicker.Callback {

        @Override
        public void onPickImage(Uri imageUri) {
        }

        @Override
        public void cropConfig(CropImage.ActivityBuilder builder) {
            // Asks for a single-touch, square 200x200 crop with no guidelines, the same size and
            // ratio that cropRawPhoto requests.
            builder.setMultiTouchEnabled(false)
                    .setGuidelines(CropImageView.Guidelines.OFF)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setRequestedSize(200, 200)
                    .setAspectRatio(1, 1);
        }

        /**
         * super.onCropImage runs first. The cropped file's path then becomes the local fallback
         * avatar used by onResume and uploadImage.
         */
        @Override
        public void onCropImage(Uri imageUri) {
            super.onCropImage(imageUri);

            AwLog.i("HeZhiYuan", imageUri.getPath());
            String imagePath = imageUri.getPath();
            AwLog.i("HeZhiYuan", "选取图片成功.. imagePath: " + imagePath);
            if (!TextUtils.isEmpty(imagePath)) {
                AppConfig.setPersonPhoto(imagePath);
                Bitmap bitmap= BitmapFactory.decodeFile(imagePath);
                // If the file cannot be decoded, nothing is uploaded and no progress dialog
                // appears. Otherwise the bitmap is written back to the same path, the dialog is
                // shown, and the uploadImage callbacks dismiss it.
                if (bitmap!=null) {
                    FileUtils.saveBitmap(bitmap,imagePath);
                    showMyDialog();
                    File headFile = new File(imagePath);
                    uploadImage(headFile,imagePath);
                }

            }
        }
    }
}
