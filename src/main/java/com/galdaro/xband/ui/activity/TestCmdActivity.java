/*
 * A debug screen that turns a device-side test mode on and off from a single toggle and saves the
 * data the device returns. Turning the toggle on needs a file name in the edit field; with one,
 * openTest sends a TestReq through the shared OdmHandle. When the response has a zero status,
 * openTest hands the response data and a path under an external-storage QC folder to AwLog.wtf.
 * Turning the toggle off sends TestReqClose. On resume and on pause, the toggle is forced off
 * whenever the BLE manager reports no connection.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.iwown.awlog.AwLog;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.TestReq;
import com.lanriren.api.req.TestReqClose;
import com.lanriren.api.req.TestResp;
import com.lanriren.api.rsp.SimpleStatusRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.util.DateUtil;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.SettingLongItemView;

public class TestCmdActivity extends AppCompatActivity{

    /**
     * Request handle shared by openTest and closeTest, fetched once in initView.
     */
    OdmHandle odmHandle;
    Context mContext;

    private EditText editText;

    private SettingLongItemView item; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_cmd);
        initView();
    }

    private void initView() {
        // The application instance, not this activity, is the context given to
        // OdmHandle.getInstance.
        mContext = MyApplication.getInstance();
        odmHandle = OdmHandle.getInstance(mContext);
        editText  = (EditText) this.findViewById(R.id.test_name);
        item = (SettingLongItemView)findViewById(R.id.test_switch);
        item.setOnCheckChangeListener(new SettingLongItemView.CheckChangeListener() {
            @Override
            public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // With an empty file name the toggle is reverted and the listener returns, so
                    // openTest is never reached without a name for the output path.
                    if(TextUtils.isEmpty(editText.getText().toString())){
                        item.setToggleChecked(false);
                        Toast.makeText(TestCmdActivity.this, "请先输入文件名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if(isChecked){
                    openTest();
                }else{
                    closeTest();
                }
            }
        }) ;
    }

    /**
     * open test command
     * */
    private void openTest() {
        odmHandle.executeReqCmd(new TestReq(), new IOdmOpResponse<TestResp>() {
            @Override
            public void onDataResponse(TestResp baseRspCmd) {
                // Only status 0 counts as success; any other status writes nothing.
                if (baseRspCmd.getStatus() == 0) {
                    AwLog.i("LinMuBai", baseRspCmd);
                    // The name is read when the response arrives, not when the toggle was
                    // switched, so edits made in between are used.
                    String name = editText.getText().toString();
                    // The path is external storage + "/QC/" + DateUtil.getY_M_D() + name + ".txt",
                    // with no separator between the date part and the name; for example, name
                    // "run1" ends in "...run1.txt".
                    String path = Environment.getExternalStorageDirectory() + "/QC/"+new DateUtil().getY_M_D()+name+".txt";
                    AwLog.wtf(baseRspCmd.getData() , path);

                }
            }

            @Override
            public void onActionResult(int code) {

            }
        });
    }
    /**
     * close test command
     * */
    private void closeTest() {
        odmHandle.executeReqCmd(new TestReqClose(), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(SimpleStatusRsp baseRspCmd) {
                baseRspCmd.getStatus();
            }

            @Override
            public void onActionResult(int code) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the band is not connected when the screen comes back, the toggle is shown off.
        if(!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()){
            item.setToggleChecked(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same connection check runs when the screen is paused.
        if(!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()){
            item.setToggleChecked(false);
        }
    }
}
