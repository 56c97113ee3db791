/*
 * Lets the user style the band's clock screen and move watch-face plates between the phone and the
 * band. Each style tap updates the shared TimeViewCache, shows a blocking progress dialog and asks
 * CommonTimeViewPresenter to write, delete or upload; its callbacks hide the dialog again, and a
 * 30-second watchdog closes the screen if the shown percentage stops changing. CustomViewPresenter
 * supplies the stored plate list and the band's plate list, which are split by plate name into a
 * local grid (plates found on the band) and a network grid (the rest). A tap on a plate starts one
 * send or delete at a time, guarded by mDataHanding, and the completion callback moves that bean
 * from one grid to the other.
 */
package com.galdaro.xband.ui.activity.main_device;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.iwown.awlog.AwLog;
import com.lanriren.api.file.PlateEntity;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.CustomPlateBean;
import com.galdaro.xband.cache.TimeViewCache;
import com.galdaro.xband.db.bean.PlateBean;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.mvp.presenter.CommonTimeViewPresenter;
import com.galdaro.xband.ui.activity.ImageCropActivity;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.activity.main_device.presenter.CustomViewPresenter;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.ImageUtil;
import com.galdaro.xband.utils.WeakUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for both presenters. Results come back through the CommonTimeView methods
 * (clock style and background) and the CustomViewCallback methods (plate lists, send and delete).
 */
