/*
 * Binds a list of Product rows to one layout that holds two panels: platform goods (importType
 * null, 1 or 2) and the shop's own goods (importType 0 or 3). getView picks the panel, fills
 * prices, sales and logo, and recycles rows through a Holder kept in each row's tag. Platform rows
 * fetch their rebate text in the background with getRebateBuyShare and cache it on the Product.
 * Their share button calls getGoodsBuyUrl, whose response opens GoodsSharePageActivity. merId,
 * loginId and the values from setValue are read on every bind or request, so changes reach rows
 * bound after them.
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
import android.widget.LinearLayout;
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

/**
 * 组装数据适配器
 */
public class OwnerShopLoadAdapterSecond extends BaseAdapter {

    /**
     * Used both to inflate rows and as the context for Glide, toasts, the progress dialog and
     * starting the share activity.
     */
    private Context context;
    //淘宝商品数据源
    private List<Product> goods_remend;
    /**
     * The row view most recently returned by getView; it is overwritten on each call.
     */
    private View view;
    /**
     * Only the exact string "1" makes importType 0 rows show yyPrice; any other value shows the
     * floored price.
     */
    private String isPlusMember="0";
    /**
     * Stored by setValue; no code in this class reads it.
     */
    private float percent=1.0f;
    /**
     * Sent as the "merId" parameter to both the rebate and the coupon-link requests.
     */
    private String merId;
    /**
     * Placed as the mobile value in the share page URLs.
     */
    private String loginId;

    /**
     * The progress dialog is built here, so it exists before getTaokouling shows it.
     */
    public OwnerShopLoadAdapterSecond(Context context, List<Product> goods_remend, String merId,String loginId) {
        this.context = context;
        this.goods_remend = goods_remend;
        this.merId = merId;
        this.loginId = loginId;
        dialog =new ProgressDialogUtil(context,R.style.ProgressDialog);
    }

    /**
     * Only stores the values; rows already on screen change only when they are bound again.
     */
    public void setValue(String isPlusMember, float percent) {
        this.isPlusMember = isPlusMember;
        this.percent = percent;
    }

    @Override
    public int getCount() {
        return goods_remend.size();
    }

