/*
 * Lets the user pick a payment channel for the amount saved under totalPrice in the tradeMsg
 * preferences, then hands off to a screen chosen by the channel. On creation it loads the channel
 * list from the server into itemArr, which backs the list adapter. Tapping a row copies that row's
 * fields into the activity's selection fields and highlights the row. The Next button checks the
 * app version, the selection, the authentication status and the amount limits, then asks the
 * server to confirm the channel rate. Only a respCode of S in that reply starts the next activity,
 * picked by gateId.
 */
package cn.elrefen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.PayWay;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式/选择通道
 *
 */
public class ChosePayWayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView tv_back;
	private TextView tv_title;
	private TextView tv_next;
	private ListView lv_payway;
	private List<PayWay> itemArr;
	private CommonAdapter<PayWay> adapter;

	private SharedPreferences sp_paymsg;
	private String showValue;// 交易金额

	/**
	 * gateId through gateName are filled only by onItemClick; gateId stays null until a row is
	 * tapped, which the Next handler checks before anything is sent.
	 */
	private String gateId;// 通道编号
	private String gateName;// 通道名称
	private String merId;
	private String liqType;// 结算类型
	/**
	 * Inclusive bounds that the amount is checked against before the rate request; both are 0
	 * until a row is chosen.
	 */
	private double maxAmt;// 单笔最大限额
	private double minAmt;// 单笔最小限额
	private String carNo;
	private double latitude;
	private double longitude;
	private String org_no;

	private String receivablesi = "1";// 收款方式

	private String ordRemark = "货款";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_pay_way);
		// The order matters: initData builds the adapter and initView finds the views before
		// setting wires them together, and getPayWayList writes to tv_next, so it must follow
		// initView.
		this.initData();
		this.initView();
		this.setting();
		this.getPayWayList();
		this.checkHasNewTd();
	}

	/**
	 * 检查是否有新通道
	 */
	private void checkHasNewTd() {
		// Stays null if the package lookup fails; the comparison below runs inside a catch-all
		// try, so any exception it throws only skips the prompt.
		String verName = null;
		try {
			PackageManager pManager = getPackageManager();
			PackageInfo packinfo = pManager.getPackageInfo(getApplication().getPackageName(), 0);
			verName = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			// The prompt appears only when the installed version compares lower than
			// Constants.appLv and the hasNewTD flag is Y; it is advisory and does not block the
			// screen.
			if (AndroidToolBox.compareVersion(verName, Constants.appLv) < 0 && Constants.hasNewTD.equals("Y")) {
				CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
				customBuilder.setMessage(Constants.tdUpCon);
				customBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				// The button labelled 升级 opens Constants.downLoadUrl with a VIEW intent, leaving
				// the choice of handling app to the system.
				customBuilder.setNegativeButton("升级", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Uri uri = Uri.parse(Constants.downLoadUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
				customBuilder.create().show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		merId = sp.getString("merId", "");
		itemArr = new ArrayList<PayWay>();
		sp_paymsg = this.getSharedPreferences("tradeMsg", Activity.MODE_PRIVATE);
		// Kept as the raw string; it is parsed as a float each time it is compared or converted,
		// and passed on unparsed to the next screens.
		showValue = sp_paymsg.getString("totalPrice", "");

		// Rows are drawn straight from itemArr, so any change to that list must be followed by
		// notifyDataSetChanged to show up.
		adapter = new CommonAdapter<PayWay>(this, itemArr, R.layout.item_pay_way) {
			@Override
			public void convert(ViewHolder helper, PayWay item) {
				helper.setText(R.id.tv_gateName, item.getGateName());
				helper.setText(R.id.tv_liqType, item.getLiqType());

				// Each row carries one settlement type, set when the list was loaded, so the fee
				// shown is the T0 rate for T0 rows and the T1 rate for all others.
				if("T0".equals(item.getLiqTypei())){
					helper.setText(R.id.tv_feeRate, item.getFeeRateT0());
				}else{
					helper.setText(R.id.tv_feeRate, item.getFeeRateT1());
				}
				
				helper.setText(R.id.tv_limit, item.getMaxAmt() + "");
				// Statue 1 marks the selected row; onItemClick sets it on exactly one entry and
				// clears it on the rest.
				if (item.getStatue() == 1) {
					helper.setBackgroundResource(R.id.ll_lay, R.drawable.payment_sel_bg);
				} else {
					helper.setBackgroundResource(R.id.ll_lay, R.drawable.payment_bg);
				}
			}
		};
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_payway = (ListView) findViewById(R.id.lv_payway);
		tv_next = (TextView) findViewById(R.id.tv_next);
	}

	/**
	 * 设置
	 */
	private void setting() {
		tv_title.setText("选择支付方式");
		tv_back.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		lv_payway.setOnItemClickListener(this);
		lv_payway.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		String vName = null;
		switch (v.getId()) {
		case R.id.tv_back:// 返回
			this.finish();
			break;
		case R.id.tv_next:// 下一步
			try {
				PackageManager pManager = getPackageManager();
				PackageInfo packinfo = pManager.getPackageInfo(getApplication().getPackageName(), 0);
				vName = packinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			try {
				// Unlike checkHasNewTd this uses the needUp flag and, when it applies, returns
				// before any other check, so an outdated app cannot go past this screen.
				if (AndroidToolBox.compareVersion(vName, Constants.appLv) < 0 && Constants.needUp.equals("Y")) {
					CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
					customBuilder.setMessage(Constants.tdUpCon);
					customBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					customBuilder.setNegativeButton("升级", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Uri uri = Uri.parse(Constants.downLoadUrl);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					});
					customBuilder.create().show();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (gateId == null || "".equals(gateId)) {
				Toast.makeText(ChosePayWayActivity.this, "请先选择通道", Toast.LENGTH_SHORT).show();
			} else {
				// Only the authentication status S lets the user continue.
				if (sp.getString("isAuthentication", "").equals("S")) {
					// Bounds are inclusive: with minAmt 10 and maxAmt 50000, an amount of 10 or
					// 50000 passes and 9.99 is rejected.
					if (Float.parseFloat(showValue) < minAmt || Float.parseFloat(showValue) > maxAmt) {
						Toast.makeText(ChosePayWayActivity.this, "交易积分请控制在" + minAmt + "~" + maxAmt + "分之间，谢谢！", Toast.LENGTH_LONG)
								.show();
					} else {
						checkChnlRate();
					}
				} else {
					Toast.makeText(ChosePayWayActivity.this, "请先实名认证", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Copies the tapped row's fields into the activity so later steps do not depend on the row
		// staying at that position.
		gateId = itemArr.get(position).getGateId();
		liqType = itemArr.get(position).getLiqTypei();
		maxAmt = itemArr.get(position).getMaxAmt();
		minAmt = itemArr.get(position).getMinAmt();
		org_no = itemArr.get(position).getOrg_no();
		gateName = itemArr.get(position).getGateName();

		// Clears every row before marking the tapped one, so only one row is highlighted at a
		// time.
		for (int i = 0; i < itemArr.size(); i++) {
			itemArr.get(i).setStatue(0);
		}
		itemArr.get(position).setStatue(1);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 验证通道费率
	 */
	private void checkChnlRate() {
		// The button stays disabled while the request is in flight, blocking repeat submissions;
		// both callbacks enable it again.
		tv_next.setEnabled(false);
		tv_next.setText("正在跳转...");
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("gateId", gateId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "checkChnlRate.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						tv_next.setEnabled(true);
						tv_next.setText("跳转失败，请重试！");
					}

					@Override
					public void onResponse(String response) {
						tv_next.setEnabled(true);
						tv_next.setText("下一步");
						try {
							// Expects a top-level object with a result object holding respCode and
							// respDesc; a reply of another shape raises JSONException, which is
							// only logged and leaves the user on this screen.
							JSONObject jsonObject = new JSONObject(response).getJSONObject("result");
							String respCode = jsonObject.optString("respCode");
							String info = jsonObject.optString("respDesc");
							if (respCode.equals("S")) {
								// Routes by gateId; a gateId matched by no branch gets a
								// successful reply but opens no screen.
								if (gateId.equals("kjfd") || gateId.equals("jxjf")) {
									Intent intent = new Intent(ChosePayWayActivity.this, KuaiJieActivity.class);
									intent.putExtra("amt", showValue);
									intent.putExtra("liqType", liqType);
									intent.putExtra("gateId", gateId);
									intent.putExtra("org_no", org_no);
									intent.putExtra("gateName", gateName);
									startActivity(intent);
								} else if (gateId.equals("jytkj") || gateId.equals("jytkjun") || gateId.equals("jytkjuy")) {
									String payType = "";
									String baseUrl = ServerAddress.getDzswServerAddress() + "createOrder.jhtml?";
									if (gateId.equals("jytkj")) {
										payType = "KJ";
									} else if (gateId.equals("jytkjun")) {
										payType = "KJ-UN";
									} else if (gateId.equals("jytkjuy")) {
										payType = "KJ-UY";
									}

									// Converts the amount to a whole count of hundredths: "12.5"
									// becomes 1250.0 and formats as 1250.
									DecimalFormat df = new DecimalFormat("######0");
									String amount = df.format(Float.parseFloat(showValue) * 100);
									String query = "merId=" + merId + "&gateId=" + gateId + "&payType=" + payType + "&amount=" + amount
											+ "&note=NEW";
									String url = baseUrl + query;
									Intent intent = new Intent(ChosePayWayActivity.this, WebViewMoreActivity.class);
									intent.putExtra("falg", "3");
									intent.putExtra("showValue", showValue);
									intent.putExtra("url", url);
									intent.putExtra("gateName", gateName);
									startActivity(intent);
								} else if (gateId.equals("wfkj")) {
									Intent intent = new Intent(ChosePayWayActivity.this, WeiFangPayActivity.class);
									intent.putExtra("amt", showValue);
									intent.putExtra("liqType", liqType);
									intent.putExtra("gateId", gateId);
									intent.putExtra("org_no", org_no);
									intent.putExtra("gateName", gateName);
									startActivity(intent);
								} else if (gateId.equals("jfkj") || gateId.equals("jfkj01h5") || gateId.equals("jfkj00h5")) {
									Intent intent = new Intent(ChosePayWayActivity.this, JiFuPayActivity.class);
									intent.putExtra("amt", showValue);
									intent.putExtra("liqType", liqType);
									intent.putExtra("gateId", gateId);
									intent.putExtra("org_no", org_no);
									intent.putExtra("gateName", gateName);
									startActivity(intent);
								} else if (gateId.equals("jnkj")) {
									Intent intent = new Intent(ChosePayWayActivity.this, JNPayActivity.class);
									intent.putExtra("amt", showValue);
									intent.putExtra("liqType", liqType);
									intent.putExtra("gateId", gateId);
									intent.putExtra("org_no", org_no);
									intent.putExtra("gateName", gateName);
									startActivity(intent);
								} else if (gateId.equals("jfcj_1110")) {
									Intent intent = new Intent(ChosePayWayActivity.this, JFCJPayActicity.class);
									intent.putExtra("amt", showValue);
									intent.putExtra("liqType", liqType);
									intent.putExtra("gateId", gateId);
									intent.putExtra("org_no", org_no);
									intent.putExtra("gateName", gateName);
									startActivity(intent);
								} else if (gateId.equals("jfcj_110001")) {
									Intent intent = new Intent(ChosePayWayActivity.this, JFCJPayActicity.class);
									intent.putExtra("amt", showValue);
									intent.putExtra("liqType", liqType);
									intent.putExtra("gateId", gateId);
									intent.putExtra("org_no", org_no);
									intent.putExtra("gateName", gateName);
									startActivity(intent);
								} else if (gateId.equals("jfcj_110002")) {
									Intent intent = new Intent(ChosePayWayActivity.this, JFCJPayActicity.class);
									intent.putExtra("amt", showValue);
									intent.putExtra("liqType", liqType);
									intent.putExtra("gateId", gateId);
									intent.putExtra("org_no", org_no);
									intent.putExtra("gateName", gateName);
									startActivity(intent);
								} else if (gateId.equals("jfcj_110003")) {
									Intent intent = new Intent(ChosePayWayActivity.this, JFCJPayActicity.class);
									intent.putExtra("amt", showValue);
									intent.putExtra("liqType", liqType);
									intent.putExtra("gateId", gateId);
									intent.putExtra("org_no", org_no);
									intent.putExtra("gateName", gateName);
									startActivity(intent);
								} else if (gateId.equals("jfcj_150001")) {
									Intent intent = new Intent(ChosePayWayActivity.this, JFCJPayActicity.class);
									intent.putExtra("amt", showValue);
									intent.putExtra("liqType", liqType);
									intent.putExtra("gateId", gateId);
									intent.putExtra("org_no", org_no);
									intent.putExtra("gateName", gateName);
									startActivity(intent);
								} else if (gateId.equals("yxkj")) {
									Intent intent = new Intent(ChosePayWayActivity.this, YaoXinPayActivity.class);
									intent.putExtra("amt", showValue);
									intent.putExtra("liqType", liqType);
									intent.putExtra("gateId", gateId);
									intent.putExtra("org_no", org_no);
									intent.putExtra("gateName", gateName);
									startActivity(intent);
								}

							} else {
								// Any respCode other than S shows respDesc in a dialog, and
								// nothing else happens.
								CustomDialog.Builder builder = new CustomDialog.Builder(ChosePayWayActivity.this);
								builder.setMessage(info);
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

	/**
	 * 获取通道列表
	 */
	private void getPayWayList() {
		// Next stays disabled until the list arrives, so it cannot be pressed while no channel can
		// be chosen.
		tv_next.setEnabled(false);
		tv_next.setText("通道数据加载中...");
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "selectPayWayMsgList.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						tv_next.setEnabled(true);
						// The list is not fetched again automatically; the message tells the user
						// to leave and come back.
						tv_next.setText("数据加载失败，请退出重试！");
					}

					@Override
					public void onResponse(String response) {
						tv_next.setEnabled(true);
						tv_next.setText("下一步");
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONArray jsonArray = jsonObject.getJSONArray("result");
							// An empty result array leaves the list unchanged.
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									PayWay payWay = JSON.parseObject(jsonArray.getString(i), PayWay.class);
									// Entries with gateId zlnfc are never shown.
									if (!"zlnfc".equals(payWay.getGateId())) {
										// One server entry can yield up to two rows, one per
										// enabled settlement type; an entry with neither flag set
										// to Y yields none.
										if ("Y".equals(payWay.getT0Stat())) {
											payWay.setLiqType("T+0");
											payWay.setLiqTypei("T0");
											// Each row is inserted at index 0, so the shown order
											// is the reverse of the server's: for [A with T0 and
											// T1, B with T0] the list ends as B T+0, A T+1, A T+0.
											itemArr.add(0, payWay);
										}
										if ("Y".equals(payWay.getT1Stat())) {
											// separate instance so a T+0 entry of the same channel keeps its own type
											PayWay t1Way = JSON.parseObject(jsonArray.getString(i), PayWay.class);
											t1Way.setLiqType("T+1");
											t1Way.setLiqTypei("T1");
											itemArr.add(0, t1Way);
										}
									}

								}
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, param.getParams());
	}

}
