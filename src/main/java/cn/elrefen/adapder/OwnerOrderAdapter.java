/*
 * Shows a customer's orders as rows in a recycler list, one row per Order. Each row's status code
 * sets the status text and which action buttons appear, and the row's products are summed for its
 * item count and total. Cancel, delete, confirm-receipt and pay actions go to an
 * OnOrderChangedListen supplied by the host, which does the actual work. The service phone number
 * and logistics data come from asynchronous POST requests. The phone number fills the shared tel
 * field, and the logistics reply opens a separate screen.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.elrefen.OwnerLogInfoActivity;
import cn.elrefen.OwnerOrderDetailActivity;
import cn.elrefen.R;
import cn.elrefen.eneity.Order;
import cn.elrefen.eneity.OrderProduct;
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

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表适配器
 */
public class OwnerOrderAdapter extends HelperRecyclerViewAdapter<Order> {
    /**
     * Loaded once from the "akypos" preferences in the constructor, falling back to "0" when the
     * key is absent.
     */
    private String isPlusMember = "0";
    /**
     * Parsed from the stored "percent" string, so a stored value that is not a number makes the
     * constructor throw NumberFormatException.
     */
    private float percent = 1;
    private Context context;
    private String merId;
    private String loginId;
    /**
     * The preferences are read only at construction, so a later change to the stored values is not
     * seen by an existing adapter.
     */
    private SharedPreferences sp;
    /**
     * Stays null until setOnOrderChangedListen is called. While it is null, taps on cancel,
     * delete, confirm-receipt and pay do nothing.
     */
    private OnOrderChangedListen onOrderChangedListen;
    /**
     * Filled in later by getServiceTel's async callback, so it is null until the reply arrives and
     * may stay null if the request fails.
     */
    private String tel;

    public OwnerOrderAdapter(Context context, String merId, String loginId) {
        super(context, R.layout.item_owner_order_p);
        this.context = context;
        this.merId = merId;
        this.loginId = loginId;
        sp = context.getSharedPreferences("akypos", Context.MODE_PRIVATE);
        isPlusMember = sp.getString("isPlusMember", "0");
        percent = Float.parseFloat(sp.getString("percent", "1"));
        // Starts the phone-number request as soon as the adapter exists. The call returns at once,
        // and tel is set whenever the response comes back.
        getServiceTel();
    }

    /**
     * Can be called at any time, because each click handler reads the field when it is clicked,
     * not when the row is bound.
     */
    public void setOnOrderChangedListen(OnOrderChangedListen onOrderChangedListen) {
        this.onOrderChangedListen = onOrderChangedListen;
    }

