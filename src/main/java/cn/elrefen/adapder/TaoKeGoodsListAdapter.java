/*
 * Binds recommended goods to RecyclerView rows and handles the share action for each one. Binding
 * fills name, price, platform and sales text, shows the coupon amount with a struck-through
 * original price unless the coupon is "0", and loads the logo with Glide. The share-reward text is
 * fetched from the server once per product and cached on the Product, and the row's tag is used to
 * drop replies that arrive after the row was rebound. Tapping share asks the server for a coupon
 * link and, on success, opens GoodsSharePageActivity with the product's display fields and a share
 * URL.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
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
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class TaoKeGoodsListAdapter extends HelperRecyclerViewAdapter<Product> {
    /**
     * Progress dialog built from the adapter's context; getTaokouling shows it before its request
     * and hides it in both callbacks.
     */
    protected ProgressDialogUtil dialog;

    private String isPlusMember = "0";
    private float percent = 1.00f;
    private String loginId;
    private Context context;
    private String merId;


    /**
     * merId is sent with the rebate and coupon-link requests, and loginId becomes the mobile
     * parameter of the share URLs.
     */
    public TaoKeGoodsListAdapter(Context context,String merId,String loginId) {
        super(context,R.layout.item_goods_remend);
        this.context=context;
        this.merId=merId;
        this.loginId=loginId;
        dialog = new ProgressDialogUtil(context, R.style.ProgressDialog);
    }
    /**
     * 设置大V属性
     */
    public void setValue(String isPlusMember, float percent) {
        this.isPlusMember = isPlusMember;
        this.percent = percent;
    }
    @Override
    protected void HelperBindData(HelperRecyclerViewHolder holder, int i, final Product item) {
        final Product data = getData(i);
        final TextView share_take = (TextView) holder.getView(R.id.tv_share_take);
        // Tagging the TextView with this product lets the async rebate callback check that the
        // recycled view still shows the same product before writing into it.
        share_take.setTag(item);
        // A cached rebate is shown at once; otherwise the text is cleared so a recycled row does
        // not keep the previous product's value while the request runs.
        if(item.getIncomeRebate()!=null){
            share_take.setText(item.getIncomeRebate());
        }else{
            share_take.setText("");
            getRebateBuyShare(item, item.getId(), share_take);
        }
        TextView tv_ori_price = (TextView) holder.getView(R.id.tv_ori_price);
        TextView tv_youhui_price = (TextView) holder.getView(R.id.tv_youhui_price);
        // Only the exact string "0" counts as no coupon, and then the original price is hidden
        // along with the coupon amount.
        if ("0".equals(item.getCouponMoney())) {//无优惠券
            tv_youhui_price.setVisibility(View.GONE);
            tv_ori_price.setVisibility(View.GONE);
        } else {
            tv_youhui_price.setVisibility(View.VISIBLE);
            tv_youhui_price.setText(item.getCouponMoney() + "分券");

            tv_ori_price.setVisibility(View.VISIBLE);
            // The paint belongs to the view, so these flags stay on the recycled row.
            tv_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tv_ori_price.getPaint().setAntiAlias(true);//抗锯齿
            tv_ori_price.setText(item.getOriPrice() + "");
        }
        TextView tv_goods_name = (TextView) holder.getView(R.id.tv_goods_name);
        tv_goods_name.setText(item.getName());
        TextView tv_goods_price = (TextView) holder.getView(R.id.tv_goods_price);
        tv_goods_price.setText(item.getPrice() + "");
        TextView tv_saleNum = (TextView) holder.getView(R.id.tv_saleNum);
        // For example, platform "X" with 120 sold shows "X|销量120".
        tv_saleNum.setText(item.getPlatformName() + "|销量" + item.getSoldCount());
        //分享
        TextView tv_share = (TextView) holder.getView(R.id.tv_share);
        // The listener captures this bind's item, so a recycled row always shares the product it
        // currently shows.
        tv_share.setOnClickListener(new View.OnClickListener() {//分享
            @Override
            public void onClick(View v) {
                getGoodsBuyUrl(item);
            }
        });
        ImageView iv_goods_icon = (ImageView) holder.getView(R.id.img_goods_icon);
        // The placeholder shows while loading; a new Glide load into a recycled ImageView replaces
        // that view's earlier request.
        Glide.with(context).load(item.getLogo()).placeholder(R.drawable.goods_error2).into(iv_goods_icon);
        isEmpty();
    }
    /**
     * Parses the string as a double and prints it with at most two decimals, rounding toward
     * negative infinity: "12.349" gives "12.34", and "5.0" gives "5". A null or non-numeric value
     * throws from parseDouble.
     */
    public static String formatDecimal(String value) {
        double d = Double.parseDouble(value);
        //value:要格式化的整数或者小数    格式化为整数或保留两位小数的字符串
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);//设置最大小数位2位
        decimalFormat.setGroupingSize(0);//分组大小
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);//舍去方式，不四舍五入
        return decimalFormat.format(d);
    }
    /**
     * 获取分享奖励比例
     *
     * @param product
     */
    private void getRebateBuyShare(final Product product, int goodsId, final TextView shareTake) {
        // The goodsId sent here is the product's id field, not the getGoodsId value used by the
        // coupon request.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        param.put("goodsId", goodsId + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppRabateRatio.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString returns an empty string when "strPercent" is missing, and
                            // that empty value is cached, so the product is not requested again.
                            String incomeRebate = jsonObject.optString("strPercent");
                            product.setIncomeRebate(incomeRebate);
                            // This is a reference comparison against the tag set in
                            // HelperBindData: if the view was rebound to another product
                            // meanwhile, only the cache is updated.
                            if (shareTake.getTag() == product) {
                                shareTake.setText(incomeRebate);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Failures are ignored; incomeRebate stays null, so the next bind of this
                    // product requests again.
                    @Override
                    public void onError(Request request, Exception e) {
                    }
                }, param.getParams());
    }
    /**
     * 实时获取优惠券链接分享
     *
     * @param product
     */
    private void getGoodsBuyUrl(final Product product) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("merId", merId);
        // auctionId takes the goods id, while the share URL below uses the product's id field.
        param.put("auctionId", product.getGoodsId());
        param.put("goodsName", product.getName());
        param.put("title", product.getName());
        param.put("pict_url", product.getLogo());
        // A missing outer link is sent as an empty string rather than left out.
        param.put("couponUrl", product.getLinkOuterUrl() == null ? "" : product.getLinkOuterUrl());
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getCouponLinkByGoodsId.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.optString("status");
                            String couponMsgStr = jsonObject.optString("couponMsg");
                            // "000" is the success status; any other status shows a centered toast
                            // saying the goods cannot be shared.
                            if ("000".equals(status)) {
                                CouponMsg couponMsg = JSON.parseObject(couponMsgStr, CouponMsg.class);
                                // Success also needs a non-empty token. The URL then takes merId
                                // from the response, not from the adapter's field; e.g. id 15 and
                                // merId 7 give a URL ending in "id=15&mobile=<loginId>&merId=7".
                                if (couponMsg != null && couponMsg.getCouponLinkTaoToken() != null && !"".equals(couponMsg.getCouponLinkTaoToken())) {
                                    String url = ServerAddress.shareLocalGoodsUrl + "id=" + product.getId() + "&mobile=" + loginId +"&merId=" + couponMsg.getMerId();

                                    Intent intent = new Intent(context, GoodsSharePageActivity.class);
                                    intent.putExtra("logo", product.getLogo());
                                    intent.putExtra("name", product.getName());
                                    intent.putExtra("price", product.getPrice());
                                    intent.putExtra("oriPrice", product.getOriPrice());
                                    intent.putExtra("couponPrice", product.getCouponPrice());//券后价
                                    intent.putExtra("couponLinkTaoToken", couponMsg.getCouponLinkTaoToken());
                                    intent.putExtra("goodsDetailUrl", url);
                                    // No FLAG_ACTIVITY_NEW_TASK is added, so the context given to
                                    // the adapter must be an Activity.
                                    context.startActivity(intent);
                                } else {
                                    Toast.makeText(context, "获取优惠券链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                ToastUtils.getToastShowCenter(context, "该商品暂无法分享").show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply shows the same failure toast as a network error.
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
     * 商品购买、分享（生成淘口令）
     *
     * @param product
     */
    private void getTaokouling(final Product product) {
        dialog.show();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("couponUrl", product.getLinkOuterUrl());
        param.put("title", product.getName());
        param.put("pict_url", product.getLogo());

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getTpwd.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dialog.hide();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("counp", response);
                        dialog.hide();
                        String couponLinkTaoToken;
                        // Both a null body and the literal text "null" are skipped, leaving no
                        // feedback beyond the closed dialog.
                        if (response != null && !"null".equals(response)) {
                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                // optString gives an empty string if "model" is missing, and that
                                // empty token is still passed on.
                                couponLinkTaoToken = jsonObject.optString("model");
                                String couponPrice;
                                // The branch is chosen by couponPrice but the label shows
                                // couponMoney; e.g. couponPrice "9.9" with couponMoney "5" gives
                                // "5分", and with no couponPrice the label is "暂无".
                                if (product.getCouponPrice() != null && !"".equals(product.getCouponPrice())) {
                                    couponPrice = product.getCouponMoney() + "分";
                                } else {
                                    couponPrice = "暂无";
                                }
                                // The URL's couponPrice parameter carries the current price and
                                // tkCommonRate carries the coupon label built above.
                                String goodsDetailUrl = ServerAddress.getDzswServerAddress() + "mallOffer2.jhtml?"
                                        + "mobile=" + loginId + "&logo=" + product.getLogo() + "&name=" + product.getName() + "&couponPrice=" + product.getPrice()
                                        + "&ori_price=" + product.getOriPrice() + "&tkCommonRate=" + couponPrice + "&couponLinkTaoToken=" + couponLinkTaoToken;


                                Intent intent = new Intent(context, GoodsSharePageActivity.class);
                                intent.putExtra("logo", product.getLogo());
                                intent.putExtra("name", product.getName());
                                intent.putExtra("price", product.getPrice());
                                intent.putExtra("oriPrice", product.getOriPrice());
                                intent.putExtra("couponPrice", couponPrice);
                                intent.putExtra("couponLinkTaoToken", couponLinkTaoToken);
                                intent.putExtra("goodsDetailUrl", goodsDetailUrl);
                                context.startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, param.getParams());
    }
}
