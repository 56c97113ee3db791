/*
 * Builds a two-row weekday picker in code: the first row holds Monday to Friday, the second
 * Saturday and Sunday followed by three empty spacer views. All seven checkboxes are plain
 * children styled to show state only through a background selector and text colour. The
 * constructor reads dimensions, then builds and styles the children, and only after that attaches
 * this view as their shared checked-change listener. Every toggle, whether from a tap or a setter,
 * recolours the text and, if an OnWeekListener is set, reports a day number taken from the view
 * id.
 */
package com.galdaro.xband.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.galdaro.xband.R;
import com.galdaro.xband.utils.CommonUtils;

public class WeekView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * Kept so initChildViews can construct the rows, checkboxes and spacers with the same context.
     */
    private Context mContext;

    private LinearLayout mLlRowOne;
    private LinearLayout mLlRowTwo;

    private CheckBox mChkMon;
    private CheckBox mChkTue;
    private CheckBox mChkWed;
    private CheckBox mChkThu;

    private CheckBox mChkFri;
    private CheckBox mChkSat;

    private CheckBox mChkSun;
    /**
     * The spacers fill the last three cells of row two, so Saturday and Sunday get the same widths
     * as the Monday and Tuesday columns above them.
     */
    private View mReserve1;
    private View mReserve2;
    private View mReserve3;

    private LinearLayout.LayoutParams mLlRowOneParams;
    private LinearLayout.LayoutParams mLlRowTwoParams;

    private LinearLayout.LayoutParams mChkMonParams;
    private LinearLayout.LayoutParams mChkTueParams;
    private LinearLayout.LayoutParams mChkWedParams;
    private LinearLayout.LayoutParams mChkThuParams;
    private LinearLayout.LayoutParams mChkFriParams;
    private LinearLayout.LayoutParams mChkSatParams;
    private LinearLayout.LayoutParams mChkSunParams;
    private LinearLayout.LayoutParams mReserveParams1;
    private LinearLayout.LayoutParams mReserveParams2;
    private LinearLayout.LayoutParams mReserveParams3;

    /**
     * Used as the top padding of both rows and the bottom padding of row two.
     */
    private int spacing20px = 0;
    /**
     * Right margin between neighbouring cells; it is set to half of the spacing_10px dimension.
     */
    private int spacing44px = 0;

    /*the text size of checkboxes*/
    private int chkTextSize = 0;
    /**
     * Fixed height, in pixels, given to every cell of both rows.
     */
    private int chkHeigh = 0;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        Log.i("WeekView", "-->  text size : " + chkTextSize);
        Log.i("WeekView", "-->  text size : " + CommonUtils.px2dip(mContext, chkTextSize));

        spacing20px = (int) getResources().getDimension(R.dimen.spacing_10px);
        // Half of the same dimension that spacing20px holds, truncated to int.
        spacing44px = (int) (getResources().getDimension(R.dimen.spacing_10px) / 2f);
        chkHeigh = (int) getResources().getDimension(R.dimen.height_54px);
        // The pixel dimension is converted to dip and later passed to setTextSize(float), which
        // reads the number in scaled pixels.
        chkTextSize = CommonUtils.px2dip(mContext, getResources().getDimension(R.dimen.font_20px));
        // Order matters: setStyles calls setChecked(false) while no listener is attached yet, so
        // construction triggers no recolouring and no callback.
        initChildViews();
        initListeners();
    }

    private void initChildViews() {
        mLlRowOne = new LinearLayout(mContext);
        mLlRowTwo = new LinearLayout(mContext);

        mChkMon = new CheckBox(mContext);
        mChkTue = new CheckBox(mContext);
        mChkWed = new CheckBox(mContext);
        mChkThu = new CheckBox(mContext);
        mChkFri = new CheckBox(mContext);
        mChkSat = new CheckBox(mContext);
        mChkSun = new CheckBox(mContext);

        mReserve1 = new View(mContext);
        mReserve2 = new View(mContext);
        mReserve3 = new View(mContext);

        mLlRowOneParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLlRowTwoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Width 0 with weight 1 makes each row share its width left after margins evenly among
        // five cells.
        mChkMonParams = new LinearLayout.LayoutParams(0, chkHeigh, 1);
        mChkTueParams = new LinearLayout.LayoutParams(0, chkHeigh, 1);
        mChkWedParams = new LinearLayout.LayoutParams(0, chkHeigh, 1);
        mChkThuParams = new LinearLayout.LayoutParams(0, chkHeigh, 1);
        mChkFriParams = new LinearLayout.LayoutParams(0, chkHeigh, 1);
        mChkSatParams = new LinearLayout.LayoutParams(0, chkHeigh, 1);
        mChkSunParams = new LinearLayout.LayoutParams(0, chkHeigh, 1);
        mReserveParams1 = new LinearLayout.LayoutParams(0, chkHeigh, 1);
        mReserveParams2 = new LinearLayout.LayoutParams(0, chkHeigh, 1);
        mReserveParams3 = new LinearLayout.LayoutParams(0, chkHeigh, 1);

        mLlRowOne.setOrientation(LinearLayout.HORIZONTAL);
        mLlRowOne.setPadding(0, spacing20px, 0, 0);
        mLlRowTwo.setOrientation(LinearLayout.HORIZONTAL);
        mLlRowTwo.setPadding(0, spacing20px, 0, spacing20px);

        // Ids must be set, because onCheckedChanged finds the day only by comparing the view id.
        setCheckBoxesId();

        // Friday and the third spacer get no right margin because they end their rows. Each row
        // therefore has four margins and five equal cells, so the columns of both rows line up.
        mChkMonParams.setMargins(0, 0, spacing44px, 0);
        mChkTueParams.setMargins(0, 0, spacing44px, 0);
        mChkWedParams.setMargins(0, 0, spacing44px, 0);
        mChkThuParams.setMargins(0, 0, spacing44px, 0);
        mChkSatParams.setMargins(0, 0, spacing44px, 0);
        mChkSunParams.setMargins(0, 0, spacing44px, 0);

        mReserveParams1.setMargins(0, 0, spacing44px, 0);
        mReserveParams2.setMargins(0, 0, spacing44px, 0);


        // Every checkbox starts unchecked with grey text and centred labels.
        setStyles(mChkMon);
        setStyles(mChkTue);
        setStyles(mChkWed);
        setStyles(mChkThu);
        setStyles(mChkFri);
        setStyles(mChkSat);
        setStyles(mChkSun);

        mChkMon.setText(getResources().getString(R.string.x_sleep_009));
        mChkTue.setText(getResources().getString(R.string.x_sleep_010));
        mChkWed.setText(getResources().getString(R.string.x_sleep_011));
        mChkThu.setText(getResources().getString(R.string.x_sleep_012));
        mChkFri.setText(getResources().getString(R.string.x_sleep_013));
        mChkSat.setText(getResources().getString(R.string.x_sleep_014));
        mChkSun.setText(getResources().getString(R.string.x_sleep_008));

        // Row one takes five cells; row two takes two checkboxes plus three spacers, which keeps
        // the column count equal.
        mLlRowOne.addView(mChkMon, mChkMonParams);
        mLlRowOne.addView(mChkTue, mChkTueParams);
        mLlRowOne.addView(mChkWed, mChkWedParams);
        mLlRowOne.addView(mChkThu, mChkThuParams);
        mLlRowOne.addView(mChkFri, mChkFriParams);

        mLlRowTwo.addView(mChkSat, mChkSatParams);
        mLlRowTwo.addView(mChkSun, mChkSunParams);
        mLlRowTwo.addView(mReserve1, mReserveParams1);
        mLlRowTwo.addView(mReserve2, mReserveParams2);
        mLlRowTwo.addView(mReserve3, mReserveParams3);

        // Vertical orientation stacks row one above row two.
        setOrientation(LinearLayout.VERTICAL);
        addView(mLlRowOne, mLlRowOneParams);
        addView(mLlRowTwo, mLlRowTwoParams);
    }

    private void initListeners() {
        mChkMon.setOnCheckedChangeListener(this);
        mChkTue.setOnCheckedChangeListener(this);
        mChkWed.setOnCheckedChangeListener(this);
        mChkThu.setOnCheckedChangeListener(this);
        mChkFri.setOnCheckedChangeListener(this);
        mChkSat.setOnCheckedChangeListener(this);
        mChkSun.setOnCheckedChangeListener(this);
    }

    /**
     * Null until setOnWeekListener is called; without it, toggles still recolour but report
     * nothing.
     */
    private OnWeekListener mOnWeekListener;

    public interface OnWeekListener {
        /**
         * weekDay is 0 for Sunday and 1 to 6 for Monday to Saturday.
         */
        void onWeekCheckedChanged(int weekDay, boolean isChecked);
    }

    public void setOnWeekListener(OnWeekListener onWeekListener) {
        this.mOnWeekListener = onWeekListener;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Recolouring runs before the null check, so text colour tracks state even with no
        // listener. Checked text turns white and unchecked text turns app_accent, not the
        // font_grey used at setup.
        buttonView.setTextColor(buttonView.isChecked() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.app_accent));

        if (mOnWeekListener == null) {
            return;
        }

        int viewId = buttonView.getId();

        // For example, tapping the Wednesday box, whose id is chk_wed, reports (3, isChecked).
        if (viewId == R.id.chk_mon) {
            mOnWeekListener.onWeekCheckedChanged(1, isChecked);
        } else if (viewId == R.id.chk_tue) {
            mOnWeekListener.onWeekCheckedChanged(2, isChecked);
        } else if (viewId == R.id.chk_wed) {
            mOnWeekListener.onWeekCheckedChanged(3, isChecked);
        } else if (viewId == R.id.chk_thu) {
            mOnWeekListener.onWeekCheckedChanged(4, isChecked);
        } else if (viewId == R.id.chk_fri) {
            mOnWeekListener.onWeekCheckedChanged(5, isChecked);
        } else if (viewId == R.id.chk_sat) {
            mOnWeekListener.onWeekCheckedChanged(6, isChecked);
        } else if (viewId == R.id.chk_sun) {
            // Sunday is reported as 0, not 7.
            mOnWeekListener.onWeekCheckedChanged(0, isChecked);
        }
    }

    private void setStyles(CheckBox checkBox) {
        checkBox.setBackground(getResources().getDrawable(R.drawable.sl_common_chk));
        // The transparent button drawable hides the check mark, so only the background selector
        // shows the state.
        checkBox.setButtonDrawable(android.R.color.transparent);
        checkBox.setChecked(false);
        checkBox.setGravity(Gravity.CENTER);
        checkBox.setTextSize(chkTextSize);
        // At this point the box is always unchecked, so every label starts in font_grey.
        checkBox.setTextColor(checkBox.isChecked() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.font_grey));

    }

    private void setCheckBoxesId() {
        mChkMon.setId(R.id.chk_mon);
        mChkTue.setId(R.id.chk_tue);
        mChkWed.setId(R.id.chk_wed);
        mChkThu.setId(R.id.chk_thu);
        mChkFri.setId(R.id.chk_fri);
        mChkSat.setId(R.id.chk_sat);
        mChkSun.setId(R.id.chk_sun);
    }


    public boolean isSunChecked() {
        return mChkSun.isChecked();
    }

    public void setSunChecked(boolean sunChecked) {
        // setChecked fires onCheckedChanged only when the state actually changes, so each setter
        // that flips a box also recolours it and notifies the listener, just as a tap does.
        mChkSun.setChecked(sunChecked);
    }

    public boolean isMonChecked() {
        return mChkMon.isChecked();
    }

    public void setMonChecked(boolean monChecked) {
        mChkMon.setChecked(monChecked);
    }

    public boolean isTueChecked() {
        return mChkTue.isChecked();
    }

    public void setTueChecked(boolean tueChecked) {
        mChkTue.setChecked(tueChecked);
    }

    public boolean isWedChecked() {
        return mChkWed.isChecked();
    }

    public void setWedChecked(boolean wedChecked) {
        mChkWed.setChecked(wedChecked);
    }

    public boolean isThuChecked() {
        return mChkThu.isChecked();
    }

    public void setThuChecked(boolean thuChecked) {
        mChkThu.setChecked(thuChecked);
    }

    public boolean isFriChecked() {
        return mChkFri.isChecked();
    }

    public void setFriChecked(boolean friChecked) {
        mChkFri.setChecked(friChecked);
    }

    public boolean isSatChecked() {
        return mChkSat.isChecked();
    }

    public void setSatChecked(boolean satChecked) {
        mChkSat.setChecked(satChecked);
    }
}
