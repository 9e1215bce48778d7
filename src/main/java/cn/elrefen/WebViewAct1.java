package cn.elrefen;

/**
 * 商户登记、新时贷等网页：与 WebViewActivity 相同 (extras "url", "title")
 */
public class WebViewAct1 extends WebViewActivity {
}
