/*
 * Shows one telesales customer, fetched from the server by the id passed in the launching intent,
 * together with the list of follow-up records stored with that customer. onCreate runs initData,
 * initView and setting in that order, then getTalkRecord. The response fills the header fields,
 * and handler message 0 parses the embedded record array into records before message 1 refreshes
 * the list. Clicks in the status popup, the add-record popup and the name edit bar post changes to
 * the server. On success a status or name change sets ExampleApplication.dx_isrefush to 1 and
 * patches the entry at position in DianXiaoActivity.customers. Showing either popup dims the
 * window to alpha 0.4, and onDismiss sets it back to 1.0.
 */
package cn.elrefen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.DianxiaoCustomer;
import cn.elrefen.eneity.TalkRecord;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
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
 * 电销客户详情页面
 * 
 */
public class DianXiaoDetailActivity extends BaseActivity implements
		View.OnClickListener, PopupWindow.OnDismissListener {

	private EditText et_name;
	/**
	 * Stays null until a getTalkRecord response parses; tv_call and udpCustomerStatus return early
	 * while it is null.
	 */
	private DianxiaoCustomer customer;
	private EditText et_beizhu;
	private TextView tv_phone, tv_city, tv_status, tv_process, tv_changeStatus,
			tv_call, back, title, tv_wlx, tv_yx1, tv_yx2, tv_yx3, tv_ycj,
			tv_wx, tv_baocun, tv_quxiao, tv_save, tv_udp, tv_cancel, tv_cancel1;
	/**
	 * Id from the intent extra "cId", used to fetch the customer and to add records, while status
	 * and name updates send customer.getId() instead.
	 */
	private String cId;
	/**
	 * Preferences file "akypos", read for the merName and merId sent with each new follow-up
	 * record.
	 */
	private SharedPreferences mySharedPreferences;
	private LinearLayout ll_bianji;
	private ListView lv_talk_record;
	private CommonAdapter<TalkRecord> adapter;
	/**
	 * Backing list of the adapter; it is mutated in place and then announced with
	 * notifyDataSetChanged, so it must stay the same instance.
	 */
	private List<TalkRecord> records = new ArrayList<TalkRecord>();
	/**
	 * Live window attributes; alpha is changed here and pushed back with setAttributes to dim or
	 * undim the screen.
	 */
	private WindowManager.LayoutParams lp;
	private PopupWindow pop, popAddRecord;
	/**
	 * Index into DianXiaoActivity.customers, from the intent extra "position"; getInt yields 0
	 * when the key is absent.
	 */
	private int position;
	/**
	 * A separately inflated copy of the detail layout, used only as the anchor for showAtLocation.
	 */
	private View popParent;
	private View child;
	private PopWindowUtil popUtil;
	private View childAddRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dx_detail);
		// Order matters: initData builds the adapter and initView creates the views and popups,
		// and setting needs both; getTalkRecord runs last because its response writes into those
		// views.
		initData();
		initView();
		setting();
		getTalkRecord();
	}

	private void setting() {

		// Name and city start read-only; only tv_udp makes the name editable again.
		et_name.setEnabled(false);
		tv_city.setEnabled(false);
		lv_talk_record.setAdapter(adapter);
		tv_call.setOnClickListener(this);
		tv_udp.setOnClickListener(this);
		tv_cancel1.setOnClickListener(this);
		// Both popups report dismissal to this activity, whose onDismiss restores full window
		// opacity.
		pop.setOnDismissListener(this);
		popAddRecord.setOnDismissListener(this);
		tv_wlx.setOnClickListener(this);
		tv_yx1.setOnClickListener(this);
		tv_yx2.setOnClickListener(this);
		tv_yx3.setOnClickListener(this);
		tv_ycj.setOnClickListener(this);
		tv_wx.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_process.setOnClickListener(this);
		tv_baocun.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_changeStatus.setOnClickListener(this);
		title.setText("客户详情");
		back.setOnClickListener(this);
	}

	private void initView() {

		et_name = (EditText) findViewById(R.id.et_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_process = (TextView) findViewById(R.id.tv_process);
		tv_changeStatus = (TextView) findViewById(R.id.tv_changeStatus);
		tv_call = (TextView) findViewById(R.id.tv_call);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_udp = (TextView) findViewById(R.id.tv_udp);
		tv_cancel1 = (TextView) findViewById(R.id.tv_cancel1);
		ll_bianji = (LinearLayout) findViewById(R.id.ll_bianji);
		lv_talk_record = (ListView) findViewById(R.id.lv_talk_record);
		title = (TextView) findViewById(R.id.tv_title);
		back = (TextView) findViewById(R.id.tv_back);
		// Keeps a reference to the window's attribute object so the clicks and onDismiss can
		// change alpha and re-apply it.
		lp = this.getWindow().getAttributes();

		// 选择电销客户状态
		pop = new PopupWindow(DianXiaoDetailActivity.this);
		LayoutInflater layoutInflater = LayoutInflater
				.from(DianXiaoDetailActivity.this);
		// The status options live in this popup layout, so they are looked up in child rather than
		// in the activity.
		child = layoutInflater.inflate(R.layout.pop_mark_status, null);
		tv_wlx = (TextView) child.findViewById(R.id.tv_wlx);
		tv_yx1 = (TextView) child.findViewById(R.id.tv_yx1);
		tv_yx2 = (TextView) child.findViewById(R.id.tv_yx2);
		tv_yx3 = (TextView) child.findViewById(R.id.tv_yx3);
		tv_ycj = (TextView) child.findViewById(R.id.tv_ycj);
		tv_wx = (TextView) child.findViewById(R.id.tv_wx);
		tv_cancel = (TextView) child.findViewById(R.id.tv_cancel);
		// 弹窗的父视图
		popParent = LayoutInflater.from(DianXiaoDetailActivity.this).inflate(
				R.layout.activity_dx_detail, null);
		popUtil = new PopWindowUtil(DianXiaoDetailActivity.this, pop, child,
				0);

		// 添加跟进记录
		popAddRecord = new PopupWindow(DianXiaoDetailActivity.this);
		LayoutInflater layoutInflater1 = LayoutInflater
				.from(DianXiaoDetailActivity.this);
		childAddRecord = layoutInflater1.inflate(R.layout.pop_add_talkrecord,
				null);
		// The add-record input and its save and cancel buttons come from the second popup's
		// layout.
		et_beizhu = (EditText) childAddRecord.findViewById(R.id.et_beizhu);
		tv_baocun = (TextView) childAddRecord.findViewById(R.id.tv_baocun);
		tv_quxiao = (TextView) childAddRecord.findViewById(R.id.tv_quxiao);

		popUtil = new PopWindowUtil(DianXiaoDetailActivity.this, popAddRecord,
				childAddRecord, 0);

	}

	private void initData() {

		mySharedPreferences = getSharedPreferences("akypos", Context.MODE_PRIVATE);
		// Requires the launching intent to carry an extras bundle.
		cId = getIntent().getExtras().getString("cId");
		position = getIntent().getExtras().getInt("position");

		adapter = new CommonAdapter<TalkRecord>(DianXiaoDetailActivity.this,
				records, R.layout.item_record) {
			// Binds each TalkRecord to the merchant name, time and text views of item_record.
			@Override
			public void convert(ViewHolder holder, TalkRecord o) {

				holder.setText(R.id.tv_ywy, o.getMerName());
				holder.setText(R.id.tv_time, o.getCreateTime());
				holder.setText(R.id.tv_container, o.getTalkContainer());
			}
		};
	}

	// 请求跟进记录
	private void getTalkRecord() {
		// Posts id=cId; the reply is the whole customer as JSON, with its follow-up records
		// embedded as a JSON array string.
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("id", cId);
		String url = ServerAddress.getCallServerAddress()
				+ "phone_getTalkRecord.jhtml?";
		OkHttpClientManager
				.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

					// Failures are ignored, so the screen keeps whatever it showed before.
					@Override
					public void onError(Request arg0, Exception arg1) {
					}

					@Override
					public void onResponse(String response) {
						try {

							customer = JSON.parseObject(response,
									DianxiaoCustomer.class);
							et_name.setText(customer.getName());
							tv_phone.setText(customer.getPhone());
							// Shown as "province-city", for example "Hebei-Baoding".
							tv_city.setText(customer.getProvince() + "-"
									+ customer.getCity());

							// Maps status codes "0" to "5" to labels, so "3" becomes 意向3; any
							// other code leaves the label empty, and a null status throws into the
							// catch below, so the label and the record list are not updated.
							String status = "";
							if (customer.getStatus().equals("0")) {
								status = "未联系";
							} else if (customer.getStatus().equals("1")) {
								status = "意向1";
							} else if (customer.getStatus().equals("2")) {
								status = "意向2";
							} else if (customer.getStatus().equals("3")) {
								status = "意向3";
							} else if (customer.getStatus().equals("4")) {
								status = "已成交";
							} else if (customer.getStatus().equals("5")) {
								status = "无效";
							}
							tv_status.setText(status);
							// Record parsing is handed to the handler after the header fields are
							// filled.
							handler.sendEmptyMessage(0);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, param.getParams());
	}

	/**
	 * Message 0 rebuilds records from customer.getTalkRecords(); message 1 refreshes the ListView.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				// The list is emptied and refreshed first, so if parsing fails the view shows no
				// rows rather than old ones.
				records.clear();
				adapter.notifyDataSetChanged();

				try {
					// Each array element is taken back out as text with getString(i) and parsed
					// into a TalkRecord by fastjson. A JSONException stops the loop, and message 1
					// is then not sent.
					JSONArray jsonArray = new JSONArray(
							customer.getTalkRecords());
					for (int i = 0; i < jsonArray.length(); i++) {
						TalkRecord talkRecord = JSON
								.parseObject(jsonArray.getString(i),
										TalkRecord.class);
						records.add(talkRecord);

					}
					handler.sendEmptyMessage(1);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 1:
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// One listener serves views in the activity layout and in both popups, told apart by view
		// id.
		switch (v.getId()) {

		// Codes 0 to 4 are sent right after closing the status popup; only 无效 (code 5) asks for
		// confirmation first.
		case R.id.tv_wlx:
			pop.dismiss();
			// 标记为未联系
			udpCustomerStatus("0");

			break;
		case R.id.tv_yx1:
			pop.dismiss();
			// 标记为意向1
			udpCustomerStatus("1");

			break;
		case R.id.tv_yx2:
			pop.dismiss();
			// 标记为意向2
			udpCustomerStatus("2");

			break;
		case R.id.tv_yx3:
			pop.dismiss();
			// 标记为意向3
			udpCustomerStatus("3");

			break;
		case R.id.tv_ycj:
			pop.dismiss();
			// 标记为已成交
			udpCustomerStatus("4");

			break;
		case R.id.tv_wx:

			pop.dismiss();

			// 标记为无效
			CustomDialog.Builder builder = new CustomDialog.Builder(
					DianXiaoDetailActivity.this);
			builder.setMessage("是否确定标记为无效？\n无效客户下次将不再显示列表当中！");

			// The positive slot is labelled 取消 and only closes the dialog; the negative slot,
			// labelled 确定, sends status "5".
			builder.setPositiveButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							udpCustomerStatus("5");
						}
					});
			builder.create().show();
			break;
		case R.id.tv_cancel:
			pop.dismiss();

			break;
		case R.id.tv_changeStatus:

			// Dims the activity before the status popup opens; onDismiss undoes it.
			lp.alpha = 0.4f;
			this.getWindow().setAttributes(lp);
			// Centered, shifted down by the navigation bar height.
			pop.showAtLocation(popParent, Gravity.CENTER, 0,
					AndroidToolBox.getNavigationBarHeight(this));

			break;
		case R.id.tv_baocun:

			// The remark is trimmed, so whitespace alone counts as empty and only shows a toast;
			// merName and merId fall back to "" when not stored.
			String remark = et_beizhu.getText().toString().trim();
			String merName = mySharedPreferences.getString("merName", "");
			String merId = mySharedPreferences.getString("merId", "");

			if (!remark.equals("")) {

				addTalkRecord(remark, merId, merName);

			} else {
				Toast.makeText(DianXiaoDetailActivity.this, "备注不能为空！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_quxiao:

			// Saving does not close this popup; only a successful addTalkRecord or this cancel
			// does.
			popAddRecord.dismiss();

			break;
		case R.id.tv_process:

			lp.alpha = 0.4f;
			this.getWindow().setAttributes(lp);
			popAddRecord.showAtLocation(popParent, Gravity.CENTER, 0,
					AndroidToolBox.getNavigationBarHeight(this));

			break;
		case R.id.tv_call:
			// 手机号拨打
			if (customer == null) {
				break;
			}

			CustomDialog.Builder mybuilder = new CustomDialog.Builder(
					DianXiaoDetailActivity.this);
			mybuilder.setMessage("是否进行拨打电话！\n" + customer.getPhone());

			mybuilder.setPositiveButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			mybuilder.setNegativeButton("拨打",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// ACTION_CALL dials at once without a dialer screen, which Android
							// allows only with the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.setData(Uri
									.parse("tel:" + customer.getPhone()));
							startActivity(intent);
						}
					});
			mybuilder.create().show();

			break;
		case R.id.tv_cancel1:

			// Leaves edit mode without restoring the previous name; any typed text stays in the
			// field.
			et_name.setEnabled(false);
			tv_udp.setVisibility(View.VISIBLE);
			ll_bianji.setVisibility(View.GONE);

			break;
		case R.id.tv_udp:

			et_name.setEnabled(true);
			tv_udp.setVisibility(View.GONE);
			ll_bianji.setVisibility(View.VISIBLE);

			break;
		case R.id.tv_save:

			// Sends the trimmed name as it stands.
			udpCustomerData(et_name.getText().toString().trim());

			break;
		case R.id.tv_back:

			finish();

			break;

		default:
			break;
		}

	}

	// 请求修改电销客户状态
	private void udpCustomerStatus(final String str) {
		// Posts the customer id and the new code; on success it closes popAddRecord, reloads the
		// customer, sets the list refresh flag, and writes the code into the cached list entry.
		if (customer == null) {
			return;
		}
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("id", customer.getId());
		param.put("customerStatus", str);
		String url = ServerAddress.getCallServerAddress()
				+ "phone_udpCustomerStatus.jhtml?";
		OkHttpClientManager
				.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.optString("result").equals(
									"success")) {
								
								popAddRecord.dismiss();
								getTalkRecord();
								ExampleApplication.dx_isrefush = 1;
								// position must be a valid index into DianXiaoActivity.customers,
								// or this throws.
								DianXiaoActivity.customers.get(position).setStatus(str);
								
								
							} else {
								Toast.makeText(DianXiaoDetailActivity.this,
										"标记失败", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, param.getParams());
	}

	// 修改电销客户资料
	private void udpCustomerData(final String str) {
		// Uses the same endpoint as status changes but sends customerName.
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("id", customer.getId());
		param.put("customerName", str);
		String url = ServerAddress.getCallServerAddress()
				+ "phone_udpCustomerStatus.jhtml?";
		OkHttpClientManager
				.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.optString("result").equals(
									"success")) {
								
								Toast.makeText(DianXiaoDetailActivity.this,
										"保存成功", Toast.LENGTH_SHORT).show();
								
								// On success it returns to read-only mode without refetching; the
								// shown name is already the saved text.
								et_name.setEnabled(false);
								tv_udp.setVisibility(View.VISIBLE);
								ll_bianji.setVisibility(View.GONE);
								
								ExampleApplication.dx_isrefush = 1;			
								// Keeps the list screen's cached entry in step with the saved
								// name.
								DianXiaoActivity.customers.get(position).setName(str);
								
							} else {
								Toast.makeText(DianXiaoDetailActivity.this,
										"保存失败", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, param.getParams());

	}

	// 请求添加跟进记录
	private void addTalkRecord(String container, String merId, String merName) {
		// Posts the customer id, the merchant name and id from preferences, and the remark text.
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("id", cId);
		param.put("merName", merName);
		param.put("merId", merId);
		param.put("talkContainer", container);

		String url = ServerAddress.getCallServerAddress()
				+ "phone_addTalkRecord.jhtml?";
		OkHttpClientManager
				.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.optString("result").equals(
									"success")) {
								// On success the popup closes and the whole customer is refetched,
								// which rebuilds the record list; et_beizhu keeps its text for the
								// next open.
								popAddRecord.dismiss();
								getTalkRecord();

							} else {
								Toast.makeText(DianXiaoDetailActivity.this,
										"标记失败", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, param.getParams());

	}

	@Override
	public void onDismiss() {
		// Shared by both popups: restores full opacity after either one closes by any path.
		lp.alpha = 1.0f;
		this.getWindow().setAttributes(lp);
	}

}
