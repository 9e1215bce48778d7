/*
 * Binds ordered products to rows showing logo, name, detail, price and quantity, plus status and
 * action views chosen by the product's status code. Taps on the cancel view and on the status
 * label go to a listener registered through setOnCancelOrderTuiKuanListener. The refund view
 * instead starts ApplyRefuedActivity directly with the product order id and the line total.
 * getView reuses recycled rows through a Holder in the row tag and attaches every click listener
 * again on each bind. The static date and decimal helpers use only their arguments.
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

import cn.elrefen.ApplyRefuedActivity;
import cn.elrefen.R;
import cn.elrefen.eneity.OrderProduct;
import cn.elrefen.util.StringUtil;
import cn.elrefen.view.ProgressDialogUtil;

import com.bumptech.glide.Glide;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OwnerOrderDetailListAdapter extends BaseAdapter {
    private Context context;
    protected ProgressDialogUtil dialog;
    private List<OrderProduct> goods_remend;


    public OwnerOrderDetailListAdapter(Context context, List<OrderProduct> goods_remend) {
        this.context = context;
        this.goods_remend = goods_remend;
        dialog = new ProgressDialogUtil(context, R.style.ProgressDialog);
    }

    /**
     * Optional: while it is null, taps on the cancel view and the status label do nothing, and the
     * refund view still works.
     */
    private OnCancelOrderTuiKuanListener onCancelOrderTuiKuanListener;

    public void setOnCancelOrderTuiKuanListener(OnCancelOrderTuiKuanListener onCancelOrderTuiKuanListener) {
        this.onCancelOrderTuiKuanListener = onCancelOrderTuiKuanListener;
    }

    /**
     * Both callbacks receive the product's id. onSeeRefuedReson also gets the status code, because
     * each status label is shared by two codes and only the code tells them apart.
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
        // Returns the position itself as an Integer, not the OrderProduct at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private View view;
    /**
     * A new Intent is assigned on each tap of the refund view; the field only keeps the most
     * recent one.
     */
    private Intent intent;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        view = convertView;
        final Holder holder;
        if (view == null) {
            // Without a recycled row, the layout is inflated with no parent, so its root layout
            // parameters are not resolved against the list. The new Holder is stored with setTag
            // so later binds of this row skip the child lookups.
            view = LayoutInflater.from(context).inflate(R.layout.item_owner_order_detail, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final OrderProduct orderProduct = goods_remend.get(position);
        ImageView img_lgog = holder.getImg_lgog();
        Glide.with(context).load(orderProduct.getLogo()).placeholder(R.drawable.goods_error2).into(img_lgog);
        holder.getTv_name().setText(orderProduct.getProductName());
        holder.getTv_goods_type().setText(orderProduct.getDetail());
        // The price goes to StringUtil.m2 unscaled, unlike the string prices that
        // OwnerOrderChildAdapter1 divides by 100.
        holder.getTv_price().setText("￥ " + StringUtil.m2(orderProduct.getPrice()));
        holder.getTv_num().setText(" x " + orderProduct.getNum());

        TextView tv_status = holder.getTv_status();
        TextView tv_cancel_tuikuan = holder.getTv_cancel_tuikuan();
        TextView tv_tuikuan = holder.getTv_tuikuan();
        // Each case sets all three of the status, cancel and refund views, because a recycled row
        // keeps the previous row's visibility. The default branch hides all three for an unlisted
        // code.
        switch (orderProduct.getStatusId()) {
            // Codes 2, 3 and 4 show only the refund view, which leads to ApplyRefuedActivity.
            case 2:
            case 3:
            case 4:
                tv_status.setVisibility(View.GONE);
                tv_cancel_tuikuan.setVisibility(View.GONE);
                tv_tuikuan.setVisibility(View.VISIBLE);
                break;

            // Codes 9, 10, 11 and 12 show only the cancel view, whose tap calls
            // onCancelOrderTuiKuan.
            case 11:
            case 12:
            case 9:
            case 10:
                tv_status.setVisibility(View.GONE);
                tv_cancel_tuikuan.setVisibility(View.VISIBLE);
                tv_tuikuan.setVisibility(View.GONE);
                break;
            // From here on, each label covers a pair of codes: 15 and 19 read "退货成功", 16 and 20
            // "退货失败", 14 and 18 "退款失败", and 13 and 17 "退款成功". Only the label shows, and a tap on
            // it reports the exact code.
            case 15:
            case 19:
                tv_status.setVisibility(View.VISIBLE);
                tv_cancel_tuikuan.setVisibility(View.GONE);
                tv_tuikuan.setVisibility(View.GONE);
                tv_status.setText("退货成功");
                break;
            case 16:
            case 20:
                tv_status.setVisibility(View.VISIBLE);
                tv_cancel_tuikuan.setVisibility(View.GONE);
                tv_tuikuan.setVisibility(View.GONE);
                tv_status.setText("退货失败");
                break;
            case 14:
            case 18:
                tv_status.setVisibility(View.VISIBLE);
                tv_cancel_tuikuan.setVisibility(View.GONE);
                tv_tuikuan.setVisibility(View.GONE);
                tv_status.setText("退款失败");
                break;


            case 13:
            case 17:
                tv_status.setVisibility(View.VISIBLE);
                tv_cancel_tuikuan.setVisibility(View.GONE);
                tv_tuikuan.setVisibility(View.GONE);
                tv_status.setText("退款成功");
                break;
            default:
                tv_status.setVisibility(View.GONE);
                tv_cancel_tuikuan.setVisibility(View.GONE);
                tv_tuikuan.setVisibility(View.GONE);
                break;
        }
        // The listeners are built again on every bind and capture the final orderProduct, so a
        // recycled row reports the product it shows now, never the one it showed before.
        tv_cancel_tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelOrderTuiKuanListener != null)
                    onCancelOrderTuiKuanListener.onCancelOrderTuiKuan(orderProduct.getId());
            }
        });
        tv_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelOrderTuiKuanListener != null)
                    onCancelOrderTuiKuanListener.onSeeRefuedReson(orderProduct.getId(), orderProduct.getStatusId());
            }
        });
        tv_tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, ApplyRefuedActivity.class);
                intent.putExtra("productOrderId", orderProduct.getId());
                // The "price" extra is the unit price times the quantity; for example, a price of
                // 2 with num 3 sends 6.
                intent.putExtra("price", orderProduct.getPrice()*orderProduct.getNum());
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Each getter resolves its child view on first use and caches it; a setter replaces the cached
     * view. The three action views are fetched the same way as the display views.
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
     * Null or non-numeric input throws in parseDouble. With FLOOR, "7.999" gives "7.99" and
     * "-0.001" gives "-0.01", and trailing zeros are dropped.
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
