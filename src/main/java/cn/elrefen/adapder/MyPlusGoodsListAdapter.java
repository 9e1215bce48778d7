/*
 * Binds Product items into item_plus_owner_goods rows through HelperRecyclerViewAdapter. Each row
 * gets the product name, a discount price with a fixed unit suffix, a logo loaded by Glide with a
 * placeholder, and the original price drawn struck through. formatDecimal is a static helper that
 * turns a numeric string into display text.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.Product;

import com.bumptech.glide.Glide;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 查看自己拥有的
 * 商品列表adater
 */
public class MyPlusGoodsListAdapter extends HelperRecyclerViewAdapter<Product> {
    private Context context;

    private String merId, loginId;
    private String isPlusMember = "0";
    private float percent = 1;

    public MyPlusGoodsListAdapter(Context context, String merId, String loginId) {
        super(context, R.layout.item_plus_owner_goods);
        this.context = context;
        this.merId = merId;
        this.loginId = loginId;
    }

    public void setValue(String isPlusMember, float percent) {
        this.isPlusMember = isPlusMember;
        this.percent = percent;
    }

    @Override
    protected void HelperBindData(final HelperRecyclerViewHolder holder, final int position, Product s) {
        final Product product = getData(position);
        holder.setText(R.id.tv_goods_name, product.getName());

        //获取优惠价格
        holder.setText(R.id.tv_youhui_price, product.getYyPrice() + "分");

        ImageView iv = (ImageView) holder.getView(R.id.img_goods_icon);
        Glide.with(context).load(product.getLogo()).placeholder(R.drawable.goods_error2).into(iv);

        TextView price = (TextView) holder.getView(R.id.tv_goods_price);
        // Sets anti-alias and strike-through together, replacing any other paint flags already on
        // the TextView.
        price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        price.getPaint().setAntiAlias(true);
        holder.setText(R.id.tv_goods_price, product.getPrice() + "");
        isEmpty();
    }

    //最多保留两位小数，向下取整，不分组
    public static String formatDecimal(String num) {
        // A non-numeric string throws NumberFormatException, and null throws NullPointerException.
        double source = Double.parseDouble(num);
        // The default constructor uses the default locale's pattern and symbols. For example,
        // "1234.567" gives "1234.56" where the decimal mark is ".", and "-1.005" gives "-1.01"
        // because FLOOR rounds toward negative infinity.
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(2);
        format.setGroupingSize(0);
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(source);
    }

}
