/*
 * Supports a screen that edits one schedule record. Saving writes the record to the local
 * ScheduleCacheDAL store. If the record has a server id, it then asks the server to delete that
 * copy. It then uploads the records returned by query(false) and stores the server's reply flagged
 * as synced. The outcome reaches the view on the main thread as a success or failure callback. The
 * other public methods build string lists of years, zero-padded months, days, hours and minutes,
 * and five repeat labels, with the day count following the given year and month.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.galdaro.xband.R;
import com.galdaro.xband.db.bean.ScheduleCache;
import com.galdaro.xband.db.dal.ScheduleCacheDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.mvp.base.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ScheduleDetailPresenter implements BasePresenter {

    /**
     * Receives the upload result callbacks and, once in the constructor, supplies the context.
     */
    private ScheduleDetailView mScheduleView;
    /**
     * Read only by createRepeat, which returns an empty list while this is null.
     */
    private Context mContext;

    /**
     * Local record store, used on an io thread inside runSaveAndUpload and on the caller's own
     * thread by deleteScheduleRemind.
     */
    private ScheduleCacheDAL mScheduleDal = new ScheduleCacheDAL();
    private Gson mGson = new Gson();

    public ScheduleDetailPresenter(ScheduleDetailView scheduleView) {
        this.mScheduleView = scheduleView;
        this.mContext = scheduleView.getContext();
    }

    /**
     * Removes the record from the local store only; no server request is made here.
     */
    public void deleteScheduleRemind(ScheduleCache entity) {
        mScheduleDal.delete(entity);
    }

    /**
     * The three steps run inside subscribe on an io thread, and the emitted value is observed on
     * the main thread: true calls uploadScheduleSuccess, false calls uploadScheduleFailure.
     */
    public void runSaveAndUpload(final ScheduleCache cache) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // The local write comes before the upload query, so any record that query returns
                // already carries this save.
                mScheduleDal.insertOrUpdate(cache);
                // The server-delete outcome is only logged and never changes what the emitter
                // receives.
                deleteNetworkScheduleCache(cache);
                // This is the only step that emits, and it does so from the HTTP callback, so
                // observeOn is what brings the value back to the main thread.
                uploadScheduleCache(e);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.i("Jxr35", "==========上传日程数据到服务器: " + aBoolean);
                        if (aBoolean)
                            mScheduleView.uploadScheduleSuccess();
                        else
                            mScheduleView.uploadScheduleFailure();
                    }
                });
    }

    /**
     * No request is made when mServerId is null or empty.
     */
    private void deleteNetworkScheduleCache(ScheduleCache cache) {
        if (!TextUtils.isEmpty(cache.mServerId)) {
            OkHttpUtils.deleteSchedule(cache, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.i("Jxr35", "========删除原来的服务器日程 失败");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    Log.i("Jxr35", "========删除原来的服务器日程 成功");
                }
            });
        }
    }

    /**
     * Uploads every record from query(false) and emits once: false on a transport failure or
     * non-200 status, true after the returned list is stored. Nothing is emitted when the query
     * gives null or an empty list, when the body is null, or when parsing or storing throws, and
     * in those cases neither view callback runs.
     */
    private void uploadScheduleCache(final ObservableEmitter<Boolean> e) {
        List<ScheduleCache> caches = mScheduleDal.query(false);
        if (caches != null && caches.size() > 0) {
            OkHttpUtils.uploadScheduleList(caches, new Callback() {
                @Override
                public void onFailure(Request request, IOException ex) {
                    e.onNext(false);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // A non-200 status emits false without reading the body.
                    if (response.code() != 200)
                        e.onNext(false);
                    else {
                        ResponseBody body = null;
                        try {
                            body = response.body();
                            if (body != null) {
                                String bodyString = body.string();
                                Log.i("Jxr35", "上传日程数据成功! bodyString: " + bodyString);
                                // The body must be a JSON array of ScheduleCache; each returned
                                // record is flagged synced before being written back, so the local
                                // copies take the server's field values.
                                List<ScheduleCache> list = mGson.fromJson(bodyString, new TypeToken<ArrayList<ScheduleCache>>() {
                                }.getType());
                                if (list != null) {
                                    for (ScheduleCache s : list)
                                        s.mIsSync = true;
                                    mScheduleDal.insertOrUpdateAll(list);
                                }
                                Log.i("Jxr35", "更新日程数据成功! list: " + list);
                                e.onNext(true);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            // Once obtained, the body is closed on every path, including after an
                            // exception.
                            if (body != null)
                                body.close();
                        }
                    }
                }
            });
        }
    }

    /**
     * Ninety entries, "2010" through "2099", with no padding.
     */
    public List<String> createYears() {
        return new ArrayList<String>() {
            {
                for (int i = 2010; i <= 2099; i++) {
                    add(String.valueOf(i));
                }
            }
        };
    }

    /**
     * "01" through "12", two digits each.
     */
    public List<String> createMonths() {
        return new ArrayList<String>() {
            {
                for (int i = 1; i <= 12; i++) {
                    add(String.format(Locale.getDefault(), "%02d", i));
                }
            }
        };
    }

    /**
     * Both arguments must parse as integers or parseInt throws NumberFormatException; ("2000",
     * "02") gives "01" through "29", while ("1900", "02") stops at "28".
     */
    public List<String> createDays(String y, String m) {
        final int days = getDaysByMonth(Integer.parseInt(y), Integer.parseInt(m));
        return new ArrayList<String>() {
            {
                for (int i = 1; i <= days; i++) {
                    add(String.format(Locale.getDefault(), "%02d", i));
                }
            }
        };
    }

    /**
     * "00" through "23".
     */
    public List<String> createHours() {
        return new ArrayList<String>() {
            {
                for (int i = 0; i < 24; i++) {
                    add(String.format(Locale.getDefault(), "%02d", i));
                }
            }
        };
    }

    /**
     * "00" through "59".
     */
    public List<String> createMinutes() {
        return new ArrayList<String>() {
            {
                for (int i = 0; i < 60; i++) {
                    add(String.format(Locale.getDefault(), "%02d", i));
                }
            }
        };
    }

    /**
     * Applies the Gregorian leap rule: 2000 is divisible by 400, so February gets 29 days; 1900 is
     * divisible by 100 but not 400, so 28. Any month other than 2, 4, 6, 9 or 11 yields 31,
     * including values outside 1 to 12.
     */
    private int getDaysByMonth(int year, int month) {
        int days = 31;
        if (month == 2) {
            days = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            days = 30;
        }
        return days;
    }

    /**
     * Five labels in resource order, type 1 to type 5, or an empty mutable list when no context
     * was available.
     */
    public List<String> createRepeat() {
        return mContext != null ?
                new ArrayList<>(Arrays.asList(
                        mContext.getResources().getString(R.string.schedule_remind_repeat_type_1),
                        mContext.getResources().getString(R.string.schedule_remind_repeat_type_2),
                        mContext.getResources().getString(R.string.schedule_remind_repeat_type_3),
                        mContext.getResources().getString(R.string.schedule_remind_repeat_type_4),
                        mContext.getResources().getString(R.string.schedule_remind_repeat_type_5)
                ))
                : new ArrayList<>();
    }

    @Override
    public void start() {
    }

    /**
     * getContext is read once, in the constructor; both upload callbacks are invoked on the main
     * thread.
     */
    public interface ScheduleDetailView {

        Context getContext();

        void uploadScheduleSuccess();

        void uploadScheduleFailure();
    }
}
