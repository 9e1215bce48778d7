/*
 * Binds a list of Product rows into a list view, choosing for each item between two blocks that
 * live in one inflated row: a coupon and rebate block for import types null, 1 and 2, and a second
 * block for types 0 and 3. getView recycles rows through the Holder, which looks up each child
 * view once and caches it, then fills one block and hides the other. The list is held by
 * reference, not copied, so the caller's changes reach getCount and getView, and
 * notifyDataSetChanged makes the list redraw. The constructor also builds a progress dialog from
 * the context and a style.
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
import cn.elrefen.eneity.Product;
import cn.elrefen.view.ProgressDialogUtil;

import com.bumptech.glide.Glide;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShopLoadAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list. Its size is the row count and getView indexes it directly, so a position at or
     * beyond size() makes get throw IndexOutOfBoundsException.
     */
    private List<Product> goods_remend;
    /**
     * Shared by every getView call and overwritten each time, so it holds only the row of the most
     * recent bind.
     */
    private View view;
    private String merId;
    private String loginId;
    protected ProgressDialogUtil dialog;

    public ShopLoadAdapter(Context context, List<Product> goods_remend, String merId, String loginId) {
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

    /**
     * Returns the position itself as an Integer rather than the Product; getItemId likewise
     * returns the position.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Reuses convertView when one is given; otherwise inflates the row and stores a new Holder as
     * its tag. Both blocks sit in the same row, so each bind sets both visibilities to undo
     * whatever a recycled row last showed.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Product product = goods_remend.get(i);
        Integer importType = product.getImportType();
        view = convertView;
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_owner_and_tk, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // The null test must come first. importType is an Integer, and comparing null with 1 would
        // unbox it and throw NullPointerException; the short-circuit || stops before that. Values
        // other than null and 0 to 3 match neither branch, so the row stays as the layout or its
        // last bind left it.
        if (importType == null || importType==1 || importType == 2) {
            TextView tv_share_take = holder.getTv_share_take();
            // With no rebate, the view is cleared so a recycled row shows no earlier rebate.
            if (product.getIncomeRebate() != null) {
                tv_share_take.setText(product.getIncomeRebate());
            } else {
                tv_share_take.setText("");
            }
            LinearLayout ll_tk_goods = holder.getLl_tk_goods();
            LinearLayout ll_owner_goods = holder.getLl_owner_goods();
            ll_tk_goods.setVisibility(View.VISIBLE);
            ll_owner_goods.setVisibility(View.GONE);

            TextView tv_ori_price = holder.getTv_ori_price();
            TextView tv_youhui_price = holder.getTv_youhui_price();
            String couponMoney = product.getCouponMoney();
            // Only the exact string "0" hides the coupon and original price. Any other value, null
            // included, shows both, and the coupon text is that value with a fixed suffix
            // appended.
            if ("0".equals(couponMoney)) {
                tv_youhui_price.setVisibility(View.GONE);
                tv_ori_price.setVisibility(View.GONE);
            } else {
                tv_youhui_price.setVisibility(View.VISIBLE);
                tv_youhui_price.setText(couponMoney+"分券");
                tv_ori_price.setVisibility(View.VISIBLE);
                // setFlags replaces every paint flag, so anti-aliasing has to be OR-ed back in
                // alongside the strike-through.
                tv_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                tv_ori_price.getPaint().setAntiAlias(true);
                tv_ori_price.setText(""+product.getOriPrice());
            }
            holder.getTv_goods_name().setText(product.getName());
            // Concatenating with "" turns the price into text whatever its type.
            holder.getTv_goods_price().setText(""+product.getPrice());
            // Joins the platform name, a bar, a fixed label and the sold count; for example,
            // platform "A" with 12 sold gives "A|", then the label, then "12".
            holder.getTv_saleNum().setText(product.getPlatformName()+"|"+"销量" + product.getSoldCount());
            // Installs a listener that does nothing, which replaces any listener set by an earlier
            // bind of this recycled row.
            holder.getTv_share().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            ImageView img_goods_icon = holder.getImg_goods_icon();
            // Glide ties the load to the context and clears any earlier request on the same
            // ImageView, so a recycled row does not keep loading the previous product's logo.
            Glide.with(context).load(product.getLogo()).into(img_goods_icon);

        } else if (importType == 0 || importType == 3) {
            LinearLayout ll_tk_goods = holder.getLl_tk_goods();
            LinearLayout ll_owner_goods = holder.getLl_owner_goods();
            ll_tk_goods.setVisibility(View.GONE);
            ll_owner_goods.setVisibility(View.VISIBLE);

            // The yyPrice value is used twice: in this field and again as the price text further
            // down.
            holder.getTv_youhui_price_owner().setText(goods_remend.get(i).getYyPrice());
            holder.getTv_goods_name_owner().setText(goods_remend.get(i).getName());
            TextView tv_goods_price_owner = holder.getTv_goods_price_owner();
            // Uses a fixed store label in place of the product's platform name.
            holder.getTv_saleNum_owner().setText("优品汇"+"|"+"销量" + goods_remend.get(i).getSoldCount());

            ImageView img_goods_icon_owner = holder.getImg_goods_icon_owner();
            // Unlike the first block, a placeholder drawable shows while the logo loads.
            Glide.with(context).load(goods_remend.get(i).getLogo())
                    .placeholder(R.drawable.goods_error2).into(img_goods_icon_owner);
            tv_goods_price_owner.setText(goods_remend.get(i).getYyPrice() + "");

            // The share button of this block is always hidden.
            holder.getTv_share_owner().setVisibility(View.GONE);

        }
        return view;
    }

    /**
     * Builds a new SimpleDateFormat on each call, so no instance of that thread-unsafe class is
     * shared. It uses the default locale and time zone, and a malformed pattern throws
     * IllegalArgumentException.
     */
    public static String date2Str(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * Wraps one row view and finds each child by id only on first request, caching it so later
     * binds of the recycled row skip findViewById. A getter returns null when the row has no view
     * with that id.
     */
    public class Holder {
        private View view;
        public Holder(View view) {
            this.view = view;
        }
        private LinearLayout ll_tk_goods;
        private LinearLayout ll_owner_goods;
        private TextView tv_share;
        private TextView tv_share_take;
        private TextView tv_youhui_price;
        private ImageView img_goods_icon;
        private TextView tv_goods_name;
        private TextView tv_goods_price;
        private TextView tv_ori_price;
        private TextView tv_saleNum;

        private ImageView img_goods_icon_owner;
        private TextView tv_goods_name_owner;
        private TextView tv_goods_price_owner;
        private TextView tv_saleNum_owner;
        private TextView tv_youhui_price_owner;
        private TextView tv_share_owner;


        public LinearLayout getLl_tk_goods() {
            if (ll_tk_goods == null)
                ll_tk_goods = (LinearLayout) view.findViewById(R.id.ll_tk_goods);
            return ll_tk_goods;
        }

        public LinearLayout getLl_owner_goods() {
            if (ll_owner_goods == null)
                ll_owner_goods = (LinearLayout) view.findViewById(R.id.ll_owner_goods);
            return ll_owner_goods;
        }

        public TextView getTv_share() {
            if (tv_share == null)
                tv_share = (TextView) view.findViewById(R.id.tv_share);
            return tv_share;
        }

        public TextView getTv_share_take() {
            if (tv_share_take == null)
                tv_share_take = (TextView) view.findViewById(R.id.tv_share_take);
            return tv_share_take;
        }

        public TextView getTv_youhui_price() {
            if (tv_youhui_price == null)
                tv_youhui_price = (TextView) view.findViewById(R.id.tv_youhui_price);
            return tv_youhui_price;
        }

        public ImageView getImg_goods_icon() {
            if (img_goods_icon == null)
                img_goods_icon = (ImageView) view.findViewById(R.id.img_goods_icon);
            return img_goods_icon;
        }

        public TextView getTv_goods_name() {
            if (tv_goods_name == null)
                tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            return tv_goods_name;
        }

        public TextView getTv_goods_price() {
            if (tv_goods_price == null)
                tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
            return tv_goods_price;
        }

        public TextView getTv_ori_price() {
            if (tv_ori_price == null)
                tv_ori_price = (TextView) view.findViewById(R.id.tv_ori_price);
            return tv_ori_price;
        }

        public TextView getTv_saleNum() {
            if (tv_saleNum == null)
                tv_saleNum = (TextView) view.findViewById(R.id.tv_saleNum);
            return tv_saleNum;
        }

        public ImageView getImg_goods_icon_owner() {
            if (img_goods_icon_owner == null)
                img_goods_icon_owner = (ImageView) view.findViewById(R.id.img_goods_icon_owner);
            return img_goods_icon_owner;
        }

        public TextView getTv_goods_name_owner() {
            if (tv_goods_name_owner == null)
                tv_goods_name_owner = (TextView) view.findViewById(R.id.tv_goods_name_owner);
            return tv_goods_name_owner;
        }

        public TextView getTv_goods_price_owner() {
            if (tv_goods_price_owner == null)
                tv_goods_price_owner = (TextView) view.findViewById(R.id.tv_goods_price_owner);
            return tv_goods_price_owner;
        }

        public TextView getTv_saleNum_owner() {
            if (tv_saleNum_owner == null)
                tv_saleNum_owner = (TextView) view.findViewById(R.id.tv_saleNum_owner);
            return tv_saleNum_owner;
        }

        public TextView getTv_youhui_price_owner() {
            if (tv_youhui_price_owner == null)
                tv_youhui_price_owner = (TextView) view.findViewById(R.id.tv_youhui_price_owner);
            return tv_youhui_price_owner;
        }

        public TextView getTv_share_owner() {
            if (tv_share_owner == null)
                tv_share_owner = (TextView) view.findViewById(R.id.tv_share_owner);
            return tv_share_owner;
        }
    }

    /**
     * Parses the text as a double and prints at most two decimals, rounding toward negative
     * infinity: "3.149" gives "3.14", "-3.141" gives "-3.15", and "2.5" stays "2.5". The separator
     * follows the default locale. Null input throws NullPointerException, and non-numeric text
     * throws NumberFormatException.
     */
    public static String formatDecimal(String pNumber) {
        double number = Double.parseDouble(pNumber);
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(number);
    }

}
