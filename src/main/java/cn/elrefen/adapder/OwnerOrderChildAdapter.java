/*
 * Adapts a list of OrderProduct to ListView rows. A row layout is inflated only when no recycled
 * view is offered, and a Holder is stored in its tag. The Holder looks up each child view on first
 * access and keeps it for later binds. Each row loads the logo with Glide, shows a placeholder
 * meanwhile, and shows name, detail, a ￥-prefixed price from StringUtil.m2 and an x-prefixed
 * quantity.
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
import cn.elrefen.eneity.OrderProduct;
import cn.elrefen.util.StringUtil;
import cn.elrefen.view.ProgressDialogUtil;

import com.bumptech.glide.Glide;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OwnerOrderChildAdapter extends BaseAdapter {

    private Context context;
    private List<OrderProduct> goods_remend;
    /**
     * Overwritten on each getView call, so it only holds the row most recently returned.
     */
    private View view;
    protected ProgressDialogUtil dialog;

    public OwnerOrderChildAdapter(Context context,List<OrderProduct> goods_remend) {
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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        this.view = convertView;
        final Holder holder;
        // Inflation with a null parent happens only for new rows; recycled rows reuse the Holder
        // from their tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_owner_order_c, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // 填充数据
        final OrderProduct goodsRemend = goods_remend.get(position);
        ImageView img_lgog = holder.getImg_lgog();
        Glide.with(context).load(goodsRemend.getLogo()).placeholder(R.drawable.goods_error2).into(img_lgog);
        holder.getTv_name().setText(goodsRemend.getProductName());
        holder.getTv_goods_type().setText(goodsRemend.getDetail());
        // getPrice is formatted by StringUtil.m2 without any division here.
        String money = StringUtil.m2(goodsRemend.getPrice());
        holder.getTv_price().setText("￥ "+money);
        holder.getTv_num().setText(" x "+goodsRemend.getNum());


        return view;
    }

    /**
     * 指定格式的时间格式
     *
     * @param parrent
     *            输入要转换的时间格式 如："yyyy-MM-dd HH:mm:ss" "yyyy年MM月dd日"
     */
    public static String date2Str(Date date, String parrent) {
        // A new SimpleDateFormat is built per call with the default locale; an invalid pattern
        // throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(parrent);
        return sdf.format(date);
    }

    /**
     * Getters cache each child view after the first findViewById; the setters let a caller supply
     * a view directly and skip that lookup.
     */
    public class Holder {
        private View view;
        private TextView tv_name;
        private ImageView img_lgog;
        private TextView tv_goods_type;
        private TextView tv_price;
        private TextView tv_num;

        public Holder(View view) {
            this.view = view;
        }

        public ImageView getImg_lgog() {
            if(img_lgog == null)
                img_lgog = (ImageView) view.findViewById(R.id.img_lgog);
            return img_lgog;
        }

        public void setImg_lgog(ImageView img_lgog) {
            this.img_lgog = img_lgog;
        }

        public TextView getTv_name() {
            if(tv_name == null)
                tv_name = (TextView) view.findViewById(R.id.tv_name);
            return tv_name;
        }

        public void setTv_name(TextView tv_name) {
            this.tv_name = tv_name;
        }

        public TextView getTv_goods_type() {
            if(tv_goods_type == null)
                tv_goods_type = (TextView) view.findViewById(R.id.tv_goods_type);
            return tv_goods_type;
        }

        public void setTv_goods_type(TextView tv_goods_type) {
            this.tv_goods_type = tv_goods_type;
        }

        public TextView getTv_price() {
            if(tv_price == null)
                tv_price = (TextView) view.findViewById(R.id.tv_price);
            return tv_price;
        }

        public void setTv_price(TextView tv_price) {
            this.tv_price = tv_price;
        }

        public TextView getTv_num() {
            if(tv_num == null)
                tv_num = (TextView) view.findViewById(R.id.tv_num);
            return tv_num;
        }

        public void setTv_num(TextView tv_num) {
            this.tv_num = tv_num;
        }
    }
    /**
     * Floors to at most two decimals without grouping separators, e.g. "7.999" gives "7.99" and
     * "2.50" gives "2.5"; non-numeric input throws NumberFormatException.
     */
    public static String formatDecimal(String num) {
        double number = Double.parseDouble(num);
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(number);
    }

}
