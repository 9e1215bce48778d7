package cn.elrefen.util;

/**
 * Android 6.0 起的运行时权限工具；调用者只创建它，权限由调用者自己申请。
 */
public class PermissionUtils6 {
}
