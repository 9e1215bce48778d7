/*
 * Shows the page from the Intent's url extra in a WebView, titled with the bankName extra, with a
 * back button that closes the screen. init must run before setting, because setting reads the
 * views and URL that init fills. setting enables JavaScript, zoom and caching, exposes this
 * activity to page scripts as java2js and loads the page. initCookie copies the JSESSIONID cookie
 * from the shared HttpClient into the WebView cookie store for the server host.
 */
package cn.elrefen;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.elrefen.http.HttpRequest;
import cn.elrefen.util.Constants;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 开通银行
 */

public class BankOpenActivity extends BaseActivity implements View.OnClickListener {
    private WebView wbPay;
    private String url;
    private TextView tv_title, tv_back;
    private String bankName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_moneny);
        init();
        setting();
    }

    private void setting() {
        tv_title.setText(bankName);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(this);
        WebSettings webSettings = wbPay.getSettings();
        // 设置Javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置支持文件
        webSettings.setAllowFileAccess(true);
        // 设置显示Zoom控制按钮
        webSettings.setBuiltInZoomControls(true);
        // 设置支持Zoom
        webSettings.setSupportZoom(true);
        // 设置大小调整方式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        wbPay.addJavascriptInterface(this, "java2js");
        wbPay.setWebViewClient(new WebViewClientDemo());
        wbPay.setWebChromeClient(new WebViewChromeClientDemo());
        wbPay.loadUrl(url);
    }

    // 把HttpClient中的JSESSIONID同步到WebView的cookie中
    private void initCookie(final String url) {
        // Scans from last to first, so when several cookies are named JSESSIONID, the one nearest
        // the start of the list is assigned last and wins.
        List<Cookie> cookies = HttpRequest.httpClient.getCookieStore().getCookies();
        Cookie sessionInfo = null;
        if (!cookies.isEmpty()) {
            for (int i = cookies.size(); i > 0; i--) {
                final Cookie cookie = cookies.get(i - 1);
                final String cookieString = cookie.getName() + ":" + cookie.getValue();
                System.out.print(cookieString);
                if ("JSESSIONID".equals(cookie.getName())) {
                    sessionInfo = cookie;
                }
            }
        }
        // The sync manager is created before CookieManager is used and synced afterwards so the
        // cookie is persisted for the WebView; with no session cookie nothing is written.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        if (sessionInfo != null) {
            // Set as name=value; domain=... against Constants.server_host, so the WebView sends it
            // on requests to that host.
            String cookieString = sessionInfo.getName() + "=" + sessionInfo.getValue() + "; " + "domain=" + sessionInfo.getDomain();
            cookieManager.setCookie(Constants.server_host, cookieString);
            CookieSyncManager.getInstance().sync();
        }
    }

    private void init() {
        wbPay = (WebView) findViewById(R.id.wb_pay);
        // getExtras() must be non-null, so the launching Intent has to carry extras.
        url = getIntent().getExtras().getString("url");
        bankName = getIntent().getExtras().getString("bankName");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
    }

    // Web视图
    private class WebViewChromeClientDemo extends WebChromeClient {
        /**
         * Progress and title callbacks do nothing, and the JS dialog overrides below defer to the
         * default behaviour.
         */
        public void onProgressChanged(WebView view, int newProgress) {}

        public void onReceivedTitle(WebView view, String title) {}

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);

        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);

        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);

        }

    }

    // Web视图
    private class WebViewClientDemo extends WebViewClient {
        /**
         * Loads every link in this same WebView and returns true, so navigation stays inside this
         * screen.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
