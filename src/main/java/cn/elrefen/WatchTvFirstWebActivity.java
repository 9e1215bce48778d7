package cn.elrefen;

/**
 * 视频网站首页：与 WebViewActivity 相同 (extras "url", "title")
 */
public class WatchTvFirstWebActivity extends WebViewActivity {
}
