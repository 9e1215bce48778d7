/*
 * Shows a paged list of sales-call customers fetched from the server, with name, phone, city and
 * status-checkbox filters, pull-to-refresh and load-more on the list view. It also offers two
 * popups, one to change a row's status and one to add a customer. onCreate must run initData
 * (adapter and preferences), then initView (views and popups), then setting (which wires both),
 * then the first fetch. Every network callback changes the shared customers list and then asks the
 * handler to redraw. refushStatus records which gesture started a fetch, and it doubles as the
 * handler message code.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.DianxiaoCustomer;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.ui.DynamicListView.DynamicListViewListener;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianXiaoActivity extends BaseActivity implements OnClickListener, DynamicListViewListener, OnDismissListener,OnItemSelectedListener {

	private TextView title, back, tv_finish, tv_city;
	private DynamicListView dlv_dianxiao;
	private LinearLayout ll_search;
	private EditText et_phone, et_name;
	/**
	 * Backs the adapter and is static, so every instance of this activity shares one list. Search
	 * and refresh clear it, pages are appended to it, and newly added customers go in at index 0.
	 */
	public static List<DianxiaoCustomer> customers = new ArrayList<DianxiaoCustomer>();
	private CommonAdapter<DianxiaoCustomer> adapter;
	private PopupWindow pop,popAddCustomer;
	private View parent,childView,child;
	private LayoutParams lp;
	private TextView tv_wlx, tv_yx1, tv_yx2, tv_yx3, tv_ycj, tv_cancel, tv_wx,tv_qx,tv_bc;
	private DianxiaoCustomer customer;
	private PopWindowUtil popUtil;
	private String name = "";
	private String phone = "";
	private String city = "";
	/**
	 * Counts the pages already loaded and is turned into a row offset in getCustomer. It only
	 * advances when a non-empty page arrives.
	 */
	private int currentPage = 0;
	private int pageSize = 20;
	/**
	 * 0 means the first load or a search, 1 a pull-to-refresh, 2 a load-more. Only onRefreshOrMore
	 * changes it, so a search made after a load-more still sends 2.
	 */
	private int refushStatus = 0;
	private SharedPreferences mySharedPreferences;
	private CheckBox checkBox1,checkBox2,checkBox3,checkBox4,checkBox5;
	private EditText et_pname,et_pphone,et_province,et_city;
	private Spinner sp_yx;
	private ArrayAdapter<String> adapter_lx;
	/**
	 * The order matches the status codes, so position 0 is "0" and position 5 is "5". Both the
	 * spinner and the row label mapping rely on it.
	 */
	private String[] lx = { "未联系", "意向1", "意向2", "意向3", "已成交", "无效" };
	/**
	 * Status code given to a customer added through the popup. It starts at "0" and onItemSelected
	 * updates it.
	 */
	private String zt = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dianxiao);
		initData();
		initView();
		setting();
		getCustomer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A value of 1 triggers one redraw, and resetting it to -1 keeps later resumes from
		// redrawing again.
		if (ExampleApplication.dx_isrefush == 1) {
			adapter.notifyDataSetChanged();
			ExampleApplication.dx_isrefush = -1;
		}
	}

	private void setting() {
		dlv_dianxiao.setAdapter(adapter);
		tv_finish.setVisibility(View.VISIBLE);
		tv_finish.setText("新增");
		title.setText("电销数据");
		back.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		// A fully transparent selector, so tapping a row shows no highlight.
		dlv_dianxiao.setSelector(new ColorDrawable(0));
		dlv_dianxiao.setDoMoreWhenBottom(false);
		dlv_dianxiao.setOnRefreshListener(this);
		dlv_dianxiao.setOnMoreListener(this);
		// Both popups share onDismiss, which undoes the window dimming applied when either one is
		// shown.
		pop.setOnDismissListener(this);
		popAddCustomer.setOnDismissListener(this);
		tv_wlx.setOnClickListener(this);
		tv_yx1.setOnClickListener(this);
		tv_yx2.setOnClickListener(this);
		tv_yx3.setOnClickListener(this);
		tv_ycj.setOnClickListener(this);
		tv_qx.setOnClickListener(this);
		tv_bc.setOnClickListener(this);
		tv_wx.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		sp_yx.setAdapter(adapter_lx);
		sp_yx.setOnItemSelectedListener(this);
	}

	private void initData() {
		// Supplies the merId sent with the list and add requests; an empty string is sent if it is
		// absent.
		mySharedPreferences = getSharedPreferences("akypos", MODE_PRIVATE);
		adapter_lx = new ArrayAdapter<String>(DianXiaoActivity.this, R.layout.item_spiner, R.id.tv_spiner_item, lx);
		adapter = new CommonAdapter<DianxiaoCustomer>(this, customers, R.layout.item_dianxiao) {
			@Override
			public void convert(ViewHolder holder, final DianxiaoCustomer item) {
				holder.setText(R.id.tv_name, item.getName());
				holder.setText(R.id.tv_phone, item.getPhone());
				holder.setText(R.id.tv_city, item.getProvince() + "-" + item.getCity());
				// Turns the status code into its label, for example "3" becomes 意向3. Any code
				// outside 0–5 shows an empty label.
				holder.setText(R.id.tv_status, item.getStatus().equals("0") ? "未联系" : item.getStatus().equals("1") ? "意向1" : item.getStatus().equals("2") ? "意向2" : item.getStatus().equals("3") ? "意向3" : item.getStatus().equals("4") ? "已成交" : item.getStatus().equals("5") ? "无效" : "");
				holder.setOncliclisten(R.id.tv_detail,new OnClickListener( ) {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(DianXiaoActivity.this, DianXiaoDetailActivity.class);
						intent.putExtra("cId", item.getId());
						// The detail screen gets the row's index in the shared list along with its
						// id.
						intent.putExtra("position", customers.indexOf(item));
						startActivity(intent);
					}
				});
				holder.setOncliclisten(R.id.tv_changeStatus, new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Remembers the tapped row for udpCustomerStatus, and dims the window to
						// 40% before the status popup opens.
						customer = item;
						lp.alpha = 0.4f;
						getWindow().setAttributes(lp);
						pop.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(DianXiaoActivity.this));
					}
				});
				holder.setOncliclisten(R.id.tv_call, new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						CustomDialog.Builder builder = new CustomDialog.Builder(DianXiaoActivity.this);
						builder.setMessage("是否进行拨打电话！\n" + item.getPhone());
						// The positive button carries 取消 and only closes the dialog. The negative
						// button below does the dialling.
						builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("拨打", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// ACTION_CALL places the call straight away instead of opening the
								// dialler for the user to confirm.
								Intent intent1 = new Intent(Intent.ACTION_CALL);
								intent1.setData(Uri.parse("tel:" + item.getPhone()));// 系统拨号
								startActivity(intent1);
							}
						});
						builder.create().show();
					}
				});
			}
		};
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		back = (TextView) findViewById(R.id.tv_back);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_city = (TextView) findViewById(R.id.tv_city);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_name = (EditText) findViewById(R.id.et_name);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		dlv_dianxiao = (DynamicListView) findViewById(R.id.dlv_dianxiao);
		checkBox1=(CheckBox) findViewById(R.id.checkBox1);
		checkBox2=(CheckBox) findViewById(R.id.checkBox2);
		checkBox3=(CheckBox) findViewById(R.id.checkBox3);
		checkBox4=(CheckBox) findViewById(R.id.checkBox4);
		checkBox5=(CheckBox) findViewById(R.id.checkBox5);
		// The window's own attributes object. Changing alpha on it only takes effect once it is
		// passed back through setAttributes.
		lp = getWindow().getAttributes();
		pop = new PopupWindow(this);
		child = LayoutInflater.from(this).inflate(R.layout.pop_mark_status, null);
		tv_wlx = (TextView) child.findViewById(R.id.tv_wlx);
		tv_yx1 = (TextView) child.findViewById(R.id.tv_yx1);
		tv_yx2 = (TextView) child.findViewById(R.id.tv_yx2);
		tv_yx3 = (TextView) child.findViewById(R.id.tv_yx3);
		tv_ycj = (TextView) child.findViewById(R.id.tv_ycj);
		tv_wx = (TextView) child.findViewById(R.id.tv_wx);
		tv_cancel = (TextView) child.findViewById(R.id.tv_cancel);
		// A second inflated copy of the screen layout, used only as the anchor view for
		// showAtLocation.
		parent = LayoutInflater.from(this).inflate(R.layout.activity_dianxiao, null);
		popUtil = new PopWindowUtil(this, pop, child, 0);
		popAddCustomer=new PopupWindow(this);
		childView=LayoutInflater.from(this).inflate(R.layout.pop_add_customer, null);
		et_pname=(EditText) childView.findViewById(R.id.et_pname);
		et_pphone=(EditText) childView.findViewById(R.id.et_pphone);
		et_province=(EditText) childView.findViewById(R.id.et_province);
		et_city=(EditText) childView.findViewById(R.id.et_city);
		sp_yx=(Spinner) childView.findViewById(R.id.sp_yx);
		tv_bc=(TextView) childView.findViewById(R.id.tv_bc);
		tv_qx=(TextView) childView.findViewById(R.id.tv_qx);
		popUtil = new PopWindowUtil(this, popAddCustomer, childView, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			pop.dismiss();
			break;
		case R.id.tv_qx:
			popAddCustomer.dismiss();
			break;
		case R.id.tv_finish:
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			// The y offset is the navigation bar height, so the centred popup is shifted by that
			// amount.
			popAddCustomer.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(this));
			break;
		case R.id.tv_bc:
			// Trimming means input made only of spaces counts as empty. Province is optional, but
			// name, phone and city are required.
			String pname=et_pname.getText().toString().trim();
			String pphone=et_pphone.getText().toString().trim();
			String province=et_province.getText().toString().trim();
			String province_city=et_city.getText().toString().trim();
			if(pname==null||pname.equals("")){
				Toast.makeText(this, "请填写客户姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			if(pphone==null||pphone.equals("")){
				Toast.makeText(this, "请填写客户电话", Toast.LENGTH_SHORT).show();
				return;
			}
			if(province_city==null||province_city.equals("")){
				Toast.makeText(this, "请填写客户所在城市", Toast.LENGTH_SHORT).show();
				return;
			}
			addCustomerStatus(pname,pphone,province,province_city);
			break;
		// The first five status choices are sent at once. "5" (无效) is only sent after the
		// confirmation dialog below.
		case R.id.tv_wlx:
			pop.dismiss();
			udpCustomerStatus("0");
			break;
		case R.id.tv_yx1:
			pop.dismiss();
			udpCustomerStatus("1");
			break;
		case R.id.tv_yx2:
			pop.dismiss();
			udpCustomerStatus("2");
			break;
		case R.id.tv_yx3:
			pop.dismiss();
			udpCustomerStatus("3");
			break;
		case R.id.tv_ycj:
			pop.dismiss();
			udpCustomerStatus("4");
			break;
		case R.id.tv_wx:
			pop.dismiss();
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("是否确定标记为无效？\n无效客户下次将不再显示列表当中！");
			builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					udpCustomerStatus("5");
				}
			});
			builder.create().show();
			break;
		case R.id.ll_search:
			// Search restarts from offset 0 and empties the list before fetching. The city filter
			// is read from the tv_city text, not from an input field.
			currentPage = 0;
			name = et_name.getText().toString().trim();
			phone = et_phone.getText().toString().trim();
			city = tv_city.getText().toString().trim();
			customers.clear();
			adapter.notifyDataSetChanged();
			getCustomer();
			break;
		case R.id.tv_back:
			finish();
			break;
		}
	}
	//新增用户
	private void addCustomerStatus(final String pname, final String pphone, final String province, final String province_city) {
		Param param=new Param();
		param.put("name",pname);
		param.put("phone",pphone);
		param.put("province",province);
		param.put("city",province_city);
		param.put("merId",mySharedPreferences.getString("merId",""));
		// zt holds the spinner's last choice, or "0" if the spinner has never reported a
		// selection.
		param.put("status", zt);
		OkHttpClientManager.postAsyn(ServerAddress.getCallServerAddress() + "phone_addCustomers.jhtml?", new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception arg1) {
				Toast.makeText(DianXiaoActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object=new JSONObject(response);
					String result=object.optString("result");
					if (result.equals("success")) {
						// On success the new customer is inserted locally at the top, using the id
						// the server returned, rather than reloading the list. A result other than
						// "success" or "failed" is ignored silently.
						popAddCustomer.dismiss();
						String id=object.optString("id");
						Toast.makeText(DianXiaoActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
						DianxiaoCustomer temp_customer=new DianxiaoCustomer();
						temp_customer.setName(pname);
						temp_customer.setPhone(pphone);
						temp_customer.setProvince(province);
						temp_customer.setCity(province_city);
						temp_customer.setStatus(zt);
						temp_customer.setId(id);
						customers.add(0, temp_customer);
						adapter.notifyDataSetChanged();
						
					}else if(result.equals("failed")){
						Toast.makeText(DianXiaoActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	private void udpCustomerStatus(final String status) {
		Param param = new Param();
		// Capturing the row here means that selecting another row before this reply arrives does
		// not redirect the status change.
		final DianxiaoCustomer target = customer;
		param.put("id", customer.getId());
		param.put("customerStatus", status);
		OkHttpClientManager.postAsyn(ServerAddress.getCallServerAddress() + "phone_udpCustomerStatus.jhtml?", new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception arg1) {
				Toast.makeText(DianXiaoActivity.this, "标记失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jobj = new JSONObject(response);
					if (jobj.optString("result").equals("success")) {
						target.setStatus(status);
						// The status is already set on the shared object, so the handler only has
						// to redraw.
						handler.sendEmptyMessage(4);
					} else {
						Toast.makeText(DianXiaoActivity.this, "标记失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, param.getParams());
	}

	/**
	 * Message codes: 0 redraws after a first load or search, 1 ends a refresh, 2 ends a load-more,
	 * 3 ends a load-more and shows "no more", 4 redraws after a status change. Codes 0–2 come
	 * straight from refushStatus.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			case 4:
				adapter.notifyDataSetChanged();
				break;
			case 2:
				dlv_dianxiao.doneMore();
				adapter.notifyDataSetChanged();
				break;
			case 1:
				dlv_dianxiao.doneRefresh();
				adapter.notifyDataSetChanged();
				break;
			case 3:
				dlv_dianxiao.doneMore();
				Toast.makeText(DianXiaoActivity.this, "已经没有更多", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void getCustomer() {
		Param param = new Param();
		param.put("merId", mySharedPreferences.getString("merId", ""));
		param.put("customerName", name);
		param.put("customerPhone", phone);
		param.put("customerCity", city);
		// Each checked box adds its own parameter key. An unchecked box leaves its key out, and
		// status 5 has no filter box.
		if (checkBox1.isChecked()) {
			param.put("customerStatus","0");
		}
		if (checkBox2.isChecked()) {
			param.put("customerStatus1","1");
		}
		if (checkBox3.isChecked()) {
			param.put("customerStatus2","2");
		}
		if (checkBox4.isChecked()) {
			param.put("customerStatus3","3");
		}
		if (checkBox5.isChecked()) {
			param.put("customerStatus4","4");
		}
		// The server receives a row offset, not a page number. For example, currentPage 2 with
		// pageSize 20 sends "40".
		param.put("currentPage", (currentPage * pageSize) + "");
		param.put("pageSize", pageSize + "");
		OkHttpClientManager.postAsyn(ServerAddress.getCallServerAddress() + "phone_getCustomers.jhtml?", new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception arg1) {
				handler.sendEmptyMessage(refushStatus);
				Toast.makeText(DianXiaoActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					JSONArray array = object.getJSONArray("data");
					if (array.length() > 0) {
						// Only the first-load or search path clears here. Refresh has already
						// cleared in onRefreshOrMore, and load-more must append.
						if (refushStatus == 0) {
							customers.clear();
							adapter.notifyDataSetChanged();
						}
						for (int i = 0; i < array.length(); i++) {
							String customerJson = array.getString(i);
							// getString returns the text "null" for a JSON null entry, and those
							// entries are skipped.
							if (!customerJson.equals("null")) {
								DianxiaoCustomer customer = JSON.parseObject(customerJson, DianxiaoCustomer.class);
								customers.add(customer);
							}
						}
						// The page counter only advances after a non-empty page, so an empty reply
						// makes the next load-more ask for the same offset again.
						currentPage++;
						handler.sendEmptyMessage(refushStatus);
					} else {
						// An empty refresh reply ends the refresh. Otherwise message 3 ends the
						// load-more state and shows "no more", even when the empty reply answered
						// a first load or a search.
						handler.sendEmptyMessage(refushStatus == 1 ? 1 : 3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Sending the gesture's code even after a parse error ends any refresh or
					// load-more state the list view is showing.
					handler.sendEmptyMessage(refushStatus);
					Toast.makeText(DianXiaoActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, param.getParams());
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView view, boolean isRefresh) {
		if (isRefresh) {
			// A refresh restarts at offset 0 and empties the list before the request, so the reply
			// simply fills it again.
			refushStatus = 1;
			currentPage = 0;
			customers.clear();
			adapter.notifyDataSetChanged();
		} else {
			refushStatus = 2;
		}
		getCustomer();
		return false;
	}

	@Override
	public void onDismiss() {
		// Restores full opacity after either popup closes, whether through a button or by
		// dismissing it.
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

	public void notyData() {
		// Requires a non-empty list: it resets the status of the first row only, which after an
		// add is the newest customer.
		customers.get(0).setStatus("0");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		// The labels are compared one by one, but because lx is ordered by code, position 4 (已成交)
		// gives "4" and the result equals the position.
		if (lx[position].equals("未联系")) {
			zt = "0";
		} else if (lx[position].equals("意向1")) {
			zt = "1";
		} else if (lx[position].equals("意向2")) {
			zt = "2";
		} else if (lx[position].equals("意向3")) {
			zt = "3";
		} else if (lx[position].equals("已成交")) {
			zt = "4";
		} else if (lx[position].equals("无效")) {
			zt = "5";
		}
	}

	/**
	 * With nothing selected, zt keeps its previous value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
