/*
 * Runs a payment-collection screen: a custom keypad builds an amount in the price field, and a
 * TextWatcher limits it to two decimals and prefixes a lone dot with 0. On load,
 * QueryMerFeeInfoTask and getPayWayList fill itemArr with channel rows from two servers, and
 * verified merchants also post onboarding data. The WeChat button sends the amount straight to
 * NorRecvTask. The other button validates the amount and opens the channel picker, whose selection
 * runs setPrice. setPrice either checks limits and calls checkChnlRate for card gateways, or runs
 * NorRecvTask, which creates an order, fetches a QR address and opens a web view. gateId, liqType,
 * showValue and itemArr are shared mutable state: click handlers and async callbacks write them,
 * and later steps read them, so the picker only lists what the async loads have added so far.
 */
package cn.elrefen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.http.HttpRequest;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.cysaro.ui.PopWindowUtil;
import com.cysaro.ui.ZoomImageView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 收款页面
 *
 */
public class CollectionActivity extends BaseActivity implements OnClickListener, OnDismissListener{
	/**
	 * Holds this activity so that anonymous listeners, AsyncTask bodies and OkHttp callbacks can
	 * use it as a Context without qualifying the outer class.
	 */
	private CollectionActivity collectionActivity;
	private Button one, two, three, four, five, six, seven, eight, nine, zero,
			zero2;
	private Button dian, btn_back;
	private ImageView twozero;// 单个退格
    private boolean isOperation = false;
	private String gateId, liqType, maxAmt, minAmt;
 	/**
 	 * Keypad buffer: digit, "00" and dot keys append to it, backspace trims it, and each change is
 	 * copied into the price field; addNum caps it at 10 characters.
 	 */
 	private String tempnum = "";
 	/**
 	 * Fixed values sent as ordRemark and receivablesi with every NorRecvTask order; receivablesi
 	 * also picks the redirect branch in NorRecvTask.onPostExecute.
 	 */
 	private String ordRemark = "货款", receivablesi = "1";
	private String carNo;// 卡号
	/**
	 * Amount text captured when one of the two pay buttons is tapped; it is later reformatted,
	 * passed to intents, and overwritten with a hundredths value by checkChnlRate for the jyt
	 * gateways.
	 */
	private String showValue;
	private Dialog dialog1;
	private View payee, record,ac,lay_money;// 扫码收款,收款记录
	private double latitude, longitude;
	private EditText editText;
	private TextView reciveName,see_bank_sport;
	/**
	 * Channel rows shown by dialog(); each map carries gateId, liqType (display text), liqTypei
	 * (T0/T1 code), gateName, feeRateT0, maxAmt and, for rows from getPayWayList, minAmt. Both
	 * QueryMerFeeInfoTask and getPayWayList add to it asynchronously.
	 */
	private ArrayList<HashMap<String, String>> itemArr = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Separate "jinjian" preferences with the onboarding fields (merId, account, holder, certId,
	 * and so on) that saveMerchantMsg reads and that gate the init-time uploads.
	 */
	private SharedPreferences sp_jinjian;
	private SharedPreferences.Editor et_jinjian;
	
