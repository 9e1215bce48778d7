/*
 * Draws each second-level spec option as a text label whose look comes from its isChosed flag. A
 * flag of 0 gets mk_ls text on bg_tv_round_lsbk, and any other value gets white text on
 * btn_bg_orange. The adapter only reads the flags. ChoseGoodsParentAdapter3 writes them on a tap
 * and calls notifyDataSetChanged so the grid repaints.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.XqFormatDetail;

import java.util.List;

/**
 * 二级pic adapter
 */
public class ChoseGoodsParentAdapter4 extends BaseAdapter {
    private Context context;
    /**
     * Set from the constructor but not read by getView.
     */
    private int isShowImage = 0;
    /**
     * Shared by reference with ChoseGoodsParentAdapter3, whose click handler changes the isChosed
     * flags this adapter reads.
     */
    private List<XqFormatDetail> guiGeType2s;//规格分类二

    public ChoseGoodsParentAdapter4(Context context, List<XqFormatDetail> guiGeType2s,int isShowImage) {
        this.context = context;
        this.guiGeType2s = guiGeType2s;
        this.isShowImage = isShowImage;
    }
    @Override
    public int getCount() {
        return guiGeType2s.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    private View view;

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        this.view = view;
        Holder holder;
        // Inflates once per new cell and keeps the Holder in the tag; a recycled cell takes its
        // Holder back from the tag.
        if (view == null) {
            this.view = LayoutInflater.from(context).inflate(R.layout.itme_goods_type4, null);
            holder = new Holder(this.view);
            this.view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        TextView tv_c_type = holder.getTv_c_type();
        tv_c_type.setText(guiGeType2s.get(position).getSpecificationsName());
        // Both branches set text color and background, so a recycled cell never keeps the previous
        // option's look. Any value other than 0, such as 1 or 2, takes the selected styling.
        if (guiGeType2s.get(position).getIsChosed() == 0) {
            tv_c_type.setTextColor(context.getResources().getColor(R.color.mk_ls));
            tv_c_type.setBackgroundResource(R.drawable.bg_tv_round_lsbk);
        } else {
            tv_c_type.setTextColor(context.getResources().getColor(R.color.white));
            tv_c_type.setBackgroundResource(R.drawable.btn_bg_orange);
        }
        return this.view;
    }

    public class Holder {
        private View view;

        public Holder() {
        }

        public Holder(View view) {
            this.view = view;
        }

        private TextView tv_c_type;

        public TextView getTv_c_type() {
            if (tv_c_type == null) {
                tv_c_type = (TextView) view.findViewById(R.id.tv_c_type);
            }
            return tv_c_type;
        }

        public void setTv_c_type(TextView tv_c_type) {
            this.tv_c_type = tv_c_type;
        }

        /**
         * The holder can look up img_c_goods, but getView sets only the text label.
         */
        private ImageView img_c_goods;

        public ImageView getImg_c_goods() {
            if (img_c_goods == null) {
                img_c_goods = (ImageView) view.findViewById(R.id.img_c_goods);
            }
            return img_c_goods;
        }

        public void setImg_c_goods(ImageView img_c_goods) {
            this.img_c_goods = img_c_goods;
        }
    }
}
