/*
 * Shows a list of report categories for an entity passed in the intent; tapping any category opens
 * ReportEditorActivity for that entity. Which category was tapped is not passed on, because
 * processClick ignores the view. When the editor returns RESULT_OK after a successful report, this
 * screen closes too, so the user lands back where the list was opened.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.jscontrol.JSShareEntity;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

import java.io.Serializable;

public class ReportListActivity extends HomeBaseActivity {
    private static final String HEADLINE_ENTITY = "headline_entity";

    private JSShareEntity mEntity;
    /**
     * Request code for the editor; onActivityResult matches it to close this screen after a
     * successful report.
     */
    public static int EDITOR_CODE = 12;

    public static void showReportListActivity(Context context, JSShareEntity entity) {
        Intent intent = new Intent(context, ReportListActivity.class);
        intent.putExtra(HEADLINE_ENTITY, entity);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_report_list);
    }

    @Override
    public void initData() {
        // mEntity stays null if the extra is missing or of another type, and that null is still
        // handed to the editor.
        Serializable extra = getIntent().getSerializableExtra(HEADLINE_ENTITY);
        if (extra != null && extra instanceof JSShareEntity) {
            mEntity = (JSShareEntity) extra;
        }
    }

    @Override
    public void initListener() {
        // All nine category views share this activity as click listener and lead to the same
        // editor.
        findViewById(R.id.authorized_type).setOnClickListener(this);
        findViewById(R.id.fraud_type).setOnClickListener(this);
        findViewById(R.id.pornography_type).setOnClickListener(this);
        findViewById(R.id.untrue_type).setOnClickListener(this);
        findViewById(R.id.illegal_type).setOnClickListener(this);
        findViewById(R.id.harassment_type).setOnClickListener(this);
        findViewById(R.id.violations_type).setOnClickListener(this);
        findViewById(R.id.tort_type).setOnClickListener(this);
        findViewById(R.id.other_type).setOnClickListener(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        ReportEditorActivity.showReportEditorActivity(this, mEntity, EDITOR_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == EDITOR_CODE) {
            finish();
        }
    }
}
