/*
 * Shows an ECG summary page: the latest result as an image, a pie chart with counts and
 * percentages for three result types, and the last measurement time. initData fills the colour
 * lists, configures the chart and creates the presenter. Each onResume then asks the presenter to
 * load cached ECG records, which come back through onLoadEcgCacheSuccess and are drawn by
 * updateHeader and updateChatView. Taps open the record list or start a fast or long measurement.
 * A measurement result returned under request code 100 opens the record screen for the new
 * recording.
 */
package com.galdaro.xband.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.mvp.presenter.HealthEcgPresenter;
import com.galdaro.xband.ui.activity.ecg.EcgMeasureActivity;
import com.galdaro.xband.ui.activity.ecg.EcgRecordActivity;
import com.galdaro.xband.ui.view.InnerDonutsView;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.DimenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HealthEcgFragment extends HealthBaseFragment implements HealthEcgPresenter.HealthEcgView {

    /**
     * Package-private so the companion binding class can assign these views directly; they are
     * null after it unbinds.
     */
    InnerDonutsView mCircle;
    ImageView mEcgResult;
    TextView mUpdateTime;
    PieChart mPieChart;
    TextView mCountTotal;
    TextView mCount1;
    TextView mCount2;
    TextView mCount3;
    TextView mPercent1;
    TextView mPercent2;
    TextView mPercent3;

    private HealthEcgPresenter mPresenter;
    /**
     * Slice colours in the same order as the type 1, 2 and 3 entries built in updateChatView;
     * mEntries is reused and cleared on every update.
     */
    private ArrayList<Integer> mColors = new ArrayList<>();
    private ArrayList<PieEntry> mEntries = new ArrayList<>();

    /**
     * Placeholder data set: one grey slice that fills the whole pie when there is nothing to show.
     */
    private ArrayList<Integer> mNoDataColor = new ArrayList<>();
    private ArrayList<PieEntry> mNoDataEntry = new ArrayList<>();

    /**
     * Indexed by an EcgCache mType, so mType must lie in 0 to 3; types 0 and 1 share the same
     * image.
     */
    private int[] mResult = new int[] {
            R.mipmap.band_ecg_health_1,
            R.mipmap.band_ecg_health_1,
            R.mipmap.band_ecg_health_2,
            R.mipmap.band_ecg_health_3
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        return inflater.inflate(R.layout.fragment_health_ecg, container, false);
    }

    @Override
    protected void initData() {
        initColors();
        initPieChart();
        initUI();
    }

    @Override
    protected void initListener() {
    }

    private void initColors() {
        mColors.add(0xFF7CC967);
        mColors.add(0xFF79B7F7);
        mColors.add(0xFFF6CE7A);

        mNoDataColor.add(0xFFD6D6D6);
        // A single value of 1 becomes 100% of the pie, so the lone grey slice covers the full
        // circle.
        mNoDataEntry.add(new PieEntry(1f, 0));
    }

    private void initPieChart() {
        mPieChart.setTouchEnabled(true);
        mPieChart.setUsePercentValues(true);

        mPieChart.setDragDecelerationFrictionCoef(0.95f);

        mPieChart.getDescription().setText("");
        // Hole and transparent circle radii of 0 make the pie draw solid even though the hole is
        // enabled.
        mPieChart.setHoleRadius(0f);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setTransparentCircleRadius(0f);

        mPieChart.setRotationEnabled(false);
        // -90 degrees equals 270, which puts the start of the first slice at the top of the chart.
        mPieChart.setRotationAngle(-90);
        // The 1400 ms reveal animation is requested once here, not on later data updates.
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        mPieChart.setNoDataText("");

        Legend l = mPieChart.getLegend();
        l.setEnabled(false);
    }

    private void initUI() {
        mCircle.setProgress(360);
        // The presenter exists only from this point, which is why onResume checks it for null.
        mPresenter = new HealthEcgPresenter(this);

        long updateTime = AppConfig.getMeasureEcgTime();
        // A stored time of 0 means no measurement has been saved, so a placeholder string is shown
        // instead of a formatted date.
        long init = 0L;
        String displayTime = updateTime == init ?
                getString(R.string.mingle_text_020) :
                DateUtils.getDetailFormatTime(updateTime);
        // The personal_center_123 resource is a format string that takes the display time as its
        // single argument.
        mUpdateTime.setText(String.format(getString(R.string.personal_center_123), displayTime));
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * All three clickable views wired by the binding arrive here. ecg_list opens the list without
     * any Bluetooth check. Any other id first needs Bluetooth enabled, or the user gets a prompt,
     * and then a connected band. A connected tap on an id other than test_fast or test_long does
     * nothing.
     */
    public void onViewClicked(View view) {
        // 如果点击测量心电, 则必须进行蓝牙检测, 若蓝牙断开
        // 则提示用户重连
        switch (view.getId()) {
            case R.id.ecg_list:
                UIHelper.showEcgList(getContext());
                break;
            default:
                // 此处如果蓝牙关闭, 则必须提示
                if (!isBluetoothEnable()) {
                    UIHelper.enableByTip(getActivity());
                    return;
                }
                // 蓝牙已连接,
                // 此处不去判断是否本地有心电的已上传或未上的数据
                // 均可以进行心电测量
                if (checkBleConnected()) {
                    switch (view.getId()) {
                        case R.id.test_fast:
                            // The double-brace anonymous Intent adds the extra in an initializer;
                            // fast_measure true selects the fast mode and false the long one.
                            Intent fastIntent = new Intent(getContext(), EcgMeasureActivity.class) {{
                                putExtra("fast_measure", true);
                            }};
                            // Request code 100 is the value onActivityResult matches on.
                            startActivityForResult(fastIntent, 100);
                            break;
                        case R.id.test_long:
                            Intent longIntent = new Intent(getContext(), EcgMeasureActivity.class) {{
                                putExtra("fast_measure", false);
                            }};
                            startActivityForResult(longIntent, 100);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 当测量完成后, 生成一条新的心电记录, 并直接展示心电界面
        if (requestCode == 100 && data != null) {
            Serializable ecgCache = data.getSerializableExtra("ecg_cache");
            if (ecgCache != null) {
                // The extra is cast directly, so anything other than an EcgCache under "ecg_cache"
                // would throw ClassCastException.
                EcgRecordActivity.start(getContext(), (EcgCache) ecgCache);
            }
        }
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.loadLocalEcgData();
        }
    }

    @Override
    public void onDestroyView() {
        // Relies on initData having created the presenter; it is released before the base class
        // tears the view down.
        mPresenter.release();
        super.onDestroyView();
    }

    @Override
    public void onLoadEcgCacheSuccess(List<EcgCache> ecgCaches) {
        Log.i("Jxr35", "onLoadEcgCacheSuccess.. list: " + ecgCaches);
        updateHeader(ecgCaches);
        updateChatView(ecgCaches);
    }

    /**
     * The image comes from the first record in the list; a null or empty list shows the same image
     * as types 0 and 1.
     */
    private void updateHeader(List<EcgCache> ecgCaches) {
        if (ecgCaches == null || ecgCaches.size() == 0) {
            mEcgResult.setBackgroundResource(R.mipmap.band_ecg_health_1);
            return;
        }

        int ecgType = ecgCaches.get(0).mType;
        mEcgResult.setBackgroundResource(mResult[ecgType]);
    }

    /**
     * Only types 1 to 3 are counted, and other types are skipped without adding to total. Example:
     * types [1, 1, 2, 0] give type1 = 2, type2 = 1, type3 = 0 and total = 3. The percentages are
     * then about 0.667, 0.333 and 0.
     */
    private void updateChatView(List<EcgCache> ecgCaches) {
        if (ecgCaches == null || ecgCaches.size() == 0) {
            mCountTotal.setText(String.valueOf(0));
            mCount1.setText(String.valueOf(0));
            mCount2.setText(String.valueOf(0));
            mCount3.setText(String.valueOf(0));
            mPercent1.setText(DimenUtil.getPercentFormat(0d));
            mPercent2.setText(DimenUtil.getPercentFormat(0d));
            mPercent3.setText(DimenUtil.getPercentFormat(0d));
            updatePieChart(mNoDataEntry, mNoDataColor);
            return;
        }

        int type1 = 0, type2 = 0, type3 = 0, total = 0;
        for (EcgCache cache : ecgCaches) {
            switch (cache.mType) {
                case 1:
                    type1++;
                    total++;
                    break;
                case 2:
                    type2++;
                    total++;
                    break;
                case 3:
                    type3++;
                    total++;
                    break;
            }
        }

        float percent1 = 0f, percent2 = 0f, percent3 = 0f;
        // Guards the division, because a non-empty list can still have total 0 when no record has
        // type 1 to 3.
        if (total > 0) {
            percent1 = type1 * 1.0f / total;
            percent2 = type2 * 1.0f / total;
            percent3 = type3 * 1.0f / total;
        }

        mCountTotal.setText(String.valueOf(total));
        mCount1.setText(String.valueOf(type1));
        mCount2.setText(String.valueOf(type2));
        mCount3.setText(String.valueOf(type3));
        mPercent1.setText(DimenUtil.getPercentFormat(percent1));
        mPercent2.setText(DimenUtil.getPercentFormat(percent2));
        mPercent3.setText(DimenUtil.getPercentFormat(percent3));
        // A list holding only uncounted types falls back to the grey placeholder rather than three
        // zero slices.
        if (total == 0) {
            updatePieChart(mNoDataEntry, mNoDataColor);
        } else {
            // Cleared before refilling so slices from an earlier load do not pile up; zero-valued
            // types still get an entry.
            mEntries.clear();
            mEntries.add(new PieEntry(percent1, 0));
            mEntries.add(new PieEntry(percent2, 1));
            mEntries.add(new PieEntry(percent3, 2));
            updatePieChart(mEntries, mColors);
        }
    }

    /**
     * Builds a fresh data set on each call. Drawing is skipped when the chart view is not bound.
     */
    private void updatePieChart(List<PieEntry> entries, List<Integer> colors) {
        if (mPieChart != null) {
            PieDataSet dataSet = new PieDataSet(entries, "ecg-chart");
            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            // Transparent value text hides the percentage labels on the slices; the TextViews show
            // them instead.
            data.setValueTextColor(Color.TRANSPARENT);
            mPieChart.setData(data);
            // Passing null clears any slice highlight left from an earlier tap.
            mPieChart.highlightValues(null);
            mPieChart.invalidate();
        }
    }

    @Override
    public String shareData() {
        // The share string is a query fragment built from the stored heart rate, for example
        // "&bpm=72", not from ECG records.
        return "&bpm=" + AppConfig.getHeartRate();
    }

    @Override
    public boolean isMeasuring() {
        return false;
    }

    @Override
    public void onDisconnectBle() {

    }
}
