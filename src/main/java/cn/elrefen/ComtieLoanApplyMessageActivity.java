/*
 * Shows one loan platform's terms, estimates repayments as the user types an amount and picks a
 * term, then submits the applicant's name, phone and ID number to the server before opening the
 * platform's own page. The platform comes from the static ExampleApplication.daiKuanPlatform, so
 * it must be set before this screen starts. initData builds the term list from its deadline,
 * initView binds views, and setting fills them and wires listeners; that order matters because
 * setting needs both the adapter and the views. The amount watcher and the spinner both feed
 * setAmt, which reads the shared amt and timeMonth fields.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.DaiKuanPlatform;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请贷款填写资料
 *
 */
public class ComtieLoanApplyMessageActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener{
    private DaiKuanPlatform daiKuanPlatform;
    private TextView tv_up_limit;
    private TextView tv_deadline;// 最长期限
    private TextView tv_rate;// 月费率
    private ImageView img_icon;// 平台图标
    private TextView tv_name;// 平台名称
    private TextView tv_content;// 贷款条件
    private TextView tv_qualification;// 借贷资质
    private TextView tv_monthAmt;// 月还款额
    private TextView tv_monthRate;// 利息合计
    private EditText et_amt;// 申请金额
    private EditText et_name,et_phone,et_certId;
    private TextView tv_apply;// 申请按钮
    private Spinner spinner1;
    private List<String> months;
    private ArrayAdapter<String> adapter;
    /**
     * Selected term in months, parsed back from the spinner label in onItemSelected; setAmt
     * divides the amount by it.
     */
    private int timeMonth = 0;

