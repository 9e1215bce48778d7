/*
 * Loads, shows and submits a merchant's profile for two gate ids, "hbkj" and "hbkjmin", using
 * merId from sp and opType from the intent extras. On creation the views are bound and the
 * merchant record is fetched; its status ("0" to "3") decides which rate rows and status labels
 * appear, and the first merchant record present fills the name, region and four image slots.
 * Tapping an image slot records picType and opens a camera/gallery popup; onActivityResult decodes
 * the picture into miniBitmap, and MakeBitTask Base64-encodes and uploads it, storing the accepted
 * value in that slot's str_ field. Submitting validates the form, posts scMember once per gate id,
 * and each success refetches the record.
 */
package cn.elrefen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.eneity.WkzfMerchant;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.InItAreasUtil;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.TakePhotoUtil;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.apkfuns.xprogressdialog.XProgressDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.cysaro.ui.PopWindowUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaBeiScActivity extends BaseActivity implements View.OnClickListener {

	private TextView back,title;
	private EditText et_merchant_name;
	private TextView tv_chose_erea,tv_db1,tv_db2,tv_fl1,tv_fl2,tv_status1,tv_status2;
	private ImageView img_sfzz,img_sfzf,img_jskz,img_scsy;
	private Button btn_comite;
	private LinearLayout ll_flmsg,ll_dismiss,ll_pics;
	
	/**
	 * Read from the shared preferences key "merId" in initData and sent as "merId" with every
	 * request below.
	 */
	private String merId;
	private String merName = "";
	/**
	 * The *Name fields hold display names, set by the area picker or by a loaded record, and are
	 * what scMember submits; province, city and county hold the picker's ids and are set only by
	 * the picker.
	 */
	private String provinceName = "";
	private String province = "";
	private String cityName = "";
	private String city = "";
	private String countyName = "";
	private String county = "";
	/**
	 * Built in the picker as the three names joined by spaces, while area_ids joins the three ids
	 * with commas.
	 */
	private String tx = "";
	private String area_ids = "";

	/**
	 * -1 until an image slot is tapped; 1 to 4 select img_sfzz, img_sfzf, img_jskz and img_scsy,
	 * and the same number is sent as imageDefinition.
	 */
	private int picType = -1;
	/**
	 * When "1", toComite skips the four image checks; any other value, including the default "0",
	 * requires all four str_ values.
	 */
	private String opType = "0";
	/**
	 * Bitmap decoded from the last camera or gallery result; it is what MakeBitTask encodes and
	 * what uploadmerImage shows once the server accepts it.
	 */
	private Bitmap miniBitmap = null;
	private Bitmap bit_sfzz,bit_sfzf,bit_jskz,bit_scsy;
	private Uri uri_sfzz,uri_sfzf,uri_jskz,uri_scsy;

	/**
	 * Shown before a submission or an upload and hidden in each network callback, success or
	 * error.
	 */
	private XProgressDialog xProgressDialog;
	private WindowManager.LayoutParams lp;
	private PopupWindow popWindow;
	private PopWindowUtil popUtil;
	private View popView;
	//图片选择
	private Button mUserIconPhoteGraph;
	private Button mUserIconPhote;
	private Button mUserIconExit;

	/**
	 * Target file for the camera; it is kept in a field because the result handler reads the photo
	 * back from this file.
	 */
	private File picFile;

	/**
	 * A separate inflation of the screen layout, used only as the anchor view passed to
	 * showAtLocation for the image-source popup.
	 */
	private View parentView;

	/**
	 * Order matters: initData reads sp and the intent, setting needs the views bound by initView,
	 * and the fetch runs last so its callback finds every view ready.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huabei_sc);
		initData();
		initView();
		setting();
		getWkzfMerchant();
	}

	private void initData() {
		xProgressDialog = ToastUtils.getXProgressDialog(this, "正在提交资料，图片上传比较大，请稍后...", 1);
		merId = sp.getString("merId", "");
		lp = getWindow().getAttributes();
		// Falls back to "0" when the extras have no "opType" key, which turns on the image checks
		// in toComite.
		opType = getIntent().getExtras().getString("opType","0");
	}

	private void initView() {
		back = (TextView)findViewById(R.id.tv_back);
		title = (TextView)findViewById(R.id.tv_title);
		et_merchant_name =(EditText)findViewById(R.id.et_merchant_name);
		tv_chose_erea = (TextView)findViewById(R.id.tv_chose_erea);
		img_sfzz = (ImageView)findViewById(R.id.img_sfzz);
		img_sfzf = (ImageView)findViewById(R.id.img_sfzf);
		img_jskz = (ImageView)findViewById(R.id.img_jskz);
		img_scsy = (ImageView)findViewById(R.id.img_scsy);
		btn_comite = (Button)findViewById(R.id.btn_comite);
		ll_flmsg = (LinearLayout)findViewById(R.id.ll_flmsg);
		tv_db1 = (TextView)findViewById(R.id.tv_db1);
		tv_fl1 = (TextView)findViewById(R.id.tv_fl1);
		tv_status1 = (TextView)findViewById(R.id.tv_status1);
		tv_db2 = (TextView)findViewById(R.id.tv_db2);
		tv_fl2 = (TextView)findViewById(R.id.tv_fl2);
		tv_status2 = (TextView)findViewById(R.id.tv_status2);
		ll_pics = (LinearLayout)findViewById(R.id.ll_pics);
		popWindow = new PopupWindow(this);
		// The popup's buttons and ll_dismiss live in this inflated view, so they are looked up on
		// popView rather than on the activity.
		popView = getLayoutInflater().inflate(R.layout.upload_usericon_dialog, null);
		parentView = LayoutInflater.from(this).inflate(R.layout.activity_huabei_sc, null);
		mUserIconPhoteGraph = (Button) popView.findViewById(R.id.usericon_pw_photograph);
		mUserIconPhote = (Button) popView.findViewById(R.id.usericon_pw_photo);
		mUserIconExit = (Button) popView.findViewById(R.id.usericon_pw_exit);
		ll_dismiss = (LinearLayout)popView.findViewById(R.id.ll_dismiss);
		popUtil = new PopWindowUtil(this, popWindow, popView, 0);

	}

	/**
	 * Every clickable view, including the popup buttons, uses this activity as listener, and
	 * onClick dispatches by view id.
	 */
	private void setting() {
		title.setText("商户信息");
		back.setOnClickListener(this);
		tv_chose_erea.setOnClickListener(this);
		img_sfzz.setOnClickListener(this);
		img_sfzf.setOnClickListener(this);
		img_jskz.setOnClickListener(this);
		img_scsy.setOnClickListener(this);
		btn_comite.setOnClickListener(this);
		mUserIconPhoteGraph.setOnClickListener(this);
		mUserIconPhote.setOnClickListener(this);
		mUserIconExit.setOnClickListener(this);
		ll_dismiss.setOnClickListener(this);
		tv_status1.setOnClickListener(this);
		tv_status2.setOnClickListener(this);

	}

	/**
	 * Each str_ field holds one slot's image: the URL from the fetched record, or the Base64 text
	 * after a successful upload; toComite only tests it for emptiness.
	 */
	private String str_sfzz;
	private String str_sfzf;
	private String str_jskz;
	private String str_scsy;
	/**
	 * onError is empty, so a failed request leaves the screen as the layout defines it.
	 */
	private void getWkzfMerchant() {// 获取商家信息
		Param param = new Param();
		param.put("merId", merId);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getWkzfMerchant2.jhtml?", new ResultCallback<String>(){

			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.optString("code");
					// "000" is success and updates the screen, "001" is ignored without a message,
					// and any other code shows a generic server-error toast.
					if("000".equals(code)){
						String status = jsonObject.optString("status");
						WkzfMerchant merchant = null;
						WkzfMerchant merchant1 = null;
						WkzfMerchant merchant2 = null;
						// Status "0" hides the rate rows; "1" fills only row 1 and "2" only row 2,
						// from rateTable1/selectMerchantMsg1 or rateTable2/selectMerchantMsg2; "3"
						// fills both. For 1 to 3 btn_comite is hidden, so submission goes through
						// tv_status1 or tv_status2.
						if(status.equals("0")){
							ll_flmsg.setVisibility(View.GONE);
						}else if(status.equals("1")){

							btn_comite.setVisibility(View.GONE);
							String rateTable1Str = jsonObject.optString("rateTable1");
							String merchant1Str = jsonObject.optString("selectMerchantMsg1");
							merchant1 = JSON.parseObject(merchant1Str, WkzfMerchant.class);
							// getJSONObject throws JSONException when rateTable1 is absent; the
							// catch below then ends the update, and the name, region and images
							// are not filled.
							JSONObject rateTable1Object = jsonObject.getJSONObject("rateTable1");
							String db = rateTable1Object.getString("payment");
							String fl = rateTable1Object.getString("fee");
							// payment is shown with a "分" suffix, so a payment of "0.6" reads
							// "0.6分"; fee is shown as received.
							tv_db1.setText(db + "分");
							tv_fl1.setText(fl);
							// Empty or null allowUse and "F" leave the label blue and clickable so
							// the user can submit; "I" and "S" disable it, turn it white and hide
							// ll_pics; any other value leaves the label as laid out.
							String allowUse = merchant1.getAllowUse();
							if(allowUse == null || allowUse.equals("")){
								tv_status1.setText("入件");
								tv_status1.setBackgroundResource(R.drawable.btn_bg_blue);
								tv_status1.setBackgroundResource(R.drawable.btn_bg_blue);
								tv_status1.setTextColor(getResources().getColor(R.color.white));
							}else{
								if(allowUse.equals("F")){//未通过
									tv_status1.setText("审核未通过");
									tv_status1.setBackgroundResource(R.drawable.btn_bg_blue);
									tv_status1.setBackgroundResource(R.drawable.btn_bg_blue);
									tv_status1.setTextColor(getResources().getColor(R.color.white));
								}else if(allowUse.equals("I")){//审核中
									ll_pics.setVisibility(View.GONE);
									tv_status1.setText("审核中");
									tv_status1.setEnabled(false);
									tv_status1.setBackgroundResource(R.drawable.btn_bg_white);
									tv_status1.setTextColor(getResources().getColor(R.color.black));
								}else if(allowUse.equals("S")){//通过
									tv_status1.setText("已通过");
									ll_pics.setVisibility(View.GONE);
									tv_status1.setEnabled(false);
									tv_status1.setBackgroundResource(R.drawable.btn_bg_white);
									tv_status1.setTextColor(getResources().getColor(R.color.black));
								}
							}
						}else if(status.equals("2")){
							btn_comite.setVisibility(View.GONE);
							String rateTable2Str = jsonObject.optString("rateTable2");
							String merchant2Str = jsonObject.optString("selectMerchantMsg2");
							merchant2 = JSON.parseObject(merchant2Str, WkzfMerchant.class);
							JSONObject rateTable2Object = jsonObject.getJSONObject("rateTable2");
							String db = rateTable2Object.getString("payment");
							String fl = rateTable2Object.getString("fee");
							tv_db2.setText(db + "分");
							tv_fl2.setText(fl);
							String allowUse = merchant2.getAllowUse();
							if(allowUse == null || allowUse.equals("")){
								tv_status2.setText("入件");
								tv_status2.setBackgroundResource(R.drawable.btn_bg_blue);
								tv_status2.setTextColor(getResources().getColor(R.color.white));
							}else{
								if(allowUse.equals("F")){//未通过
									tv_status2.setText("审核未通过");
									tv_status2.setBackgroundResource(R.drawable.btn_bg_blue);
									tv_status2.setTextColor(getResources().getColor(R.color.white));
								}else if(allowUse.equals("I")){//审核中
									ll_pics.setVisibility(View.GONE);
									tv_status2.setText("审核中");
									tv_status2.setEnabled(false);
									tv_status2.setBackgroundResource(R.drawable.btn_bg_white);
									tv_status2.setTextColor(getResources().getColor(R.color.black));
								}else if(allowUse.equals("S")){//通过
									ll_pics.setVisibility(View.GONE);
									tv_status2.setText("已通过");
									tv_status2.setEnabled(false);
									tv_status2.setBackgroundResource(R.drawable.btn_bg_white);
									tv_status2.setTextColor(getResources().getColor(R.color.black));
								}
							}
						}else if(status.equals("3")){
							btn_comite.setVisibility(View.GONE);
							String rateTable1Str = jsonObject.optString("rateTable1");
							String merchant1Str = jsonObject.optString("selectMerchantMsg1");
							String rateTable2Str = jsonObject.optString("rateTable2");
							String merchant2Str = jsonObject.optString("selectMerchantMsg2");
							merchant1 = JSON.parseObject(merchant1Str, WkzfMerchant.class);
							merchant2 = JSON.parseObject(merchant2Str, WkzfMerchant.class);
							JSONObject rateTable1Object = jsonObject.getJSONObject("rateTable1");
							JSONObject rateTable2Object = jsonObject.getJSONObject("rateTable2");
							String db = rateTable1Object.getString("payment");
							String fl = rateTable1Object.getString("fee");
							tv_db1.setText(db + "分");
							tv_fl1.setText(fl);
							db = rateTable2Object.getString("payment");
							fl = rateTable2Object.getString("fee");
							tv_db2.setText(db + "分");
							tv_fl2.setText(fl);

							String allowUse = merchant1.getAllowUse();
							if(allowUse == null || allowUse.equals("")){
								tv_status1.setText("入件");
								tv_status1.setBackgroundResource(R.drawable.btn_bg_blue);
								tv_status1.setBackgroundResource(R.drawable.btn_bg_blue);
								tv_status1.setTextColor(getResources().getColor(R.color.white));
							}else{
								if(allowUse.equals("F")){//未通过
									tv_status1.setText("审核未通过");
									tv_status1.setBackgroundResource(R.drawable.btn_bg_blue);
									tv_status1.setBackgroundResource(R.drawable.btn_bg_blue);
									tv_status1.setTextColor(getResources().getColor(R.color.white));
								}else if(allowUse.equals("I")){//审核中
									ll_pics.setVisibility(View.GONE);
									tv_status1.setText("审核中");
									tv_status1.setEnabled(false);
									tv_status1.setBackgroundResource(R.drawable.btn_bg_white);
									tv_status1.setTextColor(getResources().getColor(R.color.black));
								}else if(allowUse.equals("S")){//通过
									ll_pics.setVisibility(View.GONE);
									tv_status1.setText("已通过");
									tv_status1.setEnabled(false);
									tv_status1.setBackgroundResource(R.drawable.btn_bg_white);
									tv_status1.setTextColor(getResources().getColor(R.color.black));
								}
							}
							String allowUse2 = merchant2.getAllowUse();
							if(allowUse2 == null || allowUse2.equals("")){
								tv_status2.setText("入件");
								tv_status2.setBackgroundResource(R.drawable.btn_bg_blue);
								tv_status2.setTextColor(getResources().getColor(R.color.white));
							}else{
								if(allowUse2.equals("F")){//未通过
									tv_status2.setText("审核未通过");
									tv_status2.setBackgroundResource(R.drawable.btn_bg_blue);
									tv_status2.setTextColor(getResources().getColor(R.color.white));
								}else if(allowUse2.equals("I")){//审核中
									ll_pics.setVisibility(View.GONE);
									tv_status2.setText("审核中");
									tv_status2.setEnabled(false);
									tv_status2.setBackgroundResource(R.drawable.btn_bg_white);
									tv_status2.setTextColor(getResources().getColor(R.color.black));
								}else if(allowUse2.equals("S")){//通过
									ll_pics.setVisibility(View.GONE);
									tv_status2.setText("已通过");
									tv_status2.setEnabled(false);
									tv_status2.setBackgroundResource(R.drawable.btn_bg_white);
									tv_status2.setTextColor(getResources().getColor(R.color.black));
								}
							}
						}
						// merchant1 is preferred and merchant2 is used only when merchant1 is
						// null, which happens for status "2"; for status "0" both are null and
						// nothing below runs.
						merchant = merchant1;
						if(merchant == null){
							if(merchant2 != null){
								merchant = merchant2;
							}
						}
						if(merchant != null){
							et_merchant_name.setText(merchant.getMerName());
							// The three names are stored even when some are empty, and toComite
							// checks them, but the region label is written only when all three are
							// present.
							provinceName = merchant.getProvince();
							cityName = merchant.getCity();
							countyName = merchant.getAddress();
							if(!StringUtil.isNullOrEmpty(provinceName) && !StringUtil.isNullOrEmpty(cityName) && !StringUtil.isNullOrEmpty(countyName)){
								tv_chose_erea.setText(merchant.getProvince() + " " + merchant.getCity() + " " + merchant.getAddress());
							}
							// Memory and disk caching are both off, so each fetch loads the image
							// from its URL and a replaced image shows after the refetch that
							// follows a submission.
							Glide.with(HuaBeiScActivity.this).load(merchant.getImage1())
							.placeholder(R.drawable.goods_error2).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_sfzz);
							// Keeping the server URL in str_sfzz lets an earlier upload satisfy
							// toComite without picking the picture again.
							str_sfzz = merchant.getImage1();
							Glide.with(HuaBeiScActivity.this).load(merchant.getImage2())
							.placeholder(R.drawable.goods_error2).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_sfzf);
							str_sfzf = merchant.getImage2();
							Glide.with(HuaBeiScActivity.this).load(merchant.getImage3())
							.placeholder(R.drawable.goods_error2).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_jskz);
							str_jskz = merchant.getImage3();
							Glide.with(HuaBeiScActivity.this).load(merchant.getImage4())
							.placeholder(R.drawable.goods_error2).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(img_scsy);
							str_scsy = merchant.getImage4();
						}
					}else if("001".equals(code)){
					}else{
						ToastUtils.getToastShowCenter(HuaBeiScActivity.this, "服务器内部错误").show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	@Override
	public void onClick(View v) {
		// btn_comite submits with bbType 0, which covers both gates, while tv_status1 and
		// tv_status2 submit gate 1 or 2 alone; the four image views open the popup with picType 1
		// to 4.
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		case R.id.tv_chose_erea:
			showPickerView();
			break;
		case R.id.btn_comite:
			toComite(0);
			break;
		case R.id.tv_status1:
			toComite(1);
			break;
		case R.id.tv_status2:
			toComite(2);
			break;
		case R.id.img_sfzz:
			showChosePicType(1);
			break;
		case R.id.img_sfzf:
			showChosePicType(2);
			break;
		case R.id.img_jskz:
			showChosePicType(3);
			break;
		case R.id.img_scsy:
			showChosePicType(4);
			break;
		case R.id.ll_dismiss:
			popWindow.dismiss();
			break;
			//图片3选1
		case R.id.usericon_pw_photograph:
			popWindow.dismiss();
			// The file is named from the current time in milliseconds, so each photo gets a new
			// file, and it stays in picFile for onActivityResult.
			picFile = TakePhotoUtil.getFileByName(System.currentTimeMillis()+"");
			TakePhotoUtil.camera(this, picFile);
			break;
		case R.id.usericon_pw_photo:
			popWindow.dismiss();
			TakePhotoUtil.select_photo(this);
			break;
		case R.id.usericon_pw_exit:
			popWindow.dismiss();
			break;
		}
	}
	/**
	 * Both branches validate the name and region the same way; only the branch for opType other
	 * than "1" first requires all four images. bbType 1 posts "hbkj", 2 posts "hbkjmin", and 0
	 * posts both, giving two toasts and two refetches when both succeed.
	 */
	public void toComite(int bbType){
		if(opType.equals("1")){
			merName = et_merchant_name.getText().toString().trim();
			if(StringUtil.isNullOrEmpty(merName)){
				ToastUtils.getToastShowCenter(this, "商户名称不能为空").show();
				return;
			}
			if(StringUtil.isNullOrEmpty(provinceName) || StringUtil.isNullOrEmpty(cityName) || StringUtil.isNullOrEmpty(countyName)){
				ToastUtils.getToastShowCenter(this, "所在区域不能为空").show();
				return;
			}
			// Shown before the requests start; each scMember callback hides it, so with bbType 0
			// the first answer to arrive hides it.
			xProgressDialog.show();
			if(bbType == 1){
				scMember("hbkj");
			}else if(bbType == 2){
				scMember("hbkjmin");
			}else if(bbType == 0){
				scMember("hbkj");
				scMember("hbkjmin");
			}
		}else{
			if(StringUtil.isNullOrEmpty(str_sfzz)){
				ToastUtils.getToastShowCenter(this, "请上传身份证正面照").show();
				return;
			}
			if(StringUtil.isNullOrEmpty(str_sfzf)){
				ToastUtils.getToastShowCenter(this, "请上传身份证反面照").show();
				return;
			}
			if(StringUtil.isNullOrEmpty(str_jskz)){
				ToastUtils.getToastShowCenter(this, "请上传银行卡正面照").show();
				return;
			}
			if(StringUtil.isNullOrEmpty(str_scsy)){
				ToastUtils.getToastShowCenter(this, "请上传手持银行卡身份证照").show();
				return;
			}
			merName = et_merchant_name.getText().toString().trim();
			if(StringUtil.isNullOrEmpty(merName)){
				ToastUtils.getToastShowCenter(this, "商户名称不能为空").show();
				return;
			}
			if(StringUtil.isNullOrEmpty(provinceName) || StringUtil.isNullOrEmpty(cityName) || StringUtil.isNullOrEmpty(countyName)){
				ToastUtils.getToastShowCenter(this, "所在区域不能为空").show();
				return;
			}
			xProgressDialog.show();
			if(bbType == 1){
				scMember("hbkj");
			}else if(bbType == 2){
				scMember("hbkjmin");
			}else if(bbType == 0){
				scMember("hbkj");
				scMember("hbkjmin");
			}
		}
	}
	/**
	 * picType is stored before the popup opens because the camera or gallery result arrives later
	 * with no slot number of its own.
	 */
	public void showChosePicType(int picType){
		this.picType = picType;
		// The y offset is the navigation bar height, so the bottom-anchored popup sits above that
		// bar.
		popWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, AndroidToolBox.getNavigationBarHeight(this));
	}
	/**
	 * The three option lists come from the static lists in InItAreasUtil, and the same lists back
	 * both the wheels and the lookups in the listener.
	 */
	private void showPickerView() {// 弹出选择器
		OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				//返回的分别是三个级别的选中位置
				if(InItAreasUtil.options1Items.size()>0){
					// Each level is read only when its list has entries, so an empty level keeps
					// the previous name and id. For example, choosing (0, 1, 2) takes the province
					// from options1Items[0], the city from options2Items[0][1] and the county from
					// options3Items[0][1][2].
					provinceName = InItAreasUtil.options1Items.get(options1).getPickerViewText();
					province = InItAreasUtil.options1Items.get(options1).getId()+"";
				}
				if(InItAreasUtil.options2Items.size()>0&&InItAreasUtil.options2Items.get(options1).size()>0){
					cityName = InItAreasUtil.options2Items.get(options1).get(options2);
					city = InItAreasUtil.options1Items.get(options1).getCityList().get(options2).getId()+"";
				}
				if(InItAreasUtil.options2Items.size()>0 && InItAreasUtil.options3Items.get(options1).size()>0 && InItAreasUtil.options3Items.get(options1).get(options2).size()>0){
					countyName = InItAreasUtil.options3Items.get(options1).get(options2).get(options3);
					county = InItAreasUtil.options1Items.get(options1).getCityList().get(options2).getCitys().get(options3).getId()+"";
				}
				// With names A, B, C and ids 11, 22, 33, tx becomes "A B C" and area_ids
				// "11,22,33"; only tx is displayed.
				tx = provinceName+" "+cityName+" "+countyName;
				area_ids = province+","+city+","+county;
				tv_chose_erea.setText(tx);
			}
		}).setTitleText("地区选择")
				.setDividerColor(Color.BLACK)
				.setTextColorCenter(Color.BLACK)
				.setContentTextSize(20)
				.build();

		pvOptions.setPicker(InItAreasUtil.options1Items, InItAreasUtil.options2Items, InItAreasUtil.options3Items);//三级选择器
		pvOptions.show();
	}

	/**
	 * Sends all four stored image values in one request under gate "hbkj", and on success submits
	 * the profile for both gates through scMember.
	 */
	private void uploadmerImageBatch() {
		xProgressDialog.show();
		Param param = new Param();
		param.put("merId", merId);
		param.put("gateId", "hbkj");
		param.put("image1", str_sfzz);
		param.put("image2", str_sfzf);
		param.put("image3", str_jskz);
		param.put("image4", str_scsy);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"uploadmerImageBatch.jhtml?", new ResultCallback<String>(){

			@Override
			public void onError(Request request, Exception e) {
				xProgressDialog.hide();
			}

			@Override
			public void onResponse(String response) {
				xProgressDialog.hide();
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.optString("code");
					String msg = jsonObject.optString("message");
					if("000".equals(code)){
						scMember("hbkj");
						scMember("hbkjmin");
					}else{
						ToastUtils.getToastShowCenter(HuaBeiScActivity.this, msg).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}
	/**
	 * type and bitmap are captured when the call is made, so a later pick that changes picType or
	 * miniBitmap cannot redirect this request's callback to another slot.
	 */
	private void uploadmerImage(final String base64Image) {
		//uploadmerImage.jhtml
		final int type = picType;
		final Bitmap bitmap = miniBitmap;
		// Integer division truncates at both steps, so the limit falls at 3 MB: 3,000,000 bytes
		// gives 2929 KB and 2 MB and passes, while 3,145,728 bytes gives 3072 KB and 3 MB and is
		// rejected.
		int pngSizeInKB = base64Image.getBytes().length/1024;
		int pngSizeInMB = pngSizeInKB / 1024;
		if(pngSizeInMB>2){
			// The Handler carries this to the main thread, since the call runs from MakeBitTask's
			// background thread and a toast must be shown from the UI thread.
			handler.sendEmptyMessage(5);
			return;
		}
		// What 1 to 4 asks the handler to show the progress dialog on the main thread before the
		// request starts.
		handler.sendEmptyMessage(type);
		Param param = new Param();
		param.put("merId", merId);
		param.put("gateId", "hbkj");
		param.put("imageDefinition", type + "");
		param.put("image", base64Image);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"uploadmerImage.jhtml", new ResultCallback<String>(){

			@Override
			public void onError(Request request, Exception e) {
				xProgressDialog.hide();
			}

			@Override
			public void onResponse(String response) {
				xProgressDialog.hide();
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.optString("code");
					String msg = jsonObject.optString("message");
					if("000".equals(code)){
						// The thumbnail and the str_ field are replaced only after the server
						// accepts the image. Before that the slot keeps its old picture and value.
						if(type == 1){
							str_sfzz = base64Image;
							img_sfzz.setImageBitmap(bitmap);
						}else if(type == 2){
							str_sfzf = base64Image;
							img_sfzf.setImageBitmap(bitmap);
						}else if(type == 3){
							str_jskz = base64Image;
							img_jskz.setImageBitmap(bitmap);
						}else if(type == 4){
							str_scsy = base64Image;
							img_scsy.setImageBitmap(bitmap);
						}
					}else{
						ToastUtils.getToastShowCenter(HuaBeiScActivity.this, msg).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}
	/**
	 * Created with the default constructor while the activity is built, so messages are handled on
	 * the main thread: 1 to 4 show the progress dialog, 5 shows the oversize toast, and other
	 * values are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1||msg.what == 2||msg.what == 3||msg.what == 4){
				xProgressDialog.show();
			}else if(msg.what == 5){
				ToastUtils.getToastShowCenter(HuaBeiScActivity.this, "上传图片过大，请重新选择").show();
			}
		}
	};
	/**
	 * Sends the display names, not the picker ids; the county name travels as merAddress. The
	 * region and name must already be set, which toComite checks first.
	 */
	private void scMember(String gateId) {
		Param param = new Param();
		param.put("merId", merId);
		param.put("gateId", gateId);
		param.put("merName", merName);
		param.put("merState", provinceName);//省份
		param.put("merCity", cityName);
		param.put("merAddress", countyName);//商户地址 区县
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"scMember.jhtml?", new ResultCallback<String>(){

			@Override
			public void onError(Request request, Exception e) {
				xProgressDialog.hide();
			}

			@Override
			public void onResponse(String response) {
				xProgressDialog.hide();
				try {
					JSONObject jsonObject = new JSONObject(response);
					String code = jsonObject.optString("code");
					String msg = jsonObject.optString("message");
					if("000".equals(code)){
						ToastUtils.getToastShowCenter(HuaBeiScActivity.this, "资料上传成功").show();
						// A success refetches the record so the status labels and images show the
						// server's current state.
						getWkzfMerchant();
					}else{
						ToastUtils.getToastShowCenter(HuaBeiScActivity.this, msg).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param.getParams());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery result returns here, so miniBitmap keeps its earlier value
		// and nothing is uploaded.
		if(resultCode == RESULT_CANCELED){
			return;
		}
		// requestCode 0 is read from picFile written by the camera, and 1 from the gallery Intent;
		// on versions above KITKAT the gallery data goes through handleImgeOnKitKat.
		if (requestCode == 0) {//拍照
			miniBitmap =  TakePhotoUtil.getBitmapByFile(picFile);
		}else if(requestCode == 1){//相册里获取图片
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				miniBitmap = TakePhotoUtil.handleImgeOnKitKat(this, data);
			} else {
				miniBitmap = TakePhotoUtil.handleImageBeforeKitKat(this, data);
			}
		}
		// A null bitmap means decoding failed, and in that case no encoding or upload starts.
		if (miniBitmap != null) {
			new MakeBitTask().execute();
		}
	}
	// 图片转Base64并上传
	class MakeBitTask extends AsyncTask<String, Integer, HashMap<String, String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on a background thread, so the Base64 encoding of a large bitmap does not block the
		 * UI; uploadmerImage is called from here and reaches the UI only through the Handler and
		 * the network callbacks.
		 */
		@Override
		protected HashMap<String, String> doInBackground(String... params) {
			// The returned map is always empty. The useful output is the upload started for the
			// current picType, which sets its str_ field once accepted.
			HashMap<String, String> doInbackMap = new HashMap<String, String>();
			if(picType == 1){
				uploadmerImage(TakePhotoUtil.Bitmap2StrByBase64(miniBitmap));
			}else if(picType == 2){
				uploadmerImage(TakePhotoUtil.Bitmap2StrByBase64(miniBitmap));
			}else if(picType == 3){
				uploadmerImage(TakePhotoUtil.Bitmap2StrByBase64(miniBitmap));
			}else if(picType == 4){
				uploadmerImage(TakePhotoUtil.Bitmap2StrByBase64(miniBitmap));
			}
			return doInbackMap;
		}
		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			super.onPostExecute(result);
			String str = result.get("str");
		}
	}
}