public class CustomViewActivity extends DeviceBaseActivity implements CommonTimeViewPresenter.CommonTimeView, CustomViewPresenter.CustomViewCallback {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.tab_1)
    TextView mTab1;
    @BindView(R.id.tab_2)
    TextView mTab2;
    @BindView(R.id.layout)
    ViewGroup mLayoutRoot;
    @BindView(R.id.container_custom)
    ViewGroup mLayoutCustom;
    @BindView(R.id.container_time)
    ViewGroup mLayoutTime;
    @BindView(R.id.normal)
    ImageView mNormal;
    @BindView(R.id.picture)
    ImageView mPicture;
    @BindView(R.id.masking_none)
    ImageView mMaskingNone;
    @BindView(R.id.masking_yes)
    ImageView mMaskingYes;
    @BindView(R.id.distance)
    ImageView mDistance;
    @BindView(R.id.calorie)
    ImageView mCalorie;
    @BindView(R.id.weather)
    ImageView mWeather;
    @BindView(R.id.rate)
    ImageView mRate;

    /**
     * Holds the clock style as last read from or written to the band: mIsCustom, mAlpha (0 means
     * no masking, otherwise 10 to 70) and mDisplayType (1 distance, 2 calorie, 3 weather, 4 rate).
     * Each write passes the whole object, so a write sends the fields not being changed as well.
     */
    private TimeViewCache mTimeViewCache = new TimeViewCache();
    /**
     * Positions passed to the updateXxxView methods. They pick which option in a row gets the "on"
     * background.
     */
    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    private static final int INDEX_2 = 2;
    private static final int INDEX_3 = 3;

    /**
     * Rebuilt on each showPickView call. The custom layout's buttons reach it through this field.
     */
    private OptionsPickerView<String> mAlphaPickView;
    /**
     * Filled once in initData with the labels "10 %" to "70 %". Picker index i stands for alpha (i
     * + 1) * 10.
     */
    private List<String> mPickViewItems = new ArrayList<>();
    private CommonTimeViewPresenter mTimePresenter;

    /**
     * Size of the band's personalised page. It sets both the crop output and the RGB565
     * conversion, so the uploaded image matches the page.
     */
    private int mDeviceWidth;
    private int mDeviceHeight;
    /**
     * True while the loading dialog is shown. onBackPressed ignores the back key while it is set,
     * so a transfer cannot be left halfway by going back.
     */
    private boolean mTransmission = false;

    private Dialog mLoadingDialog;
    private ImageView mLoadingImage;
    private TextView mPercent;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Last percentage text the watchdog saw. showDialog resets it to empty, so the first watchdog
     * run always records the current text instead of counting it as a stall.
     */
    private String mUpdateProgress = "";
    private boolean mGetPhoto = false;
    /**
     * Lets one stall pass with an extra 30-second wait. It is set false on the first stall and not
     * set back anywhere, so later stalls end the screen after a single unchanged window.
     */
    private boolean isFirstEquals = true;

    private RecyclerView mLocalPlateView;
    private RecyclerView mNetworkPlateView;
    private List<CustomPlateBean> mLocalPlateArray = new ArrayList<>();
    private List<CustomPlateBean> mNetworkPlateArray = new ArrayList<>();
    private CustomViewAdapter mLocalAdapter;
    private CustomViewAdapter mNetworkAdapter;
    private CustomViewPresenter mPresenter;
    /**
     * Collects every stored plate that loadLocalPlateData reads, appended on each call.
     */
    private List<PlateBean> mPlateArray = new ArrayList<>();
    /**
     * Last band plate list received. onLoadNetworkDataSuccess uses it to split the grids again
     * when the stored list arrives after the band list.
     */
    private List<PlateEntity> mBandPlateArray;

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initUI() {
        // ButterKnife binds the fields from this layout, so setContentView must come first.
        // initDialog then inflates against mLayoutRoot, which the binding has just set.
        setContentView(R.layout.activity_custom_view);
        ButterKnife.bind(this);
        initDialog();
    }

    private void initDialog() {
        // Inflated with attachToRoot false, so mLayoutRoot supplies only layout params. The view
        // belongs to the dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_personalization_loading, mLayoutRoot, false);
        mPercent = view.findViewById(R.id.percent);
        mLoadingImage = view.findViewById(R.id.image);

        mLoadingDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        mLoadingDialog.setContentView(view);
        // The dialog cannot be closed by touch or back. Only hideDialog, run from a presenter
        // callback, dismisses it, and the watchdog is the way out if no callback arrives.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setCancelable(false);
        Window dialogWindow = mLoadingDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Starts a blocking transfer: it resets the percentage to the 0% string, sets mTransmission
     * and runs the watchdog at once. The first run only stores the current text and schedules the
     * next check in 30 s.
     */
    private void showDialog() {
        AwLog.i("PlateDebug", "showDialog.. mLoadingDialog: " + mLoadingDialog);
        if (mLoadingDialog != null) {
            if (mLoadingImage != null) {
                mLoadingImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading_animation));
            }
            if (mPercent != null) {
                mPercent.setText(R.string.percent_0);
            }
            mTransmission = true;
            mLoadingDialog.show();

            mUpdateProgress = "";
            // Posted on the main looper, so the watchdog reads and writes mPercent on the UI
            // thread.
            mHandler.post(runnable);
        }
    }

    /**
     * Ends a transfer. It removes the pending watchdog so no stall check fires after a successful
     * callback.
     */
    private void hideDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingImage != null) {
                mLoadingImage.clearAnimation();
            }
            mTransmission = false;
            mLoadingDialog.dismiss();

            mHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void initData() {
        // Paired with WeakUtils.sleepPower in onDestroy.
        WeakUtils.weakPower(this);

        mTimePresenter = new CommonTimeViewPresenter(this);
        mPresenter = new CustomViewPresenter(this);
        // The band plate list is requested before start. onObtainBandDataSuccess keeps it in
        // mBandPlateArray, so the split works whichever of the two lists arrives first.
        mPresenter.obtainBandPlate();
        mPresenter.start();

        // i * 10 + " %" is joined into a String before valueOf, giving "10 %" for i = 1 up to "70
        // %" for i = 7.
        for (int i = 1; i <= 7; i++) {
            mPickViewItems.add(String.valueOf(i * 10 + " %"));
        }
        mDeviceWidth = DeviceFeatures.getDiyPersonalizedPageWidth();
        mDeviceHeight = DeviceFeatures.getDiyPersonalizedPageHeight();
        initPlateView();
        // Runs after initPlateView because it fills mNetworkAdapter, which must exist by then.
        loadLocalPlateData();
    }

    /**
     * Both grids use three columns, turn off their own vertical scrolling and are backed by the
     * same lists that updateBandData later rewrites in place.
     */
    private void initPlateView() {
        mLocalAdapter = new CustomViewAdapter(mLocalPlateArray, mLocalCallback);
        mLocalPlateView = findViewById(R.id.local_view);
        mLocalPlateView.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mLocalPlateView.setAdapter(mLocalAdapter);

        mNetworkAdapter = new CustomViewAdapter(mNetworkPlateArray, mNetworkCallback);
        mNetworkPlateView = findViewById(R.id.network_view);
        mNetworkPlateView.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mNetworkPlateView.setAdapter(mNetworkAdapter);
    }

    /**
     * Shows every stored plate in the network grid with no band check. updateBandData later moves
     * the ones found on the band into the local grid. A null result leaves the grid unchanged.
     */
    private void loadLocalPlateData() {
        List<PlateBean> networkArray = mPresenter.loadLocalPlateData();
        if (networkArray != null) {
            mNetworkPlateArray.clear();
            for (PlateBean bean : networkArray) {
                CustomPlateBean plateBean = new CustomPlateBean(bean);
                mNetworkPlateArray.add(plateBean);
            }
            mPlateArray.addAll(networkArray);
            AwLog.i("PlateDebug", "loadLocalPlateData.. size: " + mNetworkPlateArray.size() + ", mNetworkPlateArray: " + mNetworkPlateArray);
            mNetworkAdapter.updateData(mNetworkPlateArray);
            mNetworkAdapter.notifyDataSetChanged();
        }
    }

    private void createData() {
        mLocalPlateArray.add(new CustomPlateBean("", "http://bpic.588ku.com/element_origin_min_pic/00/86/90/2856ec5a0fc84c0.jpg","",0L,true));
        mLocalPlateArray.add(new CustomPlateBean("", "http://ww4.sinaimg.cn/bmiddle/6910ab7bgw1egloghsfi3j20b40b40t6.jpg","",0L,true));
        mLocalPlateArray.add(new CustomPlateBean("", "http://cdn.duitang.com/uploads/item/201412/03/20141203220755_zCMLC.jpeg","",0L,true));
        mLocalPlateArray.add(new CustomPlateBean("", "http://image.biaobaiju.com/uploads/20181004/16/1538640094-ZSrlkKGWcX.jpg","",0L,true));
        mLocalPlateArray.add(new CustomPlateBean("", "http://d.hiphotos.baidu.com/zhidao/pic/item/e61190ef76c6a7efd517f640fbfaaf51f3de66a6.jpg","",0L,true));

        mNetworkPlateArray.add(new CustomPlateBean("", "http://cdn.duitang.com/uploads/item/201309/26/20130926095128_SiPMh.jpeg","",0L,true));
        mNetworkPlateArray.add(new CustomPlateBean("", "http://cdn.duitang.com/uploads/item/201408/24/20140824154253_45Hay.png","",0L,true));
        mNetworkPlateArray.add(new CustomPlateBean("", "http://h.hiphotos.baidu.com/zhidao/pic/item/7c1ed21b0ef41bd51ad0c42654da81cb38db3d64.jpg","",0L,true));
        mNetworkPlateArray.add(new CustomPlateBean("", "http://image.biaobaiju.com/uploads/20180802/01/1533143989-BEVQrsHdwi.jpg","",0L,true));
        mNetworkPlateArray.add(new CustomPlateBean("", "http://image.biaobaiju.com/uploads/20180802/02/1533149026-hXezDjaMqd.jpeg","",0L,true));
        mNetworkPlateArray.add(new CustomPlateBean("", "http://img2.imgtn.bdimg.com/it/u=100695611,39938631&fm=26&gp=0.jpg","",0L,true));
        mNetworkPlateArray.add(new CustomPlateBean("", "http://www.weixincm.com/wp-content/uploads/2020/04/20200430172002-5eaa984248e2f.jpg","",0L,true));
        mNetworkPlateArray.add(new CustomPlateBean("", "http://a.hiphotos.baidu.com/zhidao/pic/item/e1fe9925bc315c60c412f6be8eb1cb13485477d8.jpg","",0L,true));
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
     * Tab taps only switch panels. Each style option marks itself selected, changes the matching
     * cache field and starts a write with the dialog shown. Picture and masking_yes write nothing
     * here; the write waits for the crop result or the picker choice.
     */
    @OnClick({R.id.tab_1, R.id.tab_2, R.id.normal, R.id.picture, R.id.masking_none, R.id.masking_yes, R.id.distance, R.id.calorie, R.id.weather, R.id.rate})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tab_1) {
            mTab1.setTextColor(getResources().getColor(R.color.app_accent));
            mTab2.setTextColor(getResources().getColor(R.color.black));
            mLayoutCustom.setVisibility(View.VISIBLE);
            mLayoutTime.setVisibility(View.GONE);
        } else if (id == R.id.tab_2) {
            mTab1.setTextColor(getResources().getColor(R.color.black));
            mTab2.setTextColor(getResources().getColor(R.color.app_accent));
            mLayoutCustom.setVisibility(View.GONE);
            mLayoutTime.setVisibility(View.VISIBLE);
        } else if (id == R.id.normal) {
            // Choosing the plain style deletes the custom clock view on the band rather than
            // writing it. deleteTimeViewSuccess closes the dialog.
            showDialog();
            updateBackgroundView(INDEX_0);
            mTimePresenter.deleteTimeView();
        } else if (id == R.id.picture) {
            updateBackgroundView(INDEX_1);
            startToImagePicker();
        } else if (id == R.id.masking_none) {
            showDialog();
            updateMaskingView(INDEX_0);
            // Alpha 0 stands for no masking. updateView maps a 0 read back from the band to the
            // masking_none option.
            mTimeViewCache.mAlpha = 0;
            mTimePresenter.writeTimeView(mTimeViewCache);
        } else if (id == R.id.masking_yes) {
            showPickView();
            updateMaskingView(INDEX_1);
        } else if (id == R.id.distance) {
            showDialog();
            updateSelectView(INDEX_0);
            // Display types run 1 to 4 while the view indexes run 0 to 3. updateView subtracts 1
            // when it maps a value read from the band back to a button.
            mTimeViewCache.mDisplayType = 1;
            mTimePresenter.writeTimeView(mTimeViewCache);
        } else if (id == R.id.calorie) {
            showDialog();
            updateSelectView(INDEX_1);
            mTimeViewCache.mDisplayType = 2;
            mTimePresenter.writeTimeView(mTimeViewCache);
        } else if (id == R.id.weather) {
            showDialog();
            updateSelectView(INDEX_2);
            mTimeViewCache.mDisplayType = 3;
            mTimePresenter.writeTimeView(mTimeViewCache);
        } else if (id == R.id.rate) {
            showDialog();
            updateSelectView(INDEX_3);
            mTimeViewCache.mDisplayType = 4;
            mTimePresenter.writeTimeView(mTimeViewCache);
        }
    }

    /**
     * The aspect ratio equals the output size, so the crop frame has the same shape as the band
     * page. The image comes back through onActivityResult.
     */
    private void startToImagePicker() {
        mGetPhoto = true;
        Bundle bundle = new Bundle();
        bundle.putInt("outputX", mDeviceWidth);
        bundle.putInt("outputY", mDeviceHeight);
        bundle.putInt("aspectX", mDeviceWidth);
        bundle.putInt("aspectY", mDeviceHeight);
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("bundle", bundle);
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the crop result path in the extras is used. With no data or no extras nothing is
        // sent and the picture option stays marked.
        if (data != null && data.getExtras() != null) {
            AwLog.i("PlateDebug", "");
            String imagePath = data.getStringExtra("crop_image_path");
            AwLog.i("PlateDebug", "选取图片成功.. imagePath: " + imagePath);
            if (!TextUtils.isEmpty(imagePath)) {
                Bitmap cropBitmap = BitmapFactory.decodeFile(imagePath);
                if (cropBitmap != null) {
                    // The bitmap is converted to RGB565 at the band's page size before upload.
                    // showDialog runs before writeBackgroundFile so that progress callbacks have a
                    // dialog to update.
                    mGetPhoto = true;
                    byte[] dataBuffer = ImageUtil.getRgb565ByteArray(cropBitmap, mDeviceWidth, mDeviceHeight);
                    showDialog();
                    mTimePresenter.writeBackgroundFile(dataBuffer);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showPickView() {
        mAlphaPickView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                AwLog.i("PlateDebug", "====onOptionsSelect.. options1: " + options1 + ", options2: " + options2 + ", options3: " + options3);
                onPickViewSelect(options1 + 1);
            }
        }).setContentTextSize(30)
                .setSelectOptions(mTimeViewCache.mAlpha / 10 - 1)
                .setLayoutRes(R.layout.dialog_options_picker_view, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        ImageView finishIcon = v.findViewById(R.id.iv_finish);
                        ImageView cancelIcon = v.findViewById(R.id.iv_cancel);
                        TextView titleText = v.findViewById(R.id.title);
                        titleText.setText(R.string.x_band_device_103);
                        finishIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData makes the library call onOptionsSelect with the
                                // current row. Cancel only dismisses, so nothing is written and
                                // masking_yes stays marked.
                                mAlphaPickView.returnData();
                                mAlphaPickView.dismiss();
                            }
                        });

                        cancelIcon.setOnClickListener(new View.OnClickListener() {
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
     * option is the picker index plus one, so row 4 ("50 %") gives option 5 and alpha 50.
     */
    private void onPickViewSelect(int option) {
        mTimeViewCache.mAlpha = option * 10;
        mTimePresenter.writeTimeView(mTimeViewCache);
        showDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AwLog.i("PlateDebug", "onResume.. mGetPhoto: " + mGetPhoto);
        // The screen needs a live BLE link. When returning from the crop screen or any other pause
        // with the link gone, it shows a toast and closes.
        if (BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
            if (mGetPhoto) {
                mGetPhoto = false;
            }
        } else {
            showToast(R.string.mingle_text_019);
            finish();
        }
    }

    /**
     * Rebuilds all three option rows from the cache. A display type outside 1 to 4 becomes an
     * index that matches no branch, so that row keeps its current backgrounds.
     */
    private void updateView() {
        if (mTimeViewCache != null) {
            updateBackgroundView(mTimeViewCache.mIsCustom ? INDEX_1 : INDEX_0);
            updateMaskingView(mTimeViewCache.mAlpha == 0 ? INDEX_0 : INDEX_1);
            updateSelectView(mTimeViewCache.mDisplayType - 1);
        }
    }

    /**
     * Sets one option "on" and the others "off". Any other position changes nothing.
     */
    private void updateBackgroundView(int position) {
        if (position == INDEX_0) {
            mNormal.setBackgroundResource(R.drawable.dr_style_select_on);
            mPicture.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (position == INDEX_1) {
            mNormal.setBackgroundResource(R.drawable.dr_style_select_off);
            mPicture.setBackgroundResource(R.drawable.dr_style_select_on);
        }
    }

    private void updateMaskingView(int position) {
        if (position == INDEX_0) {
            mMaskingNone.setBackgroundResource(R.drawable.dr_style_select_on);
            mMaskingYes.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (position == INDEX_1) {
            mMaskingNone.setBackgroundResource(R.drawable.dr_style_select_off);
            mMaskingYes.setBackgroundResource(R.drawable.dr_style_select_on);
        }
    }

    private void updateSelectView(int position) {
        if (position == INDEX_0) {
            mDistance.setBackgroundResource(R.drawable.dr_style_select_on);
            mCalorie.setBackgroundResource(R.drawable.dr_style_select_off);
            mWeather.setBackgroundResource(R.drawable.dr_style_select_off);
            mRate.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (position == INDEX_1) {
            mDistance.setBackgroundResource(R.drawable.dr_style_select_off);
            mCalorie.setBackgroundResource(R.drawable.dr_style_select_on);
            mWeather.setBackgroundResource(R.drawable.dr_style_select_off);
            mRate.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (position == INDEX_2) {
            mDistance.setBackgroundResource(R.drawable.dr_style_select_off);
            mCalorie.setBackgroundResource(R.drawable.dr_style_select_off);
            mWeather.setBackgroundResource(R.drawable.dr_style_select_on);
            mRate.setBackgroundResource(R.drawable.dr_style_select_off);
        } else if (position == INDEX_3) {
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
        WeakUtils.sleepPower(this);
        if (mTimePresenter != null) {
            mTimePresenter.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a transfer dialog is up. The dialog closes through hideDialog or
        // the watchdog finishing the screen.
        if (!mTransmission) {
            super.onBackPressed();
        }
    }

    @Override
    public void readTimeViewSuccess(boolean isCustom, int alpha, int type) {
        AwLog.i("PlateDebug", "readTimeViewSuccess.. isCustom: " + isCustom + ", alpha: " + alpha + ", type: " + type);
        mTimeViewCache.mIsCustom = isCustom;
        mTimeViewCache.mAlpha = alpha;
        mTimeViewCache.mDisplayType = type;
        updateView();
        hideDialog();
    }

    @Override
    public void writeTimeViewSuccess() {
        AwLog.i("PlateDebug", "writeTimeViewSuccess..");
        hideDialog();
    }

    @Override
    public void deleteTimeViewSuccess() {
        AwLog.i("PlateDebug", "deleteTimeViewSuccess..");
        hideDialog();
    }

    @Override
    public void writeBackgroundProgress(int progress) {
        if (mPercent != null) {
            mPercent.setText(String.valueOf(progress + "%"));
        }
    }

    @Override
    public void writeBackgroundSuccess() {
        AwLog.i("PlateDebug", "writeBackgroundSuccess..");
        hideDialog();
    }

    @Override
    public void onExecuteCmdFailure(int error) {
        AwLog.i("PlateDebug", "onExecuteCmdFailure.. code: " + error);
        hideDialog();
    }

    @Override
    public void onLoadNetworkDataFailure(String message) {

    }

    @Override
    public void onLoadNetworkDataSuccess(List<PlateBean> array) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadLocalPlateData();
                if (mBandPlateArray != null) {
                    updateBandData(mBandPlateArray);
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onObtainBandDataSuccess(List<PlateEntity> array) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateBandData(array);
            }
        });
    }

    /**
     * Splits stored plates by plate name. With stored A, B, C and band list B, the local grid gets
     * B and the network grid gets A and C. Each stored plate lands in exactly one grid, however
     * many band entries share its name.
     */
    private void updateBandData(List<PlateEntity> entityArray) {
        AwLog.i("PlateDebug", "updateBandData.. entityArray: " + entityArray);
        mBandPlateArray = entityArray;
        // Nothing is sorted until the band list is non-empty. An
        // empty band list leaves both grids as they are.
        if (entityArray == null || entityArray.size() == 0) {
            return;
        }

        List<PlateBean> networkArray = mPresenter.loadLocalPlateData();
        AwLog.i("PlateDebug", "updateBandData.. networkArray: " + networkArray);
        // With no stored plates the band's own entries fill the local grid, and the network grid
        // is left as it was.
        if (networkArray == null || networkArray.size() == 0) {
            mLocalPlateArray.clear();
            for (PlateEntity entity : entityArray) {
                CustomPlateBean plateBean = new CustomPlateBean(entity);
                mLocalPlateArray.add(plateBean);
            }
            mLocalAdapter.updateData(mLocalPlateArray);
            return;
        }

        mLocalPlateArray.clear();
        mNetworkPlateArray.clear();
        for (PlateBean nPlateBean : networkArray) {
            // The inner loop does not stop at the first match. Extra band entries with the same
            // name only set isExist to true again.
            boolean isExist = false;
            for (PlateEntity aPlateEntity : entityArray) {
                if (TextUtils.equals(nPlateBean.mPlateName, aPlateEntity.mPlateName)) {
                    isExist = true;
                }
            }
            if (isExist) {
                mLocalPlateArray.add(new CustomPlateBean(nPlateBean));
            } else {
                mNetworkPlateArray.add(new CustomPlateBean(nPlateBean));
            }
        }

        AwLog.i("PlateDebug", "updateBandData.. mLocalPlateArray: " + mLocalPlateArray);
        AwLog.i("PlateDebug", "updateBandData.. mNetworkPlateArray: " + mNetworkPlateArray);
        mLocalAdapter.updateData(mLocalPlateArray);
        mNetworkAdapter.updateData(mNetworkPlateArray);
    }

    @Override
    public void onObtainBandDataFailure(String error) {
        // Clears the busy flag and resets the tapped plate's progress and loading marks in the
        // network grid, so the same plate can be tapped again.
        if (mDataHandBean != null) {
            mDataHanding = false;
            mDataHandBean.mProgress = 0;
            mDataHandBean.mLoading = false;
            mNetworkAdapter.notifyItemChanged(mDataPosition, mDataHandBean);
        }
    }

    @Override
    public void onSendBandDataProgress(int progress) {
        // Updates the tapped plate in place with a payload, using the position saved when the send
        // started.
        if (mDataHandBean != null) {
            mDataHandBean.mProgress = progress;
            mNetworkAdapter.notifyItemChanged(mDataPosition, mDataHandBean);
        }
    }

    @Override
    public void onSendBandDataComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDataHandBean != null) {
                    mDataHanding = false;
                    mDataHandBean.mProgress = 100;
                    // Removes by the index saved at tap time, so the network list must not change
                    // between the tap and this callback or another bean would be removed.
                    mNetworkPlateArray.remove(mDataPosition);
                    mNetworkAdapter.updateData(mNetworkPlateArray);

                    // The same bean object moves from the network grid to the local grid.
                    // mDataHanding is cleared so the next tap is accepted, and the bean is let go,
                    // so a later transfer (a clock background) is not taken for this job.
                    mLocalPlateArray.add(mDataHandBean);
                    mLocalAdapter.updateData(mLocalPlateArray);
                    mDataHandBean = null;
                }
            }
        });

    }

    @Override
    public void onDeleteBandDataFailure(String error) {

    }

    @Override
    public void onDeleteBandDataSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Moves the deleted plate from the local grid to the end of the network grid. It
                // is removed by object, not by index, and the busy flag is cleared so a new tap is
                // accepted.
                if (mDataHandBean != null) {
                    mDataHanding = false;
                    mLocalPlateArray.remove(mDataHandBean);
                    mLocalAdapter.updateData(mLocalPlateArray);

                    mNetworkPlateArray.add(mDataHandBean);
                    mNetworkAdapter.updateData(mNetworkPlateArray);
                    mDataHandBean = null;
                }
            }
        });
    }

    /**
     * One plate job at a time, shared by both grids: the flag blocks new taps, the position
     * locates the bean for removal after a send, and the bean is the one being sent or deleted.
     */
    private boolean mDataHanding = false;
    private int mDataPosition = 0;
    private CustomPlateBean mDataHandBean;
    private CustomPlateCallback mLocalCallback = new CustomPlateCallback() {
        @Override
        public void onIconClick(int position, CustomPlateBean plateBean) {
            // A tap while another send or delete is running is ignored. The flag is cleared by the
            // success callbacks or by onObtainBandDataFailure.
            if (!mDataHanding) {
                mDataHanding = true;
                mDataPosition = position;
                mDataHandBean = plateBean;
                // The plate name is sent for deletion. onDeleteBandDataSuccess moves the bean when
                // it finishes.
                mPresenter.executeFileDelete(plateBean.mName);
            }
        }

        @Override
        public void onDeleteClick(int position, CustomPlateBean plateBean) {

        }
    };

    private CustomPlateCallback mNetworkCallback = new CustomPlateCallback() {
        @Override
        public void onIconClick(int position, CustomPlateBean plateBean) {
            if (!mDataHanding) {
                mDataHanding = true;
                // The loading mark and zero progress are set before the send so the cell shows
                // progress straight away. notifyItemChanged with the bean as payload redraws only
                // that cell.
                plateBean.mLoading = true;
                plateBean.mProgress = 0;
                mNetworkAdapter.notifyItemChanged(position, plateBean);

                mDataPosition = position;
                mDataHandBean = plateBean;
                mPresenter.executeFileSend(plateBean.mName, plateBean.mBinUrl);
            }
        }

        @Override
        public void onDeleteClick(int position, CustomPlateBean plateBean) {

        }
    };

    /**
     * Watchdog for the loading dialog, run every 30 s while it is open. If the percentage text
     * changed, it stores the new text and waits again. If the text is unchanged, the first such
     * check waits one more window, and a later one shows the failure text, toasts it and finishes
     * the screen.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            AwLog.i("PlateDebug", "mUpdateProgress: " + mUpdateProgress + ", mPercent: " + mPercent.getText());
            if (mUpdateProgress.equals(mPercent.getText().toString().trim())) {
                if (isFirstEquals) {
                    isFirstEquals = false;
                    mHandler.postDelayed(runnable, 30 * 1000);
                } else {
                    mPercent.setText(R.string.x_band_device_039);
                    showToast(R.string.x_band_device_039);
                    finish();
                }
            } else {
                mUpdateProgress = mPercent.getText().toString().trim();
                // Removes any copy already queued before posting, so only one check is pending at
                // a time.
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, 30 * 1000);
            }
        }
    };
}
