/*
 * Lists rates from the server in a ListView. onCreate posts the request, and onCreateView builds
 * the list, the rates container and the adapter. The callback parses each returned item into a
 * RateMsg, appends it to rates and notifies the adapter. Both rates and adapter must therefore
 * exist by the time the response arrives.
 */
package cn.elrefen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.elrefen.R;
import cn.elrefen.adapder.RateAdapter;
import cn.elrefen.eneity.RateMsg;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFragment4 extends Fragment {
	private ListView feilv;
	/**
	 * Created in onCreateView only when still null, so it outlives view recreation and is shared
	 * by every adapter built over it.
	 */
	private List<RateMsg> rates;
	private RateAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getInitData();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.framwork4, null);
		feilv = (ListView) view.findViewById(R.id.list_data_rate);
		// A view made again for the same fragment keeps the rates that onCreate's request loaded.
		if (rates == null) {
			rates = new ArrayList<RateMsg>();
		}
		// Each new view gets a new adapter over the same rates list.
		adapter = new RateAdapter(getActivity(), rates);
		feilv.setAdapter(adapter);
		return view;
	}

	// 请求费率数据
	private void getInitData() {
		// No parameters are added, so the request sends an empty form.
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		OkHttpClientManager.postAsyn(
				ServerAddress.getServerAddress() + "getRateList.html?",
				new OkHttpClientManager.ResultCallback<String>() {

					// A failed request is ignored and the list stays as it is.
					@Override
					public void onError(Request arg0, Exception arg1) {

					}

					@Override
					public void onResponse(String response) {

						try {

							JSONObject jsonObject = new JSONObject(response);
							JSONObject jsonstatus = jsonObject
									.getJSONObject("status");
							// Rows are read only when the status code equals the string "1". Any
							// other code shows nothing.
							if (jsonstatus.opt("code").equals("1")) {
								JSONArray data = jsonObject
										.getJSONArray("data");
								// A successful but empty data array shows the server's msg as a
								// toast.
								if (data.length() > 0) {
									for (int i = 0; i < data.length(); i++) {
										// Each element is parsed with fastjson and appended in
										// server order.
										RateMsg rateMsg = JSON.parseObject(
												data.getString(i),
												RateMsg.class);

										rates.add(rateMsg);

									}
									adapter.notifyDataSetChanged();
								} else {
									String errorMsg = jsonstatus
											.optString("msg");
									Toast.makeText(getActivity(), errorMsg,
											Toast.LENGTH_SHORT).show();
								}
							}

						} catch (JSONException e) {
							// A malformed reply is only logged, and rows appended before the
							// failure stay in the list.
							e.printStackTrace();
						}

					}

				}, param.getParams());
	}
}
