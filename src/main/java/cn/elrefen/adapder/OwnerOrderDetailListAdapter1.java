/*
 * Binds order line items to the detail row layout that also holds status and action views, but
 * fills in only the image, name, optional specification, price and quantity. Every bind hides the
 * status, cancel and refund views and gives each one a click listener with no body. Rows are
 * reused through a Holder kept in the row tag, which caches each child view on its first lookup.
 * The static date and decimal helpers use only their arguments.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.content.Intent;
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

public class OwnerOrderDetailListAdapter1 extends BaseAdapter {
    private Context context;
    protected ProgressDialogUtil dialog;
    private List<XqOrderDetails> goods_remend;


    public OwnerOrderDetailListAdapter1(Context context, List<XqOrderDetails> goods_remend) {
        this.context = context;
        this.goods_remend = goods_remend;
        dialog = new ProgressDialogUtil(context, R.style.ProgressDialog);
    }

    private OnCancelOrderTuiKuanListener onCancelOrderTuiKuanListener;

    public void setOnCancelOrderTuiKuanListener(OnCancelOrderTuiKuanListener onCancelOrderTuiKuanListener) {
        this.onCancelOrderTuiKuanListener = onCancelOrderTuiKuanListener;
    }

    /**
     * Both callbacks take a product order id; onSeeRefuedReson also takes a status code.
     */
    public interface OnCancelOrderTuiKuanListener {
        void onCancelOrderTuiKuan(int productOrderId);

        void onSeeRefuedReson(int productOrderId, int statusId);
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

    private View view;
    private Intent intent;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        view = convertView;
        final Holder holder;
        if (view == null) {
            // Without a recycled row, the layout is inflated with no parent and gets a new Holder
            // through setTag, so later binds of the same row view skip findViewById.
            view = LayoutInflater.from(context).inflate(R.layout.item_owner_order_detail, null);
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
        // A specification of "0" counts as absent. Both branches set visibility because a recycled
        // row keeps the previous row's state.
        if (StringUtil.isNullOrEmpty(specifiCationsName) || "0".equals(specifiCationsName)) {
            tv_goods_type.setVisibility(View.INVISIBLE);
        } else {
            tv_goods_type.setVisibility(View.VISIBLE);
            tv_goods_type.setText(orderProduct.getSpecifiCationsName());
        }
        // The price string is parsed and formatted without scaling, so "1250" is formatted from
        // 1250.0. A null or non-numeric price throws NumberFormatException or
        // NullPointerException, and the row is not built.
        holder.getTv_price().setText("￥ " + StringUtil.m2(Float.parseFloat(orderProduct.getGoodsPrice())));
        holder.getTv_num().setText(" x " + orderProduct.getGoodsNum());

        TextView tv_status = holder.getTv_status();
        TextView tv_cancel_tuikuan = holder.getTv_cancel_tuikuan();
        TextView tv_tuikuan = holder.getTv_tuikuan();
        // GONE also frees the views' layout space. Because this runs on every bind, a reused row
        // view never shows these views, whatever state it had before.
        tv_status.setVisibility(View.GONE);
        tv_cancel_tuikuan.setVisibility(View.GONE);
        tv_tuikuan.setVisibility(View.GONE);
        // 此列表不提供退款操作，按钮隐藏且点击无动作
        tv_cancel_tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    /**
     * Each getter resolves its child view once and caches it; a setter swaps in another view,
     * which later getters return unchanged.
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

        private TextView tv_status;

        public TextView getTv_status() {
            if (tv_status == null) {
                tv_status = (TextView) view.findViewById(R.id.tv_status);
            }
            return tv_status;
        }

        public void setTv_status(TextView tv_status) {
            this.tv_status = tv_status;
        }

        private TextView tv_cancel_tuikuan;

        public TextView getTv_cancel_tuikuan() {
            if (tv_cancel_tuikuan == null) {
                tv_cancel_tuikuan = (TextView) view.findViewById(R.id.tv_cancel_tuikuan);
            }
            return tv_cancel_tuikuan;
        }

        public void setTv_cancel_tuikuan(TextView tv_cancel_tuikuan) {
            this.tv_cancel_tuikuan = tv_cancel_tuikuan;
        }

        private TextView tv_tuikuan;

        public TextView getTv_tuikuan() {
            if (tv_tuikuan == null) {
                tv_tuikuan = (TextView) view.findViewById(R.id.tv_tuikuan);
            }
            return tv_tuikuan;
        }

        public void setTv_tuikuan(TextView tv_tuikuan) {
            this.tv_tuikuan = tv_tuikuan;
        }
    }

    /**
     * Creates a new SimpleDateFormat on each call, using the default locale; an invalid pattern
     * throws IllegalArgumentException.
     */
    public static String date2Str(Date d, String format) {
        DateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(d);
    }

    /**
     * Null or non-numeric input throws in parseDouble. With at most two fraction digits and FLOOR,
     * "5.678" gives "5.67" and "5.00" gives "5".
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
