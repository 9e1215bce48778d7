/*
 * Shows a web page in a WebView, taking the address from the launching Intent's "url" extra and
 * the title from "adName", with a default title when that extra is absent. init configures the
 * WebView and installs a client that keeps every followed link in the same view and logs its
 * callbacks under the tag "TEST". onCreate must call init before loadurl, because mWebView is only
 * assigned inside init. The back button finishes the activity.
 */
package cn.elrefen;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * webview 的类
 */
public class LinkWebActivity extends BaseActivity implements View.OnClickListener {
	//返回按钮
   private TextView mBack;  
   //标题
   private TextView mTitle;
   //activity标题
   private String adName;
   //网页对象
   WebView mWebView;
   //网页设置
   private WebSettings webSettings;
   //加载路径
   String loadWebUrl = "";
   /**
    * Log tag shared by the client callbacks in init.
    */
   private String TAG = "TEST"; 

   @Override
public void onCreate(Bundle arg0) {
	super.onCreate(arg0);
	// Must run before setContentView, since Android refuses window feature requests once content
	// has been added.
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_protocol);
    loadWebUrl = getIntent().getStringExtra("url");
    adName=getIntent().getStringExtra("adName");
    mBack=(TextView) findViewById(R.id.tv_back);
    mBack.setVisibility(View.VISIBLE);
    mTitle=(TextView) findViewById(R.id.tv_title);
    // A null, empty or literal "null" name falls back to the default title.
    if(adName!=null&&!adName.equals("")&&!adName.equals("null")){
    	mTitle.setText(adName);
    }else{
    	mTitle.setText("活动页面");
    }
    
    mBack.setOnClickListener(this);
    // Assigns mWebView, which loadurl on the next line depends on.
    init();
    loadurl(mWebView, loadWebUrl);

}
   public void loadurl(final WebView view,final String url){
   	view.loadUrl(url);
   }
   
   public void init(){
   	mWebView = (WebView) findViewById(R.id.ap_webview);
   	// 滚动条覆盖在内容之上
   	this.mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
   	//设置背景
   	mWebView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
   	//获取设置
   	webSettings=mWebView.getSettings();
   	webSettings.setJavaScriptEnabled(true);
   	//允许js自动打开窗口
   	webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
   	//设置web调用缩放控件
   	webSettings.setBuiltInZoomControls(true);
   	//设置web视图宽判断
   	webSettings.setUseWideViewPort(false);
   	//设置布局策略
   	webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
   	//设置概览模式加载
   	webSettings.setLoadWithOverviewMode(true);
   	//设置支持缩放
   	webSettings.setSupportZoom(true);
   	//设置web中调用缩放工具可用
   	webSettings.setBuiltInZoomControls(true);
   	// Pages cannot read local files through file URLs.
   	webSettings.setAllowFileAccess(false);
	// Cached copies are used only while fresh; expired ones are checked against the network,
	// so a changed page shows its new content.
	webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
	// Images are fetched from the network together with the page rather than held back.
	webSettings.setBlockNetworkImage(false);
	mWebView.setWebViewClient(new WebViewClient() {
		//截取点到的url
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//加载目标url
			view.loadUrl(url);
			Log.d(TAG, "0============shouldOverrideUrlLoading");
			// Returning true tells the WebView the link was handled here; the loadUrl call above
			// is what keeps navigation inside this view.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.d(TAG, "1============onReceivedError");
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// The default handling cancels the load, so pages with certificate errors are not
			// shown; the log line only records that it happened.
			super.onReceivedSslError(view, handler, error);
			Log.d(TAG, "2============onReceivedSslError");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(TAG, "3============onPageStarted:" + url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.d(TAG, "4============onPageFinished:" + url);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			// Returns the default, so every resource loads normally.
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
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			super.onFormResubmission(view, dontResend, resend);
			Log.d(TAG, "9============onFormResubmission");
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
			Log.d(TAG, "10============doUpdateVisitedHistory:" + url);
		}

		@Override
		public void onReceivedLoginRequest(WebView view, String realm,
				String account, String args) {
			super.onReceivedLoginRequest(view, realm, account, args);
			Log.d(TAG, "11============onReceivedLoginRequest");
		}

	});   
   }

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		switch(v.getId()){
		case R.id.tv_back:
			finish();
		 break;
		}
	}  
  
}
