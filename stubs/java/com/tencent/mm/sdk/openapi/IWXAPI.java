package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's IWXAPI: the calls the app makes. */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    int getWXAppSupportAPI();
}
