package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

/**
 * Stand-in for the Meiqia chat SDK's MQIntentBuilder: there is no chat service here, so the Intent
 * opens the app's own web page screen (cn.elrefen.WebViewActivity, extras "url" and "title") on a
 * page that says so and shows the client's id and info.
 */
public class MQIntentBuilder {
    private final Context context;
    private String customizedId = "";
    private Map<String, String> clientInfo;

    public MQIntentBuilder(Context context) {
        this.context = context;
    }

    public MQIntentBuilder setCustomizedId(String customizedId) {
        this.customizedId = customizedId;
        return this;
    }

    public MQIntentBuilder setClientInfo(Map<String, String> clientInfo) {
        this.clientInfo = clientInfo;
        return this;
    }

    public Intent build() {
        StringBuilder html = new StringBuilder("<h3>在线客服</h3><p>在线客服暂不可用。</p><p>客户编号：").append(customizedId).append("</p>");
        if (clientInfo != null) {
            for (Map.Entry<String, String> e : clientInfo.entrySet()) {
                html.append("<p>").append(e.getKey()).append("：").append(e.getValue()).append("</p>");
            }
        }
        Intent intent = new Intent().setClassName(context, "cn.elrefen.WebViewActivity");
        intent.putExtra("url", "data:text/html;charset=utf-8," + Uri.encode(html.toString()));
        intent.putExtra("title", "在线客服");
        return intent;
    }
}
