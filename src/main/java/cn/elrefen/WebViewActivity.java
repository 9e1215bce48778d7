/*
 * Hosts one web page per screen. onCreate shows the "title" extra in the header, turns on
 * JavaScript and DOM storage, and loads the "url" extra. The header's back control finishes the
 * screen at once, while the hardware back key first steps back through the WebView's history.
 * Subclasses inherit this flow and can rewrite the header after super.onCreate returns.
 */
package cn.elrefen;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the page of the "url" extra in a WebView under the "title" extra.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView wv_web;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		tv_title = (TextView) findViewById(R.id.tv_title);
		wv_web = (WebView) findViewById(R.id.wv_web);
		findViewById(R.id.ll_back).setOnClickListener(this);

		String title = getIntent().getStringExtra("title");
		tv_title.setText(title == null ? "" : title);

		WebSettings settings = wv_web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Wide viewport plus overview mode lays a page out at its declared width and zooms out to
		// fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// links open in this WebView, not in a browser
		wv_web.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			wv_web.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_web.canGoBack()) {
			wv_web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
