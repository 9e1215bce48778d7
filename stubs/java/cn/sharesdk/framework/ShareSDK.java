package cn.sharesdk.framework;

import android.content.Context;

/** Stand-in for ShareSDK's entry point: there is no sharing service here, so every platform reports an error. */
public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
