/*
 * Shows one merchant's real-name verification record and lets the reviewer approve or reject it.
 * onCreate fetches the record by the merchant id passed in the intent. The callback parses the
 * first returned entry into appLoanAudit and posts message 0 to the handler, which fills the views
 * and starts background downloads of full-size ID images. Tapping an image opens a dimmed popup
 * with a zoomable copy once its bitmap has arrived. The radio group, spinners and text field set
 * isPass, type and the remark, which the confirm button posts to the audit endpoint.
 */
package cn.elrefen;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.elrefen.eneity.AppLoanAudit;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.ui.ZoomImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, popup dismissal, radio changes and spinner
 * selections, so each callback switches on the source view's id.
 */
public class UserAuthDetailActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

	private TextView title;
	private TextView back;
	private TextView tv_merName;
	private TextView tv_merId;
	private TextView tv_agent;
	private TextView tv_openTime;
	private TextView tv_sfz;
	private TextView tv_kbh;
	private TextView tv_ckr;
	private TextView tv_phone;
	private TextView tv_bankName;
	private TextView tv_carNo;
	private TextView tv_certId;
	private TextView tv_cardNo;
	private ImageView img_zm;
	private ImageView img_fm;
	private ImageView img_sc;
	private RadioGroup rg_check_result;
	private LinearLayout ll_refult_msg;
	private LinearLayout ll_refult_rpmsg;
	private Spinner sp_chose_msg;
	private Spinner sp_chose_rpmsg;
	private ArrayAdapter<String> adapter;
	private ArrayAdapter<String> adapterRp;
	private EditText et_msg;
	private ZoomImageView zimg_bank_sport;
	private ImageView img_dis;

	/**
	 * A single PopupWindow is reused for every image; only the bitmap inside it changes per tap.
	 */
	private PopupWindow pop;
	private PopWindowUtil popUtil;

	/**
	 * Inflated popup content; tv_certId and tv_cardNo are found in it, not in the activity layout.
	 */
	private View child;

	/**
	 * A detached second inflation of the activity layout, used only as the anchor argument to
	 * showAtLocation.
	 */
	private View parent;

	/**
	 * The window's attribute object; its alpha drops to 0.4 when a popup opens and returns to 1.0
	 * in onDismiss, each change reapplied with setAttributes.
	 */
	private WindowManager.LayoutParams lp;

	/**
	 * Created during activity construction on the main thread, so it runs there; network and
	 * download code posts here to touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Only what == 0 is acted on; the values 1 to 3 sent after bitmap downloads reach here
			// and change nothing.
			if (msg.what == 0) {

				tv_merName.setText(appLoanAudit.getMerchantname());
				tv_merId.setText(appLoanAudit.getAuthMerId());
				tv_agent.setText(appLoanAudit.getAgent_name());
				tv_openTime.setText(appLoanAudit.getOpenDate());
				tv_sfz.setText(appLoanAudit.getCertNo());
				tv_kbh.setText(appLoanAudit.getLiqCardId());
				tv_ckr.setText(appLoanAudit.getCardName());
				tv_phone.setText(appLoanAudit.getPhone());
				tv_bankName.setText(appLoanAudit.getBankName());
				tv_carNo.setText(appLoanAudit.getCardNo());

				// These two views sit in the popup, so the certificate and card numbers also show
				// beside the zoomed image.
				tv_certId.setText(appLoanAudit.getCertNo());
				tv_cardNo.setText(appLoanAudit.getCardNo());

				// Glide fills the thumbnails without disk caching; returnBitMap separately
				// downloads the same URLs into bitmaps for the popup, so zooming works only after
				// that second download finishes.
				Glide.with(UserAuthDetailActivity.this).load(appLoanAudit.getCardpositive()).placeholder(R.drawable.goods_error2).skipMemoryCache(false)
						.diskCacheStrategy(DiskCacheStrategy.NONE).into(img_zm);
				Glide.with(UserAuthDetailActivity.this).load(appLoanAudit.getCardReverse()).placeholder(R.drawable.goods_error2).skipMemoryCache(false)
						.diskCacheStrategy(DiskCacheStrategy.NONE).into(img_fm);

				returnBitMap(appLoanAudit.getCardpositive(), 1);
				returnBitMap(appLoanAudit.getCardReverse(), 2);
				// The memo shows only when audit_record is exactly "S"; null or any other value
				// hides it.
				if (appLoanAudit.getAudit_record() != null && appLoanAudit.getAudit_record().equals("S")) {
					tv_mome.setVisibility(View.VISIBLE);
				} else {
					tv_mome.setVisibility(View.GONE);
				}

			}
		};
	};
	private Button btn_sure;
	/**
	 * Indexes match spinner positions; onItemSelected compares the chosen text with the first and
	 * last entries, so their wording drives behavior.
	 */
	private String[] msgs = { "请选择", "身份证号错误", "证件照片不清晰", "手持身份证银行卡照片字体看不清", "照片不符合要求，请重新拍照", "卡号实名认证失败", "其他" };
	/**
	 * Position 0 maps to type -1, position 1 to 0, position 2 to 1.
	 */
	private String[] rpmsgs = { "请选择", "保留", "驳回" };
	private AppLoanAudit appLoanAudit;
	private TextView tv_mome;
	/**
	 * Starts true, so pressing confirm before touching the radio group submits an approval.
	 */
	private boolean isPass = true;
	private String authMerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initData creates pop before initView builds PopWindowUtil over it,
		// setting needs the adapters and views, and the fetch runs last so the handler finds every
		// view assigned.
		setContentView(R.layout.activity_user_check_detail);
		initData();
		initView();
		setting();
		getCheckListUsers();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		// Requires the launching intent to carry extras holding the merId key.
		authMerId = getIntent().getExtras().getString("merId");
		pop = new PopupWindow(this);

		lp = getWindow().getAttributes();
		adapter = new ArrayAdapter<String>(this, R.layout.item_spiner1, R.id.tv_spiner_item, msgs);
		adapterRp = new ArrayAdapter<String>(this, R.layout.item_spiner1, R.id.tv_spiner_item, rpmsgs);

	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		back = (TextView) findViewById(R.id.tv_back);
		tv_merName = (TextView) findViewById(R.id.tv_merName);
		tv_mome = (TextView) findViewById(R.id.tv_mome);
		tv_merId = (TextView) findViewById(R.id.tv_merId);
		tv_agent = (TextView) findViewById(R.id.tv_agent);
		tv_openTime = (TextView) findViewById(R.id.tv_openTime);
		tv_sfz = (TextView) findViewById(R.id.tv_sfz);
		tv_kbh = (TextView) findViewById(R.id.tv_kbh);
		tv_ckr = (TextView) findViewById(R.id.tv_ckr);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_bankName = (TextView) findViewById(R.id.tv_bankName);
		tv_carNo = (TextView) findViewById(R.id.tv_carNo);

		img_zm = (ImageView) findViewById(R.id.img_zm);
		img_fm = (ImageView) findViewById(R.id.img_fm);
		img_sc = (ImageView) findViewById(R.id.img_sc);

		rg_check_result = (RadioGroup) findViewById(R.id.rg_check_result);
		ll_refult_msg = (LinearLayout) findViewById(R.id.ll_refult_msg);
		ll_refult_rpmsg = (LinearLayout) findViewById(R.id.ll_refult_rpmsg);
		sp_chose_msg = (Spinner) findViewById(R.id.sp_chose_msg);
		sp_chose_rpmsg = (Spinner) findViewById(R.id.sp_chose_rpmsg);
		et_msg = (EditText) findViewById(R.id.et_msg);

		btn_sure = (Button) findViewById(R.id.btn_sure);

		parent = LayoutInflater.from(this).inflate(R.layout.activity_user_check_detail, null);
		child = LayoutInflater.from(this).inflate(R.layout.pop_look_imginfo, null);
		zimg_bank_sport = (ZoomImageView) child.findViewById(R.id.zimg_bank_sport);
		img_dis = (ImageView) child.findViewById(R.id.img_dis);

		tv_certId = (TextView) child.findViewById(R.id.tv_certId);
		tv_cardNo = (TextView) child.findViewById(R.id.tv_cardNo);

		popUtil = new PopWindowUtil(this, pop, child, 0);

	}

	private void setting() {
		title.setText("审核详情");

		back.setOnClickListener(this);
		img_zm.setOnClickListener(this);
		img_fm.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		img_sc.setOnClickListener(this);
		img_dis.setOnClickListener(this);
		pop.setOnDismissListener(this);
		rg_check_result.setOnCheckedChangeListener(this);
		sp_chose_msg.setAdapter(adapter);
		sp_chose_rpmsg.setAdapter(adapterRp);
		sp_chose_msg.setOnItemSelectedListener(this);
		sp_chose_rpmsg.setOnItemSelectedListener(this);

	}

	/**
	 * Stays -1 until the keep/reject spinner is used; it is sent only with a rejection.
	 */
	private int type = -1;

	@Override
	public void onClick(View v) {
		String msg;
		switch (v.getId()) {
		case R.id.img_zm:
			// Until the download thread has stored a bitmap, tapping the thumbnail does nothing.
			if (zm_bitmap == null) {
				return;
			}
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			// The popup is centered with the navigation bar height as its vertical offset.
			pop.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(UserAuthDetailActivity.this));
			zimg_bank_sport.setImageBitmap(zm_bitmap);
			break;
		case R.id.img_fm:
			if (fm_bitmap == null) {
				return;
			}
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			pop.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(UserAuthDetailActivity.this));
			zimg_bank_sport.setImageBitmap(fm_bitmap);
			break;
		case R.id.img_sc:
			if (sc_bitmap == null) {
				return;
			}
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			pop.showAtLocation(parent, Gravity.CENTER, 0, AndroidToolBox.getNavigationBarHeight(UserAuthDetailActivity.this));
			zimg_bank_sport.setImageBitmap(sc_bitmap);
			break;
		case R.id.img_dis:
			pop.dismiss();
			break;
		case R.id.btn_sure:
			// Confirm is ignored until the record has loaded, because every request field is read
			// from appLoanAudit.
			if (appLoanAudit == null) {
				return;
			}
			// Approval sends a fixed text as the remark; rejection sends the trimmed field text
			// and stops with a toast if it is empty.
			if (isPass) {
				msg = "通过";
			} else {
				msg = et_msg.getText().toString().trim();
				if (msg == null || "".equals(msg)) {
					ToastUtils.getToastShowCenter(this, "驳回原因不能为空").show();
					return;
				}
			}
			auditMerRealnameAuthentication(msg);
			break;

		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void auditMerRealnameAuthentication(String msg) {
		// Disabled while the request is in flight so it cannot be sent twice; both callbacks
		// enable it again.
		btn_sure.setEnabled(false);
		btn_sure.setText("提交中...");
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();

		param.put("checkMerId", sp.getString("merId", ""));
		// The flag is S or F, and type is added only on rejection, so -1 goes out if the second
		// spinner was never set.
		if (isPass) {
			param.put("isAuthentication", "S");
		} else {
			param.put("isAuthentication", "F");
			param.put("type", type + "");
		}
		param.put("merchant_cn_name", appLoanAudit.getCardName());
		param.put("bankName", appLoanAudit.getBankName());
		param.put("cardNo", appLoanAudit.getCardNo());
		param.put("certNo", appLoanAudit.getCertNo());
		param.put("authMerId", appLoanAudit.getAuthMerId());
		param.put("phone", appLoanAudit.getPhone());
		param.put("bankCode", appLoanAudit.getBankCode());
		param.put("remark", msg);
		param.put("id", appLoanAudit.getId() + "");

		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "auditMerRealnameAuthentication.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				btn_sure.setEnabled(true);
				// On failure the error text is shown on the button itself until the next response.
				btn_sure.setText("网络请求超时，请重试！");
			}

			@Override
			public void onResponse(String response) {
				btn_sure.setEnabled(true);
				btn_sure.setText("确定");
				try {
					JSONObject obj = new JSONObject(response);
					// Final so the dialog listener can read it after this method returns.
					final String code = obj.optString("code");
					String resultMsg = obj.optString("result");
					CustomDialog.Builder builder = new CustomDialog.Builder(UserAuthDetailActivity.this);
					builder.setMessage(resultMsg);
					builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Only code "000" closes the screen; any other code just closes the
							// dialog so the reviewer can change input and resend.
							if ("000".equals(code)) {
								finish();
							} else {
								dialog.dismiss();
							}
						}
					});
					builder.create().show();
				} catch (JSONException e) {
					e.printStackTrace();
					// An unparsable reply leaves the outcome unknown, so the toast asks the
					// reviewer to check later rather than reporting failure.
					ToastUtils.getToastShowCenter(UserAuthDetailActivity.this, "服务器返回异常，请稍后确认审核结果").show();
				}

			}
		}, param.getParams());

	}

	private void getCheckListUsers() {

		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", authMerId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppLoanAudit.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.getToastShowCenter(UserAuthDetailActivity.this, "网络请求失败，请重试").show();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// A missing "audits" key throws and is only logged; an empty array skips
					// parsing; either way appLoanAudit stays null and confirm stays inert.
					JSONArray jsonArray = obj.getJSONArray("audits");
					if (jsonArray.length() > 0) {
						if (jsonArray.length() > 0) {
							String auditJson = jsonArray.getString(0);
							// Only the first entry is used; any further records are ignored.
							appLoanAudit = JSON.parseObject(auditJson, AppLoanAudit.class);
							handler.sendEmptyMessage(0);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());

	}

	/**
	 * Full-size bitmaps for the popup, written by download threads and read in onClick; each is
	 * null until its download succeeds.
	 */
	private Bitmap zm_bitmap;
	private Bitmap fm_bitmap;
	private Bitmap sc_bitmap;

	// Downloads the image in the background; type 1 fills zm_bitmap, 2 fm_bitmap, 3 sc_bitmap
	public void returnBitMap(final String url, final int type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A malformed URL is logged and the thread ends, leaving that bitmap null so its
				// thumbnail stays unclickable.
				URL myFileUrl = null;
				try {
					myFileUrl = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				if (myFileUrl == null) {
					return;
				}
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) myFileUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					// decodeStream yields null for data it cannot decode, which onClick treats the
					// same as not loaded.
					if (type == 1) {
						zm_bitmap = BitmapFactory.decodeStream(is);
					} else if (type == 2) {
						fm_bitmap = BitmapFactory.decodeStream(is);
					} else if (type == 3) {
						sc_bitmap = BitmapFactory.decodeStream(is);
					}
					is.close();
					// The message what equals the image type, telling the handler which bitmap
					// arrived.
					handler.sendEmptyMessage(type);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Disconnecting in finally releases the connection after errors as well as
					// success.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	@Override
	public void onDismiss() {
		// Restores full opacity however the popup was closed, whether by img_dis or by touching
		// outside.
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.getId() == R.id.rg_check_result) {
			switch (checkedId) {
			case R.id.rb_pass:
				isPass = true;
				ll_refult_msg.setVisibility(View.GONE);
				ll_refult_rpmsg.setVisibility(View.GONE);
				break;
			case R.id.rb_refult:
				isPass = false;
				ll_refult_msg.setVisibility(View.VISIBLE);
				// The keep/reject spinner appears only when the prior record is "S"; when hidden,
				// type keeps whatever value it last had.
				if (appLoanAudit != null && appLoanAudit.getAudit_record() != null && appLoanAudit.getAudit_record().equals("S")) {
					ll_refult_rpmsg.setVisibility(View.VISIBLE);
				} else {
					ll_refult_rpmsg.setVisibility(View.GONE);
				}

				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String selectMsg;
		switch (parent.getId()) {
		case R.id.sp_chose_msg:
			// position indexes msgs directly because the adapter was built on the same array.
			selectMsg = msgs[position];
			// The last entry clears the field for free text, the first leaves it untouched, and
			// any other reason is copied in; the field text is what gets submitted, and the
			// reviewer can still edit it.
			if (selectMsg.equals("其他")) {
				et_msg.getText().clear();
			} else if (selectMsg.equals("请选择")) {
			} else {
				et_msg.setText(selectMsg);
			}
			break;
		case R.id.sp_chose_rpmsg:
			selectMsg = rpmsgs[position];
			// For example, choosing position 2 reads the third entry and sets type to 1, which
			// auditMerRealnameAuthentication sends as the type parameter.
			if (selectMsg.equals("请选择")) {
				type = -1;
			} else if (selectMsg.equals("保留")) {
				type = 0;
			} else if (selectMsg.equals("驳回")) {
				type = 1;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
