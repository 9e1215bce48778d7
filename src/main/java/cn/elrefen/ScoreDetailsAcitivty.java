/*
 * Shows the merchant's points balance. getZJZHMsg posts merId once, from onCreate, and writes the
 * total, available and frozen JF00 balances into one text view. tv_record opens the points history
 * screen.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分详情：资金账户中的积分余额（JF00），可进入积分明细
 */
public class ScoreDetailsAcitivty extends BaseActivity implements View.OnClickListener {

	/**
	 * Written only by the response callback.
	 */
	private TextView tv_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_details);
		((TextView) findViewById(R.id.tv_title)).setText("我的积分");
		tv_info = (TextView) findViewById(R.id.tv_info);
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_record).setOnClickListener(this);
		getZJZHMsg();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_record:
			startActivity(new Intent(this, HistoryScoreRecordActivity.class));
			break;
		default:
			break;
		}
	}

	private void getZJZHMsg() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("merId", sp.getString("merId", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getZJZHMsg.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.getToastShowCenter(ScoreDetailsAcitivty.this, "请求失败，请检查网络连接！").show();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// Each missing balance key shows as "0.00", so an answer without these fields
					// still renders zeros rather than failing.
					tv_info.setText("积分总额：" + obj.optString("JF00_acctBal", "0.00")
							+ "\n可用积分：" + obj.optString("JF00_avlBal", "0.00")
							+ "\n冻结积分：" + obj.optString("JF00_frzBal", "0.00"));
				} catch (JSONException e) {
					// Only an answer that is not a JSON object reaches here. A network failure
					// shows the other toast, in onError.
					e.printStackTrace();
					ToastUtils.getToastShowCenter(ScoreDetailsAcitivty.this, "获取积分信息失败，请稍后重试！").show();
				}
			}
		}, params.getParams());
	}
}
