/*
 * Shows the paged history of repayment plans for one credit card and lets the user filter them by
 * status. On create, the screen loads page 1 with an empty status, meaning all plans.
 * Pull-to-refresh, load-more and the status picker all funnel into getZnhCreditCardPlanForList,
 * which posts the card id, status and page to the server. Each successful response appends its
 * plans to znhPlans and advances pageNum, and a pending refresh first clears the list. The shared
 * fields isRefush, pageNum and statusCode carry that state between a request and its asynchronous
 * response. Tapping a row opens the plan's detail screen.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.eneity.BeanOther;
import cn.elrefen.eneity.ZnhPlan;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.GlobalVariables;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.cysaro.ui.DynamicListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZNHActivityMotheList extends BaseActivity implements DynamicListView.DynamicListViewListener, View.OnClickListener ,AdapterView.OnItemClickListener {
	private TextView tv_back, tv_title, tv_finish, tv_chose_status,tv_statue;
	private DynamicListView dyn_lsfa;
	// 商户编号
	private String merId;
	private String loginId;

	/**
	 * Backing list shared with adapter; the response callback mutates it and then notifies the
	 * adapter.
	 */
	private List<ZnhPlan> znhPlans;
	private CommonAdapter<ZnhPlan> adapter;
	/**
	 * Status picker options; index 0 has an empty code, which the server request sends as "all
	 * statuses".
	 */
	private ArrayList<BeanOther> type1 = new ArrayList<>();
	private int creditCardId = 0;

	private String platMerchantCode = "";
	/**
	 * At least one integer digit and exactly two decimals, e.g. 0.5 formats as "0.50".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	private Intent intent;
	/**
	 * When true, the next successful response clears znhPlans before appending, so a refresh or
	 * new filter replaces the list instead of extending it.
	 */
	private boolean isRefush = false;
	// 当前选择的方案状态
	private String statusCode = "";

	// 当前页数
	private int pageNum = 1;


	/**
	 * Next page to request; it starts at 1 and is incremented only after a successful response.
	 */
	private Intent pickIntent;

	private OptionsPickerView pvCustomOptions;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_znh_mothe_list);
		initData();
		initView();
		setting();
		getZnhCreditCardPlanForList("");
	}

	private void initData() {
		// Publishes this instance globally; onDestroy clears it only while it still points here.
		GlobalVariables.znhActivityMotheList=ZNHActivityMotheList.this;
		// The card id and merchant code come from the launching Intent; platMerchantCode is only
		// forwarded to the detail screen.
		creditCardId = getIntent().getExtras().getInt("creditCardId", 0);
		platMerchantCode = getIntent().getExtras().getString("platMerchantCode");
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		type1.add(new BeanOther("", "全部"));
		type1.add(new BeanOther("I", "执行中"));
		type1.add(new BeanOther("S", "执行成功"));
		type1.add(new BeanOther("F", "执行失败"));
		type1.add(new BeanOther("Z", "手动取消"));
		znhPlans = new ArrayList<ZnhPlan>();
		adapter = new CommonAdapter<ZnhPlan>(ZNHActivityMotheList.this, znhPlans,
				R.layout.item_quick_mothe1) {
			@Override
			public void convert(ViewHolder holder, ZnhPlan item) {
				holder.setText(R.id.tv_orderNo, "订单号："
						+ item.getPlanNo());
				holder.setText(R.id.tv_statue, item.getPlanStatus());
				// Amounts arrive as strings; a value that is not numeric makes parseFloat throw
				// while binding the row.
				float totalMoney = Float.parseFloat(item.getTotalMoney());
				float serviceCharge = Float.parseFloat(item.getServiceCharge());
				float rzProcedures = Float.parseFloat(item.getRzProcedures());
				// Displayed total is the plan amount plus its fee, e.g. "100" and "0.6" give
				// "100.60".
				holder.setText(R.id.tv_xfjine, df.format( totalMoney+serviceCharge));
				holder.setText(R.id.tv_shouxufei, "￥"
						+ df.format( serviceCharge));

				holder.setText(R.id.tv_shouxufei,
						"￥" + df.format( serviceCharge));
				holder.setText(R.id.tv_jsjine,
                        "￥" + df.format( totalMoney));
				holder.setText(R.id.tv_jsshouxufei, "￥"
						+ df.format( rzProcedures));
				// Reformats the creation time from "yyyy-MM-dd HH:mm:ss" to "yyyy/MM/dd HH:mm".
				holder.setText(R.id.tv_create_time, AndroidToolBox.getStringDate(
						AndroidToolBox.strToDate(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd HH:mm"));
			}
		};
	}


	private void initCustomOptionPicker(final View view) {// 条件选择器初始化，自定义布局
		pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				// 返回的分别是三个级别的选中位置
				((TextView)view).setText(type1.get(options1).getTypeName());
				// A new filter restarts at page 1 and replaces the list when the response arrives.
				isRefush=true;
				//"I 执行中 S 执行成功 F 执行失败 Z 手动取消"
				pageNum=1;
				statusCode = type1.get(options1).getTypeCode();
				getZnhCreditCardPlanForList(statusCode);
			}
		}).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
			@Override
			public void customLayout(View v) {
				final TextView tvFinish=(TextView)v.findViewById(R.id.tv_finish);
				final ImageView iv = (ImageView) v.findViewById(R.id.iv_cancel);
				tvFinish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// returnData delivers the current selection to onOptionsSelect above,
						// which triggers the reload; the cancel icon only dismisses.
						pvCustomOptions.returnData();
						pvCustomOptions.dismiss();
					}
				});

				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pvCustomOptions.dismiss();
					}
				});
			}
		})
				.isDialog(true)
				.setOutSideCancelable(false)
				.build();

		// A new picker is built on every tap of tv_chose_status, so it always starts from the
		// current type1 list.
		pvCustomOptions.setPicker(type1);//添加数据源
		pvCustomOptions.show();
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		dyn_lsfa = (DynamicListView) findViewById(R.id.dyn_lsfa);
		tv_statue = (TextView) findViewById(R.id.tv_statue);
		tv_chose_status= (TextView) findViewById(R.id.tv_chose_status);//选择状态
	}

	private void setting() {
		tv_title.setText("历史方案");
		tv_back.setOnClickListener(this);
		tv_chose_status.setOnClickListener(this);
		dyn_lsfa.setOnItemClickListener(this);
		dyn_lsfa.setOnRefreshListener(this);
		dyn_lsfa.setOnMoreListener(this);
		dyn_lsfa.setAdapter(adapter);
		adapter.notifyDataSetChanged();



	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		if (GlobalVariables.znhActivityMotheList == this) {
			GlobalVariables.znhActivityMotheList = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;

			case R.id.tv_chose_status://选择状态

				initCustomOptionPicker(tv_statue);//条件选择器
				break;
		}
	}

	@Override
	public boolean onRefreshOrMore(DynamicListView listView, boolean isrefresh) {
		// Refresh restarts at page 1 and clears the list when the response arrives. Load-more
		// keeps pageNum, which the last successful response already advanced. Both requests send
		// the selected planStatus.
		isRefush = isrefresh;
		if (isRefush)
			pageNum = 1;
		getZnhCreditCardPlanForList(statusCode);

		if (isRefush) {
			// The list's loading indicator is stopped right after the request is sent, before the
			// asynchronous response comes back.
			dyn_lsfa.doneRefresh();
		} else {
			dyn_lsfa.doneMore();
		}
		return false;
	}

	/**
	 *
	 * 查询信用卡智能还款方案
	 *
	 * @param planStatus 方案状态
	 */
	private void getZnhCreditCardPlanForList(String planStatus) {

		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// merId is read from preferences again here, not from the merId field.
		param.put("merId", sp.getString("merId", ""));
		param.put("creditCardId", creditCardId + "");
		param.put("planStatus", planStatus);// 方案状态 默认全部
		param.put("pageNum", pageNum + "");// 当前页数
		// Pages hold 10 plans; a short or empty page still advances pageNum.
		param.put("pageSize", "10");// 每页显示个数
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getZnhCreditCardPlanForList.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.getToastShowCenter(
								ZNHActivityMotheList.this, "网络异常，请稍后重试").show();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String emsg = jsonObject.optString("code");
							String message = jsonObject.optString("message");
							// Only code "000" counts as success; in that case message is itself a
							// JSON array of plans, parsed by fastjson.
							if ("000".equals(emsg)) {
								if (isRefush) {
									znhPlans.clear();
									adapter.notifyDataSetChanged();
								}
								List<ZnhPlan> list = JSON.parseArray(
										message, ZnhPlan.class);

								znhPlans.addAll(list);
								adapter.notifyDataSetChanged();
								// Advancing here means the next load-more requests the following
								// page; a failed request leaves pageNum unchanged so it can be
								// retried.
								pageNum++;
							} else {
								// On failure the server's message text is shown to the user as is.
								ToastUtils.getToastShowCenter(
										ZNHActivityMotheList.this, message).show();
							}
						} catch (JSONException e) {
							// Malformed JSON is only logged; the list and pageNum stay unchanged.
							e.printStackTrace();
						}
					}
				}, param.getParams());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one ahead of znhPlans indexes, so position 0 does not map to a plan
		// and is ignored.
		position--;
		if (position < 0) {
			return;
		}
		intent =new Intent(ZNHActivityMotheList.this,ZNHActivityMotheList1.class);
		intent.putExtra("planNo",
				znhPlans.get(position).getPlanNo());
		intent.putExtra("planId",
				znhPlans.get(position).getId());
		intent.putExtra("cardNo",
				znhPlans.get(position).getCardNo());
		intent.putExtra("platMerchantCode", platMerchantCode);
		intent.putExtra("planStatus",
				znhPlans.get(position).getStatus());
		// A null extended remark is sent as an empty string so the detail screen always receives a
		// non-null value.
		intent.putExtra("remark",znhPlans.get(position).getExnted1()==null?"":znhPlans.get(position).getExnted1());
		startActivity(intent);
	}
}
