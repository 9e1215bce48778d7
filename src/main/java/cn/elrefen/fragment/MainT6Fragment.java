/*
 * Fragment that reads the merchant's data from the "akypos" preferences and at once loads a
 * card-management login page into its WebView, hiding the native upgrade layout. It also builds a
 * bottom popup where the user either enters an activation code or pays online. A code goes to
 * tgCodeNoUse.do through KTYangkaGNTask. Payment fetches an order string from
 * createZnhOrder.jhtml, runs PayTask.payV2 on a worker thread and posts the result to mHandler;
 * mHandler then reports a 9000 status to noteOpenSuccess.jhtml. Each success path ends by calling
 * toManagerCard again, so the card page reloads for the same merId.
 */
package cn.elrefen.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.AuthenticationActivity;
import cn.elrefen.MainActivity;
import cn.elrefen.R;
import cn.elrefen.eneity.PayResult;
import cn.elrefen.eneity.ZfbResult;
import cn.elrefen.http.HttpRequest;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我的信息_激活码激活
 * */
public class MainT6Fragment extends Fragment implements View.OnClickListener, PopupWindow.OnDismissListener{
	private View view;
	private SharedPreferences sp;
	private TextView tv_upNow;
	private TextView tv_zxPay,tv_tgCode;//在线支付，用激活码激活
	private TextView tv_transAmt;//价格
	private LinearLayout ll_putMoneny;//充值金额
	private LinearLayout ll_putCode;//鼓励码
	private EditText et_putCode;//输入激活码
	private TextView tv_pt, tv_qd, tv_dl;// 普通、钻石、至尊
	private TextView tv_uplevel;// 升级
	private String merType, merId,isSimpleLocal;// 商家类型（10A,10B,10C（本地）），商家编号（本地），是否升级简捷商户本地记录是否是简捷版
	private String transAmt = "";//(普通：268.00.钻石:168.00,至尊:98.00)
	private String upgradeRemark = "";//(普通：aky_kt_a,钻石:aky_kt_b,至尊:aky_kt_c)
	private LinearLayout ll_lay, ll_web;
	private RelativeLayout rl_pt, rl_qd, rl_dl;

	private LinearLayout ll_dis;

	/**
	 * Reference to the host window's attribute object, shared by two paths: tv_uplevel lowers its
	 * alpha to dim the screen while the popup shows, and onDismiss sets it back to 1.0.
	 */
	private WindowManager.LayoutParams lp;
	private PopupWindow pop;
	private PopWindowUtil popUtil;
	/**
	 * A second, separate inflation of the fragment layout, used only as the anchor view passed to
	 * pop.showAtLocation.
	 */
	private View parent; // popwindow依赖的界面
	private View child; // popwindow界面
	private WebView webView;
	private MainActivity mainActivity;
	private String patType = "code";//输入类型：(code:激活码激活，moneny:在线支付)
	private String isSimple;//是否已经是简捷版
	private String isAuthentication;//商家证件是否已认证(S:已认证)
	
