/*
 * Signs a user in with a mobile number and password. Clicking the login button checks that both
 * fields are filled, then posts them to the server. If the response's status code is "1" and its
 * data is non-empty, the data is parsed into a User, the user's id and name are saved to the
 * "sp_user" preferences, and the shop main screen starts. Any other status shows the server's
 * message as a toast.
 */
package cn.elrefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.elrefen.eneity.User;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity_ extends FragmentActivity implements View.OnClickListener{

    private EditText userName;
    private EditText passWord;
    private Button login;
    private Button register;

    private String username;
    private String password;

    private Intent intent;

    private SharedPreferences sp_user;
    private SharedPreferences.Editor ed_user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_);
        initData();
        initView();
        viewSetting();
    }

    private void initData() {
        sp_user = getSharedPreferences("sp_user",MODE_PRIVATE);
        // A single editor is kept for the activity's lifetime and reused by the response callback
        // to store the logged-in user.
        ed_user = sp_user.edit();
    }

    private void viewSetting() {
        // Only the login button gets this listener, so onClick handles only btn_login.
        login.setOnClickListener(this);
    }

    private void initView() {
        userName = (EditText) findViewById(R.id.et_username);
        passWord = (EditText) findViewById(R.id.et_password);
        login = (Button) findViewById(R.id.btn_login);
        register = (Button) findViewById(R.id.btn_register);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:
                // Appending "" turns the Editable into a String. The username check runs first, so
                // when both fields are empty only the account message appears.
                username = userName.getText()+"";
                password = passWord.getText()+"";
                if (username.equals("")){
                    Toast.makeText(this,"账号不能为空",Toast.LENGTH_SHORT).show();
                }else if (password.equals("")){
                    Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    getInitData(username,password);
                }
                break;
        }
    }

    private void getInitData(final String username, String password){
        OkHttpClientManager.Param param =new OkHttpClientManager.Param();
        param.put("mobile",""+username);
        param.put("password",""+password);
        // Failures and server messages are reported as toasts on LoginActivity_.this.
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress()+"login.html?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(LoginActivity_.this,"登录失败，请检查网络",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject statusJson = jsonObject.getJSONObject("status");
                    // opt returns the raw value, so this matches only when code is the string "1";
                    // a numeric 1 falls to the else branch.
                    if (statusJson.opt("code").equals("1")){
                        String  dataJson = jsonObject.optString("data");
                        // Rejects an empty, empty-array or literal "null" data field; in those
                        // cases a successful status leads to no navigation and no message.
                        if (!dataJson.equals("") && !dataJson.equals("[]") && !dataJson.equals("null")){
                            User user = JSON.parseObject(dataJson,User.class);
                            ed_user.putLong("uid",user.getUid());
                            ed_user.putString("userName",user.getUserName());
                            // commit writes synchronously, so uid and userName are stored before
                            // ShopMainActivity starts.
                            ed_user.commit();
                            intent = new Intent(LoginActivity_.this,ShopMainActivity.class);
                            startActivity(intent);
                        }
                    }else{
                        String msg = statusJson.optString("msg");
                        Toast.makeText(LoginActivity_.this,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }


}
