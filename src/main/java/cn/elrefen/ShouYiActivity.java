/*
 * Shows a merchant's earnings on a screen titled 激励金, and lets three kinds of profit be moved into
 * that fund. onCreate reads merId and the verification status, binds views, wires clicks, then
 * fires six asynchronous POSTs. Each callback fills only its own text views, so the order in which
 * responses arrive does not matter. The three transfer buttons share checkAndTip and then
 * takeOutProfit, keyed by profitType "1", "2" or "3,4". That path reads the balance already on
 * screen, asks for confirmation, posts the transfer and refreshes through getJLJMsg. A tip popup
 * dims the window through the shared lp, and onDismiss restores it.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益
 */
public class ShouYiActivity extends BaseActivity implements View.OnClickListener,
		PopupWindow.OnDismissListener {
	/**
	 * The three tv_take_out_shopProfit views act as transfer buttons for profitType "1", "2" and
	 * "3,4" respectively; their text and enabled state are changed while a transfer request is
	 * running.
	 */
	private TextView back, title, tv_see_detail, tv_shareCard_total,
			tv_take_out_shopProfit1, tv_take_out_shopProfit2,
			tv_take_out_shopProfit3;
	private TextView tv_shareCard_success, tv_shareLoan_total,
			tv_shareLoan_success, tv_yestdayRebateAmt, tv_totRebateAmt,
			tv_nowRebateAmt, tv_see_shareCard, tv_see_shareLoan;
	private TextView tv_record, tv_remove, tv_sctg;
	/**
	 * merId is sent with every request; isAuthentication is compared with "S" (may proceed) and
	 * "I" (waiting). Both are read once in initData, so a status change made elsewhere is not seen
	 * until this activity is created again.
	 */
	private String merId, isAuthentication;
	/**
	 * One Intent field is reused by every navigation case in onClick and is overwritten on each
	 * click.
	 */
	private Intent intent;
	/**
	 * parent is a second, separate inflation of activity_shouyi, not the view on screen; it is
	 * used only as the anchor passed to showAtLocation. child is the tip layout that holds
	 * ll_pop_dis.
	 */
	private View parent, child;
	private LinearLayout ll_pop_dis;
	private PopupWindow pop;
	private PopWindowUtil popUtil;
	/**
	 * lp is the window's own attributes object; img_wxts lowers its alpha to dim the screen and
	 * onDismiss puts it back to 1.
	 */
	private WindowManager.LayoutParams lp;
	private TextView tv_all_comiss, tv_portable_amt, tv_total_people,
			tv_shiming_people, tv_prev_month, tv_exampleAmt, tv_avlBal;
	private ImageView img_wxts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouyi);
		// initData must run before initView because initView hands pop to PopWindowUtil. setting
		// must follow initView because it registers listeners on the views that initView binds.
		initData();
		initView();
		setting();
		// sumProfit is queried once per type ("2" card, "1" loan); each response writes to its own
		// pair of views, keyed by the captured profitType.
		getCreditCardPersonList("2");
		getCreditCardPersonList("1");
		getJLJMsg();
		getMerFansAmount();
		getCommissionIncome();
		getExpectedIncome();
	}

	private void initData() {
		pop = new PopupWindow(this);
		lp = getWindow().getAttributes();
		merId = sp.getString("merId", "");
		// With the empty default, an unset status is neither "S" nor "I", so gated actions show
		// the "not verified" dialog.
		isAuthentication = sp.getString("isAuthentication", "");
	}

	private void setting() {
		title.setText("激励金");
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		tv_take_out_shopProfit3.setOnClickListener(this);
		tv_take_out_shopProfit2.setOnClickListener(this);
		tv_take_out_shopProfit1.setOnClickListener(this);
		tv_record.setOnClickListener(this);
		tv_remove.setOnClickListener(this);
		tv_sctg.setOnClickListener(this);
		tv_see_detail.setOnClickListener(this);
		tv_see_shareCard.setOnClickListener(this);
		tv_see_shareLoan.setOnClickListener(this);
		img_wxts.setOnClickListener(this);
		ll_pop_dis.setOnClickListener(this);
		pop.setOnDismissListener(this);
	}

	/** 初始化控件操作 */
	private void initView() {
		tv_avlBal = (TextView) findViewById(R.id.tv_avlBal);
		// 奖励金
		tv_all_comiss = (TextView) this.findViewById(R.id.tv_all_comiss);
		tv_portable_amt = (TextView) this.findViewById(R.id.tv_portable_amt);
		tv_total_people = (TextView) this.findViewById(R.id.tv_total);
		// 问号图标
		img_wxts = (ImageView) findViewById(R.id.img_wxts);
		// 转入激励金按钮
		tv_take_out_shopProfit3 = (TextView) findViewById(R.id.tv_take_out_shopProfit3);
		tv_take_out_shopProfit2 = (TextView) findViewById(R.id.tv_take_out_shopProfit2);
		tv_take_out_shopProfit1 = (TextView) findViewById(R.id.tv_take_out_shopProfit1);
		// 智能排单
		tv_exampleAmt = (TextView) this.findViewById(R.id.tv_exampleAmt);
		tv_shiming_people = (TextView) this.findViewById(R.id.tv_shiming);
		tv_prev_month = (TextView) this.findViewById(R.id.tv_prev_month);
		tv_sctg = (TextView) this.findViewById(R.id.tv_sctg);
		tv_see_detail = (TextView) findViewById(R.id.tv_see_detail);
		tv_yestdayRebateAmt = (TextView) findViewById(R.id.tv_yestdayRebateAmt);
		tv_totRebateAmt = (TextView) findViewById(R.id.tv_totRebateAmt);
		tv_nowRebateAmt = (TextView) findViewById(R.id.tv_nowRebateAmt);
		// 分享办卡
		tv_shareCard_total = (TextView) findViewById(R.id.tv_shareCard_total);
		tv_shareLoan_total = (TextView) findViewById(R.id.tv_shareLoan_total);
		tv_shareCard_success = (TextView) findViewById(R.id.tv_shareCard_success);
		tv_shareLoan_success = (TextView) findViewById(R.id.tv_shareLoan_success);
		tv_see_shareCard = (TextView) findViewById(R.id.tv_see_shareCard);
		tv_see_shareLoan = (TextView) findViewById(R.id.tv_see_shareLoan);
		// 标题栏
		title = (TextView) this.findViewById(R.id.tv_title);
		back = (TextView) this.findViewById(R.id.tv_back);
		// 返佣记录
		tv_record = (TextView) this.findViewById(R.id.tv_record);
		// 余额转移
		tv_remove = (TextView) this.findViewById(R.id.tv_remove);
		// Inflating the layout again gives showAtLocation a view to anchor on during initView,
		// before any on-screen view is available for that use.
		parent = LayoutInflater.from(ShouYiActivity.this).inflate(
				R.layout.activity_shouyi, null);
		child = LayoutInflater.from(ShouYiActivity.this).inflate(
				R.layout.pop_shop_profit_put_tip, null);
		ll_pop_dis = (LinearLayout) child.findViewById(R.id.ll_pop_dis);
		popUtil = new PopWindowUtil(this, pop, child, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_wxts:
			// The window is dimmed before the popup appears; any dismissal undoes this through
			// onDismiss.
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			// With CENTER gravity, the y offset shifts the popup down by the navigation bar height
			// returned by AndroidToolBox.
			pop.showAtLocation(
					parent,
					Gravity.CENTER,
					0,
					AndroidToolBox.getNavigationBarHeight(ShouYiActivity.this));
			break;
		case R.id.ll_pop_dis:
			// Tapping the tip's container closes it, which also triggers onDismiss and restores
			// the window alpha.
			pop.dismiss();
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_record:
			intent = new Intent(ShouYiActivity.this,
					PospRebateListActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_remove:
			// Gate: "S" falls through; "I" shows a wait toast; any other value, including empty,
			// shows a dialog. In that dialog the positive button ("暂不实名") only closes it and the
			// negative one opens AuthenticationActivity. checkAndTip repeats the same gate.
			if (!"S".equals(isAuthentication)) {
				if (isAuthentication.equals("I")) {
					ToastUtils.getToastShowCenter(ShouYiActivity.this,
							"请等待实名审核").show();
				} else {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							ShouYiActivity.this);
					builder.setMessage("您尚未实名，暂无法使用此功能！");
					builder.setPositiveButton("暂不实名",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("我要实名",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent = new Intent(
											ShouYiActivity.this,
											AuthenticationActivity.class);
									startActivity(intent);
								}
							});
					builder.create().show();
				}
				return;
			} 
			// Moving the balance is blocked only when jurisdiction and its getRemoveRebate value
			// are both non-null and the value is not "1"; a null at either level allows
			// RebateOutActivity to open.
			if (ExampleApplication.jurisdiction != null
					&& ExampleApplication.jurisdiction.getRemoveRebate() != null
					&& !ExampleApplication.jurisdiction.getRemoveRebate()
							.equals("1")) {
				Toast.makeText(ShouYiActivity.this, "抱歉，此账号暂时无法转移佣金！", Toast.LENGTH_SHORT)
						.show();
			} else {
				intent = new Intent(ShouYiActivity.this,
						RebateOutActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_sctg:
			intent = new Intent(ShouYiActivity.this,
					MyShopIncomeActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_see_detail:
			intent = new Intent(ShouYiActivity.this, MyFensiActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_see_shareCard:
			intent = new Intent(ShouYiActivity.this,
					ShouyiAndShareActivity.class);
			// Both share screens receive page = 3 as an int extra.
			intent.putExtra("page", 3);
			startActivity(intent);
			break;
		case R.id.tv_see_shareLoan:
			intent = new Intent(ShouYiActivity.this,
					LoanShouyiAndShareActivity.class);
			intent.putExtra("page", 3);
			startActivity(intent);
			break;
		case R.id.tv_take_out_shopProfit1:
			checkAndTip("1");
			break;
		case R.id.tv_take_out_shopProfit2:
			checkAndTip("2");
			break;
		case R.id.tv_take_out_shopProfit3:
			// "3,4" travels as one string and is matched with equals throughout, not split.
			checkAndTip("3,4");
			break;

		default:
			break;
		}
	}

	/**
	 * Entry point for all three transfer buttons. It applies the verification gate, then requires
	 * a positive amount already displayed for the given type. Only then does it show a
	 * confirmation dialog, whose confirm button calls takeOutProfit with the same profitType.
	 */
	public void checkAndTip(final String profitType) {
		if (!"S".equals(isAuthentication)) {
			if (isAuthentication.equals("I")) {
				ToastUtils.getToastShowCenter(ShouYiActivity.this, "请等待实名审核")
						.show();
			} else {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						ShouYiActivity.this);
				builder.setMessage("您尚未实名，暂无法使用此功能！");
				builder.setPositiveButton("暂不实名",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("我要实名",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(
										ShouYiActivity.this,
										AuthenticationActivity.class);
								startActivity(intent);
							}
						});
				builder.create().show();
			}
			return;
		}

		// The amount comes from the screen, not the server: "1" reads the loan balance, "2" the
		// card balance, "3,4" tv_portable_amt. For example, "￥12.50" becomes "12.50" after the ￥
		// is removed, then 12.5, which passes the check.
		String takeOutProfit = "";
		if (profitType.equals("1")) {
			takeOutProfit = tv_shareLoan_success.getText().toString().trim()
					.replace("￥", "");
		} else if (profitType.equals("2")) {
			takeOutProfit = tv_shareCard_success.getText().toString().trim()
					.replace("￥", "");
		} else if (profitType.equals("3,4")) {
			takeOutProfit = tv_portable_amt.getText().toString().trim()
					.replace("￥", "");
		}
		// Float.parseFloat needs the view to already hold a number; text that is not numeric
		// throws NumberFormatException, which is not caught here. A value of 0 or less shows the
		// "no profit" toast and stops.
		if (Float.parseFloat(takeOutProfit) <= 0) {
			Toast.makeText(ShouYiActivity.this, "您目前暂无可提分润！", Toast.LENGTH_SHORT).show();
			return;
		}
		final String takeOutProfitTIP = takeOutProfit;
		CustomDialog.Builder builder = new CustomDialog.Builder(
				ShouYiActivity.this);
		// The amount is shown exactly as it was read from the screen, followed by the unit 分.
		builder.setMessage("您本次可转出分润：" + takeOutProfitTIP + "分，是否确认转出？");
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The negative button, labelled 确定, is the only one that starts the transfer; the positive
		// button is labelled 取消 and only closes the dialog.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				takeOutProfit(profitType);
			}
		});
		builder.create().show();
	}

	/**
	 * 获取激励金数据
	 */
	private void getJLJMsg() {
		// Posts merId to getMerchantFanyAmt and writes four amounts into the views. optString
		// returns "" for missing keys, so an absent field blanks its view instead of throwing.
		// onError is empty, so views keep their earlier text. It is also called after a successful
		// transfer to refresh these totals.
		Param param = new Param();
		param.put("merId", merId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getMerchantFanyAmt.jhtml", new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String data) {
				System.out.println(data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String totRebateAmt = jsonObject.optString("allFanyAmt");// 累计佣金金额（分）
					String canRebateAmt = jsonObject.optString("balanceFanyAmt");// 可转出佣金金额（分）
					String yestdayRebateAmt = jsonObject
							.optString("beforeFanyAmt");
					String nowRebateAmt = jsonObject.optString("currFanyAmt");// 当月佣金金额（分）
					tv_avlBal.setText(canRebateAmt + "（分）");
					tv_yestdayRebateAmt.setText(yestdayRebateAmt);
					tv_totRebateAmt.setText(totRebateAmt);
					tv_nowRebateAmt.setText(nowRebateAmt);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	/**
	 * 获取好友数量数据
	 */
	private void getMerFansAmount() {
		Param param = new Param();
		param.put("merId", merId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getMerFansAmount.jhtml", new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// The variable names are reused from getJLJMsg, but here they hold the total
					// and verified friend counts.
					String totRebateAmt = jsonObject.optString("amount");// 全部好友数量
					String canRebateAmt = jsonObject
							.optString("realnameAmount");// 实名好友数量
					tv_total_people.setText("" + totRebateAmt);
					tv_shiming_people.setText("" + canRebateAmt);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	/**
	 * 转账到激励金
	 */
	private void takeOutProfit(final String profitType) {
		// The progress dialog is shown and the matching button is disabled and relabelled. This
		// keeps the same transfer from being started twice while the request is running; both
		// callbacks enable the button again.
		dialog.setMessage("分润转出处理中...");
		dialog.show();
		if (profitType.equals("1")) {
			tv_take_out_shopProfit1.setEnabled(false);
			tv_take_out_shopProfit1.setText("分润转出处理中...");
		} else if (profitType.equals("2")) {
			tv_take_out_shopProfit2.setEnabled(false);
			tv_take_out_shopProfit2.setText("分润转出处理中...");
		} else if (profitType.equals("3,4")) {
			tv_take_out_shopProfit3.setEnabled(false);
			tv_take_out_shopProfit3.setText("分润转出处理中...");
		}
		Param param = new Param();
		param.put("merId", merId);
		param.put("profitType", profitType);
		// Every transfer request sends note = "NEW" along with merId and profitType.
		param.put("note", "NEW");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "takeOutProfit.jhtml", new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// On network failure the button is re-enabled with a retry label, and the
				// displayed balance is left as it was.
				dialog.hide();
				Toast.makeText(ShouYiActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
				if (profitType.equals("1")) {
					tv_take_out_shopProfit1.setEnabled(true);
					tv_take_out_shopProfit1.setText("网络请求失败,重试！");
				} else if (profitType.equals("2")) {
					tv_take_out_shopProfit2.setEnabled(true);
					tv_take_out_shopProfit2.setText("网络请求失败,重试！");
				} else if (profitType.equals("3,4")) {
					tv_take_out_shopProfit3.setEnabled(true);
					tv_take_out_shopProfit3.setText("网络请求失败,重试！");
				}
			}

			@Override
			public void onResponse(String data) {
				// The button is restored before parsing, so a JSONException below still leaves it
				// usable.
				dialog.hide();
				if (profitType.equals("1")) {
					tv_take_out_shopProfit1.setEnabled(true);
					tv_take_out_shopProfit1.setText("转 入 激 励 金");
				} else if (profitType.equals("2")) {
					tv_take_out_shopProfit2.setEnabled(true);
					tv_take_out_shopProfit2.setText("转 入 激 励 金");
				} else if (profitType.equals("3,4")) {
					tv_take_out_shopProfit3.setEnabled(true);
					tv_take_out_shopProfit3.setText("转 入 激 励 金");
				}
				try {
					JSONObject jsonObject = new JSONObject(data);
					String respCode = jsonObject.optString("respCode"); // 返回码
					// 001:您目前暂无可以分润 000:已成功转出到激励金
					if (respCode.equals("001")) {
						Toast.makeText(ShouYiActivity.this, "您目前暂无可以分润！", Toast.LENGTH_SHORT)
								.show();
					} else if (respCode.equals("000")) {
						if (profitType.equals("1")) {
							tv_shareLoan_success.setText("0");
						} else if (profitType.equals("2")) {
							tv_shareCard_success.setText("0");
						} else if (profitType.equals("3,4")) {
							tv_portable_amt.setText("0");
						}
						getJLJMsg();
						Toast.makeText(ShouYiActivity.this, "已成功转出到激励金！", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(ShouYiActivity.this, "系统异常，请稍后再试！", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	// profitType 1-分享贷款分润 2-分享办卡分润
	private void getCreditCardPersonList(final String profitType) {
		Param param = new Param();
		param.put("merId", merId);
		param.put("profitType", profitType);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "sumProfit.jhtml", new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if ("000".equals(jsonObject.optString("code"))) {
						// 赋值
						String totalMont = jsonObject.optString("sumA");
						String balance = jsonObject.optString("sumB");
						if (profitType.equals("2")) {
							tv_shareCard_total.setText(totalMont);
							tv_shareCard_success.setText(balance);
						} else if (profitType.equals("1")) {
							tv_shareLoan_total.setText(totalMont);
							tv_shareLoan_success.setText(balance);
						}
					} else {
						String message = jsonObject.optString("message");
						ToastUtils
								.getToastShowCenter(ShouYiActivity.this,
										message).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	/**
	 * 获取佣金收益（总佣金、可转出佣金、上月）
	 */
	private void getCommissionIncome() {
		Param param = new Param();
		param.put("merId", merId);
		// The commission figures use profitType "3,4". tv_portable_amt gets a ￥ prefix, which
		// checkAndTip strips before parsing.
		param.put("profitType", "3,4");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getCommissionIncome.jhtml", new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					String CommissionIncomeLast = jsonObject
							.optString("CommissionIncomeLast");// 上月
					String CommissionIncomeThis = jsonObject
							.optString("CommissionIncomeThis");// 本月
					String CommissionIncomeSUM = jsonObject
							.optString("CommissionIncomeSUM");// 总佣金
					String ReflectIncomeSUM = jsonObject
							.optString("ReflectIncomeSUM");// 可转出佣金

					tv_all_comiss.setText("￥" + CommissionIncomeSUM);
					tv_portable_amt.setText("￥" + ReflectIncomeSUM);
					tv_prev_month.setText("￥" + CommissionIncomeLast);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	/**
	 * 获取智能排单预计
	 */
	private void getExpectedIncome() {
		Param param = new Param();
		param.put("merId", merId);
		// Posts merId to getExpectedIncome and shows currentMonthAmt in tv_exampleAmt with a ￥
		// prefix.
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getExpectedIncome.jhtml", new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					String currentMonthAmt = jsonObject
							.optString("currentMonthAmt");// 本月
					String previousMonthAmt = jsonObject
							.optString("previousMonthAmt");// 上月
					String expectedIncome = jsonObject
							.optString("expectedIncome");// 预计

					tv_exampleAmt.setText("￥" + currentMonthAmt);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	@Override
	public void onDismiss() {
		// Runs for every way the popup closes, whether by tapping ll_pop_dis or by the window's
		// own dismissal, so the dim set in onClick is always undone.
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}
}
