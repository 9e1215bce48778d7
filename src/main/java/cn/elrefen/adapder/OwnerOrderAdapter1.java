/*
 * Binds each order row of a recycler list. The numeric order state picks a status label and which
 * action buttons show, the line items are summed into a count and price, and a nested list adapter
 * is attached for the items. The cancel, delete and confirm-receipt buttons ask for confirmation
 * first, then pass a code and the order number to the OnOrderChangedListen set by the host; pay
 * passes the id, order number, position and yuan total. The constructor starts an async lookup
 * whose result fills tel for contact-seller. The logistics button disables itself while its
 * request runs.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.elrefen.OwnerLogInfoActivity;
import cn.elrefen.OwnerOrderDetailActivity1;
import cn.elrefen.R;
import cn.elrefen.eneity.XqOrderDetails;
import cn.elrefen.eneity.XqOrderManage;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.TelPhoneUtils;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.cysaro.ui.MyListView;
import com.squareup.okhttp.Request;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主人-普通商品
 *
 */
public class OwnerOrderAdapter1 extends HelperRecyclerViewAdapter<XqOrderManage> {

    /**
     * Filled asynchronously by getServiceTel; stays null until a response with an app01 entry
     * arrives, and is passed as is to TelPhoneUtils by the contact-seller button.
     */
    private String tel;
    private Context context;
	/**
	 * When unset, the cancel, delete, confirm-receipt and pay buttons do nothing on click.
	 */
	private OnOrderChangedListen onOrderChangedListen;
	public void setOnOrderChangedListen(OnOrderChangedListen onOrderChangedListen) {
		this.onOrderChangedListen = onOrderChangedListen;
	}

    /**
     * Each adapter instance issues one phone-number request as soon as it is built.
     */
    public OwnerOrderAdapter1(Context context, String scenicPicHead, String scenicName) {
        super(context, R.layout.item_owner_order_p);
        this.context = context;
        getServiceTel();
    }

