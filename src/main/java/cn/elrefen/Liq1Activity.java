/*
 * Screen for withdrawing the merchant's account balance to a bound settlement bank card. onCreate
 * binds the views, wires the listeners, then starts five asynchronous POST requests. They fetch
 * the hotline, the merchant's verification status and fee rates, the card list, the cached fund
 * balances and the trade-password flag. Their callbacks fill shared fields (tel, flag and the
 * parallel card arrays) and SharedPreferences, in whatever order responses arrive. submitLiq reads
 * that state, validates the amount and password, hashes both the password and a key, and posts the
 * withdrawal.
 */
package cn.elrefen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.http.HttpRequest;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.Constants;
import cn.elrefen.util.MD5Hash;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.TelPhoneUtils;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activity is its own click listener, so every wired view is dispatched through the single
 * onClick switch below.
 */
public class Liq1Activity extends BaseActivity implements View.OnClickListener{

	/*界面组件*/
	private Button btnBack;
	private Button btnSubmit;
	private TextView textCardInfo;
	private EditText editLiqAmt;
	private EditText editTransPwd;
	private TextView textFeeInfo;
	private TextView liq1_text_fee_yue;
	private ImageView imageSelectDown;
	private Button btn_tixianjl;//提现记录
	private TextView tv_feilv_info;//手续费标准
	private TextView tv_txsd,tv_take_all;//收取税点、全部提现
	private TextView tv_txTime;//提现时间段
	private Liq1Activity liq1Activity;
	private SharedPreferences.Editor editor;
	
	/**
	 * Index into the four parallel card arrays. It starts at 0, matching the first card that
	 * getPayWayList shows by default.
	 */
	private int selLiqCardId = 0;
	/**
	 * These four arrays are allocated together in getPayWayList, have the same length and share an
	 * index per card. They stay null until a non-empty card list arrives.
	 */
	private String[] liqCardIdArr = null;
	private String[] liqCardNoArr = null;
	private String[] liqCardNameArr = null;
	private String[] bankNameArr = null;
	
	/**
	 * Stays empty until getServiceTel's response sets it, so tapping the hotline earlier passes an
	 * empty number.
	 */
	private String tel = "";
	private String merId = "";
	private String loginId = "";
	private String merName = "";
	private String certId = "";
	/**
	 * "" until isExistTransdePwd answers. It becomes "000" when the server code is "000", and
	 * "111" otherwise; submitLiq branches on these three states.
	 */
	private String flag = "";
	
	private TextView tv_tixian_contact_customer;

