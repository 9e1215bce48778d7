/*
 * Binds a list of XqProductManage items to rows of the item_goods_remend_typejx layout, using a
 * Holder stored in each row's tag so that recycled rows skip repeated child lookups. getView
 * chooses between a plain price and a market-value layout, shows the ll_hb row only for
 * recommended type "1", and loads the product image with Glide. The adapter also holds static date
 * and decimal formatting helpers, plus three private methods that POST product fields to server
 * endpoints asynchronously. Two of those methods start GoodsSharePageActivity with product extras;
 * merId and loginId from the constructor are sent in requests or built into share URLs.
 */
package cn.elrefen.adapder;

import android.annotation.SuppressLint;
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
import cn.elrefen.eneity.XqProductManage;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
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

public class JXShopLoadAdapterSecond extends BaseAdapter {
	private Context context;
	private List<XqProductManage> goods_remend;
	private String merId;
	private String loginId;
	protected ProgressDialogUtil dialog;

	/**
	 * The list is kept by reference, not copied, so later changes to it show up in getCount and
	 * getView once the view refreshes.
	 */
	public JXShopLoadAdapterSecond(Context context,
			List<XqProductManage> goods_remend, String merId,
			String loginId) {
		this.context = context;
		this.goods_remend = goods_remend;
		this.merId = merId;
		this.loginId = loginId;
		// Created once per adapter and shared by every getTaokouling call, which shows it before
		// the request and hides it in either callback.
		dialog =  new ProgressDialogUtil(context,R.style.ProgressDialog);
	}

	@Override
	public int getCount() {
		// Reads the size on each call; a null list passed to the constructor makes this throw
		// NullPointerException.
		return goods_remend.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position boxed as an Integer rather than the product, so callers must index
		// goods_remend themselves to get item data.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the row most recently returned by getView and is overwritten on every call.
	 */
	private View view;

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		this.view = convertView;
		// A fresh row gets a new Holder saved as its tag; a recycled convertView already carries
		// the Holder from when it was inflated, so the cast below relies on every row coming from
		// this branch.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_goods_remend_typejx, null);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		LinearLayout ll_hb = holder.getLl_hb();
		LinearLayout ll_ori_price = holder.getLl_ori_price();
		TextView tv_ori_price = holder.getTv_ori_price();
		TextView tv_goods_price = holder.getTv_goods_price();
		TextView tv_hb_price = holder.getTv_hb_price();
		// Without a market value, both price fields show getPrice(). With one, the market value
		// goes to both price fields and getPrice() moves to the struck-through original price. The
		// original-price row is shown only when a market value is set.
		if(StringUtil.isNullOrEmpty(goods_remend.get(position).getMarketValue())){
			tv_goods_price.setText(""+goods_remend.get(position).getPrice());
			tv_hb_price.setText(""+goods_remend.get(position).getPrice());
			ll_ori_price.setVisibility(View.GONE);
		}else{

		    // setFlags replaces all paint flags with strike-through plus anti-alias; it runs only
		    // in the market-value branch, where this text is visible.
		    tv_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		    tv_ori_price.getPaint().setAntiAlias(true);//抗锯齿

			tv_ori_price.setText(""+goods_remend.get(position).getPrice());
			tv_goods_price.setText(""+goods_remend.get(position).getMarketValue());
			tv_hb_price.setText(""+goods_remend.get(position).getMarketValue());
			ll_ori_price.setVisibility(View.VISIBLE);
		}
		holder.getTv_goods_name().setText(goods_remend.get(position).getProductName());
		// Comparing on the literal keeps a null recommended type from throwing; null, "2" or
		// anything other than "1" hides the row.
		if("1".equals(goods_remend.get(position).getRecommended_type())){
			ll_hb.setVisibility(View.VISIBLE);
		}else{
			ll_hb.setVisibility(View.GONE);

		}
		// A null sell count shows "0"; otherwise the value is shown through string concatenation,
		// e.g. 15 becomes "15".
		holder.getTv_sallCount().setText(goods_remend.get(position).getSellCount() == null ? "0" : ""+goods_remend.get(position).getSellCount());
		ImageView img_goods_icon = holder.getImg_goods_icon();
		// Both arguments are read again on each bind, so a recycled ImageView is given this
		// position's image rather than keeping the previous one.
		Glide.with(context)
				.load(goods_remend.get(position).getProductImage())
				.into(img_goods_icon);
		return view;
	}

