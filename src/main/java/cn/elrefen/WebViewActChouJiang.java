package cn.elrefen;

/**
 * 抽奖网页：与 WebViewActivity 相同 (extras "url", "title")
 */
public class WebViewActChouJiang extends WebViewActivity {
}
