/*
 * Builds a merchant referral QR code from values saved in preferences, then shows it with the
 * avatar and a referrer line. A long press on the code captures the screen to a PNG on external
 * storage and opens a bottom-sheet dialog with two WeChat share options. The first option rebuilds
 * an image message from that file and sends it through the IWXAPI. The second passes the first
 * saved path to ShareUtils. ShareSDK result callbacks post codes to a Handler, which turns them
 * into toasts. onCreate must run initData, initView and setting in that order, because each step
 * reads fields set by the one before.
 */
package cn.elrefen;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.EncodingHandler;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ShareUtils;
import cn.elrefen.view.ImageLoader;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cysaro.ui.RoundImage;
import com.google.zxing.WriterException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareCodeActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener,PlatformActionListener{
	/**
	 * Encoded once in initData at 350 pixels; stays null if encoding throws, and img_code then
	 * receives a null bitmap.
	 */
	private Bitmap qrCodeBitmap;
	private String codeUrl;
	private ImageView img_code;
	private RoundImage img_head;
	private TextView tv_name;
	private LinearLayout ll_shouyi,ll_record;
	private String headUrl,merName;
	/**
	 * The target of each long-press snapshot, and what the first WeChat option reads back; for
	 * merId "42" it ends in "42_code_.png" at the external storage root.
	 */
	private String filePath;
	private String merId;
	private LinearLayout ll_parent;
	private IWXAPI api;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private String loginId;
	private Intent i;
	private RelativeLayout share_wechat_layout,share_wxfriend_layout;
	private TextView txt_cancel;
	private View view;
	private Dialog Wxdialog;
	private Bitmap bmp;
	/**
	 * Replaced on every long press that passes the permission check, and holds filePath only once
	 * the PNG has been written and closed.
	 */
	private List<String> paths;
	private String msIncomeRecordUrl,msShareRecordUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setting reads qrCodeBitmap, loginId and headUrl from initData, and attaches listeners to
		// views found in initView, so this order must hold.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_code1);
		initData();
		initView();
		setting();
	}
	//初始化数据
	private void initData() {
		ShareSDK.initSDK(this);
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		//获取商家名称和头像地址
		merName = sp.getString("merName", "");
		headUrl = sp.getString("faceImgUrl", "");
		merId = sp.getString("merId", "");
		loginId = sp.getString("loginId","");
		filePath=Environment.getExternalStorageDirectory().getPath()+File.separator+merId+"_code_.png";
		Log.i("TEST","filePath:"+filePath);
		// The QR payload is the card-application URL from Constants with merId appended as a query
		// value.
		codeUrl = Constants.cardSq+"merId="+merId;  //申请信用卡地址
		msIncomeRecordUrl = ServerAddress.getDzswServerAddress()+"msIncomeRecord.jhtml?merId="+merId;
		msShareRecordUrl = ServerAddress.getDzswServerAddress()+"msShareRecord.jhtml?merId="+merId;
		try {
			qrCodeBitmap = EncodingHandler.createQRCode(codeUrl, 350);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	//初始化控件
	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		img_head = (RoundImage) findViewById(R.id.img_head);
		img_code = (ImageView) findViewById(R.id.img_code);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		ll_shouyi = (LinearLayout) findViewById(R.id.ll_shouyi);
		ll_record = (LinearLayout) findViewById(R.id.ll_record);
		// The share sheet is inflated without a parent, so its three option views are looked up on
		// this inflated view rather than on the activity.
		view=LayoutInflater.from(ShareCodeActivity.this).inflate(R.layout.share, null);
		share_wechat_layout=(RelativeLayout)view.findViewById(R.id.share_wechat_layout);
		share_wxfriend_layout=(RelativeLayout)view.findViewById(R.id.share_wxfriend_layout);
		txt_cancel=(TextView)view.findViewById(R.id.txt_cancel);
		//为底部对话框添加布局
		Wxdialog=new Dialog(ShareCodeActivity.this, R.style.ActionSheetDialogStyle);
		Wxdialog.setContentView(view);
		Window dialogWindow=Wxdialog.getWindow();
		// Anchored to the bottom-left with full width and zero offsets, so the dialog spans the
		// screen's bottom edge like an action sheet.
		dialogWindow.setGravity(Gravity.BOTTOM|Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
		lp.width=WindowManager.LayoutParams.FILL_PARENT;
		lp.x=0;  //新位置X坐标
		lp.y=0;//新位置Y坐标
		dialogWindow.setAttributes(lp);
	}
	//控件设置方法
	private void setting() {
		// A saved avatar URL is loaded through ImageLoader; an empty one falls back to the bundled
		// header drawable.
		if(headUrl!=null&&!headUrl.equals("")){
			ImageLoader.getInstence(this).DisplayImage(sp.getString("faceImgUrl", ""), img_head,false);
		}else {
			img_head.setImageResource(R.drawable.header);
		}
		// The referrer line starts out showing loginId, but onLongClick restores it to merName
		// after each capture, so the text differs after the first long press.
		tv_name.setText("推荐人："+loginId);
		img_code.setImageBitmap(qrCodeBitmap);
		ll_shouyi.setOnClickListener(this);
		ll_record.setOnClickListener(this);
		img_code.setOnLongClickListener(this);
		share_wechat_layout.setOnClickListener(this);
		share_wxfriend_layout.setOnClickListener(this);
		txt_cancel.setOnClickListener(this);
		//设置头像显示类型和圆角半径
		img_head.setType(0);
		img_head.setBorderRadius(10);
	}
	/**
	 * Created on the UI thread with that thread's looper, so posted codes show their toasts there:
	 * 0 is a cancel toast, 1 a success toast, and any other code, including the 2 sent by onError,
	 * the toast saying WeChat is not installed.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==0){
				Toast.makeText(ShareCodeActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
			}else if(msg.what==1){
				Toast.makeText(ShareCodeActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(ShareCodeActivity.this, "您的手机未安装微信，请安装……", Toast.LENGTH_SHORT).show();
		}
	};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_shouyi:
			// The "page" extra 3 is read by ShouyiAndShareActivity.
			i = new Intent(ShareCodeActivity.this,ShouyiAndShareActivity.class);
			i.putExtra("page", 3);
			startActivity(i);
			break;
		case R.id.ll_record:
			i = new Intent(ShareCodeActivity.this,CreditCardApplyActivity.class);
			i.putExtra("show", 1);
			startActivity(i);
			break;
		case R.id.share_wechat_layout: 
			Wxdialog.dismiss();
			// Works only if a long press has already written the PNG; the file may also be left
			// over from an earlier press.
			File file=new File(filePath);
			if(file.exists()){//文件存在
				WXImageObject imgObj = new WXImageObject();
				imgObj.setImagePath(filePath);
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				// The full image is decoded only to build a 150x150 thumbnail, then recycled at
				// once, since the message carries the image by path.
				Bitmap bmp = BitmapFactory.decodeFile(filePath);
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// For example, at a millisecond clock of 12345 the transaction is "img12345".
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = 0;
				api.sendReq(req);
			}else{
				Toast.makeText(ShareCodeActivity.this, "二维码分享失败 path = "+filePath, Toast.LENGTH_LONG).show();
			}
			break;
			case R.id.share_wxfriend_layout: 
				Wxdialog.dismiss();
				// An empty list means the last capture was not saved, so nothing is sent.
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
	@Override
	public boolean onLongClick(View v) {
		int id=v.getId();
		if(id==R.id.img_code){
			// From Android M on, a missing storage permission is requested and this press ends
			// with no capture and no dialog.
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
			//获取截屏
			ll_parent.setVisibility(View.GONE);
			// During capture the name shows only the first character of merName followed by 经理.
			// The finally block, or the else branch when no snapshot is taken, restores the full
			// name and the hidden layout.
			tv_name.setText("推荐人："+(merName.length()>0?merName.substring(0,1):"")+"经理");
			// The capture is taken while ll_parent is hidden and the name is shortened; for
			// merName "张三" the line reads "推荐人：张经理".
			bmp=AndroidToolBox.snapShotWithoutStatusBar(this);
			if (bmp!=null) {
				FileOutputStream out=null;
				try {
					out=new FileOutputStream(file);
					// Android ignores the quality value 100 for PNG, because PNG is lossless.
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
					paths.add(filePath);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ShareCodeActivity.this, "二维码保存失败", Toast.LENGTH_SHORT).show();
					// Returning here still runs the finally block, so the layout and name are
					// restored before the method exits.
					return false;
				}finally {
					ll_parent.setVisibility(View.VISIBLE);
					tv_name.setText("推荐人："+merName);
					// Closes the stream again in case the try failed before its own close.
					if (out!=null) {
						try {
							out.close();
						} catch (Exception ignored) {
						}
					}
				}
			} else {
				ll_parent.setVisibility(View.VISIBLE);
				tv_name.setText("推荐人："+merName);
			}
			// The dialog opens even when no bitmap was captured; then paths is empty, the second
			// option does nothing, and the first depends on whether an older file exists.
			Wxdialog.show();
			
		}
		// Returning false leaves the long press unconsumed in every path.
		return false;
	}
	@Override
	public void onCancel(Platform platform, int action) {
		// Cancel maps to code 0 in the handler.
		handler.sendEmptyMessage(0);
	}
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Completion maps to code 1.
		handler.sendEmptyMessage(1);
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Any error maps to code 2, which falls into the handler's else branch.
		handler.sendEmptyMessage(2);
	}
	/**
	 * With a null type it returns only the current millis as a string; otherwise it prefixes type,
	 * e.g. "img" at 12345 gives "img12345".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
}
