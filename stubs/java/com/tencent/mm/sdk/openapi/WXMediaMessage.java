package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's WXMediaMessage: the shared object with its title, text and thumbnail. */
public class WXMediaMessage {
    public IMediaObject mediaObject;
    public byte[] thumbData;
    public String title;
    public String description;

    public interface IMediaObject {
    }

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
