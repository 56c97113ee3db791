/*
 * Decides at startup where the app goes next: back to an unfinished run, or to watch binding when
 * no device address is stored. trySetupTask runs the lookup on an IO thread and holds the
 * subscription in a CompositeDisposable. trySetupQuery emits a code for logging and also starts
 * the target activity itself. Only the view's context is kept from the view.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.AppManager;
import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.db.dal.RunDisplayDAL;
import com.galdaro.xband.mvp.base.BasePresenter;
import com.galdaro.xband.ui.activity.DeviceBindActivity;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.ui.activity.RunningActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MainPresenter implements BasePresenter{

    private RunDisplayDAL mRunDisplayDal = new RunDisplayDAL();
    private CompositeDisposable mDisposable = new CompositeDisposable();

    private Context mContext;


    public MainPresenter(MainView mainView) {
        mContext = mainView.getContext();
    }

    @Override
    public void start() {

    }

    /**
     * try to show display activity
     */
    public void trySetupTask(final boolean isFirst) {
        // The query and startActivity both run on the IO thread through subscribeOn; the
        // main-thread consumer only logs the emitted code.
        mDisposable.add(Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                trySetupQuery(emitter, isFirst);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).
                subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        Log.i("Jxr35", "trySetupTask.. count: " + integer);
                    }
                }));
    }

    // 查询任务是否完成
    private void trySetupQuery(ObservableEmitter<Integer> emitter, boolean isFirst) {
        try {

            // check if the task has been done yet, otherwise go to running activity to continue unfinished task
            Log.i("Jxr35", "----------【尝试完成未完成的工作】.. isFirst: " + isFirst);

            RunDisplay display = mRunDisplayDal.queryLatest();
            // A latest record in any state other than STOP counts as unfinished. No record, or a
            // stopped one, falls through to the bind check.
            if (display != null && display.getState() != RunDisplay.STOP) {
                Log.i("Jxr35", "----------MainPresenter.. goRunningActivity");
                // Codes 1 (resume run) and 2 (bind) are only logged by the consumer.
                emitter.onNext(1);
                mContext.startActivity(RunningActivity.getRunningActivityIntent(mContext, display.getType(), true));
            } else {

                // 还没有绑定手表，去绑定手表
                if (isFirst && TextUtils.isEmpty(AppConfig.getDeviceMacAddress())) {
                    Log.i("Jxr35", "----------MainPresenter.. DeviceBindActivity");
                    emitter.onNext(2);
                    // The bind screen opens only while MainActivity is the current activity, but
                    // code 2 is emitted either way.
                    if (AppManager.getAppManager().currentActivity() instanceof MainActivity) {
                        mContext.startActivity(new Intent(mContext, DeviceBindActivity.class));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the stream neither errors nor completes.
            e.printStackTrace();
        }
    }

    public interface MainView {
        Context getContext();
    }
}
