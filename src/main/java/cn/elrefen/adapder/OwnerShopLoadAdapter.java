/*
 * Binds a list of products to rows of a single inflated item layout that holds two alternative
 * sub-layouts, showing one and hiding the other according to each product's import type. Rows with
 * import type null, 1 or 2 show coupon pricing, a rebate label that is fetched once per product
 * and cached on the product, and a share button. Rows with type 0 or 3 show the own-shop block,
 * whose price depends on the membership flag set through setValue. The share button posts for a
 * coupon link and opens GoodsSharePageActivity on success. Both requests send the merId given to
 * the constructor, and the share page URL also carries the stored loginId.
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

public class OwnerShopLoadAdapter extends BaseAdapter{

    private Context context;
    /**
     * Overwritten on every getView call and returned from it, so it only ever refers to the row
     * most recently bound.
     */
    private View view;
    private List<Product> goods_remend;
    private String merId;
    private String loginId;
    /**
     * Only the exact string "1" switches own-shop rows of import type 0 to the YyPrice value; any
     * other value, including null, shows the formatted plain price.
     */
    private String isPlusMember= "0";
    private float percent= 1f;
    /**
     * Built once in the constructor with the adapter's context, and shown and hidden around the
     * request in getTaokouling.
     */
    protected ProgressDialogUtil dialog;


    /**
     * The list is stored by reference, so getCount and getView always read its current contents.
     */
    public OwnerShopLoadAdapter(Context context, List<Product> goods_remend, String merId, String loginId) {
        this.context= context;
        this.goods_remend= goods_remend;
        this.merId= merId;
        this.loginId= loginId;
        dialog= new ProgressDialogUtil(context,R.style.ProgressDialog);
    }
    
    /**
     * Only stores the values; rows already on screen keep their prices until getView runs for them
     * again.
     */
    public void setValue(String isPlusMember,float percent){
    	this.isPlusMember= isPlusMember;
    	this.percent= percent;
    }

    @Override
    public int getCount() {
        return goods_remend.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the boxed position rather than the Product, so callers that need the product must
     * index the list themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * Reuses convertView when the list supplies one, reading its Holder back from the view tag;
     * otherwise it inflates a new row and attaches a fresh Holder. Every visible field is then
     * rewritten, because a recycled row still shows the previous product's data.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder= null;
        Product product = goods_remend.get(position);
        Integer importType = product.getImportType();
        view= convertView;
        if(view == null){
            view= LayoutInflater.from(context).inflate(R.layout.item_goods_owner_and_tk,null);
            holder= new Holder(view);
            view.setTag(holder);
        }else{
            holder= (Holder)convertView.getTag();
        }
        // The null test must come first: comparing a null Integer with 0 in the else branch would
        // unbox it and throw a NullPointerException. A value that matches neither branch leaves a
        // recycled row exactly as the previous product left it.
        if(importType == null || importType == 1 || importType == 2) {
            TextView tv_share_take= holder.getTv_share_take();
    	    // The product is tagged onto the label so the asynchronous rebate callback can tell
    	    // whether this label has since been recycled for another product.
    	    tv_share_take.setTag(product);
    	    if(product.getIncomeRebate()!=null){
    	    	tv_share_take.setText(product.getIncomeRebate());
    	    }else{
    	    	tv_share_take.setText("");
    	    	getRebateBuyShare(product,product.getId(),tv_share_take);
    	    }
    	    
            LinearLayout ll_tk_goods = holder.getLl_tk_goods();
            LinearLayout ll_owner_goods = holder.getLl_owner_goods();

            ll_tk_goods.setVisibility(View.VISIBLE);
            ll_owner_goods.setVisibility(View.GONE);
            TextView tv_ori_price= holder.getTv_ori_price();
            TextView tv_youhui_price= holder.getTv_youhui_price();
            // A coupon amount of exactly "0" hides both the coupon text and the original price;
            // any other value, including null, shows both.
            if("0".equals(product.getCouponMoney())){
                tv_youhui_price.setVisibility(View.GONE);
                tv_ori_price.setVisibility(View.GONE);
            }else{
                tv_youhui_price.setVisibility(View.VISIBLE);
                tv_youhui_price.setText(product.getCouponMoney()+"分券");
                tv_ori_price.setVisibility(View.VISIBLE);
                // setFlags replaces the paint's existing flags rather than adding to them, leaving
                // only strike-through and anti-aliasing set.
                tv_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间画划线
                tv_ori_price.getPaint().setAntiAlias(true);
                tv_ori_price.setText(""+product.getOriPrice());
            }

            holder.getTv_goods_name().setText(product.getName());

            holder.getTv_goods_price().setText(product.getPrice()+"");

            holder.getTv_saleNum().setText(product.getPlatformName()+"|销量"+product.getSoldCount()+"");

            TextView tv_share= holder.getTv_share();

            // A new listener is set on every bind so that a recycled row's button shares the
            // product now shown, not the one it was created for.
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getGoodsBuyUrl(product);
                }
            });

            ImageView img_goods_icon= holder.getImg_goods_icon();
            // Unlike the own-shop image below, no placeholder is set, so a recycled row may
            // briefly show the previous image until loading replaces it.
            Glide.with(context).load(product.getLogo()).into(img_goods_icon);

        }else if(importType == 0 || importType == 3) {

            LinearLayout ll_tk_goods= holder.getLl_tk_goods();
            LinearLayout ll_owner_goods= holder.getLl_owner_goods();

            ll_tk_goods.setVisibility(View.GONE);
            ll_owner_goods.setVisibility(View.VISIBLE);

            holder.getTv_youhui_price_owner().setText(goods_remend.get(position).getYyPrice());

            holder.getTv_goods_name_owner().setText(goods_remend.get(position).getName());

            TextView tv_goods_price_owner= holder.getTv_goods_price_owner();

            TextView tv_saleNum_owner= holder.getTv_saleNum_owner();
            // The platform label is fixed text here, whereas the other branch reads it from the
            // product.
            tv_saleNum_owner.setText("爱客盈|销量"+goods_remend.get(position).getSoldCount());

            ImageView img_goods_icon_owner= holder.getImg_goods_icon_owner();
            Glide.with(context).load(goods_remend.get(position).getLogo()).placeholder(R.drawable.goods_error2).into(img_goods_icon_owner);

            TextView tv_share = holder.getTv_share_owner();

            // The own-shop share button is always hidden, so this branch attaches no click
            // handler.
            tv_share.setVisibility(View.GONE);

            // Reads the same value as importType. Type 3 always shows the floored two-decimal
            // price. Type 0 shows YyPrice as-is for plus members, and the formatted price for
            // everyone else.
            Integer importType1 = goods_remend.get(position).getImportType();
            if(importType1 != null && importType1 == 3){
            	tv_goods_price_owner.setText(formatDecimal(goods_remend.get(position).getPrice()+""));
            }else{
            	if("1".equals(isPlusMember)) {
            		tv_goods_price_owner.setText(goods_remend.get(position).getYyPrice()+"");
                }else{
				    tv_goods_price_owner.setText(formatDecimal(goods_remend.get(position).getPrice()+""));
                }
            }

        }
        return view;
    }
    
    /**
     * Each getter looks up its view on first call and caches it, so a row calls findViewById at
     * most once per child for as long as that inflated view is recycled. Getters for views the
     * current branch never touches are simply not called.
     */
    public class Holder{
        private View view;
        private LinearLayout ll_tk_goods;
        private LinearLayout ll_owner_goods;
        private TextView tv_share;
        private TextView tv_share_take;
        private TextView tv_share_owner;
        private TextView tv_ori_price;
        private TextView tv_youhui_price;
        private TextView tv_youhui_price_owner;
        private ImageView img_goods_icon;
        private TextView tv_goods_name;
        private TextView tv_goods_price;
        private TextView tv_saleNum;
        private ImageView img_goods_icon_owner;
        private TextView tv_goods_name_owner;
        private TextView tv_goods_price_owner;
        private TextView tv_saleNum_owner;

        public Holder(View view) {
            this.view= view;
        }

        public LinearLayout getLl_tk_goods() {
            if(ll_tk_goods == null){
                ll_tk_goods= (LinearLayout)view.findViewById(R.id.ll_tk_goods);
            }
            return ll_tk_goods;
        }

        public LinearLayout getLl_owner_goods() {
            if(ll_owner_goods == null){
                ll_owner_goods= (LinearLayout)view.findViewById(R.id.ll_owner_goods);
            }
            return ll_owner_goods;
        }

        public TextView getTv_share() {
            if(tv_share == null){
                tv_share= (TextView)view.findViewById(R.id.tv_share);
            }
            return tv_share;
        }

        public TextView getTv_share_take() {
            if(tv_share_take == null){
                tv_share_take= (TextView)view.findViewById(R.id.tv_share_take);
            }
            return tv_share_take;
        }

        public TextView getTv_youhui_price() {
            if(tv_youhui_price == null){
                tv_youhui_price = (TextView)view.findViewById(R.id.tv_youhui_price);
            }
            return tv_youhui_price;
        }

        public ImageView getImg_goods_icon() {
            if(img_goods_icon == null){
                img_goods_icon = (ImageView)view.findViewById(R.id.img_goods_icon);
            }
            return img_goods_icon;
        }

        public TextView getTv_goods_name() {
            if(tv_goods_name == null){
                tv_goods_name = (TextView)view.findViewById(R.id.tv_goods_name);
            }
            return tv_goods_name;
        }

        public TextView getTv_goods_price() {
            if(tv_goods_price == null){
                tv_goods_price = (TextView)view.findViewById(R.id.tv_goods_price);
            }
            return tv_goods_price;
        }

        public TextView getTv_ori_price() {
            if(tv_ori_price == null){
                tv_ori_price = (TextView)view.findViewById(R.id.tv_ori_price);
            }
            return tv_ori_price;
        }

        public TextView getTv_saleNum() {
            if(tv_saleNum == null){
                tv_saleNum = (TextView)view.findViewById(R.id.tv_saleNum);
            }
            return tv_saleNum;
        }

        public ImageView getImg_goods_icon_owner() {
            if(img_goods_icon_owner == null){
                img_goods_icon_owner = (ImageView)view.findViewById(R.id.img_goods_icon_owner);
            }
            return img_goods_icon_owner;
        }

        public TextView getTv_goods_name_owner() {
            if(tv_goods_name_owner == null){
                tv_goods_name_owner = (TextView)view.findViewById(R.id.tv_goods_name_owner);
            }
            return tv_goods_name_owner;
        }

        public TextView getTv_goods_price_owner() {
            if(tv_goods_price_owner == null){
                tv_goods_price_owner = (TextView)view.findViewById(R.id.tv_goods_price_owner);
            }
            return tv_goods_price_owner;
        }

        public TextView getTv_saleNum_owner() {
            if(tv_saleNum_owner == null){
                tv_saleNum_owner = (TextView)view.findViewById(R.id.tv_saleNum_owner);
            }
            return tv_saleNum_owner;
        }

        public TextView getTv_youhui_price_owner() {
            if(tv_youhui_price_owner == null){
            	tv_youhui_price_owner= (TextView)view.findViewById(R.id.tv_youhui_price_owner);
            }
            return tv_youhui_price_owner;
        }

        public TextView getTv_share_owner() {
            if(tv_share_owner == null){
                tv_share_owner = (TextView)view.findViewById(R.id.tv_share_owner);
            }
            return tv_share_owner;
        }
    }

    /**
     * 将日期类型根据特定的格式转换为String类型
     * @param date
     * @param format
     * @return
     */
    public static String date2Str(Date date, String format){
        // A new formatter is created per call, so no formatter state is shared between calls or
        // threads. A malformed pattern makes the constructor throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    //格式化小数点后两位
    public static String formatDecimal(String price){
        // The input must parse as a double. A null price concatenated with "" becomes the text
        // "null", and parsing that throws NumberFormatException.
        double amtdouble = Double.parseDouble(price);
        // Minimum fraction digits stay at the default of zero, so trailing zeros are dropped:
        // "5.00" becomes "5". The separator follows the default locale's symbols.
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);     //小数取两位
        df.setGroupingSize(0);              //不使用分组
        // FLOOR rounds toward negative infinity: "12.999" gives "12.99" and "-1.234" gives
        // "-1.24". With grouping size zero, "1234.5" stays "1234.5" with no separators.
        df.setRoundingMode(RoundingMode.FLOOR);//采用下取整
        return df.format(amtdouble);
    }
    
    /**
     * The result goes into the product, and into the label passed in while that label is still
     * bound to the same product. On error nothing is written,
     * and the label keeps its previous text.
     */
    private void getRebateBuyShare(final Product product,int goodsId, final TextView tv_share_take) {
        OkHttpClientManager.Param param= new OkHttpClientManager.Param();

        param.put("merId", merId);
        // The numeric id is sent as text. It comes from product.getId(), not from the goodsId
        // field that the share request uses.
        param.put("goodsId", goodsId + "");

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppRabateRatio.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }
            @Override
            public void onResponse(String str) {

                try {
                    JSONObject object = new JSONObject(str);
                    // optString never returns null, so once any response parses, the product's
                    // rebate becomes non-null and later binds reuse it without posting again.
                    String percentTxt= object.optString("strPercent");
                    product.setIncomeRebate(percentTxt);
                    if(tv_share_take.getTag() == product){
                        tv_share_take.setText(percentTxt);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, param.getParams());
    }

    //获取优惠券链接并打开商品分享页
    private void getGoodsBuyUrl(final Product product) {
        OkHttpClientManager.Param param= new OkHttpClientManager.Param();

        param.put("merId", merId);
        param.put("auctionId", product.getGoodsId());
        param.put("goodsName", product.getName());
        param.put("title", product.getName());
        param.put("pict_url", product.getLogo());
        // A missing outer link is sent as an empty value rather than being left out.
        param.put("couponUrl", product.getLinkOuterUrl() == null ? "" : product.getLinkOuterUrl());

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getCouponLinkByGoodsId.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "获取优惠券链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(String str) {
                try {
                    JSONObject object = new JSONObject(str);
                    String status= object.optString("status");
                    String couponMsgJson= object.optString("couponMsg");
                    // Only status "000" counts as success. Any other status, including a missing
                    // one, shows the centred "cannot share" toast instead of the link-failure
                    // toast.
                    if("000".equals(status)){
                        CouponMsg couponMsg = JSON.parseObject(couponMsgJson, CouponMsg.class);
                        // A parsed coupon without a non-empty token is treated like a network
                        // failure and gets the same long toast.
                        if(couponMsg!=null && couponMsg.getCouponLinkTaoToken()!=null && !"".equals(couponMsg.getCouponLinkTaoToken())) {
                            // The merId in the share URL comes from the coupon response, not from
                            // the adapter's own merId field, while mobile is the loginId passed to
                            // the constructor.
                            String goods_remend_share_url = ServerAddress.shareLocalGoodsUrl+"id=" + product.getId() + "&mobile=" + loginId + "&merId=" + couponMsg.getMerId();
                            Intent intent = new Intent(context, GoodsSharePageActivity.class);
                            intent.putExtra("logo", product.getLogo());
                            intent.putExtra("name", product.getName());
                            intent.putExtra("price", product.getPrice());
                            intent.putExtra("oriPrice", product.getOriPrice());
                            // The coupon price is passed straight from the product here, whereas
                            // getTaokouling passes its derived coupon label under the same key.
                            intent.putExtra("couponPrice", product.getCouponPrice());
                            intent.putExtra("couponLinkTaoToken", couponMsg.getCouponLinkTaoToken());
                            intent.putExtra("goodsDetailUrl", goods_remend_share_url);
                            context.startActivity(intent);
                        }else{
                            Toast.makeText(context, "获取优惠券链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        ToastUtils.getToastShowCenter(context,"该商品暂无法分享").show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "获取优惠券链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                }
            }

        }, param.getParams());
    }
    
	/**
	 * Shows the progress dialog before posting and hides it in both callbacks, so neither a
	 * response nor a failure leaves it showing.
	 */
	private void getTaokouling(final Product product) {
		dialog.show();
		OkHttpClientManager.Param param= new OkHttpClientManager.Param();
		param.put("couponUrl", product.getLinkOuterUrl());
		param.put("title", product.getName());
		param.put("pict_url", product.getLogo());

		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getTpwd.jhtml", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.hide();
			}
			@Override
			public void onResponse(String str) {
				Log.i("counp", str);
				dialog.hide();
				// A null body or the literal text "null" is skipped without any message, after the
				// dialog has already been hidden.
				if(str!=null && !"null".equals(str)){
					try {
						JSONObject object = new JSONObject(str);
						// optString yields an empty token rather than null when the key is absent,
						// so the share page still opens.
						String couponToken= object.optString("model");
						String tkCommonRate;
						// The presence of couponPrice decides which label is used, but the label
						// text itself is built from getCouponMoney plus a suffix; otherwise a
						// fixed "none yet" text is used.
						if(product.getCouponPrice()!=null && !"".equals(product.getCouponPrice())){
							tkCommonRate= product.getCouponMoney()+"分";
						}else{
							tkCommonRate= "暂无";
						}
						
						// Product fields are concatenated into the query string exactly as they
						// are. The couponPrice parameter carries the current price, and ori_price
						// carries the original price.
						String goods_remend_share_url = ServerAddress.getDzswServerAddress() + "mallOffer2.jhtml?mobile=" + loginId+"&logo="+product.getLogo()+"&name="+product.getName()+"&couponPrice="+product.getPrice()+"&ori_price="+product.getOriPrice()+"&tkCommonRate="+tkCommonRate+"&couponLinkTaoToken="+couponToken;
				        Intent intent = new Intent(context, GoodsSharePageActivity.class);
						intent.putExtra("logo", product.getLogo());
						intent.putExtra("name", product.getName());
						intent.putExtra("price", product.getPrice());
						intent.putExtra("oriPrice", product.getOriPrice());
						intent.putExtra("couponPrice", tkCommonRate);
						intent.putExtra("couponLinkTaoToken", couponToken);
						intent.putExtra("goodsDetailUrl", goods_remend_share_url);
						context.startActivity(intent);
					} catch (JSONException e) {
						// A parse failure only logs the stack trace; the user sees no message and
						// the share page does not open.
						e.printStackTrace();
					}
				}
			}
		}, param.getParams());
	}	
}
