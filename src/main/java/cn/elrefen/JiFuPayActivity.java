/*
 * Runs a payment screen for one gateway. When it is created it loads the merchant's bound credit
 * cards, the merchant record and a bank list over HTTP, then lets the user either pick a bound
 * card or bind a new one, choose a region, and open the order in a web page. Network replies fill
 * shared fields (criedCards, merchantMsg, openCardId, orderId, the area codes) and post numbered
 * messages to handler, which changes the views. Binding takes two calls: openPaySms returns
 * orderId, then openPayCard sends it back with the SMS code. A popup holds a separate SMS path
 * through getPaySmsCode and finishPay.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.BankData;
import cn.elrefen.eneity.CriedCard;
import cn.elrefen.eneity.MerchantMsg;
import cn.elrefen.util.InItAreasUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.cysaro.ui.MyListView;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集付支付
 */
public class JiFuPayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
	/**
	 * child is the popup's content view, so the order and SMS widgets in initView are looked up on
	 * child, not on the activity layout.
	 */
	private View parent, child;
	/**
	 * Created in initData before initView runs, because initView hands it to PopWindowUtil and
	 * setting attaches the dismiss listener.
	 */
	private PopupWindow pop;
	private Spinner sp_bank_name;
	private TextView mBack;
	private MyListView lv_cardlist;
	private TextView mTitle, tv_amt, tv_bank_name, tv_bank_no, tv_orderamt, tv_orderno, tv_ordertime, tv_takecode;
	private TextView tv_chose_newcard, tv_chose_oldcard;
	private LinearLayout ll_oldcar, ll_newcar, ll_comite_order, ll_bind;
	private Button btn_sure, btn_cancel, btn_ok, btn_bind;
	private TextView tv_eare, tv_take_bind_code;
	private EditText et_card_no, et_card_cvn, et_card_time, et_card_phone, et_card_cvn2, et_card_phone2,
			et_card_time2, et_card_holder, et_card_certId, et_smscode, et_card_smscode;
	private CommonAdapter<CriedCard> adapter;
	/**
	 * Backs adapter. getPayWayList refills it, onItemClick marks exactly one entry selected (1)
	 * and the rest 0, and deleteLiqCard removes the entry the server deleted.
	 */
	private List<CriedCard> criedCards;
	/**
	 * bankDatas and bankDataNames are filled together in the same order, so a spinner position
	 * indexes both lists.
	 */
	private List<BankData> bankDatas;
	private List<String> bankDataNames;
	private ArrayAdapter<String> adapter1;
	/**
	 * pcd, ccd and dcd hold the province, city and district ids chosen in the picker, and area_ids
	 * joins them with commas. orderId is the bind order returned by openPaySms and consumed by
	 * openPayCard.
	 */
	private String amt, liqType, gateName, bankName/*银行名称*/, bankNo,
			loginId, merName, merId, gateId, org_no, area_ids, pcd, ccd, dcd, merchant_code, allowUse,
			province, city, district, cardNo,cardName,certId,cvn,useTime,phone,smsBindCardCode,orderId;
	/**
	 * Records which panel is showing: 0 for the bound-card list with the order button, 1 for the
	 * new-card form with the bind button.
	 */
	private int type = 0;
	private MerchantMsg merchantMsg;
	/**
	 * Set when the merchant request fails at the network level. onClick checks it on confirm or
	 * bind, clears it and retries getMerchantMsg once instead of acting.
	 */
	private boolean merchantMsgFailed = false;
	/**
	 * Window attributes kept so onDismiss can restore full opacity after the popup closes.
	 */
	private WindowManager.LayoutParams lp;
	private PopWindowUtil popUtil;
	/**
	 * Id of the bound card chosen in the list. It stays null until a row is clicked and is reset
	 * when the selected card is deleted, and btn_sure refuses to order while it is empty.
	 */
	private String openCardId;
	private String payWay;// 短信或者网页
	private String workId;
	/**
	 * Message codes: 0 refreshes the card list, 1 shows the merchant's bank fields, 2 reports the
	 * channel is not open, 3 and 4 report the delete result, 5 switches to the new-card form, and
	 * 6 refreshes the bank spinner.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					adapter.notifyDataSetChanged();
					break;
				case 1:
					// tv_bank_name is given the record's bank_no value and tv_bank_no its card_no,
					// as the server returns them.
					tv_bank_name.setText(merchantMsg.getBank_no());
					tv_bank_no.setText(merchantMsg.getCard_no());
					merchant_code = merchantMsg.getMerchant_code();
					allowUse = merchantMsg.getAllowUse();
					break;
				case 2:
					Toast.makeText(JiFuPayActivity.this, "商户尚未开通该通道的支付功能", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(JiFuPayActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
					adapter.notifyDataSetChanged();
					break;
				case 4:
					Toast.makeText(JiFuPayActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					// Sent when the merchant has no bound cards, so this has the same effect as
					// tapping tv_chose_newcard.
					type = 1;
					ll_oldcar.setVisibility(View.GONE);
					ll_comite_order.setVisibility(View.GONE);
					ll_newcar.setVisibility(View.VISIBLE);
					ll_bind.setVisibility(View.VISIBLE);
					break;
				case 6:
					adapter1.notifyDataSetChanged();
					break;
			}
		}

		;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initView, because initView passes pop to PopWindowUtil, and
		// setting needs both the adapters from initData and the views from initView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifupay);
		initData();
		initView();
		setting();
	}


	private void setting() {
		mBack.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
		tv_take_bind_code.setOnClickListener(this);
		mTitle.setText("收款");
		tv_amt.setText(amt);
		tv_eare.setOnClickListener(this);
		tv_chose_newcard.setOnClickListener(this);
		tv_chose_oldcard.setOnClickListener(this);
		sp_bank_name.setAdapter(adapter1);
		sp_bank_name.setOnItemSelectedListener(this);
		lv_cardlist.setAdapter(adapter);
		lv_cardlist.setOnItemClickListener(this);
		btn_sure.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		tv_takecode.setOnClickListener(this);
		pop.setOnDismissListener(this);
		// Replaces the fixed title set above, so the screen finally shows the gateway name from
		// the intent.
		mTitle.setText(gateName);
	}

	private void initView() {
		mBack = (TextView) findViewById(R.id.tv_back);
		tv_eare = (TextView) findViewById(R.id.tv_eare);
		mTitle = (TextView) findViewById(R.id.tv_title);
		tv_amt = (TextView) findViewById(R.id.tv_amt);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_bank_no = (TextView) findViewById(R.id.tv_bank_no);
		tv_chose_newcard = (TextView) findViewById(R.id.tv_chose_newcard);
		tv_chose_oldcard = (TextView) findViewById(R.id.tv_chose_oldcard);
		ll_oldcar = (LinearLayout) findViewById(R.id.ll_oldcar);
		ll_newcar = (LinearLayout) findViewById(R.id.ll_newcar);
		sp_bank_name = (Spinner) findViewById(R.id.sp_bank_name);
		lv_cardlist = (MyListView) findViewById(R.id.lv_cardlist);
		et_card_no = (EditText) findViewById(R.id.et_card_no);
		et_card_cvn = (EditText) findViewById(R.id.et_card_cvn);
		et_card_time = (EditText) findViewById(R.id.et_card_time);
		et_card_cvn2 = (EditText) findViewById(R.id.et_card_cvn2);
		et_card_phone = (EditText) findViewById(R.id.et_card_phone);
		et_card_phone2 = (EditText) findViewById(R.id.et_card_phone2);
		et_card_time2 = (EditText) findViewById(R.id.et_card_time2);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		ll_comite_order = (LinearLayout) findViewById(R.id.ll_comite_order);
		ll_bind = (LinearLayout) findViewById(R.id.ll_bind);
		tv_take_bind_code = (TextView) findViewById(R.id.tv_take_bind_code);
		et_card_holder = (EditText) findViewById(R.id.et_card_holder);
		et_card_certId = (EditText) findViewById(R.id.et_card_certId);
		et_card_smscode = (EditText) findViewById(R.id.et_card_smscode);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		parent = LayoutInflater.from(this).inflate(R.layout.activity_weifangpay, null);
		child = LayoutInflater.from(this).inflate(R.layout.pop_jifu_paywindown, null);
		tv_orderamt = (TextView) child.findViewById(R.id.tv_orderamt);
		tv_orderno = (TextView) child.findViewById(R.id.tv_orderno);
		tv_ordertime = (TextView) child.findViewById(R.id.tv_ordertime);
		tv_takecode = (TextView) child.findViewById(R.id.tv_takecode);
		et_smscode = (EditText) child.findViewById(R.id.et_smscode);
		btn_ok = (Button) child.findViewById(R.id.btn_ok);
		btn_cancel = (Button) child.findViewById(R.id.btn_cancel);
		// Must come after child is inflated and pop is created, since PopWindowUtil receives both.
		popUtil = new PopWindowUtil(JiFuPayActivity.this, pop, child, 0);

	}

	private void initData() {
		pop = new PopupWindow(this);
		lp = getWindow().getAttributes();
		criedCards = new ArrayList<>();
		bankDatas = new ArrayList<>();
		bankDataNames = new ArrayList<>();
		// getExtras is dereferenced directly, so the starting intent must carry extras, and amt
		// must parse as a number when confirm is pressed.
		amt = getIntent().getExtras().getString("amt");
		liqType = getIntent().getExtras().getString("liqType");
		gateId = getIntent().getExtras().getString("gateId");
		org_no = getIntent().getExtras().getString("org_no");
		gateName = getIntent().getExtras().getString("gateName");
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		// merName is compared later with the holder name typed in the bind form. An empty default
		// fails that check for any non-empty name.
		merName = sp.getString("merName", "");
		adapter1 = new ArrayAdapter<>(JiFuPayActivity.this, R.layout.item_spiner, R.id.tv_spiner_item, bankDataNames);
		// Each row shows the card number and bank, a delete icon that asks for confirmation first,
		// and a check image that follows the card's selected flag.
		adapter = new CommonAdapter<CriedCard>(JiFuPayActivity.this, criedCards, R.layout.item_card_jfmsg) {
			@Override
			public void convert(ViewHolder holder, final CriedCard item) {
				holder.setText(R.id.tv_card_no1, item.getBank_card());
				holder.setText(R.id.tv_bank_name1, item.getOpenBankName());
				holder.setOncliclistenImage(R.id.img_delete, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CustomDialog.Builder builder = new CustomDialog.Builder(JiFuPayActivity.this);
						builder.setMessage("是否确认删除该卡的信息？");
						// The positive button is labelled cancel and only closes the dialog. The
						// negative button is labelled confirm and performs the delete.
						builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								deleteLiqCard(item.getId());
							}
						});
						builder.create().show();
					}
				});
				// Selected 0 shows the unchecked frame and 1 the checked one. Any other value
				// leaves whatever image the recycled row already had.
				if (item.getSelected() == 0) {
					holder.setImageResource(R.id.img_chose, R.drawable.abc_btn_check_to_on_mtrl_000);
				} else if (item.getSelected() == 1) {
					holder.setImageResource(R.id.img_chose, R.drawable.abc_btn_check_to_on_mtrl_015);
				}
			}
		};
		// The three requests are sent asynchronously, so their replies, and the handler messages
		// they post, can arrive in any order.
		getPayWayList();
		getMerchantMsg();
		getBankDataList();
	}

	/**
	 * Asks the server to delete one bound card by id. On code "000" it removes the first local
	 * card with that id, clears openCardId if that card was the selected one so confirm will ask
	 * for a card again, and posts message 3. Any other code posts 4. Network errors give no
	 * feedback.
	 */
	private void deleteLiqCard(final String id) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("id", id);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "deleteJfBindOrderById.jhtml", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String code = json.optString("code");
					String message = json.optString("result");
					if ("000".equals(code)) {
						for (int i = 0; i < criedCards.size(); i++) {
							CriedCard criedCard = criedCards.get(i);
							if (criedCard.getId().equals(id)) {
								if (criedCard.getSelected() == 1) {
									openCardId = null;
								}
								criedCards.remove(i);
								break;
							}
						}
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	/**
	 * 获取商户信息
	 */
	private void getMerchantMsg() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("org_no", org_no);
		// The reply's result is either "N" or the merchant record as JSON text. The record is
		// stored before allowUse is checked, so merchantMsg can be set even when message 2 is
		// shown; btn_sure and btn_bind test only merchant_code.
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "selectMerchantMsg.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				merchantMsgFailed = true;
			}

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String result = jsonObject.optString("result");
					if (result.equals("N")) {
						//商户尚未开通权限
						handler.sendEmptyMessage(2);
					} else {
						merchantMsg = JSON.parseObject(result, MerchantMsg.class);
						allowUse = merchantMsg.getAllowUse();
						//商户子通道开通权限
						if (allowUse != null && !allowUse.equals("") && !allowUse.equals("I")/*商户子通道未开通*/) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	/**
	 * 获取银行数据列表
	 */
	private void getBankDataList() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// Appends to both bank lists without clearing them; it is only called from initData.
		// Because getJSONArray throws when result is missing, a reply without it leaves the
		// spinner empty.
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getBankData.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray jsonArray = jsonObject.getJSONArray("result");
					for (int i = 0; i < jsonArray.length(); i++) {
						String datastr = jsonArray.getString(i);
						BankData data = JSON.parseObject(datastr, BankData.class);
						bankDatas.add(data);
						bankDataNames.add(data.getBank_name());
					}
					handler.sendEmptyMessage(6);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	/**
	 * 获得集付通中的支付方式列表
	 */
	private void getPayWayList() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		// Requests the merchant's bound cards. An empty result array sends message 5, which opens
		// the new-card form instead of an empty list.
		param.put("cardType", "X");

		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getJfBankList.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONArray jsonArray = jsonObject.getJSONArray("result");

							if (jsonArray.length() > 0) {
								// The list is emptied and the adapter notified before refilling,
								// so the view never holds rows for cards that are gone. Message 0
								// then shows the new entries.
								criedCards.clear();
								adapter.notifyDataSetChanged();
								for (int i = 0; i < jsonArray.length(); i++) {
									String gatestr = jsonArray.getString(i);
									CriedCard criedCard = JSON.parseObject(gatestr, CriedCard.class);
									criedCards.add(criedCard);
								}
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(5);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, param.getParams());
	}

	/**
	 * 确认下单
	 */
	private void comtimeOrderInfo(String merId, String platMerchantCode, String openCardId, String payAmount, String gateId) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("platMerchantCode", platMerchantCode);
		param.put("openCardId", openCardId);
		param.put("payAmount", payAmount);
		param.put("gateId", gateId);
		param.put("note", "NEW");
		param.put("provinceCode", pcd);
		param.put("cityCode", ccd);
		param.put("address", district);
		String URL = ServerAddress.getDzswServerAddress() + "paySms2.jhtml?merId=" + merId + "&platMerchantCode=" + platMerchantCode +
				"&openCardId=" + openCardId + "&payAmount=" + payAmount + "&gateId=" + gateId + "&note=NEW&provinceCode=" + pcd + "&cityCode=" + ccd + "&address=" + district;
		Intent intent = new Intent(JiFuPayActivity.this, WebViewActivity.class);
		intent.putExtra("url", URL);
		intent.putExtra("title", gateName);
		startActivity(intent);
	}

	/**
	 * Sends cvn and useTime as they were last read by the bind button. On respCode "0000", payWay
	 * "sms" reveals the code field and "url" opens the returned page and closes the popup.
	 * Failures show the server message in a dialog that also closes the popup, and tv_takecode is
	 * re-enabled in every outcome that reaches it.
	 */
	private void getPaySmsCode() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("gateId", gateId);
		param.put("cvn2", cvn);
		param.put("useTime", useTime);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "sendSMS.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(JiFuPayActivity.this, "验证码获取失败，请重新获取", Toast.LENGTH_SHORT).show();
				tv_takecode.setEnabled(true);
				tv_takecode.setText("重新获取");
			}

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject result = jsonObject.getJSONObject("result");
					String respCode = result.optString("respCode");
					String message = result.optString("message");
					payWay = result.optString("payWay");
					if (respCode.equals("0000")) {// 请求成功
						if ("sms".equals(payWay)) {
							Toast.makeText(JiFuPayActivity.this, "验证码已发送至您的手机，请查收！", Toast.LENGTH_SHORT).show();
							et_smscode.setVisibility(View.VISIBLE);
						} else if ("url".equals(payWay)) {
							String payUrl = result.optString("payUrl");
							Intent intent = new Intent(JiFuPayActivity.this, WebViewActivity.class);
							intent.putExtra("url", payUrl);
							intent.putExtra("title", "充值");
							startActivity(intent);
							pop.dismiss();
						} else if ("html".equals(payWay)) {
							String payHtml = result.optString("payHtml");
						}
					} else {
						// Replaces two known server messages with friendlier text before they are
						// shown.
						if ("请求的参数[valid_date]格式或值不正确".equals(message)) {
							message = "请输入信用卡正确的四位有效期：如09/22,则输入0922";
						}
						if ("联行号不合法".equals(message)) {
							message = "获取验证方式失败，请点击确认重试！";
							// Reads merchantMsg without a null check, so it relies on the merchant
							// record having loaded. It posts the merchant's card to upAccount
							// under gateway "wfkj" so the user can retry.
							updateSelletCardForwfkj(merId, merchantMsg.getCard_no(), "wfkj", merchantMsg.getBank_no());
						}
						CustomDialog.Builder builder = new CustomDialog.Builder(JiFuPayActivity.this);
						builder.setMessage(message);
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								pop.dismiss();
							}
						});
						builder.create().show();
					}
					tv_takecode.setEnabled(true);
					tv_takecode.setText("重新获取");
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(JiFuPayActivity.this, "验证码获取失败，请重新获取", Toast.LENGTH_SHORT).show();
					tv_takecode.setEnabled(true);
					tv_takecode.setText("重新获取");
				}
			}
		}, param.getParams());
	}

	/**
	 * Shows the server's message whatever msgcode says, then closes the popup. The button is
	 * restored first, in both the error and the response path.
	 */
	private void finishPay(String smsCode) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("smsCode", smsCode);
		param.put("workId", workId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "payStart.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				btn_ok.setEnabled(true);
				btn_ok.setText("确定");
				pop.dismiss();
			}

			@Override
			public void onResponse(String response) {
				btn_ok.setEnabled(true);
				btn_ok.setText("确定");
				System.out.println(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String msgcode = jsonObject.optString("msgcode");
					String message = jsonObject.optString("message");
					CustomDialog.Builder builder = new CustomDialog.Builder(JiFuPayActivity.this);
					builder.setMessage(message);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
					pop.dismiss();// 关闭弹出窗口
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	@Override
	public void onClick(View v) {
		// Only confirm and bind are intercepted. The other buttons still work while the merchant
		// record is missing.
		if (merchantMsgFailed && (v.getId() == R.id.btn_sure || v.getId() == R.id.btn_bind)) {
			merchantMsgFailed = false;
			Toast.makeText(this, "正在重新获取商户信息，请稍后再试", Toast.LENGTH_SHORT).show();
			getMerchantMsg();
			return;
		}
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.btn_bind:// 绑卡验证
				// Stored in fields rather than locals, because openPayCard later sends cardNo and
				// getPaySmsCode sends cvn and useTime.
				cardNo = et_card_no.getText().toString().trim();
				cardName = et_card_holder.getText().toString().trim();
				certId = et_card_certId.getText().toString().trim();
				cvn = et_card_cvn2.getText().toString().trim();
				useTime = et_card_time2.getText().toString().trim();
				phone = et_card_phone2.getText().toString().trim();
				if (cardNo.equals("")) {
					Toast.makeText(JiFuPayActivity.this, "信用卡卡号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (cardName.equals("")) {
					Toast.makeText(JiFuPayActivity.this, "持卡人姓名不能为空", Toast.LENGTH_SHORT).show();
					tv_take_bind_code.setEnabled(true);
					tv_take_bind_code.setText("重新获取");
					return;
				}
				// The trimmed holder name must match the stored merchant name exactly, character
				// for character.
				if(!merName.equals(cardName)){
					Toast.makeText(JiFuPayActivity.this, "必须使用本人信用卡", Toast.LENGTH_SHORT).show();
					return;
				}
				if (certId.equals("")) {
					Toast.makeText(JiFuPayActivity.this, "持卡人身份证不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (cvn.equals("")) {
					Toast.makeText(JiFuPayActivity.this, "请输入卡背三位数", Toast.LENGTH_SHORT).show();
					return;
				}
				if (useTime.equals("")) {
					Toast.makeText(JiFuPayActivity.this, "信用卡有效期", Toast.LENGTH_SHORT).show();
					return;
				}
				if (phone.equals("")) {
					Toast.makeText(JiFuPayActivity.this, "请输入办卡时银行预留手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				// Binding needs a merchant_code from the merchant record. Without one, only the
				// toast is shown and no request is sent.
				if(merchantMsg == null ||merchantMsg.getMerchant_code() ==null|| merchantMsg.getMerchant_code().equals("")){
					Toast.makeText(JiFuPayActivity.this, "您未开通商户，暂无法使用该功能，请联系客服", Toast.LENGTH_SHORT).show();
				}else {
					// The gateway is fixed to "jfkj" here. bankName comes from the last spinner
					// pick or the last clicked card, whichever happened later.
					openPaySms(merId,"jfkj",cardName,cvn,useTime,certId,phone,bankName,cardNo,merchantMsg.getMerchant_code());
				}
				break;
			case R.id.tv_eare:
				showPickerView();
				break;
			case R.id.btn_sure:// 确认
				if(merchantMsg != null &&merchantMsg.getMerchant_code()!= null&&!"".equals(merchantMsg.getMerchant_code())) {
					// amt from the intent must be a decimal string. It becomes whole cents by
					// multiplying by 100 and rounding, so "12.50" is sent as "1250".
					float f = Float.parseFloat(amt);
					int mmy = Math.round(f * 100);
					// Amount conversion runs before the card check, so a non-numeric amt throws
					// even when no card is chosen.
					if (openCardId == null || openCardId.equals("")) {
						Toast.makeText(JiFuPayActivity.this, "请先选择交易的卡号！", Toast.LENGTH_SHORT).show();
					} else {
						// area_ids is null until the picker is used. Afterwards it always contains
						// commas, for example ",," when every level is empty, so this only checks
						// that a region was picked.
						if (area_ids == null || area_ids.equals("")) {
							Toast.makeText(JiFuPayActivity.this, "请选择消费地区！", Toast.LENGTH_SHORT).show();
						} else {
							// 提交订单
							comtimeOrderInfo(merId, merchantMsg.getMerchant_code(), openCardId, mmy + "", gateId);
						}
					}
				}else {
					Toast.makeText(JiFuPayActivity.this, "商户尚未进件，请联系客服！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_cancel:// 取消
				pop.dismiss();
				break;
			case R.id.btn_ok:// 提交
				// The button is disabled before validation and restored if the code is empty, so a
				// double tap cannot send two submissions.
				btn_ok.setEnabled(false);
				btn_ok.setText("提交中...");
				String smsCode = et_smscode.getText().toString().trim();
				if (smsCode == null || smsCode.equals("")) {
					Toast.makeText(JiFuPayActivity.this, "请填写正确的验证码", Toast.LENGTH_SHORT).show();
					btn_ok.setEnabled(true);
					btn_ok.setText("确定");
					return;
				}
				finishPay(smsCode);
				break;
			case R.id.tv_takecode:
				// 获取验证码
				tv_takecode.setText("验证码获取中");
				tv_takecode.setEnabled(false);
				getPaySmsCode();
				break;
			case R.id.tv_chose_newcard:
				type = 1;
				ll_oldcar.setVisibility(View.GONE);
				ll_newcar.setVisibility(View.VISIBLE);
				ll_comite_order.setVisibility(View.GONE);
				ll_bind.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_chose_oldcard:
				type = 0;
				ll_oldcar.setVisibility(View.VISIBLE);
				ll_newcar.setVisibility(View.GONE);
				ll_comite_order.setVisibility(View.VISIBLE);
				ll_bind.setVisibility(View.GONE);
				break;
			case R.id.tv_take_bind_code://提交开通验证码
				// The label and enabled state of btn_bind are used as progress feedback here, even
				// though the tap comes from tv_take_bind_code.
				btn_bind.setText("正在提交中...");
				btn_bind.setEnabled(false);
				smsBindCardCode = et_card_smscode.getText().toString().trim();
				if(smsBindCardCode.equals("")){
					Toast.makeText(JiFuPayActivity.this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
					btn_bind.setText("开通验证");
					btn_bind.setEnabled(true);
					return;
				}
				// orderId comes from the openPaySms reply, so the bind form must have been
				// submitted first.
				if(orderId == null || "".equals(orderId)){
					Toast.makeText(JiFuPayActivity.this, "验证码获取无效或错误，请重新获取", Toast.LENGTH_SHORT).show();
					btn_bind.setText("开通验证");
					btn_bind.setEnabled(true);
					return;
				}
				openPayCard(merId,smsBindCardCode,orderId,cardNo);
				break;
			default:
				break;
		}
	}

	/**
	 * Opens a three-level region picker over the InItAreasUtil lists and stores the chosen ids and
	 * names in fields that the order request uses.
	 */
	private void showPickerView() {// 弹出选择器
		OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				//返回的分别是三个级别的选中位置
				String p_id = "";
				String c_id = "";
				String d_id = "";
				// The three InItAreasUtil lists run in parallel. options2Items[i] holds the city
				// names of province i, and options3Items[i][j] holds district names, while the ids
				// come from the options1Items tree. A level with no entries leaves its id and name
				// "".
				city = "";
				district = "";
				if (InItAreasUtil.options1Items.size() > 0) {
					p_id = InItAreasUtil.options1Items.get(options1).getId() + "";
					province = InItAreasUtil.options1Items.get(options1).getPickerViewText();
				}
				if (InItAreasUtil.options2Items.size() > 0 && InItAreasUtil.options2Items.get(options1).size() > 0) {
					c_id = InItAreasUtil.options1Items.get(options1).getCityList().get(options2).getId() + "";
					city = InItAreasUtil.options2Items.get(options1).get(options2);
				}

				if (InItAreasUtil.options2Items.size() > 0 && InItAreasUtil.options3Items.get(options1).size() > 0 &&
						InItAreasUtil.options3Items.get(options1).get(options2).size() > 0) {
					d_id = InItAreasUtil.options1Items.get(options1).getCityList().get(options2).getCitys().get(options3).getId() + "";
					district = InItAreasUtil.options3Items.get(options1).get(options2).get(options3);
				}
				// Names are joined with no separator and ids with commas. For example, ids 11,
				// 1101 and an empty district give area_ids "11,1101,".
				String areName = province + city + district;
				area_ids = p_id + "," + c_id + "," + d_id;
				pcd = p_id;
				ccd = c_id;
				dcd = d_id;
				tv_eare.setText(areName);
			}
		})
				.setTitleText("城市选择")
				.setDividerColor(Color.BLACK)
				.setTextColorCenter(Color.BLACK) //设置选中项文字颜色
				.setContentTextSize(20)
				.build();

		// The same three lists feed the picker and the selection callback, so the positions it
		// returns index them directly.
		pvOptions.setPicker(InItAreasUtil.options1Items, InItAreasUtil.options2Items, InItAreasUtil.options3Items);//三级选择器
		pvOptions.show();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.sp_bank_name:
				// Valid because bankDatas and bankDataNames were filled in the same order.
				bankName = bankDatas.get(position).getBank_name();
				bankNo = bankDatas.get(position).getBank_no();
				break;
			default:
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Copies the clicked card's number, bank and open id into the order fields, then clears
		// every selected flag and sets only this one, so exactly one row shows as checked.
		cardNo = criedCards.get(position).getBank_card();
		bankName = criedCards.get(position).getOpenBankName();
		bankNo = criedCards.get(position).getBankCode();
		openCardId = criedCards.get(position).getOpenCardId();
		for (int i = 0; i < criedCards.size(); i++) {
			criedCards.get(i).setSelected(0);
		}
		criedCards.get(position).setSelected(1);
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onDismiss() {
		// Restores the window's opacity and clears the SMS code field, so reopening the popup
		// starts blank.
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
		et_smscode.setText("");
	}


	/**
	 * 更新wfkj通道的结算卡信息
	 */
	private void updateSelletCardForwfkj(String merId, String cardNo, String gateId, String bankName) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("gateId", gateId);
		param.put("merId", merId);
		param.put("cardNo", cardNo);
		param.put("bankName", bankName);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "upAccount.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}
	/**
	 * First bind step. It disables btn_bind, sends the card and holder details, and stores the
	 * reply's orderId whatever msgcode is. On "000" it reloads the cards and shows the bound-card
	 * panel. Every response path re-enables the button.
	 */
	private void openPaySms(String merId,String gateId,String accountName,String cvn2,String expired,String certNo,String phoneno,String bankName,String cardNo,String platMerchantCode){
		btn_bind.setText("信息提交中...");
		btn_bind.setEnabled(false);
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId",merId);
		param.put("gateId",gateId);
		param.put("accountName",accountName);
		param.put("cvn2",cvn2);
		param.put("expired",expired);
		param.put("certNo",certNo);
		param.put("phoneno",phoneno);
		param.put("bankName",bankName);
		param.put("cardNo",cardNo);
		param.put("platMerchantCode",platMerchantCode);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "openPaySms.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				btn_bind.setText("开通验证");
				btn_bind.setEnabled(true);
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String msgcode = json.optString("msgcode");
					// optString gives "" when orderId is absent, which makes the later check in
					// onClick reject the bind code.
					orderId = json.optString("orderId");
					String message = json.optString("message");
					if ("000".equals(msgcode)){
						Toast.makeText(JiFuPayActivity.this, "开通成功，请选择交易卡！", Toast.LENGTH_SHORT).show();
						getPayWayList();
						ll_oldcar.setVisibility(View.VISIBLE);
						ll_newcar.setVisibility(View.GONE);
						ll_comite_order.setVisibility(View.VISIBLE);
						ll_bind.setVisibility(View.GONE);
					}else {
						Toast.makeText(JiFuPayActivity.this, message, Toast.LENGTH_SHORT).show();
					}
					btn_bind.setText("开通验证");
					btn_bind.setEnabled(true);
				} catch (JSONException e) {
					e.printStackTrace();
					btn_bind.setText("开通验证");
					btn_bind.setEnabled(true);
				}
			}
		},param.getParams());
	}
	/**
	 * Second bind step. It sends the SMS code with the open order id and card number. On "000" it
	 * reloads the bound cards and switches to the list panel so the new card can be picked.
	 * orderId is overwritten with whatever the reply carries.
	 */
	private void openPayCard(String merId,String smsCode,String openOrderId,String cardNo){
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId",merId);
		param.put("smsCode",smsCode);
		param.put("openOrderId",openOrderId);
		param.put("cardNo",cardNo);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "openPayCard.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				btn_bind.setText("开通验证");
				btn_bind.setEnabled(true);
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String msgcode = json.optString("msgcode");
					orderId = json.optString("orderId");
					String message = json.optString("message");
					if ("000".equals(msgcode)){
						Toast.makeText(JiFuPayActivity.this, "开通成功，请选择交易卡！", Toast.LENGTH_SHORT).show();
						getPayWayList();
						ll_oldcar.setVisibility(View.VISIBLE);
						ll_newcar.setVisibility(View.GONE);
						ll_comite_order.setVisibility(View.VISIBLE);
						ll_bind.setVisibility(View.GONE);
					}else {
						Toast.makeText(JiFuPayActivity.this, message, Toast.LENGTH_SHORT).show();
					}
					btn_bind.setText("开通验证");
					btn_bind.setEnabled(true);
				} catch (JSONException e) {
					// Unlike the network-error path, a reply that cannot be parsed leaves btn_bind
					// disabled with its progress label.
					e.printStackTrace();
				}
			}
		},param.getParams());
	}
}
