/*
 * Shows the history of one plan as a list of periods, each row holding a nested list of its
 * orders, and shows the balance, profit and amount totals for that plan. onCreate reads the plan's
 * id, number, status, merchant code and remark from the starting intent, builds the adapters,
 * wires the views, then fires two asynchronous requests: one fills the period list and one fills
 * the totals. The planStatus field is shared by row rendering, the stop/resume button label and
 * the click handling. The stop/resume flow posts the new status and, after the user confirms the
 * result, closes this screen and the one held in GlobalVariables.znhActivityMotheList. The screen
 * registers itself in GlobalVariables while alive and unregisters in onDestroy.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.eneity.BeanOther;
import cn.elrefen.eneity.ZnhPeriod;
import cn.elrefen.eneity.ZnhPlanSong;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.GlobalVariables;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.apkfuns.xprogressdialog.XProgressDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.cysaro.ui.DynamicListView;
import com.cysaro.ui.MyListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方案列表界面
 */
public class ZNHActivityMotheList1 extends BaseActivity implements DynamicListView.DynamicListViewListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tv_title;// 大标题
    private TextView tv_back;// 返回键
    private TextView tv_finish;// 筛选
    /**
     * Pull-to-refresh list; this activity is its refresh/more listener through onRefreshOrMore.
     */
    private DynamicListView dyn_lsfa;
    private CommonAdapter<ZnhPeriod> adapter;
    /**
     * Backing list owned by adapter; it is cleared and refilled in place so the adapter keeps the
     * same reference.
     */
    private List<ZnhPeriod> znhPeriods;
    private int planId;// 方案Id
    private String planNo;// 方案编号
    private String merId;
    private String loginId;
    /**
     * Options for the status picker, built once in initData; the picker's option index maps
     * directly to an entry here.
     */
    private ArrayList<BeanOther> type1 = new ArrayList<BeanOther>();// 筛选
    private OptionsPickerView pvCustomOptions;
    private boolean isRefush = false;
    /**
     * Page requested from the server; reset to 1 on refresh and never advanced in this class.
     */
    private int pageNum = 1;
    private Intent i;
    private ImageView img_close;
    private LinearLayout ll_msg;
    private TextView tv_balance;
    private TextView tv_sumProfit;
    private TextView tv_sumAmount;
    /**
     * Overwritten by the totals response; kept as a field so the last value outlives that
     * callback.
     */
    private String balance = "0.00";// 可提现余额（余额）
    private String planStatus;
    private String platMerchantCode;
    private Intent intent;
    private CustomDialog.Builder builder;
    private TextView tv_shoudongtixian;
    private TextView tv_star_end;
    private LinearLayout ll_zz;
    private TextView tv_remark;
    private String remark;
    private LinearLayout ll_yuanyin;
    private ImageView img_close_yuanyin;
    /**
     * Shared busy dialog; shown before the list and stop/resume requests and dismissed in both
     * their success and error callbacks.
     */
    private XProgressDialog xProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_znh_mothe_list1);
        // initData must run before setting, which attaches the adapter created here, and before
        // the requests, which read planId and platMerchantCode.
        initData();
        initView();
        setting();
        // Empty status asks the server for periods of every status.
        getZnhCreditCardPlanForList("");
        getCreditConsumptionData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Created first so the list request started later in onCreate can show it.
        this.xProgressDialog = ToastUtils.getXProgressDialog(this,
                "请稍后...", 1);
        // One builder is reused for both the manual-withdrawal prompt and the stop/resume result
        // dialog, so buttons set for one can carry over to the other.
        builder = new CustomDialog.Builder(this);
        // Registered globally so other screens can reach this instance; onDestroy clears it.
        GlobalVariables.znhActivityMotheList1 = this;
        // The starting intent must carry an extras bundle; a null getExtras() would throw here. A
        // missing planId defaults to 0.
        planId = getIntent().getExtras().getInt("planId", 0);
        planNo = getIntent().getExtras().getString("planNo");
        planStatus = getIntent().getExtras().getString("planStatus");
        platMerchantCode = getIntent().getExtras().getString("platMerchantCode");
        remark = getIntent().getExtras().getString("remark");

        // sp comes from BaseActivity; an absent key yields an empty merchant or login id rather
        // than null.
        merId = sp.getString("merId", "");
        loginId = sp.getString("loginId", "");
        type1.add(new BeanOther("0", "执行中"));
        type1.add(new BeanOther("1", "执行成功"));
        type1.add(new BeanOther("2", "执行失败"));
        this.znhPeriods = new ArrayList<ZnhPeriod>();
        // Each period row shows the plan number, a status label, the booked amount and time, and a
        // nested list of its orders built fresh on every bind.
        this.adapter = new CommonAdapter<ZnhPeriod>(this, this.znhPeriods,
                R.layout.item_quick_mothe4) {
            @Override
            public void convert(ViewHolder holder, ZnhPeriod item) {
                holder.setText(R.id.tv_orderNoa, planNo + "");// 方案编号
                // A period still running or waiting is relabelled from the plan status: with plan
                // Z it reads 手动取消, with plan F it reads 失败关闭, otherwise the server text is kept;
                // finished periods always keep the server text.
                if ("执行中".equals(item.getExtend1()) || "等待执行".equals(item.getExtend1())) {
                    if ("Z".equals(planStatus)) {
                        holder.setText(R.id.tv_statuea, "手动取消");
                    } else if ("F".equals(planStatus)) {
                        holder.setText(R.id.tv_statuea, "失败关闭");
                    } else {
                        holder.setText(R.id.tv_statuea, item.getExtend1());
                    }
                } else {
                    holder.setText(R.id.tv_statuea, item.getExtend1());
                }


                // Amounts are shown as received with a 分 suffix; no unit conversion happens here.
                holder.setText(R.id.tv_amt, item.getRzMoney() + "分");// 记账金额
                // Time is reformatted from yyyy-MM-dd HH:mm:ss to yyyy/MM/dd HH:mm, e.g.
                // 2020-05-03 14:07:09 becomes 2020/05/03 14:07, and only when the field is
                // non-empty.
                if (!CommUtil.isEmpty(item.getRzTime())) {
                    holder.setText(
                            R.id.tv_create_time,
                            AndroidToolBox.getStringDate(AndroidToolBox.strToDate(item.getRzTime(),
                                    "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd HH:mm"));
                }

                MyListView mlv_bill = (MyListView) holder.getView(R.id.mlv_bill);
                List<ZnhPlanSong> listBeans = new ArrayList<>();
                // addAll needs a non-null order list from the period; the copy gives the nested
                // adapter its own list.
                listBeans.addAll(item.getZnhPlanSongList());
                CommonAdapter<ZnhPlanSong> adapter1 = new CommonAdapter<ZnhPlanSong>(ZNHActivityMotheList1.this, listBeans,
                        R.layout.item_quick_mothe5) {
                    @Override
                    public void convert(ViewHolder holder, ZnhPlanSong bean) {
                        holder.setText(R.id.tv_roderNo, "订单号：" + bean.getZnhOrderNo());

                        // Same relabelling rule as the period status: a running or waiting order
                        // under plan Z or F shows the plan's closing reason instead.
                        if ("执行中".equals(bean.getStatus()) || "等待执行".equals(bean.getStatus())) {
                            if ("Z".equals(planStatus)) {
                                holder.setText(R.id.tv_statue, "手动取消");
                            } else if ("F".equals(planStatus)) {
                                holder.setText(R.id.tv_statue, "失败关闭");
                            } else {
                                holder.setText(R.id.tv_statue, bean.getStatus());
                            }
                        } else {
                            holder.setText(R.id.tv_statue, bean.getStatus());
                        }

                        holder.setText(R.id.tv_amt, bean.getXfmoney() + "分");// 消费金额
                        // Unlike the period time, the order creation time is formatted without an
                        // empty check, so it relies on the server always sending it.
                        holder.setText(
                                R.id.tv_create_time,
                                AndroidToolBox.getStringDate(AndroidToolBox.strToDate(bean.getCreateTime(),
                                        "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd HH:mm"));
                    }
                };
                // A new nested adapter is attached on every bind, so a recycled row always shows
                // the orders of the period now bound to it.
                mlv_bill.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();

            }
        };

    }

    /**
     * 条件筛选器
     */
    private void initCustomOptionPicker(final View tv) {
        // Builds a modal picker over type1; on confirm the chosen option's name is written into
        // the view passed in.
        pvCustomOptions = new OptionsPickerBuilder(this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2,
                                                int options3, View v) {
                        ((TextView) tv).setText(type1.get(options1)
                                .getTypeName());
                    }
                }).setLayoutRes(R.layout.pickerview_custom_options,
                new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v
                                .findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v
                                .findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData pushes the current wheel selection to onOptionsSelect
                                // before the dialog closes; cancel only closes, leaving the text
                                // unchanged.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                }).isDialog(true).setOutSideCancelable(false).build();
        pvCustomOptions.setPicker(type1);
        pvCustomOptions.show();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // View lookups must happen after setContentView in onCreate; the ids come from
        // activity_znh_mothe_list1.
        this.tv_back = (TextView) findViewById(R.id.tv_back);
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.tv_finish = (TextView) findViewById(R.id.tv_finish);
        this.dyn_lsfa = (DynamicListView) findViewById(R.id.dyn_lsfa);
        this.img_close = (ImageView) findViewById(R.id.img_close);
        this.ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
        this.tv_balance = (TextView) findViewById(R.id.tv_balance);
        this.tv_sumProfit = (TextView) findViewById(R.id.tv_sumProfit);
        this.tv_sumAmount = (TextView) findViewById(R.id.tv_sumAmount);

        this.tv_shoudongtixian = (TextView) findViewById(R.id.tv_shoudongtixian);
        this.tv_star_end = (TextView) findViewById(R.id.tv_star_end);
        this.ll_zz = (LinearLayout) findViewById(R.id.ll_zz);

        this.tv_remark = (TextView) findViewById(R.id.tv_remark);
        this.ll_yuanyin = (LinearLayout) findViewById(R.id.ll_yuanyin);
        this.img_close_yuanyin = (ImageView) findViewById(R.id.img_close_yuanyin);
    }

    /**
     * 设置初始化界面
     */
    private void setting() {
        tv_title.setText("历史方案");
        tv_back.setOnClickListener(this);
        tv_star_end.setOnClickListener(this);
        tv_shoudongtixian.setOnClickListener(this);
        img_close.setOnClickListener(this);
        img_close_yuanyin.setOnClickListener(this);
        // Attaches the still-empty adapter; rows appear once the list request refills znhPeriods
        // and notifies it.
        dyn_lsfa.setAdapter(this.adapter);
        adapter.notifyDataSetChanged();

        // 方案状态（I为执行中，Z为执行停止，F为失败已关闭）
        if ("I".equals(planStatus) || "Z".equals(planStatus)) {
            ll_zz.setVisibility(View.VISIBLE);
            if ("I".equals(planStatus)) {
                tv_star_end.setText("终止方案");
            } else if ("Z".equals(planStatus)) {
                tv_star_end.setText("继续执行");
            }
        } else {
            ll_zz.setVisibility(View.GONE);
        }

        // Failed plans also show the failure reason panel, with the remark passed in by the
        // caller.
        if ("F".equals(planStatus)) {
            ll_yuanyin.setVisibility(View.VISIBLE);
            tv_remark.setText("失败原因:" + remark);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Clears the global only if it still points at this instance, so a newer instance that
        // registered later is not unset.
        if (GlobalVariables.znhActivityMotheList1 == this) {
            GlobalVariables.znhActivityMotheList1 = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:// 标题栏返回
                finish();
                break;
            case R.id.img_close:
                ll_msg.setVisibility(View.GONE);
                break;
            case R.id.tv_star_end:
                // The busy dialog is dismissed in either callback of terminationOrOpenPlan; the
                // button is only visible for Z or I, so one branch sends the request.
                xProgressDialog.show();
                if ("Z".equals(planStatus)) {// 继续执行
                    terminationOrOpenPlan("I");// 继续执行
                } else if ("I".equals(planStatus)) {// 终止方案
                    terminationOrOpenPlan("Z");// 终止方案
                }
                break;

            case R.id.tv_shoudongtixian:// 手动提现
                // Reuses the shared builder; this dialog's positive button carries the cancel
                // label and only dismisses.
                builder.setMessage("手动提现会导致正在进行的方案失败，是否去手动提现？");
                builder.setPositiveButton("取消", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // The button labelled 确定 opens the withdrawal screen with the plan's merchant
                // code.
                builder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                intent = new Intent(ZNHActivityMotheList1.this, ZNHTiXianActivity.class);
                                intent.putExtra("platMerchantCode", platMerchantCode);
                                startActivity(intent);
                            }
                        });
                builder.create().show();
                break;
            case R.id.img_close_yuanyin:
                ll_yuanyin.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 订单列表
     *
     * @param planStatus planStatus方案状态（I为执行中，Z为执行停止，F为执行失败，所有不传）
     */
    private void getZnhCreditCardPlanForList(String planStatus) {
        // Busy dialog is dismissed in both callbacks, so it never outlives the request.
        xProgressDialog.show();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // Reads merId again from preferences rather than the field set in initData; both come from
        // the same key.
        param.put("merId", sp.getString("merId", ""));
        param.put("planId", planId + "");
        // Sends the parameter, which shadows the planStatus field; onCreate passes an empty
        // string.
        param.put("planStatus", planStatus);
        param.put("pageNum", pageNum + "");
        // pageNum 1 with pageSize 200 asks for up to the first 200 periods in a single page.
        param.put("pageSize", "200");
        OkHttpClientManager.postAsyn(
                ServerAddress.getDzswServerAddress() + "getZnhNumberOfPeriodsForList.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        xProgressDialog.dismiss();
                        ToastUtils.getToastShowCenter(ZNHActivityMotheList1.this, "网络异常，请稍后重试").show();
                    }

                    @Override
                    public void onResponse(String response) {
                        xProgressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            String message = jsonObject.optString("message");
                            // The code treats 000 as success; then message holds a JSON array
                            // string of periods parsed by fastjson, otherwise message is shown as
                            // the error text.
                            if ("000".equals(code)) {
                                // Clears before adding so a repeated call replaces the rows
                                // instead of appending duplicates.
                                znhPeriods.clear();
                                List<ZnhPeriod> znhPeriods = JSON.parseArray(message,
                                        ZnhPeriod.class);
                                // The local list shadows the field, so the field is reached
                                // through the outer this.
                                ZNHActivityMotheList1.this.znhPeriods.addAll(znhPeriods);
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.getToastShowCenter(ZNHActivityMotheList1.this, message).show();
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    /**
     * 信用卡交易数据
     */
    private void getCreditConsumptionData() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // The znhperiodsId parameter is filled with the merchant id from preferences, and the gate
        // id comes from GlobalVariables.
        param.put("znhperiodsId", sp.getString("merId", ""));
        param.put("planId", planId + "");
        param.put("platMerchantCode", platMerchantCode);
        param.put("gateId", GlobalVariables.gateId);

        OkHttpClientManager.postAsyn(
                ServerAddress.getDzswServerAddress() + "getCreditConsumptionData.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            String message = jsonObject.optString("message");
                            if ("000".equals(code)) {
                                // Here message must be a JSON object; getJSONObject throws
                                // JSONException otherwise, which the catch below logs.
                                JSONObject object = jsonObject.getJSONObject("message");
                                // optString yields an empty string for a missing key, so a missing
                                // total shows as just 分.
                                balance = object.optString("balance");
                                String sumProfit = object.optString("sumProfit");
                                String sumAmount = object.optString("sumAmount");

                                // Totals are shown as received with a 分 suffix.
                                tv_balance.setText(balance + "分");
                                tv_sumProfit.setText(sumProfit + "分");
                                tv_sumAmount.setText(sumAmount + "分");
                            } else {
                                ToastUtils.getToastShowCenter(ZNHActivityMotheList1.this, message).show();
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView view, boolean type) {
        this.isRefush = type;
        if (type) {
            // Only refresh resets the page; load-more leaves pageNum unchanged.
            this.pageNum = 1;
        }
        if (isRefush) {
            dyn_lsfa.doneRefresh();
        } else {
            dyn_lsfa.doneMore();
        }
        // The returned false is passed back to DynamicListView as this listener's answer.
        return false;
    }

    /**
     * 终止或重启方案（I为执行中，Z为执行停止）
     */
    private void terminationOrOpenPlan(final String status) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("planId", planId + "");
        param.put("status", status);

        OkHttpClientManager.postAsyn(
                ServerAddress.getDzswServerAddress() + "terminationOrOpenPlan.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network failure the dialog is dismissed with no message and
                        // planStatus is unchanged.
                        xProgressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        xProgressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.optString("code");
                            String message = jsonObject.optString("message");
                            if ("000".equals(code)) {
                                if ("I".equals(status)) {
                                    builder.setMessage("方案已重启！");
                                } else if ("Z".equals(status)) {
                                    builder.setMessage("方案已终止！");
                                }
                                // Clears the negative button that the manual-withdrawal prompt may
                                // have left on the shared builder, so this dialog has only the
                                // confirm button.
                                builder.setNegativeButton(null, null);
                                // The screens close only when the user confirms; the local
                                // planStatus is never updated, so the result is seen after
                                // reopening.
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        // On success this screen and the screen held in
                                        // GlobalVariables.znhActivityMotheList are both closed; that
                                        // reference is cleared once that screen is destroyed.
                                        if (GlobalVariables.znhActivityMotheList != null) {
                                            GlobalVariables.znhActivityMotheList.finish();
                                        }
                                    }
                                });

                                builder.create().show();

                            } else {
                                // On a non-success code the server message is shown and the plan
                                // state on this screen stays as it was.
                                ToastUtils.getToastShowCenter(ZNHActivityMotheList1.this, message).show();
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                }, param.getParams());


    }
}
