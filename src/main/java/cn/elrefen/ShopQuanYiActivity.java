/*
 * Shows the merchant's shop-level benefits screen and drives applying for or upgrading a shop,
 * including a paid path. On create and on every resume it posts the merchant id to an
 * upgrade-conditions endpoint, stores the reply in shared fields and picks level icons, condition
 * rows and button text from it. Tapping the open-shop button posts an application; when the reply
 * asks for a purchase, a dialog leads to creating an order, running the Alipay payment on a
 * background thread and handing the result to a main-thread Handler. On a success status the
 * handler reports the trade to the server and applies again.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.PayResult;
import cn.elrefen.eneity.ZfbResult;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.TelPhoneUtils;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.cysaro.ui.RoundImage;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopQuanYiActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The what-code that the payment thread puts on its Message so mHandler can tell payment
	 * results apart.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private LinearLayout ll_call_phone,ll_haibao,ll_aount,ll_count,ll_kd,ll_sjqy,ll1,ll2,ll3,ll4,ll_title;
	private TextView tv_openShop,tv_count,tv_type,tv_current,tv_tiaojian1,tv_tiaojian2,tv_percent,tv_jintie;
	private ImageView img_back,img_pt,img_hh,img_dz,img_zg;
	private RoundImage image_touxiang;
	/**
	 * Filled by each upgrade-conditions reply through optString, so a missing key becomes ""
	 * rather than null; statusId holds "0" until the first reply replaces it.
	 */
	private String code,msg,amount,recommendedQuantity,quantity,statusId = "0",vipamount;
	/**
	 * Read once in initData; merId is sent with every request on this screen.
	 */
	private String isAuthentication,merType,merId;
	private int count;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quanyi);
		initData();
		initView();

		setting();
		getUpgradingConditions();
	}
	
	@Override
	protected void onResume() {
		// onResume also follows onCreate, so the conditions are fetched again whenever the screen
		// comes back into view.
		super.onResume();
		getUpgradingConditions();
	}

	/**
	 * sp comes from the base activity; absent keys default to "".
	 */
	private void initData() {
		merId = sp.getString("merId", "");
		merType = sp.getString("merType", "");
		isAuthentication = sp.getString("isAuthentication", "");
	}

	private void initView() {
		tv_tiaojian1 = (TextView) findViewById(R.id.tv_tiaojian1);
		tv_tiaojian2 = (TextView) findViewById(R.id.tv_tiaojian2);
		tv_openShop = (TextView) findViewById(R.id.tv_openShop);
		ll_kd = (LinearLayout) findViewById(R.id.ll_kd);
		tv_count = (TextView) findViewById(R.id.tv_count);
		image_touxiang = (RoundImage) findViewById(R.id.image_touxiang);
		img_back = (ImageView) findViewById(R.id.img_back);
		ll_call_phone = (LinearLayout) findViewById(R.id.ll_call_phone);
		ll_haibao = (LinearLayout) findViewById(R.id.ll_haibao);
		tv_type  = (TextView) findViewById(R.id.tv_type);
		tv_current = (TextView) findViewById(R.id.tv_current);
		ll_aount = (LinearLayout) findViewById(R.id.ll_aount);
		ll_count = (LinearLayout) findViewById(R.id.ll_count);
		img_pt = (ImageView) findViewById(R.id.img_pt);
		img_hh = (ImageView) findViewById(R.id.img_hh);
		img_dz = (ImageView) findViewById(R.id.img_dz);
		img_zg = (ImageView) findViewById(R.id.img_zg);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		ll4 = (LinearLayout) findViewById(R.id.ll4);
		tv_percent = (TextView) findViewById(R.id.tv_percent);
		tv_jintie = (TextView) findViewById(R.id.tv_jintie);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_sjqy = (LinearLayout) findViewById(R.id.ll_sjqy);
	}

	private void setting() {
		tv_openShop.setOnClickListener(this);
		img_back.setOnClickListener(this);
		ll_call_phone.setOnClickListener(this);
		ll_haibao.setOnClickListener(this);
		// File(parent, child) joins the two even with the leading slash, giving
		// uploadTemp/<merId>.jpg under external storage; the bundled header drawable is used when
		// that file is absent.
		File file = new File(Environment.getExternalStorageDirectory(),"/uploadTemp/" + merId + ".jpg");
		if (!file.exists()) {
			image_touxiang.setImageResource(R.drawable.header);
		} else {
			image_touxiang.setImageURI(Uri.fromFile(file));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the four views registered in setting reach this switch; any other id falls through
		// with no action.
		switch (v.getId()) {
		case R.id.tv_openShop:// 开通店铺
			applyOpenStoreTiaojian();
			break;
		case R.id.img_back:// 返回上一页
			finish();
			break;
		case R.id.ll_call_phone:// 打电话
			TelPhoneUtils.TelPhone(this, "400-000-0000");
			break;
		case R.id.ll_haibao:// 邀请好友
			intent = new Intent(this, InvityHaoBaoActivity.class);
			startActivity(intent);
			break;
		}
	}
	//申请开通店铺条件
	private void applyOpenStoreTiaojian() {
		// The button is disabled and relabelled while the request is in flight; each callback
		// dismisses the dialog and re-enables it. mHandler also calls this after a successful
		// payment.
		dialog.setMessage("信息获取中，请稍后...");
        dialog.show();
		tv_openShop.setEnabled(false);
		tv_openShop.setText("正在提交申请...");
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", merId);
		
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "applyOpenStoreTiaojian.jhtml", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
	            tv_openShop.setEnabled(true);
				tv_openShop.setText("网络请求失败，请稍后再试！");
				dialog.dismiss();
			}

			@Override
			public void onResponse(String response) {
				dialog.dismiss();
				tv_openShop.setEnabled(true);
				try {
					
					// Three outcomes: code "000" refreshes the conditions and toasts msg; isOpened
					// "no" with is_sxy and isNeedBuy both "yes" offers a purchase; anything else
					// shows msg and relabels the button for a retry. For example code "001",
					// isOpened "no", is_sxy "yes", isNeedBuy "no" takes the last branch.
					JSONObject jsonObject = new JSONObject(response);
					String resultCode,isNeedBuy,is_sxy,isOpened,resultMsg;
					resultCode = jsonObject.optString("code");
					isNeedBuy = jsonObject.optString("isNeedBuy");
					is_sxy = jsonObject.optString("is_sxy");
					// Final so the buy listener can capture it; it shadows the field of the same
					// name, so the order uses this reply's amount, not the one from the conditions
					// request.
					final String amount = jsonObject.optString("amount");
					isOpened = jsonObject.optString("isOpened");
					resultMsg = jsonObject.optString("msg");
					if(resultCode.equals("000")){
						getUpgradingConditions();
						Toast.makeText(ShopQuanYiActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
					}else if(isOpened.equals("no")&&is_sxy.equals("yes")&&isNeedBuy.equals("yes")){
						CustomDialog.Builder builder = new CustomDialog.Builder(ShopQuanYiActivity.this);
			    		// The price in the prompt comes from msg, while the order placed at 177
			    		// sends the separate amount value.
			    		builder.setMessage("是否花费" + resultMsg+"分开通店铺？");
			    		// The positive slot carries the cancel label and only dismisses; the
			    		// purchase is wired to the negative slot below.
			    		builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
			    			@Override
			    			public void onClick(DialogInterface dialog, int which) {
			    				dialog.dismiss();
			    			}
			    		});
			    		builder.setNegativeButton("购买", new android.content.DialogInterface.OnClickListener() {
			    			@Override
			    			public void onClick(DialogInterface dialog, int which) {
			    				dialog.dismiss();
			    	    		createStoreOpenOrder(amount);
			    			}
			    		});

			    		builder.create().show();
					}else{
						tv_openShop.setText("重新提交申请");
				        CustomDialog.Builder builder = new CustomDialog.Builder(ShopQuanYiActivity.this);
						builder.setMessage(resultMsg);
						builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
						});
						builder.create().show();
					}
				} catch (JSONException e) {
					// A malformed reply restores the button and shows the network-failure label
					// instead of a dialog.
					dialog.dismiss();
					tv_openShop.setEnabled(true);
					tv_openShop.setText("网络请求失败，请稍后再试！");
					e.printStackTrace();
				}
			}

		}, params.getParams());
	}
	private void createStoreOpenOrder(final String amount) {
		// Posts merId and amt; the reply's "result" string is handed unchanged to payV2 as the
		// order info. A network error does nothing, so no payment starts.
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", merId);
		params.put("amt", amount);
		
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "createStoreOpenOrder.jhtml", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getString throws JSONException when "result" is missing, which is caught
					// below; an empty string also skips the payment.
					final String orderInfo = jsonObject.getString("result");
					if(orderInfo!= null && !orderInfo.equals("")){
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								PayTask alipay = new PayTask(ShopQuanYiActivity.this);
								// payV2 blocks until the payment UI returns, which is why it runs
								// on its own thread rather than the UI thread.
								Map<String, String> result = alipay.payV2(orderInfo, true);
								
								// Views cannot be touched from this thread, so the result map is
								// passed to mHandler in a Message.
								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						// 在子线程中调用支付
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		},params.getParams());
	}
	
	/**
	 * Built without a Looper argument, the Handler binds to the thread that creates the activity,
	 * the main thread, so handleMessage may update views and start requests.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// resultInfo is JSON text whose "alipay_trade_app_pay_response" member
					// fastjson maps onto ZfbResult.
					PayResult payResult = new PayResult((Map<String,String>) msg.obj);
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// resultStatus 为9000表示支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						try {
							JSONObject jsonObject = new JSONObject(resultInfo);
							String string = jsonObject.optString("alipay_trade_app_pay_response");
							ZfbResult zfbResult = JSON.parseObject(string,ZfbResult.class);
							// The trade report and the new application are both asynchronous
							// posts, so the server may receive them in either order. If resultInfo
							// fails to parse, neither runs and no message is shown.
							zfbSyncNotePay(zfbResult);
							applyOpenStoreTiaojian();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Every status other than "9000", a cancelled payment included, shows the
						// same failure toast.
						Toast.makeText(ShopQuanYiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
					break;
				}
			default:
				break;
			}
		};
	};
	//获取升级条件信息
	private void getUpgradingConditions() {
        // Each exit path hides the dialog; on a network error the shared fields and views keep
        // their previous values.
        dialog.setMessage("信息获取中，请稍后...");
        dialog.show();
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", merId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"upgradingConditions.jhtml",new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
		        dialog.hide();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					code = jsonObject.optString("code");
					msg = jsonObject.optString("msg");
					amount = jsonObject.optString("amount");
					recommendedQuantity = jsonObject.optString("recommendedQuantity");
					quantity = jsonObject.optString("quantity");
					statusId = jsonObject.optString("statusId");
					vipamount = jsonObject.optString("vipamount");
					
					// This local shadows the merType field read from preferences and is only shown
					// as the type label.
					String merType = jsonObject.optString("merType");
					tv_type.setText(merType);
					
					// level chooses one of the four icons img_pt, img_hh, img_dz, img_zg and which
					// rows show. Each branch sets only the views it lists, so the others keep
					// whatever an earlier reply set; a non-empty level other than "10A", "10B" or
					// "10C" changes none of them.
					String level = jsonObject.optString("level");
					if(level!=null&&!level.equals("")){
						if(level.equals("10A")){
							img_pt.setVisibility(View.GONE);
							img_hh.setVisibility(View.VISIBLE);
							img_dz.setVisibility(View.GONE);
							img_zg.setVisibility(View.GONE);
							ll1.setVisibility(View.VISIBLE);
							ll2.setVisibility(View.VISIBLE);
							ll3.setVisibility(View.VISIBLE);
							ll4.setVisibility(View.GONE);
							
							// code "000" adds the done suffix, anything else the not-done one;
							// with quantity "20" and code "000" the row reads " 用户至少20名注册粉丝（已完成）".
							if(code.equals("000")){
								tv_tiaojian2.setText(" 用户至少" + quantity + "名注册粉丝（已完成）");
							}else{
								tv_tiaojian2.setText(" 用户至少" + quantity + "名注册粉丝（未完成）");
							}
							tv_count.setText(recommendedQuantity);
						}else if(level.equals("10B")){
							img_pt.setVisibility(View.GONE);
							img_hh.setVisibility(View.GONE);
							img_dz.setVisibility(View.VISIBLE);
							img_zg.setVisibility(View.GONE);
							ll1.setVisibility(View.VISIBLE);
							ll2.setVisibility(View.VISIBLE);
							ll3.setVisibility(View.VISIBLE);
							ll4.setVisibility(View.VISIBLE);
							// Both conditions are marked from the single code value, so they
							// always show the same suffix.
							if(code.equals("000")){
								tv_tiaojian2.setText("1、用户至少" + quantity + "名注册粉丝（已完成）");
								tv_tiaojian1.setText("2、近30天收益超过" + vipamount + "分（已完成）");
							}else{
								tv_tiaojian2.setText("1、用户至少" + quantity + "名注册粉丝（未完成）");
								tv_tiaojian1.setText("2、近30天收益超过" + vipamount + "分（未完成）");
							}
							ll_aount.setVisibility(View.VISIBLE);
							tv_count.setText(recommendedQuantity);
							tv_current.setText(amount);
						}else if(level.equals("10C")){
							img_pt.setVisibility(View.GONE);
							img_hh.setVisibility(View.GONE);
							img_dz.setVisibility(View.GONE);
							img_zg.setVisibility(View.VISIBLE);
							ll1.setVisibility(View.VISIBLE);
							ll2.setVisibility(View.VISIBLE);
							ll3.setVisibility(View.VISIBLE);
							ll4.setVisibility(View.VISIBLE);
							ll_aount.setVisibility(View.GONE);
							ll_count.setVisibility(View.GONE);
							tv_count.setText(recommendedQuantity);
							tv_current.setText(amount);
						}
					}else{
						img_pt.setVisibility(View.VISIBLE);
						img_hh.setVisibility(View.GONE);
						img_dz.setVisibility(View.GONE);
						img_zg.setVisibility(View.GONE);
						ll1.setVisibility(View.VISIBLE);
						ll2.setVisibility(View.GONE);
						ll3.setVisibility(View.VISIBLE);
						ll4.setVisibility(View.GONE);
						if(code.equals("000")){
							tv_tiaojian2.setText(" 用户至少" + quantity + "名实名认证粉丝（已完成）");
						}else{
							tv_tiaojian2.setText(" 用户至少" + quantity + "名实名认证粉丝（未完成）");
						}
						tv_count.setText(recommendedQuantity);
					}
					
					// statusId sets the button: "-1" only reveals ll_kd, "0" disables it as under
					// review, "1" picks an upgrade label by level, "2" disables it as banned, and
					// any other value leaves it as it was.
					if(statusId.equals("-1")){
						ll_kd.setVisibility(View.VISIBLE);
					}else if(statusId.equals("0")){
						tv_openShop.setEnabled(false);
						tv_openShop.setText("审核中");
					}else if(statusId.equals("1")){
						// For example statusId "1" with level "10B" shows ll_kd, labels the button
						// 升级爱客盈店长 and sets commission 80% and allowance 30%.
						if(level!=null&&!level.equals("")){
							if(level.equals("10A")){
								ll_kd.setVisibility(View.VISIBLE);
								tv_openShop.setText("升级合伙人店铺");
								tv_percent.setText("获得佣金(50%)");
							}else if(level.equals("10B")){
								ll_kd.setVisibility(View.VISIBLE);
								tv_openShop.setText("升级爱客盈店长");
								tv_percent.setText("获得佣金(80%)");
								tv_jintie.setText("培训津贴(30%)");
							}else if(level.equals("10C")){
								ll_kd.setVisibility(View.VISIBLE);
								tv_openShop.setEnabled(false);
								tv_openShop.setText("您已是最高级店铺");
								tv_percent.setText("获得佣金(100%)");
								tv_jintie.setText("培训津贴(20%)");
								ll_title.setVisibility(View.GONE);
								ll_sjqy.setVisibility(View.GONE);
							}
						}else{
							ll_kd.setVisibility(View.VISIBLE);
							tv_openShop.setText("升级普通商店");
						}
					}else if(statusId.equals("2")){
						tv_openShop.setEnabled(false);
						tv_openShop.setText("已禁用");
					}
					// hide rather than dismiss keeps the shared dialog for the next show call.
					dialog.hide();
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.hide();
				}
			}
		}, params.getParams());
	}
	
	private void zfbSyncNotePay(ZfbResult result) {
		// Sends merId together with each trade field of the parsed payment response to the
		// open-store success endpoint.
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", merId);
		params.put("code", result.getCode());
		params.put("msg", result.getMsg());
		params.put("app_id", result.getApp_id());
		params.put("auth_app_id", result.getAuth_app_id());
		params.put("charset", result.getCharset());
		params.put("timestamp", result.getTimestamp());
		params.put("total_amount", result.getTotal_amount());
		params.put("trade_no", result.getTrade_no());
		params.put("seller_id", result.getSeller_id());
		params.put("out_trade_no", result.getOut_trade_no());
		
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "noteOpenStoreSuccess.jhtml", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
		        
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if(result.equals("000")){
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, params.getParams());
	}
}
