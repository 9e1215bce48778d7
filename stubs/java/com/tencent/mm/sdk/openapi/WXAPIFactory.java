package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage.IMediaObject;

/**
 * Stand-in for the old WeChat SDK's WXAPIFactory: each call is handed on to the served WeChat
 * opensdk, the old requests turned into its equal ones. Without WeChat on the device the opensdk
 * answers false / 0, as the old SDK did.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final com.tencent.mm.opensdk.openapi.IWXAPI api =
                com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId, checkSignature);
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return api.registerApp(appId);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                com.tencent.mm.opensdk.modelbase.BaseReq out;
                if (req instanceof SendAuth.Req) {
                    com.tencent.mm.opensdk.modelmsg.SendAuth.Req auth = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req();
                    auth.scope = ((SendAuth.Req) req).scope;
                    auth.state = ((SendAuth.Req) req).state;
                    out = auth;
                } else if (req instanceof SendMessageToWX.Req) {
                    SendMessageToWX.Req in = (SendMessageToWX.Req) req;
                    com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req send = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req();
                    send.scene = in.scene;
                    if (in.message != null) {
                        send.message = new com.tencent.mm.opensdk.modelmsg.WXMediaMessage(media(in.message.mediaObject));
                        send.message.title = in.message.title;
                        send.message.description = in.message.description;
                        send.message.thumbData = in.message.thumbData;
                    }
                    out = send;
                } else {
                    // Any request other than a login or a share is refused with false here, while
                    // the old SDK handed every request type on to WeChat.
                    return false;
                }
                out.transaction = req.transaction;
                return api.sendReq(out);
            }

            @Override
            public int getWXAppSupportAPI() {
                return api.getWXAppSupportAPI();
            }
        };
    }

    private static IMediaObject media(WXMediaMessage.IMediaObject object) {
        if (object instanceof WXTextObject) {
            com.tencent.mm.opensdk.modelmsg.WXTextObject text = new com.tencent.mm.opensdk.modelmsg.WXTextObject();
            text.text = ((WXTextObject) object).text;
            return text;
        }
        if (object instanceof WXWebpageObject) {
            com.tencent.mm.opensdk.modelmsg.WXWebpageObject page = new com.tencent.mm.opensdk.modelmsg.WXWebpageObject();
            page.webpageUrl = ((WXWebpageObject) object).webpageUrl;
            return page;
        }
        if (object instanceof WXImageObject) {
            com.tencent.mm.opensdk.modelmsg.WXImageObject image = new com.tencent.mm.opensdk.modelmsg.WXImageObject();
            image.setImagePath(((WXImageObject) object).imagePath);
            return image;
        }
        return null;
    }
}
