/*
 * Shows a merchant's earnings and incentive-fund figures and lets a verified user move
 * withdrawable profit into the incentive fund. onCreate binds the views and then fires several
 * asynchronous POSTs keyed by merId; each success callback writes server strings straight into
 * TextViews, and error callbacks leave the views as they were. A transfer goes from a button
 * through checkAndTip, which gates on isAuthentication, reads the amount back from the displayed
 * text and asks for confirmation. It then calls takeOutProfit, which zeroes that displayed amount
 * on success and refetches the incentive figures. A help popup dims the window through the shared
 * lp attributes, and onDismiss restores the brightness.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.NumAnim;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益
 */
public class ShouYiActivityOld extends BaseActivity implements View.OnClickListener,PopupWindow.OnDismissListener{
	private TextView back,title;
	private TextView tv_record,tv_remove,tv_avlBal,tv_see_detail;
	private TextView tv_all_comiss,tv_portable_amt,tv_total_people,tv_shiming_people,tv_prev_month,tv_sctg;
	private TextView tv_exampleAmt,tv_yestdayRebateAmt,tv_totRebateAmt;
	private TextView tv_nowRebateAmt;	//本月激励进度
	private TextView tv_take_out_shopProfit1,tv_take_out_shopProfit2,tv_take_out_shopProfit3;
	private TextView tv_shareCard_total,tv_shareLoan_total,tv_shareCard_success,tv_shareLoan_success,tv_see_shareCard,tv_see_shareLoan;
	private TextView tv_rs_ztCount,tv_rs_jtCount,tv_rs_detail;
	private TextView tv_xyk_zrs,tv_xyk_xks,tv_xyk_detail;
	private TextView tv_dk_zrs,tv_dk_xks;
	private TextView tv_sc_ljsy,tv_sc_ktsy,tv_sc_detail;
	/**
	 * Read once in initData and sent as the merId parameter of every request in this class.
	 */
	private String merId;
	private Intent intent;
	/**
	 * "S" lets transfers proceed, "I" only shows a wait-for-review toast, and any other value,
	 * including the "" default, opens the dialog that offers authentication.
	 */
	private String isAuthentication;
	/**
	 * Created in initData, then passed to PopWindowUtil in initView; its dismiss listener, set in
	 * setting, restores the window brightness.
	 */
	private PopupWindow pop;
	/**
	 * The window's own attributes object, mutated in place: alpha goes to 0.4 when the popup opens
	 * and back to 1 in onDismiss.
	 */
	private WindowManager.LayoutParams lp;
	/**
	 * Inflated from a separate layout and never set as the content view; it serves only as the
	 * anchor passed to showAtLocation.
	 */
	private View parent;
	/**
	 * Content of the help popup; its ll_pop_dis view closes the popup when tapped.
	 */
	private View child;
	private ImageView img_wxts;
	private LinearLayout ll_pop_dis;
	private PopWindowUtil popUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_shouyi_old);
		// initData must run first because initView hands pop to PopWindowUtil, and initView must
		// precede setting because setting attaches listeners to the views it finds.
		initData();
		initView();
		setting();
		// The requests start only after the views exist, because their callbacks write
		// straight into them. They run concurrently, so their order of arrival is not fixed.
		getJLJMsg();	//获取激励金相关信息
		getMerFansAmount();	//获取推荐总人数
		getCommissionIncome();	//获取佣金的累积总额
		// The no-argument overload posts to getTotalMsg for card counts, while the String
		// overloads post to sumProfit; "1" fills the loan views and "2" fills the card views.
		getCreditCardPersonList();	//获取信用卡总数[推荐总数]
		getCreditCardPersonList("1");	//借还款可提分润（转出按钮读取）
		getCreditCardPersonList("2");	//信用卡可提分润
	}
	
	private void initData(){
		pop = new PopupWindow(this);
		lp = getWindow().getAttributes();
		// Both values fall back to "" when absent, so later equals calls on isAuthentication never
		// see null.
		merId = sp.getString("merId", "");
		isAuthentication = sp.getString("isAuthentication","");
	}
	
	private void setting(){
		title.setText("激励金");
		
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		tv_take_out_shopProfit3.setOnClickListener(this);
		tv_take_out_shopProfit2.setOnClickListener(this);
		tv_take_out_shopProfit1.setOnClickListener(this);
		
		tv_record.setOnClickListener(this);
		tv_remove.setOnClickListener(this);
		tv_sctg.setOnClickListener(this);
		tv_see_detail.setOnClickListener(this);
		tv_see_shareCard.setOnClickListener(this);
		tv_see_shareLoan.setOnClickListener(this);
		img_wxts.setOnClickListener(this);
		// ll_pop_dis belongs to the popup layout, not the activity layout, so it exists here only
		// because initView inflated child beforehand.
		ll_pop_dis.setOnClickListener(this);
		tv_xyk_detail.setOnClickListener(this);
		tv_sc_detail.setOnClickListener(this);
		tv_rs_detail.setOnClickListener(this);
		
		// Any dismissal, not only a tap on ll_pop_dis, routes through onDismiss, so the dimming is
		// always undone.
		pop.setOnDismissListener(this);
	}

	private void initView() {
		tv_avlBal 				= (TextView) findViewById(R.id.tv_avlBal);		//可提激励金
		tv_all_comiss 			= (TextView) findViewById(R.id.tv_all_comiss);
		tv_portable_amt 		= (TextView) findViewById(R.id.tv_portable_amt);
		tv_total_people 		= (TextView) findViewById(R.id.tv_total);
		img_wxts 				= (ImageView) findViewById(R.id.img_wxts);
		tv_take_out_shopProfit3 = (TextView) findViewById(R.id.tv_take_out_shopProfit3);
		tv_take_out_shopProfit2 = (TextView) findViewById(R.id.tv_take_out_shopProfit2);
		tv_take_out_shopProfit1 = (TextView) findViewById(R.id.tv_take_out_shopProfit1);
		tv_exampleAmt 			= (TextView) findViewById(R.id.tv_exampleAmt);	//预计收益
		tv_shiming_people 		= (TextView) findViewById(R.id.tv_shiming);
		tv_prev_month 			= (TextView) findViewById(R.id.tv_prev_month);
		tv_sctg 				= (TextView) findViewById(R.id.tv_sctg);
		tv_see_detail 			= (TextView) findViewById(R.id.tv_see_detail);
		
		tv_yestdayRebateAmt 	= (TextView) findViewById(R.id.tv_yestdayRebateAmt);	//前一日激励金
		tv_totRebateAmt 		= (TextView) findViewById(R.id.tv_totRebateAmt);	//激励金（累计总额）
		tv_nowRebateAmt 		= (TextView) findViewById(R.id.tv_nowRebateAmt);	//本月激励进度
		
		tv_shareCard_total 		= (TextView) findViewById(R.id.tv_shareCard_total);	//我为他人申办信用卡总数
		tv_shareLoan_total 		= (TextView) findViewById(R.id.tv_shareLoan_total);	//我推荐贷款人数总额
		tv_shareCard_success 	= (TextView) findViewById(R.id.tv_shareCard_success);	//刷卡成功，可提现收益
		tv_shareLoan_success 	= (TextView) findViewById(R.id.tv_shareLoan_success);	//贷款成功，可提现收益
		tv_see_shareCard 		= (TextView) findViewById(R.id.tv_see_shareCard);
		tv_see_shareLoan 		= (TextView) findViewById(R.id.tv_see_shareLoan);
		
		title 					= (TextView) findViewById(R.id.tv_title);
		back 					= (TextView) findViewById(R.id.tv_back);
		
		tv_record 				= (TextView) findViewById(R.id.tv_record);
		tv_remove 				= (TextView) findViewById(R.id.tv_remove);
		
		tv_rs_ztCount 			= (TextView) findViewById(R.id.tv_rs_ztCount);
		tv_rs_jtCount 			= (TextView) findViewById(R.id.tv_rs_jtCount);
		tv_rs_detail 			= (TextView) findViewById(R.id.tv_rs_detail);
		
		tv_xyk_zrs 				= (TextView) findViewById(R.id.tv_xyk_zrs);
		tv_xyk_xks 				= (TextView) findViewById(R.id.tv_xyk_xks);
		tv_xyk_detail 			= (TextView) findViewById(R.id.tv_xyk_detail);
		
		tv_dk_zrs 				= (TextView) findViewById(R.id.tv_dk_zrs);
		tv_dk_xks 				= (TextView) findViewById(R.id.tv_dk_xks);
		
		tv_sc_ljsy 				= (TextView) findViewById(R.id.tv_sc_ljsy);
		tv_sc_ktsy 				= (TextView) findViewById(R.id.tv_sc_ktsy);
		tv_sc_detail 			= (TextView) findViewById(R.id.tv_sc_detail);
		
		//View
		parent = LayoutInflater.from(this).inflate(R.layout.activity_shouyi, null);
		child = LayoutInflater.from(this).inflate(R.layout.pop_shop_profit_put_tip, null);
		ll_pop_dis = (LinearLayout) child.findViewById(R.id.ll_pop_dis);
		// pop gets no content view anywhere else in this class; this call is the only place pop
		// and child are handed over together.
		popUtil = new PopWindowUtil(this, pop, child, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_wxts:
			//窗口背景变暗
			lp.alpha = 0.4f;
			// The changed alpha takes effect only when the attributes are reapplied to the window;
			// onDismiss reapplies them with alpha 1.
			getWindow().setAttributes(lp);
			// The vertical offset is the navigation bar height from AndroidToolBox, shifting the
			// centred popup by that amount.
			pop.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(ShouYiActivityOld.this));
			break;
		case R.id.ll_pop_dis:
			pop.dismiss();
			break;
		case R.id.tv_back:	//返回
			finish();
		break;
		// The three transfer buttons differ only in the profitType string, which selects both the
		// displayed amount to read and the request parameter.
		case R.id.tv_take_out_shopProfit1:	//借还款分润转出
			checkAndTip("1");
			break;
		case R.id.tv_take_out_shopProfit2:	//信用卡分润转出
			checkAndTip("2"); 
			break;
		case R.id.tv_take_out_shopProfit3:	//商户分润转出
			// The merchant type is the single string "3,4", and every comparison in this class
			// uses that exact text.
			checkAndTip("3,4"); 
			break;
		case R.id.tv_record:	//激励记录
			intent = new Intent(this, PospRebateListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_remove:	//转出激励金
			
			// This is the same authentication gate as in checkAndTip, here leading to
			// RebateOutActivity instead of a confirmation dialog.
			if(!"S".equals(isAuthentication)){
				if(isAuthentication.equals("I")){
					ToastUtils.getToastShowCenter(ShouYiActivityOld.this, "请等待实名审核").show();
				}else{
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage("您尚未实名，暂无法使用此功能！");
					builder.setPositiveButton("暂不实名", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					builder.setNegativeButton("我要实名", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(ShouYiActivityOld.this, AuthenticationActivity.class);
							startActivity(intent);
						}
					});
					builder.create().show();
				}
			}else{
				
				//权限控制
				if(ExampleApplication.jurisdiction!=null){
					// A transfer is blocked only when the permission object and its flag are both
					// present and the flag differs from "1"; a null object or a null flag lets the
					// user through.
					if(ExampleApplication.jurisdiction.getRemoveRebate()!=null){
						if(!ExampleApplication.jurisdiction.getRemoveRebate().equals("1")){
							Toast.makeText(this, "抱歉，此账号暂时无法转移佣金！", Toast.LENGTH_SHORT).show();
							// Returning skips the startActivity below; the break is unreachable on
							// this path, which changes nothing.
							return;
						}
					}
				}
				
				intent = new Intent(this, RebateOutActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.tv_sctg:	//商户推广
			intent = new Intent(this, MyShopIncomeActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_see_detail:	//查看粉丝
			intent = new Intent(this, MyFensiActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_rs_detail:	//粉丝
			intent = new Intent(this, FensiListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_sc_detail:	//商城收益
			intent = new Intent(this, MyShopIncomeActivity.class);
			startActivity(intent);
			break;
		// Both cases fall through to the same screen, opened with page extra 3.
		case R.id.tv_xyk_detail:	//信用卡详情
		case R.id.tv_see_shareCard:	//我为他人申请信用卡
			intent = new Intent(this, ShouyiAndShareActivity.class);
			intent.putExtra("page", 3);
			startActivity(intent);
			break;
		// The loan screen gets the same page value, 3, as the card screen.
		case R.id.tv_see_shareLoan:	//我推荐贷款申请人
			intent = new Intent(this, LoanShouyiAndShareActivity.class);
			intent.putExtra("page", 3);
			startActivity(intent);
			break;
		default: break;
		}
	}
	
	/**
	 * profitType is "1", "2" or "3,4", as passed by onClick. The amount is never fetched here; it
	 * is the text last written into the matching view by sumProfit, getCommissionIncome or a
	 * successful transfer.
	 */
	public void checkAndTip(final String profitType){
		if(!"S".equals(isAuthentication)){
			if(isAuthentication.equals("I")){
				ToastUtils.getToastShowCenter(ShouYiActivityOld.this, "请等待实名审核").show();
			}else{
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("您尚未实名，暂无法使用此功能！");
				builder.setPositiveButton("暂不实名", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.setNegativeButton("我要实名", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(ShouYiActivityOld.this, AuthenticationActivity.class);
						startActivity(intent);
					}
				});
				builder.create().show();
			}
		}else{
			
			//select the view to fetch amt
			String tempA = "";
			
			if(profitType.equals("1")){ 
				
				//贷款、借还款分润转出               
				tempA = tv_shareLoan_success.getText().toString().trim().replace("￥", "");
				
			} else if(profitType.equals("2")){
				
				//信用卡分润转出
				tempA = tv_shareCard_success.getText().toString().trim().replace("￥", "");
				
			}else if(profitType.equals("3,4")){
				
				//商户分润转出
				tempA = tv_portable_amt.getText().toString().trim().replace("￥", "");
			}
			
			// After a successful transfer the view holds "0", so a second tap parses 0 and stops
			// at the toast below without contacting the server.
			float totAmt = Float.parseFloat(tempA);
			
			// Zero and negative amounts end here, before any dialog or request.
			if(totAmt<=0.00f){
				Toast.makeText(ShouYiActivityOld.this, "您目前暂无可提分润！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			// The dialog shows the stripped text, not the parsed float, so "12.50" appears as
			// typed by the server.
			builder.setMessage("您本次可转出分润："+tempA+"分，是否确认转出？");
			// In this dialog the positive button is the cancel action and the negative button
			// confirms; the labels, not the button roles, decide what happens.
			builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The transfer request is sent only from this confirmation path.
					takeOutProfit(profitType);
				}
			});
			builder.create().show();
			
		}
		
	}
	
	
	
	/**
	 * 获取激励金相关信息
	 */
	private void getJLJMsg(){
		
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		
		// The base address comes from ServerAddress, and each endpoint name is appended directly
		// to it.
		String url = ServerAddress.getDzswServerAddress()+"getMerchantFanyAmt.jhtml";
		
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {}

			@Override
			public void onResponse(String response) {
				
				System.out.println(response);
				
				try {
					
					JSONObject obj = new JSONObject(response);
					
					// optString yields "" for a missing key, so absent fields show as empty text
					// rather than failing.
					String allFanyAmt 		= obj.optString("allFanyAmt");	//激励金
					String balanceFanyAmt 	= obj.optString("balanceFanyAmt");	//可提激励金
					String beforeFanyAmt 	= obj.optString("beforeFanyAmt");	//前一日激励金
					String currFanyAmt 		= obj.optString("currFanyAmt");	//本月激励金
					
					tv_yestdayRebateAmt.setText(beforeFanyAmt);	//前一日激励金
					tv_totRebateAmt.setText(allFanyAmt+"（分）");	//激励金（累计总额）
					
					tv_nowRebateAmt.setText(currFanyAmt);	//本月激励进度
					
					// Example: "0.05" is written as plain text, while "25" is animated by NumAnim
					// with 500 as its last argument. A missing or non-numeric balance throws
					// NumberFormatException, which is caught below and leaves tv_avlBal unchanged.
					if(Float.parseFloat(balanceFanyAmt)<0.1){
						tv_avlBal.setText(balanceFanyAmt);//可提激励金
					}else{
						NumAnim.startAnim(tv_avlBal,Float.parseFloat(balanceFanyAmt), 500);//可提激励金
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
			}
		}, param.getParams());
		
	}
	
	/**
	 * 获取推荐总人数
	 */
	private void getMerFansAmount(){
		
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		
		String url = ServerAddress.getDzswServerAddress()+"getMerFansAmount.jhtml";
		
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {}

			@Override
			public void onResponse(String response) {
				
				try {
					
					JSONObject obj = new JSONObject(response);
					
					String amount 		= obj.optString("amount");	//推荐总人数
					String realnameAmount 		= obj.optString("realnameAmount");	//实名总人数
					
					tv_total_people.setText(""+amount);
					tv_shiming_people.setText(""+realnameAmount);
					
					// tv_rs_ztCount and tv_rs_jtCount are also written by getSharePersonCount with
					// different labels; the two methods share these views.
					tv_rs_ztCount.setText("推荐总数："+amount+"(人)");
					tv_rs_jtCount.setText("实名总数："+realnameAmount+"(人)");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, param.getParams());
		
	}
	
	
	/**
	 * 转出激励金
	 * @param profitType 	分润方式
	 */
	private void takeOutProfit(final String profitType){
		
		// The dialog stays visible until either callback hides it.
		dialog.setMessage("分润转出处理中...");
		dialog.show();
		
		// The chosen button is disabled while the request is pending, which blocks a second
		// transfer of the same amount; both callbacks re-enable it.
		if(profitType.equals("1")){
			tv_take_out_shopProfit1.setEnabled(false);	
			tv_take_out_shopProfit1.setText("分润转出处理中...");
		}else if(profitType.equals("2")){
			tv_take_out_shopProfit2.setEnabled(false);	
			tv_take_out_shopProfit2.setText("分润转出处理中...");
		}else if(profitType.equals("3,4")){
			tv_take_out_shopProfit3.setEnabled(false);	
			tv_take_out_shopProfit3.setText("分润转出处理中...");
		}

		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("profitType", profitType);
		param.put("note", "NEW");

		String url = ServerAddress.getDzswServerAddress()+"takeOutProfit.jhtml";
		
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dialog.hide();
				
				Toast.makeText(ShouYiActivityOld.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
				
				// On network failure the button becomes a retry prompt, and the displayed amount
				// is left untouched so a retry reads the same value.
				if(profitType.equals("1")){
					tv_take_out_shopProfit1.setEnabled(true);	
					tv_take_out_shopProfit1.setText("网络请求失败,重试！");
				}else if(profitType.equals("2")){
					tv_take_out_shopProfit2.setEnabled(true);	
					tv_take_out_shopProfit2.setText("网络请求失败,重试！");
				}else if(profitType.equals("3,4")){
					tv_take_out_shopProfit3.setEnabled(true);	
					tv_take_out_shopProfit3.setText("网络请求失败,重试！");
				}
			}

			@Override
			public void onResponse(String response) {
				
				dialog.hide();
				
				// The button is restored before parsing, so it becomes usable again even when the
				// response is not valid JSON.
				if(profitType.equals("1")){
					tv_take_out_shopProfit1.setEnabled(true);	
					tv_take_out_shopProfit1.setText("转 入 激 励 金");
				}else if(profitType.equals("2")){
					tv_take_out_shopProfit2.setEnabled(true);	
					tv_take_out_shopProfit2.setText("转 入 激 励 金");
				}else if(profitType.equals("3,4")){
					tv_take_out_shopProfit3.setEnabled(true);	
					tv_take_out_shopProfit3.setText("转 入 激 励 金");
				}
				
				try {
					
					JSONObject obj = new JSONObject(response);
					
					String respCode = obj.optString("respCode");	//返回码
					
					// "001" means nothing was available to transfer and "000" means success; any
					// other code, including a missing one, gives the generic error toast.
					if(respCode.equals("001")){
						Toast.makeText(ShouYiActivityOld.this, "您目前暂无可以分润！", Toast.LENGTH_SHORT).show();
					}else if(respCode.equals("000")){
						
						// The transferred amount is zeroed locally instead of being refetched from
						// sumProfit or getCommissionIncome; only the incentive figures are
						// reloaded.
						if(profitType.equals("1")){
							tv_shareLoan_success.setText("0");
						}else if(profitType.equals("2")){
							tv_shareCard_success.setText("0");
						}else if(profitType.equals("3,4")){
							tv_portable_amt.setText("0");
						}
						
						//刷新激励金信息
						getJLJMsg();	//获取激励金相关信息
						Toast.makeText(ShouYiActivityOld.this, "已成功转出到激励金！", Toast.LENGTH_SHORT).show();
					} else{
						Toast.makeText(ShouYiActivityOld.this, "系统异常，请稍后再试！", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		}, param.getParams());
		
	}
	
	/**
	 * 获取分润汇总
	 * @param profitType 分润方式
	 */
	private void getCreditCardPersonList(final String profitType){
		
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("profitType", profitType);
		
		String url = ServerAddress.getDzswServerAddress()+"sumProfit.jhtml";
		
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {}

			@Override
			public void onResponse(String response) {
				
				try {
					
					JSONObject obj = new JSONObject(response);
					
					// Only "000" updates the views; any other code shows the server's message
					// centred and leaves the old figures in place.
					String code = obj.optString("code");	//返回码[000为正确，其他为错误]
					
					if("000".equals(code)){
						
						String sumA = obj.optString("sumA");	//总数
						String sumB = obj.optString("sumB");	//可提收益
						
						// Types other than "1" and "2" match neither branch, so a "000" response
						// for them changes nothing.
						if(profitType.equals("2")){
							
							tv_shareCard_total.setText(sumA);
							tv_shareCard_success.setText(sumB);
							
						} else if(profitType.equals("1")){
							
							tv_shareLoan_total.setText(sumA);
							tv_shareLoan_success.setText(sumB);
							
						}
						
					}else{
						String message = obj.optString("message");	//错误信息
						ToastUtils.getToastShowCenter(ShouYiActivityOld.this, message).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
		
	}
	
	
	/**
	 * 获取佣金的累积总额
	 */
	private void getCommissionIncome(){
		
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		// "3,4" is the same merchant type string that checkAndTip and takeOutProfit use.
		param.put("profitType", "3,4");	
		
		String url = ServerAddress.getDzswServerAddress()+"getCommissionIncome.jhtml";
		
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {}

			@Override
			public void onResponse(String response) {
				
				try {
					
					JSONObject obj = new JSONObject(response);
					
					String CommissionIncomeLast 	= obj.optString("CommissionIncomeLast");	//上月
					String CommissionIncomeThis 	= obj.optString("CommissionIncomeThis");	//本月
					String CommissionIncomeSUM 		= obj.optString("CommissionIncomeSUM");	//累计收益
					String ReflectIncomeSUM			= obj.optString("ReflectIncomeSUM");		//可提收益
					
					// The "￥" prefix added here is the one checkAndTip strips before parsing
					// tv_portable_amt.
					tv_all_comiss.setText("￥"+CommissionIncomeSUM);			//累计收益
					tv_portable_amt.setText("￥"+ReflectIncomeSUM);			//可提收益
					tv_prev_month.setText("￥"+CommissionIncomeLast);		//上月收益
					
					// These shop views repeat the same totals with the unit 分 instead of the ￥
					// prefix.
					tv_sc_ljsy.setText("累计收益："+CommissionIncomeSUM+"（分）");
					tv_sc_ktsy.setText("可提收益："+ReflectIncomeSUM+"（分）");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
		
	}
	
	
	/**
	 * 获取预计收益
	 */
	private void getExpectedIncome(){
		
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		
		String url = ServerAddress.getDzswServerAddress()+"getExpectedIncome.jhtml";
		
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {}

			@Override
			public void onResponse(String response) {
				
				try {
					
					JSONObject obj = new JSONObject(response);
					
					String currentMonthAmt = obj.optString("currentMonthAmt");	//当期交易流水[当月交易流水] 
					String previousMonthAmt = obj.optString("previousMonthAmt");//上期交易流水[上月交易流水]
					String expectedIncome = obj.optString("expectedIncome");	//预计收益
					
					// Only currentMonthAmt reaches the screen, shown with the ￥ prefix in
					// tv_exampleAmt.
					tv_exampleAmt.setText("￥"+currentMonthAmt);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
		
	}
	
	
	/**
	 * 获取推荐总数(刷卡人数)
	 */
	private void getSharePersonCount(){
		
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		
		String url = ServerAddress.getDzswServerAddress()+"getSharePersonCount.jhtml";
		
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {}

			@Override
			public void onResponse(String response) {
				
				try {
					
					JSONObject obj = new JSONObject(response);
					
					String code = obj.optString("code");	//返回码
					
					// When the code is anything other than "000", both counts are shown as 0
					// instead of keeping their old text.
					if("000".equals(code)){
						
						String ztCount = obj.optString("ztCount");	//直推总数
						String jtCount = obj.optString("jtCount");	//间推总数
						
						tv_rs_ztCount.setText("直推总数："+ztCount +"(人)");
						tv_rs_jtCount.setText("间推总数："+jtCount +"(人)");
						
					}else{
						
						tv_rs_ztCount.setText("直推总数："+0 +"(人)");
						tv_rs_jtCount.setText("间推总数："+0 +"(人)");
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, param.getParams());
		
	}
	
	
	/**
	 * 获取信用卡总数
	 */
	private void getCreditCardPersonList(){
		
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		// The profitType here is fixed at "2", the card type, and the response fills the card
		// totals rather than the sumProfit views.
		param.put("profitType", "2");
		
		String url = ServerAddress.getDzswServerAddress()+"getTotalMsg.jhtml";
		
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {}

			@Override
			public void onResponse(String response) {
				
				try {
					
					JSONObject obj = new JSONObject(response);
					
					String shareCount = obj.optString("shareCount");	//推荐总数
					String applyCount = obj.optString("applyCount");	//信用卡办卡申请人总数
					String sum = obj.optString("sum");	//累计产生佣金 
					
					tv_xyk_zrs.setText("推荐总数："+shareCount+"(人)");
					tv_xyk_xks.setText("下卡总数："+applyCount+"(人)");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, param.getParams());
		
	}
	
	
	/**
	 * 获取贷款总数
	 */
	private void getLoanDetailPersonList(){
		
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		// The profitType here is fixed at "1", the loan type, and the response fills the two loan
		// count views.
		param.put("profitType", "1");
		
		String url = ServerAddress.getDzswServerAddress()+"getLoanCountMsg.jhtml";
		
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {}

			@Override
			public void onResponse(String response) {
				
				try {
					
					JSONObject obj = new JSONObject(response);
					
					String loanApplyCount = obj.optString("loanApplyCount");	//贷款总申请人数
					String loanDownCount = obj.optString("loanDownCount");	    //完成贷款申请人数总数
					String sum = obj.optString("sum");	//累计产生佣金 
					
					tv_dk_zrs.setText("推荐总数："+loanApplyCount+"(人)");
					tv_dk_xks.setText("下款总数："+loanDownCount+"(人)");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, param.getParams());
		
	}

	@Override
	public void onDismiss() {
		// 恢复窗口背景亮度
		lp.alpha = 1f;    
		// The attributes are reapplied with alpha 1, undoing the 0.4 dimming set when the popup
		// opened.
		getWindow().setAttributes(lp);    
	}
	
}
