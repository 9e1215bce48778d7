/*
 * Shows the page named by the url extra in a WebView with JavaScript on, zoom off and caching
 * disabled, and puts the title extra in the header when it is non-empty. Links tapped in the page
 * are checked by openApp before the WebView follows them; the back image closes the screen.
 */
package cn.elrefen;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class TaoBaoWebActivity extends BaseActivity implements View.OnClickListener {
    private WebView web_taobao;
    private WebSettings webSettings;
    private String url;
    private String title;
    private ImageView img_back;
    private TextView textView57;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_web);
        initData();
        initView();
        setting();
    }

    private void initData()
    {
        url = getIntent().getExtras().getString("url");
        title = getIntent().getExtras().getString("title");
    }
    private void initView()
    {
        web_taobao = (WebView)findViewById(R.id.web_taobao);
        img_back = (ImageView)findViewById(R.id.img_back);
        textView57 = (TextView) findViewById(R.id.textView57);
    }

    private void setting()
    {
        webSettings = web_taobao.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // LOAD_NO_CACHE makes each load come from the network rather than the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // CommentWebViewClient keeps web link navigation inside this WebView instead of handing it to
        // a browser, and hands other schemes to an installed app.
        web_taobao.setWebViewClient(new CommentWebViewClient());
        web_taobao.loadUrl(url);

        img_back.setOnClickListener(this);

        if (title != null && !title.equals("")) textView57.setText(title);
    }

    public class CommentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself; true means an app was started
            // and the current page stays. An http link, for example, gives false and loads here.
            return openApp(url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
    private boolean isInstall(Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept implicit intents, so true means
        // startActivity below can resolve this intent.
        return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
    private boolean openApp(String url) {
        // A null or empty url is left to the WebView.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // 非网页链接才尝试交给外部应用打开
            if (!(url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (isInstall(intent)) {
                    startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
