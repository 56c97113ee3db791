// Stand-in for the old WeChat SDK's BaseReq (replaces com.tencent.mm.sdk.modelbase.BaseReq).
package com.tencent.mm.sdk.modelbase;

/**
 * Empty in this stub, while the SDK's BaseReq has a transaction field and abstract getType and
 * checkArgs methods.
 */
public abstract class BaseReq {
}
