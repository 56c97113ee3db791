/*
 * Wraps a permission library to check and request location, phone and SMS permissions from an
 * Activity. The two location methods follow one pattern: if the permission is already held,
 * callBackOk runs at once; otherwise a request is made with tip texts, and a grant is forwarded to
 * callBackOk and a denial to callBackFial. hasPermission only checks and never requests, while
 * handPhone requests without reporting back.
 */
package com.galdaro.xband.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

public class PermissionsUtils {
    public  static  void handleLOCATION(Activity activity , PermissinCallBack callBack){

        // Tip texts passed to the library with the request: a title, a message saying location
        // permission is needed, and labels for two buttons.
        PermissionsUtil.TipInfo info = new PermissionsUtil.TipInfo("注意:","功能需要获取地理位置权限","不让看","打开权限");
        // The check uses the application context; when the permission is already held, callBackOk
        // runs synchronously before this method returns.
        if(PermissionsUtil.hasPermission(activity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)){
            // 已有权限，直接回调
            callBack.callBackOk();
        }else{
            PermissionsUtil.requestPermission(activity, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                   callBack.callBackOk();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    //权限被拒绝

                    callBack.callBackFial();
                }
            }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, false, info);
        }
    }
    public  static  void handleLOCATIONBackground(Activity activity , PermissinCallBack callBack){

        PermissionsUtil.TipInfo info = new PermissionsUtil.TipInfo("注意:","功能需要获取地理位置权限","不让看","打开权限");
        // Same flow as handleLOCATION, but ACCESS_BACKGROUND_LOCATION is checked and requested on
        // its own, apart from fine location.
        if(PermissionsUtil.hasPermission(activity.getApplicationContext(),Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
            // 已有权限，直接回调
            callBack.callBackOk();
        }else{
            PermissionsUtil.requestPermission(activity, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    callBack.callBackOk();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    //权限被拒绝

                    callBack.callBackFial();
                }
            }, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, false, info);
        }
    }
    public static boolean hasPermission(Context context){
        // Asks the library about READ_SMS and RECEIVE_SMS together and returns its answer
        // unchanged.
        if(PermissionsUtil.hasPermission(context.getApplicationContext(), Manifest.permission.READ_SMS,Manifest.permission.RECEIVE_SMS)) {
           return true;
        }
        return  false;
    }
    public static  void handPhone(Activity activity, PermissinCallBack back){
        // Requests six phone and SMS permissions at once; both listener methods are empty and back
        // is never called, so a caller learns the outcome only by checking again.
        PermissionsUtil.requestPermission(activity, new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {

            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {

            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_SMS,  Manifest.permission.RECEIVE_SMS);
    }
    /**
     * callBackOk means the permission was already held or has just been granted; callBackFial
     * means it was denied.
     */
    public interface  PermissinCallBack{
        void callBackOk();
        void callBackFial();
    }
}
