/*
 * Shows one day of blood pressure readings from the local BloodPressureDAL store in a ListView,
 * with day navigation that cannot move past today. When Bluetooth is connected, onResume first
 * needs the device's measurement settings as a PressureEntity, taken from DeviceCache or read from
 * the device with a BpSettingReq whose reply is cached and then used. Without a connection the day
 * loads with whatever mEntity already holds. prepareData merges stored readings with placeholder
 * rows (id -1) for scheduled hours that have no reading, and updateListView sorts them newest
 * first into BloodPressureAdapter, which renders both kinds and lets the user edit a stored
 * reading.
 */
package com.galdaro.xband.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.BpSettingReq;
import com.lanriren.api.rsp.BpSettingRsp;
import com.socks.library.KLog;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.PressureEntity;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.dal.BloodPressureDAL;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DateUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HealthPressureListActivity extends HomeBaseActivity {


    /**
     * 86,400,000 ms; each day query spans startTime to startTime + DAY_DURATION - 1, so the range
     * is exactly one day wide and never overlaps the next date's query.
     */
    private static final long DAY_DURATION = 24 * 60 * 60 * 1000;
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private ImageView previousDateIv;
    private ImageView nextDateIv;
    private ImageView todayTv;
    private TextView dateTv;
    /**
     * The selected day, shared by onResume, prepareData and processClick. prepareData overwrites
     * its hour, minute and millisecond fields while scanning hours, but its date stays the
     * selected day, so navigation and later queries still work from it.
     */
    private Calendar calendar = Calendar.getInstance();

    private Context mContext;
    private ListView mLvBlood;
    private RelativeLayout mRlytToastNull;
    private BloodPressureAdapter mBloodPressureAdapter;
    private BloodPressureDAL mBloodPressureDAL;
    private OdmHandle odmHandle;
    /**
     * Stays null until onResume or onGetPressureSuccess assigns it; while it is null or disabled,
     * prepareData adds no placeholder rows.
     */
    private PressureEntity mEntity;

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_health_blood_pressure_list);

        mLvBlood = (ListView) findViewById(R.id.lv_blood_list);
        mRlytToastNull = (RelativeLayout) findViewById(R.id.rel_toast_null);

        previousDateIv = (ImageView) findViewById(R.id.iv_date_left);
        nextDateIv = (ImageView) findViewById(R.id.iv_date_right);
        dateTv = (TextView) findViewById(R.id.tv_date);
        todayTv = (ImageView) findViewById(R.id.tv_today);
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Offline, the day is shown from stored readings with the current mEntity, which may still
        // be null on a first visit.
        if (isBluetoothConnected()){



                // cache key 1 holds the blood pressure settings
                Object objectA = DeviceCache.getInstanse().get(1);
                if (objectA!=null&&objectA instanceof PressureEntity){
                    // With settings already cached, no device request is made and the selected day
                    // loads straight away.
                    mEntity = (PressureEntity) objectA;
                    // The formatted date is turned back into millis, so endTime is exactly
                    // 86,399,999 ms after startTime.
                    String dateStr =  DateUtils.dateToString(calendar.getTime(), DATE_FORMAT);
                    long startTime = DateUtils.getLongFromTimeString(dateStr);
                    long endTime = startTime + DAY_DURATION - 1;
                    prepareData(startTime, endTime);
                }else {


                    // odmHandle is created in initData, which must have run before this point. The
                    // reply arrives in onDataResponse: status 0 goes on to onGetPressureSuccess,
                    // any other status to onGetPressureFailed.
                    odmHandle.executeReqCmd(BpSettingReq.getReadInstance(), new IOdmOpResponse<BpSettingRsp>() {
                        @Override
                        public void onDataResponse(BpSettingRsp rsp) {

                            if (rsp.getStatus() == 0) {
                                // success
                                onGetPressureSuccess(rsp);
                            } else {
                                onGetPressureFailed();
                            }
                        }

                        @Override
                        public void onActionResult(int i) {

                        }
                    });
                    // onGetPressureSuccess is where this progress dialog is dismissed.
                    showMyDialog();
                }


        }else {
            String dateStr =  DateUtils.dateToString(calendar.getTime(), DATE_FORMAT);
            long startTime = DateUtils.getLongFromTimeString(dateStr);
            long endTime = startTime + DAY_DURATION - 1;
            prepareData(startTime, endTime);
        }

    }

    @Override
    public void initData() {
        // Creates the DAL, the adapter bound to the ListView and the device handle that onResume
        // uses; the date label starts at DateUtils.getTodayDate() while calendar already holds the
        // current time.
        mContext = this;
        mBloodPressureDAL = new BloodPressureDAL();
        mBloodPressureAdapter = new BloodPressureAdapter(mContext,mBloodPressureDAL);
        mLvBlood.setAdapter(mBloodPressureAdapter);
        odmHandle = OdmHandle.getInstance(this);
        dateTv.setText(DateUtils.getTodayDate());
    }



    /**
     * Fetches readings in the inclusive range and, only when that list is not empty and mEntity is
     * enabled with endH >= startH, adds a placeholder for each whole hour from startH to endH that
     * has no reading within one minute and is not later than now. In every other case the raw
     * query result is shown.
     */
    private void prepareData(long startTime, long endTime) {
        final List<BloodPressure> listBlood = mBloodPressureDAL.query(startTime,endTime);


        List<BloodPressure> listBloodTemp = new ArrayList<>();
        // With no stored readings the empty notice is shown even if hours are scheduled, since
        // placeholders are only built alongside real data.
        if (listBlood != null && listBlood.size() > 0) {
            if (mEntity ==null || mEntity.enable == false){
                updateListView(listBlood);
                return;
            }

            if (mEntity.enable == true){
                if ( mEntity.endH>= mEntity.startH){
                    // Example: startH 8, endH 10, now 9:30 on the selected day, one reading near
                    // 8:00 and one at 12:30. Hour 8 finds its reading, hour 9 gets a placeholder,
                    // hour 10 is skipped as still in the future, so after sorting the rows are
                    // 12:30, the 9:00 placeholder, then the 8:00 reading.
                    for (int i = mEntity.startH; i <= mEntity.endH; i++) {

                        // Moves the shared calendar to the scanned hour; its date is left as the
                        // selected day.
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        calendar.set(Calendar.HOUR_OF_DAY, i);

                        long oneTime = calendar.getTimeInMillis();
                        boolean flag = false;
                        for (BloodPressure bp : listBlood) {

                            // && binds tighter than ||, so a reading matches when it equals
                            // oneTime or lies strictly within one minute either side of it.
                            if (oneTime == bp.getTime()
                                    || oneTime + 60 * 1000 > bp.getTime()
                                    && oneTime - 60 * 1000 < bp.getTime()) {

                                // A match counts only for an hour already reached, so a future
                                // hour is never flagged.
                                if(oneTime <= System.currentTimeMillis()) {
                                    flag = true;
                                }

                            }

                            // Every stored reading is copied across on the first hour pass; the
                            // contains() check skips one already added on an earlier pass.
                            if (!listBloodTemp.contains(bp)){
                                listBloodTemp.add(bp);
                            }

                        }

                        // An hour with no matching reading that is not in the future gets a
                        // placeholder whose id -1 tells the adapter to render an empty row.
                        if (!flag && oneTime <= System.currentTimeMillis()) {

                            BloodPressure temp = new BloodPressure(-1L);
                            temp.setTime(oneTime);

                            listBloodTemp.add(temp);
                        }
                    }


                    // Readings outside the startH..endH hours stay in the list, since each one was
                    // copied during the scan.
                    updateListView(listBloodTemp);
                    return;
                }
            }
        }

        // Reached when there is no data, or when endH < startH: the query result is shown as is.
        updateListView(listBlood);
    }

    /**
     * A null or empty list hides the ListView, shows the empty notice and gives the adapter an
     * empty list; otherwise the list is sorted in place and shown.
     */
    private void updateListView(List<BloodPressure> list) {
        // empty view
        if (list == null || list.size() == 0) {
            mRlytToastNull.setVisibility(View.VISIBLE);
            mLvBlood.setVisibility(View.GONE);

            mBloodPressureAdapter.setData(new ArrayList<BloodPressure>());
            return;
        }
        Collections.sort(list, new Comparator<BloodPressure>() {
            @Override
            public int compare(BloodPressure lhs, BloodPressure rhs) {
                // Returns -1 whenever lhs is at or after rhs, so the newest reading comes first.
                return lhs.getTime() >= rhs.getTime() ? -1 : 1;
            }
        });

        // exist data
        mRlytToastNull.setVisibility(View.GONE);
        mLvBlood.setVisibility(View.VISIBLE);
        mBloodPressureAdapter.setData(list);
    }



    @Override
    public void initListener() {

        previousDateIv.setOnClickListener(this);
        nextDateIv.setOnClickListener(this);
        todayTv.setOnClickListener(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

        });

    }

    @Override
    protected void processClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_date_left) {
            // Steps back one day and reloads it; there is no lower limit.
            calendar = DateUtils.getBeforeDay(calendar);
            String dateStr =  DateUtils.dateToString(calendar.getTime(), DATE_FORMAT);
            dateTv.setText(dateStr);

            long startTime = DateUtils.getLongFromTimeString(dateStr);
            long endTime = startTime + DAY_DURATION - 1;
            prepareData(startTime, endTime);

        } else if (vId == R.id.iv_date_right) {

            String todayStr =  DateUtils.dateToString(calendar.getTime(), DATE_FORMAT);
            String currentStr = DateUtils.dateToString(Calendar.getInstance().getTime(), DATE_FORMAT);
            // Moving forward is allowed only while the selected date differs from today's, so the
            // list never reaches a future day.
            if (!todayStr.equals(currentStr)){
                calendar = DateUtils.getAfterDay(calendar);
                String dateStr = DateUtils.dateToString(calendar.getTime(), DATE_FORMAT);
                dateTv.setText(dateStr);

                long startTime = DateUtils.getLongFromTimeString(dateStr);
                long endTime = startTime + DAY_DURATION - 1;
                prepareData(startTime, endTime);
            }
        } else if (vId == R.id.tv_today) {

            // Resets to the current time, so both the date and the calendar's hour fields that
            // prepareData changed are today's again.
            calendar = Calendar.getInstance();
            String dateStr =  DateUtils.dateToString(calendar.getTime(), DATE_FORMAT);
            dateTv.setText(dateStr);

            long startTime = DateUtils.getLongFromTimeString(dateStr);
            long endTime = startTime + DAY_DURATION - 1;
            prepareData(startTime, endTime);
        }
    }

    /**
     * Closes the progress dialog, stores the reply as a PressureEntity under cache key 1 so later
     * resumes skip the device request, then loads the selected day with the cached entity.
     */
    private void onGetPressureSuccess(BpSettingRsp rsp) {


        dismissMyDialog();

        PressureEntity entity = new PressureEntity(rsp);

        DeviceCache.getInstanse().put(1, entity);


        Object objectA = DeviceCache.getInstanse().get(1);
        if (objectA!=null&&objectA instanceof PressureEntity){
            mEntity = (PressureEntity) objectA;
            String dateStr =  DateUtils.dateToString(calendar.getTime(), DATE_FORMAT);
            long startTime = DateUtils.getLongFromTimeString(dateStr);
            long endTime = startTime + DAY_DURATION - 1;
            prepareData(startTime, endTime);
        }
    }

    private void onGetPressureFailed() {


    }


    /***********************************************************************************************
     *
     *  Inner Entities
     *
     ***********************************************************************************************/
    private static class BloodPressureAdapter extends BaseAdapter{

        private Context mContext;
        private LayoutInflater mInflater;
        private SimpleDateFormat smf;

        /**
         * Rows to render, replaced whole by setData; null until the first setData, which getCount
         * treats as zero rows.
         */
        private List<BloodPressure> mListBloodPressure;

        /**
         * Shared with the activity; processClick writes edited readings through it.
         */
        private BloodPressureDAL mBloodPressureDAL;

        public BloodPressureAdapter(Context context,BloodPressureDAL mBloodPressureDAL) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            // Row and dialog times are shown as hour and minute only.
            smf = new SimpleDateFormat("HH:mm");
            this.mBloodPressureDAL = mBloodPressureDAL;
        }

        /**
         * Takes the caller's list as is and redraws, so later in-place edits to its BloodPressure
         * objects show on the next redraw.
         */
        public void setData(List<BloodPressure> data) {
            mListBloodPressure = data;
            notifyDataSetChanged();
        }

        /**
         * Holds a row's child views on the row's tag so a recycled row skips the findViewById
         * lookups.
         */
        class ViewHolder {
            TextView mPressureValue;
            ImageView mResultModify;       //血压结果修改
            TextView mPressureDescription;
            TextView mMeasureTime;
            TextView mEmpty;
            ImageView mViewMore;
        }

        @Override
        public int getCount() {
            return (mListBloodPressure == null) ? 0 : mListBloodPressure.size();
        }

        @Override
        public Object getItem(int position) {
            return mListBloodPressure.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Only a newly inflated row builds and stores a holder; a recycled convertView brings
            // its holder in its tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.item_blood_pressure, null);
                holder.mPressureValue = (TextView) convertView.findViewById(R.id.measure_value);
                holder.mPressureDescription = (TextView) convertView.findViewById(R.id.result_description);
                holder.mMeasureTime = (TextView) convertView.findViewById(R.id.measure_time);
                holder.mEmpty = (TextView) convertView.findViewById(R.id.measure_empty);
                holder.mViewMore = (ImageView) convertView.findViewById(R.id.view_more);
                holder.mResultModify =(ImageView) convertView.findViewById(R.id.result_modify);

                convertView.setTag(holder);
                // Scaling is applied once when a row is inflated; a recycled row keeps its sizes.
                AutoUtils.autoSize(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final BloodPressure pressure = mListBloodPressure.get(position);

            holder.mMeasureTime.setText(smf.format(pressure.getTime()));

            // Id -1 marks a placeholder from prepareData; any other id is a stored reading.
            if (pressure.getId()!= -1L) {    //有数据

                holder.mPressureValue.setVisibility(View.VISIBLE);
                holder.mResultModify.setVisibility(View.VISIBLE);
                holder.mEmpty.setVisibility(View.GONE);
                holder.mViewMore.setVisibility(View.GONE);

               final int sbp = (int) pressure.getSbp();
               final int dbp = (int) pressure.getDbp();

                holder.mPressureValue.setText(sbp+"/"+dbp);


                // The first matching branch wins: 150/80 and 145/55 both take the 022 text, 120/55
                // takes 023, and 120/80 takes 021.
                if (sbp > 140 || dbp > 90) {
                    holder.mPressureDescription.setText(mContext.getString(R.string.x_band_health_022));
                } else if (sbp < 90 || dbp < 60) {
                    holder.mPressureDescription.setText(mContext.getString(R.string.x_band_health_023));
                } else {
                    holder.mPressureDescription.setText(mContext.getString(R.string.x_band_health_021));
                }

                // sbp, dbp, pressure and the holder are captured at bind time, so the edit dialog
                // shows and edits the values this row had when it was bound.
                final ViewHolder finalViewHolder = holder;
                holder.mResultModify.setOnClickListener(new View.OnClickListener() { //点击修改血压数据
                    @Override
                    public void onClick(View v) {

                        final Dialog dialog = new Dialog(mContext, R.style.TransparenceTheme);
                        dialog.setContentView(R.layout.dialog_modify_bp);
                        TextView tv_time = (TextView)dialog.findViewById(R.id.tv_time);
                        TextView tv_bp = (TextView)dialog.findViewById(R.id.tv_bp);

                        tv_bp.setText(new StringBuilder().append(sbp).append("/").append(dbp));
                        tv_time.setText(smf.format(mListBloodPressure.get(position).getTime()));
                        dialog.show();

                        dialog.findViewById(R.id.btn_true).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The adapter's processClick validates, saves and closes the
                                // dialog itself; on invalid input the dialog stays open.
                                processClick(dialog,finalViewHolder,pressure);
                            }
                        });

                        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }

                });
            } else {
                holder.mPressureValue.setVisibility(View.GONE);
                // INVISIBLE keeps the edit icon's space, so placeholder rows line up with data
                // rows.
                holder.mResultModify.setVisibility(View.INVISIBLE);
                holder.mEmpty.setVisibility(View.VISIBLE);
                holder.mViewMore.setVisibility(View.VISIBLE);

                // Placeholders get a dash description and a button that opens a notice dialog
                // instead of the edit icon.
                holder.mPressureDescription.setText("- -");

                holder.mViewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(mContext, R.style.TransparenceTheme);
                        dialog.setContentView(R.layout.dialog_toast_lack_pressure);
                        TextView tv_lack_pressure = (TextView) dialog.findViewById(R.id.setting_confirm);
                        tv_lack_pressure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                });
            }

            return convertView;
        }

        /**
         * Saves an edited reading. Both fields must be non-empty and neither may exceed 300,
         * otherwise a toast is shown and nothing is saved. On success the BloodPressure object,
         * which is also the adapter's list entry, gets the new values, is written through the DAL,
         * and the row's description and value text are updated directly with the same thresholds
         * as getView.
         */
        private void processClick(Dialog dialog, ViewHolder holder, BloodPressure bloodPressure) {


            //获取高压
            EditText et_high_bp = (EditText)dialog.findViewById(R.id.et_high_bp);
            //获取低压
            EditText et_low_bp = (EditText)dialog.findViewById(R.id.et_low_bp);


            if (et_high_bp.getText().length()==0 || et_low_bp.getText().length()==0){
                Toast.makeText(mContext,mContext.getString(R.string.personal_center_128),Toast.LENGTH_SHORT).show();
                return;
            }

            int high_bp = Integer.parseInt(et_high_bp.getText().toString());
            int low_bp = Integer.parseInt(et_low_bp.getText().toString());


            if (high_bp>300||low_bp>300){
                Toast.makeText(mContext,mContext.getString(R.string.personal_center_129),Toast.LENGTH_SHORT).show();
                return;
            }


            // The low field goes to dbp and the high field to sbp, matching the sbp/dbp order
            // shown in the row.
            bloodPressure.setDbp(low_bp);
            bloodPressure.setSbp(high_bp);
            mBloodPressureDAL.update(bloodPressure);
            //保存成功后，处理描述，比较高低压
            if (high_bp > 140 || low_bp > 90) {
                holder.mPressureDescription.setText(mContext.getString(R.string.x_band_health_022));
            } else if (high_bp < 90 || low_bp < 60) {
                holder.mPressureDescription.setText(mContext.getString(R.string.x_band_health_023));
            } else {
                holder.mPressureDescription.setText(mContext.getString(R.string.x_band_health_021));
            }

            KLog.e(et_high_bp.getText().toString()+et_low_bp.getText().toString());
            // The row shows the typed text as high/low at once, without waiting for a rebind.
            holder.mPressureValue.setText(et_high_bp.getText().toString()+"/"+et_low_bp.getText().toString());
            dialog.dismiss();

        }




    }
}
