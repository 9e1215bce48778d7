/*
 * Lets the user pick a delivery address for a won physical prize and submit it to the server. The
 * prize image url and prizesId arrive in the launching Intent's extras. The address is chosen in
 * OwnerAddressListActivity, which is started for a result; onActivityResult formats it into
 * tv_address, and that text is what the submit button sends. A successful submission closes the
 * screen.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PrizesShiWuActivity extends BaseActivity implements View.OnClickListener  {
    private ImageView img_back,img_logo;
    private TextView tv_choseAddress,tv_address;
    private Button login_btn_login;
    private Intent intent;
    private String url;
    private int prizesId;//奖品Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prizes_shiwu);
        initData();
        initView();
        setting();
    }

    private void initData () {
        // Both reads need the launching Intent to carry extras, because getExtras returns null
        // when there are none; a missing prizesId key reads as 0.
        url = getIntent().getExtras().getString("url");
        prizesId = getIntent().getExtras().getInt("prizesId");
    }
    private void initView () {
        img_logo = (ImageView) findViewById(R.id.img_logo);
        tv_choseAddress = (TextView) findViewById(R.id.tv_choseAddress);
        tv_address = (TextView) findViewById(R.id.tv_address);
        login_btn_login = (Button) findViewById(R.id.login_btn_login);
        img_back = (ImageView) findViewById(R.id.img_back);
    }

    private void setting () {
        // The placeholder drawable shows until Glide loads the image from url.
        Glide.with(PrizesShiWuActivity.this).load(url).placeholder(R.drawable.goods_error2).into(img_logo);
        tv_choseAddress.setOnClickListener(this);
        login_btn_login.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_login:
                // Normally the text checked here is the block built in onActivityResult; a blank
                // field only shows a toast and sends nothing.
                String address = tv_address.getText().toString().trim();
                if(address == null || address.equals("")){
                    ToastUtils.getToastShowCenter(PrizesShiWuActivity.this,"收货地址不能为空！").show();
                    return;
                }
                comiteOrderNumOrAddress(address);
                break;
            case R.id.tv_choseAddress:
                intent = new Intent(PrizesShiWuActivity.this, OwnerAddressListActivity.class);
                // Request code 1 and extra type 1 are sent; the result is handled in
                // onActivityResult, which does not check the request code.
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result intent is used whatever its requestCode or resultCode; a return
        // without an intent leaves the address unchanged.
        if (data != null) {
            data.getExtras().getInt("id");
            // Each field gets a trailing separator character, and a missing extra becomes the text
            // null through string concatenation.
            String name = data.getExtras().getString("name") + "；";
            String phone = data.getExtras().getString("phone") + "；";
            String code = data.getExtras().getString("code") + "；";
            String area = data.getExtras().getString("area") + "；";
            String address = data.getExtras().getString("address") + "；";

            // The five values are laid out one per line after fixed labels, and this whole
            // multi-line text is what is later sent as orderIdOrAddress.
            tv_address.setText("收件人：" + name + "\n手机号：" + phone + "\n邮编：" + code + "\n地区：" + area + "\n详细地址：" + address);
        }

    }

    /**
     * 中奖后提交订单号或领取地址
     *
     * @param orderNumptAddress 订单号或收货地址
     */
    private void comiteOrderNumOrAddress(String orderNumptAddress) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // Same endpoint and parameters as the order-number popup on the prize list, here with the
        // formatted address as the value.
        param.put("prizesId", "" + prizesId);
        param.put("orderIdOrAddress", orderNumptAddress);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "comiteOrderNumOrAddress.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(PrizesShiWuActivity.this, "请求失败，请检查网络连接！").show();
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    String code = json.optString("code");
                    String data = json.optString("message");
                    if ("000".equals(code)) {
                        ToastUtils.getToastShowCenter(PrizesShiWuActivity.this, "提交成功！").show();
                        // On success the screen closes; on an error code the server message is
                        // shown and the user stays on the screen to retry.
                        finish();
                    } else {
                        ToastUtils.getToastShowCenter(PrizesShiWuActivity.this, data).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(PrizesShiWuActivity.this, "提交失败，请重试！").show();
                }
            }
        }, param.getParams());
    }
}
