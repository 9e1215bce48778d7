/*
 * Shows a merchant's income and profit-share figures and lets the merchant transfer the
 * withdrawable share. onCreate reads merId, wires the views, then fires two independent
 * asynchronous posts. Their callbacks fill the text views with "￥"-prefixed values, in whichever
 * order they return. Tapping tv_take_now reads back the amount that getCommissionIncome put into
 * tv_ortable_amt2 and asks for confirmation before calling takeOutProfit. When the server answers
 * "000", takeOutProfit resets the shown amounts to zero.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShopIncomeActivity extends BaseActivity implements View.OnClickListener {
	private Intent i;
	private TextView tv_recore,tv_all_comiss,tv_portable_amt,tv_prev_month,tv_curr_month,tv_exampleAmt,tv_shijisAmt,tv_take_now,tv_ortable_amt2;
	private String merId;
	private ImageView img_back;
	/**
	 * Parsed from the expectedIncome field. It is 0 when that field is blank or not a number.
	 */
	private float withdraw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_income);
		initData();
		initView();
		setting();
		getExpectedIncome();
		getCommissionIncome();
	}

	private void initData() {
		// If no merId is stored, the empty string is sent as is in all three requests.
		merId = sp.getString("merId","");
	}

	private void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		tv_all_comiss = (TextView) findViewById(R.id.tv_all_comiss);
		tv_portable_amt = (TextView) findViewById(R.id.tv_portable_amt);
		tv_ortable_amt2 = (TextView) findViewById(R.id.tv_ortable_amt2);
		tv_recore = (TextView) findViewById(R.id.tv_recore);
		tv_exampleAmt = (TextView) findViewById(R.id.tv_exampleAmt);
		tv_shijisAmt = (TextView) findViewById(R.id.tv_shijisAmt);
		tv_curr_month = (TextView) findViewById(R.id.tv_curr_month);
		tv_prev_month = (TextView) findViewById(R.id.tv_prev_month);
		tv_take_now = (TextView) findViewById(R.id.tv_take_now);
	}

	private void setting() {
		img_back.setOnClickListener(this);
		tv_recore.setOnClickListener(this);
		tv_take_now.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_recore:
			i = new Intent(MyShopIncomeActivity.this,TuiGuangFanyongActivity.class);
			startActivity(i);
			break;
		case R.id.tv_take_now:
			// Reads the amount shown by getCommissionIncome. "￥12.5" becomes "12.5" and passes the
			// check below. Text that is not a number once the sign is removed counts as no amount.
			String money = tv_ortable_amt2.getText().toString().trim().replace("￥","");
			float amount;
			try {
				amount = Float.parseFloat(money);
			} catch (NumberFormatException e) {
				amount = 0;
			}
			// After a successful transfer the label reads "￥0", which parses to 0, so a second tap
			// only shows the toast and sends nothing.
			if(amount <= 0){
				Toast.makeText(this,"您目前暂无可提分润！",Toast.LENGTH_SHORT).show();
			}else{
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("您本次可转出分润："+money + "分，是否确认转出？");
				// The button labelled "取消" only dismisses. The transfer runs only from the "确定"
				// button passed to setNegativeButton, which dismisses first and then calls
				// takeOutProfit.
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								takeOutProfit();
							}
						});
				builder.create().show();
			}
			break;
		default:
			break;
		}
	}
	//        收益和分润接口
	private void getExpectedIncome() {
		// A failed request is ignored, so the income labels keep whatever text they already had.
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId",merId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getExpectedIncome.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {

			}
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					// optString yields "" for a missing key, so an absent field shows as a bare
					// "￥" rather than failing.
					String currentMonthAmt = object.optString("currentMonthAmt");
					String yesterdayAmt = object.optString("yesterdayAmt");
					String currentDayAmt = object.optString("currentDayAmt");
					String previousMonthAmt = object.optString("previousMonthAmt");
					String expectedIncome = object.optString("expectedIncome");
					tv_exampleAmt.setText("￥"+currentMonthAmt);
					tv_curr_month.setText("￥"+previousMonthAmt);
					tv_shijisAmt.setText("￥"+yesterdayAmt);
					// optString never returns null here, so the blank check is the real test. For
					// example, "abc" fails to parse and withdraw becomes 0, while "35.5" gives
					// 35.5.
					if(expectedIncome == null || expectedIncome.equals("")){
						withdraw = 0;
					}else{
						try {
							withdraw = Float.parseFloat(expectedIncome);
						} catch (NumberFormatException e) {
							withdraw = 0;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},param.getParams());
	}

	private void getCommissionIncome() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId",merId);
		// This is the same profitType value that takeOutProfit sends.
		param.put("profitType", "3,4");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getCommissionIncome.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String CommissionIncomeLast = object.optString("CommissionIncomeLast");
					String CommissionIncomeThis = object.optString("CommissionIncomeThis");
					String CommissionIncomeSUM = object.optString("CommissionIncomeSUM");
					String ReflectIncomeSUM = object.optString("ReflectIncomeSUM");
					tv_all_comiss.setText("￥"+CommissionIncomeSUM);
					tv_portable_amt.setText("￥"+ReflectIncomeSUM);
					// The same sum goes into both labels. tv_ortable_amt2 is the one the transfer
					// button reads, so until this response arrives the button has no amount from
					// the server to offer.
					tv_ortable_amt2.setText("￥"+ReflectIncomeSUM);
					tv_prev_month.setText("￥"+CommissionIncomeLast);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},param.getParams());
	}

	private void takeOutProfit() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId",merId);
		param.put("profitType", "3,4");
		param.put("note", "NEW");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "takeOutProfit.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// Unlike the two loads, a failed transfer request tells the user with a toast.
				Toast.makeText(MyShopIncomeActivity.this,"系统异常，请稍后再试！",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String respCode = object.optString("respCode");
					String respDesc = object.optString("respDesc");
					// "001" means there is nothing to transfer. "000" zeroes both withdrawable
					// labels so a later tap is refused locally. Any other code shows respDesc, or
					// a generic message when respDesc is blank.
					if(respCode.equals("001")){
						Toast.makeText(MyShopIncomeActivity.this,"您目前暂无可以分润！",Toast.LENGTH_SHORT).show();
					}else if(respCode.equals("000")){
						tv_portable_amt.setText("￥0");
						tv_ortable_amt2.setText("￥0");
						Toast.makeText(MyShopIncomeActivity.this,"已成功转出到激励金！",Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MyShopIncomeActivity.this,(respDesc == null || respDesc.equals(""))?"系统异常，请稍后再试！":respDesc,Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},param.getParams());
	}
}