    /**
     * Returns the position rather than the Product, so callers must index the list themselves to
     * get the item.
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
     * Inflates a row only when there is no convertView to recycle, then shows exactly one of the
     * two panels. Only null, 1 and 2 take the platform branch and only 0 and 3 the owner branch;
     * any other importType sets nothing on the row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final Product product = goods_remend.get(position);
        Integer importType = product.getImportType();
        this.view = convertView;
        Holder holder = null;
        if(convertView == null){
            this.view = LayoutInflater.from(context).inflate(R.layout.item_goods_owner_and_tk_2, null);
            holder = new Holder(view);
            view.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        // A null importType is tested first, so unboxing it in the later comparisons never throws.
        if (importType==null || importType==1 || importType==2){//importType=1表示淘宝商品,2:天猫
            //显示商品分享
            TextView tv_share_take = holder.getTv_share_take();
            // The tag records which Product this row shows now; the rebate callback checks it so a
            // recycled row is not given another product's rebate.
            tv_share_take.setTag(product);
            // A rebate already fetched is shown at once; otherwise the text is cleared so a
            // recycled row does not keep its old value, and a request is sent.
            if (product.getIncomeRebate() != null) {
                tv_share_take.setText(product.getIncomeRebate());
            } else {
                tv_share_take.setText("");
                getRebateBuyShare(product, product.getId(), tv_share_take);
            }
            LinearLayout ll_tk_goods = holder.getLl_tk_goods();
            LinearLayout ll_owner_goods = holder.getLl_owner_goods();
            ll_tk_goods.setVisibility(View.VISIBLE);
            ll_owner_goods.setVisibility(View.GONE);
            //原价与优惠券
            TextView tv_ori_price = holder.getTv_ori_price();
            TextView tv_youhui_price = holder.getTv_youhui_price();
            // A coupon of exactly "0" hides both the coupon label and the struck-through original
            // price; any other value shows them, e.g. "5" gives "5分券".
            if ("0".equals(product.getCouponMoney())) {
                tv_youhui_price.setVisibility(View.GONE);
                tv_ori_price.setVisibility(View.GONE);
            } else {
                tv_youhui_price.setVisibility(View.VISIBLE);
                tv_youhui_price.setText(product.getCouponMoney() + "分券");
                tv_ori_price.setVisibility(View.VISIBLE);
                // Setting the flags replaces the paint's existing flags, so anti-aliasing is
                // passed along with strike-through here.
                tv_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tv_ori_price.getPaint().setAntiAlias(true);//抗锯齿
                tv_ori_price.setText("" + product.getOriPrice());
            }
            TextView tv_goods_name = holder.getTv_goods_name();
            tv_goods_name.setText(product.getName());
            TextView tv_goods_price = holder.getTv_goods_price();
            //商品价格
            tv_goods_price.setText("" + product.getPrice());
            TextView tv_saleNum = holder.getTv_saleNum();
            tv_saleNum.setText(product.getPlatformName()+ "|销量" + product.getSoldCount());
            TextView tv_share = holder.getTv_share();
            // A new listener is set on every bind so that it captures this row's product rather
            // than the one the recycled row showed before.
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getGoodsBuyUrl(product);
                }
            });
            //商品图标
            ImageView img_goods_icon = holder.getImg_goods_icon();
            Glide.with(context).load(product.getLogo()).into(img_goods_icon);
        }else if(importType!=null && (importType==0 || importType==3)){
            LinearLayout ll_tk_goods = holder.getLl_tk_goods();
            LinearLayout ll_owner_goods = holder.getLl_owner_goods();
            ll_tk_goods.setVisibility(View.GONE);
            ll_owner_goods.setVisibility(View.VISIBLE);
            //优惠价
            TextView tv_youhui_price_owner = holder.getTv_youhui_price_owner();
            tv_youhui_price_owner.setText(goods_remend.get(position).getYyPrice());
            //商品描述
            TextView tv_goods_name_owner = holder.getTv_goods_name_owner();
            tv_goods_name_owner.setText(goods_remend.get(position).getName());
            TextView tv_goods_price_owner = holder.getTv_goods_price_owner();
            TextView tv_saleNum_owner = holder.getTv_saleNum_owner();
            //商品销量
            tv_saleNum_owner.setText("示例商城|销量" + goods_remend.get(position).getSoldCount());
            ImageView img_goods_icon_owner = holder.getImg_goods_icon_owner();
            //商品图标
            Glide.with(context).load(goods_remend.get(position).getLogo()).placeholder(R.drawable.goods_error2).into(img_goods_icon_owner);
            // Type 3 always shows the floored price; type 0 depends on membership, e.g. price
            // 19.999 without membership shows "19.99".
            if(goods_remend.get(position).getImportType()!=null && goods_remend.get(position).getImportType()==3){
                tv_goods_price_owner.setText(formatDecimal(goods_remend.get(position).getPrice() + ""));
            }else {
                if ("1".equals(isPlusMember)) {
                    //会员:优惠价
                    tv_goods_price_owner.setText(goods_remend.get(position).getYyPrice() + "");
                } else {
                    //普通会员:原价
                    tv_goods_price_owner.setText(formatDecimal(goods_remend.get(position).getPrice() + ""));
                }
            }
            TextView tv_share_owner = holder.getTv_share_owner();
            // Sharing is never offered for shop-owned goods.
            tv_share_owner.setVisibility(View.GONE);
        }
        return this.view;
    }

    /**
     * Builds a new SimpleDateFormat on each call, in the default locale.
     */
    public static String date2Str(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * Truncates toward negative infinity to at most two decimals, without grouping separators or
     * trailing zeros: "12345.678" gives "12345.67", "3.5" gives "3.5" and "-1.234" gives "-1.24".
     * A null price passed as "null" makes Double.parseDouble throw NumberFormatException.
     */
    public static String formatDecimal(String decimal){
        double number = Double.parseDouble(decimal);
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(2);
        format.setGroupingSize(0);
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(number);
    }

    /**
     * 查看分享比例
     * @param goodsId
     */
    private void getRebateBuyShare(final Product product, int goodsId, final TextView tv_share_take) {
        // Posts merId and goodsId; the response's strPercent becomes the product's incomeRebate,
        // so the next bind of this product sends no request.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", merId);
        params.put("goodsId", goodsId + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppRabateRatio.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            // Failures are ignored; incomeRebate stays null, the text stays empty, and the next
            // bind of the row sends the request again.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If the key is missing, optString returns "", which is still non-null and so
                    // stops further requests for this product.
                    String strPercent = jsonObject.optString("strPercent");
                    product.setIncomeRebate(strPercent);
                    // The reference check skips the text update when the row has since been
                    // rebound to another product; the cached value is still kept.
                    if (tv_share_take.getTag() == product) {
                        tv_share_take.setText(strPercent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }


    /**
     * 取得用户分享的URL
     *
     */
    private void getGoodsBuyUrl(Product product) {
        // Asks the server for a coupon link. Success needs status "000" and a couponMsg whose
        // couponLinkTaoToken is non-empty; only then is the share page opened. Every other outcome
        // ends in a toast.
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", merId);
        params.put("auctionId", product.getGoodsId());
        params.put("goodsName", product.getName());
        //分享优惠卷使用
        params.put("title", product.getName());
        params.put("pict_url", product.getLogo());
        // A null outer link is sent as an empty string.
        params.put("couponUrl", product.getLinkOuterUrl()==null?"":product.getLinkOuterUrl());
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getCouponLinkByGoodsId.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "获取优惠券链接失败，请稍后再试！", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    //取得优惠卷失败时：couponLinkTaoToken为空
                    String status = jsonObject.optString("status");
                    String couponMsgJson = jsonObject.optString("couponMsg");
                    // Any status other than "000" means the goods cannot be shared, which gets its
                    // own centered toast.
                    if ("000".equals(status)) {
                        CouponMsg couponMsg = JSON.parseObject(couponMsgJson, CouponMsg.class);
                        if (couponMsg != null && couponMsg.getCouponLinkTaoToken()!=null && !"".equals(couponMsg.getCouponLinkTaoToken())) {
                            // The merId in the detail URL comes from the server's couponMsg, not
                            // from the adapter's field.
                            String goodsDetailUrl = ServerAddress.shareLocalGoodsUrl + "id=" + product.getId() + "&mobile="+loginId+"&merId="+couponMsg.getMerId();
                            Intent intent = new Intent(context, GoodsSharePageActivity.class);
                            intent.putExtra("logo", product.getLogo());
                            intent.putExtra("name", product.getName());
                            intent.putExtra("price", product.getPrice());
                            intent.putExtra("oriPrice", product.getOriPrice());
                            intent.putExtra("couponPrice", product.getCouponPrice());
                            intent.putExtra("couponLinkTaoToken", couponMsg.getCouponLinkTaoToken());
                            intent.putExtra("goodsDetailUrl", goodsDetailUrl);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "获取优惠券链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ToastUtils.getToastShowCenter(context, "该商品暂无法分享").show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON gets the same failure toast as a network
                    // error.
                    Toast.makeText(context, "获取优惠券链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                }
            }
        }, params.getParams());

    }

    /**
     * 取得淘口令后打开分享页面
     * @param product
     */
    private void getTaokouling(final Product product) {
        // The dialog is hidden in both callbacks, so it closes whether the request fails or
        // succeeds.
        dialog.show();
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("couponUrl", product.getLinkOuterUrl());
        params.put("title", product.getName());
        params.put("pict_url", product.getLogo());
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getTpwd.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.hide();
            }

            @Override
            public void onResponse(String response) {
                Log.i("counp", response);
                dialog.hide();
                // A null body or the literal text "null" is skipped without opening anything.
                if (response != null && !"null".equals(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String couponLinkTaoToken = jsonObject.optString("model");
                        String commonRate = "";
                        // The coupon label uses couponMoney but depends on couponPrice: e.g.
                        // couponPrice "3" and couponMoney "3" give "3分"; a missing couponPrice
                        // gives "暂无".
                        if (product.getCouponPrice() != null && !"".equals(product.getCouponPrice())) {
                            commonRate = product.getCouponMoney() + "分";
                        } else {
                            commonRate = "暂无";
                        }
                        // Values are concatenated into the query string as they are, without URL
                        // encoding.
                        String goodsDetailUrl = ServerAddress.getDzswServerAddress() + "mallOffer2.jhtml?mobile=" + loginId + "&logo=" + product.getLogo() + "&name=" + product.getName() + "&couponPrice=" + product.getPrice() + "&ori_price=" + product.getOriPrice() + "&tkCommonRate=" + commonRate + "&couponLinkTaoToken=" + couponLinkTaoToken;
                        Intent intent = new Intent(context, GoodsSharePageActivity.class);
                        intent.putExtra("logo", product.getLogo());
                        intent.putExtra("name", product.getName());
                        intent.putExtra("price", product.getPrice());
                        intent.putExtra("oriPrice", product.getOriPrice());
                        intent.putExtra("couponPrice", commonRate);
                        intent.putExtra("couponLinkTaoToken", couponLinkTaoToken);
                        intent.putExtra("goodsDetailUrl", goodsDetailUrl);
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, params.getParams());
    }

    /**
     * Shared by all rows; created in the constructor and used only by getTaokouling.
     */
    protected ProgressDialogUtil dialog;



    /**
     * One Holder per inflated row, stored in its tag; each getter finds its view on first use and
     * caches it, so later binds of the same row skip findViewById.
     */
    public class Holder {
        private View view;
        private LinearLayout ll_tk_goods;
        private LinearLayout ll_owner_goods;
        private TextView tv_share;
        private TextView tv_share_take;
        private TextView tv_youhui_price;
        //商品图标
        private ImageView img_goods_icon;
        //商品描述
        private TextView tv_goods_name;
        //商品价格
        private TextView tv_goods_price;
        //原价
        private TextView tv_ori_price;
        //商品销量
        private TextView tv_saleNum;
        //用户商品
        //商品图标
        private ImageView img_goods_icon_owner;
        //商品描述
        private TextView tv_goods_name_owner;
        //商品价格
        private TextView tv_goods_price_owner;
        //商品销量
        private TextView tv_saleNum_owner;
        //用户商品优惠价
        private TextView tv_youhui_price_owner;
        //商品分享
        private TextView tv_share_owner;

        /**
         * Keeps the row root that every getter searches.
         */
        public Holder(View view) {
            this.view = view;
        }

        public LinearLayout getLl_tk_goods() {
            if (ll_tk_goods == null) {
                ll_tk_goods = (LinearLayout) view.findViewById(R.id.ll_tk_goods);
            }
            return ll_tk_goods;
        }

        public LinearLayout getLl_owner_goods() {
            if (ll_owner_goods == null) {
                ll_owner_goods = (LinearLayout) view.findViewById(R.id.ll_owner_goods);
            }
            return ll_owner_goods;
        }

        public TextView getTv_share() {
            if (tv_share == null) {
                tv_share = (TextView) view.findViewById(R.id.tv_share);
            }
            return tv_share;
        }

        public TextView getTv_share_take() {
            if (tv_share_take == null) {
                tv_share_take = (TextView) view.findViewById(R.id.tv_share_take);
            }
            return tv_share_take;
        }

        public TextView getTv_youhui_price() {
            if (tv_youhui_price == null) {
                tv_youhui_price = (TextView) view.findViewById(R.id.tv_youhui_price);
            }
            return tv_youhui_price;
        }

        public ImageView getImg_goods_icon() {
            if (img_goods_icon == null) {
                img_goods_icon = (ImageView) view.findViewById(R.id.img_goods_icon);
            }
            return img_goods_icon;
        }

        public TextView getTv_goods_name() {
            if (tv_goods_name == null) {
                tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            }
            return tv_goods_name;
        }

        public TextView getTv_goods_price() {
            if (tv_goods_price == null) {
                tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
            }
            return tv_goods_price;
        }

        public TextView getTv_ori_price() {
            if (tv_ori_price == null) {
                tv_ori_price = (TextView) view.findViewById(R.id.tv_ori_price);
            }
            return tv_ori_price;
        }

        public TextView getTv_saleNum() {
            if (tv_saleNum == null) {
                tv_saleNum = (TextView) view.findViewById(R.id.tv_saleNum);
            }
            return tv_saleNum;
        }

        public ImageView getImg_goods_icon_owner() {
            if (img_goods_icon_owner == null) {
                img_goods_icon_owner = (ImageView) view.findViewById(R.id.img_goods_icon_owner);
            }
            return img_goods_icon_owner;
        }

        public TextView getTv_goods_name_owner() {
            if (tv_goods_name_owner == null) {
                tv_goods_name_owner = (TextView) view.findViewById(R.id.tv_goods_name_owner);
            }
            return tv_goods_name_owner;
        }

        public TextView getTv_goods_price_owner() {
            if (tv_goods_price_owner == null) {
                tv_goods_price_owner = (TextView) view.findViewById(R.id.tv_goods_price_owner);
            }
            return tv_goods_price_owner;
        }

        public TextView getTv_saleNum_owner() {
            if (tv_saleNum_owner == null) {
                tv_saleNum_owner = (TextView) view.findViewById(R.id.tv_saleNum_owner);
            }
            return tv_saleNum_owner;
        }

        public TextView getTv_youhui_price_owner() {
            if (tv_youhui_price_owner == null) {
                tv_youhui_price_owner = (TextView) view.findViewById(R.id.tv_youhui_price_owner);
            }
            return tv_youhui_price_owner;
        }

        public TextView getTv_share_owner() {
            if (tv_share_owner == null) {
                tv_share_owner = (TextView) view.findViewById(R.id.tv_share_owner);
            }
            return tv_share_owner;
        }
    }
}
