/*
 * Shows the member's shopping cart, keeps a running total of the chosen items, deletes chosen
 * lines, lets one item's spec and quantity be edited in a bottom popup, and hands the chosen items
 * to an order-confirmation screen. findShoppingCartList fills the shared shoppingCarts list that
 * the adapter displays; deletion asks the server and then reloads that list, while a confirmed
 * edit patches the item in place. The adapter's onChangeShopGoods callback opens the edit popup:
 * it records the item, requests its spec groups through getChanPinTypeList, and onCheckGoodsType
 * then matches the joined choices against productDetailInfos to pick a detail id, price and stock.
 * The pending edit lives in fields (nowCount, productDetailId, desc, price_p, price_v) until
 * updateShoppingCartForId sends it. Both popups dim the window through lp, and onDismiss restores
 * it.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.elrefen.adapder.ChoseGoodsParentAdapter1;
import cn.elrefen.adapder.ChoseGoodsParentAdapter1.OnCheckedGoodsTypeListen;
import cn.elrefen.adapder.ShoppingCartGoodsAdapter;
import cn.elrefen.adapder.ShoppingCartGoodsAdapter.OnChangeShopGoodsListen;
import cn.elrefen.eneity.GuiGeType1;
import cn.elrefen.eneity.ProductDetailInfo;
import cn.elrefen.eneity.ShoppingCart;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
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
 * Implements both listener interfaces so that one onClick switch handles every registered view and
 * one onDismiss undoes the dimming for both popups.
 */
