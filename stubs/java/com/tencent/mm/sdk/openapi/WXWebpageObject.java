package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's WXWebpageObject. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
