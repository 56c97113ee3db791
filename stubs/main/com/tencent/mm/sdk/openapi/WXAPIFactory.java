// Stand-in for the old WeChat SDK's WXAPIFactory (replaces com.tencent.mm.sdk.openapi.WXAPIFactory):
// the API it gives finds WeChat not installed, so nothing registers and no request is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    /**
     * The context, appId and checkSignature are ignored, while the SDK's API works with the
     * installed WeChat app.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
