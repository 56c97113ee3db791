/*
 * Connects DeviceSedentaryActivity to its layout: each view field is looked up by id and cast to
 * its declared type, and ten clickable views get debounced listeners that all forward to
 * onViewClicked, which tells them apart by id. The one-argument constructor searches from the
 * activity window's decor view. References to the clicked views are kept so that unbind can detach
 * their listeners. unbind then clears every field and may be called only once.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

public class DeviceSedentaryActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private DeviceSedentaryActivity target;

  /**
   * Each view field below is kept only so unbind can remove the listener from the same view it was
   * set on.
   */
  private View view2131297240;

  private View view2131297239;

  private View view2131296384;

  private View view2131296969;

  private View view2131297552;

  private View view2131297670;

  private View view2131297514;

  private View view2131296684;

  private View view2131297254;

  private View view2131297429;

  public DeviceSedentaryActivity_ViewBinding(DeviceSedentaryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceSedentaryActivity_ViewBinding(final DeviceSedentaryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_sit_long_start_time, "field 'mTvStartTime'", TextView.class);
    target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_sit_long_end_time, "field 'mTvEndTime'", TextView.class);
    target.mBtn30min = Utils.findRequiredViewAsType(source, R.id.rbtn_sit_long_30min, "field 'mBtn30min'", RadioButton.class);
    target.mBtn60min = Utils.findRequiredViewAsType(source, R.id.rbtn_sit_long_60min, "field 'mBtn60min'", RadioButton.class);
    target.mBtn90min = Utils.findRequiredViewAsType(source, R.id.rbtn_sit_long_90min, "field 'mBtn90min'", RadioButton.class);
    // The day fields take the image views, while the click targets further down use the plain day
    // ids, so tapping a day row and showing its tick involve two different views.
    target.mMonday = Utils.findRequiredViewAsType(source, R.id.monday_image, "field 'mMonday'", ImageView.class);
    target.mTuesday = Utils.findRequiredViewAsType(source, R.id.tuesday_image, "field 'mTuesday'", ImageView.class);
    target.mWednesday = Utils.findRequiredViewAsType(source, R.id.wednesday_image, "field 'mWednesday'", ImageView.class);
    target.mThursday = Utils.findRequiredViewAsType(source, R.id.thursday_image, "field 'mThursday'", ImageView.class);
    target.mFriday = Utils.findRequiredViewAsType(source, R.id.friday_image, "field 'mFriday'", ImageView.class);
    target.mSaturday = Utils.findRequiredViewAsType(source, R.id.saturday_image, "field 'mSaturday'", ImageView.class);
    target.mSunday = Utils.findRequiredViewAsType(source, R.id.sunday_image, "field 'mSunday'", ImageView.class);
    // Each click target is stored in its own field before the listener is attached; the debouncing
    // listener drops further clicks until the main thread has moved past the current one, which
    // limits repeated taps on the same or another target.
    view = Utils.findRequiredView(source, R.id.rlyt_sit_long_start_time, "method 'onViewClicked'");
    view2131297240 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlyt_sit_long_end_time, "method 'onViewClicked'");
    view2131297239 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sit_long_confirm, "method 'onViewClicked'");
    view2131296384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.monday, "method 'onViewClicked'");
    view2131296969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tuesday, "method 'onViewClicked'");
    view2131297552 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wednesday, "method 'onViewClicked'");
    view2131297670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.thursday, "method 'onViewClicked'");
    view2131297514 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friday, "method 'onViewClicked'");
    view2131296684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.saturday, "method 'onViewClicked'");
    view2131297254 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sunday, "method 'onViewClicked'");
    view2131297429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceSedentaryActivity target = this.target;
    // Fails loudly on a second call instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so the check above reports the bindings
    // as gone even if a later step throws.
    this.target = null;

    // Nulling the view fields means the activity no longer holds its views after unbinding.
    target.mTitleBar = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;
    target.mBtn30min = null;
    target.mBtn60min = null;
    target.mBtn90min = null;
    target.mMonday = null;
    target.mTuesday = null;
    target.mWednesday = null;
    target.mThursday = null;
    target.mFriday = null;
    target.mSaturday = null;
    target.mSunday = null;

    // Removing each listener also drops that anonymous listener's reference back to the activity.
    view2131297240.setOnClickListener(null);
    view2131297240 = null;
    view2131297239.setOnClickListener(null);
    view2131297239 = null;
    view2131296384.setOnClickListener(null);
    view2131296384 = null;
    view2131296969.setOnClickListener(null);
    view2131296969 = null;
    view2131297552.setOnClickListener(null);
    view2131297552 = null;
    view2131297670.setOnClickListener(null);
    view2131297670 = null;
    view2131297514.setOnClickListener(null);
    view2131297514 = null;
    view2131296684.setOnClickListener(null);
    view2131296684 = null;
    view2131297254.setOnClickListener(null);
    view2131297254 = null;
    view2131297429.setOnClickListener(null);
    view2131297429 = null;
  }
}
