/*
 * Lets the user write a text report about a shared entity, attach up to four pictures and submit
 * it. Picked pictures pass through SaveBitmapTask and are then kept as local paths and shown as
 * thumbnails. On submit, each picture is uploaded first, and the returned picture URLs are then
 * sent with the text in one report request. A single atomic counter, reset on every submit, counts
 * finished callbacks and decides when the report is sent and when the progress dialog closes with
 * success or failure.
 */
package com.galdaro.xband.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.common.SaveBitmapTask;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.jscontrol.JSShareEntity;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportEditorActivity extends HomeBaseActivity {
    /**
     * Extra key for the serialized entity; ReportListActivity uses the same string to hand the
     * entity on.
     */
    private static final String HEADLINE_ENTITY = "headline_entity";
    private static final String TAG = "jxr35";
    private static final int REQUEST_IMAGE = 18;

    private ImageView mAddView;
    private LinearLayout mImageViewContainer;
    private JSShareEntity mEntity;
    private TextView mTitle;
    private EditText mContent;
    /**
     * Local file paths of picked pictures; this list is not cleared on submit, so a repeated
     * submit uploads all of them again.
     */
    private List<String> mAttachImages = new ArrayList<>();
    /**
     * Picture URLs returned by successful uploads in the current submit; failed uploads add
     * nothing, so this list can be shorter than mAttachImages.
     */
    private List<String> mPhotoUrlList = new ArrayList<>();
    /**
     * Counts finished upload callbacks in one submit: one per picture, plus one for the report.
     * For a text-only report it is set to 5, which passes the size + 1 = 1 threshold in
     * tryDismissDialog.
     */
    private AtomicInteger mInteger = new AtomicInteger(0);

    private int mMarginSize;
    private Point mImageViewSize;

    /**
     * Starts the editor for a result, so the caller gets RESULT_OK only after a report upload that
     * returned 200.
     */
    public static void showReportEditorActivity(Activity context, JSShareEntity entity, int requestCode) {
        Intent intent = new Intent(context, ReportEditorActivity.class);
        intent.putExtra(HEADLINE_ENTITY, entity);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_report_editor);
        mTitle = (TextView) findViewById(R.id.report_title);
        mAddView = (ImageView) findViewById(R.id.add_photo);
        mContent = (EditText) findViewById(R.id.report_content);
        mImageViewContainer = (LinearLayout) findViewById(R.id.photo_container);
    }

    @Override
    public void initData() {
        // If the extra is missing or of another type, mEntity stays null and the title is left
        // empty.
        Serializable extra = getIntent().getSerializableExtra(HEADLINE_ENTITY);
        if (extra != null && extra instanceof JSShareEntity) {
            mEntity = (JSShareEntity) extra;
            mTitle.setText(mEntity.title);
        }

        mMarginSize = getResources().getDimensionPixelSize(R.dimen.select_image_margin);
        // Thumbnails are square, with both sides taken from one dimension resource.
        int size = getResources().getDimensionPixelSize(R.dimen.select_image_size);
        mImageViewSize = new Point(size, size);
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightTextClick() {
                doSubmit();
            }
        });
        // The activity itself is the listener; processClick handles the add_photo id.
        mAddView.setOnClickListener(this);
        mContent.addTextChangedListener(mWatcher);
    }

    /**
     * Resets the counter and URL list before the empty-content check. It then shows the dialog and
     * either uploads the pictures first or sends the text report alone. Blank or whitespace-only
     * text only shows a toast.
     */
    private void doSubmit() {
        mInteger.getAndSet(0);
        mPhotoUrlList.clear();
        String content = mContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.report_content_toast);
            return;
        }
        showMyDialog();
        if (mAttachImages.size() > 0) {
            upLoadImage();
        } else {
            upLoadReport(false);
        }
    }

    private void upLoadReport(final boolean attach) {
        String content = mContent.getText().toString().trim();
        // Integer.valueOf parses the entity id and throws NumberFormatException if it is not
        // numeric. Without attachments, an empty list is sent instead of the URL list.
        OkHttpUtils.upLoadReport(Integer.valueOf(mEntity.id), mEntity.title, content, attach ? mPhotoUrlList : new ArrayList<String>(),
                new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Text-only reports jump the counter to 5, while reports with pictures add
                        // one; for example, 2 pictures give 3, which is size + 1.
                        if (!attach) mInteger.getAndSet(5);
                        else mInteger.incrementAndGet();
                        tryDismissDialog(false);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (!attach) mInteger.getAndSet(5);
                        else mInteger.incrementAndGet();
                        int code = response.code();
                        String content = response.body().string();
                        // On a non-200 reply, the server's message field is shown when the body
                        // parses as JSON, and then the failure path runs.
                        if (code != 200) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(content);
                                showToast(jsonObject.optString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            tryDismissDialog(false);
                        } else {
                            showToast(R.string.report_success);
                            tryDismissDialog(true);
                        }
                    }
                });
    }

    private void upLoadImage() {
        // All uploads start at once. The callback that brings the counter to mAttachImages.size()
        // sends the report, whatever order the uploads finish in.
        for (String path : mAttachImages) {
            OkHttpUtils.upLoadReportImage(new File(path), new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A failed picture still counts, so the report is sent even if some pictures
                    // did not upload.
                    if (mInteger.incrementAndGet() == mAttachImages.size()) upLoadReport(true);
                }

                @Override
                public void onResponse(Response response) throws IOException {

                    int code = response.code();
                    String content = response.body().string();
                    JSONObject jsonObject;
                    if (code != 200) {
                        try {
                            jsonObject = new JSONObject(content);
                            showToast(jsonObject.optString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            jsonObject = new JSONObject(content);
                            // The add is synchronized on the list and the counter is atomic, so
                            // callbacks running on different threads do not lose updates.
                            synchronized (mPhotoUrlList) { mPhotoUrlList.add(jsonObject.optString("pic-url")); }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (mInteger.incrementAndGet() == mAttachImages.size()) upLoadReport(true);
                }
            });
        }
    }

    /**
     * Acts on the counter. When it equals a nonzero picture count, it sends the report with
     * attachments. Once it reaches picture count + 1, the report has answered: the dialog closes,
     * and either the activity finishes with RESULT_OK or a failure toast shows. Below both
     * thresholds nothing happens.
     */
    private void tryDismissDialog(boolean result) {
        if (mInteger.get() == mAttachImages.size() && mInteger.get() != 0) {
            upLoadReport(true);
        } else if (mInteger.get() >= mAttachImages.size() + 1) {
            dismissMyDialog();
            if (result) {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            } else {
                showToast(R.string.report_failure);
            }
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.add_photo:
                openImageSelect();
                break;
        }
    }

    public void openImageSelect() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        // Caps the total at four pictures; with one already attached, three more may be picked.
        intent.putExtra("max_select_count", 4 - mAttachImages.size());
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // SaveBitmapTask turns the chosen paths into the paths that are then stored and shown.
            // It runs on the thread pool executor, so it does not queue behind other AsyncTasks on
            // the default serial executor.
            ArrayList<String> path = data.getStringArrayListExtra("select_result");
            new SaveBitmapTask(path, new SaveBitmapTask.SaveCallback() {
                @Override
                public void onComplete(List<String> apkPaths) {
                    mAttachImages.addAll(apkPaths);
                    // The container is cleared and rebuilt from every stored path, so earlier
                    // thumbnails are drawn again beside the new ones.
                    mImageViewContainer.removeAllViews();
                    for (String uri : mAttachImages) {
                        Log.i(TAG, "path: " + uri);
                        ImageView imageView = new ImageView(ReportEditorActivity.this);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(mMarginSize, 0, mMarginSize, 0);

                        params.width = mImageViewSize.x;
                        params.height = mImageViewSize.y;
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        imageView.setLayoutParams(params);
                        String url = Uri.fromFile(new File(uri)).toString();
                        // Uri.fromFile encodes spaces as %20; they are turned back into spaces
                        // before the URL goes to ImageLoader.
                        url = url.replaceAll("%20", " ");
                        Log.i(TAG, "uri: " + url);
                        ImageLoader.getInstance().displayImage(url, imageView, mImageOptions);
                        mImageViewContainer.addView(imageView);
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Its three callbacks have empty bodies, so edits to the content trigger nothing.
     */
    private final TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
