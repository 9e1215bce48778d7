/*
 * Serves a fixed set of image pages to a ViewPager. The constructor inflates a view and starts a
 * Glide load for every URL up front, and instantiateItem and destroyItem only attach and detach
 * those prebuilt views. Tapping any image calls the close listener. The listener is read at click
 * time, so setting it after construction still takes effect.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.elrefen.R;

import com.cysaro.interfaces.ClosePopClickListener;
import com.bumptech.glide.Glide;

import java.util.List;

public class ImageShowAdapter extends PagerAdapter {

    private ClosePopClickListener clickListener;

    public void setClickListener(ClosePopClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private View[] images;
    private Context context;

    public ImageShowAdapter(Context context, List<String> imgUrl) {
        this.context = context;
        // One view per URL, kept for the adapter's lifetime; an empty list gives a pager with no
        // pages.
        images = new View[imgUrl.size()];
        for (int i = 0; i < imgUrl.size(); i++) {
            images[i] = getImage(imgUrl.get(i));
        }
    }



    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(images[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // addView throws for a view that already has a parent. So if the page still sits in some
        // parent, such as the layout it was inflated into, that parent is emptied first; after
        // destroyItem the parent is null.
        ViewGroup parent = (ViewGroup) images[position].getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        container.addView(images[position]);

        return images[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private View getImage(String url) {

        View v = LayoutInflater.from(context).inflate(R.layout.item_image, null);
        final ImageView image_show = (ImageView) v.findViewById(R.id.image_show);
        image_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener!=null){
                    clickListener.closePop();
                }
            }
        });
        Glide
                .with(context)
                .load(url)
                .into(image_show);

        // Returns the ImageView rather than the inflated root, so each page is the ImageView
        // itself.
        return image_show;
    }
}