    /**
     * Runs each time a row is bound or rebound, and rebuilds the row's text, button visibility,
     * product list and every click listener from the order at this position.
     */
    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, final int position, Order itemData) {
        // The order is read through getData(position) rather than the itemData argument. The
        // listeners below capture it as order.
        final Order order = getData(position);
        viewHolder.setText(R.id.tv_order_time, order.getCreateTime());
        String status = "";
        // Statuses 1 to 8 each set all eight action buttons. Statuses 9 to 19, -1 and 0 set only
        // the status text, so all buttons are hidden first for recycled rows.
        viewHolder.setVisible(R.id.tv_sure_recevie, false);
        viewHolder.setVisible(R.id.tv_yanchang_recevie, false);
        viewHolder.setVisible(R.id.tv_see_wuliu, false);
        viewHolder.setVisible(R.id.tv_link_seller, false);
        viewHolder.setVisible(R.id.tv_cancel, false);
        viewHolder.setVisible(R.id.tv_pay, false);
        viewHolder.setVisible(R.id.tv_delete_order, false);
        viewHolder.setVisible(R.id.tv_tuihuo_tuikuan, false);
        // For example, status 4 (awaiting receipt) shows confirm-receipt, view-logistics,
        // contact-seller and return/refund, and hides the other four buttons.
        if (order.getStatusId()==1) {
            status = "未付款";
            viewHolder.setVisible(R.id.tv_sure_recevie, false);
            viewHolder.setVisible(R.id.tv_yanchang_recevie, false);
            viewHolder.setVisible(R.id.tv_see_wuliu, false);
            viewHolder.setVisible(R.id.tv_link_seller, true);
            viewHolder.setVisible(R.id.tv_cancel, true);
            viewHolder.setVisible(R.id.tv_pay, true);
            viewHolder.setVisible(R.id.tv_delete_order, false);
            viewHolder.setVisible(R.id.tv_tuihuo_tuikuan, false);
        } else if (order.getStatusId()==2) {
            status = "等待确认";
            viewHolder.setVisible(R.id.tv_sure_recevie, false);
            viewHolder.setVisible(R.id.tv_yanchang_recevie, false);
            viewHolder.setVisible(R.id.tv_see_wuliu, false);
            viewHolder.setVisible(R.id.tv_link_seller, true);
            viewHolder.setVisible(R.id.tv_cancel, false);
            viewHolder.setVisible(R.id.tv_pay, false);
            viewHolder.setVisible(R.id.tv_delete_order, false);
            viewHolder.setVisible(R.id.tv_tuihuo_tuikuan, true);
        } else if (order.getStatusId()==3) {
            status = "等待发货";
            viewHolder.setVisible(R.id.tv_sure_recevie, false);
            viewHolder.setVisible(R.id.tv_yanchang_recevie, false);
            viewHolder.setVisible(R.id.tv_see_wuliu, false);
            viewHolder.setVisible(R.id.tv_link_seller, true);
            viewHolder.setVisible(R.id.tv_cancel, false);
            viewHolder.setVisible(R.id.tv_pay, false);
            viewHolder.setVisible(R.id.tv_delete_order, false);
            viewHolder.setVisible(R.id.tv_tuihuo_tuikuan, true);
        } else if (order.getStatusId()==4) {
            status = "等待收货";
            viewHolder.setVisible(R.id.tv_sure_recevie, true);
            viewHolder.setVisible(R.id.tv_yanchang_recevie, false);
            viewHolder.setVisible(R.id.tv_see_wuliu, true);
            viewHolder.setVisible(R.id.tv_link_seller, true);
            viewHolder.setVisible(R.id.tv_cancel, false);
            viewHolder.setVisible(R.id.tv_pay, false);
            viewHolder.setVisible(R.id.tv_delete_order, false);
            viewHolder.setVisible(R.id.tv_tuihuo_tuikuan, true);
        } else if (order.getStatusId()==5) {
            status = "已收货";
            viewHolder.setVisible(R.id.tv_sure_recevie, false);
            viewHolder.setVisible(R.id.tv_yanchang_recevie, false);
            viewHolder.setVisible(R.id.tv_see_wuliu, false);
            viewHolder.setVisible(R.id.tv_link_seller, true);
            viewHolder.setVisible(R.id.tv_cancel, false);
            viewHolder.setVisible(R.id.tv_pay, false);
            viewHolder.setVisible(R.id.tv_delete_order, false);
            viewHolder.setVisible(R.id.tv_tuihuo_tuikuan, true);
        } else if (order.getStatusId()==6) {
            status = "交易完成";
            viewHolder.setVisible(R.id.tv_sure_recevie, false);
            viewHolder.setVisible(R.id.tv_yanchang_recevie, false);
            viewHolder.setVisible(R.id.tv_see_wuliu, false);
            viewHolder.setVisible(R.id.tv_link_seller, true);
            viewHolder.setVisible(R.id.tv_cancel, false);
            viewHolder.setVisible(R.id.tv_pay, false);
            viewHolder.setVisible(R.id.tv_delete_order, true);
            viewHolder.setVisible(R.id.tv_tuihuo_tuikuan, false);
        } else if (order.getStatusId()==7||order.getStatusId()==8) {
            status = "交易关闭";
            viewHolder.setVisible(R.id.tv_sure_recevie, false);
            viewHolder.setVisible(R.id.tv_yanchang_recevie, false);
            viewHolder.setVisible(R.id.tv_see_wuliu, false);
            viewHolder.setVisible(R.id.tv_link_seller, true);
            viewHolder.setVisible(R.id.tv_cancel, false);
            viewHolder.setVisible(R.id.tv_pay, false);
            viewHolder.setVisible(R.id.tv_delete_order, true);
            viewHolder.setVisible(R.id.tv_tuihuo_tuikuan, false);
        } else if (order.getStatusId()==9||order.getStatusId()==10) {
            status = "等待卖家确认退款";
        } else if (order.getStatusId()==11||order.getStatusId()==16) {
            status = "等待卖家确认退货";
        } else if (order.getStatusId()==14||order.getStatusId()==17) {
            status = "退款成功";
        } else if (order.getStatusId()==15) {
            status = "退款失败";
        } else if (order.getStatusId()==12||order.getStatusId()==18||order.getStatusId()==13||order.getStatusId()==19) {
            status = "退货成功";
        } else if (order.getStatusId()==-1) {
            status = "订单关闭";
        } else if (order.getStatusId()==0) {
            status = "不显示";
        }
        viewHolder.setText(R.id.tv_order_statue, status);
        MyListView lv_order_c = (MyListView) viewHolder.getView(R.id.lv_order_c);
        List<OrderProduct> allList = order.getOrderProductList();
        float totalMoney = 0;
        int totalNum = 0;
        // Adds up count and price times count over all products. For example, items (price 9.9,
        // count 2) and (price 5, count 1) give 3 items and 24.8. An empty list gives 0 and 0, and
        // a null list throws.
        for (int i = 0; i < allList.size(); i++) {
            totalNum += allList.get(i).getNum();
            totalMoney += allList.get(i).getPrice() * allList.get(i).getNum();
        }
        viewHolder.setText(R.id.tv_total_num, "共 " + totalNum + " 件商品");
        viewHolder.setText(R.id.tv_total_moneny, StringUtil.m2(totalMoney));
        // A fresh child adapter is built on every bind, so the nested list always shows this
        // order's products and never a recycled row's.
        final OwnerOrderChildAdapter adapter = new OwnerOrderChildAdapter(context, allList);
        lv_order_c.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Built once per bind, this one intent carries the order id to the detail screen. Both the
        // product-row tap and the return/refund button reuse it.
        final Intent intent = new Intent(context, OwnerOrderDetailActivity.class);
        intent.putExtra("orderId", order.getId());
        // Tapping any product row opens the same order detail, whichever product was tapped.
        lv_order_c.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                context.startActivity(intent);
            }
        });
        viewHolder.setOnClickListener(R.id.tv_tuihuo_tuikuan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(intent);
            }
        });
        viewHolder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's "否" is the positive button and "是" the negative one. Only "是"
                // reports status 8 for this order, the code the list later shows as trade closed.
                if (onOrderChangedListen != null) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setMessage("是否确认要取消订单？");
                    builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onOrderChangedListen.onOrderChangeStatus(8, order.getId());
                        }
                    });
                    builder.create().show();
                }
            }
        });
        viewHolder.setOnClickListener(R.id.tv_delete_order, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming deletion reports -2, a code that no display branch above handles.
                // Whatever the listener does with it decides what happens next.
                if (onOrderChangedListen != null) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setMessage("是否确认要删除订单？");
                    builder.setPositiveButton("否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onOrderChangedListen.onOrderChangeStatus(-2, order.getId());
                        }
                    });
                    builder.create().show();
                }
            }
        });
        viewHolder.setOnClickListener(R.id.tv_sure_recevie, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming receipt reports status 6, the same code the list shows as trade
                // complete.
                if (onOrderChangedListen != null) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setMessage("是否确认要确认收货？");
                    builder.setPositiveButton("否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onOrderChangedListen.onOrderChangeStatus(6, order.getId());
                        }
                    });
                    builder.create().show();
                }
            }
        });

        viewHolder.setOnClickListener(R.id.tv_link_seller, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the number held in tel when the tap happens, so a tap before
                // getServiceTel's reply passes null on.
                TelPhoneUtils.TelPhone(context, tel);
            }
        });
        // Kept as a TextView so getLogisticsInformation can disable it and change its label while
        // the request is in flight.
        final TextView tv_see_wuliu = (TextView) viewHolder.getView(R.id.tv_see_wuliu);
        tv_see_wuliu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order's logId is sent as the courier code and logNum as the tracking number.
                getLogisticsInformation(order, order.getLogId(), order.getLogNum(), tv_see_wuliu);
            }
        });
        // This is the same formatted string shown in tv_total_moneny, and the pay handler captures
        // it to report the amount.
        String totalPrice = StringUtil.m2(totalMoney);

        viewHolder.setOnClickListener(R.id.tv_pay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOrderChangedListen != null) {
                    // Passes the order id, its system number, the position this row was bound at
                    // and the formatted total.
                    onOrderChangedListen.onOrderToPay(order.getId(), order.getSystemNumber(), position, totalPrice);
                }
            }
        });
        viewHolder.setOnClickListener(R.id.tv_yanchang_recevie, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOrderChangedListen != null) {

                }
            }
        });
        isEmpty();
    }

    // 向下取整 没有四舍五入 不转科学计数法
    public static String formatDecimal(String sourceString) {
        double sourceDouble = Double.parseDouble(sourceString);
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(sourceDouble);
    }

    /**
     * Asks the server for the app's daily data, filtered by type name and code "app01". Only the
     * phone number is kept from the reply.
     */
    private void getServiceTel() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("type_Name", "APP端日常数据");
        param.put("cde_code", "app01");
        String httpurl = ServerAddress.getDzswServerAddress() + "getDailyDataForApp.jhtml?";
        OkHttpClientManager.postAsyn(httpurl, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onResponse(String responsl) {
                try {
                    // The reply must be a JSON array. Any other body throws JSONException, which
                    // is printed, and tel stays unchanged.
                    JSONArray obj = new JSONArray(responsl);
                    if (obj.length() > 0) {
                        for (int i = 0; i < obj.length(); i++) {
                            JSONObject jsonObject = obj.getJSONObject(i);
                            String cdeCode = jsonObject.optString("cde_code");
                            // When several elements have code "app01", the last one wins. When
                            // none match, tel keeps its previous value.
                            if (cdeCode.equals("app01")) {
                                tel = jsonObject.optString("remarks") != null ? jsonObject.optString("remarks") : "";
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, so tel keeps its earlier value, which is null if no
            // reply has arrived yet.
            @Override
            public void onError(Request request, Exception e) {
            }
        }, param.getParams());
    }

    /**
     * Sends the courier code and tracking number and opens the logistics screen with the raw
     * reply. The button stays disabled until a callback runs, so repeated taps cannot start
     * overlapping requests.
     */
    private void getLogisticsInformation(final Order order, String expCode, String expNo, final TextView tv_see_wuliu) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("expCode", expCode);
        param.put("expNo", expNo);
        tv_see_wuliu.setEnabled(false);
        tv_see_wuliu.setText("请求中...");
        String httpurl = ServerAddress.getDzswServerAddress() + "getLogisticsInformation.jhtml";
        OkHttpClientManager.postAsyn(httpurl, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // When the request fails, the user sees a network error and the button is restored
                // so they can try again.
                ToastUtils.getToastShowCenter(context, "请求失败，请检查网络连接！").show();
                tv_see_wuliu.setEnabled(true);
                tv_see_wuliu.setText("查看物流");
            }

            @Override
            public void onResponse(String responsl) {
                // The button is restored before the result is checked, so it becomes usable again
                // whichever branch runs.
                tv_see_wuliu.setEnabled(true);
                tv_see_wuliu.setText("查看物流");
                // The codes are checked only after the reply, so the request is still sent when
                // either is empty. An empty reply body also counts as having no logistics data.
                if (StringUtil.isNullOrEmpty(expCode) || StringUtil.isNullOrEmpty(expNo) || responsl.equals("")) {
                    ToastUtils.getToastShowCenter(context, "暂无物流信息").show();
                } else {
                    // The unparsed reply string goes to OwnerLogInfoActivity along with the
                    // order's courier name and tracking number.
                    Intent intent = new Intent(context, OwnerLogInfoActivity.class);
                    intent.putExtra("logMessage", responsl);
                    intent.putExtra("logName", order.getLogName());
                    intent.putExtra("logNum", order.getLogNum());
                    context.startActivity(intent);
                }
            }
        }, param.getParams());
    }

    /**
     * The host must implement this to act on user choices. The adapter only shows the dialogs and
     * passes on the target status (8 cancel, -2 delete, 6 confirm receipt) or the payment details.
     */
    public interface OnOrderChangedListen {
        void onOrderChangeStatus(int status, int orderId);

        void onOrderToPay(int orderId, String systemNumber, int position, String totalPrice);
    }
}
