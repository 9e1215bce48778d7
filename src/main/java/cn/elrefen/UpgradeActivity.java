/*
 * Shows membership upgrade tiers and sharing options for the signed-in merchant. init reads
 * merchant fields from sp, wires click listeners and starts InitTask with a 60-day date range and
 * a registration link built from Constants and loginId. The task queries score records, hands the
 * link back as payUrl, and onPostExecute stores it in shareUrl for the WeChat share clicks, saving
 * the last record's amount to sp. onClick opens a bottom share dialog, shares a webpage through
 * ShareSDK with this activity as listener, or opens WebViewMoreActivity with an upgrade URL.
 * ShareSDK callbacks post codes 0, 1 or 2 to handler, which shows the matching toast.
 */
package cn.elrefen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.http.HttpRequest;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.Constants;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpgradeActivity extends BaseActivity implements View.OnClickListener,
		PlatformActionListener {

	private String merId;
	private String loginId;
	private String transAmt;
	private String url;

	private String pageSize = "10";
	/**
	 * Stays 1, so only the first page of records is requested.
	 */
	private int pageNum = 1;
	private String beginDate;
	private String endDate;
	private Button bt_back;
	private TextView jifen;
	private String shareUrl;

	private String merName;
	/**
	 * Points to the same dialog as Fendialong; it is assigned only when the share button is
	 * clicked, so the share-option and cancel cases expect that dialog to have been opened first.
	 */
	private Dialog Wxdialog;
	private View view;
	Intent intent;
	private View share_popularize;
	private View sjdashi_layout, sjzongshi_layout;
	private View platinum;
	private Dialog Fendialong;
	private TextView txt_cancel;
	private String merType;
	private TextView textView10, textView11;
	private double longitude;
	private double latitude;

	/**
	 * Code 0 comes from onCancel and code 1 from onComplete; any other code, such as 2 from
	 * onError, shows the WeChat-not-installed message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(UpgradeActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				Toast.makeText(UpgradeActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(UpgradeActivity.this, "您的手机未安装微信，请安装……", Toast.LENGTH_SHORT).show();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_activity);
		// Called before init so ShareSDK is set up before any share click can reach getPlatform.
		ShareSDK.initSDK(this);
		init();
	}

	private void init() {
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		merName = sp.getString("merName", "");
		merType = sp.getString("merType", "");
		// Shown with a "人" suffix; a missing key gives just the suffix.
		String smSum = sp.getString("tgSmSum", "");
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);

		share_popularize = findViewById(R.id.main_tuiguangshengji);
		platinum = findViewById(R.id.main_shengjibaijin);
		sjdashi_layout = findViewById(R.id.sjdashi_layout);
		sjzongshi_layout = findViewById(R.id.sjzongshi_layout);
		textView10 = (TextView) findViewById(R.id.textView10);
		textView11 = (TextView) findViewById(R.id.textView11);
		textView10.setOnClickListener(this);
		textView11.setOnClickListener(this);
		share_popularize.setOnClickListener(this);
		platinum.setOnClickListener(this);
		sjdashi_layout.setOnClickListener(this);
		sjzongshi_layout.setOnClickListener(this);
		jifen = (TextView) findViewById(R.id.textView2);
		jifen.setText(smSum + "人");
		endDate = CommUtil.getDate();
		// 近60天Date
		beginDate = CommUtil.getNextDate(endDate, -60);
		// The link ends in agentId and mobile=loginId. It is not requested here; it is passed
		// through the task and comes back as payUrl.
		String regLink = Constants.server_host + Constants.server_doReg_url
				+ "?agentId=" + Constants.server_agent_id + "&mobile="
				+ loginId; // 注册链接
		// 查询推荐记录
		InitTask initTask = new InitTask();

		// Positions matter: doInBackground reads merId, beginDate, endDate, pageNum, pageSize and
		// the link as arg0[0] to arg0[5].
		initTask.execute(merId, beginDate, endDate, String.valueOf(pageNum),
				pageSize, regLink);
		// For merType "10B" the first tier is hidden and textView11 replaces textView10. Only the
		// sjzongshi tier is left, priced at 198.00.
		if (merType.equals("10B")) {
			sjdashi_layout.setVisibility(View.GONE);
			textView10.setVisibility(View.GONE);
			textView11.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// content is rebuilt on every click. Until InitTask finishes, shareUrl is null, and
		// concatenation writes it as the text "null".
		String appName = getString(R.string.app_name);
		String content = "来自" + merName + "的分享" + " " + appName
				+ "APP 下载注册地址" + shareUrl;

		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.main_tuiguangshengji: // 分享扫码
			view = LayoutInflater.from(UpgradeActivity.this).inflate(
					R.layout.share, null);
			Fendialong = new Dialog(this, R.style.ActionSheetDialogStyle);
			Wxdialog = Fendialong;
			Fendialong.setContentView(view);
			Window dialogWindow = Fendialong.getWindow();
			// With width MATCH_PARENT and x and y at 0, the dialog spans the bottom edge of the
			// screen.
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
			lp.x = 0; // 新位置X坐标
			lp.y = 0; // 新位置Y坐标
			dialogWindow.setAttributes(lp);
			Fendialong.show();
			break;
		case R.id.share_wechat_layout: // 分享微信好友
			Wxdialog.dismiss();
			Platform.ShareParams wxsp = new Platform.ShareParams();
			// Shared as a webpage that links to shareUrl, with the app icon as its image; this
			// case and the next differ only in the platform, Wechat or WechatMoments.
			wxsp.setShareType(Platform.SHARE_WEBPAGE);
			wxsp.setTitle(appName);
			wxsp.setText(content);
			wxsp.setUrl(shareUrl);
			Bitmap wxbmp = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.ic_launcher);
			wxsp.setImageData(wxbmp);
			Platform wxplatform = ShareSDK.getPlatform(Wechat.NAME);
			wxplatform.setPlatformActionListener(this);
			wxplatform.share(wxsp);
			break;
		case R.id.share_wxfriend_layout: // 分享微信朋友圈

			Wxdialog.dismiss();

			Platform.ShareParams frsp = new Platform.ShareParams();
			frsp.setShareType(Platform.SHARE_WEBPAGE);
			frsp.setTitle(appName);
			frsp.setText(content);
			frsp.setUrl(shareUrl);
			Bitmap frbmp = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.ic_launcher);
			frsp.setImageData(frbmp);
			Platform frplatform = ShareSDK.getPlatform(WechatMoments.NAME);
			frplatform.setPlatformActionListener(this);
			frplatform.share(frsp);
			break;
		case R.id.txt_cancel:
			Wxdialog.dismiss();
			break;

		case R.id.sjdashi_layout:
			// Prices: this tier is 128.00 with remark aky_ab. sjzongshi is 298.00 (aky_ac) for
			// merType "10A" and 198.00 (aky_bc) for "10B". The same transAmt goes into the URL and
			// into showValue, so the two stay equal.
			transAmt = "128.00";
			// For merId M1 this gives server_host + server_doMerUpgrade_url +
			// "?merId=M1&transAmt=128.00&gateId=weixin&upgradeRemark=aky_ab&appId=0000".
			url = Constants.server_host
					+ Constants.server_doMerUpgrade_url + "?merId=" + merId
					+ "&transAmt=" + transAmt
					+ "&gateId=weixin&upgradeRemark=aky_ab&appId=0000";
			intent = new Intent(UpgradeActivity.this,
					WebViewMoreActivity.class);
			intent.putExtra("title", "会员升级");
			intent.putExtra("falg", "3");
			intent.putExtra("showValue", transAmt);
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		case R.id.sjzongshi_layout:
			// For any merType other than "10A" or "10B", this tier does nothing.
			if (merType.equals("10A")) {
				transAmt = "298.00";
				url = Constants.server_host
						+ Constants.server_doMerUpgrade_url + "?merId=" + merId
						+ "&transAmt=" + transAmt
						+ "&gateId=weixin&upgradeRemark=aky_ac&appId=0000";
				intent = new Intent(UpgradeActivity.this,
						WebViewMoreActivity.class);
				intent.putExtra("title", "会员升级");
				intent.putExtra("falg", "3");
				intent.putExtra("showValue", transAmt);
				intent.putExtra("url", url);
				startActivity(intent);
			} else if (merType.equals("10B")) {
				transAmt = "198.00";
				url = Constants.server_host
						+ Constants.server_doMerUpgrade_url + "?merId=" + merId
						+ "&transAmt=" + transAmt
						+ "&gateId=weixin&upgradeRemark=aky_bc&appId=0000";
				intent = new Intent(UpgradeActivity.this,
						WebViewMoreActivity.class);
				intent.putExtra("title", "会员升级");
				intent.putExtra("falg", "3");
				intent.putExtra("showValue", transAmt);
				intent.putExtra("url", url);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 直接调用系统短信发送页面的方法
	 * 
	 * @param context
	 *            上下文
	 * @param smsBody
	 *            短信主体
	 */
	private void sendSms(Context context, String smsBody) {
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smsBody);
		context.startActivity(intent);
	}

	/**
	 * 
	 * @param title
	 *            下拉框标题
	 * @param content
	 *            分享内容
	 */
	private void initShareIntent(String title, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/plain"); // 纯文本，其中"text/plain"为MIME类型

		// 添加分享内容标题，邮件需要，其他图片文字不需要
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");

		intent.putExtra(Intent.EXTRA_TEXT, content); // 添加分享内容
		// 直接启动系统分享
		startActivity(Intent.createChooser(intent, title));
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// The three share callbacks show nothing themselves; they post a code to handler, which
		// shows the toast on the thread that created it.
		handler.sendEmptyMessage(0);

	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		handler.sendEmptyMessage(1);

	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		handler.sendEmptyMessage(2);
	}

	/**
	 * 查询用户积分信息
	 * 
	 */
	class InitTask extends AsyncTask<String, Integer, HashMap<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... arg0) {
			// Every path returns this map with respCode and respDesc set; "000" is the only code
			// onPostExecute treats as success.
			HashMap<String, Object> result = new HashMap<String, Object>();

			try {
				// Stored first so payUrl is in the map even when the query below fails; a call
				// with fewer than six arguments lands in the catch and returns 998.
				result.put("payUrl", arg0[5]);
			} catch (Exception e) {
				e.printStackTrace();
				result.put("respCode", "998");
				result.put("respDesc", "系统异常");
				return result;
			}

			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("merId", arg0[0]);
				params.put("beginDate", arg0[1]);
				params.put("endDate", arg0[2]);
				params.put("pageNum", arg0[3]);
				params.put("pageSize", arg0[4]);
				result.put("pageNum", arg0[3]);

				String returnStr = HttpRequest.getResponse(Constants.server_host
						+ Constants.server_queryscoreInList_url, params); // 获取返回数据
				// This exact response string is a failure marker; it is passed on as respDesc with
				// code 999.
				if ("999999".equals(returnStr)) {
					result.put("respCode", "999");
					result.put("respDesc", returnStr);
					return result;
				}

				JSONTokener json = new JSONTokener(returnStr);
				// A body that is not a JSON object, or a missing respCode, respDesc or totalNum,
				// throws and ends in the outer catch with 999 and an empty respDesc.
				JSONObject jsonPerson = (JSONObject) json.nextValue();

				String respCode = jsonPerson.getString("respCode");
				String respDesc = jsonPerson.getString("respDesc");

				if (respCode.equals("000")
						&& Integer.parseInt(jsonPerson.getString("totalNum")) > 0) { // 返回成功，并且有数据
					JSONArray data = jsonPerson.getJSONArray("ordersInfo");
					// Takes the last element: with three records it reads index 2.
					JSONObject object = data.getJSONObject(data.length() - 1);
					String transAmt = object.getString("transAmt");

					transAmt = CommUtil.removeDecimal(transAmt);
					result.put("transAmt", transAmt); // 取最后一条的金额

				}
				// Reached on "000" with no records as well; then the map has no transAmt.
				result.put("respCode", respCode);
				result.put("respDesc", respDesc);
				// Always "0", whatever the response held.
				result.put("recordSum", String.valueOf(0));
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				result.put("respCode", "999");
				result.put("respDesc", "");
				return result;
			}
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> map) {
			super.onPostExecute(map);
			String respCode = (String) map.get("respCode");
			String respDesc = (String) map.get("respDesc");

			dialog.hide();
			// shareUrl comes from the locally built link, so it is set whatever the query result.
			shareUrl = (String) map.get("payUrl");
			// The toast shows respDesc, which is empty after a general failure and the raw marker
			// string after a "999999" reply.
			if (!"000".equals(respCode)) {
				showToast(respDesc);
				return;
			}
			SharedPreferences.Editor editor = sp.edit();
			// When no record came back, map.get returns null and that null is what gets written.
			editor.putString("transAmt", (String) map.get("transAmt"));
			editor.commit();
		}
	}

}
