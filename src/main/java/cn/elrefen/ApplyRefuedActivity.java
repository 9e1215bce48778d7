/*
 * Collects a refund request for one ordered product and posts it to the server. initData reads the
 * order id and price from the launching Intent and fills the fixed type and reason lists, and
 * setting sizes two PopSpinnerView dropdowns from those lists. onClick validates the choices and
 * the amount, then refundRequest sends them. A reply with code 000 closes the screen and sets
 * Constants.isRefushRefued to 1, and any other code shows the server's message.
 */
package cn.elrefen;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;

import com.cysaro.ui.DensityUtil;
import com.cysaro.ui.PopSpinnerView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款页面
 */
public class ApplyRefuedActivity extends BaseActivity implements View.OnClickListener {

    private PopSpinnerView psv_refued_type, psv_refued_reson;
    private TextView tv_apply_refued, tv_back, tv_price;
    private EditText et_price, et_note;
    // 退货类型，退货原因
    private List<String> types, resons;
    // 退货类型ID，退货原因ID，退款类型，商品订单ID
    private int typesId = -1, resonsId = -1, type = 1, productOrderId;
    // 订单金额
    private float price;
    /**
     * Trimmed text of the amount field, which is sent to the server as typed once it passes
     * validation.
     */
    private String refuedAmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refued);
        initData();
        initView();
        setting();
    }

    public void initData() {
        // The launching Intent must carry an extras bundle. A missing productOrderId or price
        // reads as 0, and with price 0 any positive amount fails the check in onClick.
        productOrderId = getIntent().getExtras().getInt("productOrderId", 0);
        price = getIntent().getExtras().getFloat("price", 0);
        types = new ArrayList<String>();
        // Index 0 must stay 仅退款, because onClick maps that text to type 1 and every other entry to
        // type 2.
        types.add("仅退款");
        types.add("退货退款");
        resons = new ArrayList<String>();
        // The chosen text itself, not its index, is sent as reason.
        resons.add("商品质量问题");
        resons.add("商品做工瑕疵");
        resons.add("收到商品破损");
        resons.add("商品错发/漏发");
        resons.add("收到商品不符");
        resons.add("未收到货物");
        resons.add("协商一致");
        resons.add("拍错/多拍/不想要");
    }

    public void initView() {
        psv_refued_type = (PopSpinnerView) findViewById(R.id.psv_refued_type);
        psv_refued_reson = (PopSpinnerView) findViewById(R.id.psv_refued_reson);
        tv_apply_refued = (TextView) findViewById(R.id.tv_apply_refued);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_price = (TextView) findViewById(R.id.tv_price);
        et_price = (EditText) findViewById(R.id.et_price);
        et_note = (EditText) findViewById(R.id.et_note);
    }

    public void setting() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Despite its name, this holds the screen width in dp: 1080 pixels at density 3.0 gives
        // 360, and each dropdown then gets DensityUtil.dip2px(351).
        int density = (int) (width / metrics.density);
        psv_refued_type.init(types.size(), DensityUtil.dip2px(density - 9),
                new PopSpinnerView.NameFilter() {

                    @Override
                    public String filter(int index) {
                        return types.get(index);
                    }
                });
        psv_refued_reson.init(resons.size(), DensityUtil.dip2px(density - 9),
                new PopSpinnerView.NameFilter() {

                    @Override
                    public String filter(int index) {
                        return resons.get(index);
                    }
                });
        tv_back.setOnClickListener(this);
        tv_apply_refued.setOnClickListener(this);
        // StringUtil.m2 formats price for the label that shows the largest allowed refund.
        tv_price.setText("最多￥" + StringUtil.m2(price));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_apply_refued:
                refuedAmt = et_price.getText().toString().trim();
                // The checks below treat an index of -1 as no choice made.
                typesId = psv_refued_type.getSelectIndex();
                resonsId = psv_refued_reson.getSelectIndex();
                if (typesId == -1) {
                    ToastUtils.getToastShowCenter(this, "请选择退款类型").show();
                    return;
                }
                if (resonsId == -1) {
                    ToastUtils.getToastShowCenter(this, "请选择退款原因").show();
                    return;
                }
                if (refuedAmt.equals("")) {
                    ToastUtils.getToastShowCenter(this, "请输入退款积分").show();
                    return;
                }
                // Text that is not a number, such as 1.2.3, gets the same prompt as an empty
                // field.
                float amt;
                try {
                    amt = Float.parseFloat(refuedAmt);
                } catch (NumberFormatException e) {
                    ToastUtils.getToastShowCenter(this, "请输入退款积分").show();
                    return;
                }
                // Only amounts above price are refused: with price 50, an input of 50 passes and
                // 50.01 is refused.
                if (amt > price) {
                    ToastUtils.getToastShowCenter(this,
                            "输入的退款积分不能大于商品的购买积分！").show();
                    return;
                }
                if (types.get(typesId).equals("仅退款")) {
                    type = 1;
                } else {
                    type = 2;
                }
                refundRequest();
                break;

            default:
                break;
        }

    }

    private void refundRequest() {
        String note = et_note.getText().toString().trim();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // memberId comes from the merId preference, which falls back to an empty string when it is
        // unset.
        param.put("memberId", sp.getString("merId", ""));
        param.put("orderProductId", productOrderId + "");
        param.put("type", type + "");
        param.put("reason", resons.get(resonsId));
        param.put("note", note);
        // refundCount carries the trimmed text rather than the parsed float, so an input of 05 is
        // sent as 05.
        param.put("refundCount", refuedAmt + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "refundRequest.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception exception) {
                        ToastUtils.getToastShowCenter(ApplyRefuedActivity.this,
                                "请求失败，请检查网络连接！").show();
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                            String code = json.optString("code");
                            String message = json.optString("message");
                            // Only code 000 counts as success. finish only schedules the close, so
                            // the toast and the flag assignment after it still run.
                            if (code.equals("000")) {
                                ApplyRefuedActivity.this.finish();
                                ToastUtils.getToastShowCenter(ApplyRefuedActivity.this, "提交成功").show();
                                Constants.isRefushRefued = 1;
                            } else {
                                ToastUtils.getToastShowCenter(ApplyRefuedActivity.this, message).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not a JSON object ends here, with a generic error
                            // toast.
                            ToastUtils.getToastShowCenter(ApplyRefuedActivity.this, "系统错误！").show();
                        }
                    }
                }, param.getParams());
    }

}
