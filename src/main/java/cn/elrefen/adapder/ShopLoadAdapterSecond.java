/*
 * Binds a list of Product rows into a single coupon-style row and calls the server for two things:
 * a rebate text fetched when a product has none yet, and a coupon link requested when the share
 * button is tapped. getView recycles rows through the Holder's cached child views and tags the
 * rebate view with its Product, so a late rebate reply only lands on a row that still shows that
 * product. It also wires the share button to getGoodsBuyUrl. Each request posts through
 * OkHttpClientManager.postAsyn to the address from ServerAddress, and a successful share ends by
 * starting GoodsSharePageActivity with the product's fields as extras.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.GoodsSharePageActivity;
import cn.elrefen.R;
import cn.elrefen.eneity.CouponMsg;
import cn.elrefen.eneity.Product;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;
import cn.elrefen.view.ProgressDialogUtil;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopLoadAdapterSecond extends BaseAdapter {
    private Context context;
    private List<Product> goods_remend;
    /**
     * Shared by every getView call and overwritten each time, so it holds only the row of the most
     * recent bind.
     */
    private View view;
    private String merId;
    private String loginId;
    protected ProgressDialogUtil dialog;

    public ShopLoadAdapterSecond(Context context, List<Product> goods_remend, String merId, String loginId) {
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
     * Returns the position itself rather than the Product; getItemId does the same.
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
     * Every bind sets each field it fills, because the row may be recycled from another position.
     * position is final so the click listener can read it later.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        view = convertView;
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_remend_type2, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        TextView tv_share_take = holder.getTv_share_take();
        // The tag must be set before the request is sent. The rebate callback compares this tag
        // with its Product by identity, and a later bind of this view replaces the tag, so a reply
        // that arrives after scrolling is stored on its Product but kept out of the wrong row.
        tv_share_take.setTag(goods_remend.get(position));
        // A cached rebate shows at once; otherwise the view is blanked and a request goes out.
        // Until a reply arrives the Product's rebate stays null, so binding it again sends another
        // request.
        if (goods_remend.get(position).getIncomeRebate() != null) {
            tv_share_take.setText(goods_remend.get(position).getIncomeRebate());
        }else {
            tv_share_take.setText("");
            getRebateBuyShare(goods_remend.get(position),goods_remend.get(position).getId(),tv_share_take);
        }

        TextView tv_ori_price = holder.getTv_ori_price();
        TextView tv_youhui_price = holder.getTv_youhui_price();
        String couponMoney = goods_remend.get(position).getCouponMoney();
        // Only the exact string "0" hides the coupon and original price. Any other value, null
        // included, shows both, with a fixed suffix after the coupon text.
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
            tv_ori_price.setText(""+goods_remend.get(position).getOriPrice());
        }
        holder.getTv_goods_name().setText(goods_remend.get(position).getName());
        holder.getTv_goods_price().setText(""+goods_remend.get(position).getPrice());
        // Joins the platform name, a bar, a fixed label and the sold count; for example, "A" with
        // 12 sold gives "A|", then the label, then "12".
        holder.getTv_saleNum().setText(goods_remend.get(position).getPlatformName()+"|"+"销量" + goods_remend.get(position).getSoldCount());
        // The Product is looked up when the button is tapped, not when the row is bound, so it
        // follows the list as it stands then. A new listener on each bind replaces the one from
        // the row's earlier position.
        holder.getTv_share().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getGoodsBuyUrl(goods_remend.get(position));
            }
        });

        ImageView img_goods_icon = holder.getImg_goods_icon();
        // Glide clears any earlier request on this ImageView, so a recycled row does not keep
        // loading the previous logo.
        Glide.with(context).load(goods_remend.get(position).getLogo()).into(img_goods_icon);

        return view;
    }

    /**
     * Builds a new SimpleDateFormat on each call using the default locale and time zone; a
     * malformed pattern throws IllegalArgumentException.
     */
    public static String date2Str(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }


    /**
     * Finds each child view by id on first request and caches it. The setters let a caller inject
     * a view, and once a view is set its getter returns it without any lookup.
     */
    public class Holder {
        private View view;
        public Holder(View view) {
            this.view = view;
        }
        private TextView tv_share;
        private TextView tv_share_take;
        private TextView tv_youhui_price;
        private ImageView img_goods_icon;
        private TextView tv_goods_name;
        private TextView tv_goods_price;
        private TextView tv_ori_price;
        private TextView tv_saleNum;


        public TextView getTv_share() {
            if (tv_share == null)
                tv_share = (TextView) view.findViewById(R.id.tv_share);
            return tv_share;
        }

        public void setTv_share(TextView tv_share) {
            this.tv_share = tv_share;
        }

        public TextView getTv_share_take() {
            if (tv_share_take == null)
                tv_share_take = (TextView) view.findViewById(R.id.tv_share_take);
            return tv_share_take;
        }

        public void setTv_share_take(TextView tv_share_take) {
            this.tv_share_take = tv_share_take;
        }

        public TextView getTv_youhui_price() {
            if (tv_youhui_price == null)
                tv_youhui_price = (TextView) view.findViewById(R.id.tv_youhui_price);
            return tv_youhui_price;
        }

        public void setTv_youhui_price(TextView tv_youhui_price) {
            this.tv_youhui_price = tv_youhui_price;
        }

        public ImageView getImg_goods_icon() {
            if (img_goods_icon == null)
                img_goods_icon = (ImageView) view.findViewById(R.id.img_goods_icon);
            return img_goods_icon;
        }

        public void setImg_goods_icon(ImageView img_goods_icon) {
            this.img_goods_icon = img_goods_icon;
        }

        public TextView getTv_goods_name() {
            if (tv_goods_name == null)
                tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            return tv_goods_name;
        }

        public void setTv_goods_name(TextView tv_goods_name) {
            this.tv_goods_name = tv_goods_name;
        }

        public TextView getTv_goods_price() {
            if (tv_goods_price == null)
                tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
            return tv_goods_price;
        }

        public void setTv_goods_price(TextView tv_goods_price) {
            this.tv_goods_price = tv_goods_price;
        }

        public TextView getTv_ori_price() {
            if (tv_ori_price == null)
                tv_ori_price = (TextView) view.findViewById(R.id.tv_ori_price);
            return tv_ori_price;
        }

        public void setTv_ori_price(TextView tv_ori_price) {
            this.tv_ori_price = tv_ori_price;
        }

        public TextView getTv_saleNum() {
            if (tv_saleNum == null)
                tv_saleNum = (TextView) view.findViewById(R.id.tv_saleNum);
            return tv_saleNum;
        }

        public void setTv_saleNum(TextView tv_saleNum) {
            this.tv_saleNum = tv_saleNum;
        }
    }

    /**
     * Parses the text as a double and prints at most two decimals, rounding toward negative
     * infinity: "3.149" gives "3.14" and "-3.141" gives "-3.15". Null or non-numeric input throws.
     */
    public static String formatDecimal(String pNumber) {
        double number = Double.parseDouble(pNumber);
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(number);
    }

    /**
     * Asks the server for the rebate text of one goods id under this merchant. The answer is
     * written to the Product, and to the captured TextView only while it still shows that Product.
     */
    private void getRebateBuyShare(final Product product, int goodsId, final TextView tv_share_take) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId",merId);
        // The goods id is sent as decimal text, so 42 becomes "42".
        param.put("goodsId","" + goodsId);
        String dzswServerAddress = ServerAddress.getDzswServerAddress();
        String url = dzswServerAddress + "getAppRabateRatio.jhtml"; //接口
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString returns an empty string when strPercent is missing. That empty
                    // text is still stored on the Product, and because it is not null, later binds
                    // show it without asking again.
                    String shareSales = jsonObject.optString("strPercent");
                    product.setIncomeRebate(shareSales);
                    if (tv_share_take.getTag() == product) {
                        tv_share_take.setText(shareSales);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing: the rebate stays null, so the next bind of this
            // product asks again.
            @Override
            public void onError(Request request, Exception e) {
            }
        }, param.getParams());
    }

    /**
     * Requests a coupon link for the product and, on success, opens the share page. A network
     * error or an unreadable reply shows the retry toast.
     */
    private void getGoodsBuyUrl(final Product product) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId",merId);
        // The server is keyed by getGoodsId here, while the share page URL below is built from
        // getId.
        param.put("auctionId",product.getGoodsId());
        param.put("goodsName",product.getName());
        param.put("title",product.getName());
        param.put("pict_url",product.getLogo());

        // A missing outer link is sent as an empty couponUrl rather than left out.
        String couponLinkUrl = "";
        if (product.getLinkOuterUrl() != null) {
            couponLinkUrl = product.getLinkOuterUrl();
        }
        param.put("couponUrl",couponLinkUrl);

        String dzswServerAddress = ServerAddress.getDzswServerAddress();
        String url = dzswServerAddress + "getCouponLinkByGoodsId.jhtml"; //接口
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.optString("status");
                    String couponMsg = jsonObject.optString("couponMsg");


                    // Only status "000" continues. Any other status, including a missing one,
                    // which optString reads as empty, shows the centred "cannot share" toast.
                    if ("000".equals(status)) {
                        // couponMsg arrives as a JSON string nested inside the reply and is parsed
                        // a second time with fastjson into a CouponMsg.
                        CouponMsg cm = JSON.parseObject(couponMsg, CouponMsg.class);
                        // The share page opens only when the parsed coupon has a non-empty token;
                        // otherwise the retry toast shows.
                        if (cm!=null && cm.getCouponLinkTaoToken() != null && !"".equals(cm.getCouponLinkTaoToken())) {

                            // With id 5, loginId "u1" and reply merId "m2", this is the share base
                            // address followed by "id=5&mobile=u1&merId=m2". The merchant id comes
                            // from the reply, not from this adapter's merId.
                            String url = ServerAddress.shareLocalGoodsUrl + "id=" + product.getId() + "&mobile=" + loginId + "&" + "merId=" + cm.getMerId();
                            Intent intent = new Intent(context, GoodsSharePageActivity.class);
                            intent.putExtra("logo", product.getLogo());
                            intent.putExtra("name", product.getName());
                            intent.putExtra("price", product.getPrice());
                            intent.putExtra("oriPrice", product.getOriPrice());
                            intent.putExtra("couponPrice", product.getCouponPrice());
                            intent.putExtra("couponLinkTaoToken", cm.getCouponLinkTaoToken());
                            intent.putExtra("goodsDetailUrl", url);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "获取优惠券链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ToastUtils.getToastShowCenter(context,"该商品暂无法分享").show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not a JSON object gets the same retry toast as a network
                    // error.
                    Toast.makeText(context, "获取优惠券链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "获取优惠券链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
            }
        }, param.getParams());
    }

    /**
     * Shows the progress dialog and asks the server for a share code for the product's outer link.
     * On a usable reply it opens the share page with that code and a URL carrying the product's
     * fields. The dialog is hidden first on both the error and the reply path.
     */
    private void getTaokouling(final Product product) {
        dialog.show();
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        final String couponMoney;
        // With a null or empty coupon price the label is fixed placeholder text; otherwise it is
        // the coupon money plus a unit suffix, so "5" becomes "5" followed by that suffix. The
        // label is final so the callback can read it.
        if (product.getCouponPrice() == null || "".equals(product.getCouponPrice())) {
            couponMoney = "暂无";
        } else {
            couponMoney = product.getCouponMoney() + "分";
        }
        params.put("couponUrl", product.getLinkOuterUrl());
        params.put("title", product.getName());
        params.put("pict_url", product.getLogo());
        String getTpwd = ServerAddress.getDzswServerAddress() + "getTpwd.jhtml";
        OkHttpClientManager.postAsyn(getTpwd, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.hide();
            }

            @Override
            public void onResponse(String response) {
                Log.i("counp",response);
                dialog.hide();
                // A null reply or the literal text "null" counts as no answer: nothing opens and
                // no message shows.
                if (response != null && (!"null".equals(response))) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing model key gives an empty code, and that empty code is still
                        // passed on.
                        String tpwdCode = jsonObject.optString("model");
                        // Values are joined into the query string unchanged. couponPrice carries
                        // the product's price, and tkCommonRate carries the coupon label built
                        // above.
                        String url = ServerAddress.getDzswServerAddress() + "mallOffer2.jhtml?mobile=" + loginId +
                                "&logo=" + product.getLogo() +
                                "&name=" + product.getName() +
                                "&couponPrice=" + product.getPrice() +
                                "&ori_price=" + product.getOriPrice() +
                                "&tkCommonRate=" + couponMoney +
                                "&couponLinkTaoToken=" + tpwdCode;
                        Intent intent = new Intent(context, GoodsSharePageActivity.class);
                        intent.putExtra("logo", product.getLogo());
                        intent.putExtra("name", product.getName());
                        intent.putExtra("price", product.getPrice());
                        intent.putExtra("oriPrice", product.getOriPrice());
                        // Here couponPrice is the label built above, whereas getGoodsBuyUrl passes
                        // the product's own coupon price.
                        intent.putExtra("couponPrice", couponMoney);
                        intent.putExtra("couponLinkTaoToken", tpwdCode);
                        intent.putExtra("goodsDetailUrl", url);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        // A parse failure is only logged; the dialog is already hidden by this
                        // point.
                        e.printStackTrace();
                    }
                }
            }
        }, params.getParams());
    }

}
