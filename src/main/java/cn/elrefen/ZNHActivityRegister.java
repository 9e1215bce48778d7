/*
 * Merchant-opening screen: it shows the merchant, phone, bank and ID details read at start,
 * collects a shop name, short name, address and a province/city/district from a three-level
 * picker, then posts everything to the regJFMer.jhtml endpoint. onCreate must run initData,
 * initView and setting in that order, because setting writes the loaded strings into the views
 * found by initView. The picker callback fills the area name and id fields that the submit check
 * and the request both read. The submit button's enabled state and text follow the request's
 * progress and outcome.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrefen.util.CommUtil;
import cn.elrefen.util.GlobalVariables;
import cn.elrefen.util.InItAreasUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ZNHActivityRegister extends BaseActivity implements View.OnClickListener {
    private int startSize = 1;
    private int endSize = 20;

    private TextView tv_back, tv_title, tv_mername, tv_phone, tv_bankName, tv_bank_cardno,
            tv_certId, tv_comite,et_area,et_address;
    private EditText et_shop_name, et_shop_short_name;

    private Intent intent, i;
    private String merId, merName, openBankName, openAcctName, openAcctId, certId, loginId, gateId, orgNo;

    //省
    private String provinceName = "";
    //市
    private String cityName = "";
    //区
    private String countyName = "";
    private String area_ids = "";
    /**
     * Display text of the chosen area; it stays "" until the picker callback runs, and the submit
     * path checks it to decide whether an area was picked.
     */
    private String tx = "";
    //省、市、区的编号
    private String province = "", city = "", county = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_znh_register);
        initData();
        initView();
        setting();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The launching intent must carry extras, since getExtras() would return null otherwise
        // and this line would throw.
        gateId = getIntent().getExtras().getString("gateId");
        orgNo = getIntent().getExtras().getString("orgNo");
        // Merchant, login, bank and ID values are read from sp with "" as the default, so a
        // missing key shows as a blank field rather than failing.
        merId = sp.getString("merId", "");
        merName = sp.getString("merName", "");
        loginId = sp.getString("loginId", "");
        openBankName = sp.getString("openBankName", "");
        openAcctName = sp.getString("openAcctName", "");
        openAcctId = sp.getString("openAcctId", "");
        certId = sp.getString("certId", "");
    }

    /**
     * 获取控件
     * */
    private void initView() {
        tv_back = findViewById(R.id.tv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_mername = findViewById(R.id.tv_mername);
        tv_phone = findViewById(R.id.tv_phone);
        tv_bankName = findViewById(R.id.tv_bankName);
        tv_bank_cardno = findViewById(R.id.tv_bank_cardno);
        tv_certId = findViewById(R.id.tv_certId);
        et_shop_name = findViewById(R.id.et_shop_name);
        et_shop_short_name = findViewById(R.id.et_shop_short_name);
        et_area = findViewById(R.id.et_area);
        et_address = findViewById(R.id.et_address);

        tv_comite = findViewById(R.id.tv_comite);
    }

    /**
     * 显示商户信息并设置监听
     */
    private void setting() {
        tv_title.setText("商户开通");
        tv_mername.setText(merName);
        tv_phone.setText(loginId);
        tv_bankName.setText(openBankName);
        tv_bank_cardno.setText(openAcctId);
        tv_certId.setText(certId);
        // Only back, area and submit react to taps; the other views only display values.
        tv_back.setOnClickListener(this);
        et_area.setOnClickListener(this);
        tv_comite.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.et_area:  //所选区域
                showPickerView();
                break;
            case R.id.tv_comite:
                // Inputs are trimmed, so text of only spaces counts as empty; the checks run in
                // order and only the first failure is toasted, so the request goes out only when
                // all four pass.
                String shop_name = et_shop_name.getText().toString().trim();
                String shop_short_name = et_shop_short_name.getText().toString().trim();
                String address = et_address.getText().toString().trim();
                if (CommUtil.isEmpty(shop_name)) {
                    ToastUtils.getToastShowCenter(ZNHActivityRegister.this, "店铺名称不能为空").show();
                } else if (CommUtil.isEmpty(shop_short_name)){
                    ToastUtils.getToastShowCenter(ZNHActivityRegister.this, "店铺简称不能为空").show();
                } else if (CommUtil.isEmpty(address)){
                    ToastUtils.getToastShowCenter(ZNHActivityRegister.this, "店铺地址不能为空").show();
                }else if (CommUtil.isEmpty(tx)){
                    ToastUtils.getToastShowCenter(ZNHActivityRegister.this, "店铺所在地区不能为空").show();
                } else {
                    regJFMer(shop_name, shop_short_name, address);

                }
                break;
        }
    }

    /**
     * 选择区域
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (InItAreasUtil.options1Items.size() > 0) {
                    provinceName = InItAreasUtil.options1Items.get(options1).getPickerViewText();// 省
                    province = InItAreasUtil.options1Items.get(options1).getId() + "";
                }
                // City names come from options2Items[province][city], while the id comes from the
                // same position in options1Items' nested city list, so both structures must be
                // built in the same order.
                if (InItAreasUtil.options2Items.size() > 0 && InItAreasUtil.options2Items.get(options1).size() > 0) {
                    cityName = InItAreasUtil.options2Items.get(options1).get(options2);// 市
                    city = InItAreasUtil.options1Items.get(options1).getCityList().get(options2).getId() + "";
                }
                // District names sit at options3Items[province][city][district]; e.g. picking 0,
                // 2, 1 reads options3Items.get(0).get(2).get(1) and the id of the second county in
                // the first province's third city.
                if (InItAreasUtil.options2Items.size() > 0 && InItAreasUtil.options3Items.get(options1).size() > 0 && InItAreasUtil.options3Items.get(options1).get(options2).size() > 0) {
                    countyName = InItAreasUtil.options3Items.get(options1).get(options2).get(options3);// 区
                    county = InItAreasUtil.options1Items.get(options1).getCityList().get(options2).getCitys().get(options3).getId() + "";
                }
                // Names are joined with single spaces and ids with commas, e.g. names A, B, C and
                // ids 1, 2, 3 give "A B C" and "1,2,3".
                tx = provinceName + " " + cityName + " " + countyName;
                area_ids = province + "," + city + "," + county;
                et_area.setText(tx);
            }
        }).setTitleText("地区选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).build();
        // The same three lists feed the wheels, so the positions handed to the callback index them
        // directly.
        pvOptions.setPicker(InItAreasUtil.options1Items, InItAreasUtil.options2Items, InItAreasUtil.options3Items);
        pvOptions.show();
    }
    /**
     * 商户信息注册
     * */
    private void regJFMer(final String shop_name, String shop_short_name, String address) {
        // The button is disabled while the request is in flight to block a second submission; each
        // callback path below decides whether it becomes tappable again.
        tv_comite.setEnabled(false);
        tv_comite.setText("信息提交中");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // The gateway id sent here is read from GlobalVariables.
        param.put("gateId", GlobalVariables.gateId);
        param.put("merId", merId);
        param.put("merName", shop_name);
        param.put("merShortName", shop_short_name);
        param.put("idCardNo", certId);
        param.put("province", province);
        param.put("city", city);
        param.put("provinceName", provinceName);
        param.put("cityName", cityName);
        param.put("merDistrict", countyName);
        param.put("merAddress", address);
        param.put("bankAccountName",openAcctName);
        param.put("phoneno",loginId);
        param.put("bankAccountNo",openAcctId);
        param.put("bankName",openBankName);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "regJFMer.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error the button is re-enabled so the user can retry, and its text
                // reports the timeout.
                tv_comite.setEnabled(true);
                tv_comite.setText("网络请求超时，请重试");
            }

            @Override
            public void onResponse(String response) {
                tv_comite.setEnabled(true);
                tv_comite.setText("提交成功");
                System.out.println(response);
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    String message = json.optString("message");
                    // Code "000" marks success: the button stays disabled and confirming the
                    // dialog closes the screen, so the same form cannot be resubmitted from here.
                    if ("000".equals(code)) {
                    	tv_comite.setEnabled(false);
                    	tv_comite.setText("提交成功");
                        CustomDialog.Builder builder = new CustomDialog.Builder(ZNHActivityRegister.this);
                        builder.setMessage(message);
                        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.create().show();
                    }else{
                    	tv_comite.setEnabled(true);
                    	tv_comite.setText("注册失败");
                    	ToastUtils.getToastShowCenter(ZNHActivityRegister.this, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_comite.setEnabled(true);
                    tv_comite.setText("注册失败");
                }
            }
        }, param.getParams());
    }

}
