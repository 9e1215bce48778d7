/*
 * Screen where a merchant views and edits the settlement account used for payouts, either a bank
 * card or an Alipay account. onCreate reads the optional payType extra and the stored merId,
 * builds a popup listing bank names, wires all listeners, then fires two async POSTs: one fills
 * the bank-name list, the other pre-fills the form from the saved accounts. The radio group sets
 * accountType ("1" bank, "3" Alipay) and which input panel is visible. Save validates the fields
 * for that type and posts them. Opening the popup dims the window, and its dismiss listener
 * restores it.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, the account-type group, bank-list taps and popup
 * dismissal, so each callback checks the view or group id before acting.
 */
public class AccountManageActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener,PopupWindow.OnDismissListener{

	private LinearLayout ll_back;
	private TextView tv_title;
	private RadioGroup rg_type;
	private LinearLayout ll_bank;
	private LinearLayout ll_alipay;
	private TextView tv_bank_nama;
	private EditText et_card_no;
	private EditText et_branchname;
	private EditText et_acc_name;
	private Button btn_save;
	private EditText et_alipay_name;
	private EditText et_alipay_number;
	private Intent intent;
	
	private WindowManager.LayoutParams layoutParams;
	private PopupWindow pop;
	private View child;
	private View parent;
	private PopWindowUtil popUtil;
	private ListView lv_bank_list;
	private LinearLayout ll_dis;
	
	//银行名称列表
	private List<String> listData = new ArrayList<String>();
	/**
	 * Shows listData; getBankNameList appends to that list and then calls notifyDataSetChanged.
	 */
	private CommonAdapter<String> mAdapter;
	