	/**
	 * Zoomable image popup: lp is this window's attributes, dimmed while the popup shows and
	 * restored in onDismiss; child is the popup content holding the ZoomImageView and its close
	 * icon.
	 */
	private PopupWindow pop;
	private WindowManager.LayoutParams lp;
	private ZoomImageView zimg_bank_sport;
	private View parent,child; 
	private ImageView img_dis;
	private PopWindowUtil popUtil;
	/**
	 * Written by the download thread in returnBitMap and read on the UI thread by handler once the
	 * download message arrives.
	 */
	private Bitmap bitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_activity);
		collectionActivity = this;
		// 分配空间,事件
		init();
	}

	/**
	 * 点击数字或小数点后置为true
	 */
	private void setIsOperationTrue() {
		isOperation = true;
	}

	/**
	 * 显示到主界面
	 */
	private void setMyShowValue(String value) {
		editText.setText(value);
	}

	/**
	 * 初始化组件,事件
	 */
	private void init() {
		// Reads the onboarding preferences before any view work, because the isAuthentication
		// check further down depends on them.
		sp_jinjian = collectionActivity.getSharedPreferences("jinjian", MODE_PRIVATE);
		reciveName = (TextView) findViewById(R.id.tv_reciveName);
		see_bank_sport = (TextView) findViewById(R.id.see_bank_sport);
		editText = (EditText) findViewById(R.id.tv_price);
		// Attaches the watcher before any keypad input, so every setText from addNum or
		// singleDelete also passes through the two-decimal limit and the button-background swap.
		editText.addTextChangedListener(mTextWatcher);
		one = (Button) findViewById(R.id.button_one);
		two = (Button) findViewById(R.id.button_two);
		three = (Button) findViewById(R.id.button_three);
		four = (Button) findViewById(R.id.button_four);
		five = (Button) findViewById(R.id.button_five);
		six = (Button) findViewById(R.id.button_six);
		seven = (Button) findViewById(R.id.button_seven);
		eight = (Button) findViewById(R.id.button_eight);
		nine = (Button) findViewById(R.id.button_nine);
		zero = (Button) findViewById(R.id.button_zero);
		zero2 = (Button) findViewById(R.id.button_zero2);
		dian = (Button) findViewById(R.id.button_dian);
		twozero = (ImageView) findViewById(R.id.button_twozero);
		
		ac = findViewById(R.id.main_ac);
		payee = findViewById(R.id.main_t1_skan);
		record = findViewById(R.id.main_t1_record);
		lay_money = findViewById(R.id.lay_money);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		record.setOnClickListener(this);
		// 添加监听
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
		six.setOnClickListener(this);
		seven.setOnClickListener(this);
		eight.setOnClickListener(this);
		nine.setOnClickListener(this);
		dian.setOnClickListener(this);
		zero.setOnClickListener(this);
		zero2.setOnClickListener(this);
		twozero.setOnClickListener(this);
		ac.setOnClickListener(this);
		payee.setOnClickListener(this);
		see_bank_sport.setOnClickListener(this);
		see_bank_sport.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		see_bank_sport.getPaint().setAntiAlias(true);//抗锯齿
		// The merchant name and merId come from the base class preferences sp, not from
		// sp_jinjian; merId defaults to "" when it is absent.
		reciveName.setText(sp.getString("merName", ""));
		String merId = sp.getString("merId", "");
		// Loads the fee and channel list in the background; its onPostExecute also picks itemArr's
		// first row as the default gateId and liqType.
		new QueryMerFeeInfoTask().execute(new String[] { merId});//查询商家费率
		
		// Only when the onboarding prefs mark real-name status "S" does the screen post the
		// onboarding data twice, once per type. The two address uploads are sent only when the
		// ExampleApplication location fields they need are non-null.
		if (sp_jinjian.getString("isAuthentication", "").equals("S")) {// 实名认证之后调用保存进件信息
			saveMerchantMsg("mchid");  //保存进件信息
			saveMerchantMsg("mchidjf");
			if (ExampleApplication.province != null && ExampleApplication.city != null
					&& ExampleApplication.address != null) {
				saveJyMerchantMsg();
			}
			if (ExampleApplication.address != null) {
				saveWeiFangMerchantMsg();
			}

		}
		
		// 图片点击放大
		pop = new PopupWindow(this);
		lp = getWindow().getAttributes();
		// A separately inflated copy of this screen's layout; handler passes it to showAtLocation
		// as the popup's anchor view.
		parent = LayoutInflater.from(this).inflate(R.layout.collection_activity, null);
		child = LayoutInflater.from(this).inflate(R.layout.pop_search_bank_sport,null);
		zimg_bank_sport = (ZoomImageView) child.findViewById(R.id.zimg_bank_sport);
		img_dis = (ImageView) child.findViewById(R.id.img_dis);
		img_dis.setOnClickListener(this);
		popUtil = new PopWindowUtil(this, pop, child, 0);
		// Registers onDismiss so that closing the popup by any means restores the window alpha
		// that handler lowered.
		pop.setOnDismissListener(this);
	}
		//输入框最多输入两位小数
		TextWatcher mTextWatcher = new TextWatcher() { 
	        // Runs on every edit, including the setText calls made here and by addNum. After this
	        // method rewrites the text it fires again, sees a valid value and stops, so the
	        // recursion ends after one extra pass.
	        @Override 
	        public void onTextChanged(CharSequence s, int start, int before, int count) { 
	        	// Swaps both pay buttons between their idle and active drawables, according to
	        	// whether the trimmed field is empty.
	        	if (editText.getText().toString().trim().equals("")) {
	    			payee.setBackgroundResource(R.drawable.sure_pay_nornal);
	    			ac.setBackgroundResource(R.drawable.weixinshoukuanhui);
	    		} else {
	    			payee.setBackgroundResource(R.drawable.sure_pay_press);
	    			ac.setBackgroundResource(R.drawable.weixinshoukuan);
	    		}
	   
	            if (s.toString().contains(".")) {  // 含有小数点
	            	
	                // Counts the digits after the dot. For "12.345" that is 6-1-2 = 3 > 2, so the
	                // text is cut to subSequence(0, 5) = "12.34", the cursor goes to the end, and
	                // a toast plus the shake animation follows.
	                if (s.length() - 1 - s.toString().indexOf(".") > 2) 
	                { 
	              
	                	s = s.toString().subSequence(0,  s.toString().indexOf(".") + 3);                   
	                    editText.setText(s); 
	                    editText.setSelection(s.length()); 
	                    
	                    Toast.makeText(collectionActivity, "您输入的价格保留两位小数！", Toast.LENGTH_SHORT).show();
	    				Animation shake = AnimationUtils.loadAnimation(CollectionActivity.this, R.anim.myanim);// 加载动画资源文件
	    				lay_money.startAnimation(shake);// 给组件播放动画效果
	     
	                } 
	            }
              
	          // 只输入小数点时前面补0
	          if (s.toString().trim().substring(0).equals(".")) { 
	        	  
	                // A field holding only "." becomes "0." and the cursor is put at index 2,
	                // after the dot.
	                s = "0" + s; 
	                editText.setText(s); 
	                editText.setSelection(2); 
	            } 
	            
	        } 

	       public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        }

	       public void afterTextChanged(Editable s) { 

	        } 
	    }; 

	/**
	 * 支付方式
	 */
	private void dialog() {
		// Builds the bottom-anchored, full-width channel picker from itemArr; it lists whatever
		// rows the async loads have added so far, and an empty list shows no rows.
		View view = LayoutInflater.from(collectionActivity).inflate(
				R.layout.dialog_collection_channel, null);
		dialog1 = new Dialog(collectionActivity, R.style.ActionSheetDialogStyle);
		dialog1.setContentView(view);
		Window window = dialog1.getWindow();
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.x = 0;
		wl.y = 0;
		window.setAttributes(wl);

		dialog1.show();
		Button shareClose = (Button) view.findViewById(R.id.share_delect);
		ListView listView = (ListView) view.findViewById(R.id.list_data_rate);
		shareClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		// Binds four keys from each itemArr row: gateName, the liqType display text, the rate
		// stored under feeRateT0 and maxAmt.
		listView.setAdapter(new SimpleAdapter(collectionActivity, itemArr,
				R.layout.list_item_rate, new String[] { "gateName", "liqType","feeRateT0","maxAmt" },
				new int[] { R.id.tv_pay_type, R.id.tv_t0_t1,R.id.tv_rate,R.id.tv_maxAmt}));

		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected row's gateId and liqTypei code become the current channel; setPrice
				// then validates the amount and either starts the order or the card-gateway
				// checks, and the dialog is closed afterwards.
				ListView listView = (ListView) parent;
				// 得到点击
				HashMap<String, Object> data = (HashMap<String, Object>) listView
						.getItemAtPosition(position);
				gateId = data.get("gateId").toString();
				liqType = data.get("liqTypei").toString();
				setPrice(data);
				dialog1.dismiss();

			}
		});
	}

	/**
	 * 添加数字
	 */
	private void addNum(String value) {
		// Rejects a keypress that would push the buffer past 10 characters, counting "00" as two.
		// Example: "123456789" plus "00" would give 11, so it is refused with a toast and a shake.
		if(tempnum.length() + value.length() > 10){
			showToast("积分不可大于10位！");
			Animation shake = AnimationUtils.loadAnimation(CollectionActivity.this,R.anim.myanim);// 加载动画资源文件
			lay_money.startAnimation(shake);// 给组件播放动画效果
			return ;
		}
		tempnum += value;
		setMyShowValue(tempnum);
	}

	/**
	 * 退格
	 */
	private void singleDelete() {
		try {
			// Drops the last character. On an empty buffer, substring(0, -1) throws
			// StringIndexOutOfBoundsException; it is caught and logged here, and the field is left
			// as it was.
			tempnum = tempnum.substring(0, tempnum.length() - 1);
			setMyShowValue(tempnum);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("dddd", ex.getMessage());
		}
	}

	/**
	 * 下一步,提交订单
	 */
	public void setPrice(HashMap<String, Object> data) {
		// Validates the field text in order: empty, literal "0" or "00", then
		// CommUtil.isNumberCanWithDot. Each failure shows a toast and the shake and returns before
		// any request is made.
		String amt = editText.getText().toString();
		if (amt == null || "".equals(amt)) {
			showToast("请输入充值积分！");
			editText.setFocusable(true);
			Animation shake = AnimationUtils.loadAnimation(CollectionActivity.this, R.anim.myanim);// 加载动画资源文件
			lay_money.startAnimation(shake);// 给组件播放动画效果
			return;

		} else if (amt.equals("0")||amt.equals("00")) {
			showToast("输入积分不能为0！");
			Animation shake = AnimationUtils.loadAnimation(CollectionActivity.this, R.anim.myanim);// 加载动画资源文件
			lay_money.startAnimation(shake);// 给组件播放动画效果
			
			return;
		}else if (!CommUtil.isNumberCanWithDot(amt)) {
			showToast("充值积分不是标准的积分格式！");
			editText.setFocusable(true);
			Animation shake = AnimationUtils.loadAnimation(CollectionActivity.this, R.anim.myanim);// 加载动画资源文件
			lay_money.startAnimation(shake);// 给组件播放动画效果
			return;
		}
		// The formatted amount is used for the min/max checks. For gateways outside the six listed
		// it goes, with the fixed order fields and gateId, into NorRecvTask in the argument order
		// that doInBackground reads.
		String transAmtStr = CommUtil.getCurrencyFormt(amt);
		if (gateId.equals("wfkj") || gateId.equals("kjfd") || gateId.equals("jxjf")
				|| gateId.equals("jytkj") || gateId.equals("jytkjun") || gateId.equals("jytkjuy")) {
			// Card gateways require real-name status "S" in the base preferences sp; without it,
			// the picker closes and nothing is sent.
			if (!sp.getString("isAuthentication", "").equals("S")) {
				Toast.makeText(collectionActivity, "请先实名认证", Toast.LENGTH_SHORT).show();
				dialog1.dismiss();
				return;
			}
			
			// The selected row must carry "maxAmt". Only rows built by getPayWayList put a
			// "minAmt" key, and rows without one use "0".
			maxAmt = data.get("maxAmt").toString();
			minAmt = data.get("minAmt") != null ? data.get("minAmt").toString() : "0";

			// Compares as floats. Example: with minAmt "10" and maxAmt "5000", an amount of "8.00"
			// stops at the first check and "6000.00" at the second, and each shows its bound in a
			// toast.
			if (Float.parseFloat(transAmtStr) < Float.parseFloat(minAmt)) {
				Toast.makeText(collectionActivity, "最低交易积分不能小于" + minAmt + "分", Toast.LENGTH_LONG).show();
				return;
			}
			
			if (Float.parseFloat(transAmtStr) > Float.parseFloat(maxAmt)) {
				Toast.makeText(collectionActivity, "最大交易积分不能高于" + maxAmt + "分", Toast.LENGTH_LONG).show();
				return;
			}
			
			// Passing both bounds still needs the server's per-channel limit check; checkChnlRate
			// opens the payment screen only if that check returns "S".
			checkChnlRate();//判断银行卡是否在此通道下超过笔限额
		} else
		new NorRecvTask().execute(new String[]{transAmtStr,ordRemark,liqType,"X",receivablesi,longitude+"",latitude+"",gateId});//trasAmt : 收款积分, ordRemark 订单备注, liqType 结算类型, cardType 卡类型, receivablesi : 收款次数,longitude : 经度,latitude : 纬度, gateId : 通道ID
	}


    //查询商户费率
	class QueryMerFeeInfoTask extends
			AsyncTask<String, Integer, HashMap<String, String>> {
		/**
		 * Rows are collected here on the worker thread and copied into itemArr only in
		 * onPostExecute, on the UI thread.
		 */
		private ArrayList<HashMap<String, String>> feeRows = new ArrayList<HashMap<String, String>>();
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			HashMap<String, String> rateMap = new HashMap<String, String>();
			try {
				HashMap<String, String> postData = new HashMap<String, String>();
				postData.put("merId", params[0]);
				// Posts merId to the fee-info endpoint; the reply must be a JSON object with
				// respCode and respDesc, or the catch turns it into code "998".
				String result = HttpRequest.getResponse(Constants.server_host
						+ Constants.server_queryMerFeeInfo_url, postData);
				
				// HttpRequest.getResponse's "999999" result is treated as a network failure and
				// mapped to respCode "999" before any JSON parsing.
				if("999999".equals(result)){
					rateMap.put("respCode", "999");
					rateMap.put("respDesc", "网络异常");
					return rateMap;
				}
				// 解析返回的json
				JSONTokener jsonTokener = new JSONTokener(result);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				String respCode = jsonObject.getString("respCode");
				String respDesc = jsonObject.getString("respDesc");
				int recordSum = 0;// 记录个数
				if (respCode.equals("000")) {
					// totalNum comes as a string; a non-numeric value throws and ends in the "998"
					// branch.
					if (Integer.parseInt(jsonObject.getString("totalNum")) > 0) {
						JSONArray array = jsonObject.getJSONArray("merFeeInfo");
						for (int i = 0; i < array.length(); i++) {
							JSONObject subObject = array.getJSONObject(i);
							// recordSum ends up as the array length and is returned as text; the
							// loop adds zero, one or two rows per record.
							recordSum = array.length();
							// Each record gives up to two rows: t0Row holds the D+0 row, added when
							// t0Stat is "Y", and t1Row holds the T+1 row, added when t1Stat is "Y".
							// Both rows keep their rate under "feeRateT0" because the list item
							// binds that key.
							HashMap<String, String> t0Row = new HashMap<String, String>();
							t0Row.put("gateId", subObject.getString("gateId"));
							t0Row.put("liqType", "D+0");
							t0Row.put("liqTypei", "T0");
							t0Row.put("t0Stat", subObject.getString("t0Stat"));
							t0Row.put("gateName", subObject.getString("gateName"));
							t0Row.put("feeRateT0", subObject.getString("feeRateT0")+"%");
							t0Row.put("maxAmt", subObject.getString("maxAmt"));

							HashMap<String, String> t1Row = new HashMap<String, String>();
							t1Row.put("gateId", subObject.getString("gateId"));
							t1Row.put("liqType", "T+1");
							t1Row.put("liqTypei", "T1");
							t0Row.put("t0Stat", subObject.getString("t1Stat"));
							t1Row.put("gateName", subObject.getString("gateName"));
							t1Row.put("feeRateT0", subObject.getString("feeRateT1")+"%");
							t1Row.put("maxAmt", subObject.getString("maxAmt"));
							String t0Stat = subObject.getString("t0Stat");
							String t1Stat = subObject.getString("t1Stat");
							if ("Y".equals(t0Stat)) {
								feeRows.add(t0Row);
							}
							if ("Y".equals(t1Stat)) {
								feeRows.add(t1Row);
							}
							
						}
						// getPayWayList is started on each branch of the respCode check. It runs
						// asynchronously, and its callback adds rows straight to itemArr, not to
						// feeRows.
						getPayWayList();
						// Removes every "zlnfc" row. Resetting i to -1 restarts the scan at index
						// 0 after each removal, so shifted neighbours are not skipped.
						for(int i=0;i<feeRows.size();i++){
							String gateIds = feeRows.get(i).get("gateId");
							if(gateIds!=null && gateIds.equals("zlnfc")){
								feeRows.remove(i);
								i=-1;
							}
						}
					} else {
						getPayWayList();
					}
				} else {
					getPayWayList();
				}
				
				// Only respCode, respDesc and recordSum go into the returned map; the fee rows
				// travel through feeRows instead.
				rateMap.put("respCode", respCode);
				rateMap.put("respDesc", respDesc);
				rateMap.put("recordSum", String.valueOf(recordSum));

			} catch (Exception e) {
				e.printStackTrace();
				rateMap.put("respCode", "998");
				rateMap.put("respDesc", "系统异常");
				return rateMap;
			} 
			return rateMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
			// Rows are appended before respCode is examined, so fee rows from a reply with a
			// non-"000" code that parsed far enough are still listed.
			itemArr.addAll(feeRows);
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");

			// Code "008" shows a dialog whose only button opens LoginActivity and finishes this
			// screen.
			if ("008".equals(respCode)){
				CustomDialog.Builder builder = new CustomDialog.Builder(collectionActivity);
				builder.setMessage(respDesc);
				builder.setPositiveButton("重新登录",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(collectionActivity, LoginActivity.class);
								startActivity(intent);
								collectionActivity.finish();
							}
						});
				builder.create().show();
			} else if ("000".equals(respCode)) {// 成功
				try {
					SharedPreferences.Editor editor = sp
							.edit();
					// Stores whatever the result map holds under gateId and gateName. Only
					// respCode, respDesc and recordSum were put into it in doInBackground.
					editor.putString("gateId",
							result.get("gateId"));
					editor.putString("gateName",
							result.get("gateName"));
					editor.commit();
					// The first itemArr row becomes the default channel. If itemArr is still
					// empty, get(0) throws and the catch leaves gateId and liqType unchanged.
					HashMap<String, String> listItem = itemArr.get(0);
					gateId = listItem.get("gateId").toString();
					liqType = listItem.get("liqTypei").toString();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {// 非商家时不提示
				// Any other code shows its description, except the one message listed here.
				if(!(respDesc.equals("您不是商家，不可使用此功能！"))){
					showToast(respDesc);
				}
			}
		}
	}

	// 普通收款 快捷收款
	class NorRecvTask extends
			AsyncTask<String, Integer, HashMap<String, String>> {
		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			// Makes two requests in sequence: create the pay order, then ask for its QR address
			// using the transSeqId and credNo that the first reply returned. A "999999" reply, a
			// non-"000" code or an exception at either step returns early.
			HashMap<String, String> recoverMap = new HashMap<String, String>();
			String merId = sp.getString("merId", "");
			String loginId = sp.getString("loginId", "");
			String sessionId = sp.getString("sessionId", "");

			String transSeqId = "";
			String credNo = "";
			try {
				HashMap<String, String> postData = new HashMap<String, String>();
				postData.put("merId", merId);
				postData.put("loginId", loginId);
				// credNo is sent as CommUtil.getTime(), while the server's credNo from the reply
				// is used for the second call and for the redirect URL.
				postData.put("credNo", CommUtil.getTime());
				postData.put("sessionId", sessionId);
				postData.put("transAmt", params[0]);// trasAmt : 收款积分
				postData.put("ordRemark", params[1]);//, ordRemark 订单备注
				postData.put("liqType", params[2]);//, liqType 结算类型,
				postData.put("cardType", params[3]);// cardType 卡类型
				postData.put("receivablesi", params[4]);// receivablesi 收款次数
				postData.put("longitude", params[5]);// longitude : 经度
				postData.put("latitude", params[6]);// latitude : 纬度
				postData.put("gateId", params[7]);//gateId : 通道ID
				postData.put("clientModel", Build.MODEL);
				String result = HttpRequest.getResponse(Constants.server_host
						+ Constants.server_createpay_url, postData);
				
				if("999999".equals(result)){
					recoverMap.put("respCode", "999");
					recoverMap.put("respDesc", "网络异常");
					return recoverMap;
				}
				
				// 解析返回的json
				JSONTokener jsonTokener = new JSONTokener(result);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				String respCode = jsonObject.getString("respCode");
				String respDesc = jsonObject.getString("respDesc");
				// The create step's respCode is stored first; the QR step overwrites it, so
				// onPostExecute sees "000" only when both calls succeed.
				recoverMap.put("respCode", respCode);
				recoverMap.put("respDesc", respDesc);
				if (!respCode.equals("000"))
					return recoverMap;
				recoverMap.put("transSeqId",jsonObject.getString("transSeqId"));
			    recoverMap.put("credNo",jsonObject.getString("credNo"));
				recoverMap.put("transAmt",jsonObject.getString("transAmt"));
				recoverMap.put("transFee",jsonObject.getString("transFee"));
				
				transSeqId = jsonObject.getString("transSeqId");
				credNo = jsonObject.getString("credNo");
			} catch (Exception e) {
				e.printStackTrace();
				recoverMap.put("respCode", "998");
				recoverMap.put("respDesc", "系统异常");
				return recoverMap;
			} 

			// transSeqId and credNo were filled in by the successful first step; the method
			// returned early otherwise.
			try {
				HashMap<String, String> postData = new HashMap<String, String>();
				postData.put("merId", merId);
				postData.put("transSeqId", transSeqId);
				postData.put("credNo", credNo);
				String result = HttpRequest.getResponse(Constants.server_host
						+ Constants.server_doQrCode_url, postData);
				
				if("999999".equals(result)){
					recoverMap.put("respCode", "999");
					recoverMap.put("respDesc", "请检查网络是否正常");
					return recoverMap;
				}
				
				// 解析返回的json
				JSONTokener jsonTokener = new JSONTokener(result);
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				String respCode = jsonObject.getString("respCode");
				String respDesc = jsonObject.getString("respDesc");
				recoverMap.put("respCode", respCode);
				recoverMap.put("respDesc", respDesc);
				if (!respCode.equals("000"))
					return recoverMap;

				recoverMap.put("qrCodeUrl",
						jsonObject.getString("qrCodeUrl"));// 二维码地址
			} catch (Exception e) {
				e.printStackTrace();
				recoverMap.put("respCode", "998");
				recoverMap.put("respDesc", "系统异常");
				return recoverMap;
			} 
			return recoverMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			// Hides the progress dialog, then on success saves the order fields into sp and opens
			// WebViewMoreActivity with a URL chosen by gateId and receivablesi. On failure it only
			// toasts respDesc.
			String respCode = result.get("respCode");
			String respDesc = result.get("respDesc");
			dialog.dismiss();
			if ("000".equals(respCode)) {
				try {
					// Saves the order number, voucher number, amount and fee under the sms_recv_*
					// keys.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("sms_recv_transSeqId",result.get("transSeqId"));// 订单号
					editor.putString("sms_recv_credNo", result.get("credNo"));// 交易凭证号
					editor.putString("sms_recv_transAmt", result.get("transAmt"));// 交易金额
					editor.putString("sms_recv_transFee", result.get("transFee"));// 交易费用
					editor.commit();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				String merId = sp.getString("merId", "");
				String transSeqId = result.get("transSeqId");
				String credNo = result.get("credNo");
				// The gateway test is a substring check on "weixin,alipay": with receivablesi "1",
				// any other gateId loads the server's dopay page, and a gateId found in that text
				// loads the qrCodeUrl from the second response. The "4" branch adds the card
				// number.
				if (receivablesi == "1" && !("weixin,alipay".indexOf(gateId)>=0)) {
					String transSeqIdUrl = "";
					try {
						transSeqIdUrl = Constants.server_host + Constants.server_dopay_url
								+ "?merId=" + merId + "&transSeqId="
								+ transSeqId + "&credNo=" + credNo + "&paySrc=nor";
						Intent intent = new Intent(collectionActivity, WebViewMoreActivity.class);
						intent.putExtra("falg", "3");
						intent.putExtra("showValue", showValue);
						intent.putExtra("url", transSeqIdUrl);
						collectionActivity.startActivity(intent);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else if(("weixin,alipay".indexOf(gateId)>=0)) { // 扫码支付
					String web = result.get("qrCodeUrl");
					Intent intent = new Intent(collectionActivity, WebViewMoreActivity.class);
					intent.putExtra("falg", "3");
					intent.putExtra("showValue", showValue);
					intent.putExtra("url", web);
					collectionActivity.startActivity(intent);
				} else if(receivablesi == "4") {//交易银行卡
					String transSeqIdUrl = "";
					// Same dopay URL as the first branch, with cardNo=carNo appended.
					transSeqIdUrl = Constants.server_host + Constants.server_dopay_url
							+ "?merId=" + merId + "&transSeqId="
							+ transSeqId + "&credNo=" + credNo + "&paySrc=nor"
							+ "&cardNo=" + carNo;
					Intent intent = new Intent(collectionActivity, WebViewMoreActivity.class);
					intent.putExtra("falg", "3");
					intent.putExtra("showValue", showValue);
					intent.putExtra("url", transSeqIdUrl);
					collectionActivity.startActivity(intent);
				}
				
				
			} else {
				showToast(respDesc);
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Every branch runs inside one try, so an exception in any handler is printed and
			// swallowed, and the tap does nothing further.
			switch (v.getId()) {
			case R.id.button_one:
				addNum("1");
				this.setIsOperationTrue();
				break;
			case R.id.button_two:
				addNum("2");
				this.setIsOperationTrue();
				break;
			case R.id.button_three:
				addNum("3");
				this.setIsOperationTrue();
				break;
			case R.id.button_four:
				addNum("4");
				this.setIsOperationTrue();
				break;
			case R.id.button_five:
				addNum("5");
				this.setIsOperationTrue();
				break;
			case R.id.button_six:
				addNum("6");
				this.setIsOperationTrue();
				break;
			case R.id.button_seven:
				addNum("7");
				this.setIsOperationTrue();
				break;
			case R.id.button_eight:
				addNum("8");
				this.setIsOperationTrue();
				break;
			case R.id.button_nine:
				addNum("9");
				this.setIsOperationTrue();
				break;
			case R.id.button_twozero:
				// The backspace icon removes one character from the buffer, not from the field's
				// current selection.
				singleDelete();
				break;
			case R.id.button_zero:
				addNum("0");
				this.setIsOperationTrue();
				break;
			case R.id.button_zero2:
				addNum("00");
				this.setIsOperationTrue();
				break;
			case R.id.button_dian:
				addNum(".");
				this.setIsOperationTrue();
				break;
			case R.id.btn_back:
				finish();
				break;
			// 微信收款
			case R.id.main_ac:
				// The WeChat button skips the picker: it fixes gateId "weixin" with T0 settlement
				// and sends the order directly, after checking for empty text, a non-numeric
				// format and a literal "0".
				gateId = "weixin";
				liqType = "T0";
				showValue = editText.getText().toString();
				if (showValue == null || "".equals(showValue)) {
					Toast.makeText(collectionActivity, "请输入充值积分！", Toast.LENGTH_SHORT).show();
					editText.setFocusable(true);
					Animation shake = AnimationUtils.loadAnimation(CollectionActivity.this, R.anim.myanim);// 加载动画资源文件
					lay_money.startAnimation(shake);// 给组件播放动画效果
					return;

				}else if (!CommUtil.isNumberCanWithDot(showValue)) {
					Toast.makeText(collectionActivity, "充值积分不是标准的积分格式！", Toast.LENGTH_SHORT).show();
					editText.setFocusable(true);
					Animation shake = AnimationUtils.loadAnimation(CollectionActivity.this, R.anim.myanim);// 加载动画资源文件
					lay_money.startAnimation(shake);// 给组件播放动画效果
					return;
				}else if ("0".equals(showValue)) {
					showToast("输入的积分不能为0");
					Animation shake = AnimationUtils.loadAnimation(CollectionActivity.this, R.anim.myanim);// 加载动画资源文件
					lay_money.startAnimation(shake);// 给组件播放动画效果
					return;
				}
				
				// The formatted amount replaces showValue and is both sent to NorRecvTask and
				// passed on to the web view.
				showValue = CommUtil.getCurrencyFormt(showValue);
				new NorRecvTask().execute(new String[]{showValue,ordRemark,liqType,"X",receivablesi,longitude+"",latitude+"",gateId});//trasAmt : 收款积分, ordRemark 订单备注, liqType 结算类型, cardType 卡类型, receivablesi : 收款次数,longitude : 经度,latitude : 纬度, gateId : 通道ID
				break;
			// 选择支付方式
			case R.id.main_t1_skan:
				// The pay button runs the same three checks and keeps the raw text in showValue,
				// which checkChnlRate later reads; the actual submission happens in setPrice after
				// a row is picked.
				showValue = editText.getText().toString();
				if (showValue == null || "".equals(showValue)) {
					showToast("请输入充值积分！");
					editText.setFocusable(true);
					Animation shake = AnimationUtils.loadAnimation(CollectionActivity.this, R.anim.myanim);// 加载动画资源文件
					lay_money.startAnimation(shake);// 给组件播放动画效果
					return;

				} else if (!CommUtil.isNumberCanWithDot(showValue)) {
					showToast("充值积分不是标准的积分格式！");
					editText.setFocusable(true);
					Animation shake = AnimationUtils.loadAnimation(CollectionActivity.this, R.anim.myanim);// 加载动画资源文件
					lay_money.startAnimation(shake);// 给组件播放动画效果
					return;
				}else if ("0".equals(showValue)) {
					showToast("输入的积分不能为0");
					Animation shake = AnimationUtils.loadAnimation(CollectionActivity.this, R.anim.myanim);// 加载动画资源文件
					lay_money.startAnimation(shake);// 给组件播放动画效果
					return;
				}
				dialog();
				break;
			// 收款记录
			case R.id.main_t1_record:
				startActivity(new Intent(collectionActivity,
						PayListActivity.class));
				break;
			case R.id.see_bank_sport:
				// Starts a background download; the popup appears only when handler gets the
				// completion message.
				returnBitMap("http://download.payapp.example/fuctionIcon/bank_sport.png");
				break;
			case R.id.img_dis:
				pop.dismiss();
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	// 图片下载完成后弹出放大窗口
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread because the Handler was created with the activity. It dims
			// the window to 40%, centres the popup with a y offset equal to the navigation bar
			// height, and shows the downloaded bitmap.
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			pop.showAtLocation(parent, Gravity.CENTER, 0,
					AndroidToolBox.getNavigationBarHeight(CollectionActivity.this)); 
			zimg_bank_sport.setImageBitmap(bitmap);
		}};
    /**
     *  获取网络bitmap
     * @param url
     * @return
     */
    public Bitmap returnBitMap(final String url) {
		
		// The network read runs off the main thread; only IOException is caught inside the thread.
		new Thread(new Runnable(){

			@Override
			public void run() {
				URL myFileUrl = null;
				try {
					myFileUrl = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				HttpURLConnection conn = null;
				InputStream is = null;
				try {
					conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					is = conn.getInputStream();
					 // decodeStream returns null for data it cannot decode, and that null is still
					 // posted to the popup.
					 bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// Sent only after the decode succeeds; on an IOException, no message is sent
					// and the popup never opens.
					handler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
				
			}}).start();
		// Returns the field's value at call time, before the thread has run; callers get the new
		// image only through handler.
		return bitmap;
	}

	/*
	 * 支付通道列表
	 */
	private void getPayWayList() {
		// Posts merId to the pay-way list endpoint. On success it inserts T0 and T1 rows into
		// itemArr directly, depending on each record's t0Stat and t1Stat; errors and JSON failures
		// are ignored.
		Param param = new Param();
		String merId = sp.getString("merId", "");
		param.put("merId", sp.getString("merId", ""));
		OkHttpClientManager.postAsyn(
				ServerAddress.getDzswServerAddress() +
						"selectPayWayMsgList.jhtml?",
						new ResultCallback<String>() {
							@Override
							public void onError(Request request, Exception e) {
							}

							@Override
							public void onResponse(String response) {
								try {
									JSONObject resp = new JSONObject(response);
									JSONArray array = resp.getJSONArray("result");
									if (array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject subObject = array.getJSONObject(i);
											HashMap<String, String> t0Row = new HashMap<String, String>();
											t0Row.put("gateId", subObject.getString("gateId"));
											t0Row.put("liqType", "T+0");
											t0Row.put("liqTypei", "T0");
											t0Row.put("t0Stat", subObject.getString("t0Stat"));
											t0Row.put("gateName", subObject.getString("gateName"));
											t0Row.put("feeRateT0", subObject.getString("feeRateT0"));
											t0Row.put("maxAmt", subObject.getString("maxAmt"));
											// optString yields "" for a missing key, so a missing
											// or empty minAmt is stored as "0"; setPrice compares
											// against this value.
											String minAmt = subObject.optString("minAmt");
											if(minAmt!=null && !subObject.optString("minAmt").equals("")){
												minAmt = subObject.optString("minAmt");
											}else{
												minAmt = "0";
											}
											t0Row.put("minAmt", minAmt);

											HashMap<String, String> t1Row = new HashMap<String, String>();
											t1Row.put("gateId", subObject.getString("gateId"));
											t1Row.put("liqType", "T+1");
											t1Row.put("liqTypei", "T1");
											t0Row.put("t0Stat", subObject.getString("t1Stat"));
											t1Row.put("gateName", subObject.getString("gateName"));
											t1Row.put("feeRateT0", subObject.getString("feeRateT1"));
											t1Row.put("maxAmt", subObject.getString("maxAmt"));
											String minAmt1 = subObject.optString("minAmt");
											if(minAmt1!=null && !subObject.optString("minAmt").equals("")){
												minAmt1 = subObject.optString("minAmt");
											}else{
												minAmt1 = "0";
											}
											t1Row.put("minAmt", minAmt1);
											String t0Stat = subObject.getString("t0Stat");
											String t1Stat = subObject.getString("t1Stat");
											if ("Y".equals(t0Stat)) {
												// Inserting at index 0 puts each record's T1 row
												// ahead of its T0 row and later records ahead of
												// earlier ones. For records A and B, both "Y"/"Y",
												// the list becomes B-T1, B-T0, A-T1, A-T0, followed
												// by rows already present.
												itemArr.add(0,t0Row);
											}
											if ("Y".equals(t1Stat)) {
												itemArr.add(0,t1Row);
											}
										}
										// Same restart-from-zero removal of "zlnfc" rows, applied
										// to all of itemArr, including fee rows that were already
										// copied in.
										for(int i=0;i<itemArr.size();i++){
											String gateIds = itemArr.get(i).get("gateId");
											if(gateIds!=null && gateIds.equals("zlnfc")){
												itemArr.remove(i);
												i=-1;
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
	   * 保存进件信息
	   */
		private void saveMerchantMsg(  String type) {
			// Uploads the stored onboarding fields from sp_jinjian under the given type; init
			// calls it for "mchid" and "mchidjf", and the response is only logged.
			Param param = new Param();
			param.put("merId", sp_jinjian.getString("merId", ""));
			param.put("card_no", sp_jinjian.getString("openAcctId", ""));
			param.put("card_holder", sp_jinjian.getString("openAcctName", ""));
			param.put("merName", sp_jinjian.getString("corpName", ""));
			param.put("certId", sp_jinjian.getString("certId", ""));
			param.put("loginId", sp_jinjian.getString("loginId", ""));
			param.put("bank_no", sp_jinjian.getString("openBankName", ""));
			param.put("merType", sp_jinjian.getString("merType", ""));
			param.put("type", type);
			OkHttpClientManager.postAsyn(
					ServerAddress.getDzswServerAddress() + "register.jhtml?",
					new ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
						}

						@Override
						public void onResponse(String response) {
							Log.i("TEST", "保存进件信息结果："+response);
						}
					}, param.getParams());
		}
		
	  /**
	   * 将省、市、地址保存到服务端
	   */
		private void saveJyMerchantMsg() {
			// Sends province, city and address from ExampleApplication's static fields; callers
			// check that all three are non-null first.
			Param param = new Param();
			param.put("merId", sp_jinjian.getString("merId", ""));
			param.put("provinceName", ExampleApplication.province);
			param.put("cityName", ExampleApplication.city);
			param.put("address", ExampleApplication.address);

			OkHttpClientManager.postAsyn(
					ServerAddress.getDzswServerAddress() + "jiaYouRegister.jhtml?",
					new ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
						}

						@Override
						public void onResponse(String response) {
							Log.i("TEST", "保存进件信息结果："+response);
						}
					}, param.getParams());
		}
		
		  /**
		   * 将地址保存到服务端
		   */
			private void saveWeiFangMerchantMsg() {
				// Takes merId from the base preferences sp, not from sp_jinjian as the other two
				// uploads do.
				Param param = new Param();
				param.put("merId", sp.getString("merId", ""));
				param.put("address", ExampleApplication.address);

				OkHttpClientManager.postAsyn(
						ServerAddress.getDzswServerAddress() + "createMerchantInfo.jhtml?",
						new ResultCallback<String>() {
							@Override
							public void onError(Request request, Exception e) {
							}

							@Override
							public void onResponse(String response) {
								Log.i("TEST", "保存进件信息结果："+response);
							}
						}, param.getParams());
			}
			
			//判断银行卡在此通道下是否超过笔限额
			private void checkChnlRate() {
				// Asks the server whether this gateId is within its per-transaction limit for the
				// merchant. Network errors and JSON failures are dropped, so a failed check opens
				// nothing.
				Param param = new Param();
				param.put("merId", sp.getString("merId", ""));
				param.put("gateId", gateId);

				OkHttpClientManager.postAsyn(
						ServerAddress.getDzswServerAddress() + "checkChnlRate.jhtml?",
						new ResultCallback<String>() {
							@Override
							public void onError(Request request, Exception e) {
							}

							@Override
							public void onResponse(String response) {
								try {
									JSONObject resp = new JSONObject(response);
									JSONObject result = resp.getJSONObject("result");
									String respCode = result.optString("respCode");
									String respDesc = result.optString("respDesc");
									// Only respCode "S" inside the "result" object opens a payment
									// screen; any other code shows respDesc in a dialog.
									if(respCode.equals("S")){
										// kjfd and jxjf, and below wfkj, each pass the raw
										// showValue, liqType and gateId to their own activity.
										if(gateId.equals("kjfd")||gateId.equals("jxjf")){
											Intent intent = new Intent(collectionActivity, KuaiJieActivity.class);
											intent.putExtra("amt", showValue);
											intent.putExtra("liqType", liqType);
											intent.putExtra("gateId", gateId);
											startActivity(intent);
										}else if(gateId.equals("jytkj")||gateId.equals("jytkjun")
												||gateId.equals("jytkjuy")){
											String merId = sp.getString("merId", "");
											String url = ServerAddress.getDzswServerAddress() 
													+ "createOrder.jhtml?";
										    String gateIds = "";
										    // Maps each jyt gateway to the payType code that
										    // createOrder receives.
										    if(gateId.equals("jytkj")){
										    	gateIds = "KJ";
										    }else if(gateId.equals("jytkjun")){
										    	gateIds = "KJ-UN";
										    }else if(gateId.equals("jytkjuy")){
										    	gateIds = "KJ-UY";
										    }
										    // Converts the amount to hundredths with no decimals,
										    // for example "12.5" becomes 1250.0f and is formatted
										    // as "1250". This also overwrites showValue, which is
										    // then passed to the web view.
										    DecimalFormat df=new DecimalFormat("######0");   
										    showValue = df.format((Float.parseFloat(showValue) * 100));  
										    String requestUrl = url + "merId=" + merId + "&gateId=" + gateId + "&payType=" + gateIds + "&amount=" + showValue;
											Intent intent = new Intent(collectionActivity, WebViewMoreActivity.class);
											intent.putExtra("falg", "3");
											intent.putExtra("showValue", showValue);
											intent.putExtra("url", requestUrl);
											collectionActivity.startActivity(intent);
										}else if(gateId.equals("wfkj")){
											Intent intent = new Intent(collectionActivity, WeiFangPayActivity.class);
											intent.putExtra("amt", showValue);
											intent.putExtra("liqType", liqType);
											intent.putExtra("gateId", gateId);
											startActivity(intent);
										}
									}else{
										CustomDialog.Builder builder = new CustomDialog.Builder(collectionActivity);
										builder.setMessage(respDesc);
										builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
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
			
			//商家进件信息查询
			private void getMerchantMsg() {
				// Queries the merchant's onboarding record. A result of "N" triggers the
				// province/city/address upload when all three are known, or otherwise a dialog
				// asking the user to check the network or location permission.
				Param param = new Param();
				param.put("merId", sp.getString("merId", ""));
				param.put("org_no", "100047");
				OkHttpClientManager.postAsyn(
						ServerAddress.getDzswServerAddress() + "selectMerchantMsg.jhtml?",
						new ResultCallback<String>() {
							@Override
							public void onError(Request request, Exception e) {
							}

							@Override
							public void onResponse(String response) {
								System.out.println(response);
								try {
									JSONObject resp = new JSONObject(response);
									String result = resp.optString("result");
									if(result.equals("N")){
										if (ExampleApplication.province != null && ExampleApplication.city != null
												&& ExampleApplication.address != null) {
											saveJyMerchantMsg();
										}else {
											CustomDialog.Builder builder = new CustomDialog.Builder(collectionActivity);
											builder.setMessage("请检查网络或者GPS定位是否授权，避免部分银联直清FD刷卡失败");
											builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
											builder.create().show();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, param.getParams());
			}

			@Override
			public void onDismiss() {
				// Restores full window opacity whenever the image popup closes, undoing the 0.4
				// alpha set in handler.
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
}
