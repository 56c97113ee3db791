/*
 * Offers an app update and, on confirmation, downloads the APK from the URL passed in the
 * "downUrl" intent extra. The download shows its progress in a dialog, checks the signature of the
 * downloaded file and hands the file to the system installer. initUI reads the URL and the views.
 * initData shows a reminder icon and text when the device is not on Wi-Fi. processClick sends the
 * update button to downLoadApk and closes the screen for the cancel button or a background tap.
 * The download runs on a plain background thread, and its finally block dismisses the dialog and
 * finishes the activity whether the download succeeds, fails or is rejected.
 */
package com.galdaro.xband.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.mobapm.proxy.URLConnectionInstrumentation;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.utils.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateAppActivity extends HomeBaseActivity {

    private Button mBtnUpdate;
    private Button mBtnCanle;
    private RelativeLayout RelUpdate;
    private TextView mUpdateContent;
    private Context mContext;
    private ImageView mRemind;
    /**
     * Download URL from the "downUrl" extra; if the extra is absent it is null, and new URL then
     * throws inside the download thread, which lands in the catch.
     */
    private String dowmUrl;
    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_update_app);
        dowmUrl =  getIntent().getStringExtra("downUrl");

        mBtnUpdate = (Button) findViewById(R.id.btn_update);
        mBtnCanle = (Button) findViewById(R.id.btn_cancel);
        RelUpdate = (RelativeLayout) findViewById(R.id.rel_update);
        mUpdateContent = (TextView) findViewById(R.id.tv_update_content);
        mRemind = (ImageView) findViewById(R.id.iv_remind);
    }

    @Override
    public void initData() {
        mContext = this;
        // 判断是否是wifi连接
        if (!NetworkUtil.isWifiConnected(this)) {
            mRemind.setVisibility(View.VISIBLE);
            mUpdateContent.setText(R.string.mingle_text_001);
        }else {
            mRemind.setVisibility(View.GONE);
        }
    }


    @Override
    public void initListener() {
        mBtnCanle.setOnClickListener(this);
        mBtnUpdate.setOnClickListener(this);
        RelUpdate.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update:
                // The screen stays open under the progress dialog and closes when the download ends.
                downLoadApk(dowmUrl);
                break;
            case R.id.btn_cancel:
                finish();
                break;
            // A tap on the outer layout closes the screen the same way as the cancel button.
            case R.id.rel_update:
                finish();
                break;

        }
    }


    public void downLoadApk(final String dowmUrl) {
        // Declared final so the download thread can update its progress and dismiss it.
        final ProgressDialog pd;
        pd = new ProgressDialog(UpdateAppActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(getString(R.string.personal_center_051));
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(dowmUrl);

                    HttpURLConnection conn = (HttpURLConnection) URLConnectionInstrumentation.openConnection(url.openConnection());
                    // Only the connect step is limited, to 5000 ms.
                    conn.setConnectTimeout(5000);
                    // The dialog maximum comes from the Content-Length header; for example, a
                    // 2,048,000-byte file gives a max of 2048000, reached after 2000 full
                    // 1024-byte reads.
                    pd.setMax(conn.getContentLength());
                    InputStream inStream = conn.getInputStream();

                    // The file is named from the installed versionCode, e.g. lanriren_12.apk, so a
                    // download overwrites any earlier file for the same installed version.
                    File file = new File(Environment.getExternalStorageDirectory(), "lanriren_" + MyApplication.getInstance().getPackageInfo().versionCode + ".apk");
                    FileOutputStream fs = new FileOutputStream(file);
                    int count = 0;
                    BufferedInputStream bis = new BufferedInputStream(inStream);  //输入流
                    byte[] buffer = new byte[1024];
                    // Copies until read returns -1 at end of stream; count adds the bytes actually
                    // read, so a short final chunk of 300 bytes advances progress by 300, not
                    // 1024.
                    while (true) {
                        int byne = bis.read(buffer);  //读取到缓冲区
                        if (byne == -1) {
                            break;
                        }
                        fs.write(buffer, 0, byne);  //从缓冲区写入文件
                        count += byne;
                        pd.setProgress(count);
                    }
                    fs.close();
                    bis.close();
                    inStream.close();
                    // Waits three seconds after the copy before the signature check and the
                    // install.
                    Thread.sleep(3 * 1000);
                    // A file that fails the check is deleted and no installer is started; the
                    // finally block still closes the screen.
                    if (!isSignedAsThisApp(file)) {
                        file.delete();
                        pd.dismiss();
                        return;
                    }
                    installApk(file);
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, after a successful install, a rejected file or a caught
                    // exception, so dismiss may run a second time here.
                    pd.dismiss();
                    finish();
                }
            }
        }.start();
    }

    /**
     * Accepts the archive only when it parses, carries at least one signature, has this app's
     * package name and has signatures equal to the installed package's. Any missing piece, or the
     * installed package not being found, gives false.
     */
    private boolean isSignedAsThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so the two signature arrays must have the
            // same length and order.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装APK
     *
     * @param file
     */
    protected void installApk(File file) {
        // ACTION_VIEW with the APK MIME type and a file Uri from Uri.fromFile asks the system to
        // open the archive for installation.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);// 表面我要打开一个东西
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