	/**
	 * 系统入口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before setting, because setting calls methods on the views that init looks
		// up; the network calls after it only start requests.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liq1);

		init();
		setting();
		getServiceTel();
		getMerchantBasicMsg();
		getPayWayList();		
		getZJZHMsg();
		//加载交易密码的情况
		isExistTransdePwd();
	}
	
	private void setting() {
		// Constants.txTime is shown as given, and this screen does not check against it.
		tv_txTime.setText("●提现时间段每日："+Constants.txTime);
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);		
		textCardInfo.setOnClickListener(this);
		imageSelectDown.setOnClickListener(this);
		btn_tixianjl.setOnClickListener(this);	
		tv_tixian_contact_customer.setOnClickListener(this);
		tv_take_all.setOnClickListener(this);//全部提现		
		
		//结算积分屏蔽小数点后三位
		editLiqAmt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String tempstr = editable.toString();
				// posDot <= 0 skips text with no dot and text starting with a dot; for example
				// ".123" is left as typed.
				int posDot = tempstr.indexOf(".");
				if (posDot <= 0)
					return;
				// Example: "12.345" has posDot 2 and length 6, so 6-2-1 = 3 > 2. delete(5,6)
				// removes the '5', leaving "12.34".
				if (tempstr.length() - posDot - 1 > 2) {
					// Only one character goes per call, but editing the Editable here fires
					// afterTextChanged again. A pasted "1.23456" is therefore trimmed one
					// character at a time until two decimals remain.
					editable.delete(posDot + 3, posDot + 4);
				}
			}
		});
		
		tv_txsd.setText(Html.fromHtml("●单笔提现收取税点:<font color=#78b2ed> 提现积分 * "+Constants.txsd+"</font>分/笔"));
	}

	/**
	 * 初始化
	 */
	private void init() {
		liq1Activity=this;
		// sp comes from BaseActivity; this editor is what getZJZHMsg uses to cache balances.
		editor = sp.edit();
		// Read once here; any key never stored yields an empty string, which is then sent as-is in
		// the requests.
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		merName = sp.getString("merName", "");
		certId = sp.getString("certId", "");
		btnBack = (Button) findViewById(R.id.liq1_btn_back);
		btnSubmit = (Button) findViewById(R.id.liq1_btn_submit);
		textCardInfo = (TextView) findViewById(R.id.liq1_text_card_info);
		tv_take_all=(TextView) findViewById(R.id.tv_take_all);
		imageSelectDown = (ImageView) findViewById(R.id.liq1_seleect_down);
		btn_tixianjl = (Button) findViewById(R.id.btn_tixianjl);	
		editLiqAmt = (EditText) findViewById(R.id.liq1_edit_liq_amt);
		editTransPwd = (EditText) findViewById(R.id.liq1_edit_trans_pwd);
		textFeeInfo = (TextView) findViewById(R.id.liq1_text_fee_info);
		tv_feilv_info =  (TextView) findViewById(R.id.tv_feilv_info);
		tv_tixian_contact_customer = (TextView) findViewById(R.id.tv_call_phone);
		liq1_text_fee_yue = (TextView) findViewById(R.id.liq1_text_fee_yue);
		tv_txsd=(TextView) findViewById(R.id.tv_txsd);
		tv_txTime = (TextView) findViewById(R.id.tv_txTime);
	}
	
/**
 * 点击事件
 */
	@Override
	public void onClick(View v) {
		// Any exception thrown by a handler is printed and swallowed, so a failed click leaves the
		// screen unchanged.
		try {
			switch (v.getId()) {
			case R.id.liq1_btn_back://返回
				finish();
				break;
			case R.id.liq1_btn_submit://提交
				submitLiq();
				break;
			case R.id.liq1_text_card_info://显示选择银行卡列表
				showLiqBankDialog();
				
				break;
			case R.id.liq1_seleect_down://显示选择银行卡列表
				showLiqBankDialog();
				break;
				
			case R.id.btn_tixianjl://提现记录
				Intent mIntent = new Intent(this,LiqListActivity.class);
				startActivity(mIntent);
				break;
				
			case R.id.tv_call_phone:
				TelPhoneUtils.TelPhone(liq1Activity, tel);
				
				break;
				
		    case R.id.tv_take_all://全部提现
		    	// Fills in the PAY0_acctBal value cached by getZJZHMsg, or "0.00" if nothing is
		    	// stored yet. Before the current response arrives, this may be a value cached on
		    	// an earlier visit.
		    	editLiqAmt.setText(sp.getString("PAY0_acctBal","0.00"));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
		
/**
 * 选择银行列表
 */
	private void showLiqBankDialog() {
		AlertDialog.Builder mBuilder= new AlertDialog.Builder(this);
		mBuilder.setTitle("请选择提现卡号");
		// The pre-checked row is selLiqCardId; picking a row updates that index, which submitLiq
		// then uses for all four arrays.
		mBuilder.setSingleChoiceItems(liqCardNameArr, selLiqCardId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selLiqCardId = which;
				textCardInfo.setText(liqCardNameArr[which]);
				dialog.dismiss();
			}
		});
		mBuilder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
							
			}
		});
		mBuilder.show();
	}
	
	private void submitLiq() {
		// Only the id array is checked because the four arrays are created together.
		if (liqCardIdArr == null) {
			Toast.makeText(this, "暂无结算卡信息", Toast.LENGTH_SHORT).show();
			return;
		}
		String liqCardId = liqCardIdArr[selLiqCardId];
		String liqCardNo = liqCardNoArr[selLiqCardId];
		String bankName = bankNameArr[selLiqCardId];
		//结算积分
		String liqAmt = editLiqAmt.getText().toString().trim();
		String transPwd = editTransPwd.getText().toString().trim();
		// flag is still empty while the trade-password query is pending, or if its response failed
		// to parse.
		if (flag.equals("")) {
			Toast.makeText(this, "请稍后，数据获取中...", Toast.LENGTH_SHORT).show();
			return;
		}
		// The "000" state opens a prompt to set a trade password instead of submitting. Its
		// confirm button opens FindTransPwd1Activity with flag "000".
		if (flag.equals("000")) {
			CustomDialog.Builder b= new CustomDialog.Builder(this);
			b.setMessage("您尚未设置交易密码，是否立即前往？");
			b.setPositiveButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});
			b.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent i = new Intent(Liq1Activity.this,FindTransPwd1Activity.class);
					i.putExtra("flag", "000");
					startActivity(i);
				}
			});			
			b.create().show();	
		} else {
			if (liqAmt==null || "".equals(liqAmt)) {
				Toast.makeText(this, "请输入结算积分！", Toast.LENGTH_SHORT).show();
				editLiqAmt.setFocusable(true);
				return;
			} 
			
			// The format is checked before CommUtil.getCurrencyFormt normalises the string that is
			// sent as amount.
			if (!CommUtil.isNumberCanWithDot(liqAmt)) {
				Toast.makeText(this, "结算积分不是标准的积分格式！", Toast.LENGTH_SHORT).show();
				editLiqAmt.setFocusable(true);
				return;
			}
			
			liqAmt = CommUtil.getCurrencyFormt(liqAmt);
			
			if (transPwd==null || "".equals(transPwd)) {
				Toast.makeText(this, "请输入交易密码！", Toast.LENGTH_SHORT).show();
				editTransPwd.setFocusable(true);
				return;
			} else {
				// Only the MD5 hex of the password leaves the device, as transPwdMd5.
				transPwd = new MD5Hash().getMD5ofStr(transPwd);
			}
			// key is the MD5 of merName + merId + "1"; for example, merName "A" and merId "100"
			// hash "A1001".
			String sessionId = merName + merId + "1";
			sessionId = AndroidToolBox.MD5(sessionId);
			
			//使用银盛结算的方式
			payYinSheng(liqAmt, liqCardNo, bankName, transPwd, sessionId);
		}
	}
	
	//银盛支付
	private void payYinSheng(String liqAmt, String infoCardNo, String bankName,
			String transPwd, String sessionId) {
		// dialog is inherited from BaseActivity and shared with the other requests on this screen.
		dialog.setMessage("系统处理中...");
		dialog.show();
		//先禁止按钮，以防多次提交
		btnSubmit.setEnabled(false);
		btnSubmit.setText("系统处理中...");
		OkHttpClientManager.Param params=new OkHttpClientManager.Param();	
		params.put("merId", merId);
		params.put("name", merName);
		params.put("cardNo", infoCardNo);
		params.put("accountType", "1");//银行账户，写1个人账户
		params.put("purpose", "余额提现");//余额提现
		params.put("amount", liqAmt);
		params.put("idCardNo", certId);
		params.put("bankName", bankName);
		params.put("phoneNo", loginId);
		params.put("transPwdMd5", transPwd);
		params.put("key", sessionId);
		String token_url = ServerAddress.getDzswServerAddress()+"tiXianCapital.jhtml";
		OkHttpClientManager.postAsyn(token_url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.hide();
				btnSubmit.setEnabled(true);
				// On failure the button is re-enabled, but its label keeps the timeout text until
				// the next successful response resets it.
				btnSubmit.setText("网络请求超时");
			}

			@Override
			public void onResponse(String response) {
				btnSubmit.setEnabled(true);
				btnSubmit.setText("确认提现");
				System.out.println(response);
				dialog.hide();
				try {
					JSONObject obj=new JSONObject(response);
					String code = obj.optString("result_code");
					String message = obj.optString("result_msg");
				
					// Success here is the four-character "0000" in result_code, unlike the "000"
					// code used by the other endpoints.
					if ("0000".equals(code)) {//如果处理成功

						CustomDialog.Builder b= new CustomDialog.Builder(liq1Activity);
						b.setMessage("你的提现申请已经成功，请注意银行资金账户变动。");
						b.setPositiveButton("确认",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming opens MainActivity; this activity is not finished
								// here.
								Intent mIntent = new Intent(liq1Activity,MainActivity.class);
								liq1Activity.startActivity(mIntent);		
							}
						});
						b.create().show();				
					} else {
						CustomDialog.Builder b= new CustomDialog.Builder(liq1Activity);
						// Failures show the server's message followed by its code in brackets.
						b.setMessage(message+"["+code+"]");
						b.setPositiveButton("确认",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();		
							}
						});
						b.create().show();	
					}					
				} catch (JSONException e) {
					e.printStackTrace();
					// An unparsable reply does not tell whether the withdrawal happened, so the
					// user is pointed to the withdrawal records.
					Toast.makeText(liq1Activity, "提现结果未知，请在提现记录中查看", Toast.LENGTH_LONG).show();
				}
			}
		}, params.getParams());
	}
	
	private void getMerchantBasicMsg() {
		OkHttpClientManager.Param params=new OkHttpClientManager.Param();
		params.put("merId", merId);
		String url_BasicMsg=ServerAddress.getDzswServerAddress()+"getMerchantBasicMsg.jhtml";
		OkHttpClientManager.postAsyn(url_BasicMsg, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {

			}
			@Override
			public void onResponse(String response) {
				try {
					JSONObject tempObj = new JSONObject(response);
					String code = tempObj.optString("code");
					String message = tempObj.optString("message");
					// On "000", the message field holds a JSON object encoded as a string, which
					// is parsed a second time.
					if("000".equals(code)){
						//获取商户的基本信息成功
						JSONObject objData=new JSONObject(message);
						String isAuthentication = objData.optString("isAuthentication");
						// Status "I" shows a blocking dialog whose button finishes the activity.
						// The return also skips the fee text.
						if("I".equals(isAuthentication)){//正在实名认证中
							CustomDialog.Builder b = new CustomDialog.Builder(liq1Activity);
							b.setMessage("您实名认证正在审核中，暂不可以提现！");
							b.setPositiveButton("返回",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();		
								}
							});
							b.create().show();
							return;	
						} else if (!"S".equals(isAuthentication)) {
							CustomDialog.Builder b= new CustomDialog.Builder(liq1Activity);
							b.setMessage("您未绑定收款银行卡，暂不可以提现！");
							b.setPositiveButton("返回",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();	
								}
							});
							b.setNegativeButton("我要实名",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent mIntent =new Intent(liq1Activity,AuthenticationActivity.class);
									liq1Activity.startActivity(mIntent);
									dialog.dismiss();		
								}
							});
							b.create().show();
						}
												
						String tempStr = "";
												
						//商户结算手续费率
						String liq1Fee = objData.optString("feeRateLiq1");
						String liq2Fee = objData.optString("feeRateLiq2");
						tv_feilv_info.setText(Html.fromHtml("●手续费1万以下<font color=#78b2ed>" + liq1Fee + "</font>分/笔,1万以上<font color=#78b2ed>" + liq2Fee + "</font>分/笔"));
						//商户设置的最小可提现积分
						String amt = sp.getString("minLiqAmt", "");
						tempStr = "提现最低积分:" + amt + "分";	
						textFeeInfo.setText(tempStr);						
					} else {
						ToastUtils.getToastShowCenter(liq1Activity, "用户信息获取失败,请检查网络连接").show();
					}
				} catch (Exception e) {
					
				}
			}
		},params.getParams());
	
	}
	
	private void getPayWayList() {
		OkHttpClientManager.Param params=new OkHttpClientManager.Param();
		params.put("merId", merId);
		params.put("cardType", "J");//结算卡号
		String url_payway=ServerAddress.getDzswServerAddress()+"selectBankCardList.jhtml?";
				OkHttpClientManager.postAsyn(url_payway, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.hide();
			}
			@Override
			public void onResponse(String response) {
				try {
					JSONObject tempObj=new JSONObject(response);
					JSONArray mJsonArray=tempObj.getJSONArray("result");
					// An empty list leaves the arrays null, so submitLiq later reports that there
					// is no settlement card.
					if (mJsonArray.length() > 0) {
						liqCardIdArr = new String[mJsonArray.length()];
						liqCardNoArr = new String[mJsonArray.length()];
						liqCardNameArr = new String[mJsonArray.length()];
						bankNameArr = new String[mJsonArray.length()];
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject jsonObject = mJsonArray.getJSONObject(i);
							liqCardIdArr[i] = jsonObject.getString("liqCardId");
							liqCardNoArr[i] = jsonObject.getString("openAcctId");
							bankNameArr[i] = jsonObject.getString("openBankName");
							// The display label is the bank name, two tabs, then the account
							// number as formatted by CommUtil.addBarToBankCardNo.
							liqCardNameArr[i] = jsonObject.getString("openBankName")+"\t\t"+CommUtil.addBarToBankCardNo(jsonObject.getString("openAcctId"));
						}
						textCardInfo.setText(liqCardNameArr[0]);
					} else {
						ToastUtils.getToastShowCenter(liq1Activity, "暂无结算卡信息").show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},params.getParams());
	}
	
	private void getZJZHMsg() {
		// This loading dialog is hidden in both callbacks and in the parse-error path.
		dialog.setMessage("数据加载中...");
		dialog.show();
		OkHttpClientManager.Param params=new OkHttpClientManager.Param();
		params.put("merId", merId);
		String token_url = ServerAddress.getDzswServerAddress()
				+ "getZJZHMsg.jhtml";
		OkHttpClientManager.postAsyn(token_url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.hide();
			}
			@Override
			public void onResponse(String response) {
				dialog.hide();
				System.out.println(response);
				try {
					JSONObject obj=new JSONObject(response);
					// 从资金账户信息获取到积分余额
					editor.putString("PAY0_acctBal", obj.optString("PAY0_acctBal"));
					editor.putString("PAY0_frzBal", obj.optString("PAY0_frzBal"));
					editor.putString("PAY0_avlBal", obj.optString("PAY0_avlBal"));

					editor.putString("RATE_acctBal", obj.optString("RATE_acctBal"));
					editor.putString("RATE_frzBal", obj.optString("RATE_frzBal"));
					editor.putString("RATE_avlBal", obj.optString("RATE_avlBal"));

					editor.putString("JF00_acctBal", obj.optString("JF00_acctBal"));
					editor.putString("JF00_frzBal", obj.optString("JF00_frzBal"));
					editor.putString("JF00_avlBal", obj.optString("JF00_avlBal"));
					editor.commit();

					// Both the balance label and the input hint use PAY0_acctBal.
					String availBal = obj.optString("PAY0_acctBal");
					String tempCashIntegralStr = "账户余额" + availBal + "分";
					liq1_text_fee_yue.setText(tempCashIntegralStr);
					// 设置EditText提示
					editLiqAmt.setHint("当前可提现的积分" + CommUtil.getCurrencyFormt(String.valueOf(availBal)) + "分");
				} catch (JSONException e) {
					dialog.hide();
					e.printStackTrace();
				}				
			}
		},params.getParams());		
	}


	/**
	 * Alternative withdrawal path over HttpRequest. It expects args in the order merId, liqCardId,
	 * liqAmt, transPwd, sessionId, and also adds the device model.
	 */
	class Liq1Task extends AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected void onPreExecute() {
			dialog.setMessage("系统处理中...");
			dialog.show();
		}
		
		@Override
		protected HashMap<String, String> doInBackground(String... args) {
			HashMap<String, String> result = new HashMap<String, String>();
			
			try {
				String serverAddress = Constants.server_host + Constants.server_doLiq_url;
				
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("merId", args[0]);
				params.put("liqCardId", args[1]);
				params.put("liqAmt", args[2]);
				params.put("transPwd", args[3]);
				params.put("sessionId", args[4]);
				params.put("clientModel", Build.MODEL);
				
				String response = HttpRequest.getResponse(serverAddress, params);
				// When HttpRequest returns the string "999999", the task maps it to code "999"
				// without parsing JSON.
				if ("999999".equals(response)) {
					result.put("respCode", "999");
					result.put("respDesc", response);
					return result;
				}
				
				JSONObject obj = (JSONObject)(new JSONTokener(response).nextValue());
				String respCode = obj.getString("respCode");
				String respDesc = obj.getString("respDesc");
				result.put("respCode", respCode);
				result.put("respDesc", respDesc);
				
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a missing respCode or respDesc, becomes code "998" with
				// the exception message.
				result.put("respCode", "998");
				result.put("respDesc", e.getMessage());
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");
			// Only "000" counts as success; every other code hides the dialog and toasts respDesc.
			if (!"000".equals(respCode)) { 
				dialog.hide();
				Toast.makeText(liq1Activity, respDesc , Toast.LENGTH_SHORT).show();
				return;
			}
			
			CustomDialog.Builder b= new CustomDialog.Builder(liq1Activity);
			b.setMessage("你的提现申请已经成功，请注意银行资金账户变动。");
			b.setPositiveButton("确认",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent mIntent = new Intent(liq1Activity,MainActivity.class);
					liq1Activity.startActivity(mIntent);		
				}
			});
			b.create().show();
			

		}
	}

	/**
	 * 联系客服：得到服务热线电话
	 */
	private void getServiceTel() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		
		// Both values select the app's daily data entry; the response is a JSON array filtered by
		// cde_code below.
		params.put("type_Name", "APP端日常数据");
		params.put("cde_code", "app01");
		
		String url=ServerAddress.getDzswServerAddress()+"getDailyDataForApp.jhtml?";
		
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				
			}
			@Override
			public void onResponse(String response) {
				try {					
					JSONArray jsonArray = new JSONArray(response);						
					if(jsonArray.length() > 0){
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							// If several entries have cde_code "app01", the last one wins.
							// optString returns "" rather than null, so the ternary always takes
							// remarks.
							if(obj.optString("cde_code").equals("app01")){
								tel = (obj.optString("remarks") != null ? obj.optString("remarks") : "");
							}						
						}												
						if(!tel.equals("")) {
							tv_tixian_contact_customer.setText("客服热线："	+ tel);								
						}else{
							//未取到时使用默认热线
							tel = "4000-000-000";
							tv_tixian_contact_customer.setText("客服热线："	+ tel);	
						}
						return;
					} else {
						//未取到时使用默认热线
						tel = "4000-000-000";
						tv_tixian_contact_customer.setText("客服热线："	+ tel);
					}
				} catch (JSONException e) {					
					e.printStackTrace();
				}				
			}
		},params.getParams());	
	}
	
	private void isExistTransdePwd() {
		OkHttpClientManager.Param params=new OkHttpClientManager.Param();
		// Reads merId from preferences directly; this is the same key init copies into the merId
		// field.
		params.put("merId", sp.getString("merId", ""));			
		String url=ServerAddress.getDzswServerAddress()+"IsFlagTransPwd.jhtml";
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				
			}
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject tempObj=new JSONObject(response);
					String code =tempObj.optString("code");
					if(code.equals("000")){
						//判断交易密码是否存在
						flag = "000";
					} else {
						flag = "111";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}							
			}
		},params.getParams());
	}
}
