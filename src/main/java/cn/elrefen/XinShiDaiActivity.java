/*
 * Collects a loan application from either an individual (个人) or a company (企业) applicant and posts
 * it, with four cropped photos encoded as Base64, to the server. onCreate fixes the image files,
 * starts an asynchronous fetch of the option lists, then binds views and listeners. Each time the
 * type spinner changes and both option sets have loaded, a message to the handler splits the
 * chosen option set into arrays and rebuilds the spinners. Every spinner selection copies the
 * picked string into a field, and the submit button validates those fields before addLoanMessage
 * posts them. Photos go through pick or capture, then crop, then decode and encode, in that order,
 * all keyed by imgType.
 */
package cn.elrefen;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.DaiKuanParms;
import cn.elrefen.nfc.Base64;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新时贷
 *
 */
public class XinShiDaiActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, PopupWindow.OnDismissListener {

	/**
	 * Adapters are rebuilt by the handler each time the type changes; adapter_lx is the only one
	 * created once, in initData.
	 */
	private ArrayAdapter<String> adapter_lx;
	private ArrayAdapter<String> adapter_cp;
	private ArrayAdapter<String> adapter_ed;
	private ArrayAdapter<String> adapter_qx;
	private ArrayAdapter<String> adapter_xyk;
	private ArrayAdapter<String> adapter_fc;
	private ArrayAdapter<String> adapter_cc;
	private ArrayAdapter<String> adapter_ls;
	private ArrayAdapter<String> adapter_sr;
	private ArrayAdapter<String> adapter_ffxs;
	private ArrayAdapter<String> adapter_sj;
	private ArrayAdapter<String> adapter_gjj;
	private ArrayAdapter<String> adapter_sb;
	private ArrayAdapter<String> adapter_createTime;
	private ArrayAdapter<String> adapter_yyzzTime;
	private ArrayAdapter<String> adapter_duigong;

	private EditText et_name;
	private EditText et_phone;
	private EditText et_city;
	private EditText et_companyName;
	private EditText et_project;
	private EditText et_address;

	private ImageView img_zx, img_ls, img_zc, img_gz;

	private TextView get_pho;
	private TextView get_car;
	private TextView tv_cancel;
	private LinearLayout ll_ds;
	private TextView tv_comite;
	//标题栏相关
	private TextView title;
	private TextView back;//返回
	private TextView tv_finish;//完成

	private Spinner sp_cp;
	private Spinner sp_lx;
	private Spinner sp_ed;
	private Spinner sp_qx;
	private Spinner sp_xyk;
	private Spinner sp_fc;
	private Spinner sp_cc;
	private Spinner sp_ls;
	private Spinner sp_sr;
	private Spinner sp_ffxs;
	private Spinner sp_sj;
	private Spinner sp_gjj;
	private Spinner sp_sb;
	private Spinner sp_createTime;
	private Spinner sp_yyzzTime;
	private Spinner sp_duigong;

	private LinearLayout ll_gr;
	private LinearLayout ll_qy;
	/**
	 * The type spinner's positions index into this array, so position 0 is the individual type and
	 * position 1 the company type; the handler and addLoanMessage compare type against these same
	 * literals.
	 */
	private String[] lx = {"个人", "企业"};

	/**
	 * The window attributes are kept so that onClick can dim the screen to alpha 0.4 while the
	 * picture popup shows and onDismiss can restore alpha 1.
	 */
	private WindowManager.LayoutParams lp;//屏幕灰色效果
	/**
	 * This popup holds the gallery, camera and cancel choices; its dismissal also calls back into
	 * onDismiss.
	 */
	private PopupWindow pop_pic;//选择图片
	/**
	 * This view is inflated separately from the content view and is used only as the anchor token
	 * for showAtLocation.
	 */
	private View parent;
	private View chosePic;
	private PopWindowUtil pop_util;

	/**
	 * Stays empty until the type spinner reports a selection; while empty the handler does
	 * nothing, so no other spinner is filled.
	 */
	private String type = "";
	/**
	 * 1 is the credit report, 2 the personal statement, 3 the asset proof and 4 the work proof; it
	 * must stay unchanged from the tap on an image until the crop result arrives, because the
	 * camera, crop and decode steps all branch on it.
	 */
	private int imgType = 0;//用来判断是哪张图片

	/**
	 * 照相时获取的图片暂存
	 */
	private File file_zx1;
	private File file_ls1;
	private File file_zc1;
	private File file_gz1;
	/**
	 * 保存后的图片
	 */
	private File file_zx;
	private File file_ls;
	private File file_zc;
	private File file_gz;
	/**
	 * Set only when the camera is launched with storage available, and passed as the capture
	 * output.
	 */
	private Uri imageUri;
	private Uri imageUri_zx;
	private Uri imageUri_ls;
	private Uri imageUri_zc;
	private Uri imageUri_gz;

