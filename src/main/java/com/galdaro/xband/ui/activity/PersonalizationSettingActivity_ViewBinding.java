/*
 * Binds the personalization screen's views to fields of the activity and sends clicks on nine
 * image options (three each for clock, power-on and power-off) to the activity's single
 * onViewClicked handler. The constructor looks up each required view, casts it, stores it in the
 * target and keeps the clickable view in a field of its own. unbind later clears the target's
 * fields and removes each stored listener. Binding must happen after the activity's layout is set,
 * and unbind may run only once.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

public class PersonalizationSettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bound views. unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private PersonalizationSettingActivity target;

  /**
   * Clickable view kept only so unbind can remove its listener; the eight fields below do the same
   * for the other option views.
   */
  private View view2131296431;

  private View view2131296433;

  private View view2131296432;

  private View view2131297112;

  private View view2131297114;

  private View view2131297113;

  private View view2131297109;

  private View view2131297111;

  private View view2131297110;

  /**
   * Uses the window's decor view as the lookup root, so the whole activity hierarchy is searched.
   */
  public PersonalizationSettingActivity_ViewBinding(PersonalizationSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonalizationSettingActivity_ViewBinding(final PersonalizationSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, with the
    // quoted description in the message. A layout change therefore fails at bind time rather than
    // later as a null field.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ViewGroup.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    // Each option view is fetched once, cast into its field, remembered for unbind and given a
    // listener; the same four steps repeat for every option below.
    view = Utils.findRequiredView(source, R.id.clock_default, "field 'clockDefault' and method 'onViewClicked'");
    target.clockDefault = Utils.castView(view, R.id.clock_default, "field 'clockDefault'", ImageView.class);
    view2131296431 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // posted, so a quick double tap reaches onViewClicked once. The shared handler must tell the
    // options apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clock_word, "field 'clockWord' and method 'onViewClicked'");
    target.clockWord = Utils.castView(view, R.id.clock_word, "field 'clockWord'", ImageView.class);
    view2131296433 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clock_picture, "field 'clockPicture' and method 'onViewClicked'");
    target.clockPicture = Utils.castView(view, R.id.clock_picture, "field 'clockPicture'", ImageView.class);
    view2131296432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.power_on_default, "field 'powerOnDefault' and method 'onViewClicked'");
    target.powerOnDefault = Utils.castView(view, R.id.power_on_default, "field 'powerOnDefault'", ImageView.class);
    view2131297112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.power_on_word, "field 'powerOnWord' and method 'onViewClicked'");
    target.powerOnWord = Utils.castView(view, R.id.power_on_word, "field 'powerOnWord'", ImageView.class);
    view2131297114 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.power_on_picture, "field 'powerOnPicture' and method 'onViewClicked'");
    target.powerOnPicture = Utils.castView(view, R.id.power_on_picture, "field 'powerOnPicture'", ImageView.class);
    view2131297113 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.power_off_default, "field 'powerOffDefault' and method 'onViewClicked'");
    target.powerOffDefault = Utils.castView(view, R.id.power_off_default, "field 'powerOffDefault'", ImageView.class);
    view2131297109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.power_off_word, "field 'powerOffWord' and method 'onViewClicked'");
    target.powerOffWord = Utils.castView(view, R.id.power_off_word, "field 'powerOffWord'", ImageView.class);
    view2131297111 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.power_off_picture, "field 'powerOffPicture' and method 'onViewClicked'");
    target.powerOffPicture = Utils.castView(view, R.id.power_off_picture, "field 'powerOffPicture'", ImageView.class);
    view2131297110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PersonalizationSettingActivity target = this.target;
    // Guards against a second unbind, since the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mTitleBar = null;
    target.clockDefault = null;
    target.clockWord = null;
    target.clockPicture = null;
    target.powerOnDefault = null;
    target.powerOnWord = null;
    target.powerOnPicture = null;
    target.powerOffDefault = null;
    target.powerOffWord = null;
    target.powerOffPicture = null;

    // Removing each listener drops the anonymous listener's reference to the target activity, so a
    // view that outlives the activity does not keep it reachable.
    view2131296431.setOnClickListener(null);
    view2131296431 = null;
    view2131296433.setOnClickListener(null);
    view2131296433 = null;
    view2131296432.setOnClickListener(null);
    view2131296432 = null;
    view2131297112.setOnClickListener(null);
    view2131297112 = null;
    view2131297114.setOnClickListener(null);
    view2131297114 = null;
    view2131297113.setOnClickListener(null);
    view2131297113 = null;
    view2131297109.setOnClickListener(null);
    view2131297109 = null;
    view2131297111.setOnClickListener(null);
    view2131297111 = null;
    view2131297110.setOnClickListener(null);
    view2131297110 = null;
  }
}
