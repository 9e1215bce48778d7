/*
 * Drives a registration screen: it collects a mobile number, an optional SMS code, a prefilled
 * name, two passwords and a referrer number, and posts them to the server. onCreate wires the
 * views, fills the name field with random letters and asks the server whether SMS checking is on.
 * The shared static Constants.smsCheck decides both whether the code row lay_4 is visible and
 * whether next() demands a code. Requesting a code posts the number and, on reply code "000",
 * starts a 60-second TimeCount that locks the code button. The next button validates each field in
 * a fixed order and only then calls registerAppmer, whose reply dialog leads to LoginActivity on
 * success.
 */
package cn.elrefen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.MD5Hash;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [注册页]<br/>
 * （注册手机号、输入验证码）
 */
public class Reg1Activity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView btnBack, btnGetSmsCode;
    private Button btnNext;
    private CheckBox checkboxAgree;
    private EditText editMobile, editSmsCode, ed_yaoqingma;
    private View lay_4;
    /**
     * State of the two show-password toggles: 1 means plain text is shown and 0 means masked;
     * setting() sets both to 1 before the user sees the screen, so the initial 0 of loginPwdShown
     * never reaches the toggle logic.
     */
    private int loginPwdShown = 0, transPwdShown = 1;

    private String verificationCode;

    /**
     * Set to this in initData so the anonymous HTTP and dialog callbacks can pass the activity as
     * a Context, where a bare this would refer to the callback object.
     */
    private Reg1Activity reg1Activity;

    /**
     * Created once in initData, started only after a successful code request and cancelled in
     * onDestroy.
     */
    private TimeCount time;

    private EditText reg2_edit_trans_pwd, editLoginPwd;

    private ImageView login_showpwd, trans_showpwd;
    private TextView reg1_yszc;

    /**
     * Receives the message field of a successful code reply.
     */
    private String recevieCode = "";
    private TextView textAgreement;
    private EditText reg1_edit_name;
    private View lay_3;
    private String strContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the layout above the soft keyboard, and STATE_HIDDEN keeps the
        // keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_reg);
        // initView must run before setting and setName, which use the views it looks up, and
        // before getProperitesForApp, whose callback changes lay_4.
        initData();
        initView();
        setting();
        getProperitesForApp();
        setName(8);
        // These flags let the window extend under the status bar area; any exception is only
        // printed so that onCreate still completes.
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            showStatusBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds digit random capital letters: Math.random() * 26 + 65 lies in 65.0 to just under 91,
     * and the char cast truncates it to 'A' through 'Z', so setName(8) gives eight letters such as
     * "QWHZKAPD".
     */
    public void setName(int digit) {
        String rondom = "";
        for (int i = 0; i < digit; i++) {
            rondom += (char) ((Math.random() * 26) + 65);
        }
        reg1_edit_name.setText(rondom);
    }

    private void showStatusBar() {
        WindowManager.LayoutParams attr = this.getWindow().getAttributes();
        // Clears only the FULLSCREEN bit, leaving the layout flags added in onCreate in place.
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setAttributes(attr);
    }

    private void initData() {
        // Counts down 60000 ms in 1000 ms steps, which gives a 60-second lockout on the code
        // button.
        time = new TimeCount(60000, 1000);
        reg1Activity = this;
    }

    private void initView() {
        btnBack = (TextView) findViewById(R.id.reg1_btn_back);
        btnNext = (Button) findViewById(R.id.reg1_btn_next);
        btnGetSmsCode = (TextView) findViewById(R.id.reg1_btn_getSmsCode);
        lay_3 = findViewById(R.id.lay_3);
        lay_4 = findViewById(R.id.lay_4);
        editLoginPwd = (EditText) findViewById(R.id.reg2_edit_login_pwd);
        reg2_edit_trans_pwd = (EditText) findViewById(R.id.reg2_edit_trans_pwd);
        ed_yaoqingma = (EditText) findViewById(R.id.ed_yaoqingma);
        login_showpwd = (ImageView) findViewById(R.id.login_showpwd);
        trans_showpwd = (ImageView) findViewById(R.id.trans_showpwd);

        editMobile = (EditText) findViewById(R.id.reg1_edit_mobile);
        reg1_edit_name = (EditText) findViewById(R.id.reg1_edit_name);
        editSmsCode = (EditText) findViewById(R.id.reg1_edit_smsCode);
        checkboxAgree = (CheckBox) findViewById(R.id.reg1_checkbox_agree);
        textAgreement = (TextView) findViewById(R.id.reg1_agreement);
        reg1_yszc = (TextView) findViewById(R.id.reg1_yszc);

    }

    private void setting() {
        checkboxAgree.setOnCheckedChangeListener(this);
        login_showpwd.setOnClickListener(this);
        trans_showpwd.setOnClickListener(this);
        ed_yaoqingma.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        reg1_yszc.setOnClickListener(this);
        btnGetSmsCode.setOnClickListener(this);
        textAgreement.setOnClickListener(this);

        login_showpwd.setImageResource(R.drawable.xianshi);
        loginPwdShown = 1;
        editLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // 交易密码显示
        trans_showpwd.setImageResource(R.drawable.xianshi);
        transPwdShown = 1;
        reg2_edit_trans_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Sets the code row from whatever Constants.smsCheck holds at start-up; the reply handled
        // in getProperitesForApp may switch it again later.
        if (("Y").equals(Constants.smsCheck)) {
            lay_4.setVisibility(View.VISIBLE);
        } else {
            lay_4.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        try {
            // Every click goes through this one switch, and any exception is caught and printed so
            // a failing action does not crash the screen.
            switch (v.getId()) {
                case R.id.reg1_btn_back:
                    // Opens the login screen without finishing this activity.
                    startActivity(new Intent(reg1Activity, LoginActivity.class));
                    break;
                case R.id.reg1_btn_next:
                    next();
                    break;
                case R.id.reg1_yszc:
                    Intent privacyIntent = new Intent(reg1Activity, WebViewActivity.class);
                    privacyIntent.putExtra("url", "http://download.example/yszc.html");
                    privacyIntent.putExtra("title", "隐私政策");
                    startActivity(privacyIntent);
                    break;
                case R.id.login_showpwd:// 登录密码显示
                    // Flips between plain and masked text and keeps the icon and flag in step with
                    // the field's transformation.
                    if (loginPwdShown == 0) {
                        login_showpwd.setImageResource(R.drawable.xianshi);
                        loginPwdShown = 1;
                        editLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        login_showpwd.setImageResource(R.drawable.yincang);
                        loginPwdShown = 0;
                        editLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

                    }
                    // Puts the cursor back at the end of the text after the transformation method
                    // is swapped.
                    Editable etable = editLoginPwd.getText();
                    Selection.setSelection(etable, etable.length());
                    break;
                case R.id.trans_showpwd:// 交易密码显示
                    if (transPwdShown == 0) {
                        trans_showpwd.setImageResource(R.drawable.xianshi);
                        transPwdShown = 1;
                        reg2_edit_trans_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        trans_showpwd.setImageResource(R.drawable.yincang);
                        transPwdShown = 0;
                        reg2_edit_trans_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

                    }
                    Editable otable = reg2_edit_trans_pwd.getText();
                    Selection.setSelection(otable, otable.length());

                    break;
                case R.id.reg1_btn_getSmsCode:
                    getSmsCode();
                    break;
                case R.id.reg1_agreement:
                    Intent agreementIntent = new Intent(reg1Activity, WebViewActivity.class);
                    agreementIntent.putExtra("url", "http://download.example/fwxy.html");
                    agreementIntent.putExtra("title", "服务协议");
                    startActivity(agreementIntent);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise update the
        // code button after the screen is gone.
        time.cancel();
        super.onDestroy();
    }

    private void next() {
        // All inputs are trimmed, so surrounding spaces neither count toward lengths nor are sent
        // to the server.
        String mobile = editMobile.getText().toString().trim();
        String realName = reg1_edit_name.getText().toString().trim();
        String smsCode = editSmsCode.getText().toString().trim();

        // The mobile number must be exactly 11 characters after trimming; for example, a 10-digit
        // entry falls to the else branch, which shows a toast and shakes lay_3.
        if (!"".equals(mobile) && 11 == mobile.length()) {
            // A code is demanded only while smsCheck is "Y", and then it must have at least 4
            // characters; otherwise the code row shakes.
            if ("Y".equals(Constants.smsCheck)) {
                if (("").equals(smsCode) || smsCode == null || smsCode.length() < 4) {
                    Toast.makeText(this, "请输入正确的验证码！", Toast.LENGTH_SHORT).show();
                    Animation shake = AnimationUtils.loadAnimation(reg1Activity, R.anim.myanim);
                    lay_4.startAnimation(shake);
                    return;
                }
            }

            // The field is prefilled by setName, so this only fails if the user cleared it.
            if (realName == null || realName.equals("")) {
                showToast("真实姓名不能为空");
                return;
            }

            // The agreement box is enforced here; onCheckedChanged only changes the button's look.
            if (!checkboxAgree.isChecked()) {
                Toast.makeText(this, "请同意服务协议！", Toast.LENGTH_SHORT).show();
                Animation shake = AnimationUtils.loadAnimation(reg1Activity, R.anim.myanim);
                checkboxAgree.startAnimation(shake);
                return;
            }

            String loginPwd = editLoginPwd.getText().toString().trim();

            if (loginPwd == null || loginPwd.equals("")) {
                showToast("登录密码不能为空");
                return;
            }
            if (loginPwd.length() < 6) {
                showToast("登录密码的长度不能少于6位");
                return;
            }

            String transPwd = reg2_edit_trans_pwd.getText().toString().trim();
            if (transPwd == null || transPwd.equals("")) {
                showToast("交易密码不能为空");
                return;
            }
            // The transaction password must be exactly six characters; only its length is checked
            // here.
            if (transPwd.length() != 6) {
                showToast("交易密码的长度为6位数字");
                return;
            }

            // The referrer entry is upper-cased, must have at least 11 characters and is sent as
            // chnlId.
            String Yaoqingma = ed_yaoqingma.getText().toString().trim().toUpperCase();
            if (Yaoqingma == null || Yaoqingma.equals("")) {
                showToast("请输入推荐手机号");
                return;
            }

            if (Yaoqingma.length() < 11) {
                showToast("请输入正确的推荐手机号");
                return;
            }

            // Arguments map in order to loginId, merName, loginPwd, transPwd, chnlId, sengNo and
            // yzmType; when SMS checking is off, smsCode may be empty and is sent as it is.
            registerAppmer(mobile, realName, loginPwd, transPwd, Yaoqingma, smsCode, "用户注册");
        } else {
            Toast.makeText(this, "手机号错误！", Toast.LENGTH_SHORT).show();
            Animation shake = AnimationUtils.loadAnimation(reg1Activity, R.anim.myanim);
            lay_3.startAnimation(shake);
            return;

        }

    }

    private void register(String mobile, String realName) {

        String loginPwd = editLoginPwd.getText().toString().trim();

        if (loginPwd == null || loginPwd.equals("")) {
            showToast("登录密码不能为空");
            return;
        }
        if (loginPwd.length() < 6) {
            showToast("登录密码的长度不能少于6位");
            return;
        }

        String Yaoqingma = ed_yaoqingma.getText().toString().trim().toUpperCase();
        if (Yaoqingma == null || Yaoqingma.equals("")) {
            showToast("请输入推荐手机号");
            return;
        }

        if (Yaoqingma.length() < 11) {
            showToast("请输入正确的推荐手机号");
            return;
        }

        new MD5Hash();


    }

    private void getSmsCode() {
        String mobile = editMobile.getText().toString().trim();

        // Applies the same 11-character rule as next() before any request is made.
        if (!"".equals(mobile) && 11 == mobile.length()) {
            huoquYZM(mobile);
        } else {
            Toast.makeText(this, "手机号错误！", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches the next button background to show whether the agreement is ticked.
        if (buttonView.getId() == R.id.reg1_checkbox_agree) {
            if (isChecked) {
                btnNext.setBackgroundResource(R.drawable.btn_bg_gree1);
            } else {
                btnNext.setBackgroundResource(R.drawable.btn_bg_gree);
            }
        }
    }

    /**
     * 计时器
     */
    class TimeCount extends CountDownTimer {

        /**
         * The first argument is the total time and the second the tick interval, both in
         * milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btnGetSmsCode.setText("获取验证码");
            btnGetSmsCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick keeps the button unclickable; only onFinish makes it clickable again.
            btnGetSmsCode.setClickable(false);//防止重复点击
            // The remaining time is shown in whole seconds by integer division; for example, 59400
            // ms left shows 59.
            btnGetSmsCode.setText("重新获取" + millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 获取短信验证码
     */
    private void huoquYZM(String mobile) {

        // The progress dialog is hidden on both the error and the response path.
        dialog.setMessage("验证码获取中...");
        dialog.show();
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("phone", mobile);
        params.put("yzmType", "用户注册");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "huoquYZM.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.hide();
                ToastUtils.getToastShowCenter(reg1Activity, "网络请求失败").show();
            }

            @Override
            public void onResponse(String response) {
                dialog.hide();
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.optString("code");
                    String message = obj.optString("message");
                    // Only code "000" counts as success; any other code shows the server's message
                    // in a dialog with a single confirm button.
                    if ("000".equals(code)) {
                        // The countdown starts only when the server accepts the request, so a
                        // failed request leaves the button clickable.
                        time.start();
                        recevieCode = message;
                        ToastUtils.getToastShowCenter(reg1Activity, "验证码已发送至您的手机，请查收！").show();
                    } else {
                        CustomDialog.Builder builder = new CustomDialog.Builder(reg1Activity);
                        builder.setMessage(message);
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(reg1Activity, "验证码获取失败").show();
                }
            }
        }, params.getParams());
    }

    /**
     * 注册
     */
    private void registerAppmer(final String loginId, String merName, String loginPwd, String transPwd, String chnlId, String sengNo, String yzmType) {

        dialog.setMessage("验证码获取中...");
        dialog.show();
        // The button stays disabled until onError or onResponse runs, which blocks a second submit
        // while a request is pending.
        btnNext.setEnabled(false);
        btnNext.setText("提交中...");
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("loginId", loginId);
        params.put("merName", merName);
        params.put("loginPwd", loginPwd);
        params.put("transPwd", transPwd);
        params.put("chnlId", chnlId);
        params.put("sengNo", sengNo);
        params.put("yzmType", yzmType);
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "registerAppmer.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.hide();
                ToastUtils.getToastShowCenter(reg1Activity, "网络请求失败").show();
                btnNext.setEnabled(true);
                btnNext.setText("重新提交");
            }

            @Override
            public void onResponse(String response) {
                dialog.hide();
                btnNext.setEnabled(true);
                try {
                    JSONObject obj = new JSONObject(response);
                    // Declared final so the dialog's button listener can test it after this method
                    // returns.
                    final String code = obj.optString("code");
                    String message = obj.optString("message");
                    // On success the server's message is replaced by a fixed success text; on
                    // failure the server's own message is shown.
                    if ("000".equals(code)) {
                        message = "注册成功!";
                    }
                    CustomDialog.Builder builder = new CustomDialog.Builder(reg1Activity);
                    builder.setMessage(message);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On success the confirm button opens the login screen; on failure it
                            // closes the dialog and relabels the button for a retry.
                            if ("000".equals(code)) {
                                btnNext.setText("注册");
                                //这里直接跳转登录
                                Intent intent = new Intent(reg1Activity, LoginActivity.class);
                                reg1Activity.startActivity(intent);

                            } else {
                                dialog.dismiss();
                                btnNext.setText("重新提交");
                            }
                        }
                    });
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getToastShowCenter(reg1Activity, "验证码获取失败").show();
                }
            }
        }, params.getParams());
    }

    public static void setSelfImageLayoutParams(Context mContext, ImageView _view, int mImageWidth, int mImageHeight) {
        int maxWidth = AndroidToolBox.getScreenWidth(mContext);
        // Scales the image to full screen width and keeps its aspect ratio with integer
        // arithmetic; for example, a 1080-pixel screen and a 750x500 image give 1080 * 500 / 750 =
        // 720 pixels of height, and mImageWidth must not be 0, or the division throws.
        LinearLayout.LayoutParams _param = new LinearLayout.LayoutParams(maxWidth, maxWidth * mImageHeight / mImageWidth);
        _view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        _view.setLayoutParams(_param);
    }

    /**
     * 请求是否开放短信
     */
    private void getProperitesForApp() {
        OkHttpClientManager.Param _param = new OkHttpClientManager.Param();

        // Posts with no parameters; onError is empty, so a failed request leaves smsCheck and
        // lay_4 as they were.
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "getPropertiesForApp.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                JSONObject _jsonObject;
                try {
                    _jsonObject = new JSONObject(response);
                    // Reads smsCheck from the reply and passes the current Constants.smsCheck to
                    // StringUtil.getDefaultStr as its second argument.
                    String smsCheck = StringUtil.getDefaultStr(_jsonObject.optString("smsCheck"), Constants.smsCheck);

                    // Writing to the shared static means that next() and any later setting() call
                    // both use the server's value.
                    Constants.smsCheck = smsCheck;

                    if (("Y").equals(smsCheck)) {
                        lay_4.setVisibility(View.VISIBLE);
                    } else {
                        lay_4.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, _param.getParams());
    }

}