    /**
     * name, phone and certId are filled in onClick from the form and read later by saveLoanMsg;
     * amtStr is refreshed by setAmt.
     */
    private String merId,certId,phone,name,amtStr;
    private float amt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comtieloan_apply);
        initData();
        initView();
        setting();
    }

    private void initData(){
        daiKuanPlatform = ExampleApplication.daiKuanPlatform;
        // Falls back to an empty string when no merchant id is stored, and that value is still
        // sent as is.
        merId = sp.getString("merId","");
        months = new ArrayList<String>();
        // One label per month up to the platform deadline, e.g. a deadline of 3 gives 1个月, 2个月,
        // 3个月; a deadline of 0 or less gives an empty list.
        for (int i = 0; i < daiKuanPlatform.getDeadline(); i++) {
            months.add(i+1+"个月");
        }
        adapter = new ArrayAdapter<String>(this,R.layout.item_spiner1,R.id.tv_spiner_item,months);
    }

    private void initView() {
        tv_up_limit = (TextView) findViewById(R.id.tv_up_limit);
        tv_deadline = (TextView) findViewById(R.id.tv_deadline);// 最长期限
        tv_rate = (TextView) findViewById(R.id.tv_rate);// 月费率
        img_icon = (ImageView) findViewById(R.id.img_icon);// 平台图标
        tv_name = (TextView) findViewById(R.id.tv_name);// 平台名称
        tv_content = (TextView) findViewById(R.id.tv_content);// 贷款条件
        tv_monthAmt = (TextView) findViewById(R.id.tv_monthAmt);// 月还款额
        tv_monthRate = (TextView) findViewById(R.id.tv_monthRate);// 利息合计
        et_amt = (EditText) findViewById(R.id.et_amt);// 申请金额
        tv_apply = (TextView) findViewById(R.id.tv_apply);// 申请按钮
        tv_qualification = (TextView) findViewById(R.id.tv_qualification);// 借贷资质
        et_name = (EditText) findViewById(R.id.et_name);
        et_certId = (EditText) findViewById(R.id.et_certId);
        et_phone = (EditText) findViewById(R.id.et_phone);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
    }

    private void setting() {
        tv_up_limit.setText("最高" + daiKuanPlatform.getUp_limit() + "分");
        tv_deadline.setText("最长" + daiKuanPlatform.getDeadline() + "期");
        tv_rate.setText(daiKuanPlatform.getRate() + "%");
        OkHttpClientManager.displayImage(img_icon, daiKuanPlatform.getIcon());
        tv_name.setText(daiKuanPlatform.getName());
        // 拼接标签
        tv_content.setText(AndroidToolBox.getStrContent(
                daiKuanPlatform.getContent(), "；"));
        // 拼接圆圈点
        tv_qualification.setText(AndroidToolBox.getStrContent(daiKuanPlatform.getQualification(), "；"));
        tv_apply.setOnClickListener(this);
        spinner1.setAdapter(adapter);
        spinner1.setOnItemSelectedListener(this);
        // Recomputes on every keystroke, so the estimate follows the field without a button press.
        et_amt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setAmt();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void saveLoanMsg(){
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId",merId);
        param.put("name",name);
        param.put("phone",phone);
        // status is always sent as I; channel carries the platform id to tie the application to
        // this platform.
        param.put("status","I");
        param.put("certId",certId);
        param.put("channel",daiKuanPlatform.getId()+"");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"comiteLoanApplyMsg.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ComtieLoanApplyMessageActivity.this,"提交失败，请稍后重试",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                System.out.println(response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only a result of success moves on: the platform URL opens in WebViewActivity
                    // and this screen closes so Back does not return to the form. Any other result
                    // leaves the form as it is, with no message.
                    if (obj.optString("result").equals("success")){
                        Intent intent = new Intent(ComtieLoanApplyMessageActivity.this,WebViewActivity.class);
                        intent.putExtra("url",daiKuanPlatform.getUrl());
                        intent.putExtra("title",daiKuanPlatform.getName());
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON gets the same message as a network failure.
                    Toast.makeText(ComtieLoanApplyMessageActivity.this,"提交失败，请稍后重试",Toast.LENGTH_SHORT).show();
                }
            }
        },param.getParams());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_apply){
            // Fields are trimmed, so input of only spaces counts as empty. The ID number is not
            // required here; only name and phone must pass.
            name = et_name.getText().toString().trim();
            certId = et_certId.getText().toString().trim();
            phone = et_phone.getText().toString().trim();
            if (name.equals("")){
                Toast.makeText(this,"请填写姓名",Toast.LENGTH_SHORT).show();
                return;
            }
            // CommUtil.isMobile decides what counts as a valid phone number.
            if (phone.equals("")|| !CommUtil.isMobile(phone)){
                Toast.makeText(this,"请填写正确的电话",Toast.LENGTH_SHORT).show();
                return;
            }
            saveLoanMsg();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Strips the 个月 suffix to get the number back, e.g. 12个月 gives 12; this depends on the
        // labels built in initData.
        timeMonth = Integer.parseInt(months.get(i).replace("个月",""));
        setAmt();
    }

    /**
     * Estimates a flat monthly payment: the principal split evenly plus a fixed monthly fee of
     * rate percent of the whole amount. Example: amount 1000, 10 months, rate 2 gives 100 + 20 =
     * 120 per month and 20 × 10 = 200 in total fees. Empty input leaves the previous figures
     * shown; unparsable input returns before anything changes.
     */
    public void setAmt() {
        amtStr = et_amt.getText().toString().trim();
        if (!amtStr.equals("")) {
            try {
                amt = Float.parseFloat(amtStr);
            } catch (NumberFormatException e) {
                return;
            }
            float amtMonth = amt / timeMonth; // 本金
            // getRate is a string (shown with a % sign in setting), so it is parsed again on each
            // call.
            float rate = Float.parseFloat(daiKuanPlatform.getRate());//费率
            float amtRate = amt * rate / 100;
            tv_monthAmt.setText(""+(amtMonth+amtRate));
            tv_monthRate.setText(""+(amtRate*timeMonth));
        }
    }
}
