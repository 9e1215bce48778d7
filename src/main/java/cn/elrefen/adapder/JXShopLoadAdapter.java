/*
 * Adapts a list of product records to an AdapterView, filling each recycled row with name, prices,
 * sales count, an optional badge row and a Glide-loaded image. getView reuses the convert view
 * when one is given and keeps a Holder in its tag; the Holder's getters find each child view once
 * and cache it. Which price goes where depends on whether a market value is set. Two static
 * helpers format a date with a pattern and cut a numeric string to at most two decimals.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.XqProductManage;
import cn.elrefen.util.StringUtil;
import cn.elrefen.view.ProgressDialogUtil;

import com.bumptech.glide.Glide;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JXShopLoadAdapter extends BaseAdapter {
    private View view;
    private Context context;
    private List<XqProductManage> goods_remend;
    private String merId;
    private String loginId;
    protected ProgressDialogUtil dialog;

    /**
     * The list is held by reference, not copied; getCount and getView read it on every call.
     */
    public JXShopLoadAdapter(Context context, List<XqProductManage> goods_remend, String merId, String loginId) {
        this.context = context;
        this.goods_remend = goods_remend;
        this.merId = merId;
        this.loginId = loginId;

        dialog = new ProgressDialogUtil(context, R.style.ProgressDialog);
    }

    @Override
    public int getCount() {
        return goods_remend.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, not the product record.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final XqProductManage bean = goods_remend.get(position);

        view = convertView;

        Holder holder;
        if (view == null) {
            // Inflated with a null root, so layout_ attributes on the item's root element are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_owner_and_jx1, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        LinearLayout ll_owner_goods = holder.getLl_owner_goods();


        LinearLayout ll_hb = holder.getLl_hb();
        LinearLayout ll_ori_price = holder.getLl_ori_price();
        TextView tv_youhui_price_owner = holder.getTv_youhui_price_owner();//优惠价
        TextView tv_ori_price = holder.getTv_ori_price();//原价
        TextView tv_hb_price = holder.getTv_hb_price();

        // An empty market value means the plain price fills both the discount and ll_hb price.
        // Otherwise market value fills those, and the price becomes the struck-through original.
        // Only the market-value branch shows the original-price row.
        if (StringUtil.isNullOrEmpty(goods_remend.get(position).getMarketValue())) {
            tv_youhui_price_owner.setText(goods_remend.get(position).getPrice() + "");//优惠价
            tv_hb_price.setText(goods_remend.get(position).getPrice() + "");//优惠价
            ll_ori_price.setVisibility(View.GONE);
        } else {
            tv_youhui_price_owner.setText(goods_remend.get(position).getMarketValue());//优惠价
            tv_hb_price.setText(goods_remend.get(position).getMarketValue() + "");//优惠价
            tv_ori_price.setText(goods_remend.get(position).getPrice() + "");//原价
            // setFlags replaces all of the paint's flags rather than adding to them, leaving only
            // strike-through and anti-alias. The paint belongs to this TextView, so a reused row
            // keeps these flags.
            tv_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tv_ori_price.getPaint().setAntiAlias(true);
            ll_ori_price.setVisibility(View.VISIBLE);
        }

        holder.getTv_goods_name_owner().setText(goods_remend.get(position).getProductName());


        // The ll_hb row shows only when the recommended type is the string 1; null or any other
        // value hides it.
        if ("1".equals(goods_remend.get(position).getRecommended_type())) {
            ll_hb.setVisibility(View.VISIBLE);
        } else {
            ll_hb.setVisibility(View.GONE);
        }
        // A null sales count shows 0; otherwise the value is turned into text by string
        // concatenation.
        holder.getTv_sallCount().setText(goods_remend.get(position).getSellCount() == null ? "0" : goods_remend.get(position).getSellCount() + "");

        ImageView img_goods_icon_owner = holder.getImg_goods_icon_owner();

        // The placeholder covers the view while Glide loads, so a reused row does not show the
        // previous product's picture during the load.
        Glide
                .with(context)
                .load(goods_remend.get(position).getProductImage())
                .placeholder(R.drawable.goods_error2)
                .into(img_goods_icon_owner);

        return view;
    }


    /**
     * Holds one row's child views. Each getter calls findViewById only while its field is null and
     * returns the cached view afterwards, so a Holder must stay tied to the row it was built with.
     */
    public class Holder {

        private View view;
        private LinearLayout ll_owner_goods;//自有商品

        private ImageView img_goods_icon_owner;


        private TextView tv_goods_name_owner;
        private TextView tv_hb_price;

        private TextView tv_youhui_price_owner;

        private TextView tv_ori_price;

        private LinearLayout ll_ori_price;
        private LinearLayout ll_hb;

        private TextView tv_sallCount;

        public Holder(View view) {
            this.view = view;
        }

        public TextView getTv_sallCount() {
            if (tv_sallCount == null) {
                tv_sallCount = (TextView) view.findViewById(R.id.tv_sallCount);
            }
            return tv_sallCount;
        }

        public LinearLayout getLl_ori_price() {
            if (ll_ori_price == null) {
                ll_ori_price = (LinearLayout) view.findViewById(R.id.ll_ori_price);
            }
            return ll_ori_price;
        }

        public TextView getTv_ori_price() {
            if (tv_ori_price == null) {
                tv_ori_price = (TextView) view.findViewById(R.id.tv_ori_price);
            }
            return tv_ori_price;
        }

        /**
         * A setter replaces the cached view, and the matching getter then returns it without
         * another lookup.
         */
        public void setTv_ori_price(TextView tv_ori_price) {
            this.tv_ori_price = tv_ori_price;
        }

        public LinearLayout getLl_hb() {
            if (ll_hb == null) {
                ll_hb = (LinearLayout) view.findViewById(R.id.ll_hb);
            }
            return ll_hb;
        }

        public void setLl_hb(LinearLayout ll_hb) {
            this.ll_hb = ll_hb;
        }

        //虎币
        public TextView getTv_hb_price() {
            if (tv_hb_price == null) {
                tv_hb_price = (TextView) view.findViewById(R.id.tv_hb_price);
            }
            return tv_hb_price;
        }

        public void setTv_hb_price(TextView tv_hb_price) {
            this.tv_hb_price = tv_hb_price;
        }

        public LinearLayout getLl_owner_goods() {
            if (ll_owner_goods == null) {
                ll_owner_goods = (LinearLayout) view.findViewById(R.id.ll_owner_goods);
            }
            return ll_owner_goods;
        }
        //小图标
        public ImageView getImg_goods_icon_owner() {
            if (img_goods_icon_owner == null) {
                img_goods_icon_owner = (ImageView) view.findViewById(R.id.img_goods_icon_owner);
            }
            return img_goods_icon_owner;
        }
        //名称
        public TextView getTv_goods_name_owner() {
            if (tv_goods_name_owner == null) {
                tv_goods_name_owner = (TextView) view.findViewById(R.id.tv_goods_name_owner);
            }
            return tv_goods_name_owner;
        }
        //优惠价
        public TextView getTv_youhui_price_owner() {
            if (tv_youhui_price_owner == null) {
                tv_youhui_price_owner = (TextView) view.findViewById(R.id.tv_youhui_price_owner);
            }
            return tv_youhui_price_owner;
        }

    }

    /**
     * 对时间 进行格式化
     *
     * @param date
     * @param parten
     * @return
     */
    public static String date2Str(Date date, String parten) {
        // A new SimpleDateFormat is built on each call with the default locale. An invalid pattern
        // throws IllegalArgumentException, and a null date throws.
        SimpleDateFormat sdf = new SimpleDateFormat(parten);
        return sdf.format(date);
    }

    public static String formatDecimal(String number) {
        // Non-numeric text throws NumberFormatException, and null throws NullPointerException.
        double pi = Double.parseDouble(number);
        // Uses the default locale's symbols, so the decimal separator can differ between devices.
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);//不显示千位分隔符
        // FLOOR rounds toward negative infinity, and trailing zeros are dropped. For example,
        // 3.14159 gives 3.14, 2.999 gives 2.99, 5.10 gives 5.1, -1.234 gives -1.24, and
        // 1234567.891 gives 1234567.89.
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(pi);
    }
}
