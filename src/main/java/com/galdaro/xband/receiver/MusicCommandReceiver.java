/*
 * Turns commands received by broadcast into media playback and volume actions on the phone.
 * onReceive checks a switch kept in DeviceCache and maps music_command values 1 to 5 to
 * play/pause, previous, next, volume up and volume down. Key commands go through
 * sendKeyCodeSafety, which dispatches the key through AudioManager on an io thread. If music is
 * not active afterwards, it repeats the key as a pair of ACTION_MEDIA_BUTTON broadcasts. Volume
 * commands adjust the music stream directly.
 */
package com.galdaro.xband.receiver;

import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import com.galdaro.xband.cache.DeviceCache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

public class MusicCommandReceiver extends BroadcastReceiver {
    private static final String TAG = "Jxr35";
    public MusicCommandReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Object oo = DeviceCache.getInstanse().get(28);
        Log.i(TAG, "MusicCommandReceiver.. onReceive.. oo: " + oo);
        // Only an explicit Boolean false blocks the command; null, any other type, or true lets it
        // through.
        if (oo != null && oo instanceof Boolean) {
            if (!((boolean) oo)) {
                //turn off
                return;
            }
        }
        // A missing extra reads as 0, which matches no case and does nothing.
        int command = intent.getIntExtra("music_command", 0);
        switch (command){
            case 1:
                sendKeyCodeSafety(context, 85);// 播放／暂停
                break;
            case 2:
                sendKeyCodeSafety(context, 88);// 上一首
                break;
            case 3:
                sendKeyCodeSafety(context, 87);// 下一首
                break;
            case 4:
                commandRaiseVolume(context);
                break;
            case 5:
                commandLowerVolume(context);
                break;
        }
    }

    /**
     * subscribeOn(io) keeps the 1.2 second wait in sendKeyCodeByAudioManager off the main thread;
     * observeOn(mainThread) only moves the logging of the emitted 1 or -1 there.
     */
    public static void sendKeyCodeSafety(final Context context, final  int keyCode){
        // falls back to a media button broadcast when music is not active after the key event
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                boolean success = sendKeyCodeByAudioManager(context, keyCode);
                Log.i(TAG, "sendKeyCodeSafety.. success: " + success);
                e.onNext(success ? 1 : -1);
                if (!success) {
                    sendCustomBroadcast(context, keyCode);
                }
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                Log.i(TAG, "accept.. success: " + integer);
            }
        });
    }

    /**
     * Returns true if music was already active before the key or is active 1.2 seconds after it. A
     * missing AudioManager or any exception gives false. When music was active beforehand, for
     * example when play/pause pauses it, success is reported without checking the outcome.
     */
    static boolean sendKeyCodeByAudioManager(final Context context, int keyCode){
        boolean success = false;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Log.i(TAG, "sendKeyCodeByAudioManager.. audioManager: "+audioManager);
        try{
            if(audioManager != null)
            {
                boolean isActiveBefore =  audioManager.isMusicActive();

                long eventTime = SystemClock.uptimeMillis();
                KeyEvent keyEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0);
                // The down/up pair is dispatched only on API 19 and above; on older versions no
                // key is sent, but the wait and the check still run.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    audioManager.dispatchMediaKeyEvent(keyEvent);
                    audioManager.dispatchMediaKeyEvent(KeyEvent.changeAction(keyEvent, KeyEvent.ACTION_UP));
                }

                if(isActiveBefore){
                    Log.i(TAG, "sendKeyCodeByAudioManager.. isActiveBefore: true");
                    //play
                    success = true;
                }else{
                    Thread.sleep(1200);//需要等待音乐状态发生改变.
                    boolean isActiveAfter = audioManager.isMusicActive();

                    Log.i(TAG, "sendKeyCodeByAudioManager.. isActiveBefore: false, isActiveAfter: " + isActiveAfter);
                    success = isActiveAfter;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Sends a key-down broadcast and then a key-up broadcast; the null permission argument means
     * receivers need no permission.
     */
    static void sendCustomBroadcast(Context context, final int keyCode){
        Log.i(TAG, "sendCustomBroadcast for ACTION_DOWN.. keyCode: " + keyCode);
        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON){{
            putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }};
        context.sendBroadcast(downIntent, null);
        Log.i(TAG, "sendCustomBroadcast for ACTION_UP.. keyCode: " + keyCode);
        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON){{
            putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }};
        context.sendBroadcast(upIntent, null);
    }

    //region 以下是简单的也是常用的方法
    private boolean isMusicPlaying(Context context)
    {
        // Reports AudioManager.isMusicActive, and returns false when the service is missing or
        // throws.
        boolean isActived = false;
        AudioManager audioManager = null;
        try{
            audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            if(audioManager != null)
            {
                if(audioManager.isMusicActive())
                {
                    isActived = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            isActived = false;
        }

        return isActived;
    }

    private void commandRaiseVolume(Context context)
    {
        // Raises the music stream by one step, showing the system volume UI and playing the
        // feedback sound.
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null)
        {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        }
    }

    private void commandLowerVolume(Context context)
    {
        // Lowers the music stream by one step, with the same UI and sound flags as
        // commandRaiseVolume.
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager != null)
        {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        }
    }
    //endregion

    //region 以下是几种通过系统触发方式的时候的触发命令
    private void execCmd(final int keyCode){
        Log.i(TAG, "execCmd.. keyCode: " + keyCode);
        try{
            Log.i(TAG, "Runtime.. exec");
            // Builds the shell command "input keyevent <code>"; only an IOException from exec is
            // caught and printed.
            String command = "input keyevent " + keyCode;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec("chmod 777 input keyevent");//给执行文件增加rwx的权限
            runtime.exec(command);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    private void sendKeyEvent(final int keyCode){
        Log.i(TAG, "sendKeyEvent.. keyCode: "+keyCode);
        // Instrumentation's synchronous key injection may not be called from the main thread, so
        // it runs on a new thread, and failures are only printed.
        new Thread(){public void run(){
            try{
                Log.i(TAG, "Instrumentation.. sendKeyDownUpSync");
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(keyCode);
            }catch (Exception e){
                e.printStackTrace();
            }
        }}.start();
    }
    //endregion
}
