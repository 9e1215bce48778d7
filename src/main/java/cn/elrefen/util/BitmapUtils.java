/*
 * Loads an image file reduced by a power-of-two sample: a bounds-only pass reads the size, and a
 * second pass decodes.
 */
package cn.elrefen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片缩放：按采样率把大图读成长边不超过1280像素的图。
 */
public class BitmapUtils {

	private static final int MAX_SIDE = 1280;

	public static Bitmap getCompressedBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// E.g. 4000x3000: 4000, then 2000, then 1000 ≤ 1280, so the sample is 4 and the result is
		// about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
