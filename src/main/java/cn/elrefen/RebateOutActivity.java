/*
 * Lets the merchant transfer incentive balance out after entering a trade password in a bottom
 * sheet. On start it fetches the current balance and shows it, and tapping the zhuanchu text
 * copies that balance into the amount field. Submit opens a DialogWidget holding a PasswordView.
 * When input finishes, the amount is checked, formatted and posted by operationMoney with an MD5
 * key and the hashed password. A "000" reply reloads the balance and resets the field, and the
 * reply message is shown in a CustomDialog.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.Constants;
import cn.elrefen.util.MD5Hash;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.view.CustomDialog;
import cn.elrefen.view.DialogWidget;
import cn.elrefen.view.OnPasswordInputFinish;
import cn.elrefen.view.PasswordView;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励金转换
 */
public class RebateOutActivity extends BaseActivity implements View.OnClickListener {
    private Button btnBack;
    private Button btnSubmit;
    private EditText editRebateAmt;
    private TextView textAmtInfo;
    private String isAuthentication;
    private DialogWidget mDialogWidget;

    private String merId;
    private String merName;
    private String loginId;
    private RebateOutActivity rebateOutActivity;
    private Button btn_fanyongjl;
    private TextView zhuanchu;//转出
    /**
     * Raw balance string from the last successful balance reply, defaulting to "0" when the key is
     * absent. It is null until that reply arrives.
     */
    private String zhuanchujine;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate_out);
        this.initData();
        this.initView();

        this.setting();

        // Sent after initView because the callback writes to textAmtInfo.
        getJLJMsg();
    }


    /**
     * 获取激励金信息
     */
    private void getJLJMsg() {
        dialog.setMessage("数据加载中...");
        // The progress dialog is hidden in both the error and the response callback, so it closes
        // whichever way the request ends.
        dialog.show();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId",merId);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getMerchantFanyAmt.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.hide();
                Toast.makeText(rebateOutActivity, "获取激励金信息失败，请检查网络！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                dialog.hide();
                System.out.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String allFanyAmt = jsonObject.optString("allFanyAmt");
                    // The raw value is kept for copying into the amount field, while the displayed
                    // text goes through CommUtil.getCurrencyFormt.
                    zhuanchujine = jsonObject.optString("balanceFanyAmt","0");
                    String beforeFanyAmt = jsonObject.optString("beforeFanyAmt");
                    String currFanyAmt = jsonObject.optString("currFanyAmt");
                    textAmtInfo.setText(Html.fromHtml("激励金账户余额" + "<font color=" + "#ff4f94cd" + ">" + CommUtil.getCurrencyFormt(zhuanchujine) + "</font>" + "" +
                            "分"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },param.getParams());
    }

    private void initData(){
        rebateOutActivity = this;
        merId = sp.getString("merId","");
        loginId = sp.getString("loginId","");
        merName = sp.getString("merName","");
        isAuthentication = sp.getString("isAuthentication","");
    }

    private void initView(){
        btnBack = (Button) findViewById(R.id.rebate_out_btn_back);
        btnSubmit = (Button) findViewById(R.id.rebate_out_btn_submit);
        textAmtInfo = (TextView) findViewById(R.id.rebate_out_amt_info);

        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btn_fanyongjl = (Button)findViewById(R.id.btn_fanyongjl);
        btn_fanyongjl.setOnClickListener(this);

        editRebateAmt = (EditText) findViewById(R.id.rebate_out_rebate_amt);
        zhuanchu = (TextView)findViewById(R.id.text_zhuanchu);
    }

    private void setting(){
        zhuanchu.setOnClickListener(this);
    }




    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.rebate_out_btn_back:
                    this.finish();
                    // Back closes the screen, submit opens the password sheet, btn_fanyongjl opens
                    // the record list, and text_zhuanchu fills the amount with the whole balance.
                    break;
                case R.id.rebate_out_btn_submit:
                    this.submitRebateOut();
                    break;
                case R.id.btn_fanyongjl:
                    startActivity(new Intent(RebateOutActivity.this, RebateListActivity.class));
                    break;
                case R.id.text_zhuanchu:
                    editRebateAmt.setText(zhuanchujine);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitRebateOut() {
        // A new password sheet is built on every submit and pinned full width to the bottom-left
        // of the window.
        mDialogWidget = new DialogWidget(this, getDecorViewDialog());
        Window window = mDialogWidget.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        mDialogWidget.show();
    }

    protected View getDecorViewDialog(){
        final PasswordView pwdViewPort = new PasswordView(this);
        pwdViewPort.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                String sessionId = sp.getString("sessionId", "");
                String rebateAmt = editRebateAmt.getText().toString().trim();

                if (null == rebateAmt || "".equals(rebateAmt)) {
                    Toast.makeText(rebateOutActivity, "请输入转出积分！", Toast.LENGTH_SHORT).show();
                    editRebateAmt.setFocusable(true);
                    return;
                }

                if (CommUtil.isNumberCanWithDot(rebateAmt)) {
                    // The amount is normalized by getCurrencyFormt before both the check and the
                    // request. A value below Constants.DEFAULT_DOUBLE_ERROR is rejected as not
                    // greater than zero.
                    rebateAmt = CommUtil.getCurrencyFormt(rebateAmt);
                    if (Float.parseFloat(rebateAmt) < Constants.DEFAULT_DOUBLE_ERROR) {
                        Toast.makeText(rebateOutActivity, "转出积分必须大于0！", Toast.LENGTH_SHORT).show();
                        editRebateAmt.setFocusable(true);
                        return;
                    }
                    //积分转出
                    MD5Hash md5Hash = new MD5Hash();
                    // key is the MD5 of merName, merId and "3" joined together. The password is
                    // sent as its MD5Hash digest, not as typed.
                    operationMoney(merId,rebateAmt,loginId, AndroidToolBox.MD5(merName+merId+"3"),md5Hash.getMD5ofStr(pwdViewPort.getStrPassword()));
                }else {
                    Toast.makeText(rebateOutActivity, "积分不是标准的积分格式！", Toast.LENGTH_SHORT).show();
                    editRebateAmt.setFocusable(true);
                    return;
                }

                // The sheet closes only after the transfer request has been started.
                mDialogWidget.dismiss();
            }
        });

        pwdViewPort.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the cancel icon sends nothing.
                mDialogWidget.dismiss();
            }
        });

        pwdViewPort.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //忘记密码
                intent();
            }
        });

        return pwdViewPort;

    }

    /**
     * Opens PwdMngActivity from the forgot-password link. The password sheet stays open behind it.
     */
    private void intent() {
        startActivity(new Intent(RebateOutActivity.this,PwdMngActivity.class));
    }


    // 将激励金提现到余额
    private void operationMoney(String merNo, String amount, String phone, String key, String tradePw) {
        // Uses the same progress dialog as the balance request, and each callback hides it.
        dialog.setMessage("数据加载中...");
        dialog.show();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merNo);
        param.put("amount", amount);
        param.put("phone", phone);
        param.put("key", key);
        param.put("tradePw", tradePw);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"operationMoney.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.hide();
                // On a network error the transfer may or may not have been applied, so the message
                // asks the user to check the balance later.
                Toast.makeText(rebateOutActivity, "网络异常，转出结果未知，请稍后查看激励金余额！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                dialog.hide();
                System.out.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    // Only "000" reloads the balance and resets the field to "0.00". Other codes
                    // keep the typed amount, but their message is still shown in the dialog below.
                    if ("000".equals(code)) {
                        getJLJMsg();
                        editRebateAmt.setText("0.00");
                    }
                    CustomDialog.Builder builder = new CustomDialog.Builder(rebateOutActivity);
                    builder.setMessage(message);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged, so no result dialog appears.
                    e.printStackTrace();
                }
            }
        },param.getParams());
    }
}
