/*
 * Turns a list of order line items into list rows, each showing the goods image, name, optional
 * specification, price and quantity. getView reuses a recycled row when it gets one and reaches
 * its child views through the Holder kept in the row's tag, so each child is looked up at most
 * once per row view. The static date and decimal helpers use only their arguments.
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
import cn.elrefen.eneity.XqOrderDetails;
import cn.elrefen.util.StringUtil;
import cn.elrefen.view.ProgressDialogUtil;

import com.bumptech.glide.Glide;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OwnerOrderChildAdapter1 extends BaseAdapter {
    private Context context;
    protected ProgressDialogUtil dialog;
    private List<XqOrderDetails> goods_remend;

    public OwnerOrderChildAdapter1(Context context, List<XqOrderDetails> goods_remend) {
        this.context = context;
        this.goods_remend = goods_remend;
        dialog = new ProgressDialogUtil(context, R.style.ProgressDialog);
    }

    @Override
    public int getCount() {
        return goods_remend.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the XqOrderDetails at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Overwritten at the start of every getView call, so it only holds the row most recently
     * bound.
     */
    private View view;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        view = convertView;
        final Holder holder;
        // A null convertView means no row is available for reuse. The layout is inflated without a
        // parent, so its root layout parameters are not resolved against the list, and the new
        // Holder is stored with setTag for later reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_owner_order_c, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final XqOrderDetails orderProduct = goods_remend.get(position);
        ImageView img_lgog = holder.getImg_lgog();
        Glide.with(context).load(orderProduct.getGoodsImg()).placeholder(R.drawable.goods_error2).into(img_lgog);
        holder.getTv_name().setText(orderProduct.getGoodsName());
        TextView tv_goods_type = holder.getTv_goods_type();

        String specifiCationsName = orderProduct.getSpecifiCationsName();
        // The price string is divided by 100 before formatting: "1250" becomes 12.5 before
        // StringUtil.m2 runs. A null or non-numeric string throws here, and the row is not built.
        float v = Float.parseFloat(orderProduct.getGoodsPrice()) / 100;
        // A specification of "0" counts as absent. Both branches set visibility because a recycled
        // row keeps the last row's state, and INVISIBLE keeps the view's space in the layout.
        if (StringUtil.isNullOrEmpty(specifiCationsName) || "0".equals(specifiCationsName)) {
            tv_goods_type.setVisibility(View.INVISIBLE);
        } else {
            tv_goods_type.setVisibility(View.VISIBLE);
            tv_goods_type.setText(orderProduct.getSpecifiCationsName());
        }
        holder.getTv_price().setText("￥ " + StringUtil.m2(v));
        holder.getTv_num().setText(" x " + orderProduct.getGoodsNum());
        return view;
    }

    /**
     * Each getter calls findViewById on first use and caches the result; a setter replaces the
     * cached view, and later getters return that view as given.
     */
    public class Holder {
        private View view;

        public Holder(View view) {
            this.view = view;
        }

        private ImageView img_lgog;

        public ImageView getImg_lgog() {
            if (img_lgog == null) {
                img_lgog = (ImageView) view.findViewById(R.id.img_lgog);
            }
            return img_lgog;
        }

        public void setImg_lgog(ImageView img_lgog) {
            this.img_lgog = img_lgog;
        }

        private TextView tv_name;

        public TextView getTv_name() {
            if (tv_name == null) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
            }
            return tv_name;
        }

        public void setTv_name(TextView tv_name) {
            this.tv_name = tv_name;
        }

        private TextView tv_goods_type;

        public TextView getTv_goods_type() {
            if (tv_goods_type == null) {
                tv_goods_type = (TextView) view.findViewById(R.id.tv_goods_type);
            }
            return tv_goods_type;
        }

        public void setTv_goods_type(TextView tv_goods_type) {
            this.tv_goods_type = tv_goods_type;
        }

        private TextView tv_price;

        public TextView getTv_price() {
            if (tv_price == null) {
                tv_price = (TextView) view.findViewById(R.id.tv_price);
            }
            return tv_price;
        }

        public void setTv_price(TextView tv_price) {
            this.tv_price = tv_price;
        }

        private TextView tv_num;

        public TextView getTv_num() {
            if (tv_num == null) {
                tv_num = (TextView) view.findViewById(R.id.tv_num);
            }
            return tv_num;
        }

        public void setTv_num(TextView tv_num) {
            this.tv_num = tv_num;
        }

    }

    /**
     * Creates a new SimpleDateFormat on each call, using the default locale, so calls share no
     * formatter state; an invalid pattern throws IllegalArgumentException.
     */
    public static String date2Str(Date d, String format) {
        DateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(d);
    }

    /**
     * Null or non-numeric input throws in parseDouble. With a dot as the decimal separator,
     * "12.349" gives "12.34", "-1.231" gives "-1.24" because FLOOR rounds toward negative
     * infinity, and "3.10" gives "3.1".
     */
    public static String formatDecimal(String d) {
        double number = Double.parseDouble(d);
        DecimalFormat df = new DecimalFormat();
        // 最多保留两位小数
        df.setMaximumFractionDigits(2);
        // 不按千分位分组
        df.setGroupingSize(0);
        // 舍入模式：向下取整
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(number);
    }

}
