/*
 * Shows ad banners in a ViewPager, building one full-size ImageView per ad up front and loading
 * its picture from a fixed upload-folder URL. Each view carries its ad's media type, link and name
 * as keyed tags, and the adapter itself handles clicks. An "outlink" type opens the link in a web
 * page, and a "goodsid" type opens goods details with the link parsed as the id. Any other type
 * does nothing.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.elrefen.GoodsDetailsActivity;
import cn.elrefen.LinkWebActivity;
import cn.elrefen.R;
import cn.elrefen.eneity.AdDetail;
import cn.elrefen.util.OkHttpClientManager;

import java.util.List;

public class ViewPagerBannerAdapter extends PagerAdapter implements
        View.OnClickListener {
    private Context context;
    private List<AdDetail> galleries;
    private ImageView[] imageView;
    private Intent intent;

    public ViewPagerBannerAdapter(Context context, List<AdDetail> galleries) {
        super();
        this.context = context;
        this.galleries = galleries;
        // The array is sized from the list only once, so the list must keep its size, or getCount
        // and the array indexes would disagree.
        imageView = new ImageView[galleries.size()];
        for (int i = 0; i < galleries.size(); i++) {
            ImageView imageView_item = new ImageView(context);
            // The view's id is its list index; e.g. the third ad's view gets id 2.
            imageView_item.setId(i);
            OkHttpClientManager.displayImage(imageView_item, "https://images.example/imageService/jnkwPic/uploadFiles/" + galleries.get(i).getMediaCode());
            imageView_item.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView_item.setTag(R.id.tag_first, galleries.get(i).getMediaType());
            imageView_item.setTag(R.id.tag_second, galleries.get(i).getLink());
            imageView_item.setTag(R.id.tag_third, galleries.get(i).getAdName());
            imageView_item.setOnClickListener(this);
            imageView[i] = imageView_item;
        }
    }

    @Override
    public int getCount() {
        return galleries.size();
    }

    // 判断的是否要显示的内容
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are the prebuilt views, so destroy and instantiate only detach and reattach them
        // and never recreate them.
        container.removeView(imageView[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(imageView[position]);
        return imageView[position];
    }

    @Override
    public void onClick(View v) {
        // Tags are read back with the same three keys set in the constructor.
        String type = (String) v.getTag(R.id.tag_first);
        String url = (String) v.getTag(R.id.tag_second);
        String adName = (String) v.getTag(R.id.tag_third);
        if (type.equals("outlink")) {
            intent = new Intent(context, LinkWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("adName", adName);
            context.startActivity(intent);

        } else if (type.equals("goodsid")) {
            intent = new Intent(context, GoodsDetailsActivity.class);
            // For "goodsid" the link must be a decimal number in int range, or parseInt throws;
            // GoodsDetailsActivity reads goodsId as an int.
            intent.putExtra("goodsId", Integer.parseInt(url));
            context.startActivity(intent);
        }

    }
}