	/**
	 * What-codes for Messages sent to mHandler; the pay thread sends SDK_PAY_FLAG, and
	 * SDK_AUTH_FLAG is matched but does nothing.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.main_t6_layout, container,//把当前的布局文件加载到界面中
				false);
		// Must run before toManagerCard, because it assigns webView, ll_lay, ll_web and merId;
		// calling it later would throw a NullPointerException on webView.
		initViewsForFind();
		// merId comes straight from preferences and is appended without encoding; when the key is
		// missing it is the empty string and the query ends in "merId=".
		String defUrl = "http://cards.example/mobile/ss/extSysLogin.do?agentId=2000000219&extSysId=0042&merId="+merId;
		toManagerCard(defUrl);
		return view;
	}
	// 卡会员管理
	private void toManagerCard(String url) {
		// Swaps the native upgrade panel for the web container, so every caller, including the
		// payment and code success paths, ends up showing the web page.
		ll_lay.setVisibility(View.GONE);
		ll_web.setVisibility(View.VISIBLE);
		url.indexOf("extSysLogin");
		WebSettings webSettings = webView.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
		webSettings.setJavaScriptEnabled(true);
		// 设置适应Html5 的一些方法
		webSettings.setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// 设置此属性，可任意比例缩放
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置可以支持缩放
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		// Used only for pages that declare no charset of their own.
		webView.getSettings().setDefaultTextEncodingName("gb2312");

		// 默认保存表单数据
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// 不优先使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 缓存模式
		WebViewClient client = new WebViewClient() {
			private String TAG = "TEST";

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in this same WebView and returning true keeps every link inside
				// the fragment instead of handing it to an external browser.
				view.loadUrl(url);
				Log.d(TAG, "0============shouldOverrideUrlLoading");
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.d(TAG, "1============onReceivedError");
			}

			@Override
			public void onReceivedSslError(final WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				Log.d(TAG, "2============onReceivedSslError");
				// Cancelling the handler stops the load, so a page with a certificate error is
				// never shown and the user just sees the load stop.
				handler.cancel();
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
				if (url.equals("http://cards.example/mobile/ss/doPayOk.do")) {
				} else if (url.equals("http://cards.example/mobile/ss/doSmsSubmit.do")) {
				}
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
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

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
				Log.d(TAG, "12============onReceivedLoginRequest");
			}
		};
		// The client is installed before loadUrl, so the first navigation already goes through
		// shouldOverrideUrlLoading and the logging callbacks.
		webView.setWebViewClient(client);

		webView.loadUrl(url);
	}

	// 添加cookie
	private void initCookie(String url) {
		// Copies the JSESSIONID cookie from HttpRequest's shared HttpClient cookie store into the
		// WebView CookieManager under Constants.server_host, so web pages can reuse the native
		// session. The loop runs from the last cookie to the first and overwrites on each match.
		// With [JSESSIONID=a, X, JSESSIONID=b] it sees b and then a, so the first entry in the
		// list, a, is kept. If no such cookie exists, nothing is set.
		List<Cookie> cookies = HttpRequest.httpClient.getCookieStore()
				.getCookies(); // cookie 数据
		Cookie sessionInfo = null;
		if (cookies.isEmpty() == false) {
			for (int i = cookies.size(); i > 0; i--) {
				Cookie cookie = cookies.get(i - 1);
				System.out.print(cookie.getName() + ":" + cookie.getValue());
				if ("JSESSIONID".equals(cookie.getName()))
					sessionInfo = cookie;
			}
		}
		// The sync manager is created before getInstance is used and before sync(), which writes
		// the cookie through to storage.
		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		if (sessionInfo != null) {
			String cookieString = sessionInfo.getName() + "="
					+ sessionInfo.getValue() + "; domain="
					+ sessionInfo.getDomain();
			cookieManager.setCookie(Constants.server_host, cookieString);
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * Registers this fragment as click listener for the tabs and popup controls, and as the
	 * popup's dismiss listener; it uses pop and the child views, so it needs initViewsForFind to
	 * have run first. merType chooses the highlighted tab, the price and the remark. For example,
	 * "10B" gives set(2), transAmt "168.00" and upgradeRemark "aky_kt_b". If merType is empty or
	 * unknown, no branch runs, transAmt stays "" and the price label is blank.
	 */
	private void setting() {
		tv_tgCode.setOnClickListener(this);
		tv_zxPay.setOnClickListener(this);
		tv_pt.setOnClickListener(this);
		tv_qd.setOnClickListener(this);
		tv_dl.setOnClickListener(this);
		tv_uplevel.setOnClickListener(this);
		ll_dis.setOnClickListener(this);
		tv_upNow.setOnClickListener(this);

		pop.setOnDismissListener(this);
		// 设置常用模块显示
		if (merType.equals("10A")) {// 普通版
			set(1);
			transAmt = "268.00";
			upgradeRemark = "aky_kt_a";
		} else if (merType.equals("10B")) {// 钻石版
			set(2);
			transAmt = "168.00";
			upgradeRemark = "aky_kt_b";
		} else if(merType.equals("10C")){// 至尊版
			set(3);
			transAmt = "98.00";
			upgradeRemark = "aky_kt_c";
		}
		tv_transAmt.setText(transAmt);
	}

