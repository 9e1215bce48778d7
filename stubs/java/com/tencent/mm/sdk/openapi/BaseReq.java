package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's BaseReq: what every request carries. */
public abstract class BaseReq {
    public String transaction;
}
