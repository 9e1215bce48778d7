/*
 * Shows, per bank, the credit-card profit amount for each of three merchant tiers, and offers a
 * button to apply for the channel service. onCreate reads the user's tier, role flag and
 * verification flag from sp, binds the adapter to channelProfits, then starts two async requests:
 * one fills the profit table, the other reads the application's review status and sets the
 * button's text and enabled state. A click on the button checks verification first, then the
 * button text, then submits the application through msApplyChannel. A successful submission opens
 * ShareCodeActivity and closes this screen.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elrefen.eneity.ChannelProfit;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.TelPhoneUtils;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.MyListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡代办政策界面
 */
public class CreditCardApplyActivity extends BaseActivity implements View.OnClickListener {
	
	private Intent intent;
	/**
	 * User tier code ("10A", "10B" or "10C"), read once in initData; it picks which profit column
	 * is drawn in red.
	 */
	private String merType; 
	private MyListView listView;
	private TextView tv_to_apply;
	private TextView tv_pt,tv_qd,tv_dl;
	private ScrollView sc_view;
	private List<ChannelProfit> channelProfits;
	private CommonAdapter<ChannelProfit> adapter;
	/**
	 * Taken from the "show" intent extra, default 0; a value of 1 hides the apply button.
	 */
	private int show;
	/**
	 * The value "1" switches the three column headers to the alternate set of role titles.
	 */
	private String is_sxy;
	private String isAuthentication;//是否实名鉴定（S实名鉴定成功）
	Handler handler = new Handler();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xinyongka_daili_zhengce);
		initData();
		initView();
		setting();
		getPayWayList();

		getMsCheckStatus();
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		// The empty-string defaults mean a missing key yields "" rather than null, so the later
		// equals calls on merType and isAuthentication simply fail to match.
		merType = sp.getString("merType", "");
		is_sxy = sp.getString("is_sxy", "");
		isAuthentication = sp.getString("isAuthentication", "");
		show = getIntent().getIntExtra("show", 0);
		channelProfits = new ArrayList<>();
		// The adapter is built on the channelProfits list itself, so the network callbacks only
		// add rows to that list and then call notifyDataSetChanged.
		adapter = new CommonAdapter<ChannelProfit>(this,channelProfits,R.layout.item_bank_profit_1) {

			@Override
			public void convert(ViewHolder convertViewHolder, ChannelProfit item) {
				convertViewHolder.setText(R.id.tv_bank_name, item.getBankName());
				// Highlights the profit column that matches the user's own merchant type (10A, 10B or
				// 10C). Any other value leaves all three columns in their default colour.
				if(merType.equals("10A")){			
					convertViewHolder.setTextColor(R.id.tv_pt_profit, Color.RED);
				}else if(merType.equals("10B")){					
					convertViewHolder.setTextColor(R.id.tv_qd_profit, Color.RED);
				}else if(merType.equals("10C")){					
					convertViewHolder.setTextColor(R.id.tv_dl_profit, Color.RED);
				}
				// The +"" turns each number into its display text, so a float 12.5 shows as
				// "12.5".
				convertViewHolder.setText(R.id.tv_pt_profit, item.getOrdinarSeparation()+"");
				convertViewHolder.setText(R.id.tv_qd_profit, item.getChannelSeparation()+"");
				convertViewHolder.setText(R.id.tv_dl_profit, item.getAgentSeparation()+"");
				convertViewHolder.setText(R.id.tv_fs, item.getCondition()+"");
				convertViewHolder.setText(R.id.tv_js, item.getPeriod()+"");
				
			}
		};
	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		listView = (MyListView) findViewById(R.id.listView1);
		tv_to_apply = (TextView) findViewById(R.id.tv_to_apply);
		sc_view = (ScrollView) findViewById(R.id.sc_view);
		tv_pt = (TextView) findViewById(R.id.tv_pt);
		tv_qd = (TextView) findViewById(R.id.tv_qd);
		tv_dl = (TextView) findViewById(R.id.tv_dl);
	}
	/**
	 * 设置
	 */
	private void setting(){
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		tv_to_apply.setOnClickListener(this);
		
		//强制滚动到顶部
		sc_view.post(new Runnable() {
			@Override
			public void run() {
				sc_view.smoothScrollTo(0, 0);
			}
		});
		
		if(show==1){
			tv_to_apply.setVisibility(View.GONE);
		}
		// 设置财商助理、代理等身份
		if ("1".equals(is_sxy)) {
			tv_pt.setText("财商助理");
			tv_qd.setText("财商顾问");
			tv_dl.setText("财商理财师");

		} else {
			tv_pt.setText("普通商户");
			tv_qd.setText("渠道商");
			tv_dl.setText("代理商");

		}
	}
	
	// 获取服务器信用卡费率列表
	private void getPayWayList1() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getBankProfit.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						JSONArray jsonArray;
						try {
							jsonArray = new JSONArray(response);
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									ChannelProfit channelProfit = JSON.parseObject(jsonArray.getString(i),
											ChannelProfit.class);
									channelProfits.add(channelProfit);
								}
								adapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, param.getParams());
	}
	
	
	// 获取服务器信用卡费率列表
	private void getPayWayList() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// Builds each row by hand from the server's field names; a response that is not a JSON
		// array is only logged, and the table stays empty.
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppCreditCardProfit.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						
					}

					@Override
					public void onResponse(String response) {
						JSONArray jsonArray;
						try {
							jsonArray = new JSONArray(response);
							// An empty array skips notifyDataSetChanged, leaving the table
							// unchanged.
							if (jsonArray.length() > 0) {

								for (int i = 0; i < jsonArray.length(); i++) {

									JSONObject jsonObject = jsonArray.getJSONObject(i);
									ChannelProfit channelProfit = new ChannelProfit();
									channelProfit.setId(jsonObject.optInt("bankId"));
									channelProfit.setBankName(jsonObject.optString("merCardName"));
									// Condition and settlement period are the same fixed text on
									// every row; the server does not supply them.
									channelProfit.setCondition("下卡激活");
									channelProfit.setPeriod("月结");
									// optString returns "" for a missing key and
									// Float.parseFloat("") throws, so a bank missing any of the
									// three amounts is skipped by the continue; "12.5" would parse
									// to 12.5f.
									try {
										channelProfit.setOrdinarSeparation(Float.parseFloat(jsonObject.optString("amount10A")));
										channelProfit.setChannelSeparation(Float.parseFloat(jsonObject.optString("amount10B")));
										channelProfit.setAgentSeparation(Float.parseFloat(jsonObject.optString("amount10C")));
									} catch (NumberFormatException e) {
										e.printStackTrace();
										continue;
									}
									channelProfits.add(channelProfit);



								}
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, param.getParams());
	}
	
	/**
	 * Last review result from getMsCheckStatus; "" until that request answers.
	 */
	private String status = "";
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_to_apply:
			// Only the exact value "S" counts as verified; any other value, including "", shows
			// the verify-first dialog and stops here.
			if(!isAuthentication.equals("S")){
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("您尚未实名，暂无法使用信用卡还款功能！");
				builder.setPositiveButton("暂不实名", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.setNegativeButton("我要实名",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(CreditCardApplyActivity.this,AuthenticationActivity.class);
								startActivity(intent);
							}
						});
				builder.create().show();
				return;
			}
			// Depends on the exact text set by the "F" branch of getMsCheckStatus, so both strings
			// must stay identical.
			if("审核失败，请联系客服！".equals(tv_to_apply.getText().toString().trim())){
				TelPhoneUtils.TelPhone(this, "400-000-0000");
				return;
			}

			// Reached only while the button is enabled, i.e. no status yet or a failed submit; the
			// "in review" and "passed" states disable the button, so their clicks never arrive.
			msApplyChannel();

		default:
			break;
		}
	}


	/**
	 * 获取资料审核状态
	 */
	private void getMsCheckStatus(){
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", sp.getString("merId",""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "checkMsChannlStatus.jhtml?",new OkHttpClientManager.ResultCallback<String>() {
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {

					JSONObject jo = new JSONObject(response);
					// optString gives "" when "result" is missing, which falls into the "can
					// apply" branch.
					status = jo.optString("result");

					//无状态时可申请
					if(status == null || status.equals("")){
						tv_to_apply.setText("马上申请");
						tv_to_apply.setEnabled(true);
					}else{

						if(status != null && !status.equals("")){
							//审核中
							if(status.equals("I")){
								tv_to_apply.setText("资料审核中...");
								tv_to_apply.setEnabled(false);

								//审核失败
							}else if(status.equals("F")){
								tv_to_apply.setText("审核失败，请联系客服！");
								tv_to_apply.setEnabled(true);

							}else {
								//审核通过
								tv_to_apply.setText("审核已通过");
								tv_to_apply.setEnabled(false);

							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}




	/**
	 * 申请开通商盟通道服务
	 */
	private void msApplyChannel(){
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId",sp.getString("merId",""));
		param.put("name",sp.getString("merName",""));
		param.put("certId",sp.getString("certId",""));
		param.put("phone",sp.getString("loginId",""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "saveH5ChannlMsg.jhtml?",new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				tv_to_apply.setText("提交失败，请重试！");
				tv_to_apply.setEnabled(true);

			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jo = new JSONObject(response);

					// getJSONObject throws if "result" is missing or not an object; that case is
					// only logged and the button keeps its current text.
					String respCode = jo.getJSONObject("result").optString("respCode");

					if(respCode.equals("S")){
						tv_to_apply.setText("资料审核中...");
						tv_to_apply.setEnabled(false);
						Intent intent = new Intent(CreditCardApplyActivity.this, ShareCodeActivity.class);
						startActivity(intent);
						// Closing the screen after opening ShareCodeActivity means Back does not
						// return here.
						finish();
					}else {
						tv_to_apply.setText("提交失败，请重试！");
						tv_to_apply.setEnabled(true);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}
}
