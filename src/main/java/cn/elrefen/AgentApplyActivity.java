/*
 * Collects an agent application. Name and phone are prefilled from the "akypos" preferences, the
 * user types the application text, and a counter tracks its trimmed length. Submitting checks that
 * the name is not empty, that the phone passes CommUtil.isMobile and that the text has at least 5
 * characters, then posts the form with the stored uid and merId. A server reply of "ok" or "nok"
 * sets the message in a prompt dialog and dims the activity window to alpha 0.4. Dismissing the
 * dialog restores full opacity, and its confirm button closes the screen. init must run before
 * setting, which uses the views and the dialog that init creates.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;

import com.cysaro.ui.MyDialog;
import com.squareup.okhttp.Request;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentApplyActivity extends BaseActivity implements OnClickListener, TextWatcher, OnDismissListener {

	private TextView mBack, mTitle,changenum;
	private long uid;
	private EditText apply_container;
	private TextView apply_name, apply_phone,apply_commite;
	/**
	 * Trimmed length of the application text, kept current by afterTextChanged and checked on
	 * submit.
	 */
	private int length=0;
	private String name,loginId,merId;
	private TextView tv_qd,tv_shenqingtishi;
	private MyDialog dialog;
	private View children;
	/**
	 * The activity window's attributes, held so the dimming applied when the dialog opens can be
	 * undone in onDismiss.
	 */
	private WindowManager.LayoutParams lp;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dailishenqing);
		init();
		setting();
	}

	private void setting() {
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		apply_commite.setOnClickListener(this);
		mTitle.setText("代理申请");
		apply_name.setText(name);
		tv_qd.setOnClickListener(this);
		apply_phone.setText(loginId);
		dialog.setOnDismissListener(this);
		apply_container.addTextChangedListener(this);
		
	}
	
	private void init() {
		
		lp = getWindow().getAttributes();
		children = LayoutInflater.from(this).inflate(R.layout.dialog_agent_tishi, null);
		// The prompt dialog is sized from the screen at 4/5 of its width and 1/3 of its height,
		// e.g. 864 by 640 px on a 1080 by 1920 screen.
		dialog = new MyDialog(this, 0, AndroidToolBox.getScreenWidth(this)*4/5, AndroidToolBox.getScreenHeight(this)/3, children,
				R.style.dialog_style);
		SharedPreferences s = getSharedPreferences("akypos", MODE_PRIVATE);
		SharedPreferences sp_user = getSharedPreferences("sp_user", MODE_PRIVATE);
		uid = sp_user.getLong("uid", 0);
		name = s.getString("merName","");
		loginId = s.getString("loginId","");
		merId = s.getString("merId","");
		mBack = (TextView) findViewById(R.id.tv_back);
		changenum = (TextView) findViewById(R.id.changenum);
		mTitle = (TextView) findViewById(R.id.tv_title);
		apply_commite = (TextView) findViewById(R.id.apply_commite);
		apply_name = (TextView) findViewById(R.id.apply_name);
		apply_phone = (TextView) findViewById(R.id.apply_phone);
		apply_container = (EditText) findViewById(R.id.apply_container);
		// These two views live in the dialog's layout, so they are looked up in children, not in
		// the activity.
		tv_qd = (TextView) children.findViewById(R.id.tv_qd);
		tv_shenqingtishi = (TextView) children.findViewById(R.id.tv_shenqingtishi);

	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// The dialog's confirm button falls through to finish, so acknowledging the result also
		// leaves the screen.
		case R.id.tv_qd:
		case R.id.tv_back:
			finish();
			break;
		case R.id.apply_commite:
			String userName = apply_name.getText().toString().trim();
			String mobilePhone = apply_phone.getText().toString().trim();
			String applyContext = apply_container.getText().toString().trim();
			if (userName != null && !userName.equals("")) {
				if (mobilePhone != null && !mobilePhone.equals("") && CommUtil.isMobile(mobilePhone)) {
					// Uses the length counted in afterTextChanged; for example, "abcd" gives 4 and
					// is rejected.
					if(length<5){
						Toast.makeText(AgentApplyActivity.this, "申请内容不能小于5字！", Toast.LENGTH_SHORT).show();
					}else{
						addAgent(uid,merId,userName,mobilePhone,applyContext);
					}
				} else {
					Toast.makeText(AgentApplyActivity.this, "电话号码错误，请重新输入！", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	// 中国大陆手机号码：11位，以常见号段开头
	public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
		// Matches 11 characters: one of the listed three-character prefixes followed by eight
		// digits. For example, "13812345678" matches as "138" plus "12345678".
		String regExp = "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	// 香港手机号码：8位，以5、6、8、9开头
	public static boolean isHKPhoneLegal(String str) throws PatternSyntaxException {
		// Eight digits whose first digit is 5, 6, 8 or 9, e.g. "91234567".
		String regExp = "^(5|6|8|9)\\d{7}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	public static boolean isPhone(String phone) {

		Pattern p1 = null, p2 = null;
		Matcher m = null;
		boolean b = false;
		p1 = Pattern.compile("^[0][1-9]{2,3}-[0-9]{5,10}$"); // 验证带区号的
		p2 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$"); // 验证没有区号的
		// A length over 9 characters selects the area-code form: a 0, two or three digits from 1
		// to 9, a hyphen, then 5 to 10 digits, e.g. "0755-1234567". Otherwise the number must be 6
		// to 9 digits not starting with 0, e.g. "12345678".
		if (phone.length() > 9) {
			m = p1.matcher(phone);
			b = m.matches();
		} else {
			m = p2.matcher(phone);
			b = m.matches();
		}
		return b;
	}
	
	private void addAgent(long uid,String merId,String userName,String mobilePhone,String applyContext) {
		Param param = new Param();
		param.put("uid", uid+"");
		param.put("merId", merId+"");
		param.put("userName", userName+"");		
		param.put("mobilePhone", mobilePhone+"");
		param.put("applyContext", applyContext+"");

		OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "saveCustomerMsg.jhtml?", new ResultCallback<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String data = json.optString("data");
					// The reply's "data" field decides the dialog text. optString gives "" when
					// the field is absent, and any value other than "ok" or "nok" shows nothing.
					if(data.equals("ok")){
						tv_shenqingtishi.setText("申请成功");
						// Dimming the activity window sets the dialog apart from the screen behind
						// it; onDismiss undoes this.
						lp.alpha = 0.4f;
						getWindow().setAttributes(lp);
						dialog.show();
					}else if(data.equals("nok")){
						tv_shenqingtishi.setText("申请失败");
						lp.alpha = 0.4f;
						getWindow().setAttributes(lp);
						dialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(AgentApplyActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
				
			}
		}, param.getParams());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}

	@Override
	public void afterTextChanged(Editable s) {
			// Counts the trimmed text, so leading and trailing spaces are ignored; 12 typed
			// characters show as "12/50".
			String string= apply_container.getText().toString().trim();
			int len = string.length();
			changenum.setText(len+"/50");
			length=len;
		
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Restores the window opacity that was lowered before the dialog was shown.
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
		
	}

	
}