	private String merId;
	/**
	 * "1" means bank card and "3" means Alipay; it defaults to bank, so save checks the bank
	 * fields unless the radio group switches to Alipay.
	 */
	private String accountType="1";
	/**
	 * accName, bankName, breachName and bankCardNo are filled only by the save click after
	 * validation, then sent by savaOrUpdateSettleAccount.
	 */
	private String accName="";
	private String bankName="";
	private String breachName="";
	private String bankCardNo="";
	/**
	 * "zfb" preselects Alipay and "yhk" preselects bank; a non-empty value also makes back
	 * navigation open WithdrawActivity.
	 */
	private String payType = "";
	/**
	 * Raw objects from the settle-account response; each stays null when the response lacks that
	 * key.
	 */
	JSONObject alipay=null;
	JSONObject weixin=null;
	JSONObject bankCard=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manage);
		// initData must run before setting(), which uses the popup, list and adapter it builds;
		// the requests come last so their callbacks find the fields and adapter ready.
		initData();
		initView();
		setting();
		getBankNameList();
		getSettleAccountList();
	}
	
	private void setting() {
		tv_title.setText("账户管理");
		ll_back.setOnClickListener(this);
		rg_type.setOnCheckedChangeListener(this);
		tv_bank_nama.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		ll_dis.setOnClickListener(this);
		lv_bank_list.setOnItemClickListener(this);
		lv_bank_list.setAdapter(mAdapter);
		pop.setOnDismissListener(this);//设置pop消失的监听器
		
		//设置账户类型
		if("zfb".equals(payType)) {
			rg_type.check(R.id.rb_alipay);
		}else if("yhk".equals(payType)) {
			rg_type.check(R.id.rb_bank);
		}
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		tv_bank_nama = (TextView) findViewById(R.id.tv_bank_nama);
		et_card_no = (EditText) findViewById(R.id.et_card_no);
		et_branchname = (EditText) findViewById(R.id.et_branchname);
		et_acc_name = (EditText) findViewById(R.id.et_acc_name);
		btn_save = (Button) findViewById(R.id.btn_save);
		et_alipay_name = (EditText) findViewById(R.id.et_alipay_name);
		et_alipay_number = (EditText) findViewById(R.id.et_alipay_number);
	}

	private void initData() {
		// Without extras, payType stays "", which leaves the default bank type and makes back
		// simply finish.
		if(getIntent().getExtras()!=null){
			payType = getIntent().getExtras().getString("payType","");
		}
		// Falls back to "" when no merId is stored; that value is still sent with both account
		// requests.
		merId = sp.getString("merId","");
		// Kept so the same attributes object can be dimmed on popup show and restored in
		// onDismiss.
		layoutParams = getWindow().getAttributes();//获得窗体属性
		pop = new PopupWindow(this);
		child = LayoutInflater.from(this).inflate(R.layout.pop_banknama_list, null);
		// This separate inflation is used only as the anchor view for showAtLocation.
		parent = LayoutInflater.from(this).inflate(R.layout.activity_account_manage, null);
		popUtil = new PopWindowUtil(this, pop, child, 0);
		lv_bank_list = (ListView) child.findViewById(R.id.lv_bank_list);
		ll_dis = (LinearLayout) child.findViewById(R.id.ll_dis);
		// Binds each bank-name string to tv_bank_name in an item_bank_name row.
		mAdapter = new CommonAdapter<String>(this,listData, R.layout.item_bank_name) {
			@Override
			public void convert(ViewHolder holder,String item) {
				holder.setText(R.id.tv_bank_name, item);
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// With no payType the screen just closes; otherwise it first opens WithdrawActivity.
			if(StringUtil.isNullOrEmpty(payType)){
				AccountManageActivity.this.finish();
			}else{
				intent = new Intent(AccountManageActivity.this, WithdrawActivity.class);
				startActivity(intent);
				AccountManageActivity.this.finish();
			}
			break;
		case R.id.btn_save:
			if(StringUtil.isNullOrEmpty(accountType)){
				ToastUtils.showToast(AccountManageActivity.this, "账户类型不能为空");
				return;
			}
			// Bank type: all four fields are trimmed, and the first empty one shows its own toast
			// and aborts, so only one error appears per tap.
			if("1".equals(accountType)){
				accName = et_acc_name.getText().toString().trim();
				bankName = tv_bank_nama.getText().toString().trim();
				breachName = et_branchname.getText().toString().trim();
				bankCardNo = et_card_no.getText().toString().trim();
				if(StringUtil.isNullOrEmpty(accName)){
					ToastUtils.showToast(AccountManageActivity.this, "账户名称不能为空");
					return;
				}
				if(StringUtil.isNullOrEmpty(bankName)){
					ToastUtils.showToast(AccountManageActivity.this, "银行名称不能为空");
					return;
				}
				if(StringUtil.isNullOrEmpty(breachName)){
					ToastUtils.showToast(AccountManageActivity.this, "支行名称不能为空");
					return;
				}
				if(StringUtil.isNullOrEmpty(bankCardNo)){
					ToastUtils.showToast(AccountManageActivity.this, "收款卡号不能为空");
					return;
				}
			}else if("3".equals(accountType)){
				// Alipay type: the Alipay name is copied into accName, bankName and breachName so
				// the request carries every field, and only the name and number are checked.
				accName = et_alipay_name.getText().toString().trim();
				bankName = et_alipay_name.getText().toString().trim();
				breachName = et_alipay_name.getText().toString().trim();
				bankCardNo = et_alipay_number.getText().toString().trim();
				if(StringUtil.isNullOrEmpty(accName)){
					ToastUtils.showToast(AccountManageActivity.this, "支付宝名称不能为空");
					return;
				}
				if(StringUtil.isNullOrEmpty(bankCardNo)){
					ToastUtils.showToast(AccountManageActivity.this, "支付宝账号不能为空");
					return;
				}
			}else{
				// Any other accountType value shows a toast and sends nothing.
				ToastUtils.showToast(AccountManageActivity.this, "暂无此类型账户");
				return;
			}
			savaOrUpdateSettleAccount();
			break;
		case R.id.tv_bank_nama:
			// Dims the window to 40% while the popup is open; onDismiss sets it back to 1.0.
			layoutParams.alpha = 0.4f;
			getWindow().setAttributes(layoutParams);
			// Shown centred and offset downward by the navigation bar height.
			pop.showAtLocation(parent,Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(this));
			break;
		case R.id.ll_dis:
			// Tapping the outer area closes the popup, which also triggers onDismiss.
			pop.dismiss();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Follows the same rule as the ll_back button, based on whether payType is empty.
		super.onBackPressed();
		if(StringUtil.isNullOrEmpty(payType)){
			AccountManageActivity.this.finish();
		}else{
			intent = new Intent(AccountManageActivity.this, WithdrawActivity.class);
			startActivity(intent);
			AccountManageActivity.this.finish();
		}
	};
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group.getId() == R.id.rg_type){
			if(checkedId == R.id.rb_bank){//银行卡
				accountType = "1";
				ll_bank.setVisibility(View.VISIBLE);
				ll_alipay.setVisibility(View.GONE);
			}else if(checkedId == R.id.rb_alipay){//支付宝
				accountType = "3";
				ll_bank.setVisibility(View.GONE);
				ll_alipay.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * <p>功能描述：获取银行列表</p>
	 *  
	 */
	private void getBankNameList() {
		// No parameters are added; the bank list does not depend on the merchant.
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+ "getBankNameList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request arg0, Exception arg1) {
				ToastUtils.getToastShowCenter(AccountManageActivity.this,"请求失败，请检查网络连接！").show();
			}
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					// "000" marks success; bankList holds a JSON array string, which fastjson
					// parses into strings that are appended. It runs only from onCreate, so the
					// list is filled once.
					if("000".equals(code)){
						String bankList = jsonObject.optString("bankList");
						listData.addAll(JSON.parseArray(bankList, String.class));
						mAdapter.notifyDataSetChanged();
					}else{
						ToastUtils.getToastShowCenter(AccountManageActivity.this,message).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}
	
	/**
	 * <p>功能描述：获取结算账号</p>
	 *  
	 */
	private void getSettleAccountList() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+ "getSettleAccountList.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request arg0, Exception arg1) {
				ToastUtils.getToastShowCenter(AccountManageActivity.this,"请求失败，请检查网络连接！").show();
			}
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					if("000".equals(code)){
						// optString returns "" for a missing key, so each section is read only
						// when present; if the value is not an object, getJSONObject throws and
						// the catch below logs it.
						if (!StringUtil.isNullOrEmpty(jsonObject.optString("alipay"))) {
							alipay = jsonObject.getJSONObject("alipay");
							et_alipay_name.setText(alipay.optString("accName"));
							et_alipay_number.setText(alipay.optString("bankCardNo"));
						}
						if (!StringUtil.isNullOrEmpty(jsonObject.optString("weixin"))) {
							weixin = jsonObject.getJSONObject("weixin");
						}
						// A saved bank card fills the bank name label and the three bank text
						// fields.
						if (!StringUtil.isNullOrEmpty(jsonObject.optString("bankCard"))) {
							bankCard = jsonObject.getJSONObject("bankCard");
							tv_bank_nama.setText(bankCard.optString("bankName"));
							et_card_no.setText(bankCard.optString("bankCardNo"));
							et_branchname.setText(bankCard.optString("breachName"));
							et_acc_name.setText(bankCard.optString("accName"));
						}
					}else{
						ToastUtils.getToastShowCenter(AccountManageActivity.this,message).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}
	
	/**
	 * <p>功能描述：保存或更新结算账号 </p>
	 *  
	 */
	private void savaOrUpdateSettleAccount() {
		// Sends the values captured and validated by the save click, together with the stored
		// merId.
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("accountType", accountType);
		param.put("accName", accName);
		param.put("bankName", bankName);
		param.put("breachName", breachName);
		param.put("bankCardNo", bankCardNo);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+ "savaOrUpdateSettleAccount.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request arg0, Exception arg1) {
				ToastUtils.getToastShowCenter(AccountManageActivity.this,"请求失败，请检查网络连接！").show();
			}
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					// Either outcome shows the server's message.
					if("000".equals(code)){
						ToastUtils.getToastShowCenter(AccountManageActivity.this,message).show();
					}else{
						ToastUtils.getToastShowCenter(AccountManageActivity.this,message).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(parent.getId() == R.id.lv_bank_list){
			// The position indexes listData, the same list the adapter shows, so the tapped name
			// is written to the label that save later reads.
			tv_bank_nama.setText(listData.get(position));
			pop.dismiss();
		}
	}

	@Override
	public void onDismiss() {
		// Restores full opacity however the popup was closed: item tap, outer-area tap or system
		// dismissal.
		layoutParams.alpha = 1.0f;
		getWindow().setAttributes(layoutParams);
	}
	
}
