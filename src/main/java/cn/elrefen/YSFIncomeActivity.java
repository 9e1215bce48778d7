/*
 * Shows the merchant's profit-sharing income and lets the merchant transfer the withdrawable part.
 * onCreate reads the merchant number from the inherited preferences, wires the views and starts an
 * asynchronous POST whose reply fills four amount labels, each prefixed with "￥". Tapping the
 * take-now label parses the withdrawable amount back out of its label. If that amount is positive,
 * a confirmation dialog is shown, and confirming calls takeOutProfit. A success reply from
 * takeOutProfit resets both withdrawable labels to "￥0", so a second tap is refused locally.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云闪付
 * 收入页面
 */
public class YSFIncomeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;// 返回
    private TextView tv_all_comiss, tv_portable_amt, tv_ortable_amt2, tv_recore, tv_prev_month, tv_take_now;
    /**
     * Read once in initData and sent with both requests; it is the empty string when the
     * preference was never stored.
     */
    private String merId;
    private Intent i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysf_income);
        // initData must run before getCommissionIncome, because the request reads merId; initView
        // must run before setting, which registers listeners on the views it finds.
        initData();
        initView();
        setting();
        // Returns at once. The labels keep their layout text until the reply arrives, and keep it
        // if the request fails.
        getCommissionIncome();// 获取分润收入
    }

    // 数据操作
    private void initData() {
        merId = sp.getString("merId", "");// 得到商家号
    }

    // 控件初始化
    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_all_comiss = (TextView) findViewById(R.id.tv_all_comiss);
        tv_portable_amt = (TextView) findViewById(R.id.tv_portable_amt);
        tv_ortable_amt2 = (TextView) findViewById(R.id.tv_ortable_amt2);
        tv_recore = (TextView) findViewById(R.id.tv_recore);
        tv_prev_month = (TextView) findViewById(R.id.tv_prev_month);
        tv_take_now = (TextView) findViewById(R.id.tv_take_now);
    }

    // 控件设置
    private void setting() {
        img_back.setOnClickListener(this);
        tv_recore.setOnClickListener(this);
        tv_take_now.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.tv_recore:
                ToastUtils.getToastShowCenter(YSFIncomeActivity.this,"功能开发中...").show();
                break;
            case R.id.tv_take_now://提取分润
                // The amount is read back from the label, so it depends on the "￥" prefix that
                // onResponse and takeOutProfit put there. For example, "￥12.5" becomes "12.5".
                // Text that is not a number once the sign is removed counts as no amount.
                String can_use = tv_ortable_amt2.getText().toString().trim().replace("￥", "");
                float amount;
                try {
                    amount = Float.parseFloat(can_use);
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                // Catches an empty label, a label that is not a number, and an explicit zero. A
                // label of "￥0" left by a successful transfer gives 0 and shows the no-profit
                // toast instead of the dialog.
                if (amount <= 0) {
                    Toast.makeText(YSFIncomeActivity.this, "您目前暂无可提分润！", Toast.LENGTH_SHORT).show();
                } else {
                    final CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    // can_use is the label text with the sign removed, not the parsed float, so
                    // the dialog repeats exactly what the screen shows.
                    builder.setMessage("您本次可转出分润：" + can_use + "分，是否确认转出？");
                    // The button registered as positive carries the cancel text and only closes
                    // the dialog.
                    builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // The button registered as negative carries the confirm text. It closes the
                    // dialog first and then sends the transfer request.
                    builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            takeOutProfit();
                        }
                    });
                    builder.create().show();
                }
                break;
        }
    }

    /**
     * 获取分润收入（上月、累计、可提取）
     */
    private void getCommissionIncome() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("profitType", "5");
        // The reply is expected to be a JSON object whose four amount keys are read below.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getCommissionIncome.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                String last_amount, this_amount, total_amount, re_total_amount;
                try {
                    JSONObject object = new JSONObject(response);
                    // optString yields "" for a missing key, so the label would read just "￥". A
                    // later tap then parses "" to 0 and refuses the transfer.
                    last_amount = object.optString("CommissionIncomeLast");// 上月分润
                    this_amount = object.optString("CommissionIncomeThis");// 本月分润
                    total_amount = object.optString("CommissionIncomeSUM");// 总分润

                    re_total_amount = object.optString("ReflectIncomeSUM");// 可提取分润总额
                    tv_all_comiss.setText("￥" + total_amount);
                    // The same withdrawable total goes into both labels, and the take-now check
                    // reads only the second one.
                    tv_portable_amt.setText("￥" + re_total_amount);
                    tv_ortable_amt2.setText("￥" + re_total_amount);//可提取分润
                    tv_prev_month.setText("￥" + last_amount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * Posts the same merchant number and type as getCommissionIncome, plus a note field, and
     * reports the outcome only through toasts and the two withdrawable labels.
     */
    private void takeOutProfit() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("profitType", "5");
        param.put("note", "NEW");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "takeOutProfit.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Network or transport failures show a generic retry message, and the labels are
                // left unchanged.
                Toast.makeText(YSFIncomeActivity.this, "系统异常，请稍后再试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                String code, description;
                try {
                    JSONObject object = new JSONObject(response);
                    code = object.optString("respCode");
                    description = object.optString("respDesc");
                    // "001" means nothing could be transferred, "000" means success, and any other
                    // code shows the server's description.
                    if (code.equals("001")) {
                        Toast.makeText(YSFIncomeActivity.this, "您目前暂无可以分润！", Toast.LENGTH_SHORT).show();
                    } else if (code.equals("000")) {
                        // Zeroing both labels keeps the screen in step with the server without a
                        // reload. For example, "￥12.5" becomes "￥0", so the next tap on take-now
                        // finds amount 0.
                        tv_portable_amt.setText("￥0");
                        tv_ortable_amt2.setText("￥0");
                        Toast.makeText(YSFIncomeActivity.this, "已成功转出到激励金！", Toast.LENGTH_SHORT).show();
                    } else {
                        // optString returns "" rather than null for a missing respDesc, so the
                        // empty check is what actually selects the fallback text.
                        if (description == null || description.equals("")) {
                            description = "系统异常，请稍后再试！";
                        }
                        Toast.makeText(YSFIncomeActivity.this, description, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }
}
