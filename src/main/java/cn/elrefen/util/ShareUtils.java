/*
 * Shares images, text and links to WeChat and launches a mini program. It does this either by
 * starting WeChat's share activities through explicit intents, which need no SDK, or by building
 * request objects sent through the WeChat SDK. The SDK senders go through the static api handle.
 * The image senders scale the picture to a thumbnail and pass it through setBitmap before it is
 * serialized into the message. payWXLot works apart from the others, with its own api instance.
 */
package cn.elrefen.util;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import cn.elrefen.R;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {
	/**
	 * Set by initWXSdk (senImgdToWXBySdk calls it when unset). The other SDK sends here and
	 * isSupportWX use it, so initWXSdk must run first or they throw.
	 */
	public static IWXAPI api;
	public static final String APP_ID = "YOUR_WX_APP_ID";
	public static final String APP_SECRET = "YOUR_WX_APP_SECRET";
	public static final String GRANT_TYPE = "authorization_code";

	/**
	 * Mini program id that payWXLot puts into every launch request.
	 */
	private static String userName = "YOUR_MINI_PROGRAM_ID";

	/**
	 * App id for the separate api instance that payWXLot builds on each call.
	 */
	private static String APPID = "YOUR_WX_APP_ID";

	/**
	 * Sends one local image by targeting WeChat's image-share activity with ACTION_SEND and a file
	 * Uri. It checks installation first and file existence second. If either check fails it shows
	 * a toast and returns without starting anything.
	 */
	public static void sharePicToFriendNoSDK(Context c, String path) {
		if (!isInstallWeChart(c)) {
			Toast.makeText(c, "您没有安装微信", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
			intent.setComponent(comp);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			File file = new File(path);
			if (!file.exists()) {
				Toast.makeText(c, "文件不存在", Toast.LENGTH_SHORT).show();
			} else {
				Uri u = Uri.fromFile(file);
				intent.putExtra(Intent.EXTRA_STREAM, u);
				c.startActivity(intent);
			}
		}
	}

	/**
	 * Paths that do not exist are dropped without notice. For example, three paths with one
	 * missing send two Uris, and only when every path is missing does it show a toast and stop.
	 * The title travels in the "Kdescription" extra.
	 */
	public static void share9PicsToWXCircle(Context mContext, String title, List<String> imageUrlList) {
		if (!isInstallWeChart(mContext)) {
			Toast.makeText(mContext, "您没有安装微信", Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);

		ArrayList<Uri> imageUris = new ArrayList<>();
		for (String imageUrl : imageUrlList) {
			File f = new File(imageUrl);
			if (f.exists()) {
				Uri u = Uri.fromFile(f);
				imageUris.add(u);
			}
		}

		if (imageUris.size() == 0) {
			Toast.makeText(mContext, "图片不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, imageUris);
		intent.putExtra("Kdescription", title);
		mContext.startActivity(intent);
	}

	/**
	 * getPackageInfo throws when the package is absent. The catch leaves packageInfo null, so any
	 * failure, not only absence, reports false.
	 */
	public static boolean isInstallWeChart(Context c) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = c.getPackageManager().getPackageInfo("com.tencent.mm", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * 微信分享//////////////////////////////////////
	 */

	public static void initWXSdk(Context c) {
		// 通过 WXAPIFactory 工厂，获取 IWXXPI 的实例
		api = WXAPIFactory.createWXAPI(c, APP_ID, true);
		// 将应用的 appID 注册到微信
		api.registerApp(APP_ID);
	}

	public static void senImgdToWXBySdk(String path, Context c, int shareTo) {

		// On API 23 and later, a missing storage permission triggers a request and an immediate
		// return. Nothing is shared on that call, so the caller must call again once permission is
		// granted. c must be an Activity for the cast.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			String[] mPermissionList = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };

			int length = mPermissionList.length;
			for (int i = 0; i < length; i++) {
				if (c.checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {

					ActivityCompat.requestPermissions((Activity) c, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
					return;

				}
			}

		}

		if (!new File(path).exists()) {
			Toast.makeText(c, "图片不存在 path = " + path, Toast.LENGTH_LONG).show();
			return;
		}
		if (api == null) {
			initWXSdk(c);
		}

		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(path);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// 设置缩略图
		Bitmap bitmap = BitmapFactory.decodeFile(path);

		// The scale factor keeps the thumbnail about 150 px wide. A 1080 px wide image gives
		// 1080/150 = 7 and a 154 px thumbnail. Anything under 150 px gives 0, which is raised to 1
		// so the division below is defined and the size is kept.
		int yash = bitmap.getWidth() / 150;
		if (yash == 0) {
			yash = 1;
		}

		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / yash, bitmap.getHeight() / yash, true);

		thumbBmp = setBitmap(thumbBmp);
		// 缩放结果可能就是原图，此时不能回收
		if (thumbBmp != bitmap) {
			bitmap.recycle();
		}

		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// shareTo 0 posts to the timeline and 1 to a chat; any other value leaves scene at the
		// request's default.
		if (shareTo == 0) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else if (shareTo == 1) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}

		api.sendReq(req);

	}

	/**
	 * Follows the same steps as the local version, but the image is downloaded from path on the
	 * calling thread. api is not created here, so initWXSdk must have run. Every exception,
	 * including download errors, is caught and only printed, so the caller gets no signal when
	 * nothing was sent.
	 */
	public static void senOnlineImgdToWXBySdk(String path, Context c, int shareTo) {

		try {
			WXImageObject imgObj = new WXImageObject();

			imgObj.imageUrl = path;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			Log.i("SHARE", path);

			InputStream in = new URL(path).openStream();
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}

			int yash = bitmap.getWidth() / 150;
			if (yash == 0) {
				yash = 1;
			}

			Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / yash, bitmap.getHeight() / yash, true);

			thumbBmp = setBitmap(thumbBmp);
			// 缩放结果可能就是原图，此时不能回收
			if (thumbBmp != bitmap) {
				bitmap.recycle();
			}

			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			if (shareTo == 0) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else if (shareTo == 1) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}

			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendTextToWxBySdk(String text, Context c, int shareTo) {

		WXTextObject textObj = new WXTextObject();

		// The same string fills both the text object and the message description.
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();

		msg.mediaObject = textObj;

		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();

		req.transaction = String.valueOf(System.currentTimeMillis());
		if (shareTo == 0) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else if (shareTo == 1) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		req.message = msg;
		api.sendReq(req);
	}

	public static void sendUrlToWxBySdk(String url, String head, String des, Context c, int shareTo) {

		WXWebpageObject wpage = new WXWebpageObject();
		wpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(wpage);
		msg.title = head;
		msg.description = des;

		// The thumbnail is always the app launcher icon, whatever the page at url shows.
		Bitmap thumb = BitmapFactory.decodeResource(c.getResources(), R.drawable.ic_launcher);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		if (shareTo == 0) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else if (shareTo == 1) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}

		api.sendReq(req);
	}

	// 判断微信版本
	public boolean isSupportWX() {
		// Compares the API level reported by the installed WeChat against a fixed threshold. This
		// is an instance method, yet it reads the static api, which must already be set.
		int wxSdkVersion = api.getWXAppSupportAPI();
		if (wxSdkVersion >= 553779201) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Re-encodes bm as JPEG, starting at quality 100 and lowering by 10 while the encoded bytes
	 * exceed 32 * 1024 KB. It stops at quality 0, so it makes at most ten extra passes. The
	 * encoded bytes stay in the local stream, and the method returns the same Bitmap it received.
	 */
	public static Bitmap setBitmap(Bitmap bm) {
		// 如果大于32M进行压缩
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 > 32 * 1024) { // 循环判断如果压缩后图片是否大于32M,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			options = Math.max(0, options);
			bm.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			if (options == 0) {
				break;
			}
		}

		return bm;
	}

	public static void pullWXClient() {
		// Sends a WeChat login authorization request with the user-info scope and a fixed state
		// string through the shared api.
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";

		api.sendReq(req);
	}

	// 启动小程序
	public static void payWXLot(String path, Context mContext) {
		// A fresh api from the open SDK is built on each call with APPID, apart from the shared
		// api field, so this method does not depend on initWXSdk.
		com.tencent.mm.opensdk.openapi.IWXAPI miniApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(mContext, APPID);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName; // 填小程序原始id
		try {
			req.path = path;
		} catch (Exception e) {
			e.printStackTrace();
		}
		req.miniprogramType = MINI_PROGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		miniApi.sendReq(req);
	}

	private static final int MINI_PROGRAM_TYPE_RELEASE = 0;
}
