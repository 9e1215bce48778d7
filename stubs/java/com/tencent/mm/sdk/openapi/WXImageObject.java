package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's WXImageObject: a picture by file path (or by URL, which the new SDK can't send). */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
    public String imageUrl;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
