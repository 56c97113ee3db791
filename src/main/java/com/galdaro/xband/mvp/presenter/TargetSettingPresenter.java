/*
 * Reads and writes activity goals on the device, and pushes the user's goals to the server. The
 * three device writes and the read all go through OdmHandle with the same mOdmOpResponse, which
 * tells a read apart from a write by the action field of the reply and reports device errors to
 * the view. updateGoals is separate: it posts through OkHttpUtils and reports the HTTP outcome.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
import android.util.Log;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.TargetSettingReq;
import com.lanriren.api.rsp.TargetSettingRsp;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.mvp.base.BasePresenter;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetSettingPresenter implements BasePresenter{
    private TargetSettingView mTargetView;
    private OdmHandle odmHandle;

    public interface TargetSettingView{
        Context getContext();
        void onExecuteCmdFailure(int errorCode);

        void readTargetSuccess(int step,int cal,int distanceMeter);

        void writeTargetSuccess();

        void updateSuccess();
        void updateFailure(String message);
        void showMessage(String message);

    }
    public TargetSettingPresenter(TargetSettingView targetView){
        mTargetView=targetView;
        odmHandle=OdmHandle.getInstance(targetView.getContext());

    }

    /**更新用户的目标数据*/
    public void updateGoals(){
        // OkHttp delivers these callbacks on its own background thread, so the view methods below
        // are not called on the main thread.
        OkHttpUtils.updateGoals(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mTargetView.updateFailure(e.getMessage());
                Log.i("Jxr35","====更新目标数据失败, " + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String body = response.body().string();

                // On a non-200 reply, the body's "message" field is shown and also passed as the
                // failure reason; a body that is not JSON only prints a stack trace, and the view
                // gets no callback.
                if(code != HttpURLConnection.HTTP_OK){
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        mTargetView.showMessage(jsonObject.optString("message"));
                        mTargetView.updateFailure(jsonObject.optString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    mTargetView.updateSuccess();
                }
            }
        });
    }

    /**读取目标设置*/
    public void readTargetSetting(){
        // The reply arrives in mOdmOpResponse with action 1, which is routed to readTargetSuccess.
        odmHandle.executeReqCmd(TargetSettingReq.getReadInstance(),mOdmOpResponse);
    }

    public void writeTargetSetting(int step,int cal,int distanceMeter){
        Log.i("Jxr35","=======================[写入健康目标] step: " + step + ", calorie: " + cal
                + ", distance: " + distanceMeter);
        odmHandle.executeReqCmd(TargetSettingReq.getWriteInstance(step,cal,distanceMeter),mOdmOpResponse);
    }

    public void writeSportTime(int minute){
        Log.i("Jxr35","=======================[写入运动时长] minute: " + minute);
        // Only the fourth value, the sport minutes, is set here; step, calorie and distance are
        // passed as 0.
        odmHandle.executeReqCmd(TargetSettingReq.getWriteInstance(0, 0, 0, minute, 0),mOdmOpResponse);
    }

    public void writeSleepTime(int minute){
        Log.i("Jxr35","=======================[写入睡眠时长] minute: " + minute);
        // Same request shape as writeSportTime, but the minutes go in the fifth slot and the other
        // four are 0.
        odmHandle.executeReqCmd(TargetSettingReq.getWriteInstance(0, 0, 0, 0, minute),mOdmOpResponse);
    }

    private IOdmOpResponse mOdmOpResponse = new IOdmOpResponse<TargetSettingRsp>() {
        @Override
        public void onDataResponse(TargetSettingRsp targetSettingRsp) {

            // Status 0 means success; any other status is reported as error code -1, because the
            // real status is not passed on.
            if(targetSettingRsp.getStatus()==0){
                // Any action other than 1 is treated as a completed write.
                if(targetSettingRsp.getAction()==1) {//读取成功
                    mTargetView.readTargetSuccess(targetSettingRsp.getStep(), targetSettingRsp.getCalorie(), targetSettingRsp.getDistance());
                }else{
                    mTargetView.writeTargetSuccess();
                }

            }else{
                mTargetView.onExecuteCmdFailure(-1);
            }
        }

        @Override
        public void onActionResult(int result) {
            // A result of 0 is silent here, since success is reported through onDataResponse.
            if (result != 0){
                mTargetView.onExecuteCmdFailure(result);
            }

        }
    };

    @Override
    public void start() {

    }
}
