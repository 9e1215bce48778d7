/*
 * Android screen for creating a new shipping address or editing an existing one. The launching
 * intent picks the mode, and the member id comes from stored preferences. In edit mode the saved
 * record is fetched first and its values fill the form and fields. A three-level region picker
 * sets the province, city and district, the label tx, area_ids and city_id. The save button
 * validates the form and posts every field to the save or update endpoint, and the screen closes
 * when the server answers with code "000".
 */
package cn.elrefen;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.eneity.ShippingAddress;
import cn.elrefen.util.InItAreasUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the form values in instance fields so that the picker, the loader and the two submit
 * methods can share them between callbacks.
 */
public class AddOwnerAddressActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout ll_back;
    private TextView tv_title;
    private EditText et_name;
    private EditText et_phone;
    private TextView tv_eare;
    private EditText et_address;
    private Button btn_save_edit;
    private CheckBox ck_chosed_default;
    private EditText et_code;
    /**
     * Set by the region picker to "provinceId,cityId,districtId", or by the loader from the saved
     * record.
     */
    private String area_ids;//省市区ID
    private String eare;//地区名字
    private String shop_member_id;//会员ID
    private String name;//收货人姓名
    private String phone;//手机号
    private String address;//详细地址
    private String code;//邮编
    private String city;
    private String province;
    private String district;
    /**
     * Stays 0 until the checkbox fires or a loaded record sets it, so a new address is not the
     * default unless the user ticks the box.
     */
    private int isDefault;//默认地址，1.是，0.否
    /**
     * Region label, such as "A-B-C", built by the picker or taken from the loaded record's area;
     * it is sent as the area_ids request value.
     */
    private String tx;
    /**
     * Read once in initData; any value other than 0 switches the screen to edit mode.
     */
    private int type = 0;//类型，0为新建，1为编辑编辑
    /**
     * Record id read from the intent only in edit mode; it is sent with the fetch and update
     * requests.
     */
    private int id = 0;
    /**
     * City id of the chosen region, sent as city_id; the loader fills it in edit mode.
     */
    private String city_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_owner_address);
        // initData must run before setting because setting branches on type, and initView must run
        // before setting because setting uses the views.
        initData();
        initView();
        setting();

    }

    public void initData() {
        // Expects the intent to carry extras; an extras bundle without "type" falls back to 0,
        // which is new-address mode.
        type = getIntent().getExtras().getInt("type", 0);
        // sp is the preferences object used by this class; an empty string is used when no "merId"
        // is stored.
        shop_member_id = sp.getString("merId", "");
    }

    public void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_eare = (TextView) findViewById(R.id.tv_eare);
        et_address = (EditText) findViewById(R.id.et_address);
        btn_save_edit = (Button) findViewById(R.id.btn_save_edit);
        ck_chosed_default = (CheckBox) findViewById(R.id.ck_chosed_default);
        et_code = (EditText) findViewById(R.id.et_code);
    }

    public void setting() {
        // Edit mode also starts the async fetch here, and its response later fills the form.
        if (type == 0) {
            tv_title.setText("新增地址");
            btn_save_edit.setText("确认保存");
        } else {
            tv_title.setText("编辑地址");
            btn_save_edit.setText("确认修改");
            id = getIntent().getExtras().getInt("id", 0);
            getMemberAddressById();
        }
        ll_back.setOnClickListener(this);
        btn_save_edit.setOnClickListener(this);
        et_code.setOnClickListener(this);
        // The checkbox listener is attached before the fetch can return, so the loader's
        // setChecked call also runs onCheckedChanged when the state actually changes.
        ck_chosed_default.setOnCheckedChangeListener(this);
        tv_eare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_save_edit:
                // The trimmed form values are copied into fields first, so the save and update
                // methods read the same values that were validated.
                name = et_name.getText().toString().trim();
                phone = et_phone.getText().toString().trim();
                eare = tv_eare.getText().toString().trim();
                address = et_address.getText().toString().trim();
                code = et_code.getText().toString().trim();
                // Checks run in order and the first failure shows one toast and returns, so the
                // user sees one message per tap.
                if (StringUtil.isNullOrEmpty(name)) {
                    ToastUtils.getToastShowCenter(this, "收货人姓名不能为空！").show();
                    return;
                }
                if (StringUtil.isNullOrEmpty(phone)) {
                    ToastUtils.getToastShowCenter(this, "收货人电话不能为空！").show();
                    return;
                }
                // Only the length is checked, so exactly 11 characters after trimming passes; for
                // example, a 10-digit number is rejected here.
                if (phone.length() != 11) {
                    ToastUtils.getToastShowCenter(this, "收货人电话错误！").show();
                    return;
                }
                if (StringUtil.isNullOrEmpty(eare)) {
                    ToastUtils.getToastShowCenter(this, "所在地区不能为空！").show();
                    return;
                }
                if (StringUtil.isNullOrEmpty(address)) {
                    ToastUtils.getToastShowCenter(this, "详细地址不能为空！").show();
                    return;
                }
                if (StringUtil.isNullOrEmpty(code)) {
                    ToastUtils.getToastShowCenter(this, "邮政编码不能为空！").show();
                    return;
                }
                // type 0 creates a new record; any other value updates the record identified by
                // id.
                if (type == 0) {
                    saveMemberAddress();
                } else {
                    updateMemberAddressById();
                }
                break;
            case R.id.tv_eare:
                showPickerView();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps isDefault as 1 or 0, the form the request parameter is sent in.
        if (isChecked) {
            isDefault = 1;
        } else {
            isDefault = 0;
        }
    }

    /**
     * The picker reads the three parallel lists in InItAreasUtil, which are indexed by province,
     * then city, then district.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,
                                        View v) {
                String region_id_1 = "";
                // This local city_id hides the field of the same name; the field is written
                // explicitly further down.
                String city_id = "";
                String city_id1 = "";

                // Each level is read only if its list is non-empty, and region ids are turned into
                // strings by appending "".
                if (InItAreasUtil.options1Items.size() > 0) {
                    province = InItAreasUtil.options1Items.get(options1)
                            .getPickerViewText();
                    region_id_1 = InItAreasUtil.options1Items.get(options1).getId() + "";
                }

                // City names come from options2Items, but the city id is read from the province's
                // own city list at the same index.
                if (InItAreasUtil.options2Items.size() > 0 && InItAreasUtil.options2Items.get(options1).size() > 0) {
                    city = InItAreasUtil.options2Items.get(options1).get(option2);
                    city_id = InItAreasUtil.options1Items.get(options1).getCityList().get(option2).getId() + "";
                }

                // district is cleared on every selection, so a region without districts does not
                // keep one from an earlier pick.
                district = "";
                if (InItAreasUtil.options2Items.size() > 0 && InItAreasUtil.options3Items.get(options1).size() > 0 &&
                        InItAreasUtil.options3Items.get(options1).get(option2).size() > 0) {
                    district = InItAreasUtil.options3Items.get(options1).get(option2).get(options3);
                    city_id1 = InItAreasUtil.options1Items.get(options1).getCityList().get(option2).getCitys().get(options3).getId() + "";
                }
                // Copies the local value into the field that the submit methods send.
                AddOwnerAddressActivity.this.city_id = city_id;
                // Empty parts are left out together with their dash; for example, province "A",
                // city "B" and no district give "A-B".
                tx = province + (StringUtil.isNullOrEmpty(city) ? "" : "-" + city) +
                        (StringUtil.isNullOrEmpty(district) ? "" : "-" + district);
                // A missing district leaves its slot empty; for example, ids 11 and 1101 with no
                // district give "11,1101,".
                area_ids = region_id_1 + "," + city_id + "," + city_id1;
                tv_eare.setText(tx);
            }
        }).setTitleText("城市选择").setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // The picker is built each time the area field is tapped and is loaded with the same three
        // lists the listener reads.
        pvOptions.setPicker(InItAreasUtil.options1Items, InItAreasUtil.options2Items, InItAreasUtil.options3Items);
        pvOptions.show();
    }

    /**
     * 新建保存地址
     */
    private void saveMemberAddress() {
        // The button is disabled while the request is in flight so that a second tap cannot submit
        // twice; every callback path enables it again.
        btn_save_edit.setEnabled(false);
        btn_save_edit.setText("信息提交中...");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("member_id", shop_member_id + "");
        param.put("name", name);
        param.put("phone", phone);
        param.put("code", code);
        param.put("area_ids", tx);
        param.put("city_id", city_id + "");
        param.put("area", eare);
        param.put("address", address);
        // Empty or null region names are sent as "" rather than left out.
        param.put("province", StringUtil.isNullOrEmpty(province) ? "" : province);
        param.put("city", StringUtil.isNullOrEmpty(city) ? "" : city);
        param.put("district", StringUtil.isNullOrEmpty(district) ? "" : district);
        param.put("isDefault", isDefault + "");
        // The endpoint is the server base address with the action name appended; params are sent
        // as a POST body.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "saveMemberAddress.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                btn_save_edit.setEnabled(true);
                btn_save_edit.setText("请求超时...");
            }

            @Override
            public void onResponse(String response) {
                // The button is enabled again before parsing, so a failed or unreadable reply
                // still lets the user retry.
                btn_save_edit.setEnabled(true);
                btn_save_edit.setText("确认保存...");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString returns "" when "code" is missing, so any reply without "000"
                    // counts as a failure.
                    if (jsonObject.optString("code").equals("000")) {
                        ToastUtils.getToastShowCenter(AddOwnerAddressActivity.this, "保存成功").show();
                        finish();
                    } else {
                        ToastUtils.getToastShowCenter(AddOwnerAddressActivity.this, "保存失败").show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    btn_save_edit.setEnabled(true);
                    btn_save_edit.setText("确认出错");
                }

            }
        }, param.getParams());
    }

    /**
     * 跟新地址信息
     */
    private void updateMemberAddressById() {
        // Builds the same parameters as saveMemberAddress, plus id, so the server knows which
        // record to change.
        btn_save_edit.setEnabled(false);
        btn_save_edit.setText("信息提交中...");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("member_id", shop_member_id + "");
        param.put("name", name);
        param.put("phone", phone);
        param.put("code", code);
        param.put("city_id", city_id + "");
        param.put("area_ids", tx);
        param.put("area", eare);
        param.put("address", address);
        param.put("province", StringUtil.isNullOrEmpty(province) ? "" : province);
        param.put("city", StringUtil.isNullOrEmpty(city) ? "" : city);
        param.put("district", StringUtil.isNullOrEmpty(district) ? "" : district);
        param.put("isDefault", isDefault + "");
        // id is the value taken from the intent in setting; it stays 0 in new-address mode.
        param.put("id", id + "");
        // A success code of "000" closes the screen as in the save path; a reply that is not JSON
        // changes the button text instead.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "updateMemberAddressById.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                btn_save_edit.setEnabled(true);
                btn_save_edit.setText("请求超时...");
            }

            @Override
            public void onResponse(String response) {
                btn_save_edit.setEnabled(true);
                btn_save_edit.setText("确认修改");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optString("code").equals("000")) {
                        ToastUtils.getToastShowCenter(AddOwnerAddressActivity.this, "修改成功").show();
                        finish();
                    } else {
                        ToastUtils.getToastShowCenter(AddOwnerAddressActivity.this, "修改失败").show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    btn_save_edit.setEnabled(true);
                    btn_save_edit.setText("修改出错");
                }
            }
        }, param.getParams());
    }

    /**
     * 获取制定ID收获地址信息
     */
    private void getMemberAddressById() {
        // Only the record id is sent; the reply's "message" holds the address as a JSON string.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("id", id + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMemberAddressById.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(AddOwnerAddressActivity.this, "地址加载失败").show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A non-"000" reply leaves the form empty and shows no message.
                    if (jsonObject.optString("code").equals("000")) {
                        // fastjson maps the nested JSON string onto ShippingAddress.
                        ShippingAddress shippingAddress = JSON.parseObject(jsonObject.optString("message"), ShippingAddress.class);
                        // Restoring these fields lets an unchanged address be submitted without
                        // opening the picker again.
                        area_ids = shippingAddress.getArea_ids();
                        tx = shippingAddress.getArea();
                        et_name.setText(shippingAddress.getName());
                        et_phone.setText(shippingAddress.getPhone());
                        et_code.setText(shippingAddress.getCode());
                        tv_eare.setText(shippingAddress.getArea_ids());
                        et_address.setText(shippingAddress.getAddress());
                        province= shippingAddress.getProvince();
                        city=shippingAddress.getCity();
                        city_id=shippingAddress.getCity_id();
                        district=shippingAddress.getDistrict();
                        // isDefault is set explicitly in both branches, because setChecked does
                        // not call the listener when the box already has that state.
                        if (shippingAddress.getIsDefault()==1){
                            ck_chosed_default.setChecked(true);
                            isDefault=1;
                        }else {
                            ck_chosed_default.setChecked(false);
                            isDefault=0;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }
}
