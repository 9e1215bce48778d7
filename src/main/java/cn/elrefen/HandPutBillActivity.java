/*
 * Collects a credit card's number, bank, holder name, statement day, repayment day, credit limit
 * and bill amount, then registers the card with the server. One popup holding a NumberPickerView
 * serves both day fields. The shared fields type, currentDay and currPositon decide which label
 * the popup's confirm button fills and with what. Submitting validates the form, checks the number
 * with luhnTest and runs BankCardBindTask. A successful bind goes straight to addFirstBankBill;
 * most failures go through carNumIsExist and FindCardLiqCardIdTask to recover an existing
 * liqCardId first. A successful upload finishes every activity registered in
 * ExampleApplication.activities.
 */
package cn.elrefen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.http.HttpRequest;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.cysaro.ui.NumberPickerView;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HandPutBillActivity extends BaseActivity implements
		View.OnClickListener, NumberPickerView.OnValueChangeListener, PopupWindow.OnDismissListener {
	/**
	 * Request code for the bank chooser; onActivityResult qualifies it with the class name because
	 * its own parameter of the same name shadows this field.
	 */
	private static final int requestCode = 1;
	private static final int MY_SCAN_REQUEST_CODE = 100;
	private TextView back, title, zdr, hkr, tvBankname, tv_commit, finish,
			et_user_name;
	private TextView backp;
	private NumberPickerView pcikZhangdanri;
	private LinearLayout llChoseBank, llZhangdanri, llHuankuanri;
	private ImageView imgScaner;
	/**
	 * Form values are copied here from the views on submit. The async tasks and addFirstBankBill
	 * read these fields instead of taking arguments, so they always see the values from the most
	 * recent submit. bankCode and bankId are set only by the bank chooser result.
	 */
	private String bankName, bankCode, bankId, accountDate, backDate, cardNum,
			xinyongdu, zhangadnajine, merId, userName, carbBand;
	private EditText cardCardNumber, xinyong_erdu, zhangdan_jiner;
	/**
	 * Values currently loaded into the picker, replaced each time either day popup opens.
	 */
	private String[] days;
	private PopupWindow pop;
	/**
	 * parent is a separate inflation of the activity layout, used only as the anchor for
	 * showAtLocation; child is the popup's content with the picker and its back and finish
	 * buttons.
	 */
	private View parent, child;
	private Intent intent, scanIntent;
	private PopWindowUtil popUtil;
	private SharedPreferences mySharedPreferences, sp_user;
	private long uid;
	/**
	 * The window's attribute object, changed in place: alpha 0.4 dims the screen while the popup
	 * shows, and onDismiss sets it back to 1.
	 */
	private WindowManager.LayoutParams lp;
	// 0: picking the statement day, 1: picking the repayment day
	private int type = 0;
	/**
	 * Text of the last chosen day; starts as "1" so confirming before any scroll still writes a
	 * value.
	 */
	private String currentDay = "1";
	private int currPositon = 0;
	/**
	 * Bound to the thread that constructs the activity; carNumIsExist posts its duplicate-card UI
	 * work through it.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_input_by_hand);
		// Registering here lets the success dialog in addFirstBankBill close this screen along
		// with the rest of the list.
		ExampleApplication.activities.add(this);
		// initData must come first because initView hands pop to PopWindowUtil, and viewSetting
		// must follow initView because it wires listeners onto the views found there.
		initData();
		initView();
		viewSetting();
	}

	private void initData() {
		mySharedPreferences = getSharedPreferences("akypos", Context.MODE_PRIVATE);
		sp_user = getSharedPreferences("sp_user", Context.MODE_PRIVATE);
		// uid falls back to -1 and merId to an empty string when nothing is stored, and those
		// values are sent to the server unchanged.
		uid = sp_user.getLong("uid", -1);
		merId = mySharedPreferences.getString("merId", "");
		pop = new PopupWindow(this);
	}

	private void viewSetting() {
		back.setOnClickListener(this);
		llChoseBank.setOnClickListener(this);
		llZhangdanri.setOnClickListener(this);
		llHuankuanri.setOnClickListener(this);
		imgScaner.setOnClickListener(this);
		finish.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		backp.setOnClickListener(this);
		title.setText("手输账单");
		pcikZhangdanri.setOnValueChangedListener(this);
		pop.setOnDismissListener(this);
	}

	private void initView() {
		back = (TextView) findViewById(R.id.tv_back);
		zdr = (TextView) findViewById(R.id.tv_zdr);
		hkr = (TextView) findViewById(R.id.tv_hkr);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		et_user_name = (TextView) findViewById(R.id.et_user_name);
		title = (TextView) findViewById(R.id.tv_title);
		llChoseBank = (LinearLayout) findViewById(R.id.ll_chose_bank);
		llZhangdanri = (LinearLayout) findViewById(R.id.ll_zhangdanri);
		llHuankuanri = (LinearLayout) findViewById(R.id.ll_huankuanri);
		tvBankname = (TextView) findViewById(R.id.tv_bank_name);
		cardCardNumber = (EditText) findViewById(R.id.et_card_number);
		zhangdan_jiner = (EditText) findViewById(R.id.zhangdan_jiner);
		xinyong_erdu = (EditText) findViewById(R.id.xinyong_erdu);
		imgScaner = (ImageView) findViewById(R.id.img_scaner);
		parent = LayoutInflater.from(HandPutBillActivity.this).inflate(
				R.layout.activity_input_by_hand, null);
		child = LayoutInflater.from(HandPutBillActivity.this).inflate(
				R.layout.pop_numpick_view, null);
		// The popup's buttons live in child, not the activity layout, so they are looked up on
		// child; their clicks still arrive in onClick through the listeners set in viewSetting.
		backp = (TextView) child.findViewById(R.id.tv_back_pop);
		finish = (TextView) child.findViewById(R.id.tv_finish);
		pcikZhangdanri = (NumberPickerView) child
				.findViewById(R.id.pick_zhangdanri);
		popUtil = new PopWindowUtil(HandPutBillActivity.this, pop, child, 0);
		lp = getWindow().getAttributes();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.ll_chose_bank:
			intent = new Intent(HandPutBillActivity.this, ChoseBankActivity.class);
			startActivityForResult(intent, requestCode);
			break;
		case R.id.ll_zhangdanri:
			// Statement days stop at 28 so every choice exists in every month.
			days = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9",
					"10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
					"20", "21", "22", "23", "24", "25", "26", "27", "28" };
			pcikZhangdanri.refreshByNewDisplayedValues(days);
			type = 0;
			// currPositon is shared by both pickers, so each picker opens at the index last chosen
			// in either list, kept within this shorter list.
			if (currPositon >= days.length) {
				currPositon = days.length - 1;
			}
			// For example, after picking repayment day 31 (index 30), reopening this popup clamps
			// to index 27 and shows day 28.
			currentDay = days[currPositon];
			pcikZhangdanri.smoothScrollToValue(currPositon);
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			pop.showAtLocation(parent, Gravity.BOTTOM, 0,
					AndroidToolBox.getNavigationBarHeight(HandPutBillActivity.this));
			break;
		case R.id.ll_huankuanri:
			// The repayment list is as long as the current month: howManyDays(getStringDate())
			// returns 28 to 31, so a 30-day month loads 30 items. Unlike the statement case,
			// currPositon and currentDay are left as they were, and the picker scrolls to that
			// shared index.
			if (howManyDays(getStringDate()) == 28) {
				days = new String[] { "1", "2", "3", "4", "5", "6", "7", "8",
						"9", "10", "11", "12", "13", "14", "15", "16", "17",
						"18", "19", "20", "21", "22", "23", "24", "25", "26",
						"27", "28" };
			} else if (howManyDays(getStringDate()) == 29) {
				days = new String[] { "1", "2", "3", "4", "5", "6", "7", "8",
						"9", "10", "11", "12", "13", "14", "15", "16", "17",
						"18", "19", "20", "21", "22", "23", "24", "25", "26",
						"27", "28", "29" };
			} else if (howManyDays(getStringDate()) == 30) {
				days = new String[] { "1", "2", "3", "4", "5", "6", "7", "8",
						"9", "10", "11", "12", "13", "14", "15", "16", "17",
						"18", "19", "20", "21", "22", "23", "24", "25", "26",
						"27", "28", "29", "30" };
			} else if (howManyDays(getStringDate()) == 31) {
				days = new String[] { "1", "2", "3", "4", "5", "6", "7", "8",
						"9", "10", "11", "12", "13", "14", "15", "16", "17",
						"18", "19", "20", "21", "22", "23", "24", "25", "26",
						"27", "28", "29", "30", "31" };
			}
			pcikZhangdanri.refreshByNewDisplayedValues(days);
			type = 1;
			pcikZhangdanri.smoothScrollToValue(currPositon);
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			pop.showAtLocation(parent, Gravity.BOTTOM, 0,
					AndroidToolBox.getNavigationBarHeight(HandPutBillActivity.this));
			break;
		case R.id.tv_back_pop:
			pop.dismiss();
			break;
		case R.id.tv_finish:
			if (type == 0) {
				// currentDay changes in onValueChange and when the statement-day popup opens.
				// Confirming without scrolling writes the value at the shared position, or "1" if
				// nothing has been picked yet.
				zdr.setText(currentDay);
			} else if (type == 1) {
				hkr.setText(currentDay);
			}
			pop.dismiss();
			break;
		case R.id.tv_commit:
			cardNum = cardCardNumber.getText().toString().trim();
			carbBand = tvBankname.getText().toString().trim();
			userName = et_user_name.getText().toString().trim();
			accountDate = zdr.getText().toString().trim();
			backDate = hkr.getText().toString().trim();
			xinyongdu = xinyong_erdu.getText().toString().trim();
			zhangadnajine = zhangdan_jiner.getText().toString().trim();
			// Checks run in order and only the first empty field is reported. The placeholder
			// texts "请选择银行", "请选择账单" and "请选择还款" also count as empty.
			if (cardNum == null || cardNum.equals("")) {
				Toast.makeText(HandPutBillActivity.this, "信用卡好不能为空", Toast.LENGTH_SHORT).show();
			} else if (carbBand == null || carbBand.equals("")|| carbBand.equals("请选择银行")) {
				Toast.makeText(HandPutBillActivity.this, "银行选择不能为空", Toast.LENGTH_SHORT).show();
			} else if (userName == null || userName.equals("")) {
				Toast.makeText(HandPutBillActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			} else if (accountDate == null || accountDate.equals("")|| accountDate.equals("请选择账单")) {
				Toast.makeText(HandPutBillActivity.this, "账单日不能为空", Toast.LENGTH_SHORT).show();
			} else if (backDate == null || backDate.equals("")||backDate.equals("请选择还款")) {
				Toast.makeText(HandPutBillActivity.this, "还款日不能为空", Toast.LENGTH_SHORT).show();
			}else if (xinyongdu == null || xinyongdu.equals("")) {
				Toast.makeText(HandPutBillActivity.this, "信用额度不能为空", Toast.LENGTH_SHORT).show();
			} else if (zhangadnajine == null || zhangadnajine.equals("")) {
				Toast.makeText(HandPutBillActivity.this, "账单积分不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// The Luhn checksum must pass before any network call. Card type "X" is passed as
				// the last task argument.
				if (luhnTest(cardNum)) {
					new BankCardBindTask().execute(merId, bankCode, cardNum,
							userName, "X");
				} else {
					Toast.makeText(HandPutBillActivity.this, "请确认此银行卡为信用卡卡号！",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out delivers null data, so the previously chosen bank stays.
		if (requestCode == HandPutBillActivity.requestCode && data != null) {
			// bankCode is later sent by the bind request, bankId by the bill upload, and bankName
			// only labels the view.
			bankName = data.getStringExtra("bankName");
			bankCode = data.getStringExtra("bankCode");
			bankId = data.getStringExtra("bankId");
			tvBankname.setText(bankName);
		}
	}

	@Override
	public void onValueChange(NumberPickerView picker, int oldPosition, int newPosition) {
		// The text is read from whichever list is loaded, so the same index gives the right day in
		// either popup.
		currentDay = picker.getDisplayedValues()[newPosition];
		currPositon = newPosition;
	}

	@Override
	public void onDismiss() {
		// Restores full brightness only once the popup is no longer showing.
		if (!pop.isShowing()) {
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
		}
	}

	/**
	 * Splits on every non-digit, so "yyyy/MM" gives year and month. The month is made zero-based
	 * and the day set to 1, so getActualMaximum returns that month's length, including 29 for a
	 * leap February.
	 */
	private static int howManyDays(String dateStr) {
		Calendar calendar = Calendar.getInstance();
		String[] strs = dateStr.split("[^\\d]");
		calendar.set(Integer.parseInt(strs[0]), Integer.parseInt(strs[1]) - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

	}

	public static String getStringDate() {
		Date currentTime = new Date();
		// Current month in the default locale and time zone, in the exact shape howManyDays
		// parses.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM");
		return formatter.format(currentTime);
	}

	/**
	 * 手输账单上传数据
	 * 
	 * @param bankId
	 * @param userName
	 * @param creditLine
	 * @param uid
	 * @param merId
	 * @param liqCardId
	 * @param cardNum
	 * @param accountDate
	 * @param backDate
	 * @param billMoney
	 */
	private void addFirstBankBill(String bankId, String userName,
			String creditLine, String uid, String merId, String liqCardId,
			String cardNum, String accountDate, String backDate,
			String billMoney) {
		// Every value is concatenated with "", so a null argument is sent as the text "null".
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("bankId", bankId + "");
		param.put("userName", userName + "");
		param.put("creditLine", creditLine + "");
		param.put("userId", uid + "");
		param.put("merId", merId + "");
		param.put("liqCardId", liqCardId + "");
		param.put("cardNum", cardNum + "");
		param.put("accountDate", accountDate + "");
		param.put("repaymentDate", backDate + "");
		param.put("billMoneny", billMoney + "");
		String url = ServerAddress.getServerAddress() + "addCardMsgList.jhtml?";
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			// Network failures end here with a short message.
			@Override
			public void onError(Request request, Exception e) {
				showToast("添加失败");
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// Only the "data" field is examined. "nok" shows an error dialog. Any other
					// value counts as success, including a missing field, which optString turns
					// into "".
					String respCode = obj.optString("data");
					if (respCode.equals("nok")) {
						CustomDialog.Builder builder = new CustomDialog.Builder(
								HandPutBillActivity.this);
						builder.setMessage("添加出错！");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface, int i) {
										dialoginterface.dismiss();
									}
								});
						builder.create().show();
					} else {
						CustomDialog.Builder builder = new CustomDialog.Builder(
								HandPutBillActivity.this);
						builder.setMessage("添加信用卡成功！");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface, int i) {
										// Finishing every registered activity, this one included,
										// closes the whole add-card flow once the user confirms.
										for (int j = 0; j < ExampleApplication.activities.size(); j++) {
											ExampleApplication.activities.get(j).finish();
										}
									}

								});
						builder.create().show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, param.getParams());
	}

	/**
	 * 绑定的信用卡是否存在
	 * 
	 * @param cardNum
	 */
	private void carNumIsExist(String cardNum) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// The server is asked whether this user already has this card number.
		param.put("userId", "" + uid);
		param.put("cardNum", "" + cardNum);
		String url = ServerAddress.getServerAddress() + "isCardExist.jhtml?";
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dialog.hide();
				showToast("添加失败");
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// "existed" ends the flow with a message. Any other value continues by looking
					// up the card's liqCardId under this merchant.
					if (obj.opt("data").equals("existed")) {
						// Posting through the handler runs the dialog hide and the toast on the
						// activity's thread.
						handler.post(new Runnable() {

							@Override
							public void run() {
								dialog.hide();
								showToast("此结算卡已经绑定了！");
							}
						});
					} else {
						new FindCardLiqCardIdTask().execute(merId, "X");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, param.getParams());
	}

	/**
	 * Lists this merchant's cards of type "X" and picks out the liqCardId whose openAcctId equals
	 * cardNum. This lets a bill be added for a card that the bind step did not return a liqCardId
	 * for.
	 */
	class FindCardLiqCardIdTask extends
			AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected void onPreExecute() {
			dialog.setMessage("正在添加,请稍候...");
			dialog.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("merId", params[0]);
				hashMap.put("cardType", params[1]);
				String result = HttpRequest.getResponse(Constants.server_host
						+ Constants.server_queryLiqCard_url, hashMap);
				// The code treats the string "999999" as a network failure and maps it to respCode
				// 999 without parsing.
				if ("999999".equals(result)) {
					map.put("respCode", "999");
					map.put("respDesc", "网络异常");
					return map;
				}

				JSONTokener tokener = new JSONTokener(result);
				JSONObject jsonObject = (JSONObject) tokener.nextValue();
				String respCode = jsonObject.getString("respCode");
				String respDesc = jsonObject.getString("respDesc");
				String totalNum = jsonObject.getString("totalNum");
				map.put("respCode", respCode);
				map.put("respDesc", respDesc);
				map.put("totalNum", totalNum);
				// If several entries match cardNum, the last one's liqCardId wins. If none match,
				// the map has no liqCardId and the upload receives null.
				if (!totalNum.equals("0")) {
					JSONObject jsonObj = new JSONObject(result);
					JSONArray array = jsonObj.getJSONArray("ordersInfo");
					for (int i = 0; i < array.length(); i++) {
						String cardNo = array.getJSONObject(i).optString(
								"openAcctId");
						if (cardNo.equals(cardNum)) {
							map.put("liqCardId", array.getJSONObject(i).optString("liqCardId"));
						}
					}
				}

				if ("000".equals(respCode)) {
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any request or parsing exception, including a missing respCode, respDesc or
				// totalNum, is reported as respCode 998.
				map.put("respCode", "998");
				map.put("respDesc", "系统异常");
			}
			return map;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			String respCode = result.get("respCode");
			String totalNum = result.get("totalNum");
			// A "000" response with a nonzero totalNum uploads the bill. With zero cards, the
			// dialog closes and nothing else happens.
			if ("000".equals(respCode)) {
				dialog.hide();
				String liqCardId = result.get("liqCardId");
				if (!totalNum.equals("0")) {
					addFirstBankBill(bankId, userName, xinyongdu, "" + uid, merId,
							liqCardId, cardNum, accountDate, backDate,
							zhangadnajine);
				}
			} else {
				dialog.hide();
				showToast("添加失败");
			}
		}
	}

	/**
	 * Binds the card to the merchant with merId, bankCode, cardNum, userName and card type "X", in
	 * that argument order.
	 */
	class BankCardBindTask extends
			AsyncTask<String, Integer, HashMap<String, String>> {

		@Override
		protected void onPreExecute() {
			dialog.setMessage("正在添加,请稍候...");
			dialog.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("merId", params[0]);
				hashMap.put("openBankId", params[1]);
				hashMap.put("openAcctId", params[2]);
				hashMap.put("openAcctName", params[3]);
				hashMap.put("cardType", params[4]);
				String result = HttpRequest.getResponse(Constants.server_host
						+ Constants.server_bankCardBind_url, hashMap);
				if ("999999".equals(result)) {
					map.put("respCode", "999");
					map.put("respDesc", "网络异常");
					return map;
				}

				JSONTokener tokener = new JSONTokener(result);
				JSONObject jsonObject = (JSONObject) tokener.nextValue();
				String respCode = jsonObject.getString("respCode");
				String respDesc = jsonObject.getString("respDesc");
				map.put("respCode", respCode);
				map.put("respDesc", respDesc);
				// liqCardId is read only on "000", so a failed bind without that field still
				// reaches the result map instead of the exception path.
				if (respCode.equals("000")) {
					String liqCardId = jsonObject.getString("liqCardId");
					map.put("liqCardId", liqCardId);
				}

				if ("000".equals(respCode)) {
				}
			} catch (Exception e) {
				e.printStackTrace();
				map.put("respCode", "998");
				map.put("respDesc", "系统异常");
			}
			return map;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");
			// On success the new liqCardId goes straight to the upload. "005" means the holder is
			// not the user. Every other code, including the local 998 and 999, falls through to
			// carNumIsExist to see whether the card is already registered.
			if ("000".equals(respCode)) {
				dialog.hide();
				String liqCardId = result.get("liqCardId");
				addFirstBankBill(bankId, userName, xinyongdu, "" + uid, merId, liqCardId, cardNum,
						accountDate, backDate, zhangadnajine);
			} else {
				if (respCode.equals("005")) {
					dialog.hide();
					showToast("暂不能绑定非本人信用卡");
				} else {
					carNumIsExist(cardNum);
				}

			}
		}

	}

	/**
	 * The string is reversed so index 0 is the check digit. Even indices are added as they are;
	 * odd indices are doubled, minus 9 when the digit is 5 or more. For "79927398713", the even
	 * positions give 42 and the odd positions give 28; the total of 70 is divisible by 10, so the
	 * number passes.
	 */
	public static boolean luhnTest(String numStr) {
		StringBuffer sb = new StringBuffer(numStr);
		String str = sb.reverse().toString();
		int sum = 0;
		int digit = 0;
		int addend = 0;
		for (int i = 0; i < str.length(); i++) {
			digit = Character.digit(str.charAt(i), 10);
			if (i % 2 == 0) {
				sum += digit;
			} else {
				addend = digit * 2;
				if (digit >= 5) {
					addend -= 9;
				}
				sum += addend;
			}
		}
		return sum % 10 == 0;
	}

}