	/**
	 * Each getter runs findViewById once on first use and caches the result; a setter replaces the
	 * cached view, and every lookup depends on the row view given to the constructor.
	 */
	public class Holder {
		private View view;
		private LinearLayout ll_hb;
		private TextView tv_hb_price;
		public LinearLayout getLl_hb() {
			if(ll_hb == null){
				ll_hb = (LinearLayout) view.findViewById(R.id.ll_hb);
			}
			return ll_hb;
		}

		private TextView tv_sallCount;
		public TextView getTv_sallCount() {
			if(tv_sallCount == null){
				tv_sallCount = (TextView) view.findViewById(R.id.tv_sallCount);
			}
			return tv_sallCount;
		}

		private LinearLayout ll_ori_price;
		public LinearLayout getLl_ori_price() {
			if(ll_ori_price == null){
				ll_ori_price = (LinearLayout) view.findViewById(R.id.ll_ori_price);
			}
			return ll_ori_price;
		}

		public void setLl_hb(LinearLayout ll_hb) {
			this.ll_hb = ll_hb;
		}

		public TextView getTv_hb_price() {
			if(tv_hb_price == null){
				tv_hb_price = (TextView) view.findViewById(R.id.tv_hb_price);
			}
			return tv_hb_price;
		}

		public void setTv_hb_price(TextView tv_hb_price) {
			this.tv_hb_price = tv_hb_price;
		}

		private ImageView img_goods_icon;
		private TextView tv_goods_name;
		private TextView tv_goods_price;
		private TextView tv_ori_price;

		public Holder(View view) {
			this.view = view;
		}

		public ImageView getImg_goods_icon() {
			if (img_goods_icon == null) {
				img_goods_icon = (ImageView) view
						.findViewById(R.id.img_goods_icon);
			}
			return img_goods_icon;
		}

		public void setImg_goods_icon(ImageView img_goods_icon) {
			this.img_goods_icon = img_goods_icon;
		}

		public TextView getTv_goods_name() {
			if (tv_goods_name == null) {
				tv_goods_name = (TextView) view
						.findViewById(R.id.tv_goods_name);
			}
			return tv_goods_name;
		}

		public void setTv_goods_name(TextView tv_goods_name) {
			this.tv_goods_name = tv_goods_name;
		}

		public TextView getTv_goods_price() {
			if (tv_goods_price == null) {
				tv_goods_price = (TextView) view
						.findViewById(R.id.tv_goods_price);
			}
			return tv_goods_price;
		}

		public void setTv_goods_price(TextView tv_goods_price) {
			this.tv_goods_price = tv_goods_price;
		}

		public TextView getTv_ori_price() {
			if (tv_ori_price == null) {
				tv_ori_price = (TextView) view.findViewById(R.id.tv_ori_price);
			}
			return tv_ori_price;
		}

		public void setTv_ori_price(TextView tv_ori_price) {
			this.tv_ori_price = tv_ori_price;
		}
	}
	/**
	 * A new SimpleDateFormat is built on each call with the default locale; an invalid pattern
	 * makes the constructor throw IllegalArgumentException.
	 */
	public static String date2Str(Date d, String format) {// 把日期转为字符串
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(d);
	}


