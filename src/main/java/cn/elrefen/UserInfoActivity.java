/*
 * Lets a merchant view and edit their contact details. On open it reads the stored merId, finds
 * the four edit boxes, wires the back and save buttons, then posts querymkkjMechant so the
 * server's obj can prefill the boxes. Saving copies the trimmed box texts into the four string
 * fields and checks that merId, name and phone are not empty. Only then does it call
 * updateMechant, which posts those fields and closes the screen when the server answers code 200;
 * any other code shows the server's content text as a toast.
 */
package cn.elrefen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private LinearLayout ll_back;
    private Button btn_save;
    private String merId;
    private EditText et_name, et_linkphone, et_wx, et_zfb;
    /**
     * Filled from the edit boxes only when save is clicked; updateMechant reads these, so they
     * must be set before it runs. Until then they hold empty strings.
     */
    private String link_person = "";
    private String phone = "";
    private String wxId = "";
    private String sell = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // initData runs first so merId is set before the query. The query runs last because its
        // callback writes into the edit boxes that initView finds, and setting needs those views
        // too.
        initData();
        initView();
        setting();
        querymkkjMechant();
    }

    private void initData() {
        // Reads merId from the stored preferences, or an empty string if it is absent; an empty id
        // is rejected later when saving.
        merId = sp.getString("merId", "");
    }

    private void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_linkphone = (EditText) findViewById(R.id.et_linkphone);
        et_wx = (EditText) findViewById(R.id.et_wx);
        et_zfb = (EditText) findViewById(R.id.et_zfb);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        btn_save = (Button) findViewById(R.id.btn_save);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    private void setting() {
        tv_title.setText("个人设置");
        ll_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    /**
     * 获取商户信息
     */
    private void querymkkjMechant() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        // Only a response whose code is exactly "200" reads obj and fills the boxes; a transport
        // failure shows a fixed failure toast instead.
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "querymkkjMechant.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(UserInfoActivity.this, "获取商户信息失败");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if ("200".equals(code)) {
                        // getJSONObject throws if obj is missing, which lands in the catch below,
                        // so no box changes and no toast is shown.
                        JSONObject obj = jsonObject.getJSONObject("obj");
                        // These locals shadow the fields of the same name, so loading fills only
                        // the boxes; the fields stay empty until save copies the boxes into them.
                        String link_person = obj.optString("link_person");
                        String phone = obj.optString("phone");
                        String wxId = obj.optString("wxId");
                        String sell = obj.optString("sell");
                        // Each box gets the value, or an empty text when StringUtil reports it
                        // null or empty.
                        et_name.setText(StringUtil.isNullOrEmpty(link_person) ? "" : link_person);
                        et_linkphone.setText(StringUtil.isNullOrEmpty(phone) ? "" : phone);
                        et_wx.setText(StringUtil.isNullOrEmpty(wxId) ? "" : wxId);
                        et_zfb.setText(StringUtil.isNullOrEmpty(sell) ? "" : sell);
                    } else {
                        String content = jsonObject.optString("content");
                        ToastUtils.showToast(UserInfoActivity.this, content);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * 提交信息
     */
    private void updateMechant() {
        // Disabling the button blocks a second submit while the request is pending; both callbacks
        // enable it again and restore the label.
        btn_save.setEnabled(false);
        btn_save.setText("提交中...");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("id", merId);
        param.put("link_person", link_person);
        // The same name is sent twice, under link_person and under merchant_cn_name.
        param.put("merchant_cn_name", link_person);
        param.put("phone", phone);
        param.put("wxId", StringUtil.isNullOrEmpty(wxId) ? "" : wxId);
        param.put("sell", StringUtil.isNullOrEmpty(sell) ? "" : sell);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "updateMechant.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                btn_save.setEnabled(true);
                btn_save.setText("保存");
            }

            @Override
            public void onResponse(String response) {
                try {
                    // The button is restored before parsing, so it comes back even when the
                    // response is not valid JSON and the catch is taken.
                    btn_save.setEnabled(true);
                    btn_save.setText("保存");
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if ("200".equals(code)) {
                        ToastUtils.showToast(UserInfoActivity.this, "修改成功");
                        // On success the screen closes; on a non-200 code it stays open with the
                        // typed values still in the boxes.
                        finish();
                    } else {
                        String content = jsonObject.optString("content");
                        ToastUtils.showToast(UserInfoActivity.this, content);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_save:
                // The fields are refreshed from the boxes on every save click and trimmed, so a
                // name made only of spaces counts as empty.
                link_person = et_name.getText().toString().trim();
                phone = et_linkphone.getText().toString().trim();
                wxId = et_wx.getText().toString().trim();
                sell = et_zfb.getText().toString().trim();
                // Checks run in the order merId, name, phone; the first failure shows its toast
                // and returns, so no request is sent. The last two boxes may be left empty.
                if (StringUtil.isNullOrEmpty(merId)) {
                    ToastUtils.showToast(UserInfoActivity.this, "商户编号不能为空");
                    return;
                }
                if (StringUtil.isNullOrEmpty(link_person)) {
                    ToastUtils.showToast(UserInfoActivity.this, "真实姓名不能为空");
                    return;
                }
                if (StringUtil.isNullOrEmpty(phone)) {
                    ToastUtils.showToast(UserInfoActivity.this, "手机号不能为空");
                    return;
                }
                updateMechant();
                break;
        }
    }
}