	// 拍照时暂存的图片
	public static final String IMAGE_FILE_NAME_ZX1 = "faceImage_zx1.jpg";
	public static final String IMAGE_FILE_NAME_LS1 = "faceImage_ls1.jpg";
	public static final String IMAGE_FILE_NAME_ZC1 = "faceImage_zc1.jpg";
	public static final String IMAGE_FILE_NAME_GZ1 = "faceImage_gz1.jpg";
	// 裁剪保存的图片
	public static final String IMAGE_FILE_NAME_ZX = "faceImage_zx.jpg";
	public static final String IMAGE_FILE_NAME_LS = "faceImage_ls.jpg";
	public static final String IMAGE_FILE_NAME_ZC = "faceImage_zc.jpg";
	public static final String IMAGE_FILE_NAME_GZ = "faceImage_gz.jpg";
	// 请求码
	private static final int IMAGE_REQUEST_CODE = 1;
	private static final int CAMERA_REQUEST_CODE = 2;
	private static final int CROMP_REQUEST_CODE = 3;

	//获取到的参数
	private String sscc;
	private String ssfc;

	/**
	 * Each array is one server option string split on "-", and spinner positions index straight
	 * into it; for example "请选择-A-B" becomes three entries, and position 0 holds the placeholder
	 * the submit checks reject.
	 */
	private String[] sdsls;
	private String[] sdkcp;
	private String[] sffxs;
	private String[] sdked;
	private String[] sdkqx;
	private String[] sxyk;
	private String[] sssfc;
	private String[] ssscc;
	private String[] sgzsr;
	private String[] sgzsj;
	private String[] sgjj;
	private String[] ssb;
	private String[] szcsj;
	private String[] szzsj;
	private String[] sdgls;

	//选中的参数
	private String cplx;
	private String dkcp;
	private String dked;
	private String dkqx;
	private String yxyk;
	private String dsls;
	private String gzsr;
	private String ffxs;
	private String gzsj;
	private String gjj;
	private String jsb;
	private String zcsj;
	private String zzsj;
	private String dgls;

	//上传的数据
	private String xm;//姓名
	private String sjh;//手机号
	private String szcs;//所在城市
	private String qymc;//企业名称
	private String zyxm;//主营项目
	private String qydz;//企业地址

	/**
	 * 图片Base64的字符串
	 */
	private String imgStr_zx;
	private String imgStr_ls;
	private String imgStr_zc;
	private String imgStr_gz;