public class ShopCartActivity extends BaseActivity implements OnClickListener,
		OnDismissListener {

	/**
	 * pop holds the payment-method view and pop1 holds the spec and quantity editor; both report
	 * dismissal to this activity.
	 */
	private PopupWindow pop, pop1;
	private TextView tv_back;
	private View payView;
	private ImageView img_wx, img_zfb, img_dis_pay;
	private ListView lv_shopcart;
	private TextView tv_sellect, tv_now_count;
	private ShoppingCartGoodsAdapter shoppingCartGoodsAdapter;
	private List<ShoppingCart> shoppingCarts;
	/**
	 * Reset to zero at the start of every jiSuanAmt call, so it only holds the last computed sum.
	 */
	private float total_moneny = 0;
	private TextView tv_sure_order, tv_pay_momeny;
	private LinearLayout ll_zfb, ll_wx, ll_dis_pay;
	private PopWindowUtil popUtil;
	private WindowManager.LayoutParams lp;
	private View parent;
	/**
	 * 0 means no payment row picked yet; the ll_wx row sets 1 and the ll_zfb row sets 2.
	 */
	private int chosePayType = 0;
	private ImageView img_delete, img_dis, img_chosed_all, img_logo;
	private TextView tv_total_moneny, tv_price_p, tv_count;
	private LinearLayout ll_chosed_all;
	/**
	 * Compared with "1" to choose the yy price over the percent-scaled price.
	 */
	private String isPlusMember;
	private boolean isChoseAll = false;
	/**
	 * One slot per spec group, null until that group is chosen; recreated by each successful
	 * getChanPinTypeList reply.
	 */
	private String[] types;
	private TextView tv_sure_order1, tv_type, tv_num;
	private LinearLayout ll_dis, img_mus, img_add;
	private ChoseGoodsParentAdapter1 choseGoodsParentAdapter;
	private List<GuiGeType1> guiGeType1s;
	private View goodsTypeView;
	private GridViewForScrollView gv_goods_type;
	private List<ProductDetailInfo> productDetailInfos;
	/**
	 * Mirrors the select-all icon: onCheckedAll recomputes it from the items and the ll_chosed_all
	 * click flips it.
	 */
	private boolean tag = false;
	private String desc = "";
	/**
	 * Base and yy prices for the pending edit; copied onto the edited item only after the server
	 * accepts the update.
	 */
	private float price_p = 0, price_v = 0;
	/**
	 * The cart item currently open in pop1; updateShoppingCartForId sends its id.
	 */
	private ShoppingCart shoppingCart;
	private String percent;
	private Intent intent;
	/**
	 * Detail id for the pending edit, first taken from the item and replaced when a full spec
	 * combination matches.
	 */
	private int productDetailId;
	private int nowCount = 0, stock_count;
	/**
	 * Shared with jiSuanAmt, which reassigns it for every cart item it scans.
	 */
	private Integer importType;
	/**
	 * The price shown in the popup for the pending edit, already adjusted for plus status or
	 * percent.
	 */
	private float productDetailPrice;
	/**
	 * initData must run first because initView and setting bind the lists, adapters and popups it
	 * creates; the list is then loaded from the server.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_cart);
		initData();
		initView();
		setting();
		// 刷新数据
		findShoppingCartList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the reload so that one external request triggers only one
		// refresh.
		if (Constants.isRefushShopCart == 1) {
			Constants.isRefushShopCart = 0;
			findShoppingCartList();
		}
	}

	/**
	 * Reads the plus status and price ratio from the launching intent, defaulting to "0" and "1",
	 * then creates the collections the adapters share.
	 */
	public void initData() {
		productDetailInfos = new ArrayList<ProductDetailInfo>();
		// The same attributes object is reused: alpha goes to 0.4 when a popup opens and back to 1
		// in onDismiss.
		lp = getWindow().getAttributes();
		// 获取此时会员是否plus会员
		isPlusMember = getIntent().getExtras()
				.getString("isPlusMember", "0") + "";
		// 获取价格比例
		percent = getIntent().getExtras().getString("percent", "1") + "";
		shoppingCarts = new ArrayList<ShoppingCart>();
		// The adapter is given the shoppingCarts list itself, so later clear and addAll calls only
		// need notifyDataSetChanged.
		shoppingCartGoodsAdapter = new ShoppingCartGoodsAdapter(
				ShopCartActivity.this, shoppingCarts, isPlusMember, percent);

		pop = new PopupWindow(this);
		pop1 = new PopupWindow(this);

		guiGeType1s = new ArrayList<GuiGeType1>();
		choseGoodsParentAdapter = new ChoseGoodsParentAdapter1(this,
				guiGeType1s);
		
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

		// A second, detached copy of the screen layout, used only as the anchor passed to
		// showAtLocation.
		parent = LayoutInflater.from(ShopCartActivity.this).inflate(
				R.layout.activity_shop_cart, null);

		// pay
		payView = LayoutInflater.from(ShopCartActivity.this).inflate(
				R.layout.pop_pay_order, null);
		ll_dis_pay = (LinearLayout) payView.findViewById(R.id.ll_dis_pay);
		img_dis_pay = (ImageView) payView.findViewById(R.id.img_dis_pay);
		tv_pay_momeny = (TextView) payView.findViewById(R.id.tv_pay_momeny);
		img_wx = (ImageView) payView.findViewById(R.id.img_wx);
		img_zfb = (ImageView) payView.findViewById(R.id.img_zfb);
		tv_sure_order = (TextView) payView.findViewById(R.id.tv_sure_order);
		ll_zfb = (LinearLayout) payView.findViewById(R.id.ll_zfb);
		ll_wx = (LinearLayout) payView.findViewById(R.id.ll_wx);

		// goods parents
		goodsTypeView = LayoutInflater.from(ShopCartActivity.this).inflate(
				R.layout.pop_chose_goods_type, null);
		gv_goods_type = (GridViewForScrollView) goodsTypeView
				.findViewById(R.id.gv_goods_type);
		ll_dis = (LinearLayout) goodsTypeView.findViewById(R.id.ll_dis);
		img_dis = (ImageView) goodsTypeView.findViewById(R.id.img_dis);
		tv_sure_order1 = (TextView) goodsTypeView
				.findViewById(R.id.tv_sure_order);
		img_logo = (ImageView) goodsTypeView.findViewById(R.id.img_logo);
		tv_price_p = (TextView) goodsTypeView.findViewById(R.id.tv_price_p);
		tv_type = (TextView) goodsTypeView.findViewById(R.id.tv_type);
		img_mus = (LinearLayout) goodsTypeView.findViewById(R.id.img_mus);
		img_add = (LinearLayout) goodsTypeView.findViewById(R.id.img_add);
		tv_num = (TextView) goodsTypeView.findViewById(R.id.tv_num);
		tv_count = (TextView) goodsTypeView.findViewById(R.id.tv_count);

		// popUtil is assigned again in setting for pop, so the field ends up holding that later
		// instance.
		popUtil = new PopWindowUtil(ShopCartActivity.this, pop1, goodsTypeView,
				LayoutParams.MATCH_PARENT);
	}

	public void setting() {
		popUtil = new PopWindowUtil(ShopCartActivity.this, pop, payView,
				LayoutParams.MATCH_PARENT);
		lv_shopcart.setAdapter(shoppingCartGoodsAdapter);

		tv_sellect.setOnClickListener(ShopCartActivity.this);
		ll_zfb.setOnClickListener(ShopCartActivity.this);
		tv_sure_order.setOnClickListener(ShopCartActivity.this);
		ll_wx.setOnClickListener(ShopCartActivity.this);
		img_delete.setOnClickListener(ShopCartActivity.this);
		ll_dis_pay.setOnClickListener(ShopCartActivity.this);
		img_dis_pay.setOnClickListener(this);
		ll_dis.setOnClickListener(this);
		img_dis.setOnClickListener(this);
		ll_chosed_all.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		img_mus.setOnClickListener(this);
		img_add.setOnClickListener(this);

		pop.setOnDismissListener(this);
		pop1.setOnDismissListener(this);

		gv_goods_type.setAdapter(choseGoodsParentAdapter);

		// 确定
		tv_sure_order1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the item chosen in onChangeShopGoods with the quantity shown in the popup.
				updateShoppingCartForId(shoppingCart, nowCount);
			}
		});
		
		shoppingCartGoodsAdapter
				.setOnChangeShopGoodsListen(new OnChangeShopGoodsListen() {
					
					@Override
					public void onTypeChange() {
						// 当类别发生变化时，更新下总金额
						tv_total_moneny.setText(jiSuanAmt());	
					}
					
					@Override
					public void onDeleteShopGoods(int nowsize) {
						// 更新购物车数量
						tv_now_count.setText("购物车(" + nowsize + ")");
						// 更新总金额
						tv_total_moneny.setText(jiSuanAmt());
					}
					
					@Override
					public void onChangeShopGoods(final ShoppingCart cartList) {
						// Stored before the spec request so that confirming the popup updates this
						// item.
						shoppingCart = cartList;
						// 获取商品类别
						getChanPinTypeList(cartList.getProductId());
									
						// 设置商品图片
						Glide.with(ShopCartActivity.this)
								.load(cartList.getLogo())
								.placeholder(R.drawable.goods_error2)
								.into(img_logo);
						
						// 填充数据
						nowCount = cartList.getNum();
						// Seeds the pending values from the item, so confirming without choosing a
						// new spec resends its current detail id, description and prices.
						price_p = cartList.getPrice();
						price_v = cartList.getYyPrice();
						desc = cartList.getDesc();
						tv_count.setText(cartList.getStockCount() + "");
						tv_type.setText(cartList.getDesc());
						tv_num.setText(cartList.getNum() + "");
						productDetailId = cartList.getProductDetailId();
						importType=cartList.getImportType();
						// importType 3 always shows the base price; otherwise plus members see yy
						// price and others see price times percent, e.g. price 20 with percent
						// "0.5" shows 10.0 as raw float text.
						if(importType!=null&&importType==3){
							tv_price_p.setText(cartList.getPrice() + "");
							productDetailPrice=cartList.getPrice();
						}else{
							if ("1".equals(isPlusMember)) {
								tv_price_p.setText(cartList.getYyPrice() + "");
								productDetailPrice=cartList.getYyPrice();
							} else {
								tv_price_p.setText((cartList.getPrice() * Float
													.parseFloat(percent)) + "");
								productDetailPrice=(cartList.getPrice() * Float
										.parseFloat(percent));
							}
						}
										
						// Dims the screen behind the popup; onDismiss sets alpha back to 1.
						lp.alpha = 0.4f;
						getWindow().setAttributes(lp);
						// Anchored at the bottom and lifted by the navigation bar height so the
						// popup sits above that bar.
						pop1.showAtLocation(parent, Gravity.BOTTOM, 0,
								AndroidToolBox
										.getNavigationBarHeight(ShopCartActivity.this));
					}
					
					@Override
					public void onCheckedAll() {
						// Starts true and drops to false at the first unchosen item, so an empty
						// cart counts as all selected.
						tag = true;
						for (int i = 0; i < shoppingCarts.size(); i++) {
							if (shoppingCarts.get(i).getIsChosed() != 1) {
								tag = false;
								break;
							}
						}
						if (tag) {
							img_chosed_all
									.setImageResource(R.drawable.open_rule_select);
						} else {
							img_chosed_all
									.setImageResource(R.drawable.open_rule_unselect);
						}
						tv_total_moneny.setText(jiSuanAmt());
					}
				});

		choseGoodsParentAdapter
				.setOnCheckedGoodsTypeListen(new OnCheckedGoodsTypeListen() {

					@Override
					public void onCheckGoodsType(String type, int which) {
						// which indexes the spec group; the combination is resolved only when
						// isChoseAll finds no null slot left.
						types[which] = type;
						isChoseAll = isChoseAll(types);
						if (isChoseAll) {
							int j = 0;
							// Joins the choices in group order, e.g. {"Red","L"} becomes "Red,L";
							// the result must equal a detail's desc exactly to match.
							String type_all = "";
							for (int i = 0; i < types.length; i++) {
								if (j != 0) {
									type_all += ",";
								}
								type_all += types[i];
								j++;
							}
							desc = type_all;
							tv_type.setText(type_all);

							// 根据所选规格获取商品的价格
							for (int i = 0; i < productDetailInfos.size(); i++) {
								// The first detail whose desc equals the joined string wins; if
								// none matches, the id, price and stock from before stay in place.
								if (!type_all
										.equals(productDetailInfos.get(i)
												.getDesc())) {
									continue;
								}
								// 当选择完毕时更新商品价格
								if(importType!=null&&importType==3){
									tv_price_p.setText(shoppingCart.getPrice() + "");
									productDetailPrice=shoppingCart.getPrice();
									price_p = shoppingCart
											.getPrice();
									price_v = shoppingCart
											.getYyPrice();
								}else{
									if ("1".equals(isPlusMember)) {
										tv_price_p
												.setText(productDetailInfos
														.get(i).getYy_price()
														+ "");
										productDetailPrice=productDetailInfos
												.get(i).getYy_price();
									} else {
										tv_price_p
												.setText(StringUtil
														.m2(productDetailInfos
																.get(i)
																.getPrice()
																* Float.parseFloat(percent)));
										productDetailPrice=(productDetailInfos
												.get(i)
												.getPrice()
												* Float.parseFloat(percent));
									
									}
									// The raw detail prices, not the percent-scaled one shown, are
									// what get written back to the item.
									price_p = productDetailInfos
											.get(i).getPrice();
									price_v = productDetailInfos
											.get(i).getYy_price();
								}
								// 显示库存
								tv_count.setText(productDetailInfos.get(i)
										.getStock_count() + "");
											
								// This id is what the confirm button sends as productDetailId.
								productDetailId = productDetailInfos.get(i)
										.getId();
								stock_count = productDetailInfos.get(i)
										.getStock_count();
								
								break;
							}
						}
					}

					@Override
					public void onCheckGoodsImage(String imageUrl) {
						// Shows the image that belongs to the spec just tapped.
						Glide.with(ShopCartActivity.this)
								.load(imageUrl)
								.placeholder(R.drawable.goods_error2)
								.into(img_logo);
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 删除商品
		case R.id.img_delete:
			// Builds a comma list of chosen ids, e.g. ids 5 and 9 give "5,9"; h counts appended
			// ids so commas appear only between them.
			String ids = "";
			int h = 0;
			// 获取用户选中的所有购物车id
			for (int i = 0; i < shoppingCarts.size(); i++) {
				if (shoppingCarts.get(i).getIsChosed() == 1) {
					if (h != 0) {
						ids += ",";
					}
					ids += shoppingCarts.get(i).getId();
					h++;
				}
			}
			if (ids.equals("")) {
				ToastUtils.getToastShowCenter(ShopCartActivity.this, "请先选择要删除的商品")
						.show();
				return;
			}
			// The String overload posts a delete request rather than a query.
			findShoppingCartList(ids);
			break;
		// 返回
		case R.id.tv_back:
			finish();
			break;
		// 全选
		case R.id.ll_chosed_all:
			// Flips tag and sets every item's isChosed to 1 or 0 to match, then redraws the list
			// and total.
			int j=0;
			if (!tag) {
				tag = true;
				j=1;
				img_chosed_all
						.setImageResource(R.drawable.open_rule_select);
			} else {
				j=0;
				tag = false;
				img_chosed_all
						.setImageResource(R.drawable.open_rule_unselect);
			}
			for (int i = 0; i < shoppingCarts.size(); i++) {
				shoppingCarts.get(i).setIsChosed(j);
			}
			tv_total_moneny.setText(jiSuanAmt());
			shoppingCartGoodsAdapter.notifyDataSetChanged();
			break;
		// 结算
		case R.id.tv_sellect:		
			// Gathers the chosen items and their comma-joined ids; an empty selection stops with a
			// toast before any intent is built.
			List<ShoppingCart> cartLists=new ArrayList<ShoppingCart>();// 存放选择的商品
			int m = 0;
			String ids2 = "";
			// 获取用户选中的所有购物车id
			for (int i = 0; i < shoppingCarts.size(); i++) {
				if (shoppingCarts.get(i).getIsChosed() == 1) {
					if (m != 0) {
						ids2 += ",";
					}
					cartLists.add(shoppingCarts.get(i));
					ids2 += shoppingCarts.get(i).getId();
					m++;
				}
			}
			if (ids2.equals("")) {
				ToastUtils.getToastShowCenter(ShopCartActivity.this, "请先选择要购买的商品")
						.show();
				return;
			}
			// The chosen items travel to the next screen as one fastjson string, along with the
			// plus status and price ratio.
			String json = JSON.toJSONString(cartLists);
			intent = new Intent(ShopCartActivity.this,SureOwnerGoodsOrderActivity.class);
			intent.putExtra("json", json);
			intent.putExtra("isPlusMember", isPlusMember);
			intent.putExtra("percent", percent);
			intent.putExtra("buyYype", "2");
			intent.putExtra("ids", ids2);
			startActivity(intent);
			break;
		// 微信
		case R.id.ll_wx:
			// Selecting a row swaps the two check images so only one appears selected.
			chosePayType = 1;
			img_wx.setBackgroundResource(R.drawable.open_rule_select);
			img_zfb.setBackgroundResource(R.drawable.open_rule_unselect);
			break;
		// 支付宝
		case R.id.ll_zfb:
			chosePayType = 2;
			img_zfb.setBackgroundResource(R.drawable.open_rule_select);
			img_wx.setBackgroundResource(R.drawable.open_rule_unselect);
			break;
		// 取消支付框
		case R.id.ll_dis_pay:
		case R.id.img_dis_pay:
			pop.dismiss();
			break;
		// 确定支付
		case R.id.tv_sure_order:
			// Stops with a toast while no payment row has been picked.
			if (chosePayType == 0) {
				ToastUtils
						.getToastShowCenter(ShopCartActivity.this, "请先选择支付方式")
						.show();
				return;
			}
			break;
		// 取消类型选择框
		case R.id.ll_dis:
		case R.id.img_dis:
			pop1.dismiss();
			break;
		// 加
		case R.id.img_add:
			// Increment has no limit here; decrement below keeps the quantity at 1 or more.
			nowCount++;
			tv_num.setText(nowCount + "");
			break;
		// 减
		case R.id.img_mus:
			if (nowCount > 1) {
				nowCount--;
				tv_num.setText(nowCount + "");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
		// Runs for both popups, restoring full opacity whichever one closed.
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	/**
	 * Posts the product id and merchant type; a "000" reply replaces the spec groups shown in the
	 * grid and the detail list used for matching.
	 */
	private void getChanPinTypeList(int id) {
		Param param = new OkHttpClientManager.Param();
		param.put("productId", id + "");
		param.put("akyMerType", sp.getString("merType", ""));
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "getChanPinTypeList.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onResponse(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							String code = jsonObject.optString("code");
							List<GuiGeType1> guiGeTypes = null;
							// Any other code leaves types, the grid and the detail list unchanged.
							if (code.equals("000")) {
								JSONArray array = jsonObject
										.getJSONArray("result");
								// types is rebuilt on every "000" reply, which clears all previous
								// choices. When result is empty, the spec grid is cleared and
								// productDetailInfos keeps its earlier contents.
								types = new String[array.length()];
								if (array.length() > 0) {
									guiGeTypes = JSON.parseArray(
											jsonObject.getString("result"),
											GuiGeType1.class);
									guiGeType1s.clear();
									guiGeType1s.addAll(guiGeTypes);
									choseGoodsParentAdapter
											.notifyDataSetChanged();
									
									// Detail entries come from a separate field whose string is
									// parsed with fastjson.
									String detailplus = jsonObject
											.optString("productDetailInfos");
									productDetailInfos.clear();
									// 获取商品详情
									productDetailInfos.addAll(JSON.parseArray(
											detailplus,
											ProductDetailInfo.class));
								} else {
									guiGeType1s.clear();
									choseGoodsParentAdapter
											.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							// Parse failures and network errors are only logged or ignored, so the
							// popup keeps whatever it showed before.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {

					}
				}, param.getParams());
	}

	/**
	 * 校验用户类型选择：所有规格都已选择时返回 true
	 */
	public boolean isChoseAll(String[] types) {
		// An empty array returns true because no slot is null.
		for (int i = 0; i < types.length; i++) {
			if (types[i] == null) {
				return false;
			}
		}
		return true;
	}

	// 购物车查询
	private void findShoppingCartList() {
		// Sends the same stored "merId" value as both memberId and merId.
		Param param = new OkHttpClientManager.Param();
		param.put("memberId", sp.getString("merId", ""));
		param.put("akyMerType", sp.getString("merType", ""));
		param.put("merId", sp.getString("merId", ""));

		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "findShoppingCartList.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onResponse(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							String msg = "";
							String code = jsonObject.optString("code");
							if (code.equals("000")) {
								// If message is not a JSON array this throws, the catch logs it
								// and the current list stays on screen.
								JSONArray array = jsonObject
										.getJSONArray("message");
								if (array.length() > 0) {
									msg = jsonObject.optString("message");
									shoppingCarts.clear();
									shoppingCarts.addAll(JSON.parseArray(msg,
											ShoppingCart.class));
									shoppingCartGoodsAdapter
											.notifyDataSetChanged();
									
									// 更新购物车数量
									tv_now_count
											.setText("购物车(" + shoppingCarts.size()
													+ ")");
									// 更新购物车总金额
									tv_total_moneny.setText(jiSuanAmt());
								} else {
									//清空购物车
									shoppingCarts.clear();
									// An empty reply clears the list, so the count shows zero and
									// the total is recomputed over no items.
									shoppingCartGoodsAdapter
											.notifyDataSetChanged();
									// 更新购物车数量
									tv_now_count
											.setText("购物车(" + shoppingCarts.size()
													+ ")");
									// 更新购物车总金额
									tv_total_moneny.setText(jiSuanAmt());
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

	// 购物车删除数据
	private void findShoppingCartList(String ids) {
		// Posts the comma list of ids built in onClick.
		Param param = new OkHttpClientManager.Param();
		param.put("memberId", sp.getString("merId", ""));
		param.put("ids", ids);

		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "deleteShoppingCartForIds.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onResponse(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							String msg = "";
							String code = jsonObject.optString("code");
							// On success the whole list is fetched again rather than removing rows
							// locally; otherwise the server's message is shown.
							if (code.equals("000")) {
								// 重新刷新数据
								findShoppingCartList();
								ToastUtils.getToastShowCenter(
										ShopCartActivity.this, "删除成功！").show();
							} else {
								msg = jsonObject.optString("message");
								ToastUtils
										.getToastShowCenter(
												ShopCartActivity.this, msg)
										.show();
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

	// 计算总金额
	public String jiSuanAmt() {
		// Sums price times quantity over chosen items only; importType 3 and non-plus members use
		// price, plus members use yy price, and no percent factor is applied, e.g. chosen 12.5×2
		// and 3×1 for a non-plus member give 28.0 before formatting by StringUtil.m2.
		total_moneny = 0;
		for (int i = 0; i < shoppingCarts.size(); i++) {
			ShoppingCart shoppingCart = shoppingCarts.get(i);
			// Overwrites the shared field on every pass, whether or not the item is chosen.
			importType=shoppingCart.getImportType();
			if (shoppingCart.getIsChosed() == 1) {
				if(importType!=null&&importType==3){
					total_moneny += shoppingCart.getPrice()
							* shoppingCart.getNum();
				}else{
					if ("1".equals(isPlusMember)) {
						total_moneny += shoppingCart.getYyPrice()
								* shoppingCart.getNum();
					} else {
						total_moneny += shoppingCart.getPrice()
								* shoppingCart.getNum();
					}
				}
				
			}
		}
		return StringUtil.m2(total_moneny);
	}
	
	// 修改购物车信息
	private void updateShoppingCartForId(final ShoppingCart shoppingcart,
			final int nowcount) {
		// Sends the item id, new quantity and productDetailId; the item is changed locally only
		// after a "000" reply.
		Param param = new OkHttpClientManager.Param();
		param.put("id", shoppingcart.getId() + "");
		param.put("num", nowcount + "");
		param.put("productDetailId", productDetailId + "");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
				+ "updateShoppingCartForId.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onResponse(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							String msg = "";
							String code = jsonObject.optString("code");
							if (code.equals("000")) {
								// Copies the pending fields as they are when the reply arrives, so
								// the list reflects the edit without a reload.
								shoppingcart.setNum(nowcount);
								shoppingcart.setProductDetailId(productDetailId);
								shoppingcart.setDesc(desc);
								shoppingcart.setPrice(price_p);
								shoppingcart.setYyPrice(price_v);
								ToastUtils.getToastShowCenter(
										ShopCartActivity.this, "修改成功！").show();
								// Dismissing also runs onDismiss, which clears the dimming before
								// the list and total are redrawn.
								pop1.dismiss();
								shoppingCartGoodsAdapter.notifyDataSetChanged();
								tv_total_moneny.setText(jiSuanAmt());
							} else {
								msg = jsonObject.optString("message");
								ToastUtils
										.getToastShowCenter(
												ShopCartActivity.this, msg)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A failed request is ignored, leaving the popup open and the item unchanged.
					@Override
					public void onError(Request request, Exception e) {

					}

				}, param.getParams());
	}
}
