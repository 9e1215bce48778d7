/*
 * Lists the POS device models offered by the server, page by page, and lets the merchant pick one
 * and apply for it; tv_record opens the application record screen. getFuctions posts pageNum and
 * pageSize. onRefreshOrMore sets statue, and resets pageNum on refresh, before calling it. A row
 * tap stores the chosen model's id in posId, which tv_comite needs before comitePosApply sends it
 * with merId, merName and loginId from sp. The result code in the reply picks the message shown in
 * a dialog.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.PosDeviceType;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线申请POS机
 */
public class PosOnlineApplyActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, DynamicListView.DynamicListViewListener {
	private TextView tv_back;
	private TextView tv_record;
	private DynamicListView dlv_pos_list;
	private CommonAdapter<PosDeviceType> adapter;
	private List<PosDeviceType> deviceTypes;
	private PosDeviceType posDeviceType;
	/**
	 * Index in deviceTypes of the row drawn as chosen; not reset when the list reloads.
	 */
	private int curPosDeciceType = 0;
	private Intent intent;
	private TextView tv_comite;
	/**
	 * Next page to ask for; it goes up by one after each non-empty page and back to 1 on refresh.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * Load mode read by the reply callbacks: 0 for the first load, 1 for refresh, 2 for load-more.
	 */
	private int statue = 0;
	/**
	 * Id of the chosen model; -1 means none is chosen and submitting is refused.
	 */
	private int posId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pos_online_apply);
		
		initData();
		initView();
		setting();
		getFuctions();
	}

	private void initData() {
		deviceTypes = new ArrayList<PosDeviceType>();
		adapter = new CommonAdapter<PosDeviceType>(this, deviceTypes,
				R.layout.item_pos) {

			@Override
			public void convert(ViewHolder helper, PosDeviceType item) {
				helper.setNeworkImage_huancun(R.id.img_pos, item.getPos_icon_url());
				helper.setText(R.id.tv_jx, item.getPos_type());
				helper.setText(R.id.tv_pt, item.getSupportPlatform());
				
				// The advantage text is split on the full-width semicolon and each part goes on
				// its own line, e.g. "a；b；c" becomes "a\nb\nc" with no trailing newline.
				String[] advantages = item.getAdvantage().split("；");
				StringBuilder build = new StringBuilder();
				for (int i = 0; i < advantages.length; i++) {
					build.append(advantages[i]);
					if (i!= advantages.length -1) {
						build.append("\n");
					}
					
				}
				
				helper.setText(R.id.tv_ys, build.toString());
				if (item.getIsChosed() == 0) {
					helper.setImageResource(R.id.img_chose,
							R.drawable.decode_type_unselected);
				} else {
					helper.setImageResource(R.id.img_chose,
							R.drawable.decode_type_selected);
				}
			}	

		};
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_record = (TextView) findViewById(R.id.tv_record);
		dlv_pos_list = (DynamicListView) findViewById(R.id.dlv_pos_list);
		tv_comite = (TextView) findViewById(R.id.tv_comite);
	}
	
	private void setting() {
		tv_back.setOnClickListener(this);
		tv_record.setOnClickListener(this);
		tv_comite.setOnClickListener(this);
		
		dlv_pos_list.setAdapter(adapter);
		dlv_pos_list.setOnItemClickListener(this);
		dlv_pos_list.setDoMoreWhenBottom(false);
		dlv_pos_list.setOnRefreshListener(this);
		dlv_pos_list.setOnMoreListener(this);
	}

	private void getFuctions() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("pageNum", pageNum+"");
		params.put("pageSize", pageSize+"");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "posInformation.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						if (statue == 1) {
							dlv_pos_list.doneRefresh();
						} else if (statue == 2) {
							dlv_pos_list.doneMore();
						}
						Toast.makeText(PosOnlineApplyActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
						
						
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONArray array = new JSONArray(response);
							// Here the rows are cleared only after the reply parses as an array,
							// so a malformed refresh reply keeps the old list.
							if (statue == 1) {
								deviceTypes.clear();
								adapter.notifyDataSetChanged();
							}
							
							// An empty page leaves pageNum as it is and just reports that there is
							// nothing more.
							if (array.length() >0) {
								deviceTypes.addAll(JSON.parseArray(response,
										PosDeviceType.class));
								pageNum++;	
							}else{
								Toast.makeText(PosOnlineApplyActivity.this, "已无更多", Toast.LENGTH_SHORT).show();	
							}
							
							
							if (statue == 1) {
								dlv_pos_list.doneRefresh();
							}else if (statue == 2) {
								dlv_pos_list.doneMore();
							}
							
						adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							// On a parse failure the active indicator is still stopped before the
							// toast.
							e.printStackTrace();
							if (statue == 1) {
								dlv_pos_list.doneRefresh();
							} else if (statue == 2) {
								dlv_pos_list.doneMore();
							}
							Toast.makeText(PosOnlineApplyActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
						}
						 
					}

				}, params.getParams());
	}

	
	/**
	 * Submits an application for the model in posId, together with the merchant id, name and login
	 * id stored in preferences.
	 */
	private void comitePosApply(){
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("posId", posId+"");
		params.put("merId", sp.getString("merId", ""));
		params.put("merName", sp.getString("merName", ""));
		params.put("phone", sp.getString("loginId", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"savePosApplyRecorda.jhtml", 
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception arg1) {
						Toast.makeText(PosOnlineApplyActivity.this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							// optString gives "" for a missing key. Result "0000", "0001" and
							// "0002" each pick a message; any other value leaves innerMessage
							// empty, and the dialog shows no text.
							String result = json.optString("result");
							String innerMessage = "";
							if (result.equals("0000")) {
								innerMessage = "提交成功，请等待代理商联系";
							}else if (result.equals("0001")) {
								innerMessage = "提交失败，请联系客服";
							}else if (result.equals("0002")) {
								innerMessage = "该机型已提交过一次申请，请勿重复提交！";
							}
							CustomDialog.Builder builder = new CustomDialog.Builder(
									PosOnlineApplyActivity.this);
							builder.setMessage(innerMessage);
							builder.setPositiveButton("确认",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();

										}
									});
							builder.create().show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
					}
				}, params.getParams()
				);
	}
	
	@Override
	public boolean onRefreshOrMore(DynamicListView listView,
			boolean isRefreshOrMore) {
		// true means refresh from page 1; false means load-more with the current pageNum.
		if (isRefreshOrMore) {
			statue = 1;
			pageNum = 1;
		} else {
			statue = 2;
		}
		getFuctions();
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_record:
			intent = new Intent(PosOnlineApplyActivity.this,
					PosApplyRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_comite:
			// posId stays -1 until a row is tapped in onItemClick.
			if ( posId == -1) {
				Toast.makeText(this, "请先选择你要申请的POS机型号", Toast.LENGTH_SHORT).show();
				return;
			}
			comitePosApply();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int ids = parent.getId();
		switch (ids) {
		case R.id.dlv_pos_list:
			// the previous selection may be gone after the list was reloaded
			if (curPosDeciceType < deviceTypes.size()) {
				deviceTypes.get(curPosDeciceType).setIsChosed(0);
			}
			// List positions are taken as one more than the deviceTypes index, so position 1 picks
			// deviceTypes.get(0).
			deviceTypes.get(position - 1).setIsChosed(1);
			curPosDeciceType = position - 1;
			adapter.notifyDataSetChanged();
			
			posDeviceType = deviceTypes.get(curPosDeciceType);
			this.posId = posDeviceType.getId();
			break;

		}
	}

}
