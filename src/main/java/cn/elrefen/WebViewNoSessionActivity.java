package cn.elrefen;

/**
 * 不带登录会话的网页（链接本身已带 merId）：与 WebViewActivity 相同 (extras "url", "title")
 */
public class WebViewNoSessionActivity extends WebViewActivity {
}
