/*
 * Lists one assistant's customer orders fetched with status "2" and opens a detail screen on tap.
 * The assistant id comes from the host activity's intent extras. When it is not "-1", initData
 * posts it with the status to showCustomerList.html. The response's "result" array then replaces
 * orders, each stamped "2", and the adapter built on that same list is notified. The request is
 * issued only from initData, once per created view.
 */
package cn.elrefen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.elrefen.CustomerDetailActivity;
import cn.elrefen.R;
import cn.elrefen.adapder.CustomerAdapter;
import cn.elrefen.eneity.CustomerOrder;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompletedCustomerFragment extends Fragment implements AdapterView.OnItemClickListener {
	private View view;
	private DynamicListView dlv_customer;
	private List<CustomerOrder> orders;
	private CustomerAdapter adapter;
	/**
	 * The "-1" default stands for no assistant, and initData then skips the request.
	 */
	private String assistantId="-1";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_costomer, container, false);
		// The adapter has to exist before setting attaches it, so initData runs first.
		initData();
		initView();
		setting();
		return view;
	}

	private void setting() {
		// 为ListView填充适配器
		dlv_customer.setAdapter(adapter);
		dlv_customer.setOnItemClickListener(this);
	}

	private void initData() {
		// getExtras returns null when the host intent has no extras, so those extras must be
		// present.
		Bundle b = getActivity().getIntent().getExtras();
		assistantId=b.getString("assistantId","-1");
		orders=new ArrayList<CustomerOrder>();
		adapter=new CustomerAdapter(getActivity(), orders);
		// A missing id leaves the list empty and sends no request.
		if (!assistantId.equals("-1")) {
			getCustomerList("2");
		}
	}

	private void initView() {
		dlv_customer=(DynamicListView) view.findViewById(R.id.dlv_customer);
	}

	/**
	 * 列表中每项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//跳转到客户详情页面
		Intent intent=new Intent(getActivity(),CustomerDetailActivity.class);
		// Passes 2 as the detail status, matching the "2" used to load this list.
		intent.putExtra("status", 2);
		// Positions run one ahead of orders indexes, so position 1 opens orders.get(0).
		String customerId=orders.get(position-1).getId();
		intent.putExtra("id", orders.get(position-1).getId());
		startActivity(intent);
	}
	
	/**
	 * 加载客户列表
	 */
	private void getCustomerList(final String status) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("cardInfo.id", assistantId);
		param.put("cardInfo.status", status);
		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()
				+ "showCustomerList.html?",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						// The toast is shown only while the fragment still has an activity.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "加载客户列表失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonobj=new JSONObject(response);
							JSONArray jsonArr=jsonobj.getJSONArray("result");
							// An empty result does not clear the list; only a non-empty one
							// replaces it.
							if (jsonArr.length()>0) {
								orders.clear();
								for (int i = 0; i < jsonArr.length(); i++) {
									// Each array element is turned back into a string and parsed
									// by fastjson into a CustomerOrder.
									CustomerOrder order=JSON.parseObject(jsonArr.getString(i), CustomerOrder.class);
									// Overrides any status the server sent with "2".
									order.setStatus("2");
									orders.add(order);
								}
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							// When parsing fails, the error is only logged, and both the list and
							// the adapter stay as they were.
							e.printStackTrace();
						}
					}
				}, param.getParams());
	}

}
