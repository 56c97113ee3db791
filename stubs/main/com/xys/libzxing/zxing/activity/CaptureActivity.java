// Stand-in for libzxing's QR scanner screen (replaces com.xys.libzxing.zxing.activity.CaptureActivity):
// there is no camera here, so the "scanned" text is the "result" extra it was started with, given
// back as the "result" extra; without one the scan is cancelled.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = getIntent().getStringExtra("result");
        if (result != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", result));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
