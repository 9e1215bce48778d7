/*
 * Feeds an AdapterView one image per URL string, loading each through Glide into a recycled row.
 * getView reuses the convert view when one is given and keeps a Holder in its tag, so the
 * ImageView lookup runs once per inflated row.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.elrefen.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class ImageLoadAdapter extends BaseAdapter {
    private View view;
    private Context context;
    private List<String> pics;

    public ImageLoadAdapter(Context context, List<String> pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, not the URL at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        view = convertView;

        Holder holder;
        if (view == null) {
            LayoutInflater.from(context);
            view = LayoutInflater.from(context).inflate(R.layout.item_image_load, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }


        ImageView goodsIcon = holder.getGoodsIcon();
        // Reset on every bind, reused rows included, before Glide loads this position's URL into
        // the same view.
        goodsIcon.setImageResource(R.drawable.udesk_defualt_failure);
        Glide
                .with(context)
                .load(pics.get(position))
                .into(goodsIcon);

        return view;
    }


    /**
     * Caches the row's ImageView: getGoodsIcon looks it up with findViewById on the first call and
     * returns the cached reference afterwards.
     */
    public class Holder {

        private View view;
        private ImageView goodsIcon;

        public Holder(View view) {
            this.view = view;
        }

        public ImageView getGoodsIcon() {
            if (goodsIcon == null) {
                goodsIcon = (ImageView) view.findViewById(R.id.image);
            }
            return goodsIcon;
        }

    }
}
