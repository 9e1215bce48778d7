/*
 * Shows one customer's credit-card application, fetched by the "id" intent extra, and lets the
 * user edit a remark and act on the order. initData reads colours and starts the asynchronous
 * fetch before initView binds the views, so the response handler relies on those views being bound
 * by the time it runs. A single confirmation dialog is reused for three actions: the row that
 * opens it records the pending action in type, and tv_sure carries that action out. remarki holds
 * the remark last known to be on the server, so saving the same text makes no request. After a
 * status change succeeds, the record is fetched again to redraw the screen.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.CustomerOrder;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.MyDialog;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetailActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener {

    private TextView title;
    private TextView back;
    /**
     * Order id from the intent; the value "-1" means there is no record to load.
     */
    private String id;
    private CustomerOrder customer;
    /**
     * Remark last read from or saved to the server; the save button compares the edit box against
     * it.
     */
    private String remarki;
    /**
     * Resolved header colours: lvse is used for status "2", hongse for "1" and heise for "0".
     */
    private int lvse, hongse, heise;
    /**
     * Pending dialog action: 0 calls the customer, 1 sets status "0", 2 sets status "2"; -1 until
     * a row is tapped, so tv_sure does nothing before then.
     */
    private int type = -1;

    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_status;
    private TextView tv_company;
    private TextView tv_xueli;
    private TextView tv_xingzhi;
    private TextView tv_xyk;
    private TextView tv_sydw;
    private TextView tv_sbnx;
    private TextView gzzm;
    private TextView dwxz;
    private TextView tv_age;
    private TextView tv_address;
    private TextView tv_reset;
    private TextView tv_save;
    private LinearLayout ll_ready;
    private LinearLayout ll_phone;
    private LinearLayout ll_cancel;
    private LinearLayout ll_caozuo;
    private LinearLayout ll_head;

    private View del_view;
    private TextView tv_cancel, tv_sure;

    private EditText et_bwl;
    private MyDialog dialog_;
    private Intent intent;

    private TextView tv_carnum;
    /**
     * Attributes of this activity's window, shared by the dimming in onClick and the restore in
     * onDismiss.
     */
    private WindowManager.LayoutParams lp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);
        initData();
        initView();
        setting();
    }

    private void setting() {
        back.setVisibility(View.VISIBLE);
        title.setText("客户详情");
        back.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        ll_ready.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_cancel.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        dialog_.setOnDismissListener(this);
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_xueli = (TextView) findViewById(R.id.tv_xueli);
        tv_xingzhi = (TextView) findViewById(R.id.tv_xingzhi);
        tv_xyk = (TextView) findViewById(R.id.tv_xyk);
        tv_sydw = (TextView) findViewById(R.id.tv_sydw);
        tv_sbnx = (TextView) findViewById(R.id.tv_sbnx);
        gzzm = (TextView) findViewById(R.id.gzzm);
        dwxz = (TextView) findViewById(R.id.dwxz);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_address = (TextView) findViewById(R.id.tv_address);

        title = (TextView) findViewById(R.id.tv_title);
        back = (TextView) findViewById(R.id.tv_back);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        ll_caozuo = (LinearLayout) findViewById(R.id.ll_caozuo);
        ll_ready = (LinearLayout) findViewById(R.id.ll_ready);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        et_bwl = (EditText) findViewById(R.id.et_bwl);

        // The dialog view is inflated once; each action only rewrites tv_carnum before showing it.
        del_view = LayoutInflater.from(this).inflate(R.layout.dialog_zhuanyuan_tishi, null);
        tv_cancel = (TextView) del_view.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) del_view.findViewById(R.id.tv_sure);
        tv_carnum = (TextView) del_view.findViewById(R.id.tv_carnum);
        // Dialog sized to 4/5 of screen width and 1/3 of height, e.g. a 1080x1920 screen gives
        // 864x640.
        dialog_ = new MyDialog(this, 0, AndroidToolBox.getScreenWidth(this) * 4 / 5, AndroidToolBox.getScreenHeight(this) / 3, del_view,
                R.style.dialog_style);
    }

    private void initData() {
        lp = getWindow().getAttributes();
        lvse = getResources().getColor(R.color.lvse);
        hongse = getResources().getColor(R.color.hongse);
        heise = getResources().getColor(R.color.heise);
        id = getIntent().getStringExtra("id");
        // With "-1" no request is made, so customer stays null and the phone row ignores taps.
        if (!id.equals("-1")) {
            getCustomerList(id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_save:
                String new_remark = et_bwl.getText().toString();
                // If remarki is null (no fetch yet, or the server had no remark), equals returns
                // false, so even empty text is sent.
                if (new_remark.equals(remarki)) {
                    Toast.makeText(CustomerDetailActivity.this, "内容未改变", Toast.LENGTH_SHORT).show();
                } else {
                    saveRemark(new_remark);
                }
                break;
            case R.id.tv_reset:
                et_bwl.setText("");
                break;

            case R.id.ll_ready:
                type = 2;
                // The window is dimmed to 0.4 while the dialog is up; onDismiss restores it.
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                tv_carnum.setText("是否确认已完成办理");
                dialog_.show();
                break;
            case R.id.ll_cancel:
                type = 1;
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                tv_carnum.setText("是否确认取消业务");
                dialog_.show();
                break;
            case R.id.ll_phone:
                // The phone number exists only after a successful fetch.
                if (customer == null) {
                    break;
                }
                type = 0;
                lp.alpha = 0.4f;
                getWindow().setAttributes(lp);
                tv_carnum.setText("是否立即联系客户：" + customer.getPhone());
                dialog_.show();
                break;
            case R.id.tv_sure:
                // Dismissing first triggers onDismiss, restoring full window opacity before any
                // call screen or request starts.
                dialog_.dismiss();
                if (type == 0) {
                    intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customer.getPhone()));
                    startActivity(intent);
                } else if (type == 1) {
                    // Status codes sent here match the ones the fetch handler displays: "0"
                    // cancelled, "2" completed.
                    updateOrder(id, "0");
                } else if (type == 2) {
                    updateOrder(id, "2");
                }
                break;
            case R.id.tv_cancel:
                dialog_.dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Restores opacity only once the dialog is really hidden.
        if (!dialog_.isShowing()) {
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * 根据id获取客户的信用卡申请信息
     */
    private void getCustomerList(String id) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("id", id);
        String url = ServerAddress.getServerAddress() + "getCardInfoById.html?";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(CustomerDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String res = obj.optString("result");
                    // optString yields "" when "result" is absent, so both a missing and a
                    // "failed" result leave the screen unchanged.
                    if (res.equals("failed") || res.equals("")) {
                        return;
                    }
                    customer = JSON.parseObject(res,
                            CustomerOrder.class);

                    remarki = customer.getRemark();
                    tv_name.setText(customer.getName());
                    tv_time.setText(customer.getApplyDate());
                    // Cancelled ("0") and completed ("2") hide the operation row; "1" leaves it
                    // visible. Any other status leaves the text and colour unchanged. Nothing here
                    // makes the row visible again.
                    if (customer.getStatus().equals("0")) {
                        tv_status.setText("已取消");
                        ll_head.setBackgroundColor(heise);
                        ll_caozuo.setVisibility(View.GONE);
                    } else if (customer.getStatus().equals("1")) {
                        tv_status.setText("联系中");
                        ll_head.setBackgroundColor(hongse);
                    } else if (customer.getStatus().equals("2")) {
                        tv_status.setText("已完成");
                        ll_head.setBackgroundColor(lvse);
                        ll_caozuo.setVisibility(View.GONE);
                    }
                    tv_company.setText(customer.getCompany());
                    tv_xueli.setText(customer.getEducation());
                    tv_xingzhi.setText(customer.getHouse());
                    tv_xyk.setText(customer.getCardMsg());
                    tv_sydw.setText(customer.getJob());
                    tv_sbnx.setText(customer.getSocialSecurity());
                    gzzm.setText(customer.getWorkCert());
                    dwxz.setText(customer.getIndustry());
                    tv_address.setText(customer.getLocation());
                    // The int age is turned into text by concatenating it with "".
                    tv_age.setText(IdNOToAge(customer.getIdNo()) + "");
                    // A null remark is shown as empty text, while remarki stays null.
                    et_bwl.setText(customer.getRemark() == null ? "" : customer.getRemark());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    /**
     * For an 18-character number, the result is the current year minus the four-digit year at
     * indices 6 to 9. Only years are compared, so month and day never change the result. Any other
     * length reads the two digits at indices 6 and 7 as a 19xx birth year.
     */
    public static int IdNOToAge(String IdNO) {
        // Needs a non-null number of at least 10 characters when the length is 18, or 8 otherwise,
        // with digits at the read positions. Otherwise substring or parseInt throws. Example: a
        // 15-character number with "85" at indices 6–7 gives the current year minus 1985.
        int leh = IdNO.length();
        String dates = "";
        if (leh == 18) {
            int se = Character.getNumericValue(IdNO.charAt(leh - 1)) % 2;
            dates = IdNO.substring(6, 10);
            SimpleDateFormat df = new SimpleDateFormat("yyyy");
            // Uses the device's current date in the default time zone.
            String year = df.format(new Date());
            return Integer.parseInt(year) - Integer.parseInt(dates);
        } else {
            dates = IdNO.substring(6, 8);
            return Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date())) - (1900 + Integer.parseInt(dates));
        }
    }

    /**
     * 修改订单状态
     */
    private void updateOrder(final String id, String status) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("cardInfo.id", id);
        params.put("cardInfo.status", status);
        String url = ServerAddress.getServerAddress() + "completeBusiness.html?";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(CustomerDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only "success" gives feedback and reloads the record, so the status text,
                    // header colour and operation row show the new status; other results are
                    // silent.
                    if (obj.opt("result").equals("success")) {
                        Toast.makeText(CustomerDetailActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        getCustomerList(id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    /**
     * Posts the current order id with the edited remark; the caller has already checked that the
     * text differs from remarki.
     */
    private void saveRemark(final String remark) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("cardInfo.id", id);
        params.put("cardInfo.remark", remark);
        String url = ServerAddress.getServerAddress() + "addRemark.html?";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(CustomerDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.opt("result").equals("success")) {
                        // remarki moves only on success, so after a failed save the same text can
                        // be sent again.
                        remarki = remark;
                        Toast.makeText(CustomerDetailActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CustomerDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }
}
