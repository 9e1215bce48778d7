/*
 * Loads banner pictures with Glide and shows the light_blue colour while loading and on error; the
 * path object is turned into text first, so a null path becomes the text "null".
 */
package cn.elrefen.util;

import android.content.Context;
import android.widget.ImageView;

import cn.elrefen.R;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片加载：用 Glide 按地址加载，加载中和失败时显示一块浅蓝色。
 */
public class GlideImageLoader extends ImageLoader {

	@Override
	public void displayImage(Context context, Object path, ImageView imageView) {
		Glide.with(context).load(String.valueOf(path)).placeholder(R.color.light_blue).error(R.color.light_blue)
				.into(imageView);
	}
}
