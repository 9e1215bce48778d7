/*
 * Lets a merchant change the settlement card: it loads a bank list from the server into a spinner,
 * collects a card number and holder name, and posts the change. onCreate runs initData before
 * initView and setting, so the adapter already exists when setting attaches it to the spinner. The
 * bank request starts in initData and fills bankDataNames in the background, then the handler
 * refreshes the adapter. Picking a spinner entry stores its name in bankName, which submit sends
 * as bank_no. On success it opens KuaiJieActivity, forwarding the amt extra it was started with.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.BankData;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSellteCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	private TextView mBack, mTitle ;
	private TextView tv_comite;
	private EditText et_settle_card , et_holder_name ;
	private Spinner sp_bank_name;
	private String merId;
	private String merchant_code ;
	/**
	 * Filled in step with bankDataNames, so index i in one list matches index i in the other.
	 */
	private List<BankData> bankDatas;
	/**
	 * This list backs the adapter, so it is changed in place and never replaced; a new list would
	 * leave the spinner showing the old one.
	 */
	private List<String> bankDataNames;
	private ArrayAdapter<String> adapter;
	/**
	 * Message 0 is sent once the bank list is parsed; the refresh runs on the thread that built
	 * this Handler, the one that created the activity.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0){
				adapter.notifyDataSetChanged();
			}
		};
	};
	/**
	 * Stays null until the spinner reports a selection, and onClick refuses to submit while it is
	 * null or empty.
	 */
	private String bankName;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_card);
		initData();
		initView();
		setting();
		
	}

	private void setting() {
		mTitle.setText("结算卡修改");
		mBack.setOnClickListener(this);
		tv_comite.setOnClickListener(this);
		sp_bank_name.setOnItemSelectedListener(this);
		sp_bank_name.setAdapter(adapter);
		
	}

	private void initView() {
		mBack = (TextView) findViewById(R.id.tv_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		tv_comite = (TextView) findViewById(R.id.tv_comite);
		et_settle_card = (EditText) findViewById(R.id.et_settle_card);
		et_holder_name = (EditText) findViewById(R.id.et_holder_name);
		sp_bank_name = (Spinner) findViewById(R.id.sp_bank_name);
	}

	private String amt;
	private void initData() {
		merId = sp.getString("merId", "");
		// The launching intent must carry extras. merchant_code may still be missing; that is
		// checked only on submit.
		merchant_code = this.getIntent().getExtras().getString("merchant_code");
		amt = this.getIntent().getExtras().getString("amt");
		
		bankDatas = new ArrayList<BankData>();
		bankDataNames = new ArrayList<String>();
		adapter = new ArrayAdapter<String> (this , R.layout.item_spiner,R.id.tv_spiner_item , bankDataNames);
		
		getBankDataList();
	}

	private void getBankDataList() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// The request carries no parameters; the body is read as a JSON object whose "result"
		// array holds one bank record per element.
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getBankData.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request arg0, Exception arg1) {
				Toast.makeText(UpdateSellteCardActivity.this, "银行列表加载失败，请关闭页面再试" ,Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String arg0) {
				System.out.println(arg0);
				try {
					// If the body is not such an object, the exception is printed, no refresh is
					// sent and the spinner stays empty.
					JSONArray ja = new JSONObject(arg0).getJSONArray("result");
					for(int i=0 ; i<ja.length();i++){
						BankData bankData = JSON.parseObject(ja.getString(i), BankData.class);
						bankDatas.add(bankData);
						bankDataNames.add(bankData.getBank_name());
					}
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		case R.id.tv_comite:
			// Checks run in order (merchant code, then the two fields, then the bank), and only
			// the first failure is shown.
			if(merchant_code == null || merchant_code.equals("")){
				Toast.makeText(this, "商户未进件，请关闭页面再试" ,Toast.LENGTH_SHORT).show();
				return;
			}
			// Input is trimmed, so text made only of spaces counts as empty.
			String card_no = et_settle_card.getText().toString().trim();
			String holder_name = et_holder_name.getText().toString().trim();
			
			if(card_no == null  || holder_name == null || 
					card_no.equals("") || holder_name.equals("")){
				Toast.makeText(this, "请补全信息" ,Toast.LENGTH_SHORT).show();
				return;
			}
			if(bankName == null || bankName.equals("")){
				Toast.makeText(this, "请选择银行" ,Toast.LENGTH_SHORT).show();
				return;
			}
			
			cardModify(card_no , holder_name);
			break;
		default:
			break;
		}
	}

	private void cardModify(String card_no , String holder_name) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("card_no", card_no);
		param.put("card_holder", holder_name);
		// bank_no carries the name string taken from the spinner.
		param.put("bank_no", bankName);
		param.put("merchant_code",merchant_code);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"updateSellteCardComtie.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request arg0, Exception arg1) {
				Toast.makeText(UpdateSellteCardActivity.this, "提交失败，请联系客服" ,Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String arg0) {
				Log.i("TEST",arg0 );
				try {
					JSONObject jsonObj = new JSONObject(arg0);
					String result = jsonObj.optString("result");
					// optString gives "" when "result" is absent, so a missing key takes the
					// failure branch like any value other than "success".
					if(result.equals("success")){
						Toast.makeText(UpdateSellteCardActivity.this, "提交成功，等待管理员复核" ,Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(UpdateSellteCardActivity.this,KuaiJieActivity.class);
						intent.putExtra("amt", amt);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(UpdateSellteCardActivity.this, "提交失败，请联系客服" ,Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the same list that backs the adapter, so it always names the row shown.
		bankName = bankDataNames.get(position);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