	/**
	 * Created in a field initializer on the main thread, so messages sent from the network
	 * callback run on the main thread, where touching spinners is allowed. Message 0 means that
	 * both option sets are present and the spinners should be filled for the current type.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {//成功获取数据
				// Guards against a response that arrives before any type is chosen; the type
				// spinner's later selection sends message 0 again.
				if (type.equals("")) {//尚未选择类型
					return;
				} else if (type.equals("个人")) {//个人类型
					// Each getter string is split on "-". If any getter returned null, the split
					// would throw here.
					sdkcp = grParms.getGoods().split("-");
					sdked = grParms.getAmount().split("-");
					sdkqx = grParms.getLimTime_gr().split("-");
					sxyk = grParms.getHasCriedCard().split("-");
					sssfc = grParms.getHouseProperty().split("-");
					ssscc = grParms.getCars().split("-");
					sdsls = grParms.getSbankRecord().split("-");
					sgzsr = grParms.getSalary().split("-");
					sffxs = grParms.getSendType().split("-");
					sgzsj = grParms.getWorkTime().split("-");
					sgjj = grParms.getAccumulationFund().split("-");
					ssb = grParms.getSocialSecurity().split("-");
					// Only the block for the chosen type is visible, so the spinners of the other
					// type keep their last adapters but stay hidden.
					ll_gr.setVisibility(View.VISIBLE);
					ll_qy.setVisibility(View.GONE);

					adapter_cp = getAdapter(sdkcp);
					adapter_ed = getAdapter(sdked);
					adapter_qx = getAdapter(sdkqx);
					adapter_xyk = getAdapter(sxyk);
					adapter_fc = getAdapter(sssfc);
					adapter_cc = getAdapter(ssscc);
					adapter_ls = getAdapter(sdsls);
					adapter_sr = getAdapter(sgzsr);
					adapter_ffxs = getAdapter(sffxs);
					adapter_sj = getAdapter(sgzsj);
					adapter_gjj = getAdapter(sgjj);
					adapter_sb = getAdapter(ssb);
				} else if (type.equals("企业")) {//企业类型
					sdkcp = qyParms.getGoods().split("-");
					sdked = qyParms.getAmount().split("-");
					sdkqx = qyParms.getLimTime_gr().split("-");
					sxyk = qyParms.getHasCriedCard().split("-");
					sssfc = qyParms.getHouseProperty().split("-");
					ssscc = qyParms.getCars().split("-");
					sdsls = qyParms.getSbankRecord().split("-");
					szcsj = qyParms.getCreateTime().split("-");
					szzsj = qyParms.getYyzz_time().split("-");
					sdgls = qyParms.getGbankRecord().split("-");

					ll_qy.setVisibility(View.VISIBLE);
					ll_gr.setVisibility(View.GONE);
					adapter_cp = getAdapter(sdkcp);
					adapter_ed = getAdapter(sdked);
					adapter_qx = getAdapter(sdkqx);
					adapter_xyk = getAdapter(sxyk);
					adapter_fc = getAdapter(sssfc);
					adapter_cc = getAdapter(ssscc);
					adapter_ls = getAdapter(sdsls);
					adapter_createTime = getAdapter(szcsj);
					adapter_yyzzTime = getAdapter(szzsj);
					adapter_duigong = getAdapter(sdgls);
				}
				// These seven spinners are shared by both types and are always rebound. Setting a
				// new adapter makes the spinner report a selection again, which refreshes the
				// matching selected-value field from the new arrays.
				sp_cp.setAdapter(adapter_cp);
				adapter_cp.notifyDataSetChanged();
				sp_ed.setAdapter(adapter_ed);
				adapter_ed.notifyDataSetChanged();
				sp_qx.setAdapter(adapter_qx);
				adapter_qx.notifyDataSetChanged();
				sp_xyk.setAdapter(adapter_xyk);
				adapter_xyk.notifyDataSetChanged();
				sp_fc.setAdapter(adapter_fc);
				adapter_fc.notifyDataSetChanged();
				sp_cc.setAdapter(adapter_cc);
				adapter_cc.notifyDataSetChanged();
				sp_ls.setAdapter(adapter_ls);
				adapter_ls.notifyDataSetChanged();

				// The type-specific spinners are bound only for their own type, matching the
				// adapters that were just built above.
				if (type.equals("个人")) {
					sp_sr.setAdapter(adapter_sr);
					adapter_sr.notifyDataSetChanged();
					sp_ffxs.setAdapter(adapter_ffxs);
					adapter_ffxs.notifyDataSetChanged();
					sp_sj.setAdapter(adapter_sj);
					adapter_sj.notifyDataSetChanged();
					sp_gjj.setAdapter(adapter_gjj);
					adapter_gjj.notifyDataSetChanged();
					sp_sb.setAdapter(adapter_sb);
					adapter_sb.notifyDataSetChanged();
				} else if (type.equals("企业")) {
					sp_createTime.setAdapter(adapter_createTime);
					adapter_createTime.notifyDataSetChanged();
					sp_yyzzTime.setAdapter(adapter_yyzzTime);
					adapter_yyzzTime.notifyDataSetChanged();
					sp_duigong.setAdapter(adapter_duigong);
					adapter_duigong.notifyDataSetChanged();
				}
			}
		};
	};
	/**
	 * Parsed from the first and second entries of the response's data array; both are null until
	 * the fetch succeeds.
	 */
	private DaiKuanParms grParms;
	private DaiKuanParms qyParms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Files ending in 1 receive the raw camera shot, and the others receive the crop output,
		// all in the app's private files directory. The names are fixed, so each new picture for a
		// slot overwrites the previous one.
		file_zx1 = new File(getFilesDir(), IMAGE_FILE_NAME_ZX1);
		file_ls1 = new File(getFilesDir(), IMAGE_FILE_NAME_LS1);
		file_zc1 = new File(getFilesDir(), IMAGE_FILE_NAME_ZC1);
		file_gz1 = new File(getFilesDir(), IMAGE_FILE_NAME_GZ1);
		file_zx = new File(getFilesDir(), IMAGE_FILE_NAME_ZX);
		file_ls = new File(getFilesDir(), IMAGE_FILE_NAME_LS);
		file_zc = new File(getFilesDir(), IMAGE_FILE_NAME_ZC);
		file_gz = new File(getFilesDir(), IMAGE_FILE_NAME_GZ);
		imageUri_zx = Uri.fromFile(file_zx);
		imageUri_ls = Uri.fromFile(file_ls);
		imageUri_zc = Uri.fromFile(file_zc);
		imageUri_gz = Uri.fromFile(file_gz);
		// initData runs before initView, but the fetch result is handled through the main-thread
		// handler, so it cannot touch the spinners before onCreate has found them.
		setContentView(R.layout.activity_xinshidai);
		initData();
		initView();
		setting();
	}

	/**
	 * Must run after initView, because it uses the views found there.
	 */
	private void setting() {
		title.setText("新时贷");
		tv_finish.setText("申请记录");
		back.setOnClickListener(this);
		tv_finish.setVisibility(View.VISIBLE);
		tv_finish.setOnClickListener(this);
		// All sixteen spinners share this activity as their listener, and onItemSelected tells
		// them apart by view id.
		sp_cp.setOnItemSelectedListener(this);
		sp_lx.setOnItemSelectedListener(this);
		sp_ed.setOnItemSelectedListener(this);
		sp_qx.setOnItemSelectedListener(this);
		sp_xyk.setOnItemSelectedListener(this);
		sp_fc.setOnItemSelectedListener(this);
		sp_cc.setOnItemSelectedListener(this);
		sp_ls.setOnItemSelectedListener(this);
		sp_sr.setOnItemSelectedListener(this);
		sp_ffxs.setOnItemSelectedListener(this);
		sp_sj.setOnItemSelectedListener(this);
		sp_gjj.setOnItemSelectedListener(this);
		sp_sb.setOnItemSelectedListener(this);
		sp_createTime.setOnItemSelectedListener(this);
		sp_yyzzTime.setOnItemSelectedListener(this);
		sp_duigong.setOnItemSelectedListener(this);
		// Binding the type adapter is what leads to the first type selection, and that in turn
		// lets the handler fill the other spinners.
		sp_lx.setAdapter(adapter_lx);

		// These listeners sit on views inflated from the popup layout, so they must be set on the
		// references taken from chosePic, not through findViewById.
		pop_pic.setOnDismissListener(this);
		img_zx.setOnClickListener(this);
		img_ls.setOnClickListener(this);
		img_zc.setOnClickListener(this);
		img_gz.setOnClickListener(this);
		get_pho.setOnClickListener(this);
		get_car.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		ll_ds.setOnClickListener(this);
		tv_comite.setOnClickListener(this);
	}

	/**
	 * Binds the content views, then builds the picture popup from its own layout and hands it to
	 * PopWindowUtil.
	 */
	private void initView() {
		sp_cp = (Spinner) findViewById(R.id.sp_cp);
		sp_lx = (Spinner) findViewById(R.id.sp_lx);
		sp_ed = (Spinner) findViewById(R.id.sp_ed);
		sp_qx = (Spinner) findViewById(R.id.sp_qx);
		sp_xyk = (Spinner) findViewById(R.id.sp_xyk);
		sp_fc = (Spinner) findViewById(R.id.sp_fc);
		sp_cc = (Spinner) findViewById(R.id.sp_cc);
		sp_ls = (Spinner) findViewById(R.id.sp_ls);
		sp_sr = (Spinner) findViewById(R.id.sp_sr);
		sp_ffxs = (Spinner) findViewById(R.id.sp_ffxs);
		sp_sj = (Spinner) findViewById(R.id.sp_sj);
		sp_gjj = (Spinner) findViewById(R.id.sp_gjj);
		sp_sb = (Spinner) findViewById(R.id.sp_sb);
		sp_createTime = (Spinner) findViewById(R.id.sp_createTime);
		sp_yyzzTime = (Spinner) findViewById(R.id.sp_yyzzTime);
		sp_duigong = (Spinner) findViewById(R.id.sp_duigong);
		ll_gr = (LinearLayout) findViewById(R.id.ll_gr);
		ll_qy = (LinearLayout) findViewById(R.id.ll_qy);

		img_zx = (ImageView) findViewById(R.id.img_zx);
		img_ls = (ImageView) findViewById(R.id.img_ls);
		img_zc = (ImageView) findViewById(R.id.img_zc);
		img_gz = (ImageView) findViewById(R.id.img_gz);
		tv_comite = (TextView) findViewById(R.id.tv_comite);
		//输入框
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_city = (EditText) findViewById(R.id.et_city);
		et_companyName = (EditText) findViewById(R.id.et_companyName);
		et_project = (EditText) findViewById(R.id.et_project);
		et_address = (EditText) findViewById(R.id.et_address);
		//标题栏相关
		title = (TextView) findViewById(R.id.tv_title);
		back = (TextView) findViewById(R.id.tv_back);
		tv_finish = (TextView) findViewById(R.id.tv_finish);

		//拍照相关
		lp = getWindow().getAttributes();
		pop_pic = new PopupWindow(this);
		parent = LayoutInflater.from(this).inflate(R.layout.activity_xinshidai, null);
		chosePic = LayoutInflater.from(this).inflate(R.layout.pop_chose_picture, null);
		get_pho = (TextView) chosePic.findViewById(R.id.get_pho);
		get_car = (TextView) chosePic.findViewById(R.id.get_car);
		tv_cancel = (TextView) chosePic.findViewById(R.id.tv_cancel);
		ll_ds = (LinearLayout) chosePic.findViewById(R.id.ll_ds);
		// The 0 argument's meaning lies inside PopWindowUtil and is not shown here.
		pop_util = new PopWindowUtil(this, pop_pic, chosePic, 0);
	}

	private void initData() {
		// Starts the network request before the prefs and adapter are set up; the response comes
		// back asynchronously.
		getDaiKuanParms();
		// addLoanMessage reads merId from these prefs, with an empty default.
		sp = getSharedPreferences("akypos", MODE_PRIVATE);

		adapter_lx = new ArrayAdapter<String>(this, R.layout.item_spiner, R.id.tv_spiner_item, lx);

	}

	/**
	 * 将图片转换为Base64字符串，超过1M时逐步降低质量压缩
	 */
	public String Bitmap2StrByBase64(Bitmap bit) {
		// Starts at JPEG quality 100 and lowers it in steps of 10 while the output exceeds 1 MiB.
		int quality = 100;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.JPEG, quality, bos);// 参数100表示不压缩
		byte[] bytes = bos.toByteArray();
		// 如果大于1M压缩
		while (bytes.length / 1024 > 1024) {
			bos.reset();
			quality -= 10;
			// After quality 0 has been tried and is still too large, quality becomes -10 and the
			// loop stops. bytes still holds the quality-0 output from the pass before, because
			// reset clears only the stream and not that array.
			if (quality < 0)
				break;
			bit.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			bytes = bos.toByteArray();
		}
		// The Base64 string goes into one of the imgStr fields, which the submit checks require to
		// be non-empty.
		return Base64.encodeToString(bytes, 0);
	}

	/**
	 * 获取贷款参数
	 */
	private void getDaiKuanParms() {
		// The request carries an empty parameter set.
		OkHttpClientManager.Param p = new OkHttpClientManager.Param();

		// On error only a toast is shown and both option sets stay null, so the spinners other
		// than the type spinner stay empty.
		OkHttpClientManager.postAsyn(ServerAddress.getCallServerAddress() + "phone_getDaiKuanParms.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(XinShiDaiActivity.this, "获取贷款参数失败，请检查网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				try {
					// Expects {"data":[individualParams, companyParams]}. A missing key or index
					// throws JSONException, which is only printed, and in that case no message is
					// sent.
					JSONObject jb = new JSONObject(response);
					JSONArray data = jb.getJSONArray("data");
					// fastjson maps each array entry's JSON text onto a DaiKuanParms.
					grParms = JSON.parseObject(data.getString(0), DaiKuanParms.class);
					qyParms = JSON.parseObject(data.getString(1), DaiKuanParms.class);
					// Sent only after both option sets are assigned, so the handler can read
					// either one.
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, p.getParams());
	}

	/**
	 * 添加新时贷申请记录
	 */
	private void addLoanMessage() {
		// Every key is sent for both types, and the keys that do not apply to the chosen type are
		// sent as empty strings.
		OkHttpClientManager.Param p = new OkHttpClientManager.Param();
		p.put("goodsName", dkcp);
		p.put("loanType", cplx);
		p.put("userName", xm);
		p.put("userPhone", sjh);
		p.put("loanLimit", dked);
		p.put("loanTime", dkqx);
		p.put("hasCriedCard", yxyk);
		p.put("houses", ssfc);
		p.put("cars", sscc);
		p.put("bankRecore_s", dsls);

		p.put("pic_zxbg", imgStr_zx);
		p.put("pic_grls", imgStr_ls);
		p.put("pic_zczm", imgStr_zc);
		p.put("pic_gzzm", imgStr_gz);
		// Comes from the "akypos" prefs opened in initData; if no merId is stored, it is sent as
		// an empty string.
		p.put("merId", sp.getString("merId", ""));

		// The type-specific values were validated in onClick, just before this call.
		if (type.equals("个人")) {
			p.put("localCity", szcs);
			p.put("salary", gzsr);
			p.put("sendType", ffxs);
			p.put("workTime", gzsj);
			p.put("gjj", gjj);
			p.put("sb", jsb);
			p.put("companyName", "");
			p.put("project", "");
			p.put("companyCreateTime", "");
			p.put("companyAddress", "");
			p.put("licenseTime", "");
			p.put("bankRecore_g", "");
		} else if (type.equals("企业")) {
			p.put("localCity", "");
			p.put("salary", "");
			p.put("sendType", "");
			p.put("workTime", "");
			p.put("gjj", "");
			p.put("sb", "");
			p.put("companyName", qymc);
			p.put("project", zyxm);
			p.put("companyCreateTime", zcsj);
			p.put("companyAddress", qydz);
			p.put("licenseTime", zzsj);
			p.put("bankRecore_g", dgls);
		}
		// Only "success" and "failed" are handled; any other result gets no feedback.
		OkHttpClientManager.postAsyn(ServerAddress.getCallServerAddress() + "phone_addLoanMessage.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(XinShiDaiActivity.this, "申请失败，请检查网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				try {
					// optString returns "" when the key is missing, so equals cannot throw here.
					String result = new JSONObject(response).optString("result");
					if (result.equals("success")) {
						Toast.makeText(XinShiDaiActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
						// Finishes this form first, then opens the application list.
						finish();
						Intent intent = new Intent(XinShiDaiActivity.this, LoanListActivity.class);
						startActivity(intent);
					} else if (result.equals("failed")) {
						Toast.makeText(XinShiDaiActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, p.getParams());
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// This first switch handles only the type spinner and falls out after it. A type change
		// sends message 0 again so the handler rebuilds the spinners for the new type.
		switch (arg0.getId()) {
			case R.id.sp_lx://借款类型
				type = lx[arg2];
				cplx = lx[arg2];
				if (grParms != null && qyParms != null) {
					handler.sendEmptyMessage(0);
				}
		}
		// Until the option sets are loaded, the arrays below are null, and indexing them would
		// throw.
		if (grParms == null && qyParms == null) {
			return;
		}
		// Each case copies the string at the picked position. The arrays belong to the current
		// type, and spinners of the other type hold adapters built from those same arrays.
		switch (arg0.getId()) {
			case R.id.sp_cp://贷款产品
				dkcp = sdkcp[arg2];
				break;
			case R.id.sp_ed://贷款额度
				dked = sdked[arg2];
				break;
			case R.id.sp_qx://贷款期限
				dkqx = sdkqx[arg2];
				break;
			case R.id.sp_xyk://是否有信用卡
				yxyk = sxyk[arg2];
				break;
			case R.id.sp_fc://名下所属房产
				ssfc = sssfc[arg2];
				break;
			case R.id.sp_cc://名下所属车产
				sscc = ssscc[arg2];
				break;
			case R.id.sp_ls://每月银行对私流水
				dsls = sdsls[arg2];
				break;
			case R.id.sp_sr://工资收入
				gzsr = sgzsr[arg2];
				break;
			case R.id.sp_ffxs://发放形式
				ffxs = sffxs[arg2];
				break;
			case R.id.sp_sj://工作时间
				gzsj = sgzsj[arg2];
				break;
			case R.id.sp_gjj://公积金缴存
				gjj = sgjj[arg2];
				break;
			case R.id.sp_sb://社保缴存
				jsb = ssb[arg2];
				break;
			case R.id.sp_createTime://企业注册时间
				zcsj = szcsj[arg2];
				break;
			case R.id.sp_yyzzTime://营业执照营业日期
				zzsj = szzsj[arg2];
				break;
			case R.id.sp_duigong://对公流水
				dgls = sdgls[arg2];
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Every option spinner uses the same row layout and text view id as the type spinner.
	 */
	private ArrayAdapter<String> getAdapter(String[] datas) {
		return new ArrayAdapter<String>(this, R.layout.item_spiner, R.id.tv_spiner_item, datas);
	}

	@Override
	public void onClick(View v) {
		// The image, popup, title bar and submit clicks all pass through this one switch, keyed by
		// view id.
		switch (v.getId()) {
			case R.id.img_zx: //征信
				// The slot number is stored before the popup opens, because the gallery or camera
				// result comes back later with no other hint of which picture it was for.
				imgType = 1;//征信图片
				lp.alpha = 0.4f;
				getWindow().setAttributes(lp);
				// The popup is pushed up by the navigation bar height so that it sits above that
				// bar.
				pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(XinShiDaiActivity.this));
				break;
			case R.id.img_ls: //流水
				imgType = 2;//流水图片
				lp.alpha = 0.4f;
				getWindow().setAttributes(lp);
				pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(XinShiDaiActivity.this));
				break;
			case R.id.img_zc: //资产明细
				imgType = 3;//资产证明图片
				lp.alpha = 0.4f;
				getWindow().setAttributes(lp);
				pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(XinShiDaiActivity.this));
				break;
			case R.id.img_gz: //工资证明
				imgType = 4;//工作证明图片
				lp.alpha = 0.4f;
				getWindow().setAttributes(lp);
				pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(XinShiDaiActivity.this));
				break;
			// Tapping the popup background has the same effect as Cancel, and either one fires
			// onDismiss, which restores the dim.
			case R.id.ll_ds:
			case R.id.tv_cancel: //取消
				pop_pic.dismiss();
				break;
			case R.id.tv_back: //返回
				finish();
				break;
			case R.id.get_pho:
				//相册
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
				pop_pic.dismiss();
				break;
			case R.id.get_car:

				// 调用系统的拍照功能
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可以用，可用进行存储
				if (AndroidToolBox.hasSdcard()) {
					intentFromCapture.putExtra("return-data", false);
					if (imgType == 1) {
						imageUri = FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_zx1);
					} else if (imgType == 2) {
						imageUri = FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_ls1);
					} else if (imgType == 3) {
						imageUri = FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_zc1);
					} else if (imgType == 4) {
						imageUri = FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_gz1);
					}
					// 指定拍照后的照片存储的路径
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					// Grants the camera app read and write access to the content URI carried in
					// EXTRA_OUTPUT.
					intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					intentFromCapture.putExtra("noFaceDetection", true);
				}
				// Launched even when no storage is available. In that case no output URI is set,
				// and onActivityResult ignores the result.
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				pop_pic.dismiss();
				break;
			case R.id.tv_finish:
				Intent intent2 = new Intent(this, LoanListActivity.class);
				startActivity(intent2);
				break;
			case R.id.tv_comite:
				// All six text fields are read whatever the type, but only the fields for the
				// chosen type are checked and sent.
				xm = et_name.getText().toString().trim();
				sjh = et_phone.getText().toString().trim();
				szcs = et_city.getText().toString().trim();
				qymc = et_companyName.getText().toString().trim();
				zyxm = et_project.getText().toString().trim();
				qydz = et_address.getText().toString().trim();
				// Checks run in the order of the form, and the first failure shows its toast and
				// stops. A spinner value counts as missing when it is null or still the "请选择"
				// placeholder, and a text value when it is empty after trimming.
				if (dkcp == null || dkcp.equals("请选择")) {
					Toast.makeText(this, "请选择贷款产品", Toast.LENGTH_SHORT).show();
					return;
				}
				if (xm == null || xm.equals("")) {
					Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
					return;
				}
				if (sjh == null || sjh.equals("")) {
					Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				if (dked == null || dked.equals("请选择")) {
					Toast.makeText(this, "请选择贷款额度", Toast.LENGTH_SHORT).show();
					return;
				}
				if (dkqx == null || dkqx.equals("请选择")) {
					Toast.makeText(this, "请选择贷款期限", Toast.LENGTH_SHORT).show();
					return;
				}
				if (yxyk == null || yxyk.equals("请选择")) {
					Toast.makeText(this, "请选择是否有信用卡", Toast.LENGTH_SHORT).show();
					return;
				}
				if (ssfc == null || ssfc.equals("请选择")) {
					Toast.makeText(this, "请选择名下所属房产", Toast.LENGTH_SHORT).show();
					return;
				}
				if (sscc == null || sscc.equals("请选择")) {
					Toast.makeText(this, "请选择名下所属车产", Toast.LENGTH_SHORT).show();
					return;
				}
				if (dsls == null || dsls.equals("请选择")) {
					Toast.makeText(this, "请选择每月银行对私流水", Toast.LENGTH_SHORT).show();
					return;
				}
				// An image string is set only after a crop has succeeded and been encoded, so
				// these checks require all four photos.
				if (imgStr_zx == null || imgStr_zx.equals("")) {
					Toast.makeText(this, "请上传征信报告照片", Toast.LENGTH_SHORT).show();
					return;
				}
				if (imgStr_ls == null || imgStr_ls.equals("")) {
					Toast.makeText(this, "请上传个人流水照片", Toast.LENGTH_SHORT).show();
					return;
				}
				if (imgStr_zc == null || imgStr_zc.equals("")) {
					Toast.makeText(this, "请上传资产证明", Toast.LENGTH_SHORT).show();
					return;
				}
				if (imgStr_gz == null || imgStr_gz.equals("")) {
					Toast.makeText(this, "请上传工作证明", Toast.LENGTH_SHORT).show();
					return;
				}
				// The remaining checks depend on the type; with any other type value they are
				// skipped.
				if (type.equals("个人")) {
					if (szcs == null || szcs.equals("")) {
						Toast.makeText(this, "请填写所在城市", Toast.LENGTH_SHORT).show();
						return;
					}
					if (gzsr == null || gzsr.equals("请选择")) {
						Toast.makeText(this, "请选择工资收入", Toast.LENGTH_SHORT).show();
						return;
					}
					if (ffxs == null || ffxs.equals("请选择")) {
						Toast.makeText(this, "请选择发放形式", Toast.LENGTH_SHORT).show();
						return;
					}
					if (gzsj == null || gzsj.equals("请选择")) {
						Toast.makeText(this, "请选择工作时间", Toast.LENGTH_SHORT).show();
						return;
					}
					if (gjj == null || gjj.equals("请选择")) {
						Toast.makeText(this, "请选择连续半年缴纳公积金", Toast.LENGTH_SHORT).show();
						return;
					}
					if (jsb == null || jsb.equals("请选择")) {
						Toast.makeText(this, "请选择是否连续半年缴纳社保", Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (type.equals("企业")) {
					if (qymc == null || qymc.equals("")) {
						Toast.makeText(this, "请填写企业全称", Toast.LENGTH_SHORT).show();
						return;
					}
					if (zyxm == null || zyxm.equals("")) {
						Toast.makeText(this, "请填写主营项目", Toast.LENGTH_SHORT).show();
						return;
					}
					if (zcsj == null || zcsj.equals("请选择")) {
						Toast.makeText(this, "请选择注册时间", Toast.LENGTH_SHORT).show();
						return;
					}
					if (qydz == null || qydz.equals("")) {
						Toast.makeText(this, "请填写企业地址", Toast.LENGTH_SHORT).show();
						return;
					}
					if (zzsj == null || zzsj.equals("请选择")) {
						Toast.makeText(this, "请选择执照时间", Toast.LENGTH_SHORT).show();
						return;
					}
					if (dgls == null || dgls.equals("请选择")) {
						Toast.makeText(this, "请选择每月银行对公流水", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The request is sent only after every check above has passed.
				addLoanMessage();
				break;
		}
	}

	@Override
	public void onDismiss() {
		// Runs on every dismissal, including the automatic ones after gallery or camera is chosen,
		// so the dim never outlives the popup.
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each step starts the next: the gallery or camera result goes on to the crop, and the
		// crop result goes on to decoding.
		switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// 取消选择时没有返回数据
				if (data != null) {
					// A cancelled pick returns null data, so nothing is cropped.
					startPhotoZoom(data.getData());
				}
				break;
			case CAMERA_REQUEST_CODE:
				// 调用相机拍照
				// 判断存储卡是否可以用，可用进行存储
				if (resultCode == RESULT_OK && AndroidToolBox.hasSdcard()) {

					// The crop input is the same temp file that was handed to the camera, rebuilt
					// from imgType.
					if (imgType == 1) {
						startPhotoZoom(FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_zx1));
					} else if (imgType == 2) {
						startPhotoZoom(FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_ls1));
					} else if (imgType == 3) {
						startPhotoZoom(FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_zc1));
					} else if (imgType == 4) {
						startPhotoZoom(FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_gz1));
					}
				}
				break;
			case CROMP_REQUEST_CODE:
				// The image is read from the crop output file, not from the returned data; this
				// null check only skips the case where no intent came back.
				if (data != null) {
					setImageToView(data);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void setImageToView(Intent data) {
		// The extras are read but not used below.
		Bundle extras = data.getExtras();
		Bitmap photo = null;
		try {
			// Each branch decodes its slot's crop file, shows it on the tapped ImageView and
			// stores its Base64 form for submission.
			if (imgType == 1) {
				// If the file cannot be read or decoded, the exception is caught below and the
				// user is asked to choose again; the earlier image string for the slot is kept.
				photo = decodeUri(imageUri_zx);
				img_zx.setImageBitmap(photo);
				imgStr_zx = Bitmap2StrByBase64(photo);
			} else if (imgType == 2) {
				photo = decodeUri(imageUri_ls);
				img_ls.setImageBitmap(photo);
				imgStr_ls = Bitmap2StrByBase64(photo);
			} else if (imgType == 3) {
				photo = decodeUri(imageUri_zc);
				img_zc.setImageBitmap(photo);
				imgStr_zc = Bitmap2StrByBase64(photo);
			} else if (imgType == 4) {
				photo = decodeUri(imageUri_gz);
				img_gz.setImageBitmap(photo);
				imgStr_gz = Bitmap2StrByBase64(photo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();
		}
	}

	private Bitmap decodeUri(Uri uri) throws IOException {
		// The stream is closed in finally whether decoding succeeds or throws.
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// A null URI is only logged, and the crop intent is still sent with it.
		if (uri == null) {
			Log.i("tag", "========The uri is not exist.");
		}

		// Sends the image to an external crop activity that writes a 400x500 JPEG, in a 4:5 frame,
		// to the slot's crop output file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// An aspect of 4:5 together with an output of 400x500 keeps the crop from being stretched.
		intent.putExtra("aspectX", 4);// 这两项为裁剪框的比例.
		intent.putExtra("aspectY", 5);// x:y=4:5
		intent.putExtra("scale", true);

		intent.putExtra("outputX", 400);// 返回数据的大小
		intent.putExtra("outputY", 500);
		if (imgType == 1) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_zx));
		} else if (imgType == 2) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_ls));
		} else if (imgType == 3) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_zc));
		} else if (imgType == 4) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_gz));
		}

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", false);
		// This flag covers only the data URI. Writing to the output URI needs the separate grant
		// in the loop below.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Write access to the output URI is granted to every package that can handle the crop
		// intent, because it is not known beforehand which one the user will pick.
		for (ResolveInfo app : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
			grantUriPermission(app.activityInfo.packageName, (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		// The result returns under CROMP_REQUEST_CODE, where setImageToView reads the written
		// file.
		startActivityForResult(intent, CROMP_REQUEST_CODE);
	}
}
