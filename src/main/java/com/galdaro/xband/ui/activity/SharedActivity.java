/*
 * Starts from showShareActivity, which puts a JSShareEntity into the Intent under SHARE_ENTITY.
 * initData reads the entity back and shows its title. processClick then does one of two things
 * with the same entity: it hands the title and link to a system chooser, or it opens the report
 * list. Either choice finishes the screen.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.jscontrol.JSShareEntity;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;

import java.io.Serializable;

/**
 * Share sheet for a headline article the web page asked to share: sends its title and link to
 * another app, or opens the report list for it.
 */
public class SharedActivity extends HomeBaseActivity {
    /**
     * Extra key used both by showShareActivity and initData, so the two must keep the same
     * constant.
     */
    private static final String SHARE_ENTITY = "share_entity";

    /**
     * Null when the extra was missing or was not a JSShareEntity; processClick then only closes
     * the screen.
     */
    private JSShareEntity mEntity;

    public static void showShareActivity(Context context, JSShareEntity entity) {
        Intent intent = new Intent(context, SharedActivity.class);
        intent.putExtra(SHARE_ENTITY, entity);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_shared);
    }

    @Override
    public void initData() {
        // Read as Serializable, so the entity must travel through the Intent as a Serializable
        // extra.
        Serializable extra = getIntent().getSerializableExtra(SHARE_ENTITY);
        // The instanceof test also rejects null, so a missing extra leaves mEntity null and the
        // title unset.
        if (extra instanceof JSShareEntity) {
            mEntity = (JSShareEntity) extra;
            ((TextView) findViewById(R.id.share_title)).setText(mEntity.title);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.share_send).setOnClickListener(this);
        findViewById(R.id.share_report).setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        // With no entity there is nothing to send or report, so any click just closes the screen.
        if (mEntity == null) {
            finish();
            return;
        }
        switch (v.getId()) {
            case R.id.share_send:
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, mEntity.title);
                // The body is the title, a space, then the url; for example, title "News" and url
                // u give "News u".
                send.putExtra(Intent.EXTRA_TEXT, mEntity.title + " " + mEntity.url);
                // createChooser makes the system list the receiving apps with the title as the
                // chooser's heading instead of reusing a default app.
                startActivity(Intent.createChooser(send, mEntity.title));
                finish();
                break;
            case R.id.share_report:
                ReportListActivity.showReportListActivity(this, mEntity);
                finish();
                break;
        }
    }
}
