/*
 * Binds each ShoppingCart entry to an order-confirmation row showing name, description, unit
 * price, an " x n" count, logo, a count with the 件 suffix and a line total. The unit price and the
 * total use the same rule: importType 3 always uses price, otherwise isPlusMember "1" selects
 * yyPrice and anything else selects price. Money values are formatted through StringUtil.m2, and
 * the rows are read-only with no click handling.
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
import cn.elrefen.eneity.ShoppingCart;
import cn.elrefen.util.StringUtil;

import com.bumptech.glide.Glide;

import java.util.List;

public class SureGoodsAdapter extends BaseAdapter {
    private List<ShoppingCart> guiGeType2s;
    private Context context;
    private View view;
    /**
     * These initial values are replaced by the constructor arguments, which are stored as given.
     */
    private String isPlusMember = "0";
    private String percent = "1";

    public SureGoodsAdapter(Context context, List<ShoppingCart> guiGeType2s, String isPlusMember, String percent){
        this.context = context;
        this.guiGeType2s = guiGeType2s;
        this.isPlusMember = isPlusMember;
        this.percent = percent;
    }

    @Override
    public int getCount() {
        return guiGeType2s.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the ShoppingCart, so callers must index guiGeType2s for
        // the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row reuses the Holder kept in its tag, which caches the child views.
        this.view = convertView;
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_sure_goods, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder)view.getTag();
        }
        TextView tv_name = holder.getTv_name();
        tv_name.setText(guiGeType2s.get(position).getName());
        TextView tv_type = holder.getTv_type();
        tv_type.setText(guiGeType2s.get(position).getDesc());
        TextView tv_price = holder.getTv_price();

        // importType is a boxed Integer that may be null, and the null check comes before the
        // comparison, which unboxes it.
        Integer importType = guiGeType2s.get(position).getImportType();
        // Type 3 ignores membership. For example, with price 12.5, yyPrice 10 and num 3, type 3
        // shows 12.5 each and 37.5 in total even for a member.
        if (importType!=null && importType==3) {
            tv_price.setText(StringUtil.m2(guiGeType2s.get(position).getPrice()));
        } else {
            // With isPlusMember "1" and a type other than 3, the same example shows 10 each and 30
            // in total. Otherwise it shows 12.5 and 37.5.
            if (isPlusMember.equals("1")) {
                tv_price.setText(StringUtil.m2(guiGeType2s.get(position).getYyPrice()));
            } else {
                tv_price.setText(StringUtil.m2(guiGeType2s.get(position).getPrice()));
            }
        }

        TextView tv_num = holder.getTv_num();
        tv_num.setText(" x "+guiGeType2s.get(position).getNum());
        ImageView img_logo = holder.getImg_logo();
        String logo = guiGeType2s.get(position).getLogo();
        // The concatenation turns a null logo into the text "null" instead of passing null to
        // Glide, and goods_error2 shows while the image loads.
        Glide.with(context).load(""+logo).placeholder(R.drawable.goods_error2).into(img_logo);
        // The same count appears twice: once after " x " and here followed by 件.
        holder.getTv_total_num().setText(guiGeType2s.get(position).getNum()+"件");
        TextView tv_total_price = holder.getTv_total_price();

        // The total is the unit price chosen by the same branch times num, so the two figures
        // always use the same price field.
        if (importType!=null && importType==3) {
            tv_total_price.setText(StringUtil.m2(guiGeType2s.get(position).getPrice()*guiGeType2s.get(position).getNum()));
        } else {
            if (isPlusMember.equals("1")) {
                tv_total_price.setText(StringUtil.m2(guiGeType2s.get(position).getYyPrice()*guiGeType2s.get(position).getNum()));
            } else {
                tv_total_price.setText(StringUtil.m2(guiGeType2s.get(position).getPrice()*guiGeType2s.get(position).getNum()));
            }
        }
        return view;
    }

    /**
     * Looks up each child of item_sure_goods on first request and caches it. Views are found
     * through view, so the no-argument constructor suits only fields filled through their setters.
     */
    public class Holder {
        private View view;
        private ImageView img_logo;
        private TextView tv_name;
        private TextView tv_type;
        private TextView tv_price;
        private TextView tv_num;
        private TextView tv_send_type;
        private TextView tv_total_num;
        private TextView tv_total_price;

        public Holder() {
        }

        public Holder(View view) {
            this.view = view;
        }

        public ImageView getImg_logo() {
            if (img_logo==null) {
                img_logo = (ImageView) view.findViewById(R.id.img_logo);
            }
            return img_logo;
        }

        public void setImg_logo(ImageView img_logo) {
            this.img_logo = img_logo;
        }

        public TextView getTv_name() {
            if (tv_name==null) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
            }
            return tv_name;
        }

        public void setTv_name(TextView tv_name) {
            this.tv_name = tv_name;
        }

        public TextView getTv_type() {
            if (tv_type==null) {
                tv_type = (TextView) view.findViewById(R.id.tv_type);
            }
            return tv_type;
        }

        public void setTv_type(TextView tv_type) {
            this.tv_type = tv_type;
        }

        public TextView getTv_price() {
            if (tv_price==null) {
                tv_price = (TextView) view.findViewById(R.id.tv_price);
            }
            return tv_price;
        }

        public void setTv_price(TextView tv_price) {
            this.tv_price = tv_price;
        }

        public TextView getTv_num() {
            if (tv_num==null) {
                tv_num = (TextView) view.findViewById(R.id.tv_num);
            }
            return tv_num;
        }

        public void setTv_num(TextView tv_num) {
            this.tv_num = tv_num;
        }

        public TextView getTv_send_type() {
            if (tv_send_type==null) {
                tv_send_type = (TextView) view.findViewById(R.id.tv_send_type);
            }
            return tv_send_type;
        }

        public void setTv_send_type(TextView tv_send_type) {
            this.tv_send_type = tv_send_type;
        }

        public TextView getTv_total_num() {
            if (tv_total_num==null) {
                tv_total_num = (TextView) view.findViewById(R.id.tv_total_num);
            }
            return tv_total_num;
        }

        public void setTv_total_num(TextView tv_total_num) {
            this.tv_total_num = tv_total_num;
        }

        public TextView getTv_total_price() {
            if (tv_total_price==null) {
                tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
            }
            return tv_total_price;
        }

        public void setTv_total_price(TextView tv_total_price) {
            this.tv_total_price = tv_total_price;
        }
    }
}
