package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's WXTextObject. */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
