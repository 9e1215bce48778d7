/*
 * Shows a loan-referral QR code. With type "all" it covers all products; otherwise it covers the
 * single DaiKuanPlatform passed in the intent, and the encoded server URL carries merId and, for
 * one product, its id. In single-product mode a handler message, sent during initData, switches to
 * the one-product layout and loads that product's share image as the background. Pressing the
 * share button or long-pressing either QR image captures the screen to a PNG on external storage.
 * The bottom-sheet with two WeChat options, both sent through ShareUtils, opens only after that
 * write succeeds.
 */
package cn.elrefen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.DaiKuanPlatform;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.EncodingHandler;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ShareUtils;
import cn.sharesdk.framework.ShareSDK;

import com.google.zxing.WriterException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xutils3l.util.MyBitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

public class ShareLoanActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
	private ImageView img_code,img_code_other,share_button;

	/**
	 * qrCodeBitmap is shown by both img_code and img_code_other; bmp holds the latest screen
	 * capture.
	 */
	private Bitmap qrCodeBitmap,bmp;
	/**
	 * Set in initData from the mode; all later saves and the first WeChat option use it.
	 */
	private String filePath;
	private String merId;
	private String codeUrl;
	private String shareImg;
	private IWXAPI api;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private LinearLayout rl_parent,ll_allCode,ll_oneCode;
	private Drawable loadImageFromNetwork;
	private RelativeLayout share_wechat_layout, share_wxfriend_layout;
	private TextView txt_cancel,tv_phone,tv_phone_other;
	private View view;
	private Dialog Wxdialog;
	/**
	 * Assigned before Wxdialog can be shown, so it is never null when a dialog option is pressed;
	 * it holds filePath only after a successful write.
	 */
	private ArrayList<String> paths;
	private MyBitmapUtils myBitmapUtils;
	private DaiKuanPlatform daiKuanPlatform;
	/**
	 * Preferences file "shareBackGround" maps each share-image URL to 1 once it has been
	 * displayed.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private String loginId;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must come first: it builds the dialog option views and loads the fields that
		// setting binds, while initView supplies the on-screen views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_loan_code);
		initData();
		initView();
		setting();
	}

	@SuppressLint("CommitPrefEdits")
	private void initData() {
		ShareSDK.initSDK(this);
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		daiKuanPlatform=(DaiKuanPlatform)getIntent().getSerializableExtra("daiKuanPlatform");
		// The intent must carry a "type" extra, because type.equals is called on it without a null
		// check.
		type = getIntent().getExtras().getString("type");
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId", "");
		myBitmapUtils = new MyBitmapUtils();
			sharedPreferences = getSharedPreferences("shareBackGround", MODE_PRIVATE);
			editor = sharedPreferences.edit();
		// "all" needs no product, and its file name is merId followed by "loan_code.png"; any
		// other type reads daiKuanPlatform, which must then be present.
		if(type.equals("all")){
			codeUrl =  ServerAddress.getDzswServerAddress() + "showAppAdImg.jhtml?merId=" + merId;
			filePath=Environment.getExternalStorageDirectory().getPath()+File.separator+merId+"loan_code.png";
		}else{
			shareImg = daiKuanPlatform.getShareImg();
			if(shareImg != null){
				// The message is queued rather than handled here, so the background switch runs
				// after onCreate returns, when initView has already found rl_parent and the two
				// layouts.
				handler.sendEmptyMessage(0);
			} 
			// The file name is the last path segment of shareImg; "img/p1.png" with merId "7"
			// saves as "7p1.png", and a null shareImg leaves just merId as the name.
			String fileName = shareImg == null ? "" : shareImg.substring(shareImg.lastIndexOf("/") + 1, shareImg.length());
			codeUrl = ServerAddress.getDzswServerAddress() + "getAppProductForOne.jhtml?merId=" + merId+"&id="+daiKuanPlatform.getId();
			filePath=Environment.getExternalStorageDirectory().getPath()+File.separator+merId+fileName;
		}
		try {
			qrCodeBitmap = EncodingHandler.createQRCode(codeUrl, 350);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		view=LayoutInflater.from(ShareLoanActivity.this).inflate(R.layout.share, null);
		share_wechat_layout = (RelativeLayout)view.findViewById(R.id.share_wechat_layout);
		share_wxfriend_layout = (RelativeLayout)view.findViewById(R.id.share_wxfriend_layout);
		txt_cancel = (TextView)view.findViewById(R.id.txt_cancel);

		// 为底部对话框添加布局
		Wxdialog = new Dialog(ShareLoanActivity.this, R.style.ActionSheetDialogStyle);
		Wxdialog.setContentView(view);
		Window dialogWindow = Wxdialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Full width with zero offsets keeps the sheet flush with the bottom edge, as set by the
		// gravity above.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.x = 0; // 新位置X坐标
		lp.y = 0;// 新位置Y坐标
		dialogWindow.setAttributes(lp);
	}

	private void initView() {
		rl_parent = (LinearLayout)findViewById(R.id.rl_parent);
		ll_allCode = (LinearLayout)findViewById(R.id.ll_allCode);
		ll_oneCode = (LinearLayout)findViewById(R.id.ll_oneCode);
		img_code = (ImageView) findViewById(R.id.img_code);
		img_code_other = (ImageView) findViewById(R.id.img_code_other);
		share_button = (ImageView) findViewById(R.id.share_button);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone_other = (TextView) findViewById(R.id.tv_phone_other);

	}

	private void setting() {

		img_code.setImageBitmap(qrCodeBitmap);
		img_code.setOnLongClickListener(this);
		img_code_other.setImageBitmap(qrCodeBitmap);
		img_code_other.setOnLongClickListener(this);
		share_wechat_layout.setOnClickListener(this);
		share_wxfriend_layout.setOnClickListener(this);			
		txt_cancel.setOnClickListener(this);
		tv_phone.setText(loginId);
		tv_phone_other.setText(loginId);
		share_button.setOnClickListener(this);
		
		//动态不同手机高度适配
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_code.getLayoutParams();
		// The QR size follows screen height; a 1920-pixel screen gives 1920*27/101 = 513 by
		// integer division, for both sides.
		params.height = AndroidToolBox.getScreenHeight(this)*27/101;
		params.width = AndroidToolBox.getScreenHeight(this)*27/101;
		img_code.setLayoutParams(params);
		// Both QR views share this one params object, so they always get the same size.
		img_code_other.setLayoutParams(params);
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Code 0 is the only case handled: it shows the one-product layout and draws shareImg
			// behind rl_parent, with share_dk_bg as the placeholder.
			if(msg.what == 0){
				ll_allCode.setVisibility(View.GONE);
				ll_oneCode.setVisibility(View.VISIBLE);
				myBitmapUtils.displayBackGround(rl_parent, shareImg, R.drawable.share_dk_bg);
				// The slow-load toast appears only while this URL has no stored flag, so only on
				// its first display.
				if(sharedPreferences.getInt(shareImg, 0)==0){
					Toast.makeText(ShareLoanActivity.this, "首次加载可能比较慢，请耐心等待！", Toast.LENGTH_LONG).show();
				}
				// commit writes synchronously, so the flag is stored before the next launch reads
				// it.
				editor.putInt(shareImg, 1);
				editor.commit();
			}
		}
	};

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_button:
				// Without the storage permission on Android M and later, it is requested and the
				// click ends with no capture.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
					break;
				}
				File file=new File(filePath);
				paths = new ArrayList<String>();
				// The capture contains whatever layout is visible at the moment, full or
				// single-product.
				bmp=AndroidToolBox.snapShotWithoutStatusBar(this);
				if (bmp!=null) {
					FileOutputStream out=null;
					try {
						out=new FileOutputStream(file);
						bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
						out.close();
						paths.add(filePath);
					} catch (Exception e) {
						
					} finally {
						if (out!=null) {
							try {
								out.close();
							} catch (Exception ignored) {
							}
						}
					}
				}
				// A failed write is swallowed in the catch, which leaves paths empty, so this
				// toast is the only sign of failure.
				if (paths.isEmpty()) {
					Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
					break;
				}
				Wxdialog.show();
			break;
		case R.id.share_wechat_layout:
			Wxdialog.dismiss();
			// Sends filePath directly, without checking paths; the two options differ only in the
			// last argument passed to ShareUtils.
			ShareUtils.senImgdToWXBySdk(filePath,this,1);
			break;
		case R.id.share_wxfriend_layout:
			Wxdialog.dismiss();
			// Skips sending when the last capture could not be saved.
			if (paths.isEmpty()) {
				break;
			}
			ShareUtils.senImgdToWXBySdk(paths.get(0),this,0);
			break;
		case R.id.txt_cancel:
			Wxdialog.dismiss();
			break;

		default:
			break;
		}
	}


	private Drawable loadImageFromNetwork(String imageUrl)
	{
	      Drawable drawable = null;
	      try {
	    	  drawable = Drawable.createFromStream(new URL(imageUrl).openStream(), null);
	      } catch (IOException e) {
	    	  Log.d("loadimage", e.getMessage()); 
	      }
	      if (drawable == null) {
	    	  Log.d("loadimage", "null drawable");
	      } else {
	    	  Log.d("loadimage", "not null drawable");
	      }

	      return drawable ;
	}


	@Override
	public boolean onLongClick(View v) {
		int id=v.getId();
		// img_code and img_code_other are handled here, and every other view just returns false.
		if(id==R.id.img_code || id==R.id.img_code_other){
			// From Android M on, a missing storage permission is requested and this press ends
			// without saving.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  
			    String[] permissions = {  
			  Manifest.permission.WRITE_EXTERNAL_STORAGE};  
			  
			    for (String str : permissions) {  
			      if (this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {  
			        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);  
			        return false;  
			      }  
			    }  
			 }  
			File file=new File(filePath);
			paths = new ArrayList<String>();
			// Same capture-and-save sequence as the share button, so a long press and a share
			// press produce the same file.
			bmp=AndroidToolBox.snapShotWithoutStatusBar(this);
			if (bmp!=null) {
				FileOutputStream out=null;
				try {
					out=new FileOutputStream(file);
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
					paths.add(filePath);
				} catch (Exception e) {
					
				} finally {
					if (out!=null) {
						try {
							out.close();
						} catch (Exception ignored) {
						}
					}
				}
			}
			// The dialog opens only when the PNG was written.
			if (paths.isEmpty()) {
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
				return false;
			}
			Wxdialog.show();
			
		}
		// Long presses are never consumed, whatever the outcome.
		return false;
	}
	/**
	 * A null type yields just the millis; otherwise type is prefixed, so "img" at 12345 gives
	 * "img12345".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

}
