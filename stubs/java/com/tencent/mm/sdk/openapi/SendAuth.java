package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's SendAuth: the login request. */
public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
