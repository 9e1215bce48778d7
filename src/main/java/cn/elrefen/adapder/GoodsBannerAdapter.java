/*
 * Pages through a product's gallery images. The constructor builds one ImageView per gallery entry
 * and starts loading each from the image service path plus the entry's imgLarge name.
 * instantiateItem adds the prebuilt view for a position and returns it as the page object, and
 * destroyItem removes it. The array is sized at construction while getCount reads the live list,
 * so the list must not grow afterwards.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.elrefen.eneity.GoodsGallery;
import cn.elrefen.util.OkHttpClientManager;

import java.util.List;

public class GoodsBannerAdapter extends PagerAdapter {
    private List<GoodsGallery> galleries;

    public GoodsBannerAdapter(List<GoodsGallery> galleries, Context context) {
        this.galleries = galleries;
        // Fixed at the list's size at this moment; positions beyond it have no view.
        imageView = new ImageView[galleries.size()];
        ImageView image;
        for (int i = 0; i < galleries.size(); i++) {
            image = new ImageView(context);
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            OkHttpClientManager.displayImage(image, "https://api.shop.example/imageService/jnkwPic/uploadFiles/" + galleries.get(i).getImgLarge());
            imageView[i] = image;
        }
    }

    private ImageView[] imageView;

    @Override
    public int getCount() {
        return galleries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the ImageView itself as the page object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same prebuilt view, which stays in the array and is added again when the
        // page comes back.
        container.removeView(imageView[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = imageView[position];
        container.addView(image);
        return image;
    }
}