    @Override
    protected void HelperBindData(final HelperRecyclerViewHolder holder, int position, XqOrderManage item) {
		final XqOrderManage order = getData(position);
		holder.setText(R.id.tv_order_time, order.getCreateTime());
		String status = "";
		// parseInt throws NumberFormatException if the state string is not an integer.
		int state = Integer.parseInt(order.getState());
		// Every button is hidden first because holders are reused; states without their own
		// visibility settings (-1, 22, 9 to 19) rely on this reset so no stale button from a
		// previous row stays visible.
		holder.setVisible(R.id.tv_sure_recevie, false);
		holder.setVisible(R.id.tv_yanchang_recevie, false);
		holder.setVisible(R.id.tv_see_wuliu, false);
		holder.setVisible(R.id.tv_link_seller, false);
		holder.setVisible(R.id.tv_cancel, false);
		holder.setVisible(R.id.tv_pay, false);
		holder.setVisible(R.id.tv_delete_order, false);
		holder.setVisible(R.id.tv_tuihuo_tuikuan, false);
		// State 0 shows pay and delete; 2 shows confirm receipt and logistics; 4, 6, 7 and 8 show
		// logistics only; 1 and 3 hide all.
		if (state == 0) {
			status = "待付款";
			holder.setVisible(R.id.tv_sure_recevie, false);
			holder.setVisible(R.id.tv_yanchang_recevie, false);
			holder.setVisible(R.id.tv_see_wuliu, false);
			holder.setVisible(R.id.tv_link_seller, false);
			holder.setVisible(R.id.tv_cancel, false);
			holder.setVisible(R.id.tv_pay, true);
			holder.setVisible(R.id.tv_delete_order, true);
			holder.setVisible(R.id.tv_tuihuo_tuikuan, false);
		} else if (state == 1) {
			status = "待发货";
			holder.setVisible(R.id.tv_sure_recevie, false);
			holder.setVisible(R.id.tv_yanchang_recevie, false);
			holder.setVisible(R.id.tv_see_wuliu, false);
			holder.setVisible(R.id.tv_link_seller, false);
			holder.setVisible(R.id.tv_cancel, false);
			holder.setVisible(R.id.tv_pay, false);
			holder.setVisible(R.id.tv_delete_order, false);
			holder.setVisible(R.id.tv_tuihuo_tuikuan, false);
		} else if (state == 2) {
			status = "待收货";
			holder.setVisible(R.id.tv_sure_recevie, true);
			holder.setVisible(R.id.tv_yanchang_recevie, false);
			holder.setVisible(R.id.tv_see_wuliu, true);
			holder.setVisible(R.id.tv_link_seller, false);
			holder.setVisible(R.id.tv_cancel, false);
			holder.setVisible(R.id.tv_pay, false);
			holder.setVisible(R.id.tv_delete_order, false);
			holder.setVisible(R.id.tv_tuihuo_tuikuan, false);
		} else if (state == 3) {
			status = "已退款";
			holder.setVisible(R.id.tv_sure_recevie, false);
			holder.setVisible(R.id.tv_yanchang_recevie, false);
			holder.setVisible(R.id.tv_see_wuliu, false);
			holder.setVisible(R.id.tv_link_seller, false);
			holder.setVisible(R.id.tv_cancel, false);
			holder.setVisible(R.id.tv_pay, false);
			holder.setVisible(R.id.tv_delete_order, false);
			holder.setVisible(R.id.tv_tuihuo_tuikuan, false);
		} else if (state == 4) {
			status = "已完成";
			holder.setVisible(R.id.tv_sure_recevie, false);
			holder.setVisible(R.id.tv_yanchang_recevie, false);
			holder.setVisible(R.id.tv_see_wuliu, true);
			holder.setVisible(R.id.tv_link_seller, false);
			holder.setVisible(R.id.tv_cancel, false);
			holder.setVisible(R.id.tv_pay, false);
			holder.setVisible(R.id.tv_delete_order, false);
			holder.setVisible(R.id.tv_tuihuo_tuikuan, false);
		} else if (state == 6) {
			status = "交易完成";
			holder.setVisible(R.id.tv_sure_recevie, false);
			holder.setVisible(R.id.tv_yanchang_recevie, false);
			holder.setVisible(R.id.tv_see_wuliu, true);
			holder.setVisible(R.id.tv_link_seller, false);
			holder.setVisible(R.id.tv_cancel, false);
			holder.setVisible(R.id.tv_pay, false);
			holder.setVisible(R.id.tv_delete_order, false);
			holder.setVisible(R.id.tv_tuihuo_tuikuan, false);
		} else if (state == 7 || state == 8) {
			status = "交易关闭";
			holder.setVisible(R.id.tv_sure_recevie, false);
			holder.setVisible(R.id.tv_yanchang_recevie, false);
			holder.setVisible(R.id.tv_see_wuliu, true);
			holder.setVisible(R.id.tv_link_seller, false);
			holder.setVisible(R.id.tv_cancel, false);
			holder.setVisible(R.id.tv_pay, false);
			holder.setVisible(R.id.tv_delete_order, false);
			holder.setVisible(R.id.tv_tuihuo_tuikuan, false);
		} else if (state == -1) {
			status = "订单关闭";
		} else if (state == 22) {
			status = "代付款";
		} else if (state == 9 || state == 10) {
			status = "等待卖家确认退款";
		} else if (state == 11 || state == 16) {
			status = "等待卖家确认退货";
		} else if (state == 12 || state == 18 || state == 13 || state == 19) {
			status = "退货成功";
		} else if (state == 14 || state == 17) {
			status = "退款成功";
		} else if (state == 15) {
			status = "退款失败";
		}
		holder.setText(R.id.tv_order_statue, status);
		MyListView lv_order_c = (MyListView) holder.getView(R.id.lv_order_c);
		// 解析数据
		List<XqOrderDetails> xqOrderDetailsList = order.getXqOrderDetailsList();
		// totalMoney is in cents and becomes a two-decimal yuan string, e.g. "12345" gives
		// "123.45" and "5" gives "0.05"; the same string is handed to onOrderToPay.
		String num = new BigDecimal(item.getTotalMoney()).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		int allNum = 0;
		float allPrice = 0;
		// Each item adds goodsNum to the count and goodsPrice (cents) times goodsNum divided by
		// 100 to a float total, e.g. price "1999" with num "2" adds 39.98; an empty list shows 0
		// items and 0 price.
		for (int i = 0; i < xqOrderDetailsList.size(); i++) {
			allNum += Integer.parseInt(xqOrderDetailsList.get(i).getGoodsNum());
			allPrice += (Float.parseFloat(xqOrderDetailsList.get(i).getGoodsPrice()) * Integer.parseInt(xqOrderDetailsList.get(i).getGoodsNum())) / 100;
		}
		holder.setText(R.id.tv_total_num, "共 " + allNum + " 件商品，总价 " + StringUtil.m2(allPrice));
		holder.setText(R.id.tv_total_moneny, num);
		// The discount is shown as given, with no division by 100, rounded half-down to two
		// places, e.g. "5" shows "- 5.00"; otherwise the field is cleared so a reused row shows
		// nothing.
		if (!StringUtil.isNullOrEmpty(item.getYouhui())) {
			holder.setText(R.id.tv_youhui_moneny, "- " + new BigDecimal(item.getYouhui()).setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
		} else {
			holder.setText(R.id.tv_youhui_moneny, "");
		}
		// A new child adapter is created on every bind.
		OwnerOrderChildAdapter1 lv_order_c_adapter = new OwnerOrderChildAdapter1(context, xqOrderDetailsList);
		lv_order_c.setAdapter(lv_order_c_adapter);
		lv_order_c_adapter.notifyDataSetChanged();

		// 点击跳转
		final Intent intent = new Intent(context, OwnerOrderDetailActivity1.class);
		// One intent carrying the order number under orderId is shared by the detail and
		// return/refund buttons.
		intent.putExtra("orderId", order.getOrderNo());
		holder.setOnClickListener(R.id.tv_detail, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(intent);
			}
		});

