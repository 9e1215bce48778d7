/*
 * Shows a business-school landing page whose tiles open course lists or an intro page, and whose
 * scrolling headline shows the newest article fetched from the server. Tapping the headline asks
 * the server about the article's purchase state; a paying merchant type on a priced article gets a
 * dimmed purchase popup, and other cases open the article directly. Confirming the popup requests
 * a signed order, runs Alipay payV2 on a worker thread and hands the result to mHandler on the
 * main thread, which reports it to the server and opens the article. The fields article, id, tvAmt
 * and merId carry state between these steps.
 */
package cn.elrefen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.Article;
import cn.elrefen.eneity.PayResult;
import cn.elrefen.eneity.ZfbResult;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.MarqueeTextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc：商学院
 */
public class BusinessSchoolFirstPageActivity extends BaseActivity implements View.OnClickListener,
		PopupWindow.OnDismissListener {
	private ImageView img_xysq, img_xyte, img_xydk, img_show_hind;
	private Intent i;
	private WindowManager.LayoutParams lp;
	private LinearLayout ll_back, ll_introduction, ll_curriculum, ll_live_broadcast, ll_show_btn,
			ll_kt_huiyuan;
	private PopupWindow pop;
	private View parent, child;
	private MarqueeTextView show_message;
	private Button btn_cancel, btn_sure;
	private TextView tv_note, tvAmt;
	/**
	 * Holds the first entry of the server's article list; stays null until that list loads, and
	 * also stays null if the list is empty.
	 */
	private Article article;
	/**
	 * Copied from article in handler; stays 0 until then, and feeds the order note and the
	 * detail-page intents.
	 */
	private int id;
	/**
	 * Read from shared preferences with an empty default, so a missing merType never equals "10A"
	 * and never triggers the paywall.
	 */
	private String merType, merId;
	private PopWindowUtil popUtil;

	/**
	 * Tags the Message the pay thread sends, so mHandler can tell the payment result apart from
	 * other messages.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_school_first_page);
		// initData must run first: it creates pop, which initView passes to PopWindowUtil and
		// setting registers the dismiss listener on.
		initData();
		initView();
		setting();
	}

	private void initData() {
		merType = sp.getString("merType", "");
		merId = sp.getString("merId", "");

		getArticleList();

		pop = new PopupWindow(this);
		// lp is the window's own attribute object; its alpha is lowered while the popup shows and
		// restored in onDismiss.
		lp = getWindow().getAttributes();
	}

	private void initView() {
		ll_introduction = (LinearLayout) findViewById(R.id.ll_introduction);
		ll_live_broadcast = (LinearLayout) findViewById(R.id.ll_live_broadcast);
		ll_curriculum = (LinearLayout) findViewById(R.id.ll_curriculum);
		show_message = (MarqueeTextView) findViewById(R.id.show_message);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		img_xysq = (ImageView) findViewById(R.id.img_xysq);
		img_xyte = (ImageView) findViewById(R.id.img_xyte);
		img_xydk = (ImageView) findViewById(R.id.img_xydk);

		// A separately inflated copy of the page layout, used only as the anchor view for
		// showAtLocation.
		parent = LayoutInflater.from(this).inflate(R.layout.activity_business_school_first_page,
				null);
		// The popup's content; its views are looked up on child, not on the activity, because they
		// are not part of the page layout.
		child = LayoutInflater.from(this).inflate(R.layout.pop_buy_article, null);
		ll_show_btn = (LinearLayout) child.findViewById(R.id.ll_show_btn);
		ll_kt_huiyuan = (LinearLayout) child.findViewById(R.id.ll_kt_huiyuan);
		img_show_hind = (ImageView) child.findViewById(R.id.img_show_hind);
		tv_note = (TextView) child.findViewById(R.id.tv_note);
		tvAmt = (TextView) child.findViewById(R.id.tvAmt);
		btn_sure = (Button) child.findViewById(R.id.btn_sure);
		btn_cancel = (Button) child.findViewById(R.id.btn_cancel);

		popUtil = new PopWindowUtil(this, pop, child, 0);
	}

	private void setting() {
		ll_introduction.setOnClickListener(this);
		ll_live_broadcast.setOnClickListener(this);
		ll_curriculum.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		img_xysq.setOnClickListener(this);
		img_xyte.setOnClickListener(this);
		img_xydk.setOnClickListener(this);
		ll_show_btn.setOnClickListener(this);
		show_message.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		pop.setOnDismissListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_introduction:
			i = new Intent(BusinessSchoolFirstPageActivity.this,
					IntroductionOfBusinessSchoolActivity.class);
			startActivity(i);
			break;
		case R.id.ll_live_broadcast:
			Toast.makeText(this, "功能开发中，敬请期待！", Toast.LENGTH_SHORT).show();
			break;
		case R.id.ll_curriculum:// 重点课程
			i = new Intent(BusinessSchoolFirstPageActivity.this, BusinessSchoolActivity.class);
			// An empty type lists the key courses, while the image tiles below pass a named
			// category instead.
			i.putExtra("type", "");
			startActivity(i);
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.img_xysq:// 信用卡申请
			i = new Intent(BusinessSchoolFirstPageActivity.this, BusinessSchoolActivity.class);
			i.putExtra("type", "信用卡申请");
			startActivity(i);
			break;
		case R.id.img_xyte:// 信用卡提额
			i = new Intent(BusinessSchoolFirstPageActivity.this, BusinessSchoolActivity.class);
			i.putExtra("type", "信用卡提额");
			startActivity(i);
			break;
		case R.id.img_xydk:// 信用贷款
			i = new Intent(BusinessSchoolFirstPageActivity.this, BusinessSchoolActivity.class);
			i.putExtra("type", "信用贷款");
			startActivity(i);
			break;
		case R.id.ll_show_btn:
			// Toggles the membership section inside the popup and swaps the arrow icon to match
			// its state.
			if (ll_kt_huiyuan.getVisibility() == View.VISIBLE) {
				ll_kt_huiyuan.setVisibility(View.GONE);
				img_show_hind.setImageResource(R.drawable.more);
			} else {
				ll_kt_huiyuan.setVisibility(View.VISIBLE);
				img_show_hind.setImageResource(R.drawable.hind);
			}
			break;
		case R.id.show_message:// 判断是否已购买
			// article is null before the list arrives or when the list was empty, so the purchase
			// check only runs once a headline exists.
			if (article != null) {
				isOredyBuy(id);
			} else {
				Toast.makeText(this, "暂无最新消息", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_cancel:
			pop.dismiss();
			break;
		case R.id.btn_sure:// 购买
			// Amount is the price text the handler put into tvAmt; the note prefix 1 marks a
			// course purchase, so an article id of 42 sends "1-42".
			getOrderInfo(tvAmt.getText().toString().trim(), "1-" + id);
			break;
		}
	}

	/**
	 * 生成签名信息
	 */
	private void getOrderInfo(String amt, String note) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("amt", amt);
		param.put("note", note);// 1为课程购买，需要拼上课程id；
		param.put("response_msg", "NEW");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "createSxyOrder.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					/**
					 * 这里的orderInfo的获得是通过请求服务端的接口，由服务端的SDK提供
					 */

					final String orderInfo = jsonObject.getString("result");

					// An empty or missing result starts no payment and shows no message.
					if (orderInfo != null && !orderInfo.equals("")) {
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {

								// 构造PayTask 对象
								PayTask alipay = new PayTask(BusinessSchoolFirstPageActivity.this);
								// 调用支付接口，获取支付结果
								Map<String, String> result = alipay.payV2(orderInfo, true);

								// payV2 blocks until the user finishes paying, hence the separate
								// thread; the result goes through mHandler because toasts, the
								// popup and startActivity need the main thread.
								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};

						// 必须异步调用
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(BusinessSchoolFirstPageActivity.this, "下单失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}, param.getParams());
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {

				// msg.obj is the result Map built by payV2 on the pay thread.
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					JSONObject jsonObject;
					try {
						// resultInfo is JSON; its alipay_trade_app_pay_response field is parsed
						// into ZfbResult with fastjson.
						jsonObject = new JSONObject(resultInfo);
						ZfbResult zfbResult = JSON.parseObject(
								jsonObject.optString("alipay_trade_app_pay_response"),
								ZfbResult.class);
						// The server report is sent without waiting; the popup is then dismissed,
						// which restores the window alpha through onDismiss, and the paid article
						// opens.
						zfbSyncNotePay(zfbResult);

						pop.dismiss();
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						Toast.makeText(BusinessSchoolFirstPageActivity.this, "支付成功，正在跳转，请稍后...",
								Toast.LENGTH_SHORT).show();
						i = new Intent(BusinessSchoolFirstPageActivity.this,
								ArticleDetailActivity.class);
						i.putExtra("id", id);
						startActivity(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Toast.makeText(BusinessSchoolFirstPageActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	/**
	 * 用户完成支付后，将支付宝返回的同步结果到服务器维护
	 */
	private void zfbSyncNotePay(ZfbResult zfbResult) {
		// Forwards each field of the synchronous payment response, plus the merchant id, so the
		// server can record the purchase.
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("code", zfbResult.getCode());
		param.put("msg", zfbResult.getMsg());
		param.put("app_id", zfbResult.getApp_id());
		param.put("auth_app_id", zfbResult.getAuth_app_id());
		param.put("charset", zfbResult.getCharset());
		param.put("timestamp", zfbResult.getTimestamp());
		param.put("total_amount", zfbResult.getTotal_amount());
		param.put("trade_no", zfbResult.getTrade_no());
		param.put("seller_id", zfbResult.getSeller_id());
		param.put("out_trade_no", zfbResult.getOut_trade_no());
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "noteBuySuccess.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String response) {
				try {
					// The response is only parsed; nothing from it is used.
					new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {

			}
		}, param.getParams());
	}

	private void getArticleList() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// Empty grade and type filters with page 1 ask for the latest articles of any kind.
		param.put("grade", "");
		param.put("type", "");
		param.put("pageNum", "1");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getArticleListToApp.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONArray articleArray = jsonObject.getJSONArray("articleList");
							// Only the first article is used as the headline.
							if (articleArray.length() > 0) {
								String string = articleArray.getString(0);
								article = JSON.parseObject(string, Article.class);
							}
							// Sent even when the list is empty, so the headline then shows the
							// no-content text.
							handler.sendEmptyMessage(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {

					}
				}, param.getParams());
	}

	/**
	 * Applies the fetched article to the headline and the popup text; created on the main thread
	 * with the activity, so its work runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (article != null) {
					show_message.setText(article.getTitle());
					id = article.getId();
					// The price is shown in fen; a price of "500" reads as 支付500分 and later goes
					// to the order request as amt "500".
					tv_note.setText("《" + article.getTitle() + "》" + "为付费文章，您需支付"
							+ article.getPrice() + "分，才可阅读！是否确认购买？");
					tvAmt.setText(article.getPrice());
				} else {
					show_message.setText("暂无最新内容！");
				}
			}
		}
	};

	/**
	 * 判断文章是否购买！（Type为B类型的用户不需要购买，A类型的用户需要购买）
	 *
	 * @param id
	 */
	private void isOredyBuy(final int id) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("wId", id + "");
		param.put("merId", merId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "queryArticleIsBuy.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only status "1" can lead to the payment popup; any other status opens the
					// article directly.
					if (jsonObject.optString("status").equals("1")) {
						// The paywall applies only when merType is "10A", the price parses to a
						// non-zero number and the grade is not 1.
						if (merType.equals("10A") && Double.parseDouble(article.getPrice()) != 0
								&& article.getGrade() != 1) {// 需付费
							// Dims the page to 40 percent before showing the popup; onDismiss sets
							// it back to fully opaque.
							lp.alpha = 0.4f;
							getWindow().setAttributes(lp);
							// Centres the popup, shifted down by the navigation bar height.
							pop.showAtLocation(parent, Gravity.CENTER, 0,
									AndroidToolBox.getNavigationBarHeight(BusinessSchoolFirstPageActivity.this));
						} else {
							i = new Intent(BusinessSchoolFirstPageActivity.this,
									ArticleDetailActivity.class);
							// Uses the id passed in from onClick, which is the field copied from
							// the headline article.
							i.putExtra("id", id);
							startActivity(i);
						}
					} else {
						i = new Intent(BusinessSchoolFirstPageActivity.this,
								ArticleDetailActivity.class);
						i.putExtra("id", id);
						startActivity(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {

			}
		}, param.getParams());
	}

	@Override
	public void onDismiss() {
		// Runs on every dismissal of pop, whether from the cancel button or after a successful
		// payment, so the dimming never outlives the popup.
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}
}
