// Stand-in for the multi-image picker screen (replaces me.nereo.multi_image_selector.MultiImageSelectorActivity):
// there is no gallery here, so the "picked" images are the paths in the "select_result" extra it
// was started with, given back under the same name; without them the pick is cancelled.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("select_result");
        if (paths != null) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
