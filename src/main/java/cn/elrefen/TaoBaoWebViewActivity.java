package cn.elrefen;

/**
 * 网页（H5 功能、在线客服、二维码收款）：与 WebViewActivity 相同 (extras "url", "title")
 */
public class TaoBaoWebViewActivity extends WebViewActivity {
}
