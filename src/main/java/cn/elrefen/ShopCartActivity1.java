/*
 * Shows the user's shopping cart, loaded from the server with the "merId" preference, and keeps
 * the on-screen count, select-all icon and chosen-items total in step with the list. The list of
 * XqShopCar items is shared with the list adapter; each item's chosen flag (1 means chosen) drives
 * the select-all flag `tag` and the total from jiSuanAmt. Tapping delete or buy gathers the chosen
 * ids into a comma-separated string: delete posts them and then reloads the cart, while buy
 * serializes the chosen items to JSON and opens the order activity. A second popup edits one
 * item's spec and quantity, and on a success reply the local item is patched in place rather than
 * reloaded.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.adapder.ChoseGoodsParentAdapter1;
import cn.elrefen.adapder.ShoppingCartGoodsAdapter1;
import cn.elrefen.eneity.GuiGeType1;
import cn.elrefen.eneity.ProductDetailInfo;
import cn.elrefen.eneity.XqShopCar;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.GridViewForScrollView;
import com.cysaro.ui.PopWindowUtil;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车1
 */
public class ShopCartActivity1 extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener{
	private ListView lv_shopcart;
	private ImageView img_chosed_all,img_delete,img_dis_pay,img_dis1;
	private ImageView img_wx,img_zfb,img_logo;
	private TextView tv_now_count,tv_sellect,tv_back;
	private TextView tv_sure_order,tv_sure_order1,tv_pay_momeny;
	private TextView tv_total_moneny,tv_price_p,tv_type,tv_num,tv_count;
	private LinearLayout img_add,img_mus;
	private LinearLayout ll_chosed_all,ll_dis_pay,ll_wx,ll_zfb,ll_dis1;
	private WindowManager.LayoutParams lp;
	private GridViewForScrollView gv_goods_type;
	private Intent intent;
	private ShoppingCartGoodsAdapter1 shoppingCartGoodsAdapter;
	/**
	 * One list instance for the activity's lifetime, handed to the adapter in initData and later
	 * cleared and refilled in place, so the adapter always sees the current contents.
	 */
	private List<XqShopCar> shoppingCarts;
	private ChoseGoodsParentAdapter1 choseGoodsParentAdapter;
	private List<GuiGeType1> guiGeType1s;
	private List<ProductDetailInfo> productDetailInfos;
	private PopupWindow pop,pop1;
	private PopWindowUtil popUtil;
	private View parent,child,child1;
	/**
	 * These two strings are handed to the adapter at construction and passed on to the order
	 * screen; no code in this class changes them.
	 */
	private String isPlusMember = "0";
	private String percent = "1";
	private int productDetailId;
	private float productDetailPrice;
	private float total_moneny = 0;
	/**
	 * 0 means no payment row tapped yet, 1 is set by the ll_wx row and 2 by the ll_zfb row;
	 * tv_sure_order refuses to go on while it is 0.
	 */
	private int chosePayType = 0;
	private boolean isChoseAll = false;
	/**
	 * One slot per spec group, sized in getChanPinTypeList; a null slot marks a group with no
	 * choice yet.
	 */
	private String[] types;
	/**
	 * True when every cart item is chosen; the select-all tap flips it, and the adapter callback
	 * and the load path recompute it.
	 */
	private boolean tag = false;
	/**
	 * nowCount is the quantity shown in the spec popup and sent as "num" when that popup is
	 * confirmed.
	 */
	private int stock_count,nowCount;
	private String desc = "";
	private float price_p = 0,price_v = 0;
	/**
	 * The cart item the spec popup edits; the popup's confirm button passes it to
	 * updateShoppingCartForId.
	 */
	private XqShopCar shoppingCart;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_cart1);
		// initData must run first so the lists, adapters and PopupWindows exist before initView
		// and setting attach and configure them; the cart load runs last, once the views are ready
		// to show its result.
		initData();
		initView();
		setting();
		findShoppingCartList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset before the reload, so each time it is set to 1 the cart reloads on
		// only one resume.
		if (Constants.isRefushShopCart == 1) {
			Constants.isRefushShopCart = 0;
			findShoppingCartList();
		}
	}

	public void initData() {
		productDetailInfos = new ArrayList<>();
		// The same attributes object is written back in onDismiss with alpha 1.
		lp = getWindow().getAttributes();
		shoppingCarts = new ArrayList<>();
		shoppingCartGoodsAdapter = new ShoppingCartGoodsAdapter1(ShopCartActivity1.this, shoppingCarts,isPlusMember,percent);
		pop = new PopupWindow(this);
		pop1 = new PopupWindow(this);
		guiGeType1s = new ArrayList<>();
		choseGoodsParentAdapter = new ChoseGoodsParentAdapter1(ShopCartActivity1.this, guiGeType1s);
	}

	public void initView() {
		lv_shopcart = (ListView) findViewById(R.id.lv_shopcart);
		tv_sellect = (TextView) findViewById(R.id.tv_sellect);
		tv_now_count = (TextView) findViewById(R.id.tv_now_count);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		tv_back = (TextView) findViewById(R.id.tv_back);
		img_chosed_all = (ImageView) findViewById(R.id.img_chosed_all);
		ll_chosed_all = (LinearLayout) findViewById(R.id.ll_chosed_all);
		tv_total_moneny = (TextView) findViewById(R.id.tv_total_moneny);
		
		parent = LayoutInflater.from(this).inflate(R.layout.activity_shop_cart, null);
		//点击支付的弹框
		child = LayoutInflater.from(this).inflate(R.layout.pop_pay_order, null);
		ll_dis_pay = (LinearLayout) child.findViewById(R.id.ll_dis_pay);
		img_dis_pay = (ImageView) child.findViewById(R.id.img_dis_pay);
		tv_pay_momeny = (TextView) child.findViewById(R.id.tv_pay_momeny);
		img_wx = (ImageView) child.findViewById(R.id.img_wx);
		img_zfb = (ImageView) child.findViewById(R.id.img_zfb);
		tv_sure_order = (TextView) child.findViewById(R.id.tv_sure_order);
		ll_zfb = (LinearLayout) child.findViewById(R.id.ll_zfb);
		ll_wx = (LinearLayout) child.findViewById(R.id.ll_wx);
		
		child1 = LayoutInflater.from(this).inflate(R.layout.pop_chose_goods_type, null);
		gv_goods_type = (GridViewForScrollView) child1.findViewById(R.id.gv_goods_type);
		ll_dis1 = (LinearLayout) child1.findViewById(R.id.ll_dis);
		img_dis1 = (ImageView) child1.findViewById(R.id.img_dis);
		tv_sure_order1 = (TextView) child1.findViewById(R.id.tv_sure_order);
		img_logo = (ImageView) child1.findViewById(R.id.img_logo);
		tv_price_p = (TextView) child1.findViewById(R.id.tv_price_p);
		tv_type = (TextView) child1.findViewById(R.id.tv_type);
		img_mus = (LinearLayout) child1.findViewById(R.id.img_mus);
		img_add = (LinearLayout) child1.findViewById(R.id.img_add);
		tv_num = (TextView) child1.findViewById(R.id.tv_num);
		tv_count = (TextView) child1.findViewById(R.id.tv_count);

		// Wraps the spec popup window pop1 with its inflated layout child1 at full width.
		popUtil = new PopWindowUtil(this, pop1, child1 , LayoutParams.MATCH_PARENT);
	}

	public void setting() {
		// Reassigns popUtil, this time wrapping the payment popup window pop with its layout
		// child.
		popUtil = new PopWindowUtil(this, pop, child,LayoutParams.MATCH_PARENT);
		lv_shopcart.setAdapter(shoppingCartGoodsAdapter);
		tv_sellect.setOnClickListener(this);
		
		ll_zfb.setOnClickListener(this);
		tv_sure_order.setOnClickListener(this);
		ll_wx.setOnClickListener(this);
		img_delete.setOnClickListener(this);
		ll_dis_pay.setOnClickListener(this);
		img_dis_pay.setOnClickListener(this);
		ll_dis1.setOnClickListener(this);
		img_dis1.setOnClickListener(this);
		ll_chosed_all.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		img_mus.setOnClickListener(this);
		img_add.setOnClickListener(this);
		pop.setOnDismissListener(this);
		pop1.setOnDismissListener(this);
		gv_goods_type.setAdapter(choseGoodsParentAdapter);
		// Confirming the spec popup sends the item being edited together with the quantity chosen
		// there.
		tv_sure_order1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateShoppingCartForId(shoppingCart,nowCount);
			}
		});
		
		shoppingCartGoodsAdapter.setOnChangeShopGoodsListen(new ShoppingCartGoodsAdapter1.OnChangeShopGoodsListen() {
			
			@Override
			public void onTypeChange() {
				tv_total_moneny.setText(jiSuanAmt());
			}
			
			@Override
			public void onDeleteShopGoods(int shoppingCarts) {
				tv_now_count.setText("购物车(" + shoppingCarts + ")");
				tv_total_moneny.setText(jiSuanAmt());
			}
			
			//判断是否所有商品都已选中
			@Override
			public void onCheckedAll() {
				// With an empty list the loop never runs, so this callback leaves tag true; the
				// load path sets it false for an empty cart instead.
				tag = true;
				for (int i = 0; i < shoppingCarts.size(); i++) {
					if (shoppingCarts.get(i).getIsChosed() != 1) {
						tag = false;
						break;
					}
				}
				if (tag) {
					img_chosed_all.setImageResource(R.drawable.open_rule_select);
				} else {
					img_chosed_all.setImageResource(R.drawable.open_rule_unselect);
				}
				tv_total_moneny.setText(jiSuanAmt());
			}
			
			@Override
			public void onChangeShopGoods(XqShopCar shoppingCart) {
			}
		});
		//选择商品规格
		choseGoodsParentAdapter.setOnCheckedGoodsTypeListen(new ChoseGoodsParentAdapter1.OnCheckedGoodsTypeListen() {
			
			@Override
			public void onCheckGoodsType(String cutImgContent, int position) {
				// Records the choice for one group, then rebuilds the label only once every group
				// has a value; for example, choices "Red" and "L" in two groups give "Red,L". The
				// local `tag` here is only a separator counter and hides the field of the same
				// name.
				types[position] = cutImgContent;
				isChoseAll = isChoseAll(types);
				if (isChoseAll) {
					String typeDesc = "";
					int tag = 0; 
					for (int i = 0; i < types.length; i++) {
						if (tag != 0) {
							typeDesc += ",";
						}
						typeDesc += types[i];
						tag ++;
					}
					desc = typeDesc;
					tv_type.setText(typeDesc);
				}
			}
			
			@Override
			public void onCheckGoodsImage(String imgUrl) {
				Glide.with(ShopCartActivity1.this).load(imgUrl).placeholder(R.drawable.goods_error2).into(img_logo);
			}
		});
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击支付的弹框的点击时间
		case R.id.ll_zfb:
			chosePayType = 2;
			img_zfb.setBackgroundResource(R.drawable.open_rule_select);
			img_wx.setBackgroundResource(R.drawable.open_rule_unselect);

			break;
		case R.id.ll_wx:
			chosePayType = 1;
			img_wx.setBackgroundResource(R.drawable.open_rule_select);
			img_zfb.setBackgroundResource(R.drawable.open_rule_unselect);
			break;
		case R.id.tv_sure_order:
			// With no payment type chosen, a centred toast is shown and the handler returns.
			if (chosePayType == 0) {
				ToastUtils.getToastShowCenter(this, "请先选择支付方式").show();
				return;
			}
			break;
		case R.id.img_dis_pay:
		case R.id.ll_dis_pay:
			pop.dismiss();
			break;
		case R.id.img_add://加
			// Plus has no upper bound here, while minus stops at 1, so the quantity sent is always
			// at least 1 after a minus tap.
			nowCount ++;
			tv_num.setText("" + nowCount);
			break;
		case R.id.img_mus://减
			if (nowCount > 1) {
				nowCount --;
				tv_num.setText("" + nowCount);
			}
			break;
		case R.id.img_dis:
		case R.id.ll_dis:
			pop1.dismiss();
			break;
		case R.id.tv_back://返回
			finish();
			break;
		case R.id.ll_chosed_all://全选所有的商品
			// `position` carries the new chosen value, 0 or 1, which is written into every item
			// before the total and the list are refreshed.
			int position = 0;
			if (tag) {
				tag = false;
				img_chosed_all.setImageResource(R.drawable.open_rule_unselect);
				position = 0;
			}else {
				tag = true;
				img_chosed_all.setImageResource(R.drawable.open_rule_select);
				position = 1;
			}
			for (int i = 0; i < shoppingCarts.size(); i++) {
				shoppingCarts.get(i).setIsChosed(position);
			}
			tv_total_moneny.setText(jiSuanAmt());
			shoppingCartGoodsAdapter.notifyDataSetChanged();
			
			break;
		case R.id.tv_sellect://中选择的所有商品
			// This local list and the local `tag` hide the fields, so the cart itself is reached
			// through `this.`; the local list holds only the chosen items.
			List<XqShopCar>  shoppingCarts = new ArrayList<XqShopCar>();
			String ids = "";
			int tag = 0;
			for (int i = 0; i < this.shoppingCarts.size(); i++) {
				// Chosen items with ids 5 and 9 give ids "5,9"; the separator is added before
				// every id but the first.
				if (this.shoppingCarts.get(i).getIsChosed() == 1) {
					if (tag != 0) {
						ids += ",";
					}
					XqShopCar car = this.shoppingCarts.get(i);
					// The items are the same objects held in the cart list, so copying extend1
					// into the goods image changes the cart entries too.
					car.setGoodsImg(car.getExtend1());
					shoppingCarts.add(car);
					ids += this.shoppingCarts.get(i).getId();
					tag ++;
				}
			}
			// An empty id string means nothing is chosen, so the order screen is not opened.
			if (ids.equals("")) {
				ToastUtils.getToastShowCenter(ShopCartActivity1.this, "请先选择要购买的商品").show();
				return;
			}
			String json = JSON.toJSONString(shoppingCarts);
			intent = new Intent(ShopCartActivity1.this, SureOwnerGoodsOrderActivity1.class);
			intent.putExtra("json", json);
			intent.putExtra("isPlusMember", isPlusMember);
			intent.putExtra("percent", percent);
			// The extra key is spelled "buyYype", and the receiving screen has to read that exact
			// key.
			intent.putExtra("buyYype", "2");
			intent.putExtra("ids", ids);
			startActivity(intent);
			break;
		case R.id.img_delete://删除选择的商品	
			String ids1 = "";
			int tag1 = 0;
			for (int i = 0; i < this.shoppingCarts.size(); i++) {
				
				if (this.shoppingCarts.get(i).getIsChosed() == 1) {
					if (tag1 != 0) {
						ids1 += ",";
					}
					ids1+=this.shoppingCarts.get(i).getId();
					tag1 ++;
				}
			}
			if (ids1.equals("")) {
				ToastUtils.getToastShowCenter(ShopCartActivity1.this, "请先选择要删除的商品").show();
				return;
			}
			// This is the String overload, which posts the ids to the delete endpoint rather than
			// loading the cart.
			findShoppingCartList(ids1);
			break;
		}
	}

	@Override
	public void onDismiss() {
		// Both popups register this listener, so closing either one restores full window opacity.
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}
	/*
	 * 获取商品的规格
	 */
	private void getChanPinTypeList(int pid) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("productId", pid +"");
		param.put("akyMerType",sp.getString("merType", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getChanPinTypeList.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (json.optString("code").equals("000")) {
								JSONArray jsonArray = json.getJSONArray("result");
								// Every slot starts null, so isChoseAll stays false until each
								// group has a choice. With an empty result the array has length 0,
								// the old groups are cleared and the old details stay in their list.
								types = new String[jsonArray.length()];
								if (jsonArray.length() > 0) {
									List<GuiGeType1> guiGeType1s2 = JSON.parseArray(json.getString("result"), GuiGeType1.class);

									guiGeType1s.clear();
									guiGeType1s.addAll(guiGeType1s2);
									choseGoodsParentAdapter.notifyDataSetChanged();
									String productDetailInfos = json.optString("productDetailInfos");
									ShopCartActivity1.this.productDetailInfos.clear();
									ShopCartActivity1.this.productDetailInfos.addAll(JSON.parseArray(productDetailInfos, ProductDetailInfo.class));
								} else {
									guiGeType1s.clear();
									choseGoodsParentAdapter.notifyDataSetChanged();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {

					}
				}, param.getParams());
	}
	/**
	 * Returns false at the first null slot; an array of length 0 has no slots, so it returns true.
	 */
	public boolean isChoseAll(String[] types) {
		for (String string : types) {
			if (string == null) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Reloads the whole cart for the user id stored under "merId". On code "000" it replaces the
	 * list, updates the count label and the total, and recomputes the select-all icon; any other
	 * code shows the server's message.
	 */
	private void findShoppingCartList() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		
		param.put("userId", sp.getString("merId", ""));
		
		
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "shopcar/queryUserCar.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String code = json.optString("code");
							String message = json.optString("message");
							if (code.equals("000")) {
								JSONArray jsonArray = json.getJSONArray("XqShopCar");
								if (jsonArray.length() > 0) {
									// The same array is read again as a raw string so fastjson can
									// map it to XqShopCar objects.
									String useableCoupons = json.optString("XqShopCar");
									shoppingCarts.clear();
									shoppingCarts.addAll(JSON.parseArray(useableCoupons, XqShopCar.class));
									shoppingCartGoodsAdapter.notifyDataSetChanged();
								}else {
									shoppingCarts.clear();
									shoppingCartGoodsAdapter.notifyDataSetChanged();
								}
								//购物车数量
								tv_now_count.setText("购物车(" + shoppingCarts.size() + ")");
								//选中商品的总金额
								tv_total_moneny.setText(jiSuanAmt());
								// Starts false for an empty cart so the select-all icon shows
								// unselected when there are no items; otherwise any unchosen item
								// clears it.
								tag = !shoppingCarts.isEmpty();
								for (int i = 0; i < shoppingCarts.size(); i++) {
									if (shoppingCarts.get(i).getIsChosed() != 1) {
										tag = false;
										break;
									}
								}
								img_chosed_all.setImageResource(tag ? R.drawable.open_rule_select : R.drawable.open_rule_unselect);

							} else {
								ToastUtils.getToastShowCenter(ShopCartActivity1.this, message).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {

					}
				}, param.getParams());
	}
	/*
	 * 删除购物车的商品
	 */
	private void findShoppingCartList(final String ids) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("ids", ids);
		
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "shopcar/delShopCar.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (json.optString("code").equals("000")) {
								//获取商品
								findShoppingCartList();
								ToastUtils.getToastShowCenter(ShopCartActivity1.this, "删除成功！").show();
							} else {
								String message = json.optString("message");
								ToastUtils.getToastShowCenter(ShopCartActivity1.this, message).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.getToastShowCenter(ShopCartActivity1.this, "删除失败，请检查网络").show();
						findShoppingCartList();
					}
				}, param.getParams());
	}
	//计算总金额
	public String jiSuanAmt() {
		total_moneny = 0;
		for (int i = 0; i < shoppingCarts.size(); i++) {
			XqShopCar createRoomGoods = shoppingCarts.get(i);
			if  (createRoomGoods.getIsChosed() == 1){
				total_moneny += Float.parseFloat(createRoomGoods.getGoodsMoney()) * Integer.parseInt(createRoomGoods.getGoodsNum());
			}
		}
		return StringUtil.m2(total_moneny);
	}
	
	/**
	 * `position` is the new quantity, not a list index. The request also sends the current
	 * productDetailId field, and a success reply copies the quantity, spec id, spec label `desc`
	 * and `price_p` into the item, closes the spec popup and refreshes the list and total without
	 * reloading the cart.
	 */
	private void updateShoppingCartForId(final XqShopCar shoppingCart, final int position) {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		param.put("id", shoppingCart.getId() + "");
		param.put("num", position + "");
		param.put("productDetailId",productDetailId + "");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "shopcar/updateShopCar.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (json.optString("code").equals("000")) {
								// The item is changed only after the server accepts the update, so
								// a rejected change leaves the list as it was.
								shoppingCart.setGoodsNum(position + "");
								shoppingCart.setSpecifiCationsId(productDetailId + "");
								shoppingCart.setSpecifiCationsName(desc);
								shoppingCart.setGoodsMoney(price_p + "");
								ToastUtils.getToastShowCenter(ShopCartActivity1.this, "修改成功！").show();
								pop1.dismiss();
								shoppingCartGoodsAdapter.notifyDataSetChanged();
								//选中商品的总金额
								tv_total_moneny.setText(jiSuanAmt());
							} else {
								String message = json.optString("message");
								ToastUtils.getToastShowCenter(ShopCartActivity1.this, message).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {

					}
				}, param.getParams());
	}
}