	/**
	 * Parses the string, keeps at most two fraction digits rounded toward negative infinity, and
	 * omits group separators and trailing zeros: "1234.567" gives "1234.56", "-3.141" gives
	 * "-3.15", "2.50" gives "2.5". A null argument throws NullPointerException, and non-numeric
	 * text throws NumberFormatException.
	 */
	public static String formatDecimal(String pDouble) {
		double dPecimal = Double.parseDouble(pDouble);
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);// 设置保留小数位。
		df.setGroupingSize(0);// 不要分组
		df.setRoundingMode(RoundingMode.FLOOR);
		return df.format(dPecimal);
	}

	// 获取推荐赚奖励%
	private void getRebateBuyShare(final Product product, int goodsId, final TextView tv_share_take) {
		// Sends merId and goodsId; the returned strPercent is written both to the product and to
		// the text view.
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("goodsId", goodsId+"");
		String url = ServerAddress.getDzswServerAddress() + "getAppRabateRatio.jhtml";
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// optString yields an empty string when the key is missing, so the view is
					// then cleared rather than left unchanged.
					String strPercent = json.optString("strPercent");
					product.setIncomeRebate(strPercent);
					tv_share_take.setText(strPercent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},param.getParams());
	}


	/**
	 * 获取商品链接
	 */
	private void getGoodsBuyUrl(final Product product){
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("merId", merId);
		param.put("auctionId", product.getGoodsId());
		param.put("goodsName", product.getName());
		param.put("title", product.getName());
		param.put("pict_url", product.getLogo());
		// A null outer link is sent as an empty string so the parameter is always present.
		param.put("couponUrl", product.getLinkOuterUrl() == null ? "" : product.getLinkOuterUrl());
		String url = ServerAddress.getDzswServerAddress() + "getCouponLinkByGoodsId.jhtml";
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String status = json.optString("status");
					String couponMsg = json.optString("couponMsg");

					// Only status "000" continues; any other status shows a centered toast and
					// starts nothing.
					if("000".equals(status)){
						CouponMsg msg = JSON.parseObject(couponMsg, CouponMsg.class);
						// A missing couponMsg, or one whose token is null or empty, stops here
						// with a long toast instead of opening the share page.
						if(msg == null || msg.getCouponLinkTaoToken() == null || "".equals(msg.getCouponLinkTaoToken())){
							Toast.makeText(context,"获取优惠券链接失败，请稍后再试！",Toast.LENGTH_LONG).show();
							return;
						}
						// The merId in this URL comes from the server's couponMsg, not from the
						// adapter's own merId field.
						String goodsDetailUrl = ServerAddress.shareLocalGoodsUrl + "id=" + product.getId()+"&mobile="+loginId+"&merId="+msg.getMerId();
						Intent intent = new Intent(context,GoodsSharePageActivity.class);
						intent.putExtra("logo", product.getLogo());
						intent.putExtra("name", product.getName());
						intent.putExtra("price", product.getPrice());
						intent.putExtra("oriPrice", product.getOriPrice());
						intent.putExtra("couponPrice", product.getCouponPrice()); //优惠券金额
						intent.putExtra("couponLinkTaoToken", msg.getCouponLinkTaoToken());
						intent.putExtra("goodsDetailUrl", goodsDetailUrl);
						context.startActivity(intent);
					}else{
						ToastUtils.getToastShowCenter(context, "该商品暂无法分享").show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},param.getParams());
	}

	private void getTaokouling(final Product product){ //获取淘口令
		// The dialog stays up until one of the callbacks below hides it.
		this.dialog.show();
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("couponUrl", product.getLinkOuterUrl());
		param.put("title", product.getName());
		param.put("pict_url", product.getLogo());
		String url = ServerAddress.getDzswServerAddress() + "getTpwd.jhtml";
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.hide();
			}
			@Override
			public void onResponse(String response) {
				Log.i("counp", response);
				// Hidden before parsing, so a malformed body still dismisses the dialog; the
				// JSONException is then only printed.
				dialog.hide();
				// A null body or the literal text "null" ends the call without opening the share
				// page.
				if (response != null && !"null".equals(response)) {
					try {
						JSONObject json = new JSONObject(response);
						String taoword = json.optString("model");

						// Stays "暂无" unless couponPrice is non-empty, in which case it becomes
						// getCouponMoney() followed by "分", e.g. 5 gives "5分".
						String tk_common_rate = "暂无";
						if (product.getCouponPrice() != null && !"".equals(product.getCouponPrice())){
							tk_common_rate = product.getCouponMoney()+ "分";
						}
						// The query is built by string concatenation with the values as they are,
						// and the couponPrice parameter carries the product's price.
						String goodsDetailUrl = ServerAddress.getDzswServerAddress() + "mallOffer2.jhtml?" +
								"mobile="+loginId+"&logo=" + product.getLogo() + "&name=" + product.getName() + "&couponPrice=" + product.getPrice() + "&ori_price=" + product.getOriPrice() +
								"&tkCommonRate=" + tk_common_rate + "&couponLinkTaoToken=" + taoword;
						Intent intent = new Intent(context,GoodsSharePageActivity.class);
						intent.putExtra("logo", product.getLogo());
						intent.putExtra("name", product.getName());
						intent.putExtra("price", product.getPrice()); //券后价
						intent.putExtra("oriPrice", product.getOriPrice()); //原价
						// Unlike getGoodsBuyUrl, the couponPrice extra here carries the
						// tk_common_rate text, not the coupon amount.
						intent.putExtra("couponPrice", tk_common_rate); //佣金率
						intent.putExtra("couponLinkTaoToken", taoword); //淘口令
						intent.putExtra("goodsDetailUrl", goodsDetailUrl);
						context.startActivity(intent);
					} catch (JSONException e) {
				        e.printStackTrace();
			        } 
				} 
			}
		},param.getParams());

	}
}