		holder.setOnClickListener(R.id.tv_tuihuo_tuikuan, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(intent);
			}
		});

		// 取消订单
		holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != onOrderChangedListen) {
					// 两个按钮的dialog
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setMessage("是否确认要取消订单？");
					// The positive button is labelled "no" and only dismisses; the negative
					// button, labelled "yes", fires the callback.
					builder.setPositiveButton("否", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("是", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Code -2 reports cancellation.
							onOrderChangedListen.onOrderChangeStatus(-2, order.getOrderNo());
						}
					});
					builder.create().show();
				}
			}
		});

		// 删除订单
		holder.setOnClickListener(R.id.tv_delete_order, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != onOrderChangedListen) {
					// 两个按钮的dialog
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setMessage("是否确认要删除订单？");
					builder.setPositiveButton("否", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("是", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Code -1 reports deletion.
							onOrderChangedListen.onOrderChangeStatus(-1, order.getOrderNo());
						}
					});
					builder.create().show();
				}
			}
		});

		// 确认收货
		holder.setOnClickListener(R.id.tv_sure_recevie, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != onOrderChangedListen) {
					// 两个按钮的dialog
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setMessage("是否确认要确认收货？");
					builder.setPositiveButton("否", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("是", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Code 4 reports receipt confirmed, the same value as the completed
							// state above.
							onOrderChangedListen.onOrderChangeStatus(4, order.getOrderNo());
						}
					});
					builder.create().show();
				}
			}
		});

		// 联系卖家
		holder.setOnClickListener(R.id.tv_link_seller, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// tel may still be null if the service lookup has not answered yet.
				TelPhoneUtils.TelPhone(context, tel);
			}
		});

		// 查看物流
		final TextView tv_see_wuliu = (TextView) holder.getView(R.id.tv_see_wuliu);
		// Set on the TextView itself so the view can be handed to getLogisticsInformation for its
		// busy state.
		tv_see_wuliu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both logId and logNum are required; if either is missing, only a toast is shown
				// and no request is made.
				if (StringUtil.isNullOrEmpty(order.getLogId()) || StringUtil.isNullOrEmpty(order.getLogNum())) {
					ToastUtils.showToast(context, "暂无物流信息");
				} else {
					getLogisticsInformation(order, tv_see_wuliu);
				}
			}
		});

		// 立即支付
		holder.setOnClickListener(R.id.tv_pay, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != onOrderChangedListen) {
					// getId is parsed to int; position is the one captured when this row was
					// bound.
					onOrderChangedListen.onOrderToPay(Integer.parseInt(order.getId()), order.getOrderNo(), position, num);
				}
			}
		});

		// 延长收货
		holder.setOnClickListener(R.id.tv_yanchang_recevie, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (null != OwnerOrderAdapter1.this.onOrderChangedListen) {

				}
			}
		});

		if (isEmpty()) {
		}

    }

	/**
	 * Floors to at most two decimals with no grouping separators and drops trailing zeros, e.g.
	 * "12.349" gives "12.34", "3.10" gives "3.1", "-1.001" gives "-1.01"; non-numeric input throws
	 * NumberFormatException.
	 */
	public static String formatDecimal(String num) {
		double number = Double.parseDouble(num);
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setGroupingSize(0);
		df.setRoundingMode(RoundingMode.FLOOR);
		return df.format(number);
	}

	/**
	 * Posts type_Name and cde_code and expects a JSON array. Each entry whose cde_code is app01
	 * overwrites tel with its remarks, so the last match wins. optString returns "" rather than
	 * null for a missing key, so tel becomes "" in that case. Network errors are ignored, and a
	 * parse error only prints a stack trace.
	 */
	private void getServiceTel() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("type_Name", "APP端日常数据");
		param.put("cde_code", "app01");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getDailyDataForApp.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONArray jsonArray = new JSONArray(response);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							if ((json.optString("cde_code")).equals("app01")) {
								tel = json.optString("remarks") != null ? json.optString("remarks") : "";
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

    /**
     * onOrderChangeStatus receives -2 for cancel, -1 for delete and 4 for confirm receipt;
     * onOrderToPay receives the yuan string built in HelperBindData.
     */
    public interface OnOrderChangedListen {
		void onOrderChangeStatus(int type, String orderNo);
		void onOrderToPay(int id, String orderNo, int position, String money);
    }

	/**
	 * 请求物流信息
	 */
	private void getLogisticsInformation(final XqOrderManage order, final TextView tv_see_wuliu) {
		OkHttpClientManager.Param par = new OkHttpClientManager.Param();
		par.put("orderNo", order.getOrderNo());
		// Disabled with a busy label so repeated taps cannot start duplicate requests; both
		// callbacks restore the button before doing anything else.
		tv_see_wuliu.setEnabled(false);
		tv_see_wuliu.setText("请求中...");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getLogisticsInformation.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.getToastShowCenter(context, "请求失败，请检查网络连接！").show();
				tv_see_wuliu.setEnabled(true);
				tv_see_wuliu.setText("查看物流");
			}

			@Override
			public void onResponse(String response) {
				tv_see_wuliu.setEnabled(true);
				tv_see_wuliu.setText("查看物流");
				Intent intent = new Intent(context, OwnerLogInfoActivity.class);
				// The raw response body is passed along unparsed, together with the order's
				// logistics name and number.
				intent.putExtra("logMessage", response);
				intent.putExtra("logName", order.getLogName());
				intent.putExtra("logNum", order.getLogNum());
				context.startActivity(intent);
			}
		}, par.getParams());
	}
}
