/*
 * Shows the current merchant's POS application records page by page, either the user's own (type
 * 0) or other people's (type 1), and lets the user pick one and mark it as handled with a remark.
 * getApplyRecord posts paging, merId and type. The list's refresh/more callback sets statue so the
 * reply handler knows whether to clear the rows and which loading indicator to stop. A row tap
 * stores the chosen record and its id. The submit button then opens a confirm dialog, and after
 * that a dimming popup prefilled from that record, whose OK button calls shouliApplyRecord.
 * Switching tabs resets paging, selection and rows, then fetches again.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.PosApplicationRecord;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosApplyRecordActivity extends BaseActivity implements
		View.OnClickListener, DynamicListView.DynamicListViewListener, AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {
	private TextView tv_back;
	private LinearLayout ll_s;
	private TextView tv_owner;
	private TextView tv_other;
	private TextView tv_comite;
	private DynamicListView dlv_pos_list;
	private CommonAdapter<PosApplicationRecord> adapter;
	private List<PosApplicationRecord> deviceTypes;
	private PosApplicationRecord posApplicationRecord;
	/**
	 * Index in deviceTypes of the row drawn as chosen; starts at 0 and is not reset on tab
	 * switches, hence the size check in onItemClick.
	 */
	private int curPosDeciceType = 0;
	private LinearLayout ll_k;
	/**
	 * Next page to ask for: it goes up by one after each non-empty page and back to 1 on refresh
	 * or tab switch, e.g. after the first page of 10 rows a load-more asks for page 2.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * Load mode read by the reply callbacks: 0 for the first load, 1 for pull-to-refresh, 2 for
	 * load-more.
	 */
	private int statue = 0;
	private String merType;
	private int type = 0; //0 本人，1 其他人
	private TextView tv_xm;
	/**
	 * Id of the selected record sent to updatePosApplication; 0 means nothing is selected, and
	 * tv_comite then refuses to go on.
	 */
	private int id = 0;
	private PopupWindow pop;
	/**
	 * The activity window's attributes; alpha is set to 0.4 while the popup is shown and back to
	 * 1.0 in onDismiss.
	 */
	private WindowManager.LayoutParams lp;
	private View parent;
	private View child;
	private PopWindowUtil popUtil;
	private TextView tv_name;
	private TextView tv_jixing;
	private TextView tv_mone;
	private Button btn_ok;
	private Button btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_pos_record);

		// initData must come first: initView builds PopWindowUtil around pop, and setting attaches
		// the adapter, and both are created here.
		initData();
		initView();
		setting();
		
		getApplyRecord();
	}

	private void initData() {
		lp = getWindow().getAttributes();
		pop = new PopupWindow(this);
		
		// The empty default keeps the merType.equals check in setting from failing when no value
		// is stored.
		merType = sp.getString("merType", "");
		deviceTypes = new ArrayList<PosApplicationRecord>();
		adapter = new CommonAdapter<PosApplicationRecord>(this, deviceTypes,
				R.layout.item_pos_record) {

			@Override
			public void convert(ViewHolder helper, PosApplicationRecord item) {
				helper.setNeworkImage_huancun(R.id.img_pos, item.getPos_icon_url());
				helper.setText(R.id.tv_jx, item.getPos_type());
				// Status "I" shows 申请中 and "S" shows 已处理; a null or empty status shows 未知.
				if ( item.getStatus() != null && !item.getStatus().equals("")) {
				if (item.getStatus().equals("I")) {
					helper.setText(R.id.tv_pt, "申请中");
				}else if (item.getStatus().equals("S")) {
					helper.setText(R.id.tv_pt, "已处理");
				}
				}else{
					helper.setText(R.id.tv_pt, "未知");
				}
				if (item.getIsChosed() == 0) {
					helper.setImageResource(R.id.img_chose,
							R.drawable.decode_type_unselected);
				} else {
					helper.setImageResource(R.id.img_chose,
							R.drawable.decode_type_selected);
				}
				// The merchant name row is only filled and shown on the other-people tab.
				if (type == 0) {
					helper.setLinearVisibility(R.id.ll_name, View.GONE);
				}else {
					helper.setLinearVisibility(R.id.ll_name, View.VISIBLE);
					helper.setText(R.id.tv_xm, item.getMerName());
				}
				helper.setText(R.id.tv_ys, item.getRemarks());
			}

		};
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_owner = (TextView) findViewById(R.id.tv_owner);
		tv_other = (TextView) findViewById(R.id.tv_other);
		tv_comite = (TextView) findViewById(R.id.tv_comite);
		dlv_pos_list = (DynamicListView) findViewById(R.id.dlv_pos_list);
		
		ll_s = (LinearLayout) findViewById(R.id.ll_s);
		ll_k = (LinearLayout) findViewById(R.id.ll_k);
		
		tv_xm = (TextView) findViewById(R.id.tv_xm);
		
		// This separate copy of the screen layout is never set as content; it only serves as the
		// anchor view for showAtLocation.
		parent = LayoutInflater.from(this).inflate(R.layout.activity_apply_pos_record, null);
		child = LayoutInflater.from(this).inflate(R.layout.pop_shouli_posji, null);
		popUtil = new PopWindowUtil(this, pop, child,0);
		tv_name = (TextView) child.findViewById(R.id.tv_name);
		tv_jixing = (TextView) child.findViewById(R.id.tv_jixing);
		tv_mone = (TextView) child.findViewById(R.id.tv_mone);
		btn_ok = (Button) child.findViewById(R.id.btn_ok);
		btn_cancel = (Button) child.findViewById(R.id.btn_cancel);
	}

	private void setting() {
		pop.setOnDismissListener(this);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_comite.setOnClickListener(this);
		tv_owner.setOnClickListener(this);
		tv_other.setOnClickListener(this);
		
		dlv_pos_list.setDoMoreWhenBottom(false);
		dlv_pos_list.setOnRefreshListener(this);
		dlv_pos_list.setOnMoreListener(this);
		dlv_pos_list.setAdapter(adapter);
		dlv_pos_list.setOnItemClickListener(this);
		
		// For merType "10A", ll_s is hidden.
		if (merType.equals("10A")) {
			ll_s.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Asks the server for page pageNum of pageSize records for the stored merId, filtered by the
	 * tab in type.
	 */
	private void getApplyRecord() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("pageNum", pageNum+"");
		params.put("pageSize", pageSize+"");
		params.put("merId", sp.getString("merId", ""));
		params.put("type", type+"");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "posApplicationRecord.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						if (statue == 1) {
							dlv_pos_list.doneRefresh();
						}else if (statue == 2) {
							dlv_pos_list.doneMore();
						}
						Toast.makeText(PosApplyRecordActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
						
						
					}

					@Override
					public void onResponse(String response) {
						// Rows are cleared only once a reply arrives, so a failed refresh leaves
						// the old list on screen.
						if (statue == 1) {
							deviceTypes.clear();
							adapter.notifyDataSetChanged();
						}
						 try {
							JSONArray array = new JSONArray(response);
							
							// The reply must be a JSON array: org.json checks its length, then
							// fastjson maps it to records. An empty array leaves pageNum as it is,
							// so the next load-more asks for the same page again.
							if (array.length() > 0) {
								deviceTypes.addAll(JSON.parseArray(response, PosApplicationRecord.class));
								pageNum++;	
							}else{
								Toast.makeText(PosApplyRecordActivity.this, "已无更多", Toast.LENGTH_SHORT).show();	
							}							
							if (statue == 1) {
								dlv_pos_list.doneRefresh();
							}else if (statue == 2) {
								dlv_pos_list.doneMore();
							}
							
						adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							if (statue == 1) {
								dlv_pos_list.doneRefresh();
							}else if (statue == 2) {
								dlv_pos_list.doneMore();
							}
							Toast.makeText(PosApplyRecordActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
						}
						 
					}

				}, params.getParams());
	}
	
	/**
	 * Sends the selected id with the remark typed in the popup's tv_mone field.
	 */
	private void shouliApplyRecord() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("id", id+"");
		params.put("remarks", tv_mone.getText().toString().trim());
		// The record is captured now, so tapping another row before the reply comes back does not
		// change which row gets updated.
		final PosApplicationRecord record = posApplicationRecord;
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "updatePosApplication.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						Toast.makeText(PosApplyRecordActivity.this, "网络异常，受理未保存", Toast.LENGTH_SHORT).show();
						
						
					}

					@Override
					public void onResponse(String response) {
						 try {
							JSONObject json = new JSONObject(response);
							String message = json.optString("message");
							// On 受理成功 the row is marked "S" locally so the list shows 已处理
							// without a reload; any other message leaves the row as it was.
							if ("受理成功".equals(message)) {
								record.setStatus("S");
								record.setRemarks(tv_mone.getText().toString().trim());
								adapter.notifyDataSetChanged();
							}
							Toast.makeText(PosApplyRecordActivity.this, message, Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, params.getParams());
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
		case R.id.btn_cancel:
			pop.dismiss();
			break;
		case R.id.btn_ok:
			pop.dismiss();
			shouliApplyRecord();
			break;
		case R.id.tv_comite:
			// id is 0 until a row is tapped, and again after each tab switch.
			if ( id == 0) {
				Toast.makeText(this, "请先选择申请记录", Toast.LENGTH_SHORT).show();
				return;
			}
			CustomDialog.Builder builder = new CustomDialog.Builder(
					PosApplyRecordActivity.this);
			builder.setMessage("是否确认受理？");
			// The positive button here is labelled 取消 and only closes the dialog; the negative 受理
			// button goes on to the popup.
			builder.setPositiveButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();

						}
					});
			builder.setNegativeButton("受理",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// Dims the screen behind the popup; onDismiss undoes this whichever
							// popup button closed it.
							lp.alpha = 0.4f;
							getWindow().setAttributes(lp);
							pop.showAtLocation(parent, Gravity.CENTER | Gravity.CENTER, 0,
									AndroidToolBox.getNavigationBarHeight(PosApplyRecordActivity.this));
							// The popup fields come from the row chosen in onItemClick; the id
							// check above ensures one was tapped since the last tab switch.
							tv_name.setText(posApplicationRecord.getMerName());
							tv_jixing.setText(posApplicationRecord.getPos_type());
							tv_mone.setText(posApplicationRecord.getRemarks() == null ? "" : posApplicationRecord.getRemarks());
						}
					});
			builder.create().show();
			break;
		// Tapping the tab that is already active does nothing. Otherwise the rows, paging and
		// selection are reset, the tab colours swap, the submit button and ll_k are hidden, and
		// page 1 is fetched.
		case R.id.tv_owner:
			if ( type == 0) {
				return;
			}
			deviceTypes.clear();
			adapter.notifyDataSetChanged();
			type = 0;
			pageNum = 1;
			id = 0;
			tv_owner.setBackgroundColor(getResources().getColor(R.color.heise));
			tv_owner.setTextColor(getResources().getColor(R.color.white));
			tv_other.setBackgroundColor(getResources().getColor(R.color.white));
			tv_other.setTextColor(getResources().getColor(R.color.black));
			
			tv_comite.setVisibility(View.GONE);
			ll_k.setVisibility(View.GONE);
			getApplyRecord();
			break;
		// Mirror of the own-records branch, but it shows the submit button and ll_k so other
		// people's records can be handled.
		case R.id.tv_other:
			if ( type == 1) {
				Toast.makeText(this, "已无更多", Toast.LENGTH_SHORT).show();
				return;
			}
			
			deviceTypes.clear();
			adapter.notifyDataSetChanged();
			type = 1;
			pageNum = 1;
			id = 0;
			tv_owner.setBackgroundColor(getResources().getColor(R.color.white));
			tv_owner.setTextColor(getResources().getColor(R.color.black));
			tv_other.setBackgroundColor(getResources().getColor(R.color.heise));
			tv_other.setTextColor(getResources().getColor(R.color.white));
			
			tv_comite.setVisibility(View.VISIBLE);
			ll_k.setVisibility(View.VISIBLE);
			getApplyRecord();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView listView,
			boolean isRefreshOrMore) {
		// true means pull-to-refresh, which starts again from page 1; false means load-more and
		// keeps the current pageNum.
		if (isRefreshOrMore) {
			statue = 1;
			pageNum = 1;
		} else {
			statue = 2;
		}
		getApplyRecord();
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions from the list are taken as one more than the deviceTypes index, so position 1
		// selects deviceTypes.get(0).
		int ids = parent.getId();
		switch (ids) {
		case R.id.dlv_pos_list:
			// the previous selection may be gone after the list was reloaded
			if (curPosDeciceType < deviceTypes.size()) {
				deviceTypes.get(curPosDeciceType).setIsChosed(0);
			}
			deviceTypes.get(position - 1).setIsChosed(1);
			curPosDeciceType = position - 1;
			adapter.notifyDataSetChanged();
			
			posApplicationRecord = deviceTypes.get(curPosDeciceType);
			this.id = posApplicationRecord.getId();

			break;

		}
	}

	@Override
	public void onDismiss() {
		// Runs however the popup closes, so the window never stays dimmed.
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

}
