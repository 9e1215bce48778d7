package cn.elrefen;

/**
 * 云法律网页：与 WebViewActivity 相同 (extras "url", "title")
 */
public class YunFaLvWebViewActivity extends WebViewActivity {
}
