/*
 * Lists the banks the server reports as supported and offers a row that leads to manual bill
 * entry. onCreate builds the empty mDatas list and its adapter, looks up the views, attaches the
 * adapter and listeners, then starts the asynchronous fetch. getInitBank's callback appends parsed
 * Bank objects to mDatas and sends message 0 to handler. handler then calls notifyDataSetChanged,
 * so the list redraws on the thread the handler belongs to.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.eneity.Bank;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.MyListView;
import com.cysaro.ui.ReboundScrollView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBillActivity extends BaseActivity implements View.OnClickListener{
	private TextView title,back;
	private ReboundScrollView myScrollView;
	private MyListView banklist;
	private LinearLayout llAddByHand;
	private List<Bank> mDatas;
	private CommonAdapter<Bank> adapter;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_bill);
		ExampleApplication.activities.add(this);
		// Order matters: initData creates the adapter and initView finds the views, and
		// viewSetting needs both. getInitBank runs last so its callback finds mDatas and adapter
		// in place.
		initData();
		initView();
		viewSetting();
		getInitBank();
	}

	private void viewSetting() {
		banklist.setAdapter(adapter);
		myScrollView.smoothScrollTo(0, 20);
		title.setText("添加账单");
		back.setOnClickListener(this);
		llAddByHand.setOnClickListener(this);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		back = (TextView) findViewById(R.id.tv_back);
		myScrollView = (ReboundScrollView) findViewById(R.id.myScrollView);
		banklist = (MyListView) findViewById(R.id.lv_bank_list);
		llAddByHand = (LinearLayout) findViewById(R.id.ll_add_by_hand);
	}

	private void initData() {
		mDatas = new ArrayList<Bank>();
		// getInitBank later fills this same mDatas instance and only calls notifyDataSetChanged,
		// so mDatas must stay the list object given to the adapter here.
		adapter = new CommonAdapter<Bank>(this,mDatas,R.layout.item_bank) {

			@Override
			public void convert(ViewHolder holder, Bank item) {
				// The equals chain below calls a method on getBankName(), so each Bank needs a
				// non-null name.
				holder.setText(R.id.tv_bank_name, item.getBankName());
				// The icon is picked by exact name match. For names not listed, the icon is cleared.
				if(item.getBankName().equals("工商银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_gs);
				}else if(item.getBankName().equals("农业银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_ny);
				}else if(item.getBankName().equals("中国银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_zg);
				}else if(item.getBankName().equals("建设银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_js);
				}else if(item.getBankName().equals("交通银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_jt);
				}else if(item.getBankName().equals("招商银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_zs);
				}else if(item.getBankName().equals("邮政储蓄")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_yc);
				}else if(item.getBankName().equals("浦发银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_pf);
				}else if(item.getBankName().equals("中信银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_zx);
				}else if(item.getBankName().equals("华夏银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_hx);
				}else if(item.getBankName().equals("兴业银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_xy);
				}else if(item.getBankName().equals("民生银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_ms);
				}else if(item.getBankName().equals("平安银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_pa);
				}else if(item.getBankName().equals("光大银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_gd);
				}else if(item.getBankName().equals("广发银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_gf);
				}else if(item.getBankName().equals("北京银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_bj);
				}else if(item.getBankName().equals("包商银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_baoshang);
				}else if(item.getBankName().equals("江苏银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_jiangsu);
				}else if(item.getBankName().equals("南京银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_njbank);
				}else if(item.getBankName().equals("河北银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_hb);
				}else if(item.getBankName().equals("渣打银行")){
					holder.setImageResource(R.id.img_bank_icon, R.drawable.bank_icon_zhada);
				}else{
					holder.setImageResource(R.id.img_bank_icon, 0);
				}
			}
		};
	}

	@Override
	public void onClick(View view) {
		// Only the back label and the manual-entry row are given this listener; any other id falls
		// through to default and does nothing.
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.ll_add_by_hand:
			// This activity is not finished here, so pressing back on the manual-entry screen
			// returns to this list.
			intent = new Intent(this, HandPutBillActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

	// 获取支持的银行
	private void getInitBank() {
		// Nothing is put into param, so the request carries no form fields.
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// The response arrives later in the callback. onError is empty, so a failed request leaves
		// the list as it was.
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "getCardList.jhtml?", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				try {
					// The response must be a JSON object holding a "data" array. If it is not,
					// getJSONArray throws, the exception is printed and no row is added.
					JSONObject obj = new JSONObject(response);
					JSONArray array = obj.getJSONArray("data");
					// An empty array sends no message, so the adapter is not notified and the list
					// stays empty.
					if (array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							// Each array element is taken as a string and mapped to a Bank by
							// fastjson.
							Bank bank = JSON.parseObject(array.getString(i), Bank.class);
							// Rows are appended without clearing mDatas first, so a second fetch
							// would add each bank again.
							mDatas.add(bank);
						}
						handler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it. Field initialisers
	 * run while the activity is constructed on the main thread, so handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				adapter.notifyDataSetChanged();
			} 
		};
	};
}
