/*
 * Shows one FakeEcg record passed as a Serializable Intent extra. initUI sets the status bar
 * color, inflates the layout and binds the views, and that binding must happen before initCache
 * writes to them. initData reads the record, fills the text fields and picks a low, normal or high
 * icon for each metric by fixed thresholds. It then attaches a horizontal RecyclerView whose
 * adapter index comes from the systolic value. share composes the scroll content and a tail layout
 * into one bitmap and passes it to ImageUtil.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.FakeEcg;
import com.galdaro.xband.mvp.presenter.SportPlusDetailsPresenter;
import com.galdaro.xband.third.ShareUtil;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.DimenUtil;
import com.galdaro.xband.utils.ImageUtil;

import java.math.BigDecimal;

public class EcgDetailActivity extends HomeBaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.start_time)
    TextView mStartTime;

    @BindView(R.id.ecg_result)
    TextView mEcgResult;

    @BindView(R.id.ecg_view)
    RecyclerView mEcgView;

    private EcgDetailAdapter mAdapter;

    @BindView(R.id.hr)
    TextView mHr;

    @BindView(R.id.bp)
    TextView mBp;

    @BindView(R.id.bo)
    TextView mBo;

    @BindView(R.id.fa)
    TextView mFa;

    @BindView(R.id.sn)
    TextView mSn;

    @BindView(R.id.rm)
    TextView mRm;

    @BindView(R.id.sa)
    TextView mSa;

    @BindView(R.id.pn)
    TextView mPn;

    @BindView(R.id.bmi)
    TextView mBmi;

    @BindView(R.id.health_suggest)
    TextView mHealthSuggest;

    @BindView(R.id.hr_value)
    ImageView mHrValue;

    @BindView(R.id.bp_value)
    ImageView mBpValue;

    @BindView(R.id.bo_value)
    ImageView mBoValue;

    @BindView(R.id.fa_value)
    ImageView mFaValue;

    @BindView(R.id.sn_value)
    ImageView mSnValue;

    @BindView(R.id.rm_value)
    ImageView mRmValue;

    @BindView(R.id.sa_value)
    ImageView mSaValue;

    @BindView(R.id.pn_value)
    ImageView mPnValue;

    @BindView(R.id.bmi_value)
    ImageView mBmiValue;

    @BindView(R.id.scroll_view)
    ScrollView mScrollView;

    /**
     * Set by initCache from the ECG_CACHE extra; null if that extra is absent.
     */
    private FakeEcg mCache;

    private ShareUtil mShareUtil;

    /**
     * Read from the ECG_INDEX extra, defaulting to 0 when the caller used the two-argument start.
     */
    private int mIndex = 0;

    /**
     * Five health tips for non-zero mType, chosen by mRateMax % 5; mNormalArray below plays the
     * same role for mType 0.
     */
    private int[] mGoodArray = {
            R.string.ecg_detail_health_good_1,
            R.string.ecg_detail_health_good_2,
            R.string.ecg_detail_health_good_3,
            R.string.ecg_detail_health_good_4,
            R.string.ecg_detail_health_good_5
    };

    private int[] mNormalArray = {
            R.string.ecg_detail_health_normal_1,
            R.string.ecg_detail_health_normal_2,
            R.string.ecg_detail_health_normal_3,
            R.string.ecg_detail_health_normal_4,
            R.string.ecg_detail_health_normal_5
    };

    public static final String ECG_CACHE = "ecg_cache";
    public static final String ECG_INDEX = "ecg_index";

    /**
     * The record is read back with getSerializableExtra and cast to FakeEcg, so it must be
     * Serializable.
     */
    public static void start(Context context, FakeEcg cache) {
        Intent intent = new Intent(context, EcgDetailActivity.class);
        intent.putExtra(ECG_CACHE, cache);
        context.startActivity(intent);
    }

    public static void start(Context context, FakeEcg cache, int index) {
        Intent intent = new Intent(context, EcgDetailActivity.class);
        intent.putExtra(ECG_CACHE, cache);
        intent.putExtra(ECG_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {

        initSystemBarColor();
        setContentView(R.layout.activity_ecg_detail);
        ButterKnife.bind(this);
    }

    /**
     * setStatusBarColor exists only from API 21; older devices keep the default bar.
     */
    private void initSystemBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0xFFA6E7FD);
        }
    }

    @Override
    public void initData() {
        initCache();
        mShareUtil = new ShareUtil(this);
        mAdapter = new EcgDetailAdapter(this);
        // Systolic value modulo 8, e.g. 125 → 5; Java's % keeps the sign, so a negative value
        // would give a negative index.
        mAdapter.setIndex(mCache.mSbp % 8);
        mEcgView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mEcgView.setItemAnimator(new DefaultItemAnimator());
        mEcgView.setAdapter(mAdapter);
    }

    private void initCache() {
        // Any exception here is printed and swallowed, so the views filled before the failure stay
        // set and the rest stay blank.
        try {
            mIndex = getIntent().getIntExtra(ECG_INDEX, 0);
            mCache = (FakeEcg) getIntent().getSerializableExtra(ECG_CACHE);
            if (mCache != null) {
                mStartTime.setText(getString(R.string.ecg_detail_time) + DateUtils.getTimeString(mCache.mStartTime));
                // mType 0 shows the normal string and any other value shows the good string,
                // matching the tip arrays chosen below.
                mEcgResult.setText(mCache.mType == 0 ? R.string.ecg_normal : R.string.ecg_good);
                mBp.setText(getString(R.string.ecg_detail_bp) + ":" + mCache.mSbp + "/" + mCache.mDbp + " mmHg");
                mHr.setText(getString(R.string.ecg_detail_hr) + ":" + mCache.mRateMax + "/" + mCache.mRateMin + " bpm");
                mBo.setText(getString(R.string.ecg_detail_bo) + ":" + mCache.mOxygen + "%");
                mFa.setText(getString(R.string.ecg_detail_fa));
                mSn.setText("SDNN");
                mRm.setText("RMSSD");
                mSa.setText("SDANN");
                mPn.setText("PNN50");

                // Half-up rounding to one decimal, e.g. 22.46 → 22.5; the thresholds below compare
                // this rounded value.
                double db = new BigDecimal(mCache.mBmi).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                mBmi.setText("BMI=" + db);

                // 18.5 itself is normal; 23.9 is compared as a double, so a rounded 23.9 stays
                // normal.
                if (db < 18.5) {
                    mBmiValue.setBackgroundResource(R.mipmap.band_ecg_detail_low);
                } else if (db > 23.9) {
                    mBmiValue.setBackgroundResource(R.mipmap.band_ecg_detail_high);
                } else {
                    mBmiValue.setBackgroundResource(R.mipmap.band_ecg_detail_normal);
                }

                // The high check runs first, so 150/55 shows high even though its diastolic value
                // is low.
                if (mCache.mSbp > 140 || mCache.mDbp > 90) {
                    mBpValue.setBackgroundResource(R.mipmap.band_ecg_detail_high);
                } else if (mCache.mSbp < 90 || mCache.mDbp < 60) {
                    mBpValue.setBackgroundResource(R.mipmap.band_ecg_detail_low);
                } else {
                    mBpValue.setBackgroundResource(R.mipmap.band_ecg_detail_normal);
                }

                // The icon follows mRateAvg, while the text above shows max/min.
                if (mCache.mRateAvg < 60) {
                    mHrValue.setBackgroundResource(R.mipmap.band_ecg_detail_low);
                } else if (mCache.mRateAvg > 100) {
                    mHrValue.setBackgroundResource(R.mipmap.band_ecg_detail_high);
                } else {
                    mHrValue.setBackgroundResource(R.mipmap.band_ecg_detail_normal);
                }

                // A lower fatigue value maps to a higher-numbered icon: below 30 → level3, 30–69 →
                // level2, 70 and above → level1.
                if (mCache.mFatigue < 30) {
                    mFaValue.setBackgroundResource(R.mipmap.ic_fatigue_level3);
                } else if (mCache.mFatigue < 70) {
                    mFaValue.setBackgroundResource(R.mipmap.ic_fatigue_level2);
                } else {
                    mFaValue.setBackgroundResource(R.mipmap.ic_fatigue_level1);
                }

                // The normal bands are inclusive at both ends: SDNN 100–180 here, RMSSD 25–55,
                // SDANN 100–160 and PNN50 5–30 below.
                if (mCache.mSdnn < 100) {
                    mSnValue.setBackgroundResource(R.mipmap.band_ecg_detail_low);
                } else if (mCache.mSdnn > 180) {
                    mSnValue.setBackgroundResource(R.mipmap.band_ecg_detail_high);
                } else {
                    mSnValue.setBackgroundResource(R.mipmap.band_ecg_detail_normal);
                }

                if (mCache.mRmssd < 25) {
                    mRmValue.setBackgroundResource(R.mipmap.band_ecg_detail_low);
                } else if (mCache.mRmssd > 55) {
                    mRmValue.setBackgroundResource(R.mipmap.band_ecg_detail_high);
                } else {
                    mRmValue.setBackgroundResource(R.mipmap.band_ecg_detail_normal);
                }

                if (mCache.mSdann < 100) {
                    mSaValue.setBackgroundResource(R.mipmap.band_ecg_detail_low);
                } else if (mCache.mSdann > 160) {
                    mSaValue.setBackgroundResource(R.mipmap.band_ecg_detail_high);
                } else {
                    mSaValue.setBackgroundResource(R.mipmap.band_ecg_detail_normal);
                }

                if (mCache.mPnn50 < 5) {
                    mPnValue.setBackgroundResource(R.mipmap.band_ecg_detail_low);
                } else if (mCache.mPnn50 > 30) {
                    mPnValue.setBackgroundResource(R.mipmap.band_ecg_detail_high);
                } else {
                    mPnValue.setBackgroundResource(R.mipmap.band_ecg_detail_normal);
                }

                // The oxygen icon is always normal, whatever mOxygen holds.
                mBoValue.setBackgroundResource(R.mipmap.band_ecg_detail_normal);
                // Example: mRateMax 97 → tip index 2 of the array chosen by mType.
                mHealthSuggest.setText(mCache.mType == 0 ? mNormalArray[mCache.mRateMax % 5] : mGoodArray[mCache.mRateMax % 5]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        // Only the left icon acts, closing the screen; the right-icon handler is empty.
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightImageClick() {
            }
        });
    }

    /**
     * The height is the sum of the scroll view's children, and the canvas adds titleHeight rows to
     * it; the title capture is drawn at the top and the tail at y = height. It needs a laid-out
     * scroll view, since a zero width makes createBitmap throw.
     */
    private void share() {
        Paint mPaint = new Paint();

        int width = mScrollView.getWidth();
        int height = 0;
        for (int i = 0; i < mScrollView.getChildCount(); i++) {
            height += mScrollView.getChildAt(i).getHeight();
        }

        int tailHeight = DimenUtil.dp2px(this, 100);
        int titleHeight = DimenUtil.dp2px(this, 106);

        View tailView = LayoutInflater.from(this).inflate(R.layout.tail_running_snapshot, mScrollView, false);

        Bitmap tail = ImageUtil.getBitmapFromView(tailView, width, tailHeight);
        Bitmap titleBitmap = SportPlusDetailsPresenter.shootBitmapByScrollView(mScrollView, 0xFFA6E7FD);

        Bitmap bitmap = Bitmap.createBitmap(width, titleHeight + height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        canvas.drawBitmap(titleBitmap, 0, 0, mPaint);
        canvas.drawBitmap(tail, 0, height, mPaint);
        canvas.save();

        // Hands the composed bitmap to ImageUtil under a fixed file name, so each share reuses
        // that same name.
        ImageUtil.saveMyBitmap(bitmap, "lanriren_run_share.jpg");
    }

    @Override
    protected void processClick(View v) {

    }
}