	private void initViewsForFind() {
		// Holds the live attribute object; changes to lp take effect only when they are passed
		// back through setAttributes.
		lp = getActivity().getWindow().getAttributes();
		sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
		// Every preference defaults to "", so the later equals calls never see null; an empty
		// isAuthentication counts as not verified.
		merType = sp.getString("merType", ""); // 商家类型
		merId = sp.getString("merId", ""); // 商家号
		isSimple = sp.getString("isSimple", "");// 是否已经是简捷版
		isSimpleLocal = sp.getString("isSimpleLocal", "");// 本地记录是否是简捷版
		isAuthentication = sp.getString("isAuthentication", "");//商家证件是否已认证
		// The cast requires the host activity to be a MainActivity; any other host throws
		// ClassCastException.
		mainActivity = (MainActivity) getActivity();
		tv_pt = (TextView) view.findViewById(R.id.tv_pt);
		tv_qd = (TextView) view.findViewById(R.id.tv_qd);
		tv_dl = (TextView) view.findViewById(R.id.tv_dl);

		ll_lay = (LinearLayout) view.findViewById(R.id.ll_lay);
		ll_web = (LinearLayout) view.findViewById(R.id.ll_web);
		rl_pt = (RelativeLayout) view.findViewById(R.id.rl_pt);
		rl_qd = (RelativeLayout) view.findViewById(R.id.rl_qd);
		rl_dl = (RelativeLayout) view.findViewById(R.id.rl_dl);
		tv_uplevel = (TextView) view.findViewById(R.id.tv_uplevel);
		webView = (WebView) view.findViewById(R.id.web_view);

		parent = LayoutInflater.from(getActivity()).inflate(
				R.layout.main_t6_layout, null);
		// All popup controls are looked up in child, not in view, because they live in the
		// pop_uplevel layout shown by pop.
		child = LayoutInflater.from(getActivity()).inflate(R.layout.pop_uplevel, null);
		ll_dis = (LinearLayout) child.findViewById(R.id.ll_dis);
		ll_putCode = (LinearLayout) child.findViewById(R.id.ll_putCode);
		ll_putMoneny =  (LinearLayout) child.findViewById(R.id.ll_putMoneny);
		tv_tgCode = (TextView) child.findViewById(R.id.tv_tgCode);
		tv_zxPay = (TextView) child.findViewById(R.id.tv_zxPay);
		tv_transAmt = (TextView) child.findViewById(R.id.tv_transAmt);
		tv_upNow = (TextView) child.findViewById(R.id.tv_upNow);
		et_putCode =  (EditText) child.findViewById(R.id.et_putCode);
		pop = new PopupWindow();
		// pop and child are handed together to PopWindowUtil with the value 0.
		popUtil = new PopWindowUtil(getActivity(), pop, child, 0);
	}
	/**
	 * Returns the default display's width in pixels through the deprecated Display.getWidth.
	 */
	private static int getScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * Returns the default display's height in pixels through the deprecated Display.getHeight.
	 */
	private static int getScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
		return display.getHeight();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_dis:
			// Dismissing triggers onDismiss, which restores the window alpha lowered when the
			// popup opened.
			pop.dismiss();
			break;
		case R.id.tv_tgCode://使用鼓励码
			tv_tgCode.setTextColor(getActivity().getResources().getColor(R.color.all_page_bg));
			tv_tgCode.setBackgroundResource(R.drawable.btn_bg_red);
			tv_zxPay.setTextColor(Color.BLACK);
			tv_zxPay.setBackgroundResource(R.drawable.bg_rect_corners);
			ll_putCode.setVisibility(View.VISIBLE);
			ll_putMoneny.setVisibility(View.GONE);
			// patType decides what tv_upNow does: "code" submits the typed code, and "moneny"
			// starts payment. Its initial value "code" matches the code panel being the first one
			// shown.
			patType = "code";
			break;
		case R.id.tv_zxPay://在线支付
			tv_zxPay.setTextColor(getActivity().getResources().getColor(R.color.all_page_bg));
			tv_zxPay.setBackgroundResource(R.drawable.btn_bg_red);
			tv_tgCode.setTextColor(Color.BLACK);
			tv_tgCode.setBackgroundResource(R.drawable.bg_rect_corners);
			ll_putMoneny.setVisibility(View.VISIBLE);
			ll_putCode.setVisibility(View.GONE);
			patType = "moneny";
			break;
		case R.id.tv_upNow:
			// isAuthentication is read once, in initViewsForFind. Verifying in
			// AuthenticationActivity does not change it for this fragment instance until the
			// fragment's view is created again.
			if (!isAuthentication.equals("S")) {
				CustomDialog.Builder builder = new CustomDialog.Builder(mainActivity);
				builder.setMessage("您尚未实名，暂无法开通此功能！");
				builder.setPositiveButton("暂不实名",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// The negative button is the one that opens the verification screen, and the
				// positive button only closes the dialog.
				builder.setNegativeButton("我要实名",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(mainActivity,
										AuthenticationActivity.class);
								mainActivity.startActivity(intent);
							}
						});
				CustomDialog cho = builder.create();
				cho.show();
			}else{
				if (patType.equals("moneny")) {//在线支付
					// Sends whatever transAmt setting() chose; for an unknown merType that is the
					// empty string.
					getOrderInfo(transAmt);
				}else if(patType.equals("code")){//使用鼓励码
					String code = et_putCode.getText().toString().trim();
					if (code == null || code.equals("")) {
						Toast.makeText(getActivity(), "请输入激活码", Toast.LENGTH_SHORT).show();
						return;
					}
					// The argument order must match doInBackground, which reads params[0] as merId
					// and params[1] as the code.
					new KTYangkaGNTask().execute(merId, code);
				}
			}
			break;
		case R.id.tv_uplevel:
			// The window is dimmed before the popup appears; the y offset of the navigation bar
			// height keeps the popup's bottom edge above that bar.
			lp.alpha = 0.4f;
			getActivity().getWindow().setAttributes(lp);
			pop.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(getActivity()));
			break;
		case R.id.tv_pt:
			set(1);
			break;
		case R.id.tv_qd:
			set(2);
			break;
		case R.id.tv_dl:
			set(3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Highlights one of the three tabs with the page background colour, resets the other two to
	 * black on white and shows only the matching panel. Any num other than 1, 2 or 3 changes
	 * nothing.
	 */
	private void set(int num) {
		switch (num) {
		case 1:
			tv_pt.setTextColor(Color.WHITE);
			tv_pt.setBackgroundColor(getActivity().getResources().getColor(
					R.color.all_page_bg));
			tv_qd.setTextColor(Color.BLACK);
			tv_qd.setBackgroundColor(Color.WHITE);
			tv_dl.setTextColor(Color.BLACK);
			tv_dl.setBackgroundColor(Color.WHITE);
			rl_pt.setVisibility(View.VISIBLE);
			rl_qd.setVisibility(View.GONE);
			rl_dl.setVisibility(View.GONE);
			break;
		case 2:
			tv_qd.setTextColor(Color.WHITE);
			tv_qd.setBackgroundColor(getActivity().getResources().getColor(
					R.color.all_page_bg));
			tv_pt.setTextColor(Color.BLACK);
			tv_pt.setBackgroundColor(Color.WHITE);
			tv_dl.setTextColor(Color.BLACK);
			tv_dl.setBackgroundColor(Color.WHITE);
			rl_pt.setVisibility(View.GONE);
			rl_qd.setVisibility(View.VISIBLE);
			rl_dl.setVisibility(View.GONE);
			break;
		case 3:
			tv_dl.setTextColor(Color.WHITE);
			tv_dl.setBackgroundColor(getActivity().getResources().getColor(
					R.color.all_page_bg));
			tv_pt.setTextColor(Color.BLACK);
			tv_pt.setBackgroundColor(Color.WHITE);
			tv_qd.setTextColor(Color.BLACK);
			tv_qd.setBackgroundColor(Color.WHITE);
			rl_pt.setVisibility(View.GONE);
			rl_qd.setVisibility(View.GONE);
			rl_dl.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
		// Undoes the 0.4 dimming from tv_uplevel, whichever way the popup was closed: ll_dis, a
		// successful payment, or a successful code.
		lp.alpha = 1.0f;
		getActivity().getWindow().setAttributes(lp);
	}
	/**
	 * 获取服务器订单信息
	 * **/
	private void getOrderInfo(String amount) {
		// Posts merId, amount and note "NEW" to the order endpoint; the "result" field of the
		// reply is the signed order string passed to PayTask.
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("amt", amount);
		param.put("note","NEW");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "createZnhOrder.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }
            @Override
            public void onResponse(String response) {
            	try {
					JSONObject responObj = new JSONObject(response);
            		// getString throws JSONException when "result" is missing, and that is caught
            		// below, so no payment starts; an empty string also returns early.
            		final String orderInfo = responObj.getString("result");   // 订单信息
            		
            		if (orderInfo == null || orderInfo.equals(""))
            			return;
            		// payV2 blocks until the payment screen finishes, so it runs on its own thread
            		// and hands its result map to mHandler instead of touching views directly.
            		Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(getActivity());
                            // 调用支付接口，获取支付结果
                            Map<String, String> result = alipay.payV2(orderInfo, true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
            	} catch (JSONException e) {
					e.printStackTrace();
				}
               
            }
        }, param.getParams());
	}
	/**
	 *同步订单信息 
	 * */
	private void zfbSyncNotePay(ZfbResult resultObj) {
		// Forwards every field of the parsed payment response, plus merId, so the server can
		// record the upgrade; only a reply whose "result" is "000" reloads the card page.
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("code", resultObj.getCode());
		param.put("msg", resultObj.getMsg());
		param.put("app_id", resultObj.getApp_id());
		param.put("auth_app_id", resultObj.getAuth_app_id());
		param.put("charset", resultObj.getCharset());
		param.put("timestamp", resultObj.getTimestamp());
		param.put("total_amount", resultObj.getTotal_amount());
		param.put("trade_no", resultObj.getTrade_no());
		param.put("seller_id", resultObj.getSeller_id());
		param.put("out_trade_no", resultObj.getOut_trade_no());
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "noteOpenSuccess.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {}
            
            @Override
            public void onResponse(String obj) {
            	try {
					JSONObject resultObj = new JSONObject(obj);
					// optString returns "" for a missing field, so an unexpected reply falls
					// through without an exception and without reloading the page.
					String result = resultObj.optString("result");
					if (result.equals("000")) {
						String url = "http://cards.example/mobile/ss/extSysLogin.do?agentId=2000000219&extSysId=0042&merId="+merId;
				        toManagerCard(url);
				        ll_web.setVisibility(View.VISIBLE);
						ll_lay.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }, param.getParams());
	}
	//调取支付宝支付
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        // mHandler has no Looper argument, so it runs messages on the thread that constructed the
        // fragment; the background pay thread depends on this to reach the UI.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                     */
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only status 9000 counts as success; every other status, including the 8000
                    // pending case, shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                    	try {
                    		JSONObject obj;
							obj = new JSONObject(resultInfo);
							// The payment response arrives as a nested object inside resultInfo;
							// it is pulled out as a JSON string and mapped onto ZfbResult by
							// fastjson.
							String alipay_trade_app_pay_response = obj.optString("alipay_trade_app_pay_response");
							
							ZfbResult resultObj = JSON.parseObject(alipay_trade_app_pay_response,ZfbResult.class);
							zfbSyncNotePay(resultObj);
				            // The popup closes and "success" is shown as soon as the payment
				            // status is 9000, without waiting for the server to acknowledge the
				            // sync.
				            pop.dismiss();
				            Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_LONG).show();
						} catch (JSONException e) {
							// If resultInfo is not valid JSON, the sync is skipped, no toast
							// appears and the popup stays open.
							e.printStackTrace();
						}
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SDK_AUTH_FLAG:
                  
                    break;
                default:
                    break;
            }
        };
    };
  //功能开通-鼓励码首次使用
  	class KTYangkaGNTask extends AsyncTask<String, Integer, HashMap<String, String>> {
  		@Override
  		protected void onPreExecute() {
  			
  		}
  		@Override
  		protected HashMap<String, String> doInBackground(String... params) {
  			// respCode is set on every path: 999 for a network failure, the server's code on a
  			// normal reply, and 998 for any exception. onPostExecute can therefore compare it
  			// without a null check.
  			HashMap<String, String> resultData = new HashMap<String, String>();
  			try {
  				HashMap<String, String> submitData = new HashMap<String, String>();
  				submitData.put("merId", params[0]);//商家编号
  				submitData.put("tgCodeNo", params[1]);//激活码
  				String response = HttpRequest.getResponse(Constants.server_host + "tgCodeNoUse.do", submitData);
  				// HttpRequest.getResponse returns "999999" when the request fails; the check runs
  				// before parsing so that value is never treated as JSON.
  				if ("999999".equals(response)) {
	    				resultData.put("respCode", "999");
						resultData.put("respDesc", "网络异常");
						return resultData;
	    			}
  				JSONObject jb = (JSONObject)new JSONTokener(response).nextValue();
  				// getString throws when respCode or respDesc is missing, and the catch below turns
  				// that into code 998.
  				String respCode = jb.getString("respCode");
  				String respDesc = jb.getString("respDesc");
  				resultData.put("responseStr", response);
  				resultData.put("respCode", respCode);
  				resultData.put("respDesc", respDesc);
  				if (respCode.equals("000")) {
  					// The parse only checks that totalNum is an integer. A non-numeric value
  					// throws, and the catch replaces the server's "000" with 998, so the upgrade
  					// is reported as failing.
  					Integer.parseInt(jb.getString("totalNum"));
  					resultData.put("totalNum", jb.getString("totalNum"));
  				} 
  			} catch (Exception e) {
  				e.printStackTrace();
  				resultData.put("respCode", "998");
  				resultData.put("respDesc", "系统异常");
  			}
  			return resultData;
  		}
  		@Override
  		protected void onPostExecute(HashMap<String, String> result) {
  			String respCode = result.get("respCode");
  			String respDesc = result.get("respDesc");
  			// Only 000, 005, 012 and 045 give the user feedback. 998, 999 and any other code leave
  			// the popup open with no message.
  			if (respCode.equals("000")) {
  				pop.dismiss();
  				Toast.makeText(getActivity(), "功能开通成功，正在跳转。。。", Toast.LENGTH_SHORT).show();
  				// 跳转功能页面
  				String url = "http://cards.example/mobile/ss/extSysLogin.do?agentId=2000000219&extSysId=0042&merId="+merId;
		        // Reloads the card page for the same merId, now in the upgraded state, through the
		        // same WebView setup used at creation.
		        toManagerCard(url);
  			}else if (respCode.equals("005")) {//激活码不存在
  				Toast.makeText(getActivity(), "激活码不存在，请重新输入！", Toast.LENGTH_SHORT).show();
  			}else if (respCode.equals("012")) {
  				Toast.makeText(getActivity(), "您的账号已被激活，无需再次激活", Toast.LENGTH_SHORT).show();
  			}else if(respCode.equals("045")) {//激活码无效
  				Toast.makeText(getActivity(), "激活码无效，请重新输入！", Toast.LENGTH_SHORT).show();
  			}
  		}
  	}
}
