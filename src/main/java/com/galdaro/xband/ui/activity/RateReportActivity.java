/*
 * Displays one heart rate reading passed in the intent under "heart": its value, its date and
 * time, and a status line with advice chosen from the value's range.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DateUtils;

import java.text.SimpleDateFormat;

public class RateReportActivity extends HomeBaseActivity {

  private TextView tv_heart_count;
  private TextView tv_test_date;
  private TextView tv_test_time;
  private TextView tv_test_toast;
  private TextView tv_test_suggest;

  private SimpleDateFormat smf;
  private HeartRate mHeart;

  @Override public void initUI() {
    mPageName = getClass().getSimpleName();
    setContentView(R.layout.activity_heart_report);
    tv_heart_count = (TextView) findViewById(R.id.pressure_value);
    tv_test_date = (TextView) findViewById(R.id.tv_test_date);
    tv_test_time = (TextView) findViewById(R.id.tv_test_time);
    tv_test_toast = (TextView) findViewById(R.id.tv_test_toast);
    tv_test_suggest = (TextView) findViewById(R.id.tv_test_suggest);
  }

  @Override public void initData() {
    // Time is shown as 24-hour hours and minutes, in the device's default time zone.
    smf = new SimpleDateFormat("HH:mm");
    mHeart = (HeartRate) getIntent().getSerializableExtra("heart");
    int value = mHeart.getValue();

    tv_heart_count.setText(String.valueOf(value));
    tv_test_date.setText(DateUtils.getDateTime(mHeart.getTime()));
    // The timestamp is boxed as a Long, which SimpleDateFormat.format treats as milliseconds since
    // the epoch.
    tv_test_time.setText(smf.format(Long.valueOf(mHeart.getTime())));

    // Three bands: 1 to 60, 61 to 100, and everything else, which covers 0 and negative values as
    // well as values above 100. For example, a reading of 75 gets the middle pair of strings.
    if (value > 0 && value <= 60) {
      tv_test_toast.setText(R.string.mingle_text_090);
      tv_test_suggest.setText(R.string.mingle_text_084);
    } else if (value > 60 && value <= 100) {
      tv_test_toast.setText(R.string.mingle_text_088);
      tv_test_suggest.setText(R.string.mingle_text_083);
    } else {
      tv_test_toast.setText(R.string.mingle_text_089);
      tv_test_suggest.setText(R.string.mingle_text_082);
    }
  }

  @Override public void initListener() {

    TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
    mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
      @Override public void onLeftImageClick() {
        finish();
      }
    });
  }

  @Override protected void processClick(View v) {

  }

}
