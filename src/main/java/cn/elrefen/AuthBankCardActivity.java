/*
 * Collects a merchant's settlement bank card details and photos of both card sides, then posts
 * them to the server. The system camera writes every photo into one shared file under external
 * storage. onActivityResult re-encodes that file, shrinks it to a thumbnail, shows it on the
 * tapped side's image and stores its Base64 JPEG in strYHKz for the front or strYHKf for the back.
 * The type field is set in onClick before the camera launches, and it alone decides which side a
 * result fills. The TakePhoto callback takeSuccess fills the sides the same way. Submit posts only
 * after bank, holder, number and both photo strings are non-empty.
 */
package cn.elrefen;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.nfc.Base64;
import cn.elrefen.util.BitmapUtils;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.CustomDialog;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.squareup.okhttp.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthBankCardActivity extends TakePhotoActivity implements View.OnClickListener {

	private static final int REQUEST_CODE_BANKCARD = 111;
	private boolean hasGotToken = false;

	private AlertDialog.Builder alertDialog;
	private EditText auth_edit_card_no;
	private TextView auth_text_bank_name;
	private EditText auth_text_card_name;
	private ImageView img_scaner;
	private ImageView img_back; // 返回上一个页面
	private ImageView auth_cardpositiveImage;
	private ImageView auth_cardReverseImage;
	private Button btnNext;
	private SharedPreferences sp; // 登录信息文件
	private String merId;
	private String bankName;
	private String bankCode;
	/**
	 * Side being photographed: 1 is the front and 2 the back. It is set on each tap and read when
	 * the result arrives, so it must be set before camera() launches.
	 */
	private int type = 1;
	/**
	 * Base64 JPEG of the front photo. An empty string means no photo yet and blocks submit;
	 * strYHKf below does the same for the back.
	 */
	private String strYHKz = "";
	private String strYHKf = "";

	private TakePhoto takePhoto;
	private InvokeParam invokeParam;// 获取权限参数

	private Bitmap miniBitmap;
	/**
	 * Both sides share this one file, so each new photo overwrites the previous one on disk. The
	 * earlier side survives only in its Base64 string.
	 */
	private File picFile;// 新拍照的图片
	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_auth);
		initData();
		initView();
		setting();
		initAccessToken();
	}

	private void infoPopText(String text) {
		alertText("", text);
	}

	private void alertText(final String title, final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				alertDialog.setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
			}
		});
	}

	/**
	 * 处理初始化
	 * 
	 */
	private void initData() {
		// An absent merId yields "", which makes the file name plain "yhk.jpg".
		sp = getSharedPreferences("akypos", MODE_PRIVATE);
		merId = sp.getString("merId", "");

		File file2 = new File(Environment.getExternalStorageDirectory(), "/upload");
		// 定义拍照文件的路径以及文件名
		this.picFile = new File(file2, merId + "yhk.jpg");
		// Initial value only; camera() replaces it before every launch.
		photoUri = Uri.fromFile(picFile);
		alertDialog = new AlertDialog.Builder(this);
		takePhoto = getTakePhoto();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		img_scaner = (ImageView) findViewById(R.id.img_scaner); // 扫描
		auth_edit_card_no = (EditText) findViewById(R.id.auth_edit_card_no); // 卡号
		auth_text_bank_name = (TextView) findViewById(R.id.auth_text_bank_name); // 开户行
		auth_text_card_name = (EditText) findViewById(R.id.auth_text_card_name); // 结算户主

		img_back = (ImageView) findViewById(R.id.img_back);
		auth_cardpositiveImage = (ImageView) findViewById(R.id.auth_cardpositiveImage); // 银行卡正面
		auth_cardReverseImage = (ImageView) findViewById(R.id.auth_cardReverseImage); // 银行卡反面
		btnNext = ((Button) findViewById(R.id.button1));
	}

	/**
	 * 点击监听器
	 */
	private void setting() {
		img_scaner.setOnClickListener(this);
		auth_text_bank_name.setOnClickListener(this);
		img_back.setOnClickListener(this);
		auth_cardpositiveImage.setOnClickListener(this);
		auth_cardReverseImage.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 银行卡反面照片
		case R.id.auth_cardReverseImage:
			// Recorded before launching so the later result is shown and encoded as the back side.
			// An IOException is only printed.
			type = 2;
			try {
				camera(2);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		// 银行卡正面照片
		case R.id.auth_cardpositiveImage:
			type = 1;
			try {
				camera(1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.button1: // 提交
			// Trimmed, so input made only of spaces counts as empty.
			String bankCardName = auth_text_card_name.getText().toString().trim();
			String bankCardNumber = auth_edit_card_no.getText().toString().trim();
			// Checks run in this order and the first failure shows its toast. The request is sent
			// only when every check passes, including both photos.
			if (bankName == null || "".equals(bankName)) {
				ToastUtils.getToastShowCenter(this, "请先选择银行").show();
			} else if (bankCardName == null || "".equals(bankCardName)) {
				ToastUtils.getToastShowCenter(this, "结算户主不能为空").show();
			} else if (bankCardNumber == null || "".equals(bankCardNumber)) {
				ToastUtils.getToastShowCenter(this, "结算卡号不能为空").show();
			} else if (strYHKz == null || "".equals(strYHKz)) {
				ToastUtils.getToastShowCenter(this, "银行卡正反面照片不能为空").show();
			} else if (strYHKf == null || "".equals(strYHKf)) {
				ToastUtils.getToastShowCenter(this, "银行卡正反面照片不能为空").show();
			} else {
				saveMerchantMsg(merId, bankCardNumber, bankCardName, bankName, bankCode);
			}
			break;
		case R.id.auth_text_bank_name: // 选择开户行
			showBankDialog();
			break;
		case R.id.img_back: // 返回
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 照相
	 * 
	 * @throws IOException
	 */
	private void camera(int requsetCode) throws IOException {
		// Storage permission is checked first, then camera permission. If either is missing, a
		// request is made and this call returns without opening the camera, so the camera opens
		// only on a later tap once both are granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] mPermissionList = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };

			for (int i = 0; i < mPermissionList.length; i++) {
				if (this.checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat
							.requestPermissions(this,
									new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
									0);
					return;
				}

			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] mPermissionList = new String[] { Manifest.permission.CAMERA };

			for (int i = 0; i < mPermissionList.length; i++) {
				if (this.checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.CAMERA }, 0);
					return;
				}

			}
		}

		/**
		 * 调用系统拍照的方法
		 */
		picFile.getParentFile().mkdirs();
		// The mkdirs call above creates the upload directory on first use; the camera cannot write
		// into a missing folder.
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

			photoUri = FileProvider.getUriForFile(AuthBankCardActivity.this, "cn.elrefen.fileprovider", picFile);// 通过FileProvider创建一个content类型的Uri

		} else {
			photoUri = Uri.fromFile(picFile);
		}
		// With EXTRA_OUTPUT the camera writes the full image into picFile instead of returning a
		// thumbnail, so onActivityResult reads the file and ignores the returned Intent.
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		// The request code is 1 or 2, never 111, so results always reach the else branch of
		// onActivityResult.
		startActivityForResult(takePictureIntent, requsetCode);
	}

	/**
	 * 弹出银行卡列表窗口
	 */
	private void showBankDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(R.array.bank_name, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int index) {
				// 选择银行
				bankName = getResources().getStringArray(R.array.bank_name)[index];
				bankCode = getResources().getStringArray(R.array.bank_code)[index];
				auth_text_bank_name.setText(bankName);
			}
		});
		builder.show();
	}

	/**
	 * 重写回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 with RESULT_OK skips processing. Camera results use codes 1 and 2,
		// so they fall through to the else branch.
		if (requestCode == REQUEST_CODE_BANKCARD && resultCode == RESULT_OK) {

		} else {
			// The previously shown image and its Base64 string stay as they were.
			if (resultCode == RESULT_CANCELED) {// 取消拍照

				return;
			}

			 // Rewrites picFile in place: it is decoded with a sample size aimed at 480x800 and
			 // saved as JPEG quality 40. The thumbnail is then decoded from that smaller file.
			 save(picFile.getAbsolutePath(), picFile);
			if(type==1){
				// For a 480x640 file against 240x240, the ratios are round(640/240)=3 and
				// round(480/240)=2, so the sample size is 2. That decodes a 240x320 bitmap.
				miniBitmap = decodeSampledBitmapFromResource(picFile.getAbsolutePath(),240,240);// 压缩图片
				auth_cardpositiveImage.setImageBitmap(miniBitmap); // 正面
				strYHKz = Bitmap2StrByBase64(miniBitmap);
			}else{	
			miniBitmap = decodeSampledBitmapFromResource(picFile.getAbsolutePath(),240,240);// 压缩图片 
			auth_cardReverseImage.setImageBitmap(miniBitmap); // 反面
			strYHKf = Bitmap2StrByBase64(miniBitmap);
			}
		}
	}

	/*
	 * 缩放图片
	 */
	public static Bitmap decodeSampledBitmapFromResource(String pathName, int reqWidth, int reqHeight) {

		// Two-pass decode. The first pass with inJustDecodeBounds fills only outWidth and
		// outHeight without allocating pixels, and the second decodes with the computed
		// inSampleSize.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(pathName, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	@SuppressWarnings("resource")
	private void save(String srcPath, File file) {
		if (srcPath != null) {
			try {
				// Any exception in decoding, opening or writing is caught and ignored. The caller
				// still goes on to decode picFile.
				miniBitmap = getSmallBitmap(srcPath);
				FileOutputStream stream = new FileOutputStream(file);
				try {
					miniBitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
				} finally {
					stream.close();
				}
			} catch (Exception e) {

			}
		}
	}

	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, 480, 800);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Returns 1 when the image already fits within the requested size. Otherwise it returns the
	 * smaller of the rounded side ratios. Example: 3000x4000 against 480x800 gives
	 * round(4000/800)=5 and round(3000/480)=6, so 5. The decoder rounds that down to a power of
	 * two, which is 4. A ratio that rounds to 0 is treated as 1 by the decoder.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// The sample size grows only when a side exceeds the requested size; for an image already
		// inside the bounds the decode is full size.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * 传输商户材料
	 */
	private void saveMerchantMsg(String merId, String bankCardNumber, String bankCardName, String bankName,
			String bankCode) {
		// Disabled so a second tap cannot post twice while the request is pending. Both callbacks
		// enable the button again.
		btnNext.setEnabled(false);
		btnNext.setText("提交中...");

		OkHttpClientManager.Param param = new OkHttpClientManager.Param();

		param.put("authMerId", merId);
		param.put("cardNo", bankCardNumber);
		param.put("cardName", bankCardName);
		param.put("bankCode", bankCode);
		param.put("bankName", bankName);
		// The two photo strings go as plain parameters, so the request can carry about two
		// megabytes of Base64 text.
		param.put("cardpositive", strYHKz);
		param.put("cardReverse", strYHKf);

		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getMaterials.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request arg0, Exception e) {
						ToastUtils.getToastShowCenter(AuthBankCardActivity.this, "网络请求失败").show();
						btnNext.setEnabled(true);
						btnNext.setText("网络请求失败，重试！");
					}

					@Override
					public void onResponse(String response) {
						btnNext.setEnabled(true);
						try {
							JSONObject json = new JSONObject(response);
							final String code = json.optString("code");
							final String message = json.optString("message");
							// "000" marks success. optString returns "" for a missing key, so a
							// reply without code is treated as failure.
							if ("000".equals(code)) {
								btnNext.setText("请等待审核，点击返回首页");
							} else {
								btnNext.setText("资料提交失败，重试");
							}
							CustomDialog.Builder builder = new CustomDialog.Builder(AuthBankCardActivity.this);
							builder.setMessage(message);
							builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// On success, confirming opens MainActivity and closes this
									// screen. Otherwise only the dialog closes, leaving the filled
									// form for a retry.
									if ("000".equals(code)) {
										Intent intent = new Intent(AuthBankCardActivity.this, MainActivity.class);
										startActivity(intent);
										finish();
									} else {
										dialog.dismiss();
									}
								}
							});
							// 调用 create()方法，使 Dialog 初始化配置好,创建Dialog
							builder.create().show();
						} catch (JSONException e) {
							// On unparseable JSON the button is already enabled again, but no
							// dialog appears and the button text stays "提交中...".
							e.printStackTrace();
						}
					}
				}, param.getParams());
	}

	private void initAccessToken() {
	}

	@Override
	public TakePhoto getTakePhoto() {
		// Created lazily and wrapped by TakePhotoInvocationHandler so that library calls pass
		// through invoke() for permission checks.
		if (takePhoto == null) {
			takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
		}
		return takePhoto;
	}

	@Override
	public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
		PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this),
				invokeParam.getMethod());
		// A pending permission leaves the request kept in invokeParam; other results are returned
		// without storing anything.
		if (PermissionManager.TPermissionType.WAIT.equals(type)) {
			this.invokeParam = invokeParam;
		}
		return type;
	}

	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		// The image path is shown in a toast before the image is compressed.
		String imgPath = result.getImage().getOriginalPath();
		ToastUtils.getToastShowCenter(AuthBankCardActivity.this, imgPath).show();
		miniBitmap = BitmapUtils.getCompressedBitmap(imgPath);// 进行缩放
		// Types other than 1 and 2 compute the bitmap but assign it to neither side.
		if (type == 1) { // 正面
			auth_cardpositiveImage.setImageBitmap(miniBitmap);
			strYHKz = Bitmap2StrByBase64(miniBitmap);
		} else if (type == 2) { // 反面
			auth_cardReverseImage.setImageBitmap(miniBitmap);
			strYHKf = Bitmap2StrByBase64(miniBitmap);
		}
	}

	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
	}

	@Override
	public void takeCancel() {
		super.takeCancel();
	}

	/**
	 * 将bitmap转化为String
	 * 
	 * @param bitmap
	 * @return
	 */
	public String Bitmap2StrByBase64(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到bos中
		byte[] bytes = bos.toByteArray();

		// Lowers JPEG quality by 10 each round (100, 90, and down to 0) while the output is over
		// 1024 KB. Integer division means the loop runs only from 1,049,600 bytes upward. After
		// quality 0 the next round breaks, and bytes still holds the quality-0 output, since reset
		// clears only the stream.
		while (bytes.length / 1024 > 1024) {
			// 循环判断如果压缩后图片是否大于1M,大于继续压缩
			bos.reset();// 重置bos即清空bos
			options -= 10;// 每次都减少10
			if (options < 0) {
				break;
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);// 这里压缩options%，把压缩后的数据存放到bos中
			bytes = bos.toByteArray();
		}

		return Base64.encodeToString(bytes, 0);
	}

}
