/*
 * Collects a merchant application form with six photos and posts it to a server, first asking the
 * server whether an earlier application exists and, if it does, filling the form from it. onCreate
 * fixes the image files, reads two stored strings, binds views and starts the status query, whose
 * answer lands in result and, when not "N", in leShua and the view updates run by h. A tap on a
 * photo sets imgType, which every later step (camera, gallery pick, crop, read-back) uses to
 * choose the file and the slot, so only one photo can be in flight at a time. The cropped image is
 * shown and kept as a Base64 string, and submit validates everything before the asynchronous post.
 */
package cn.elrefen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.LeShua;
import cn.elrefen.nfc.Base64;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.CommUtil;
import cn.elrefen.util.IdcardValidator;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.PopWindowUtil;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the form and the popup views, and its own dismiss
 * listener for the photo-source popup.
 */
public class LeShuaActivity extends BaseActivity implements View.OnClickListener,
		PopupWindow.OnDismissListener {

	private View chosePic;
	/**
	 * These three request codes tell onActivityResult which step came back: gallery pick, camera
	 * capture, or crop.
	 */
	private static final int IMAGE_REQUEST_CODE = 1;
	private static final int CAMERA_REQUEST_CODE = 2;
	private static final int CROMP_REQUEST_CODE = 3;
	private TextView get_pho, get_car, tv_cancel,
			et_manager, et_manager_phone, tv_linkphone, mBack, mTitle;
	private PopupWindow pop_pic;
	private PopWindowUtil pop_util;
	private EditText et_username, et_userphone, et_bankcode, et_cardId,
			et_openBank, et_hangye, et_ylsj, et_address, et_beizhu,
			et_shopName;
	private LinearLayout ll_comite, ll_ds;
	private View parent;
	/**
	 * Photo slot currently being filled, 1 to 6 in the order of the Chinese comment below; 0 only
	 * before the first photo tap.
	 */
	private int imgType = 0;
	private SharedPreferences sp_user;
	/**
	 * Values read from the sp_user preferences: dln feeds the manager label and the manage
	 * parameter, dll is the contact phone.
	 */
	private String dln, dll;
	/**
	 * Each imgStr_ field stays null until its slot gets a cropped image, and submit refuses to
	 * post while any of the six is null.
	 */
	private String imgStr_sfzz, imgStr_sfzf, imgStr_yhkz, imgStr_yhkf,
			imgStr_scsfz, imgStr_scxyk, etStr_username, etStr_userphone,
			etStr_bankcode, etStr_cardId, etStr_hangye, etStr_ylsj,
			etStr_address, etStr_beizhu, etStr_openBank, etStr_shopName,
			etStr_manager;
	/**
	 * Status from selectLeshua: null until a reply arrives, "N" when submitting is allowed,
	 * otherwise the JSON text of the stored application.
	 */
	private String result;
	private ImageView img_sfzz, img_sfzf, img_yhkz, img_yhkf, img_scxyk,
			img_scsfz;
	private LeShua leShua;
	private WindowManager.LayoutParams layoutParams;

	// 一身份证正面,二身份证反面,三银行卡正面，四:银行卡反面,五:手持银行卡 ,六:手持身份证
	public static final String IMAGE_FILE_NAME_sfzz1 = "sfzz1.jpg";
	public static final String IMAGE_FILE_NAME_sfzf1 = "sfzf1.jpg";
	public static final String IMAGE_FILE_NAME_yhkz1 = "yhkz1.jpg";
	public static final String IMAGE_FILE_NAME_yhkf1 = "yhkf1.jpg";
	public static final String IMAGE_FILE_NAME_scxyk1 = "scxyk1.jpg";
	public static final String IMAGE_FILE_NAME_scsfz1 = "scsfz1.jpg";

	// 一身份证正面,二身份证反面,三银行卡正面，四:银行卡反面,五:手持银行卡,六:手持身份证
	public static final String IMAGE_FILE_NAME_sfzz = "sfzz.jpg";
	/**
	 * Files with the 1 suffix receive the raw camera capture, and these unsuffixed files receive
	 * the cropped output that is read back.
	 */
	public static final String IMAGE_FILE_NAME_sfzf = "sfzf.jpg";
	public static final String IMAGE_FILE_NAME_yhkz = "yhkz.jpg";
	public static final String IMAGE_FILE_NAME_yhkf = "yhkf.jpg";
	public static final String IMAGE_FILE_NAME_scxyk = "scxyk.jpg";
	public static final String IMAGE_FILE_NAME_scsfz = "scsfz.jpg";

	private File file_sfzz1;

	private File file_sfzf1;

	private File file_yhkz1;

	private File file_yhkf1;

	private File file_scxyk1;

	private File file_scsfz1;

	private File file_sfzz;

	private File file_sfzf;

	private File file_yhkz;

	private File file_yhkf;

	private File file_scxyk;

	private File file_scsfz;

	/**
	 * FileProvider URI handed to the camera as its output, rebuilt on each capture from imgType.
	 */
	private Uri imageUri;
	private Uri imageUri_sfzz;
	private Uri imageUri_sfzf;
	private Uri imageUri_yhkz;
	private Uri imageUri_yhkf;
	private Uri imageUri_scxyk;
	private Uri imageUri_scsfz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All twelve files sit in the app's private files directory, so other apps reach them only
		// through FileProvider URIs and explicit grants.
		file_sfzz1 = new File(getFilesDir(), IMAGE_FILE_NAME_sfzz1);
		file_sfzf1 = new File(getFilesDir(), IMAGE_FILE_NAME_sfzf1);
		file_yhkz1 = new File(getFilesDir(), IMAGE_FILE_NAME_yhkz1);
		file_yhkf1 = new File(getFilesDir(), IMAGE_FILE_NAME_yhkf1);
		file_scxyk1 = new File(getFilesDir(), IMAGE_FILE_NAME_scxyk1);
		file_scsfz1 = new File(getFilesDir(), IMAGE_FILE_NAME_scsfz1);
		file_sfzz = new File(getFilesDir(), IMAGE_FILE_NAME_sfzz);
		file_sfzf = new File(getFilesDir(), IMAGE_FILE_NAME_sfzf);
		file_yhkz = new File(getFilesDir(), IMAGE_FILE_NAME_yhkz);
		file_yhkf = new File(getFilesDir(), IMAGE_FILE_NAME_yhkf);
		file_scxyk = new File(getFilesDir(), IMAGE_FILE_NAME_scxyk);
		file_scsfz = new File(getFilesDir(), IMAGE_FILE_NAME_scsfz);
		imageUri_sfzz = Uri.fromFile(file_sfzz);
		imageUri_sfzf = Uri.fromFile(file_sfzf);
		imageUri_yhkz = Uri.fromFile(file_yhkz);
		imageUri_yhkf = Uri.fromFile(file_yhkf);
		imageUri_scxyk = Uri.fromFile(file_scxyk);
		imageUri_scsfz = Uri.fromFile(file_scsfz);
		setContentView(R.layout.activity_leshua_baodan);
		// initData must run before setting(), because setting() calls length() on dln and that
		// field is null until initData assigns it.
		initData();
		initView();
		setting();
		// The status query starts at once so that result is usually known before the user submits.
		selectLeshua();
	}

	private void setting() {
		// Builds the manager label from the first character of dln plus 经理; a three-character dln
		// gives its first character followed by 经理, and an empty dln gives 经理 alone.
		String dl = (dln.length() > 0 ? dln.substring(0, 1) : "") + "经理";
		et_manager.setText(dl);
		et_manager_phone.setText(dll);
		tv_linkphone.setText(Html.fromHtml("<u>"+"咨询方式："+dl+"-"+dll+"</u>"));
		mTitle.setText("快捷封顶");
		mBack.setOnClickListener(this);
		img_sfzz.setOnClickListener(this);
		img_sfzf.setOnClickListener(this);
		img_yhkz.setOnClickListener(this);
		img_yhkf.setOnClickListener(this);
		img_scxyk.setOnClickListener(this);
		img_scsfz.setOnClickListener(this);
		ll_comite.setOnClickListener(this);
		tv_linkphone.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		ll_ds.setOnClickListener(this);
		get_pho.setOnClickListener(this);
		get_car.setOnClickListener(this);
		// The dismiss listener is what undims the window after the popup closes, whichever way it
		// closes.
		pop_pic.setOnDismissListener(this);
	}

	private void initView() {
		et_manager = (TextView) findViewById(R.id.et_manager);
		et_manager_phone = (TextView) findViewById(R.id.et_manager_phone);
		tv_linkphone = (TextView) findViewById(R.id.tv_linkphone);
		mBack = (TextView) findViewById(R.id.tv_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		et_username = (EditText) findViewById(R.id.et_username);
		et_userphone = (EditText) findViewById(R.id.et_userphone);
		et_bankcode = (EditText) findViewById(R.id.et_bankcode);
		et_cardId = (EditText) findViewById(R.id.et_cardId);
		et_openBank = (EditText) findViewById(R.id.et_openBank);
		et_hangye = (EditText) findViewById(R.id.et_hangye);
		et_ylsj = (EditText) findViewById(R.id.et_ylsj);
		et_address = (EditText) findViewById(R.id.et_address);
		et_beizhu = (EditText) findViewById(R.id.et_beizhu);
		et_shopName = (EditText) findViewById(R.id.et_shopName);
		img_sfzz = (ImageView) findViewById(R.id.img_sfzz);
		img_sfzf = (ImageView) findViewById(R.id.img_sfzf);
		img_yhkz = (ImageView) findViewById(R.id.img_yhkz);
		img_yhkf = (ImageView) findViewById(R.id.img_yhkf);
		img_scxyk = (ImageView) findViewById(R.id.img_scxyk);
		img_scsfz = (ImageView) findViewById(R.id.img_scsfz);
		ll_comite = (LinearLayout) findViewById(R.id.ll_comite);
		// The window attributes are kept so the photo taps and onDismiss can change only the alpha
		// and reapply them.
		layoutParams = getWindow().getAttributes();
		pop_pic = new PopupWindow(this);
		// A separate, unattached inflation of the page layout, passed to showAtLocation as the
		// popup's parent.
		parent = LayoutInflater.from(this).inflate(
				R.layout.activity_leshua_baodan, null);
		chosePic = LayoutInflater.from(this).inflate(
				R.layout.pop_chose_picture, null);
		get_pho = (TextView) chosePic.findViewById(R.id.get_pho);
		get_car = (TextView) chosePic.findViewById(R.id.get_car);
		tv_cancel = (TextView) chosePic.findViewById(R.id.tv_cancel);
		ll_ds = (LinearLayout) chosePic.findViewById(R.id.ll_ds);
		// The popup's content is the pop_chose_picture view, holding the gallery, camera and
		// cancel choices.
		pop_util = new PopWindowUtil(this, pop_pic, chosePic, 0);
	}

	private void initData() {
		sp_user = getSharedPreferences("sp_user", Context.MODE_PRIVATE);
		dln = sp_user.getString("dln", "");
		dll = sp_user.getString("dll", "");
	}

	@Override
	public void onClick(View source) {
		switch (source.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_cancel:
			pop_pic.dismiss();
			break;
		// A tap on the popup's ll_ds area closes it, just like cancel.
		case R.id.ll_ds:
			pop_pic.dismiss();
			break;
		case R.id.get_pho:
			// The gallery pick returns the chosen image's URI in data, which the
			// IMAGE_REQUEST_CODE branch sends to cropping.
			Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
			intentFromGallery
					.setDataAndType(
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*"); // 设置文件类型
			startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			pop_pic.dismiss();
			break;
		case R.id.get_car:
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可用，存储照片文件
			if (AndroidToolBox.hasSdcard()) {
				// Only when hasSdcard() is true does the capture get an output file, so without it
				// the camera is started with no EXTRA_OUTPUT at all.
				intentFromCapture.putExtra("return-data", false);
				// imgType is already 1 to 6 here, because the popup holding this button opens only
				// from the six photo taps.
				if (imgType == 1) {
					imageUri = FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_sfzz1);
				} else if (imgType == 2) {
					imageUri = FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_sfzf1);
				} else if (imgType == 3) {
					imageUri = FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_yhkz1);
				} else if (imgType == 4) {
					imageUri = FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_yhkf1);
				} else if (imgType == 5) {
					imageUri = FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_scxyk1);
				} else if (imgType == 6) {
					imageUri = FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_scsfz1);
				}
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				// The read and write grants let the camera app write the capture into the private
				// suffix-1 file through the FileProvider URI.
				intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				intentFromCapture.putExtra("noFaceDetection", true);
			}
			startActivityForResult(intentFromCapture,
					CAMERA_REQUEST_CODE);
			pop_pic.dismiss();
			break;
		case R.id.img_sfzz:
			// Each photo tap records its slot, dims the window to 0.4 alpha and opens the source
			// popup above the navigation bar; onDismiss undoes the dimming.
			imgType = 1;
			layoutParams.alpha = 0.4f;
			getWindow().setAttributes(layoutParams);
			pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0,
					AndroidToolBox.getNavigationBarHeight(this));
			break;
		case R.id.img_sfzf:
			imgType = 2;
			layoutParams.alpha = 0.4f;
			getWindow().setAttributes(layoutParams);
			pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0,
					AndroidToolBox.getNavigationBarHeight(this));
			break;
		case R.id.img_yhkz:
			imgType = 3;
			layoutParams.alpha = 0.4f;
			getWindow().setAttributes(layoutParams);
			pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0,
					AndroidToolBox.getNavigationBarHeight(this));
			break;
		case R.id.img_yhkf:
			imgType = 4;
			layoutParams.alpha = 0.4f;
			getWindow().setAttributes(layoutParams);
			pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0,
					AndroidToolBox.getNavigationBarHeight(this));
			break;
		case R.id.img_scxyk:
			imgType = 5;
			layoutParams.alpha = 0.4f;
			getWindow().setAttributes(layoutParams);
			pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0,
					AndroidToolBox.getNavigationBarHeight(this));
			break;
		case R.id.img_scsfz:
			imgType = 6;
			layoutParams.alpha = 0.4f;
			getWindow().setAttributes(layoutParams);
			pop_pic.showAtLocation(parent, Gravity.BOTTOM, 0,
					AndroidToolBox.getNavigationBarHeight(this));
			break;
		case R.id.ll_comite:
			// Before the status reply arrives, submit only shows a notice and sends the query
			// again, so a failed first query can be retried this way.
			if (result == null) {
				Toast.makeText(LeShuaActivity.this, "正在获取资料状态，请稍后再试", Toast.LENGTH_SHORT).show();
				selectLeshua();
				return;
			}
			// Any status other than "N" means an application is already on record, and submitting
			// again is refused.
			if (!result.equals("N")) {
				Toast.makeText(LeShuaActivity.this, "资料审核中，暂无法重新提交", Toast.LENGTH_SHORT).show();
				return;
			}
			etStr_username = et_username.getText().toString().trim();
			etStr_userphone = et_userphone.getText().toString().trim();
			etStr_bankcode = et_bankcode.getText().toString().trim();
			etStr_cardId = et_cardId.getText().toString().trim();
			etStr_hangye = et_hangye.getText().toString().trim();
			etStr_ylsj = et_ylsj.getText().toString().trim();
			etStr_address = et_address.getText().toString().trim();
			etStr_beizhu = et_beizhu.getText().toString().trim();
			etStr_openBank = et_openBank.getText().toString().trim();
			etStr_manager = et_manager.getText().toString().trim();
			etStr_shopName = et_shopName.getText().toString().trim();
			// Photos are checked before the text fields, and remarks and manager are the only text
			// values that may be empty.
			if (imgStr_sfzz == null || imgStr_sfzf == null
					|| imgStr_yhkz == null || imgStr_yhkf == null
					|| imgStr_scsfz == null || imgStr_scxyk == null) {
				Toast.makeText(this, "请补全照片信息", Toast.LENGTH_SHORT).show();
				return;
			}
			// The checks run in order (photos, required text, ID number, phones) and stop at the
			// first failure with its own toast.
			if (etStr_username.equals("") || etStr_userphone.equals("")
					|| etStr_bankcode.equals("") || etStr_cardId.equals("")
					|| etStr_hangye.equals("") || etStr_ylsj.equals("")
					|| etStr_address.equals("") || etStr_openBank.equals("")
					|| etStr_shopName.equals("")) {
				Toast.makeText(this, "请补全商户信息", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!IdcardValidator.isValidatedAllIdcard(etStr_cardId)) {
				Toast.makeText(LeShuaActivity.this, "请填写正确的身份证信息",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The contact phone and the reserved phone (et_ylsj) must both pass CommUtil.isMobile.
			if (!CommUtil.isMobile(etStr_userphone)
					|| !CommUtil.isMobile(etStr_ylsj)) {
				Toast.makeText(LeShuaActivity.this, "请填写正确的电话号码", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			Toast.makeText(this, "正在提交，可能需要一点时间，请稍后。。。", Toast.LENGTH_LONG)
					.show();
			// The button stays disabled while the post is in flight so a second tap cannot send it
			// twice; the failure branches turn it back on.
			ll_comite.setEnabled(false);
			addLeShuaMessage();
			break;
		case R.id.tv_linkphone:
			// Dials dll straight away with ACTION_CALL rather than opening the dialer.
			Uri uri2 = Uri.parse("tel:" + dll);
			Intent intent = new Intent(Intent.ACTION_CALL, uri2);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onDismiss() {
		layoutParams.alpha = 1f;
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * Each branch continues the photo chain: a camera result goes to cropping, a gallery pick goes
	 * to cropping, and a crop result is read back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CAMERA_REQUEST_CODE:
			// A camera result counts only on RESULT_OK, and it crops the suffix-1 file the capture
			// was told to write.
			if (resultCode == RESULT_OK && AndroidToolBox.hasSdcard()) {
				if (imgType == 1) {
					// 调用剪切功能
					startPhotoZoom(FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_sfzz1));
				} else if (imgType == 2) {
					// 调用剪切功能
					startPhotoZoom(FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_sfzf1));
				} else if (imgType == 3) {
					// 调用剪切功能
					startPhotoZoom(FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_yhkz1));
				} else if (imgType == 4) {
					// 调用剪切功能
					startPhotoZoom(FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_yhkf1));
				} else if (imgType == 5) {
					// 调用剪切功能
					startPhotoZoom(FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_scxyk1));
				} else if (imgType == 6) {
					// 调用剪切功能
					startPhotoZoom(FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_scsfz1));
				}
			}
			break;
		case CROMP_REQUEST_CODE:
			// The crop and gallery branches test only that data is present, not resultCode.
			if (data != null) {
				setImageToView(data);
			}
			break;
		case IMAGE_REQUEST_CODE:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		}
	}

	private void setImageToView(Intent data) {
		data.getExtras();
		try {
			// Each branch updates only its slot's preview and Base64 string, so a failed read
			// leaves that slot's earlier string unchanged.
			if (imgType == 1) {
				Bitmap photo = decodeUri(imageUri_sfzz);
				img_sfzz.setImageBitmap(photo);
				imgStr_sfzz = Bitmap2StrByBase64(photo);
			} else if (imgType == 2) {
				Bitmap photo = decodeUri(imageUri_sfzf);
				img_sfzf.setImageBitmap(photo);
				imgStr_sfzf = Bitmap2StrByBase64(photo);
			} else if (imgType == 3) {
				Bitmap photo = decodeUri(imageUri_yhkz);
				img_yhkz.setImageBitmap(photo);
				imgStr_yhkz = Bitmap2StrByBase64(photo);
			} else if (imgType == 4) {
				Bitmap photo = decodeUri(imageUri_yhkf);
				img_yhkf.setImageBitmap(photo);
				imgStr_yhkf = Bitmap2StrByBase64(photo);
			} else if (imgType == 5) {
				Bitmap photo = decodeUri(imageUri_scxyk);
				img_scxyk.setImageBitmap(photo);
				imgStr_scxyk = Bitmap2StrByBase64(photo);
			} else if (imgType == 6) {
				Bitmap photo = decodeUri(imageUri_scsfz);
				img_scsfz.setImageBitmap(photo);
				imgStr_scsfz = Bitmap2StrByBase64(photo);
			}
		} catch (Exception e) {
			// A null bitmap from a file that cannot be decoded makes the Base64 step throw, and it
			// ends here as the read-failure toast.
			e.printStackTrace();
			Toast.makeText(this, "图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The stream is closed in finally whether decoding succeeds or throws.
	 */
	private Bitmap decodeUri(Uri uri) throws Exception {
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Returns the bitmap as Base64 JPEG text, lowering quality until the bytes are at most 1024 KB
	 * or quality has gone below zero.
	 */
	public String Bitmap2StrByBase64(Bitmap bit) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 参数100表示不压缩
		byte[] bytes = bos.toByteArray();
		// Quality starts at 100 and drops by 10 per pass: a 1.5 MB encode at 100 is redone at 90,
		// then at 80, and so on until it fits.
		int options = 100;
		// The integer division ends the loop only below 1025 × 1024 = 1,049,600 bytes.
		while (bytes.length / 1024 > 1024) { // 循环判断如果压缩后图片是否大于1024kb,大于继续压缩
			bos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			// After the pass at quality 0 the next step goes to -10 and breaks, leaving bytes
			// holding the quality-0 result even though bos was just reset.
			if (options < 0) {
				break;
			}
			bit.compress(Bitmap.CompressFormat.JPEG, options, bos);// 这里压缩options%，把压缩后的数据存放到baos中
			bytes = bos.toByteArray();
		}
		return Base64.encodeToString(bytes, 0);
	}

	/**
	 * Sends the image at uri to an external crop activity at a 4:5 ratio and 400×500 output,
	 * writing the result into the current slot's unsuffixed file.
	 */
	public void startPhotoZoom(Uri uri) {

		// A null uri is only logged, and the crop intent is still sent.
		if (uri == null) {
			Log.i("tag", "========The uri is not exist.");
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 5);
		intent.putExtra("scale", true);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 500);

		// Crop output goes to the unsuffixed file, the one setImageToView later reads through
		// imageUri_ for the same slot.
		if (imgType == 1) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_sfzz));
		} else if (imgType == 2) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_sfzf));
		} else if (imgType == 3) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_yhkz));
		} else if (imgType == 4) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_yhkf));
		} else if (imgType == 5) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_scxyk));
		} else if (imgType == 6) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.elrefen.fileprovider", file_scsfz));
		}

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		// The read flag covers only the intent's data URI, so the output URI needs the separate
		// write grants below.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// Write access to the output URI is granted to every app that resolves the crop intent,
		// since which one the user will choose is unknown.
		for (ResolveInfo app : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
			grantUriPermission(app.activityInfo.packageName, (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}

		// The result comes back under CROMP_REQUEST_CODE, where setImageToView reads the cropped
		// file.
		startActivityForResult(intent, CROMP_REQUEST_CODE);
	}

	/**
	 * Posts the validated text fields and the six Base64 images in one asynchronous form request;
	 * onClick must fill the etStr_ and imgStr_ fields first.
	 */
	private void addLeShuaMessage() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		// platform, status and followStatus are fixed values sent with every application.
		params.put("platform", "乐刷");
		params.put("status", "0");
		params.put("linkMan", etStr_username);
		params.put("phone", etStr_userphone);
		params.put("bankCardNum", etStr_bankcode);
		params.put("cardId", etStr_cardId);
		params.put("openBank", etStr_openBank);
		params.put("industry", etStr_hangye);
		// manage takes the stored dln, not the text in the et_manager view.
		params.put("manage", dln);
		params.put("reservedPhone", etStr_ylsj);
		params.put("address", etStr_address);
		params.put("shopName", etStr_shopName);
		params.put("followStatus", "未审核");
		params.put("remarks", etStr_beizhu);
		params.put("imgSfzz", imgStr_sfzz);
		params.put("imgSfzf", imgStr_sfzf);
		params.put("imgYhkz", imgStr_yhkz);
		params.put("imgYhkf", imgStr_yhkf);
		params.put("imgScsfz", imgStr_scsfz);
		params.put("imgScyhk", imgStr_scxyk);
		// merId is read through sp with an empty default, as in selectLeshua.
		params.put("merId", sp.getString("merId", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getCallServerAddress()+"phone_addLeShuaMessage.jhtml?",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						JSONObject jsonObject;
						try {
							// The reply is a JSON object whose result string decides the outcome.
							jsonObject = new JSONObject(response);
							String result = jsonObject.optString("result");
							// On success the activity closes; on "failed", a bad reply or a
							// transport error, a toast appears and the button is enabled again.
							if (result.equals("success")) {
								Toast.makeText(LeShuaActivity.this,
										"进件成功，请等待业务员联系", Toast.LENGTH_LONG)
										.show();
								finish();
							} else if (result.equals("failed")) {
								Toast.makeText(LeShuaActivity.this,
										"资料提交失败，请重新提交或联系业务经理",
										Toast.LENGTH_LONG).show();
								ll_comite.setEnabled(true);
							}
						} catch (JSONException e) {
							 // A reply that is not valid JSON is handled like a failed submission.
							 e.printStackTrace();
							Toast.makeText(LeShuaActivity.this,
									"资料提交失败，请重新提交或联系业务经理",
									Toast.LENGTH_LONG).show();
							ll_comite.setEnabled(true);
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(LeShuaActivity.this,
								"资料提交失败，请重新提交或联系业务经理",
								Toast.LENGTH_LONG).show();
						ll_comite.setEnabled(true);
					}
				}, params.getParams());
	}

	/**
	 * Asks the server for this merchant's application status and stores the reply in result, which
	 * gates submit in onClick.
	 */
	private void selectLeshua() {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		// The merchant id is the only parameter of the query.
		params.put("merId", sp.getString("merId", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getCallServerAddress()
				+ "phone_selectLeShua.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					// optString yields an empty string when the key is missing, so result is never
					// null after a reply that parses.
					result = jsonObject.optString("result");
					if (!result.equals("N")) {
						// Any status other than "N" is itself JSON text, parsed into leShua before
						// h is told to fill the form.
						leShua = JSON.parseObject(result, LeShua.class);
						// The view updates go through h, whose handleMessage does the setText and
						// image calls.
						h.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// On a transport error result stays null, so the next submit tap shows the waiting
			// notice and repeats the query.
			@Override
			public void onError(Request request, Exception e) {

			}
		}, params.getParams());
	}

	/**
	 * Fills the form from leShua on message 0, which selectLeshua sends only after assigning
	 * leShua.
	 */
	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				et_username.setText(leShua.getLinkMan());
				et_userphone.setText(leShua.getPhone());
				et_shopName.setText(leShua.getLinkMan());
				et_bankcode.setText(leShua.getBankCardNum());
				et_cardId.setText(leShua.getCardId());
				et_openBank.setText(leShua.getOpenBank());
				et_hangye.setText(leShua.getIndustry());
				et_ylsj.setText(leShua.getReservedPhone());
				et_address.setText(leShua.getAddress());
				et_beizhu.setText(leShua.getRemarks());
				// Each preview is loaded from the server's image path plus the file name stored
				// for that slot, while the matching imgStr_ field stays null.
				OkHttpClientManager.displayImage(img_scxyk,
						"https://api.merchant-files.example/leshuaPic/"
								+ leShua.getImgScyhk());
				OkHttpClientManager.displayImage(img_scsfz,
						"https://api.merchant-files.example/leshuaPic/"
								+ leShua.getImgScsfz());
				OkHttpClientManager.displayImage(img_sfzf,
						"https://api.merchant-files.example/leshuaPic/"
								+ leShua.getImgSfzf());
				OkHttpClientManager.displayImage(
						img_sfzz,
						"https://api.merchant-files.example/leshuaPic/"
								+ leShua.getImgSfzz());
				OkHttpClientManager.displayImage(img_yhkz,
						"https://api.merchant-files.example/leshuaPic/"
								+ leShua.getImgYhkz());
				OkHttpClientManager.displayImage(img_yhkf,
						"https://api.merchant-files.example/leshuaPic/"
								+ leShua.getImgYhkf());
				break;
			default:
				break;
			}
		};
	};



}
