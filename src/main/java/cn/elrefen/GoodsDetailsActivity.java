/*
 * Shows one product's detail screen and drives buying and sharing through its coupon. onCreate
 * reads the goods id and stored merchant values, wires the views, then requests the product
 * detail. Its response fills the shared product field and posts handler message 2 to fill the
 * views, then starts the coupon-link and HTML-detail requests, which need that product. The coupon
 * response picks between the coupon layout and the shop-info layout and asks for the rebate ratio.
 * A buy or coupon tap fetches a coupon token, and message 3 copies it to the clipboard and
 * launches the target app; sharing needs the login flag and that token.
 */
package cn.elrefen;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.CouponMsg;
import cn.elrefen.eneity.Product;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.CouponsView;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_goods_icon;
    private TextView tv_title, tv_price, tv_youhui, tv_sellet_num, tv_ori_price, shop_name, tv_provcity;
    private ImageView img_back;
    private TextView tv_share_other, tv_buy_self, tv_goods_name;
    private WebView web_goodsdetail;
    private WebSettings webSettings;
    private String testUrlHtml = "";
    /**
     * Created with no looper argument during field setup on the thread that builds the activity,
     * so its messages run there. Each case reads fields written by the network callbacks, so a
     * message must be sent only after the field it uses is set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Opens the current url field in whatever app handles ACTION_VIEW, in a new task.
                case 0:
                    shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_VIEW);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri content_url = Uri.parse(url);
                    shareIntent.setData(content_url);
                    startActivity(shareIntent);
                    break;
                case 1:
                    Toast.makeText(GoodsDetailsActivity.this, "正在打开优惠券领取页面，请稍后...", Toast.LENGTH_LONG).show();
                    break;
                // Sent by getProductDetail right after product is parsed; every view here reads
                // that product.
                case 2:
                    tv_title.setText(product.getName());
                    tv_price.setText(product.getPrice() + "");
                    tv_ori_price.setText(product.getOriPrice() + "");
                    Glide.with(GoodsDetailsActivity.this).load(product.getLogo()).into(img_goods_icon);
                    tv_goods_name.setText(product.getName());
                    tv_youhui.setText(product.getCouponMoney());
                    tv_sellet_num.setText(product.getPlatformName() + "|售量:" + product.getSoldCount());
                    // Stores a display string used later as the couponPrice share extra, e.g.
                    // coupon money "5" becomes "5分".
                    product.setCouponPrice(product.getCouponMoney() + "分");
                    break;
                // Sent by getTaokouling on both success and failure, so the buttons that onClick
                // disabled are always enabled again here.
                case 3:
                    cv_coup.setEnabled(true);
                    tv_buy_self.setEnabled(true);
                    //淘宝不在栈顶时，复制淘口令并打开淘宝
                    int taobao_Status = getAppSatus(GoodsDetailsActivity.this, "com.taobao.taobao");
                    // Status 1 means the package is the top task, so the copy and launch are
                    // skipped. Status 2 or 3 continues. A missing "model" key gives an empty
                    // token, and that empty string is still copied.
                    if (taobao_Status != 1) {
                        if (coupon.getCouponLinkTaoToken() != null) {
                            cm.setText(coupon.getCouponLinkTaoToken() + "");
                            Toast.makeText(GoodsDetailsActivity.this, "进入首页之后，请耐心等待3~5秒时间...", Toast.LENGTH_LONG).show();
                            // getLaunchIntentForPackage returns null when the package is not
                            // installed, so in that case nothing is started even though the token
                            // is already on the clipboard.
                            Intent intent = getPackageManager().getLaunchIntentForPackage("com.taobao.taobao");
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    }
                    break;
                // The null base URL means relative links inside the fetched HTML have no base to
                // resolve against.
                case 4:
                    getHtmlData(html);
                    // The body is wrapped with a viewport and an image width cap so wide pictures
                    // fit the screen. The charset is passed as a separate encoding argument.
                    web_goodsdetailHtml.loadDataWithBaseURL(null, getHtmlData(html), "text/html", "UTF-8", null);
                    break;
            }
        }
    };
    private String merType;
    private String loginId;
    private Product product;
    private int goodsId;
    private String status;
    private String couponMsg;
    /**
     * Set only when the coupon-link response has status "000"; onClick and the share path treat
     * null as no coupon available yet.
     */
    private CouponMsg coupon;
    private String merId;
    private Map<String, String> exParams;
    private WebView web_goodsdetailHtml;
    private String url;
    private LinearLayout ll_message;
    private String isLogined;
    private CouponsView cv_coup;
    private ClipboardManager cm;
    /**
     * Starts empty and is replaced by getGoodsDetailHtml before message 4 is sent.
     */
    private String html = "";
    private Intent shareIntent;

    /**
     * The three lifecycle hooks do the same thing. They re-enable the buy controls and remove any
     * queued message 3, so a token result that is already queued does not copy and launch after
     * the screen goes away. A response that arrives later still posts a new message.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cv_coup.setEnabled(true);
        tv_buy_self.setEnabled(true);
        handler.removeMessages(3);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cv_coup.setEnabled(true);
        tv_buy_self.setEnabled(true);
        handler.removeMessages(3);
    }

    @Override
    protected void onStop() {
        super.onStop();
        cv_coup.setEnabled(true);
        tv_buy_self.setEnabled(true);
        handler.removeMessages(3);
    }


    @Override
    protected void onCreate(Bundle saveIntanceState) {
        super.onCreate(saveIntanceState);
        setContentView(R.layout.activity_goods_details);
        initData();
        initView();
        setting();
        getProductDetail();
    }

    private void initData() {
        cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // getExtras() is null when the launching intent carries no extras, which would throw here;
        // a present bundle without the key yields 0.
        goodsId = getIntent().getExtras().getInt("goodsId");
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        merType = sp.getString("merType", "");
        exParams = new HashMap<String, String>();
        exParams.put("isv_code", "appisvcode");
        exParams.put("alibaba", "阿里巴巴");
    }

    /**
     * Only looks the views up; listeners and WebView settings are applied separately in setting().
     */
    private void initView() {
        tv_ori_price = (TextView) findViewById(R.id.tv_ori_price);
        web_goodsdetail = (WebView) findViewById(R.id.web_goodsdetail);
        img_goods_icon = (ImageView) findViewById(R.id.img_goods_icon);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_youhui = (TextView) findViewById(R.id.tv_youhui);
        tv_sellet_num = (TextView) findViewById(R.id.tv_sellet_num);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_share_other = (TextView) findViewById(R.id.tv_share_other);
        tv_buy_self = (TextView) findViewById(R.id.tv_buy_self);
        tv_title = (TextView) findViewById(R.id.tv_title);
        cv_coup = (CouponsView) findViewById(R.id.cv_coup);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        shop_name = (TextView) findViewById(R.id.shop_name);
        tv_provcity = (TextView) findViewById(R.id.tv_provcity);

        web_goodsdetailHtml = (WebView) findViewById(R.id.web_goodsdetailHtml);
    }

    private void setting() {
        // Setting the flags replaces the paint's existing flags, so the original price is drawn
        // struck through and anti-aliased.
        tv_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        img_back.setOnClickListener(this);
        tv_share_other.setOnClickListener(this);
        tv_buy_self.setOnClickListener(this);
        cv_coup.setOnClickListener(this);

        // The detail HTML view loads every clicked link inside itself instead of handing it to
        // another app.
        web_goodsdetailHtml.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // These settings apply only to web_goodsdetail; the HTML detail view keeps its defaults
        // apart from the client set above.
        webSettings = web_goodsdetail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);// 不支持缩放
        webSettings.setBuiltInZoomControls(false);// 不显示放大缩小
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_goodsdetail.setWebViewClient(new CommentWebViewClient());
    }

    //获得拼装HTML代码
    private String getHtmlData(String bodyHTML) {
        // Wraps a body fragment into a full page. The viewport fixes the width to the device with
        // zoom off, and the img rule caps images at 100% width. For example, "暂无详情" becomes head +
        // "暂无详情" + "</body></html>". The second style block sits between head and body.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>" +
                "<style type='text/css'>p{filter:Alpha(opacity=50);}</style><body>";
        String foot = "</body></html>";
        return head + bodyHTML + foot;
    }

    /**
     * Posts the activity's int goodsId. A network error is ignored, so the views keep their layout
     * defaults and no follow-up request is made.
     */
    private void getProductDetail() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("id", goodsId + "");
        OkHttpClientManager.postAsyn(ServerAddress.getZMTServerAddress() + "productDetail.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject resultObj = json.getJSONObject("result");
                    // The product JSON is read at result.map.list. getString also returns an
                    // object value as its JSON text, which fastjson then maps onto Product.
                    JSONObject mapObj = resultObj.getJSONObject("map");
                    String list = mapObj.getString("list");
                    product = JSON.parseObject(list, Product.class);
                    handler.sendEmptyMessage(2);
                    // Both follow-ups use the server's string goods id from the parsed product,
                    // not the int id from the intent.
                    getGoodsBuyUrl(product.getGoodsId());
                    getGoodsDetailHtml(product.getGoodsId(), product.getPlatformName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * Asks for the detail page HTML by goods id and platform; a network error leaves html at ""
     * and sends no message 4.
     */
    private void getGoodsDetailHtml(String goodsId, String platformName) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("goodsId", goodsId);
        param.put("platformName", platformName);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getGoodsDetailHtml.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                html = response;
                // An empty body is replaced by a short "no details" text, so message 4 always
                // renders something.
                if ("".equals(response)) {
                    html = "暂无详情";
                }
                handler.sendEmptyMessage(4);
            }
        }, param.getParams());
    }

    /**
     * Needs product already set, since every request parameter except merId comes from it. The
     * loading dialog is shown here and hidden on both callback paths.
     */
    private void getGoodsBuyUrl(String auctionId) {
        dialog.show();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("auctionId", auctionId);
        param.put("goodsName", product.getName());
        param.put("title", product.getName());
        param.put("pict_url", product.getLogo());
        // A null outer link is sent as "" so the parameter is always present.
        param.put("couponUrl", product.getLinkOuterUrl() == null ? "" : product.getLinkOuterUrl());

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getCouponLinkByGoodsId.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.hide();
            }

            @Override
            public void onResponse(String response) {

                dialog.hide();
                try {
                    JSONObject obj = new JSONObject(response);
                    status = obj.optString("status");
                    couponMsg = obj.optString("couponMsg");
                    // Any status other than "000" leaves the default layout and sends no rebate
                    // request.
                    if ("000".equals(status)) {
                        coupon = JSON.parseObject(couponMsg, CouponMsg.class);
                        // A clickUrl of exactly "0" selects the shop-info branch; a null or any
                        // other clickUrl keeps the coupon layout and shows the coupon money on the
                        // buy button.
                        if (coupon != null && (coupon.getClickUrl() == null || !coupon.getClickUrl().equals("0"))) {
                            tv_buy_self.setText("自购省：￥" + product.getCouponMoney());
                            getRebateBuyShare("1");
                        } else {
                            // Without a coupon, the coupon view and original price are hidden, the
                            // shop name and location are shown, and type "0" lets the rebate
                            // response also label the buy button.
                            cv_coup.setVisibility(View.GONE);
                            tv_ori_price.setVisibility(View.GONE);
                            ll_message.setVisibility(View.VISIBLE);
                            shop_name.setText(product.getShopName());
                            tv_provcity.setText(product.getProvcity());
                            getRebateBuyShare("0");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());

    }

    /**
     * Only reached from onClick after it checked that coupon and the outer link are non-null, and
     * the callback writes the token into that coupon.
     */
    private void getTaokouling() {
        dialog.show();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        Log.i("counp", product.getLinkOuterUrl());
        Log.i("counp", product.getName());
        Log.i("counp", product.getLogo());
        param.put("couponUrl", product.getLinkOuterUrl());
        param.put("title", product.getName());
        param.put("pict_url", product.getLogo());

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getTpwd.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.hide();
                // Message 3 is also sent on failure so the buttons disabled by onClick are enabled
                // again; without a token it copies and launches nothing.
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(String response) {

                Log.i("counp", response);
                dialog.hide();
                // A null body or the literal text "null" skips parsing, leaving any earlier token
                // on coupon unchanged.
                if (response != null && !"null".equals(response)) {
                    try {
                        JSONObject jsObj = new JSONObject(response);
                        String couponLinkTaoToken = jsObj.optString("model");
                        coupon.setCouponLinkTaoToken(couponLinkTaoToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(3);
            }
        }, param.getParams());
    }

    /**
     * Both types set the share label from strPercent. For example, strPercent "1.20" shows as
     * "分享赚：￥1.20".
     */
    private void getRebateBuyShare(String type) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("goodsId", goodsId + "");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppRabateRatio.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsObj = new JSONObject(response);
                    String buy = jsObj.optString("strPercent");
                    tv_share_other.setText("分享赚：￥" + buy);

                    // Only "0" overwrites the buy label; with "1" it keeps the coupon money set in
                    // getGoodsBuyUrl.
                    if ("0".equals(type))
                        tv_buy_self.setText("自购省：￥" + buy);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());

    }

    /**
     * Same request as getRebateBuyShare, but it updates only the buy label and never the share
     * label.
     */
    private void getRebateBuyShare2() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("goodsId", goodsId + "");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppRabateRatio.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsObj = new JSONObject(response);
                    String buy = jsObj.optString("strPercent");
                    tv_buy_self.setText("自购省：￥" + buy);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }


    /**
     * Dispatches by view id; the buy button and the coupon view share one path.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_buy_self:
            case R.id.cv_coup:
                // Both controls are disabled before the request so repeated taps cannot start more
                // token requests; message 3 re-enables them. A tap before the coupon response
                // arrives does nothing.
                if (coupon != null && product.getLinkOuterUrl() != null) {
                    cv_coup.setEnabled(false);
                    tv_buy_self.setEnabled(false);
                    handler.sendEmptyMessage(1);
                    getTaokouling();
                }
                break;
            case R.id.tv_share_other:
                // A missing flag counts as "N", so sharing asks for login unless the flag was
                // explicitly stored with another value.
                isLogined = sp.getString("isLogined", "N");
                if (isLogined.equals("N")) {
                    final CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage("您尚未登录，暂无法分享，是否立即前往登录？");
                    // The positive button is labeled cancel and only dismisses; the negative
                    // button, labeled go, opens LoginActivity.
                    builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("前往", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(GoodsDetailsActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.create().show();
                } else {
                    // A token exists only after a buy or coupon tap fetched it, so sharing before
                    // that shows the failure toast.
                    if (coupon != null && coupon.getCouponLinkTaoToken() != null && !"".equals(coupon.getCouponLinkTaoToken())) {
                        // Parameters are appended directly to shareLocalGoodsUrl, e.g.
                        // "id=12&mobile=abc&merId=7", so that base must already end where a query
                        // parameter can follow.
                        url = ServerAddress.shareLocalGoodsUrl + "id=" + product.getId() + "&mobile=" + loginId + "&merId=" + coupon.getMerId();
                        shareIntent = new Intent(GoodsDetailsActivity.this, GoodsSharePageActivity.class);
                        shareIntent.putExtra("logo", product.getLogo());
                        shareIntent.putExtra("name", product.getName());
                        shareIntent.putExtra("price", product.getPrice());
                        shareIntent.putExtra("oriPrice", product.getOriPrice());
                        shareIntent.putExtra("couponPrice", product.getCouponPrice());
                        shareIntent.putExtra("couponLinkTaoToken", coupon.getCouponLinkTaoToken());
                        shareIntent.putExtra("goodsDetailUrl", url);
                        startActivity(shareIntent);
                    } else {
                        Toast.makeText(this, "获取优惠券淘口令失败，请稍后再试！", Toast.LENGTH_LONG).show();
                    }
                }

                break;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that is the only
     * path to false.
     */
    private boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * Non-web links go to openApp; returning false lets the WebView load http, https and ftp links
     * itself. Any SSL error cancels the load, so a page with a certificate problem is not shown.
     */
    public class CommentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return openApp(url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    /*判断淘宝是否处于后台*/
    public static boolean isBackground(Context context) {
        // Returns true only when a process with that exact name is found and is not in the
        // foreground importance. It returns false when the process is in the foreground or is not
        // running.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals("com.taobao.taobao")) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "后台" + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }


    /**
     * 获取应用程序的状态 return 1 栈顶 2 在栈里 3 不在栈里
     *
     * @param context
     * @param packageName 应用程序的包名
     * @return
     */
    public int getAppSatus(Context context, String packageName) {
        // Reads up to 20 running tasks, most recent first. Index 0 is checked for status 1, then
        // all entries are scanned for status 2, else 3 is returned.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(20);
        // 判断程序是否在栈顶
        if (appProcesses.get(0).topActivity.getPackageName().equals(packageName)) {
            return 1;
        } else {
            // 判断程序是否在栈里
            for (ActivityManager.RunningTaskInfo appProcess : appProcesses) {
                if (appProcess.topActivity.getPackageName().equals(packageName)) {
                    return 2;
                }
            }
            return 3; // 栈里找不到，返回3
        }
    }

    /**
     * 获取手机应用列表
     */
    private void getPkgAndCls() {
        // Lists launcher activities and sorts them by display label using the package manager.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        //排序
        Collections.sort(list, new ResolveInfo.DisplayNameComparator(pm));
        for (ResolveInfo res : list) {
            String pkg = res.activityInfo.packageName;
            String cls = res.activityInfo.name;
        }
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities that accept the default category, which is what
     * startActivity with this intent resolves against.
     */
    private boolean isInstall(Intent intent) {
        return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    private boolean openApp(String url) {
        if (TextUtils.isEmpty(url)) return false;
        try {
            // The "http" prefix already covers "https", so the second check changes nothing; any
            // other scheme is tried as an external intent.
            if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (isInstall(intent)) {
                    startActivity(intent);
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }
}
