/*
 * Binds product rows of the item_owner_goods_remend layout from XqProductManage entries. Each row
 * gets its price texts, a recommended badge, the name, the sales count and a Glide image with
 * rounded corners. A progress dialog is built at construction and held for subclasses.
 * formatDecimal is a static helper that cuts a numeric string to at most two decimals, rounding
 * down.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.XqProductManage;
import cn.elrefen.util.GlideRoundTransform;
import cn.elrefen.util.StringUtil;
import cn.elrefen.view.ProgressDialogUtil;

import com.bumptech.glide.Glide;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class OwnerGoodsListAdapter extends HelperRecyclerViewAdapter<XqProductManage> {
    private Context context;
    protected ProgressDialogUtil dialog;
    public OwnerGoodsListAdapter(Context c, String longitude, String latitude) {
        super(c, R.layout.item_owner_goods_remend);
        this.context = c;
        dialog = new ProgressDialogUtil(c, R.style.ProgressDialog);

    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int position, XqProductManage itemres) {
        final XqProductManage item = getData(position);
        TextView tvOriPrice = holder.getView(R.id.tv_ori_price);
        TextView tvGoodsPrice = holder.getView(R.id.tv_goods_price);
        TextView tvHbPrice = holder.getView(R.id.tv_hb_price);

        // With no market value, both price texts show the price. Otherwise both show the market
        // value, and the original-price text holds the price with a strike-through paint.
        if (StringUtil.isNullOrEmpty(itemres.getMarketValue())) {
            tvGoodsPrice.setText("" + itemres.getPrice());
            tvHbPrice.setText("" + item.getPrice());
            tvOriPrice.setVisibility(View.GONE);
        } else {
            tvGoodsPrice.setText("" + itemres.getMarketValue());
            tvHbPrice.setText("" + item.getMarketValue());
            tvOriPrice.setText("" + itemres.getPrice());
            tvOriPrice.setVisibility(View.GONE);
            // 删除线
            tvOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tvOriPrice.getPaint().setAntiAlias(true);
        }

        final LinearLayout llHb = holder.getView(R.id.ll_hb);
        // The ll_hb badge shows only when recommended_type is "1". Every other value, including
        // null, hides it, so recycled rows are reset too.
        if ("1".equals(item.getRecommended_type())) {
            llHb.setVisibility(View.VISIBLE);
        } else {
            llHb.setVisibility(View.GONE);
        }
        ((TextView) holder.getView(R.id.tv_goods_name)).setText(itemres.getProductName());
        ((TextView) holder.getView(R.id.tv_saleNum)).setText("当前售量:" + (itemres.getSellCount() == null ? 0 : itemres.getSellCount().intValue()));

        TextView tvShare = holder.getView(R.id.tv_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        ImageView imgGoodsIcon = holder.getView(R.id.img_goods_icon);


        // goods_error2 is shown until the image loads, and the image is drawn with
        // GlideRoundTransform.
        Glide.with(context)
                .load(itemres.getProductImage())
                .placeholder(R.drawable.goods_error2)
                .transform(new GlideRoundTransform(context)).crossFade()
                .dontAnimate()
                .into(imgGoodsIcon);

        isEmpty();


    }

    /**
     * Parses the string as a double and formats it with at most two fraction digits, rounding
     * toward negative infinity in the default locale. "12.349" gives "12.34", "5.10" gives "5.1"
     * and "-1.005" gives "-1.01". A non-numeric string throws NumberFormatException.
     */
    public static String formatDecimal(String value) {
        double d = Double.parseDouble(value);
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(d);
    }
}
