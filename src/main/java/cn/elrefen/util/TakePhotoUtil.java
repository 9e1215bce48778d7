package cn.elrefen.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 拍照（请求码0）与相册选图（请求码1），以及把图片转成 Base64 上传。
 */
public class TakePhotoUtil {

	/** 相机照片存放的文件：外部存储 /DCIM/Camera/<name>.jpg */
	public static File getFileByName(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		return new File(dir, name + ".jpg");
	}

	public static void camera(Activity activity, File file) {
		// 相机把照片写进这个文件：以 file:// 地址交给相机应用
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 0);
	}

	public static void select_photo(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 1);
	}

	public static Bitmap getBitmapByFile(File file) {
		return file == null ? null : BitmapUtils.getCompressedBitmap(file.getAbsolutePath());
	}

	/** 相册返回的图片（4.4 及以上）：从内容地址读取，长边缩到1280像素以内 */
	public static Bitmap handleImgeOnKitKat(Activity activity, Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		try {
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null) {
				return null;
			}
			float scale = Math.min(1f, 1280f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
			return scale == 1f ? bitmap : Bitmap.createScaledBitmap(bitmap,
					Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		} catch (Exception e) {
			return null;
		}
	}

	/** 相册返回的图片：按地址查出文件路径后读取 */
	public static Bitmap handleImageBeforeKitKat(Activity activity, Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		if ("file".equals(uri.getScheme())) {
			return BitmapUtils.getCompressedBitmap(uri.getPath());
		}
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? BitmapUtils.getCompressedBitmap(cursor.getString(0)) : null;
		} finally {
			cursor.close();
		}
	}

	/** JPEG（质量80）后 Base64 编码 */
	public static String Bitmap2StrByBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
