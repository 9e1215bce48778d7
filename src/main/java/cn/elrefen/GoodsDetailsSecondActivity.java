/*
 * Shows one product's details, taken from the launching intent's extras, and asks the server for
 * its coupon state and its detail HTML. The user can then share the product or request a coupon
 * token and hand it to another app. The coupon reply fills the shared coupon field, which the
 * click handlers, the token request and the handler all read. Detail HTML and token results reach
 * the views as numbered handler messages. Lifecycle methods re-enable the buttons and drop pending
 * token messages.
 */
package cn.elrefen;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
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

/**
 * 商品详情
 * 
 */
public class GoodsDetailsSecondActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Raw status and couponMsg strings of the last coupon reply from getGoodsBuyUrl; couponMsg is
	 * parsed into coupon only when status is "000".
	 */
	private String status;
	private String couponMsg;
	// 没有优惠券显示物流
	private LinearLayout ll_message;
	private TextView shop_name;
	private TextView tv_provcity;
	//商家Id
	private String merId,loginId,merType;
	// 分享链接
	private String url;
	private TextView tv_share_other, tv_buy_self;
	// 横线
	private TextView tv_ori_price;
	// 页面控件
	private WebView web_goodsdetailHtml;// 商品详情html
	private WebView web_goodsdetail;//
	private TextView tv_goods_name;// 商品名称
	private ImageView img_back;
	private TextView tv_title;// 标题
	private CouponsView cv_coupon;
	// 数据
	private String title; // 标题
	private String logo; // logo地址
	private float price; // 活动价格
	private float oriPrice; // 原始价格
	private String shopName; // 店铺名称
	private int soldCount; // 销售量
	private String platformName; // 平台名称
	private String linkOuterUrl;//搜索商品链接
	private String couponMoney; // 优惠券面额
	private String couponPrice; // 优惠券面额
	private String incomeRebate; // 分享赚的金额
	private String provcity; // 所在地区
	private String goodsId;//商品Id
	private String isLogined;//是否登陆
	/**
	 * Stays null until getGoodsBuyUrl receives status "000" with a parseable couponMsg; onClick
	 * checks it before sharing or requesting a token, and getTaokouling stores the token on it.
	 */
	private CouponMsg coupon;//优惠券信息的返回
	/**
	 * Receives the token in handler case 3 before the other app is launched.
	 */
	private ClipboardManager  cm;//复制淘宝口令
	private Intent i;
	private String testUrlHtml = "";// 测试加载链接
	private WebSettings webSettings;// 加载商品详情
	private Map<String, String> exParams;
	/**
	 * Created as a field initializer, so it runs messages on the looper of the thread constructing
	 * the activity; message 1 shows a toast, 3 finishes a token request and 4 renders the detail
	 * HTML.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(GoodsDetailsSecondActivity.this, "正在打开优惠券领取页面，请稍后...", Toast.LENGTH_LONG).show();
				break;
			// Both outcomes of getTaokouling send this, so the buttons disabled in onClick are
			// re-enabled here. The token is copied and the app launched only when getAppSatus
			// gives anything but 1 for the package string and the token is non-null; an empty
			// token from a reply without "model" still passes.
			case 3:
				cv_coupon.setEnabled(true);
				tv_buy_self.setEnabled(true);
				if(getAppSatus(GoodsDetailsSecondActivity.this, "com.taobao.taobao")!= 1){
				if(coupon.getCouponLinkTaoToken() != null){
					cm.setText(coupon.getCouponLinkTaoToken() + "");
					Toast.makeText(GoodsDetailsSecondActivity.this, "进入首页之后，请耐心等待3~5秒时间...", Toast.LENGTH_LONG).show();
					// getLaunchIntentForPackage gives null when the package is absent or has no
					// launcher activity; then nothing starts, but the token stays on the
					// clipboard.
					Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.taobao.taobao");
					if (LaunchIntent != null) {
						startActivity(LaunchIntent);
					}
				}
				}
				break;
			case 4:
				// The null base URL means relative links have no base; html is wrapped by
				// getHtmlData so images fit the screen width.
				web_goodsdetailHtml.loadDataWithBaseURL(null, getHtmlData(html), "text/html", "UTF-8", null);
				break;
			}
		};
	};
	private int type = 0;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping a queued message 3 stops a late token result from copying to the clipboard and
		// launching the other app after the user left; onPause and onStop repeat the same reset.
		cv_coupon.setEnabled(true);
		tv_buy_self.setEnabled(true);
		handler.removeMessages(3);
	}
	@Override
	protected void onPause() {
		super.onPause();
		cv_coupon.setEnabled(true);
		tv_buy_self.setEnabled(true);
		handler.removeMessages(3);
	}
	@Override
	protected void onStop() {
		super.onStop();
		cv_coupon.setEnabled(true);
		tv_buy_self.setEnabled(true);
		handler.removeMessages(3);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_details_second);
		// Order matters: initData reads merId before setGoodsData's coupon request sends it,
		// initView must precede setting and setGoodsData which touch the views, and
		// getGoodsDetailHtml needs goodsId and platformName set by setGoodsData.
		initData();
		initView();
		setting();
		setGoodsData();
		getGoodsDetailHtml();
	}

	private void setGoodsData() {
		// Requires the launching intent to carry extras. Each extra is copied into both a field
		// and the shared product object, then the header views are filled and the coupon request
		// starts.
		Bundle bundle = getIntent().getExtras();
		product = new Product();
		title = bundle.getString("title");
		product.setName(title);
		logo = bundle.getString("logo");
		product.setLogo(logo);
		price = bundle.getFloat("price");
		product.setPrice(price);
		oriPrice = bundle.getFloat("oriPrice");
		product.setOriPrice(oriPrice);
		soldCount = bundle.getInt("soldCount");
		product.setSoldCount(soldCount);
		platformName = bundle.getString("platformName");
		product.setPlatformName(platformName);
		couponMoney = bundle.getString("couponMoney");
		product.setCouponMoney(couponMoney);
		linkOuterUrl = bundle.getString("linkOuterUrl");
		product.setLinkOuterUrl(linkOuterUrl);
		incomeRebate = bundle.getString("incomeRebate");
		product.setIncomeRebate(incomeRebate);
		goodsId = bundle.getString("goodsId");
		product.setGoodsId(goodsId);
		couponPrice = bundle.getString("couponPrice");
		// A null or empty couponPrice extra selects the placeholder text; otherwise the stored
		// text is couponMoney followed by a unit suffix.
		if (couponPrice != null && !"".equals(couponPrice)){
			product.setCouponPrice(couponMoney +"分");
		}else{
			product.setCouponPrice("暂无");
		}
		provcity = bundle.getString("provcity");
		product.setProvcity(provcity);
		shopName = bundle.getString("shopName");
		product.setShopName(shopName);
		tv_share_other.setText("分享赚：￥" + product.getIncomeRebate());
		tv_title.setText(product.getName());
		tv_price.setText(product.getPrice() + "");
		tv_ori_price.setText(product.getOriPrice() + "");
		Glide.with(this).load(product.getLogo()).into(img_goods_icon);
		tv_goods_name.setText(product.getName());
		tv_youhui.setText(product.getCouponMoney());
		// Example: platformName "A" and soldCount 120 give "A|" followed by the sold label and
		// 120.
		tv_sellet_num.setText(product.getPlatformName() + "|" + "售量:" + product.getSoldCount());
		getGoodsBuyUrl(product.getGoodsId());
	}

	private void initData() {
		//初始化赋值
		cm = (ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);;
		// sp is inherited; missing keys default to empty strings, which are then sent unchanged in
		// requests such as merId in getGoodsBuyUrl.
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		merType = sp.getString("merType", "");
		exParams = new HashMap<String, String>();
		exParams.put("isv_code", "appisvcode");//填写开发者相关信息
		exParams.put("alibaba","阿里巴巴");
	}

	private ImageView img_goods_icon;
	private TextView tv_price;
	private TextView tv_youhui;
	private TextView tv_sellet_num;
	private Product product;

	private void initView() {
		tv_ori_price = (TextView) findViewById(R.id.tv_ori_price);
		web_goodsdetail = (WebView) findViewById(R.id.web_goodsdetail);
		web_goodsdetailHtml = (WebView) findViewById(R.id.web_goodsdetailHtml);
		img_goods_icon = (ImageView) findViewById(R.id.img_goods_icon);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_youhui = (TextView) findViewById(R.id.tv_youhui);
		tv_sellet_num = (TextView) findViewById(R.id.tv_sellet_num);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_share_other = (TextView) findViewById(R.id.tv_share_other);
		tv_buy_self = (TextView) findViewById(R.id.tv_buy_self);
		tv_title = (TextView) findViewById(R.id.tv_title);
		cv_coupon = (CouponsView) findViewById(R.id.cv_coup);
		ll_message = (LinearLayout) findViewById(R.id.ll_message);
		shop_name = (TextView) findViewById(R.id.shop_name);
		tv_provcity = (TextView) findViewById(R.id.tv_provcity);
	}

	private void setting() {
		// setFlags replaces the paint's flags, so only strike-through and anti-aliasing stay set
		// on the original-price text.
		tv_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		img_back.setOnClickListener(this);
		tv_share_other.setOnClickListener(this);
		tv_buy_self.setOnClickListener(this);
		cv_coupon.setOnClickListener(this);
		// Loads each tapped link back into the same WebView and returns true, so links in the
		// detail HTML do not leave this screen.
		web_goodsdetailHtml.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 view.loadUrl(url);
                 return true;
			}
		});
		//设置属性
		webSettings = web_goodsdetail.getSettings();
		webSettings.setJavaScriptEnabled(true); // 设置JavaScript可用
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		web_goodsdetail.setWebViewClient(new CommentWebViewClient());
		
	}
	/**
	 * Returning true from shouldOverrideUrlLoading means openApp launched an app and the WebView
	 * skips the URL; false lets the WebView load it.
	 */
	public class CommentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return openApp(url);
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts the load of any page with a certificate error instead of
            // continuing.
            handler.cancel();
        }
    }
	private String html = "";

	/**
	 * Example: bodyHTML "<p>x</p>" becomes the head with the viewport and image rules, the
	 * paragraph style, then "<body><p>x</p></body></html>"; the img rule caps images at the screen
	 * width.
	 */
	private String getHtmlData(String bodyHTML) {
		String head1 = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
		String head2 = "<style type='text/css'>p{filter:Alpha(opacity=50);}</style>";
		String body = "<body>" + bodyHTML + "</body></html>";
		return head1 + head2 + body;
	}

	/**
	 * 获取优惠券状态
	 */
	private void getGoodsBuyUrl(String auctionId) {
	        // dialog is inherited and hidden in both callbacks, so a failed request only closes it
	        // and leaves coupon null, which later makes both buttons show the failure toast.
	        dialog.show();
			Param params = new Param();
			params.put("merId", merId);
			params.put("auctionId", auctionId);
			params.put("goodsName", product.getName());
			params.put("title", product.getName());
			params.put("pict_url", product.getLogo());
			params.put("couponUrl", product.getLinkOuterUrl());
			// This local url shadows the share-link field, which this method leaves unchanged.
			String url = ServerAddress.getDzswServerAddress() + "getCouponLinkByGoodsId.jhtml";
			OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
						    dialog.hide();
						}

						@Override
						public void onResponse(String response) {
							dialog.hide();
							try {
								JSONObject jo = new JSONObject(response);
								status = jo.optString("status");
								couponMsg = jo.optString("couponMsg");
								// Any other status leaves the coupon views, the buy label and
								// coupon unchanged.
								if ("000".equals(status)) {
									coupon = JSON.parseObject(couponMsg, CouponMsg.class);
									// A missing coupon or a clickUrl of "0" switches to the
									// no-coupon layout: coupon view and original price hidden,
									// shop and region shown, and the buy label showing
									// incomeRebate instead of couponMoney.
									if (coupon == null || (coupon.getClickUrl() != null && coupon.getClickUrl().equals("0"))) {
										cv_coupon.setVisibility(View.GONE);
										tv_ori_price.setVisibility(View.GONE);
										ll_message.setVisibility(View.VISIBLE);
										shop_name.setText(product.getShopName());
										tv_provcity.setText(product.getProvcity());
										tv_buy_self.setText("自购省：￥" + product.getIncomeRebate());
									} else {
										tv_buy_self.setText("自购省：￥" + product.getCouponMoney());
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, params.getParams());
	}

	/**
	 * 获取淘口令
	 */
	private void getTaokouling() {
				// Called only from onClick after it disabled the two buttons; both callbacks hide
				// the dialog and send message 3, which re-enables them.
				dialog.show();
				Param params = new Param();
				Log.i("counp", product.getLinkOuterUrl());
				Log.i("counp", product.getName());
				Log.i("counp", product.getLogo());
				params.put("couponUrl", product.getLinkOuterUrl());
				params.put("title", product.getName());
				params.put("pict_url", product.getLogo());
				String url = ServerAddress.getDzswServerAddress() + "getTpwd.jhtml";
				OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {
							@Override
							public void onError(Request request, Exception e) {
							    dialog.hide();
							    handler.sendEmptyMessage(3);
							}
							@Override
							public void onResponse(String response) {
								Log.i("counp", response);
								dialog.hide();
								// A literal "null" body skips parsing and leaves any earlier token
								// on coupon; optString gives "" when "model" is absent, and that
								// empty token is stored.
								if (response != null && !"null".equals(response)) {
								try {
									JSONObject jo = new JSONObject(response);
									String token = jo.optString("model");
									// onClick checked coupon non-null before starting this
									// request, and only getGoodsBuyUrl assigns it.
									coupon.setCouponLinkTaoToken(token);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								}
								handler.sendEmptyMessage(3);
							}
						}, params.getParams());
	}
	//获取商品详情
	private void getGoodsDetailHtml() {
		// onError does nothing, so the detail WebView stays blank when the request fails; an empty
		// reply is replaced by placeholder text before message 4 renders it.
		Param params = new Param();
		params.put("goodsId", goodsId);
		params.put("platformName", platformName);
		String url = ServerAddress.getDzswServerAddress() + "getGoodsDetailHtml.jhtml";
		OkHttpClientManager.postAsyn(url, new ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
				}
				@Override
				public void onResponse(String response) {
					html = response;
					if("".equals(html)){
						html = "暂无详情";
					}
					handler.sendEmptyMessage(4);
				}
			}, params.getParams());
}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_share_other:
			//分享
			isLogined = sp.getString("isLogined", "N");
			if(isLogined.equals("N")){
				CustomDialog.Builder builder = new CustomDialog.Builder(GoodsDetailsSecondActivity.this);
				builder.setMessage("您尚未登录，暂无法分享，是否立即前往登录？");
				// The positive button carries the cancel label and only dismisses; the negative
				// one opens LoginActivity.
				builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("前往", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent2 = new Intent(GoodsDetailsSecondActivity.this,LoginActivity.class);
						startActivity(intent2);
					}
				});
				builder.create().show();
			}else{
				// Sharing needs a non-empty token, which exists only after a buy or coupon tap ran
				// getTaokouling. Example: goodsId 7, loginId u1 and coupon merId 5 give
				// shareNetGoodsUrl + "goodsId=7&mobile=u1&merId=5".
				if(coupon != null && coupon.getCouponLinkTaoToken() != null && !"".equals(coupon.getCouponLinkTaoToken())){
					url = ServerAddress.shareNetGoodsUrl + "goodsId=" + product.getGoodsId() + "&mobile=" + loginId + "&merId=" + coupon.getMerId();
					i = new Intent(GoodsDetailsSecondActivity.this, GoodsSharePageActivity.class);
					i.putExtra("logo", product.getLogo());
					i.putExtra("name", product.getName());
					i.putExtra("price", product.getPrice());
					i.putExtra("oriPrice", product.getOriPrice());
					i.putExtra("couponPrice", product.getCouponPrice());
					i.putExtra("couponLinkTaoToken", coupon.getCouponLinkTaoToken());
					i.putExtra("goodsDetailUrl", url);
					startActivity(i);
				}else{
					Toast.makeText(this, "获取优惠券淘口令失败，请稍后再试！", Toast.LENGTH_LONG).show();
				}
			}
		break;
		case R.id.tv_buy_self:
		case R.id.cv_coup:
			// Disabling both entry points keeps repeated taps from starting parallel token
			// requests; message 3 or onPause, onStop or onDestroy re-enables them.
			if (coupon != null && linkOuterUrl != null) {
				cv_coupon.setEnabled(false);
				tv_buy_self.setEnabled(false);
				handler.sendEmptyMessage(1);
				getTaokouling();
			} else {
				Toast.makeText(this, "获取优惠券淘口令失败，请稍后再试！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	private boolean isAppInstalled(Context context, String packagename) {
		PackageInfo packageInfo;
		try {
			// A NameNotFoundException gives a null packageInfo and so false; any found package
			// gives true.
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 1);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
	 /**
     * 判断淘宝是否在后台运行
     * @param context
     * @return
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        // Only the first process whose name equals the package string decides: true when its
        // importance is anything but foreground, false when foreground; no matching process also
        // gives false.
        for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
        	if(appProcess.processName.equals("com.taobao.taobao")){
        		 if (appProcess.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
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
    /** 1：在最前台，2：在运行的任务中，3：未运行 */
    public int getAppSatus(Context context, String pageName) {
    	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	// Reads up to 20 running tasks, most recent first, so index 0 is the front task; a match
    	// there returns 1 before the loop, which would otherwise return 2 for that same entry.
    	List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(20);
    	if(list.get(0).topActivity.getPackageName().equals(pageName)){
    		return 1;
    	}
    	for (ActivityManager.RunningTaskInfo info : list) {
			if(info.topActivity.getPackageName().equals(pageName)){
				return 2;
			}
		}
    	return 3;
    }
    private void getPkgAndCls() {
        // Lists launcher activities sorted by display label and reads each entry's package and
        // class names into locals without storing them.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = this.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        // sort
        Collections.sort(list, new ResolveInfo.DisplayNameComparator(pm));
        for (ResolveInfo info : list) {
     String pkg = info.activityInfo.packageName;
   String cls = info.activityInfo.name;
        }
    }
    /**判断跳转的那个app是否安装*/
	private boolean isInstall(Intent intent){

		// MATCH_DEFAULT_ONLY keeps only activities that accept implicit intents with the default
		// category; one match is enough.
		return getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}
	/**
	 * 打开app：返回true为跳转app，返回false为加载网页
	 **/
	private boolean openApp(String url) {

		// An empty or null URL returns false so the WebView loads it normally.
		if(TextUtils.isEmpty(url)){

			return false;
		}
		try {

			if (!(url.startsWith("http")||url.startsWith("https")||url.startsWith("ftp"))) {

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

				if(isInstall(intent)){

					startActivity(intent);
					return true;
				}
			}
		}catch(Exception e){
			// Parse or launch failures also fall back to false, so the WebView handles the URL.
			return false;

		}
		return false;

	}
}
