/*
 * Connects the record screen's view fields to views found by id, and routes clicks from seven
 * views into the activity's single onViewClicked method. Lookups search the decor view unless
 * another root is passed, and throw with the quoted description if a required view is absent or
 * has the wrong type. Each clickable view is also kept in a private field so that unbind, after
 * nulling the activity's fields, can detach its listener. unbind may run once; a second call
 * throws.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

public class EcgRecordActivity_ViewBinding implements Unbinder {
  private EcgRecordActivity target;

  /**
   * These clickable views are kept only so unbind can remove their listeners; ecgReportView and
   * dataAnalyzerView have no matching field on the activity.
   */
  private View ecgAiView;

  private View imageAnalyzerView;

  private View expandView;

  private View aiAnalysisView;

  private View aiAnalysisTipView;

  private View ecgReportView;

  private View dataAnalyzerView;

  public EcgRecordActivity_ViewBinding(EcgRecordActivity target) {
    // The decor view is the default root, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public EcgRecordActivity_ViewBinding(final EcgRecordActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once, cast into the activity field, stored
    // for unbind and given its listener.
    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTime'", TextView.class);
    target.mEcgMakerView = Utils.findRequiredViewAsType(source, R.id.ecg_marker, "field 'mEcgMakerView'", BubbleChart.class);
    target.mEcgChartView = Utils.findRequiredViewAsType(source, R.id.ecg_wave, "field 'mEcgChartView'", CombinedChart.class);
    target.mPpgChartView = Utils.findRequiredViewAsType(source, R.id.ppg_wave, "field 'mPpgChartView'", CombinedChart.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.ecg_seek_bar, "field 'mSeekBar'", ECGSeekBar.class);
    target.mEcgHrChartView = Utils.findRequiredViewAsType(source, R.id.rate_chart, "field 'mEcgHrChartView'", EcgHrChartView.class);
    target.mSeekTime = Utils.findRequiredViewAsType(source, R.id.ecg_seek_time, "field 'mSeekTime'", TextView.class);
    // The description names both the field and the handler and appears only in the exception text
    // if the view is missing.
    view = Utils.findRequiredView(source, R.id.ecg_ai, "field 'mEcgAI' and method 'onViewClicked'");
    target.mEcgAI = Utils.castView(view, R.id.ecg_ai, "field 'mEcgAI'", ImageView.class);
    ecgAiView = view;
    // Every listener forwards to the same onViewClicked, so that method must tell the views apart,
    // e.g. by id; the debouncing base class filters rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_analyzer, "field 'imageAnalyzer' and method 'onViewClicked'");
    target.imageAnalyzer = Utils.castView(view, R.id.image_analyzer, "field 'imageAnalyzer'", ImageView.class);
    imageAnalyzerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The expand control is bound as a plain View with no cast, so any view type in the layout
    // fits.
    view = Utils.findRequiredView(source, R.id.ecg_analysis_expand, "field 'mExpandView' and method 'onViewClicked'");
    target.mExpandView = view;
    expandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredView returns a View with no type check, so these fields accept any view type.
    target.mLayout1 = Utils.findRequiredView(source, R.id.layout_1, "field 'mLayout1'");
    target.mLayout2 = Utils.findRequiredView(source, R.id.layout_2, "field 'mLayout2'");
    target.mLayout3 = Utils.findRequiredView(source, R.id.layout_3, "field 'mLayout3'");
    target.mAnalysisResult = Utils.findRequiredViewAsType(source, R.id.ecg_analysis_result, "field 'mAnalysisResult'", ViewGroup.class);
    target.mLayoutAnalyzer = Utils.findRequiredViewAsType(source, R.id.layout_analyzer, "field 'mLayoutAnalyzer'", ViewGroup.class);
    target.mLayoutHealth = Utils.findRequiredViewAsType(source, R.id.layout_health, "field 'mLayoutHealth'", ViewGroup.class);
    target.mLayoutSuggest = Utils.findRequiredViewAsType(source, R.id.layout_suggest, "field 'mLayoutSuggest'", ViewGroup.class);
    target.mHealthIndexView = Utils.findRequiredViewAsType(source, R.id.health_index_view, "field 'mHealthIndexView'", HealthIndexView.class);
    target.mSuggest = Utils.findRequiredViewAsType(source, R.id.health_suggest, "field 'mSuggest'", TextView.class);
    target.mRateAvg = Utils.findRequiredViewAsType(source, R.id.rate_avg, "field 'mRateAvg'", TextView.class);
    target.mHealthType = Utils.findRequiredViewAsType(source, R.id.health_type, "field 'mHealthType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ai_analysis, "field 'mAIAnalysis' and method 'onViewClicked'");
    target.mAIAnalysis = Utils.castView(view, R.id.ai_analysis, "field 'mAIAnalysis'", Button.class);
    aiAnalysisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ai_analysis_tip, "field 'mAIAnalysisTip' and method 'onViewClicked'");
    target.mAIAnalysisTip = Utils.castView(view, R.id.ai_analysis_tip, "field 'mAIAnalysisTip'", TextView.class);
    aiAnalysisTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ecg_report and data_analyzer are bound only for their clicks; no activity field receives
    // them.
    view = Utils.findRequiredView(source, R.id.ecg_report, "method 'onViewClicked'");
    ecgReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.data_analyzer, "method 'onViewClicked'");
    dataAnalyzerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EcgRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail fast.
    this.target = null;

    target.mTitleBar = null;
    target.mScrollView = null;
    target.mStartTime = null;
    target.mEcgMakerView = null;
    target.mEcgChartView = null;
    target.mPpgChartView = null;
    target.mSeekBar = null;
    target.mEcgHrChartView = null;
    target.mSeekTime = null;
    target.mEcgAI = null;
    target.imageAnalyzer = null;
    target.mExpandView = null;
    target.mLayout1 = null;
    target.mLayout2 = null;
    target.mLayout3 = null;
    target.mAnalysisResult = null;
    target.mLayoutAnalyzer = null;
    target.mLayoutHealth = null;
    target.mLayoutSuggest = null;
    target.mHealthIndexView = null;
    target.mSuggest = null;
    target.mRateAvg = null;
    target.mHealthType = null;
    target.mAIAnalysis = null;
    target.mAIAnalysisTip = null;

    // Listeners are removed through the private references, because two of these views cannot be
    // reached from the activity.
    ecgAiView.setOnClickListener(null);
    ecgAiView = null;
    imageAnalyzerView.setOnClickListener(null);
    imageAnalyzerView = null;
    expandView.setOnClickListener(null);
    expandView = null;
    aiAnalysisView.setOnClickListener(null);
    aiAnalysisView = null;
    aiAnalysisTipView.setOnClickListener(null);
    aiAnalysisTipView = null;
    ecgReportView.setOnClickListener(null);
    ecgReportView = null;
    dataAnalyzerView.setOnClickListener(null);
    dataAnalyzerView = null;
  }
}
