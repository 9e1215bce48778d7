package cn.sharesdk.wechat.friends;

/** Stand-in for ShareSDK's WeChat chat platform: its name. */
public class Wechat {
    public static final String NAME = "Wechat";
}
