/*
 * Loads stored schedule records for a list screen and sends records to a BLE device.
 * loadNetworkScheduleData downloads the server's records into ScheduleCacheDAL and, on success,
 * calls loadLocalScheduleData. That load computes each stored record's next reminder time and
 * subtitle, splits the records into today, upcoming and past lists, sorts them and hands them to
 * the view on the main thread. sendScheduleReminds pushes a list through a ScheduleHandle built on
 * BleOperateManager ten records at a time. Each later batch starts from the handle's onComplete
 * callback, using the batch index, timestamp and list copy held in fields, and the call after the
 * last batch clears AppConfig's schedule-changed flag.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanriren.api.schedule.ScheduleEntity;
import com.lanriren.api.schedule.ScheduleHandle;
import com.lanriren.ble.base.BleOperateManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.ScheduleCache;
import com.galdaro.xband.db.dal.ScheduleCacheDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.mvp.base.BasePresenter;
import com.galdaro.xband.utils.DateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ScheduleRemindPresenter implements BasePresenter {
    private Context mContext;
    private ScheduleCacheDAL mScheduleDal = new ScheduleCacheDAL();
    /**
     * Records whose next time falls on today's calendar day, earliest first. This list and the two
     * below are cleared and refilled by every local load and given to the view as these same
     * instances.
     */
    private List<ScheduleCache> mToday = new ArrayList<>();
    /**
     * Records due after today, earliest first.
     */
    private List<ScheduleCache> mAfter = new ArrayList<>();
    /**
     * Records already over, latest first.
     */
    private List<ScheduleCache> mBefore = new ArrayList<>();

    private Gson mGson = new Gson();
    private ScheduleRemindView mScheduleView;

    /**
     * Label resources indexed by bit position of a weekly record's mDetail, bits 0 to 6; the
     * subtitle loop reads one bit per entry.
     */
    private int[] mWeeks = { R.string.x_sleep_009,
            R.string.x_sleep_010,
            R.string.x_sleep_011,
            R.string.x_sleep_012,
            R.string.x_sleep_013,
            R.string.x_sleep_014,
            R.string.x_sleep_008 };

    /**
     * Writes schedule entities through the BLE manager; its onComplete callback is what advances a
     * batched send.
     */
    private ScheduleHandle mHandle;
    /**
     * Index of the next batch of ten within mValidCaches.
     */
    private int mCurrentIndex = 0;
    /**
     * Seconds since the epoch, fixed once per sendScheduleReminds call and passed with every batch
     * of that run.
     */
    private int mTimeStamp = 0;
    /**
     * The presenter's own copy of the list being sent, so batch indexes refer to a list that only
     * sendScheduleReminds replaces.
     */
    private List<ScheduleCache> mValidCaches = new ArrayList<>();

    public ScheduleRemindPresenter(ScheduleRemindView scheduleView) {
        this.mScheduleView = scheduleView;
        this.mContext = scheduleView.getContext();
        mHandle = new ScheduleHandle(BleOperateManager.getInstance(scheduleView.getContext()));
        // Registered once per presenter; onComplete continues the batched send, and the other two
        // methods only log.
        mHandle.init(new ScheduleHandle.SimpleCallback() {
            @Override
            public void onProgress(int i) {
                Log.i("Jxr35", "onProgress.. percent: " + i);
            }

            @Override
            public void onComplete() {
                Log.i("Jxr35", "onComplete..");
                sendNextPartCaches();
            }

            @Override
            public void onActionResult(int pack, int code) {
                Log.i("Jxr35", "onProgress.. type: " + pack + ", errCode: " + code);
            }
        });
    }

    /**
     * 下载服务器日程数据
     */
    public void loadNetworkScheduleData() {
        // The download runs on an io thread. Only a true result triggers a local reload, so after
        // a failed download the current lists and the view stay as they were.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                loadNetworkScheduleCache(e);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            loadLocalScheduleData();
                        }
                    }
                });
    }

    /**
     * 加载服务器日程缓存
     */
    private void loadNetworkScheduleCache(final ObservableEmitter<Boolean> e) {
        // Emits false on a transport error or non-200 status, and true once the server's list is
        // stored. A null body or a thrown exception emits nothing.
        OkHttpUtils.downloadSchedule(new Callback() {
            @Override
            public void onFailure(Request request, IOException ex) {
                Log.i("Jxr35", "==========加载服务器的日程数据异常: " + ex.getMessage());
                e.onNext(false);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() != 200)
                    e.onNext(false);
                else {
                    ResponseBody body = null;
                    try {
                        body = response.body();
                        if (body != null) {
                            String bodyString = body.string();
                            Log.i("Jxr35", "下载服务器日程数据成功! bodyString: " + bodyString);

                            // Server records are flagged synced and merged into the local store;
                            // the local load that follows reads them back from there.
                            List<ScheduleCache> list = mGson.fromJson(bodyString, new TypeToken<ArrayList<ScheduleCache>>() {
                            }.getType());

                            if (list != null) {
                                for (ScheduleCache s : list)
                                    s.mIsSync = true;
                                mScheduleDal.insertOrUpdateAll(list);
                            }
                            Log.i("Jxr35", "下载服务器日程数据成功! list: " + list);
                            e.onNext(true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (body != null)
                            body.close();
                    }
                }
            }
        });
    }

    /**
     * 从数据库中读取之前保存的日程缓存
     */
    public void loadLocalScheduleData() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                loadLocalScheduleCache(e);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean)
                            mScheduleView.onLoadLocalScheduleSuccess(mToday, mAfter, mBefore);
                    }
                });
    }

    /**
     * Rebuilds the three lists from every stored record, setting each record's mNextTime and
     * mSubTitle. Emits true on success, including when queryAll returns null, and false if
     * anything throws.
     */
    private void loadLocalScheduleCache(ObservableEmitter<Boolean> e) {
        try {
            clearCache();
            List<ScheduleCache> results = mScheduleDal.queryAll();
            if (results != null) {
                long now = System.currentTimeMillis();
                ScheduleCache cache;
                Iterator<ScheduleCache> iterator = results.iterator();
                while (iterator.hasNext()) {
                    cache = iterator.next();
                    // Any record whose end time has passed goes to the past list whatever its
                    // repeat type, keyed and labelled by its end time. A record with an end time
                    // not yet passed and a repeat type other than 1 to 5 goes into no list.
                    if (cache.mEndTime < now) {
                        mBefore.add(cache);
                        cache.mNextTime = cache.mEndTime;
                        cache.mSubTitle = DateUtils.getTimeString(cache.mEndTime);
                    } else {
                        //单次事件
                        if (cache.mRepeatType == 1) {
                            // The start is the next time, so a single event that has started but
                            // not yet ended still lands in the past list.
                            cache.mNextTime = cache.mStartTime;
                            if (cache.mNextTime < now) {
                                mBefore.add(cache);
                            } else if (DateUtils.isOneDay(cache.mNextTime, now)) {
                                mToday.add(cache);
                            } else {
                                mAfter.add(cache);
                            }
                            cache.mSubTitle = DateUtils.getTimeString(cache.mStartTime);

                            Log.i("Jxr35", "============下次提醒时间【单次】: " + DateUtils.getTimeString(cache.mNextTime));
                        }

                        //循环事件
                        else {
                            //每天
                            if (cache.mRepeatType == 2) {
                                // Uses today's date at the start's hour and minute, or the same
                                // time tomorrow once that has passed. For example, a start at
                                // 08:30 seen at 10:00 gives tomorrow's 08:30 in the upcoming list,
                                // while a start at 18:00 stays in today's list.
                                Calendar startCal = Calendar.getInstance();
                                startCal.setTimeInMillis(cache.mStartTime);

                                Calendar nextCal = Calendar.getInstance();
                                nextCal.set(Calendar.HOUR_OF_DAY, startCal.get(Calendar.HOUR_OF_DAY));
                                nextCal.set(Calendar.MINUTE, startCal.get(Calendar.MINUTE));

                                if (nextCal.getTimeInMillis() < now) {
                                    nextCal.add(Calendar.DAY_OF_MONTH, 1);
                                    cache.mNextTime = nextCal.getTimeInMillis();
                                    mAfter.add(cache);
                                } else {
                                    cache.mNextTime = nextCal.getTimeInMillis();
                                    mToday.add(cache);
                                }
                                cache.mSubTitle = DateUtils.getTimeString(cache.mNextTime);

                                Log.i("Jxr35", "============下次提醒时间【每天】: " + DateUtils.getTimeString(cache.mNextTime));
                            }

                            //每周
                            else if (cache.mRepeatType == 3) {
                                int details;
                                // Builds the subtitle from the selected day labels; mDetail 5
                                // (binary 101) sets bits 0 and 2 and yields the labels at
                                // mWeeks[0] and mWeeks[2], joined by a comma.
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < mWeeks.length; i++) {
                                    details = cache.mDetail >> i & 1;
                                    if (details > 0) {
                                        builder.append(mContext.getString(mWeeks[i]));
                                        builder.append(",");
                                    }
                                }
                                // Drops the trailing comma; an mDetail with none of bits 0 to 6
                                // set leaves an empty subtitle.
                                if (builder.length() > 0)
                                    builder.deleteCharAt(builder.lastIndexOf(","));
                                cache.mSubTitle = builder.toString();

                                Calendar startCal = Calendar.getInstance();
                                startCal.setTimeInMillis(cache.mStartTime);

                                Calendar nextCal = Calendar.getInstance();
                                // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7. After
                                // subtracting 2, Monday is 0 and Saturday is 5, and Sunday's -1
                                // becomes 6, matching the bit positions used for mWeeks.
                                int week = nextCal.get(Calendar.DAY_OF_WEEK) - 2;
                                if (week < 0)
                                    week = 6;

                                // Only hour and minute are copied, so nextCal keeps today's date.
                                nextCal.set(Calendar.HOUR_OF_DAY, startCal.get(Calendar.HOUR_OF_DAY));
                                nextCal.set(Calendar.MINUTE, startCal.get(Calendar.MINUTE));

                                // Bit 6 of mDetail is tested when the day is Sunday. If today is
                                // selected but its time has already passed, the next selected day
                                // is searched for below.
                                if ((cache.mDetail >> week & 1) > 0 && now < nextCal.getTimeInMillis()) {
                                    cache.mNextTime = nextCal.getTimeInMillis();
                                    mToday.add(cache);
                                } else {
                                    // two weeks of bits, shifted so that bit 0 is today
                                    int weekBits = cache.mDetail << 7 | cache.mDetail;
                                    // Worked example with mDetail 5 and week 3: (5 << 7 | 5) is
                                    // 645, and shifted right by 3 it is 80 (binary 1010000). Its
                                    // lowest set bit at offset 1 or above is 4, so the next time
                                    // is four days ahead, which is the bit 0 day of the following
                                    // week.
                                    weekBits = weekBits >> week;

                                    Log.i("Jxr35", "details: " + Integer.toBinaryString(weekBits));
                                    // The loop checks bit offsets 1 to 7 and moves the date
                                    // forward by i days. If no bit is found, the date stays
                                    // today, at the start's hour and minute.
                                    for (int i = 1; i <= 7; i++) {
                                        // Offset 7 is the one reached when today is the only
                                        // selected day, giving the same weekday one week later.
                                        details = weekBits >> i & 1;
                                        Log.i("Jxr35", "details >> " + i + " = " + Integer.toBinaryString(details));
                                        if (details > 0) {
                                            nextCal.add(Calendar.DAY_OF_MONTH, i);
                                            break;
                                        }
                                    }
                                    cache.mNextTime = nextCal.getTimeInMillis();
                                    mAfter.add(cache);
                                }

                                Log.i("Jxr35", "============下次提醒时间【每周】: " + DateUtils.getTimeString(cache.mNextTime));
                            }

                            //每月
                            else if (cache.mRepeatType == 4) {
                                // Moves the start into the current year and month, keeping its
                                // day, hour and minute, and uses one month later once that has
                                // passed. A start on the 15th seen on the 20th gives the 15th of
                                // next month; seen on the 10th, it gives this month's 15th in the
                                // upcoming list.
                                Calendar nowCal = Calendar.getInstance();
                                Calendar nextCal = Calendar.getInstance();
                                nextCal.setTimeInMillis(cache.mStartTime);
                                nextCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
                                nextCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
                                if (nextCal.getTimeInMillis() < now) {
                                    nextCal.add(Calendar.MONTH, 1);
                                    cache.mNextTime = nextCal.getTimeInMillis();
                                    mAfter.add(cache);
                                } else if (DateUtils.isOneDay(nextCal.getTimeInMillis(), now)) {
                                    cache.mNextTime = nextCal.getTimeInMillis();
                                    mToday.add(cache);
                                } else {
                                    cache.mNextTime = nextCal.getTimeInMillis();
                                    mAfter.add(cache);
                                }
                                cache.mSubTitle = DateUtils.getTimeString(cache.mNextTime);

                                Log.i("Jxr35", "============下次提醒时间【每月】: " + DateUtils.getTimeString(cache.mNextTime));
                            }

                            //每年
                            else if (cache.mRepeatType == 5) {
                                // Same scheme with the year alone: the start's month, day and time
                                // in the current year, or in the next year once that has passed.
                                Calendar nowCal = Calendar.getInstance();
                                Calendar nextCal = Calendar.getInstance();
                                nextCal.setTimeInMillis(cache.mStartTime);
                                nextCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
                                if (nextCal.getTimeInMillis() < now) {
                                    nextCal.add(Calendar.YEAR, 1);
                                    cache.mNextTime = nextCal.getTimeInMillis();
                                    mAfter.add(cache);
                                } else if (DateUtils.isOneDay(nextCal.getTimeInMillis(), now)) {
                                    cache.mNextTime = nextCal.getTimeInMillis();
                                    mToday.add(cache);
                                } else {
                                    cache.mNextTime = nextCal.getTimeInMillis();
                                    mAfter.add(cache);
                                }
                                cache.mSubTitle = DateUtils.getTimeString(cache.mNextTime);

                                Log.i("Jxr35", "============下次提醒时间【每年】: " + DateUtils.getTimeString(cache.mNextTime));
                            }
                        }
                    }
                }
                // These comparators never return 0, so equal next times are still given an order.
                Collections.sort(mToday, new Comparator<ScheduleCache>() {
                    @Override
                    public int compare(ScheduleCache o1, ScheduleCache o2) {
                        return o1.mNextTime - o2.mNextTime > 0 ? 1 : -1;
                    }
                });
                Collections.sort(mAfter, new Comparator<ScheduleCache>() {
                    @Override
                    public int compare(ScheduleCache o1, ScheduleCache o2) {
                        return o1.mNextTime - o2.mNextTime > 0 ? 1 : -1;
                    }
                });
                // The inverted sign puts the latest next time first.
                Collections.sort(mBefore, new Comparator<ScheduleCache>() {
                    @Override
                    public int compare(ScheduleCache o1, ScheduleCache o2) {
                        return o1.mNextTime - o2.mNextTime < 0 ? 1 : -1;
                    }
                });
            }
            // Reached too when queryAll returns null, in which case the view gets three empty
            // lists.
            e.onNext(true);
        } catch (Exception ex) {
            Log.i("Jxr35", "==========加载本地的日程数据异常: " + ex.getMessage());
            ex.printStackTrace();
            e.onNext(false);
        }
    }

    /**
     * Required because each load reuses the same list instances; without it, records would repeat
     * across loads.
     */
    private void clearCache() {
        mToday.clear();
        mAfter.clear();
        mBefore.clear();
    }

    /**
     * Starts a batched send: stamps one timestamp, copies the given records, resets the batch
     * index and sends the first batch; later batches follow from the handle's onComplete.
     */
    public void sendScheduleReminds(List<ScheduleCache> caches) {
        // Milliseconds are divided by 1000 and then narrowed to int.
        mTimeStamp = (int) (System.currentTimeMillis() / 1000L);
        Log.i("Jxr35", "sendScheduleReminds.. mTimeStamp: " + mTimeStamp);
        mValidCaches.clear();
        mValidCaches.addAll(caches);
        mCurrentIndex = 0;
        sendNextPartCaches();
    }

    /**
     * With 23 records, index 0 sends items 0 to 9, index 1 sends 10 to 19 and index 2 sends 20 to
     * 22. The next call finds 30 not below 23 and clears the changed flag. An empty list clears
     * the flag on the first call.
     */
    private void sendNextPartCaches() {
        /**分包发送校验*/
        if (mCurrentIndex * 10 < mValidCaches.size()) {
            List<ScheduleCache> list = new ArrayList<>();
            for (int i = mCurrentIndex * 10;
                 i < mValidCaches.size() && i < (mCurrentIndex + 1) * 10;
                 i++) {
                list.add(mValidCaches.get(i));
            }
            // Advanced before sending, so the onComplete that follows this batch picks up the next
            // one. When checkData returns false, start is not called for this batch.
            mCurrentIndex++;

            /**发送数据*/
            if (mHandle.checkData(mTimeStamp, scheduleCacheToEntity(list)))
                mHandle.start();
        } else {
            AppConfig.setScheduleChanged(false);
        }
    }

    /**
     * Converts start and end from milliseconds to whole seconds as int; title, repeat type and
     * detail pass through unchanged.
     */
    private List<ScheduleEntity> scheduleCacheToEntity(List<ScheduleCache> caches) {
        List<ScheduleEntity> list = new ArrayList<>();
        for (ScheduleCache c : caches) {
            list.add(new ScheduleEntity(c.mTitle, (int) (c.mStartTime / 1000), (int) (c.mEndTime / 1000), c.mRepeatType, c.mDetail));
        }
        return list;
    }

    @Override
    public void start() {

    }

    /**
     * getContext supplies both the resource context and the BLE manager in the constructor.
     * onLoadLocalScheduleSuccess runs on the main thread and receives the presenter's own list
     * instances.
     */
    public interface ScheduleRemindView {
        Context getContext();

        void onLoadLocalScheduleSuccess(List<ScheduleCache> todayCaches,
                                        List<ScheduleCache> afterCaches,
                                        List<ScheduleCache> beforeCaches);
    }
}
