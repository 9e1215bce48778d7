/*
 * Shows a paged grid of merchant entries fetched from the server, masking each phone number and
 * labelling each entry's authentication and merchant type. onCreateView reads merId and is_sxy
 * from the "akypos" preferences and builds an adapter over the shared shopTypes list. It then
 * binds the views, wires the scroll-to-bottom and item-click listeners, and requests page 1. Each
 * non-empty response appends to shopTypes and advances pagenum, so reaching the bottom fetches the
 * next page, and the status label's loading text blocks overlapping requests. Tapping an entry
 * opens NextFenSiActivity with that merchant's number and name unless its subordinate count is
 * zero.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.NextFenSiActivity;
import cn.elrefen.R;
import cn.elrefen.eneity.FenSiMsg;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.GridViewForScrollView;
import com.cysaro.ui.LoadmoreScrollView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AllRemaredFragment extends Fragment implements
		LoadmoreScrollView.OnScrollToBottomListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View view;
	private GridViewForScrollView gv_remend;
	private List<FenSiMsg> shopTypes;
	private CommonAdapter<FenSiMsg> adapter_type;

	/**
	 * Next page to request, starting at 1; it advances only after a non-empty page arrives, so a
	 * failed or empty load asks for the same page again on the next bottom event.
	 */
	private int pagenum = 1;
	private int pagesize = 10;
	private SharedPreferences sp;
	private String merId;
	/**
	 * When this equals "1", the adapter uses the alternative set of type labels.
	 */
	private String is_sxy;
	/**
	 * Status label whose text also serves as the in-flight check in onScrollBottomListener.
	 */
	private TextView tv_statue;
	private Intent intent;
	private LoadmoreScrollView sl_view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_remared_all_list, container,
				false);

		// Order matters: initData builds adapter_type and initView finds the views, both of which
		// setting needs, and getFensiList writes to tv_statue, so it must come after initView.
		initData();
		initView();
		setting();
		getFensiList();
		return view;
	}

	private void initData() {
		sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
		// Missing keys default to an empty string, which is then sent as merId.
		merId = sp.getString("merId", "");
		is_sxy = sp.getString("is_sxy", "");
		shopTypes = new ArrayList<FenSiMsg>();
		// Resetting the page and replacing shopTypes makes a recreated view start again from page
		// 1 with no old entries.
		pagenum = 1;

		adapter_type = new CommonAdapter<FenSiMsg>(getActivity(), shopTypes,
				R.layout.list_item_mer) {
			@Override
			public void convert(ViewHolder helper, FenSiMsg item) {
				helper.setText(R.id.list_item_trans_date, item.getOpenDate()
						+ "");
				// Keeps the first three characters and everything from index 7 on, replacing
				// indexes 3 to 6 with four asterisks; 13812345678 becomes 138****5678, and the
				// phone must have at least 7 characters.
				String phone = item.getPhone().substring(0, 3)
						+ "****"
						+ item.getPhone().substring(7,
								item.getPhone().length());
				helper.setText(R.id.list_item_mer_info,
						item.getMerchant_cn_name() + "(" + phone + ")");
				String shimingState = "";
				// Only the exact value "S" counts as authenticated; null or any other value gets
				// the other label.
				if ("S".equals(item.getIsAuthentication())) {
					shimingState = "已实名";
				} else {
					shimingState = "未实名";
				}
				helper.setText(R.id.list_shiming_zhuangtai, shimingState);
				String type = "";
				// With is_sxy "1", a 10A merchant is split by isAssistant "1" and a 10C merchant
				// by isAssistant "2"; otherwise 10A, 10B and 10C each map to a single label.
				if ("1".equals(is_sxy)) {
					if (item.getMerchant_type().equals("10A")
							&& "1".equals(item.getIsAssistant())) {

						type = "财商助理";
					} else if (item.getMerchant_type().equals("10A")
							&& !"1".equals(item.getIsAssistant())) {

						type = "普通商户";
					} else if (item.getMerchant_type().equals("10B")) {
						type = "财商顾问";
					} else if (item.getMerchant_type().equals("10C")
							&& !"2".equals(item.getIsAssistant())) {
						type = "财商理财师";
					} else if (item.getMerchant_type().equals("10C")
							&& "2".equals(item.getIsAssistant())) {
						type = "高级理财师";
					} else {
						// Unrecognised merchant types show the raw isAssistant value instead of a
						// label.
						type = item.getIsAssistant();
					}
				} else {

					if (item.getMerchant_type().equals("10A")) {
						type = "普通商户";
					} else if (item.getMerchant_type().equals("10B")) {
						type = "渠道商";
					} else if (item.getMerchant_type().equals("10C")) {
						type = "代理商";
					} else {
						type = item.getIsAssistant();
					}
				}

				helper.setText(R.id.list_jiaoyi_zhuangtai, type);
			}
		};

	}

	private void initView() {
		sl_view = (LoadmoreScrollView) view.findViewById(R.id.sl_view);
		gv_remend = (GridViewForScrollView) view.findViewById(R.id.gv_remend);
		tv_statue = (TextView) view.findViewById(R.id.tv_statue);

	}

	private void setting() {
		gv_remend.setAdapter(adapter_type);
		sl_view.setOnScrollToBottomLintener(this);
		gv_remend.setOnItemClickListener(this);
	}

	@Override
	public void onScrollToChangedListener(int x, int y, int oldy) {

	}

	@Override
	public void onScrollBottomListener(boolean isBottom) {
		// Ignores bottom events while a request is running, which the loading text set in
		// getFensiList signals, so the same pagenum is never requested twice at once.
		if (tv_statue.getText().toString().trim().equals("正在加载...")) {
			return;
		}
		if (isBottom) {
			getFensiList();
		}
	}

	private void getFensiList() {
		// Setting this text arms the guard in onScrollBottomListener; onError and each branch of
		// onResponse overwrite it, which releases the guard.
		tv_statue.setText("正在加载...");
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("pageNum", pagenum + "");
		param.put("pageSize", pagesize + "");
		param.put("merId", merId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getMerFansList.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						tv_statue.setText("获取失败，请重新刷新！");
					}

					@Override
					public void onResponse(String response) {

						try {
							// org.json is used only to check the array length; fastjson then
							// parses the same string into FenSiMsg objects. A response that is not
							// an array throws JSONException and shows the failure text.
							JSONArray merArray = new JSONArray(response);
							if (merArray.length() > 0) {
								shopTypes.addAll(JSON.parseArray(response,
										FenSiMsg.class));
								tv_statue.setText("查看更多");
								// For example, a successful first page moves pagenum from 1 to 2,
								// so the next bottom event asks for page 2.
								pagenum++;
							} else {
								// An empty array marks the end of the list; pagenum stays the
								// same, so a later scroll requests that page again.
								tv_statue.setText("已无更多");
							}
							adapter_type.notifyDataSetChanged();

						} catch (JSONException e) {
							tv_statue.setText("获取失败，请重新刷新！");
							e.printStackTrace();
						}
					}

				}, param.getParams());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {// ta商户的粉丝数，当是0的时候，Toast ,当不是0，传商户号，
		switch (parent.getId()) {
		case R.id.gv_remend:
			// Merchants with zero subordinates only get a toast, and no activity is started.
			if (shopTypes.get(position).getSubordinateCount() == 0) {
				Toast.makeText(getActivity(), "Ta底下暂无粉丝！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The grid position indexes shopTypes directly.
			String mid = shopTypes.get(position).getMerchant_no();
			String merName = shopTypes.get(position).getMerchant_cn_name();

			intent = new Intent(getActivity(), NextFenSiActivity.class);
			intent.putExtra("merId", mid);
			intent.putExtra("merName", merName);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
