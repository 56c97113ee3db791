/*
 * Pulls temperature readings from the band, stores them in the local database, and tells a view
 * when each batch lands. The constructor registers a callback on the shared FileHandle and then
 * requests both the day series and the single readings for index 0. FileHandle answers later
 * through that callback. A series arrives as one TemperatureEntity and is flattened into one
 * TemperatureBean row per day. Single readings become TemperaturePointBean rows, and older local
 * points are deleted before the new ones are inserted.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.lanriren.api.dfu_temperature.TemperatureEntity;
import com.lanriren.api.dfu_temperature.TemperatureOnceEntity;
import com.lanriren.api.file.FileHandle;
import com.lanriren.api.file.SimpleCallback;
import com.lanriren.api.rsp.ReadHeartRateRsp;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.TemperatureBean;
import com.galdaro.xband.db.bean.TemperaturePointBean;
import com.galdaro.xband.db.dal.TemperatureDAL;
import com.galdaro.xband.db.dal.TemperaturePointDAL;
import com.galdaro.xband.mvp.base.BasePresenter;
import com.galdaro.xband.ui.api.MainApi;
import com.galdaro.xband.ui.api.TimingHeartRateApi;
import com.galdaro.xband.ui.api.impl.MainApiImpl;
import com.galdaro.xband.ui.api.impl.TimingHeartRateApiImpl;
import com.galdaro.xband.utils.DateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class XTemperaturePresenter implements BasePresenter{
    /**
     * Held softly so the presenter does not keep the view alive; get() returns null once the
     * reference is cleared, and the callbacks check for that before notifying.
     */
    private SoftReference<XTemperatureView> mView;

    private MainApi mMainApi;
    private TemperatureDAL mDataBeanDal;
    private TemperaturePointDAL mDataPointDal;
    private TimingHeartRateApi mHeartRateApi;

    private FileHandle mTempHandle;

    /**
     * Receives the results of the reads started in obtainBandData; both handlers write to the
     * database first and notify the view afterwards.
     */
    private SimpleCallback mCallback = new SimpleCallback(){
        @Override
        public void onUpdateTemperature(TemperatureEntity data) {
            Log.i("ICallback", "onUpdateTemperature.. data: " + data);
            //save bean to local database
            saveTemperatureData(data);
            if(mView.get() != null) {
               mView.get().obtainBandDataComplete();
            }
        }

        @Override
        public void onUpdateTemperatureList(final List<TemperatureOnceEntity> array) {
            Log.i("ICallback", "onUpdateTemperatureList.. array: " + array);
            // A null or empty list is dropped without touching the database or the view.
            if(array != null && array.size() > 0){
                // The readings are converted first; the deletion below is keyed only on the first
                // reading's time, and then the whole converted list is inserted.
                List<TemperaturePointBean> dataArray = new ArrayList<>();
                for(int i=0; i<array.size(); i++){
                    final TemperatureOnceEntity entity = array.get(i);
                    // Double-brace initialization: an anonymous subclass of TemperaturePointBean
                    // whose initializer copies the reading's time and value.
                    TemperaturePointBean bean = new TemperaturePointBean(){{
                        setTime(entity.mTime);
                        setValue(entity.mValue);
                    }};
                    dataArray.add(bean);
                }
                //delete old data firstly
                deleteLocalTemperaturePointData(array.get(0).mTime);
                //save new data
                mDataPointDal.insertOrUpdateAll(dataArray);

                if(mView.get() != null) {
                    mView.get().obtainBindOnceComplete(dataArray);
                }
            }
        }
    };

    public XTemperaturePresenter(XTemperatureView view){
        this.mView = new SoftReference<>(view);
        this.mMainApi = new MainApiImpl();
        this.mDataBeanDal = new TemperatureDAL();
        this.mDataPointDal = new TemperaturePointDAL();
        this.mHeartRateApi = new TimingHeartRateApiImpl();

        //sync temperature data from band
        this.mTempHandle = FileHandle.getInstance(MyApplication.getInstance());
        // Registered before obtainBandData issues its first request, so the responses to that
        // request have a receiver here.
        this.mTempHandle.registerCallback(mCallback);
        obtainBandData(0);//call 2 methods
    }

    public void loadNetworkHeartRateData(){
        Observable.create(new ObservableOnSubscribe<String>(){
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
            }});
    }

    //region sync data from ble device
    //read temperature series data
    public void obtainBandData(int index){
        // Requests the series and then the single readings for the same index; results return
        // asynchronously through mCallback, not as a return value.
        Log.i("Jxr35", "obtainBandData.. index: " + index);
        mTempHandle.startObtainSeries(index);

        //read temperature once data
        mTempHandle.startObtainOnce(index);
    }

    //save temperature entity
    private void saveTemperatureData(TemperatureEntity data){
        // The stored date is today minus mIndex days, so mIndex 0 gives today's date and mIndex 1
        // gives yesterday's.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1 * data.mIndex);

        final TemperatureBean bean = new TemperatureBean();
        bean.setDate(DateUtils.dateToString(calendar.getTime(), "yyyy-MM-dd"));
        bean.setDeviceId(AppConfig.getDeviceMacAddress());
        bean.setDeviceType("Q watch");
        // Every save is marked as not yet synced.
        bean.setIsSync(false);

        // Builds two parallel comma-separated lists, one of positions and one of values; for three
        // values a, b, c they become "0,1,2" and "a,b,c".
        StringBuilder indexs = new StringBuilder();
        StringBuilder values = new StringBuilder();
        if(data.mValues != null){
            for(int i=0; i<data.mValues.length; i++){
                indexs.append(i);
                indexs.append(",");
                values.append(data.mValues[i]);
                values.append(",");
            }
        }
        // Removes the trailing comma from both lists. The builders are filled together, so
        // checking indexs also covers values. A null or empty mValues leaves both strings empty.
        if(indexs.length() > 0){
            indexs.deleteCharAt(indexs.length() - 1);
            values.deleteCharAt(values.length() - 1);
        }
        bean.setIndexs(indexs.toString());
        bean.setValues(values.toString());
        mDataBeanDal.insertOrUpdate(bean);
    }

    //get locale series data of from database
    public TemperatureBean loadLocalTemperatureData(String date){
        return mDataBeanDal.query(date);
    }

    //get locale once data of from database
    public List<TemperaturePointBean> loadLocalTemperaturePointData(long timeInMillis){
        // 86400000 ms is 24 hours, so the DAL is asked for the one-day window that starts at
        // timeInMillis.
        return this.mDataPointDal.queryOrderAsc(timeInMillis, timeInMillis + 86400000L);
    }
    //delete once data from database
    public void deleteLocalTemperaturePointData(long timeInMillis){
        // Issues one delete call for each row that the single-argument query returns for
        // timeInMillis; a null result deletes nothing.
        List<TemperaturePointBean> dataArray = this.mDataPointDal.queryOrderAsc(timeInMillis);
        if(dataArray != null){
            for(TemperaturePointBean bean: dataArray){
                this.mDataPointDal.delete(bean);
            }
        }
    }
    //endregion

    private void obtainHeartRateSuccess(ReadHeartRateRsp response){
    }

    @Override
    public void start() {

    }

    /**
     * Implemented by the screen. The presenter calls obtainBandDataComplete after saving a series
     * and obtainBindOnceComplete with the point beans it has just stored.
     */
    public interface XTemperatureView {
        Context getContext();
        void obtainBandDataComplete();
        void obtainBandDataFailure();

        void obtainBindOnceComplete(List<TemperaturePointBean> entityArray);
    }
}
