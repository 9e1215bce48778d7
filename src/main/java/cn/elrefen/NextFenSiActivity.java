/*
 * Lists, page by page, the fans registered under a merchant, in a grid inside a scroll view that
 * asks for the next page when scrolled to the bottom. The merchant id and name arrive as intent
 * extras. getFensiList posts the page number, page size and that id, appends each non-empty page
 * to shopTypes and only then advances pagenum. The status text doubles as a loading flag: while it
 * shows the loading label, further bottom-scroll events are ignored.
 */
package cn.elrefen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下级粉丝列表
 * 
 */
public class NextFenSiActivity extends BaseActivity implements
		LoadmoreScrollView.OnScrollToBottomListener, View.OnClickListener {

	private GridViewForScrollView gv_remend;

	private List<FenSiMsg> shopTypes;

	private CommonAdapter<FenSiMsg> adapter_type;

	/**
	 * Starts at 1 and grows by one after each non-empty page, so the next request asks for the
	 * following page.
	 */
	private int pagenum = 1;// 页码
	private int pagesize = 10;// 每页条数

	/**
	 * Its text is compared in onScrollBottomListener to tell whether a request is already running.
	 */
	private TextView tv_statue;// 加载数据的状态:正在加载、加载完毕、重新刷新
	private LoadmoreScrollView sl_view;
	private String merName;
	private SharedPreferences isyao;
	private SharedPreferences.Editor et_isyao;
	private Calendar calendar;
	private int nowDay;
	private String is_sxy;
	private ImageView img_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fensi_list);

		initData();
		initView();
		setting();
		getFensiList();
	}

	private void initData() {
		isyao = getSharedPreferences("isyao", MODE_PRIVATE);
		et_isyao = isyao.edit();
		calendar = Calendar.getInstance();
		nowDay = calendar.get(Calendar.DATE);

		merId = getIntent().getStringExtra("merId");
		merName = getIntent().getStringExtra("merName");
		is_sxy = sp.getString("is_sxy", "");
		shopTypes = new ArrayList<FenSiMsg>();

		adapter_type = new CommonAdapter<FenSiMsg>(this, shopTypes, R.layout.item_fensi) {
			@Override
			public void convert(ViewHolder helper, FenSiMsg item) {
				helper.setText(R.id.tv_name, item.getMerchant_cn_name());
				// With is_sxy "1", type 10A splits on isAssistant "1" into assistant or ordinary
				// merchant, and 10C splits on isAssistant "2" into senior or ordinary planner.
				// Otherwise 10A, 10B and 10C map straight to three fixed labels, and any other
				// type in either mode shows the raw isAssistant value. Example: a fan with type
				// "10C" and isAssistant "2" shows the senior-planner label when is_sxy is "1", and
				// the agent label otherwise.
				String type = "普通商户";

				if ("1".equals(is_sxy)) {
					if (item.getMerchant_type().equals("10A") && "1".equals(item.getIsAssistant())) {
						type = "财商助理";
					} else if (item.getMerchant_type().equals("10A")
							&& !"1".equals(item.getIsAssistant())) {
						type = "普通商户";
					} else if (item.getMerchant_type().equals("10B")) {
						type = "财商顾问";
					} else if (item.getMerchant_type().equals("10C") && !"2".equals(item.getIsAssistant())) {
						type = "财商理财师";
					} else if (item.getMerchant_type().equals("10C") && "2".equals(item.getIsAssistant())) {
						type = "高级理财师";
					} else {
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

				helper.setText(R.id.tv_type, type);
				helper.setText(R.id.tv_count, "TA的粉丝：" + item.getSubordinateCount());
				// The avatar is loaded only when the URL is non-null and non-empty.
				if (item.getFaceImgUrl() != null && !"".equals(item.getFaceImgUrl()))
					helper.setNeworkImage_huancun(R.id.img_head, item.getFaceImgUrl());
			}
		};
	}

	private void initView() {
		sl_view = (LoadmoreScrollView) findViewById(R.id.sl_view);
		gv_remend = (GridViewForScrollView) findViewById(R.id.gv_remend);
		tv_statue = (TextView) findViewById(R.id.tv_statue);
		img_back = (ImageView) findViewById(R.id.img_back);
		textView57 = (TextView) findViewById(R.id.textView57);
	}

	private String merId;
	private TextView textView57;

	private void setting() {
		gv_remend.setAdapter(adapter_type);
		sl_view.setOnScrollToBottomLintener(this);
		img_back.setOnClickListener(this);
		// Names longer than three characters are cut to the first three plus "...", so "ABCDE" is
		// shown as "ABC..." before the fans suffix.
		textView57.setText((merName.length() > 3 ? merName.substring(0, 3)
				+ "..." : merName) + "的粉丝");
	}

	@Override
	public void onScrollBottomListener(boolean isBottom) {
		// Only the exact loading label blocks a request. The "more", "no more" and failure labels
		// all let a bottom scroll fetch again, and after an empty page the same pagenum is asked
		// for again.
		if (tv_statue.getText().toString().trim().equals("正在加载...")) {
			return;
		} else if (isBottom) {
			getFensiList();
		}
	}

	@Override
	public void onScrollToChangedListener(int l, int t, int oldt) {

	}

	/**
	 * Posts a push-message request with the given type and target merchant id, plus the current
	 * user's saved name and login id. The response is only parsed as JSON and is otherwise unused,
	 * and errors are ignored.
	 */
	private void sendJG(int type, String m) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("type", type + "");
		param.put("merId", m);
		param.put("name", sp.getString("merName", ""));
		param.put("loginId", sp.getString("loginId", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "pushJGMsg.jhtml", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
			}
		}, param.getParams());
	}

	private void getFensiList() {
		// Setting this label first marks the request as running for the scroll guard.
		tv_statue.setText("正在加载...");
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("pagenum", pagenum + "");
		param.put("pagesize", pagesize + "");
		param.put("highMerId", merId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "selectMerchantByhighMerId.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// The body must be a bare JSON array. It is parsed twice: once by
							// org.json to check its length, and once by fastjson to build the
							// FenSiMsg objects. A body that is not an array lands in the catch,
							// shows the retry text and leaves pagenum unchanged.
							JSONArray lists = new JSONArray(response);
							if (lists.length() > 0) {
								shopTypes.addAll(JSON.parseArray(response, FenSiMsg.class));
								tv_statue.setText("查看更多");
								pagenum++;
							} else {
								tv_statue.setText("已无更多");
							}
							// Runs after both the non-empty and the empty case, so the grid
							// redraws either way.
							adapter_type.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							tv_statue.setText("获取失败，请重新刷新！");
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						tv_statue.setText("获取失败，请重新刷新！");
					}
				}, param.getParams());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		}
	}
}
