/*
 * Writes crash and diagnostic text to log files in the /Qwatch/log/ folder under the app's
 * external files directory, each call appending a timestamped entry. The constructor installs the
 * instance as the default handler for uncaught exceptions, so the first getInstance call is what
 * turns on crash logging. On an uncaught exception the handler logs the throwable, waits one
 * second, finishes all activities and kills its own process. catchLogToSDCard writes the same kind
 * of entry but keeps the process running.
 */
package com.galdaro.xband.utils;

import android.os.Looper;

import com.galdaro.xband.MyApplication;
import com.galdaro.xband.common.AppManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static CrashHandler chInstance;

    /**
     * Creates the instance on the first call only. Later calls return the same object and do not
     * install the handler again.
     */
    public static CrashHandler getInstance() {
        if (null == chInstance){
            chInstance = new CrashHandler();
        }
        return chInstance;
    }

    private CrashHandler(){
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public  void uncaughtException(Thread thread, Throwable ex) {
        long freeSpace = FileUtils.freeSpaceOnSd();
        int SDCARD_LOG_SIMPLE_FILE_SAVE_MIN = 1;
        // When FileUtils.freeSpaceOnSd() reports less than 1, the method returns at once, so
        // neither the log write nor the activity shutdown and process kill below happen.
        if (freeSpace < SDCARD_LOG_SIMPLE_FILE_SAVE_MIN) {
            return;
        }
        File dir = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/log/");
        // If mkdirs fails, the FileWriter below throws an IOException, which is caught.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // An IOException at any write step is ignored, and the shutdown below still runs.
        try {
            // Opens crash.log in append mode (second argument true), so each crash adds an entry
            // after the earlier ones.
            FileWriter fw = new FileWriter(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/log/"
                    + File.separator + "crash.log", true);
            fw.write(new Date() + "\n");
            StackTraceElement[] stack = ex.getStackTrace();

            fw.write(ex.getMessage() + "\n");
            // Writes one line per stack frame, with file, class, method and line.
            for (int i = 0; i < stack.length; i++) {
                fw.write("file:" + stack[i].getFileName() + " class:"
                        + stack[i].getClassName() + " method:"
                        + stack[i].getMethodName() + " line:"
                        + stack[i].getLineNumber() + "\n");
            }
            // getErrorMessage adds the full printed trace, which, unlike the frame list above,
            // also includes any cause chain.
            fw.write(getErrorMessage(ex) + "\n");
            fw.write("\n");
            fw.close();
        } catch (IOException e) {
        }
        ex.printStackTrace();
        // Starts a thread that prepares a Looper and runs its loop. The loop does not return until
        // the looper quits or the process is killed at the end.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }.start();

        try {
            // Sleeps one second before closing activities; an interrupt only ends the wait early.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        AppManager.getAppManager().finishAllActivity();
        // Killing the process ends the app without passing the exception to any handler that was
        // the default before the constructor replaced it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Writes the same entry as the crash path but to Jxr.log. It prints IOExceptions instead of
     * ignoring them and leaves the activities and the process running.
     */
    public void catchLogToSDCard(Thread thread, Throwable ex)
    {
        long freeSpace = FileUtils.freeSpaceOnSd();
        int SDCARD_LOG_SIMPLE_FILE_SAVE_MIN = 1;
        if (freeSpace < SDCARD_LOG_SIMPLE_FILE_SAVE_MIN)
        {
            return;
        }
        File dir = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/log/");
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        try
        {
            FileWriter fw = new FileWriter(MyApplication
                    .getInstance().getExternalFilesDir(null) + "/Qwatch/log/"
                    + File.separator + "Jxr.log", true);
            fw.write(new Date() + "\n");
            StackTraceElement[] stack = ex.getStackTrace();

            fw.write(ex.getMessage() + "\n");
            for (StackTraceElement r : stack) {
                fw.write("file:" + r.getFileName() + " class:" + r.getClassName() + " method:" + r.getMethodName() + " line:" + r.getLineNumber() + "\n");
            }
            fw.write(getErrorMessage(ex) + "\n");
            fw.write("\n");
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ex.printStackTrace();
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Appends the date, the given text and a blank line to Network.log, under the same free-space
     * check.
     */
    public void networkLogToSDCard(String ex)
    {
        long freeSpace = FileUtils.freeSpaceOnSd();
        int SDCARD_LOG_SIMPLE_FILE_SAVE_MIN = 1;
        if (freeSpace < SDCARD_LOG_SIMPLE_FILE_SAVE_MIN)
        {
            return;
        }
        File dir = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/log/");
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        try
        {
            FileWriter fw = new FileWriter(MyApplication
                    .getInstance().getExternalFilesDir(null) + "/Qwatch/log/"
                    + File.separator + "Network.log", true);
            fw.write(new Date() + "\n");
            fw.write(ex + "\n");
            fw.write("\n");
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as networkLogToSDCard, but writes to GPS_Url.log.
     */
    public void gpsLogToSDCard(String ex)
    {
        long freeSpace = FileUtils.freeSpaceOnSd();
        int SDCARD_LOG_SIMPLE_FILE_SAVE_MIN = 1;
        if (freeSpace < SDCARD_LOG_SIMPLE_FILE_SAVE_MIN)
        {
            return;
        }
        File dir = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/log/");
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        try
        {
            FileWriter fw = new FileWriter(MyApplication
                    .getInstance().getExternalFilesDir(null) + "/Qwatch/log/"
                    + File.separator + "GPS_Url.log", true);
            fw.write(new Date() + "\n");
            fw.write(ex + "\n");
            fw.write("\n");
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures ex.printStackTrace as a string through a PrintWriter over a StringWriter. Closing
     * the PrintWriter in finally flushes its buffer into the StringWriter before toString reads
     * it.
     */
    private String getErrorMessage(Throwable ex) {
        StringWriter writer = null;
        PrintWriter printWriter = null;
        try {
            writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
        return writer.toString();
    }
}
