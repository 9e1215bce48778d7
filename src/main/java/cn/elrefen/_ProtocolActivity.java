/*
 * Shows a payment page in a WebView and swaps it for a local result page once the payment is done.
 * onCreate reads the "url" and "tid" extras and sets up the header. It then calls init to
 * configure the WebView and its client, and only after that loads the URL. Whenever a navigation
 * starts on the shop host, the client calls getPayStatus. That method posts tid to the
 * trade-status endpoint and loads a success or failure asset page depending on the order's
 * transaction state. Page script can close the screen through the object exposed as "Android", and
 * the back label also finishes it.
 */
package cn.elrefen;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.AkyOrder;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class _ProtocolActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until init looks it up, so init must run before any call to loadurl.
     */
    WebView mWebView;

    String loadWebUrl = "";
    private TextView mBack;
    private TextView mTitle;
    private WebSettings webSettings;
    private final static int SCLLOR = 0;
    private String TAG = "TEST";
    /**
     * Trade id from the intent and the only parameter of the status request; getStringExtra gives
     * null when the extra is absent.
     */
    private String tid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_protocol);
        loadWebUrl = getIntent().getStringExtra("url");
        tid = getIntent().getStringExtra("tid");
        mBack = findViewById(R.id.tv_back);
        mBack.setVisibility(View.VISIBLE);

        mTitle = findViewById(R.id.tv_title);
        mTitle.setText("订单支付");

        mBack.setOnClickListener(this);

        // Order matters: loadurl uses mWebView, which init assigns.
        init();

        loadurl(mWebView, loadWebUrl);
    }

    /**
     * Thin wrapper around loadUrl, used for the first page and for the result pages chosen in
     * getPayStatus.
     */
    public void loadurl(final WebView view, final String url) {
        view.loadUrl(url);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public void init() {
        mWebView = findViewById(R.id.ap_webview);
        // Page script calls Android.closeJs() to finish this activity; this only works because
        // JavaScript is enabled below.
        mWebView.addJavascriptInterface(new JSInterface(), "Android");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(false);
        // Uses a cached copy whenever one exists, even an expired one, and goes to the network
        // only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setBlockNetworkImage(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded inside this same WebView, and returning true keeps it
                // from being handed to another app. Each such load passes through onPageStarted
                // again, so redirects to the shop host are seen there.
                view.loadUrl(url);
                Log.d(TAG, "0============shouldOverrideUrlLoading");
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d(TAG, "1============onReceivedError");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                Log.d(TAG, "2============onReceivedSslError");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The host check below runs on every page start, so each page that begins loading
                // on that host sends one status request.
                Log.d(TAG, "3============onPageStarted:"+url);
                // the payment page redirects back to this host when it is done
                if(url.endsWith("www.shop.example") || "www.shop.example".equals(Uri.parse(url).getHost()))
                    getPayStatus();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "4============onPageFinished:"+url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                Log.d(TAG, "7============onScaleChanged");
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                Log.d(TAG, "8============shouldOverrideKeyEvent");
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                super.onFormResubmission(view, dontResend, resend);
                Log.d(TAG, "9============onFormResubmission");
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                Log.d(TAG, "10============doUpdateVisitedHistory:"+url);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                super.onReceivedLoginRequest(view, realm, account, args);
                Log.d(TAG, "11============onReceivedLoginRequest");
            }
        });
    }


    @Override
    public void onClick(View v) {

        // Only the back label is handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Asynchronous POST of tid to getTradeStatus.html on the configured server. The response must
     * hold a "status" object, and only a code equal to the string "1" counts as success. On
     * success, the "akyOrder" field holds JSON text that fastjson maps to AkyOrder. Any other code
     * shows the server's "msg" as a short toast.
     */
    private void getPayStatus(){
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("tid", tid);
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"getTradeStatus.html?",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject object = new JSONObject(response);
                            JSONObject object1 = object.getJSONObject("status");
                            if(object1.opt("code").equals("1")){
                                // The order arrives as a string field, so it is parsed a second
                                // time with fastjson rather than read as a nested JSONObject.
                                String akyOrder1 = object.optString("akyOrder");
                                AkyOrder order = JSON.parseObject(akyOrder1,AkyOrder.class);
                                Log.i("TEST",order.getTransStat());
                                // Transaction state "S" loads the success asset page; any other
                                // state loads the failure page.
                                if(order.getTransStat().equals("S")){
                                    loadurl(mWebView,"file:///android_asset/pay_result.html");
                                }else{
                                    loadurl(mWebView,"file:///android_asset/pay_fail.html");
                                }


                            }else{
                                String msg = object1.optString("msg");
                                Toast.makeText(_ProtocolActivity.this,msg,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and the payment page stays as it is.
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }


    private class JSInterface {
        /**
         * 与js交互时用到的方法，在js里直接调用的
         */
        @JavascriptInterface
        public void closeJs() {
            _ProtocolActivity.this.finish();
        }
    }

}
