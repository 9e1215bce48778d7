/*
 * Robolectric scenarios for the affiliate malls, the older shop with its cart, orders and goods
 * lists, and the prize records. Each scenario drives real activities and fragments by clicks,
 * typed text, touch events and tab switches. Results are read back through the recorded request
 * parameters per route (calls, lastCall), the started intents, and the shared store. The store's
 * lists (shopOrders, shopCarts, shopGoods, prizes, akyOrders) back the answers and can be edited
 * before a screen loads or refreshes. Scenarios call awaitAnswers after the action that starts a
 * load and before asserting on what it loaded.
 */
package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cn.elrefen.fragment.AllOrderListFragmen;
import cn.elrefen.fragment.HomePageGoodsFragment;
import cn.elrefen.fragment.HomePagerFagment;
import cn.elrefen.fragment.MainT7_1Fragment;
import cn.elrefen.fragment.MainT7_2Fragment;
import cn.elrefen.fragment.MainT7_3Fragment;
import cn.elrefen.fragment.MainT7_4Fragment;
import cn.elrefen.fragment.PerMessageFragment;
import cn.elrefen.fragment.ReadySendOrderListFragmen;
import cn.elrefen.fragment.ShopGoodsFragment;
import cn.elrefen.fragment.WaitPayOrderListFragmen;
import cn.elrefen.fragment.WaitReciverOrderListFragmen;
import cn.elrefen.fragment.ShopCarFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Affiliate goods, the old shop, prizes. */
public class ShopJobsTest extends AppTestBase {

	/**
	 * Returns the first fragment of the given type that currently has a view, so a fragment still
	 * in the manager without a view is skipped. When none matches, the scenario fails with an
	 * AssertionError naming the type.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T shown(FragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void taobaoTileListsAffiliateGoodsAndDetailShares() {
		MainActivity main = openMain();
		// tipShopMall switches the main screen to the Taobao mall; the recorded platformName is
		// taken from the first productList.jhtml request.
		main.tipShopMall(0, "", 0, "淘宝");
		awaitAnswers();
		View page = shown(main, MainT7_1Fragment.class).getView();
		AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.gv_remend);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("淘宝", calls("productList.jhtml").get(0).get("platformName"));

		// Position 0 of the grid is the goods with id 501, and its details show the self-buy
		// saving and the share earnings.
		grid.performItemClick(null, 0, 0);
		Intent detail = next(main, GoodsDetailsActivity.class);
		assertEquals(501, detail.getIntExtra("goodsId", 0));
		GoodsDetailsActivity goods = open(GoodsDetailsActivity.class, detail);
		assertEquals("夏季纯棉连衣裙", text(goods.getWindow().getDecorView(), R.id.tv_goods_name));
		assertEquals("自购省：￥30", text(goods.getWindow().getDecorView(), R.id.tv_buy_self));
		assertEquals("分享赚：￥11.98", text(goods.getWindow().getDecorView(), R.id.tv_share_other));

		goods.findViewById(R.id.tv_share_other).performClick();
		Intent share = next(goods, GoodsSharePageActivity.class);
		assertEquals("￥TK600001￥", share.getStringExtra("couponLinkTaoToken"));
		// The share link ends with the goods id 501 from the detail, then the member's mobile and
		// merId, in that order.
		assertTrue(share.getStringExtra("goodsDetailUrl").endsWith("id=501&mobile=13800000000&merId=10001"));
	}

	@Test
	public void cartThatFailsToLoadSaysSo() throws Exception {
		// shopLogin returns the old-shop login screen after a successful login, and the
		// ShopMainActivity intent it started is opened as a real activity.
		ShopMainActivity shop = open(ShopMainActivity.class, next(shopLogin(), ShopMainActivity.class));
		// Tab 2 is the cart; with its route offline the load fails, and the screen answers with
		// the network-failure toast.
		withRouteOffline("getShoppingCartListByUserId.html", () -> {
			((FragmentTabHost) shop.findViewById(android.R.id.tabhost)).setCurrentTab(2);
			awaitAnswers();
		});
		assertEquals("请求失败，请检查网络连接！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oldShopCartCheckoutMakesAnUnpaidOrder() {
		ShopMainActivity shop = open(ShopMainActivity.class, next(shopLogin(), ShopMainActivity.class));
		((FragmentTabHost) shop.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		awaitAnswers();
		View cart = shown(shop, ShopCarFragment.class).getView();
		// The title counts the two cart rows. Checkout before any row is ticked is refused with a
		// toast and starts nothing.
		assertEquals("购物车(2)", text(cart, R.id.tv_title));
		cart.findViewById(R.id.tv_tellenct).performClick();
		assertEquals("请先选中购物车中的商品！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(shop).getNextStartedActivity());
		// "全选" (the rows have checkboxes of the same id)
		ViewGroup root = (ViewGroup) cart;
		// Only direct children of the cart root are clicked, so the select-all box is reached and
		// no row's checkbox of the same id.
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i).getId() == R.id.ck_chose) {
				root.getChildAt(i).performClick();
			}
		}
		// The settle button is read after idling 100 ms and shows 结算(2) for the two ticked rows.
		idleFor(100);
		assertEquals("结算(2)", text(cart, R.id.tv_tellenct));
		cart.findViewById(R.id.tv_tellenct).performClick();

		// Checkout opens the order confirmation with the default receiver, and the buyer note
		// typed there is stored with the new order.
		SureOrderFromCarActivity sure = open(SureOrderFromCarActivity.class, next(shop, SureOrderFromCarActivity.class));
		assertEquals("张三", text(sure.getWindow().getDecorView(), R.id.tv_reciveName));
		((EditText) sure.findViewById(R.id.et_jianyi)).setText("周末送货");
		sure.findViewById(R.id.tv_ok).performClick();
		awaitAnswers();
		List<JSONObject> orders = store().list("shopOrders");
		JSONObject order = orders.get(orders.size() - 1);
		assertEquals("周末送货", order.getString("buyerNote"));
		assertEquals("wait_buyer_pay", order.getString("status"));
		// Three goods in all: one at 199.00 and two at 39.90, the same split as the payment amount
		// below. The cart is empty once the order exists.
		assertEquals("3", order.getString("totalGoodsNum"));
		assertTrue(store().list("shopCarts").isEmpty());

		// The latest dialog after submitting is the payment choice. Picking Alipay and confirming
		// records a payment under the order's tid and opens _ProtocolActivity with that tid, while
		// the order itself stays wait_buyer_pay.
		android.app.Dialog pay = ShadowDialog.getLatestDialog();
		pay.findViewById(R.id.r_alipay).performClick();
		pay.findViewById(R.id.tv_sure).performClick();
		awaitAnswers();
		assertEquals(order.getString("tid"), next(sure, _ProtocolActivity.class).getStringExtra("tid"));
		JSONObject payOrder = store().find("akyOrders", "tid", order.getString("tid"));
		assertEquals("alipay", payOrder.getString("gateId"));
		assertEquals("278.80", payOrder.getString("transAmt")); // 199.00 + 2 x 39.90
		assertEquals("wait_buyer_pay", order.getString("status"));
	}

	@Test
	public void ordersTabsListAndCancelAnUnpaidOrder() {
		// A clone of the first stored order with a new op_id, tid and unpaid status adds one
		// order, so the all-orders tab shows 3 rows and the wait-pay tab exactly 1.
		JSONObject unpaid = (JSONObject) store().list("shopOrders").get(0).clone();
		unpaid.put("op_id", "4003");
		unpaid.put("tid", "T20240103001");
		unpaid.put("status", "wait_buyer_pay");
		unpaid.put("payStatus", "no_pay");
		store().list("shopOrders").add(unpaid);
		OrderMangerActivity orders = orderManager();
		assertEquals(3, rows(shown(orders, AllOrderListFragmen.class)));
		((FragmentTabHost) orders.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		awaitAnswers();
		Fragment waitPay = shown(orders, WaitPayOrderListFragmen.class);
		assertEquals(1, rows(waitPay));
		// The wait-pay tab filters by the payStatue parameter and the tab at index 3 by
		// orderStatus; each tab switch sends its own getOrders.html request.
		assertEquals("no_pay", lastCall("getOrders.html").get("payStatue"));
		((FragmentTabHost) orders.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		awaitAnswers();
		assertEquals(1, rows(shown(orders, ReadySendOrderListFragmen.class)));
		assertEquals("wait_buyer_confirm_goods", lastCall("getOrders.html").get("orderStatus"));

		// Cancelling 4003 from its detail and confirming the dialog sets trade_close in the store,
		// and the detail then starts itself again with the same opId.
		OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("opId", "4003"));
		assertEquals("待付款", text(detail.getWindow().getDecorView(), R.id.tv_changedstaute));
		detail.findViewById(R.id.tv_tuiding).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_order).performClick();
		awaitAnswers();
		assertEquals("trade_close", store().find("shopOrders", "op_id", "4003").getString("status"));
		assertEquals("4003", next(detail, OrderDetailActivity.class).getStringExtra("opId"));
	}

	/**
	 * Logs in to the old shop with the demo number and password 123456. The started main screen is
	 * left for the caller to pick up with next.
	 */
	private static LoginActivity_ shopLogin() {
		LoginActivity_ login = open(LoginActivity_.class, null);
		((EditText) login.findViewById(R.id.et_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		awaitAnswers();
		return login;
	}

	private static int rows(Fragment list) {
		return dataRowCount((ListView) list.getView().findViewById(R.id.lv_order_p));
	}

	@Test
	public void prizeRecordsClaimAPhysicalPrizeAndSubmitAnOrderNumber() {
		loginDemo();
		// The prize list is laid out so its RecyclerView binds rows; one record already shows
		// 已转入余额 and another offers 领取奖品.
		PrizesListActivity prizes = open(PrizesListActivity.class, null);
		RecyclerView list = (RecyclerView) prizes.findViewById(R.id.mRecyclerView);
		layOut(list);
		assertTrue(findByText(list, "已转入余额") != null);

		findByText(list, "领取奖品").performClick();
		Intent claim = next(prizes, PrizesShiWuActivity.class);
		// The claim button belongs to prize 7001. The address returned from
		// OwnerAddressListActivity as extras is written into orderIdOrAddress, with a 详细地址 part
		// for the street.
		assertEquals(7001, claim.getIntExtra("prizesId", 0));
		PrizesShiWuActivity shiwu = open(PrizesShiWuActivity.class, claim);
		shiwu.findViewById(R.id.tv_choseAddress).performClick();
		Intent pick = next(shiwu, OwnerAddressListActivity.class);
		shadowOf(shiwu).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("name", "张三")
				.putExtra("phone", "13800000000").putExtra("code", "518000").putExtra("area", "广东省深圳市南山区")
				.putExtra("address", "科技园1号"));
		shiwu.findViewById(R.id.login_btn_login).performClick();
		awaitAnswers();
		assertTrue(store().find("prizes", "id", 7001).getString("orderIdOrAddress").contains("详细地址：科技园1号；"));
		// Submitting the physical-prize claim finishes the screen once the answer has arrived.
		assertTrue(shiwu.isFinishing());

		// The 提交订单号 button belongs to prize 7002; its dialog leads to a popup with the
		// order-number field, and an empty field is refused with a toast.
		findByText(list, "提交订单号").performClick();
		findByText(dialogView(), "提交订单").performClick();
		PopupWindow pop = latestPopup();
		pop.getContentView().findViewById(R.id.btn_ok).performClick();
		assertEquals("订单号地址不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) pop.getContentView().findViewById(R.id.tv_ordertime)).setText(" 123456789 ");
		pop.getContentView().findViewById(R.id.btn_ok).performClick();
		awaitAnswers();
		assertEquals("123456789", store().find("prizes", "id", 7002).getString("orderIdOrAddress"));
		// Two requests to this route are expected over the whole scenario. The -1 sets aside the
		// claim's, leaving exactly one for the order number, so the refused empty submit sent
		// none.
		assertEquals(1, calls("comiteOrderNumOrAddress.jhtml").size() - 1);
	}

	@Test
	public void aPrizeAddressIsPickedByTappingItsRowInTheList() {
		loginDemo();
		PrizesListActivity prizes = open(PrizesListActivity.class, null);
		RecyclerView list = (RecyclerView) prizes.findViewById(R.id.mRecyclerView);
		layOut(list);
		findByText(list, "领取奖品").performClick();
		PrizesShiWuActivity shiwu = open(PrizesShiWuActivity.class, next(prizes, PrizesShiWuActivity.class));
		shiwu.findViewById(R.id.tv_choseAddress).performClick();
		Intent choose = next(shiwu, OwnerAddressListActivity.class);
		OwnerAddressListActivity pick = open(OwnerAddressListActivity.class, choose);
		// the address part of a row, in select mode, returns that address
		dataRow((ListView) pick.findViewById(R.id.lv_address), 1).findViewById(R.id.ll_address).performClick();
		assertTrue(pick.isFinishing());
		// The address list answers with result code 2, not RESULT_OK. That code is fed back to the
		// claim screen, which then shows row 1's receiver 李四.
		assertEquals(2, shadowOf(pick).getResultCode());
		shadowOf(shiwu).receiveResult(choose, 2, shadowOf(pick).getResultIntent());
		assertTrue(text(shiwu, R.id.tv_address).contains("收件人：李四；"));
	}

	@Test
	public void longPressWithALinkOnTheClipboardLeavesTheOrderNumberEmpty() {
		loginDemo();
		PrizesListActivity prizes = open(PrizesListActivity.class, null);
		RecyclerView list = (RecyclerView) prizes.findViewById(R.id.mRecyclerView);
		layOut(list);
		findByText(list, "提交订单号").performClick();
		findByText(dialogView(), "提交订单").performClick();
		((ClipboardManager) prizes.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://media/external/images/1")));
		EditText field = (EditText) latestPopup().getContentView().findViewById(R.id.tv_ordertime);
		field.performLongClick();
		assertEquals("", field.getText().toString());
	}

	/**
	 * Waits for the answer, then finds gv_remend in whichever fragment of the type has a view, so
	 * callers get the grid of the mall just switched to.
	 */
	private static AdapterView<?> mallGrid(MainActivity main, Class<? extends Fragment> type) {
		awaitAnswers();
		return (AdapterView<?>) shown(main, type).getView().findViewById(R.id.gv_remend);
	}

	private static String nameAt(AdapterView<?> grid, int position) {
		// Builds the item view through the adapter with no recycled view, so a name can be read
		// without laying the grid out.
		return text(grid.getAdapter().getView(position, null, grid), R.id.tv_goods_name);
	}

	@Test
	public void affiliateMallsFilterByCategoryPriceCommissionAndSort() {
		MainActivity main = openMain();
		main.tipShopMall(0, "", 0, "淘宝");
		awaitAnswers();
		View page = shown(main, MainT7_1Fragment.class).getView();
		// 综合 -> 价格降序: the server sorts
		page.findViewById(R.id.tv_zonghe).performClick();
		PopupWindow sort = latestPopup();
		sort.getContentView().findViewById(R.id.tv_price_desc).performClick();
		AdapterView<?> grid = mallGrid(main, MainT7_1Fragment.class);
		// PriceDesc is sent as selectType, and the grid keeps the server's order with the dress
		// first.
		assertEquals("PriceDesc", lastCall("productList.jhtml").get("selectType"));
		assertEquals("夏季纯棉连衣裙", nameAt(grid, 0));
		// a category of the strip ("首页" first)
		((AdapterView<?>) page.findViewById(R.id.hlv_shop_type)).performItemClick(null, 2, 2);
		grid = mallGrid(main, MainT7_1Fragment.class);
		assertEquals("2", lastCall("productList.jhtml").get("mainCategoryId"));
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("手机数据线", nameAt(grid, 0));
		// an empty search is refused
		page.findViewById(R.id.et_search_container).performClick();
		latestPopup().getContentView()
				.findViewById(R.id.tv_searchf).performClick();
		// Submitting the search popup with no keyword is refused with a toast.
		assertEquals("请输入关键字搜索", ShadowToast.getTextOfLatestToast());

		// The 9.9 mall adds highPrice 9.9 and the high-commission mall hightRadio 70, both on the
		// productList.jhtml route, and each lists two goods.
		main.tipShop9_9Mall(0, "", 0, "9.9分包邮");
		grid = mallGrid(main, MainT7_2Fragment.class);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("9.9", lastCall("productList.jhtml").get("highPrice"));
		main.tipGaoYongMall(0, "", 0, "高佣商品");
		grid = mallGrid(main, MainT7_4Fragment.class);
		assertEquals("70", lastCall("productList.jhtml").get("hightRadio"));
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void theNinePointNineMallKeepsTheTabSortWhenAPriceRangeIsSubmitted() {
		MainActivity main = openMain();
		main.tipShop9_9Mall(0, "", 0, "9.9分包邮");
		mallGrid(main, MainT7_2Fragment.class);
		View page = shown(main, MainT7_2Fragment.class).getView();
		// The coupon tab sets CouponMoneyDesc. A minimum price submitted from the keyboard adds
		// lowPrice 1 and keeps that sort; only a choice from the 综合 popup replaces it, here with
		// SoldCountAsc.
		page.findViewById(R.id.t_coupon).performClick();
		mallGrid(main, MainT7_2Fragment.class);
		assertEquals("CouponMoneyDesc", lastCall("productList.jhtml").get("selectType"));
		EditText min = (EditText) page.findViewById(R.id.et_min);
		min.setText("1");
		min.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		mallGrid(main, MainT7_2Fragment.class);
		assertEquals("CouponMoneyDesc", lastCall("productList.jhtml").get("selectType"));
		assertEquals("1", lastCall("productList.jhtml").get("lowPrice"));
		page.findViewById(R.id.tv_zonghe).performClick();
		latestPopup().getContentView().findViewById(R.id.tv_sale_asc).performClick();
		mallGrid(main, MainT7_2Fragment.class);
		assertEquals("SoldCountAsc", lastCall("productList.jhtml").get("selectType"));
	}

	@Test
	public void homeGoodsOfAPickedCategoryListOnlyThatCategory() {
		loginDemo();
		// A bare FragmentActivity hosts the fragment. commitNow attaches it at once, so its view
		// exists before the category is set.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HomePageGoodsFragment goods = new HomePageGoodsFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, goods).commitNow();
		// Setting the category sends a new productList.jhtml request carrying that id; the two
		// rows are its answer.
		goods.setMainCategoryId("2");
		awaitAnswers();
		assertEquals("2", lastCall("productList.jhtml").get("mainCategoryId"));
		assertEquals(2, ((RecyclerView) goods.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
	}

	@Test
	public void goodsWithoutCouponShowsTheShopAndCannotBeShared() {
		// Opened without a login, goods 503 shows its shop block. Sharing first sends the guest to
		// LoginActivity through the dialog's 前往 button.
		GoodsDetailsActivity goods = open(GoodsDetailsActivity.class, new Intent().putExtra("goodsId", 503));
		assertEquals(View.VISIBLE, goods.findViewById(R.id.ll_message).getVisibility());
		assertEquals("山货铺子", text(goods.getWindow().getDecorView(), R.id.shop_name));
		assertEquals("自购省：￥7.92", text(goods.getWindow().getDecorView(), R.id.tv_buy_self));
		// not logged in: asked to log in first
		goods.findViewById(R.id.tv_share_other).performClick();
		findByText(dialogView(), "前往").performClick();
		next(goods, LoginActivity.class);

		loginDemo();
		shadowOf(goods).getNextStartedActivity(); // the login's MainActivity
		goods.findViewById(R.id.tv_share_other).performClick();
		// Once logged in, sharing asks for the coupon token, which this goods lacks, so a toast
		// appears and no share page starts.
		assertEquals("获取优惠券淘口令失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(goods).getNextStartedActivity());
	}

	@Test
	public void oldShopAddToCartAsksForTheQuantityFirst() {
		shopLogin();
		// The goods id is passed as a long extra. The add-to-cart popup refuses an empty quantity
		// before any addShoppingCart.html request, and a quantity of 2 is stored on the newest
		// cart row.
		GoodsDetailActivity detail = open(GoodsDetailActivity.class, new Intent().putExtra("goodsId", 2003L));
		detail.findViewById(R.id.tv_buy).performClick();
		View pop = popupContent();
		pop.findViewById(R.id.tv_sure).performClick(); // the quantity is still empty
		assertEquals("请输入购买数量", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("addShoppingCart.html").isEmpty());
		type(pop, R.id.et_num, "2");
		pop.findViewById(R.id.tv_sure).performClick();
		awaitAnswers();
		List<JSONObject> carts = store().list("shopCarts");
		assertEquals("2", carts.get(carts.size() - 1).getString("goodsNumber"));
	}

	@Test
	public void gaoyongSearchRunsFromTheKeyboardSearchKey() {
		loginDemo();
		GaoYongGoodsActivity gaoyong = open(GaoYongGoodsActivity.class, null);
		gaoyong.findViewById(R.id.et_search_container).performClick();
		EditText keyword = (EditText) popupContent().findViewById(R.id.tv_containerf);
		keyword.setText("数据线");
		// The keyboard search action alone runs the search: the keyword goes out as name, is
		// copied back into the search box, and one goods matches.
		keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		awaitAnswers();
		assertEquals("数据线", lastCall("productList.jhtml").get("name"));
		assertEquals("数据线", text(gaoyong, R.id.et_search_container));
		assertEquals(1, ((AdapterView<?>) gaoyong.findViewById(R.id.gv_remend)).getAdapter().getCount());
	}

	@Test
	public void oldShopLoginChecksItsFields() {
		LoginActivity_ login = open(LoginActivity_.class, null);
		// An empty account, then an empty password, are refused in that order with no login.html
		// request. The password 654321 reaches the server, is refused as wrong, and starts
		// nothing.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.et_username)).setText("13800000000");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("login.html").isEmpty());
		((EditText) login.findViewById(R.id.et_password)).setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		awaitAnswers();
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void otherShopScreensShowTheirData() {
		ShopMainActivity shop = open(ShopMainActivity.class, next(shopLogin(), ShopMainActivity.class));
		// The banner's children are found by ids 0 and 1. The first is a link ad opened in
		// LinkWebActivity at server.address plus shopAd.html?id=1; the second is a goods ad that
		// opens the rice cooker's details.
		View home = shown(shop, HomePagerFagment.class).getView();
		assertEquals("新品上市", text(home, R.id.ad_name));
		View banner = home.findViewById(R.id.vp_homepage);
		banner.findViewById(0).performClick(); // the outlink ad: a page of the stand-in
		Intent link = next(shop, LinkWebActivity.class);
		assertEquals(System.getProperty("server.address") + "shopAd.html?id=1", link.getStringExtra("url"));
		assertEquals("新品上市", text(open(LinkWebActivity.class, link), R.id.tv_title));
		banner.findViewById(1).performClick(); // the goodsid ad
		GoodsDetailsActivity ad = open(GoodsDetailsActivity.class, next(shop, GoodsDetailsActivity.class));
		assertEquals("电饭煲", text(ad.getWindow().getDecorView(), R.id.tv_goods_name));
		((AdapterView<?>) home.findViewById(R.id.gv_goods)).performItemClick(null, 0, 0);
		GoodsDetailsActivity goods = open(GoodsDetailsActivity.class, next(shop, GoodsDetailsActivity.class));
		assertEquals("洗衣液", text(goods.getWindow().getDecorView(), R.id.tv_goods_name));
		((FragmentTabHost) shop.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		awaitAnswers();
		// The goods tab's first request asks goodPage 0.
		assertEquals("0", calls("getGoodsListAll.html").get(0).get("goodPage"));

		GoodsDetailActivity detail = open(GoodsDetailActivity.class, new Intent().putExtra("goodsId", 2001L));
		assertEquals("电饭煲", text(detail.getWindow().getDecorView(), R.id.tv_name));
		SureOrderActivity sure = open(SureOrderActivity.class,
				new Intent().putExtra("goodsId", 2001L).putExtra("goodsTypes", "白色"));
		assertEquals("电饭煲", text(sure.getWindow().getDecorView(), R.id.tv_shopname));
		assertEquals("张三", text(sure.getWindow().getDecorView(), R.id.tv_reciveName));
		sure.findViewById(R.id.tv_ok).performClick(); // buy now: the order, then its payment
		awaitAnswers();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		awaitAnswers();
		List<JSONObject> paid = store().list("akyOrders");
		// One rice cooker at 199.00 is bought, so the newest payment's transAmt is 199.00.
		assertEquals("199.00", paid.get(paid.size() - 1).getString("transAmt"));

		loginDemo();
		GaoYongGoodsActivity gaoyong = open(GaoYongGoodsActivity.class, null);
		assertEquals(2, ((AdapterView<?>) gaoyong.findViewById(R.id.gv_remend)).getAdapter().getCount());
		// The second details screen takes its goods from extras: title, a string goodsId, platform
		// and coupon.
		GoodsDetailsSecondActivity second = open(GoodsDetailsSecondActivity.class, new Intent()
				.putExtra("title", "蓝牙无线耳机").putExtra("goodsId", "600002").putExtra("platformName", "天猫")
				.putExtra("couponMoney", "70"));
		assertEquals("蓝牙无线耳机", text(second.getWindow().getDecorView(), R.id.tv_goods_name));
		TaoBaoGoodsActivity search = open(TaoBaoGoodsActivity.class, new Intent().putExtra("searchContainer", "耳机"));
		assertEquals("耳机", lastCall("queryProductAll.jhtml").get("name"));
		AdapterView<?> found = (AdapterView<?>) search.findViewById(R.id.gv_remend);
		assertEquals(1, found.getAdapter().getCount());
		layOut(found); // scrolled to the end: the next page is empty
		awaitAnswers();
		search.findViewById(R.id.tv_zonghe).performClick(); // a sort after the end asks page 1 again
		popupContent().findViewById(R.id.tv_price_asc).performClick();
		awaitAnswers();
		assertEquals("PriceAsc", lastCall("queryProductAll.jhtml").get("selectType"));
		// The new sort asks for the first page again, so the grid still holds the one matching
		// goods rather than the empty page.
		assertEquals(1, found.getAdapter().getCount());

		TakeHongbaoActivity hongbao = open(TakeHongbaoActivity.class, new Intent().putExtra("type", "0")
				.putExtra("title", "商品自提").putExtra("isAuthentication", "S").putExtra("isMark", "0"));
		// With type 0, imageView1 on the red-packet screen leads to ShopPayActivity. The two web
		// views are only opened on about:blank, and they pass if they start.
		hongbao.findViewById(R.id.imageView1).performClick();
		next(hongbao, ShopPayActivity.class);
		open(WebViewActChouJiang.class, new Intent().putExtra("url", "about:blank").putExtra("title", "抽奖"));
		open(TaoBaoWebViewActivity.class, new Intent().putExtra("url", "about:blank").putExtra("title", "淘宝"));
	}

	@Test
	public void redPacketWithABadPictureAddressDoesNotCrash() throws Exception {
		// A one-slot array lets the lambda keep a crash thrown on the worker thread. The previous
		// default handler is restored in finally, so later scenarios keep theirs.
		final Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			open(TakeHongbaoActivity.class, new Intent().putExtra("backImgUrl", "no-address").putExtra("type", "0"));
			Thread.sleep(300); // the picture is fetched on a worker thread
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertNull(crash[0]);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as a phone does: an answer that is no picture gives null
	public void redPacketWhosePictureAddressAnswersNoPictureDoesNotCrash() throws Exception {
		// The picture address points at a route that answers with something other than an image.
		// idleUntilCalls waits for that one request, the sleep lets the worker decode it, and
		// idleFor(0) runs what it posted back to the main thread.
		open(TakeHongbaoActivity.class, new Intent().putExtra("type", "0")
				.putExtra("backImgUrl", cn.elrefen.util.ServerAddress.getServerAddress() + "getVersionUpdateMsg.jhtml"));
		idleUntilCalls("getVersionUpdateMsg.jhtml", 1);
		Thread.sleep(300); // the answer is decoded on a worker thread
		idleFor(0);
	}

	@Test
	public void redPacketClosedBeforeItsPictureArrivesDoesNotCrash() throws Exception {
		synchronized (store()) { // the stand-in answers only once the popup is closed
			// The activity is built, its close image clicked and the activity destroyed while the
			// store's monitor is held. The picture's answer can therefore only be handled after
			// the screen is gone.
			org.robolectric.android.controller.ActivityController<TakeHongbaoActivity> popup = Robolectric.buildActivity(TakeHongbaoActivity.class,
					new Intent().putExtra("type", "0").putExtra("backImgUrl", cn.elrefen.util.ServerAddress.getServerAddress() + "getVersionUpdateMsg.jhtml")).setup();
			popup.get().findViewById(R.id.img_close).performClick();
			popup.pause().stop().destroy();
		}
		idleUntilCalls("getVersionUpdateMsg.jhtml", 1);
		Thread.sleep(300); // the picture is decoded on a worker thread
		idleFor(0);
	}

	@Test
	public void sureOrderCountButtonsDoNothingWhileTheGoodsAreMissing() {
		shopLogin();
		// Goods 9999 is absent from the store, so a toast says so, and the add and minus buttons
		// leave the total price empty.
		SureOrderActivity sure = open(SureOrderActivity.class, new Intent().putExtra("goodsId", 9999L));
		assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
		sure.findViewById(R.id.img_add).performClick();
		sure.findViewById(R.id.img_mis).performClick();
		assertEquals("", text(sure.getWindow().getDecorView(), R.id.tv_totalprice));
	}

	@Test
	public void anOrderWhoseRefundAwaitsTheSellerShowsRefundInProgress() {
		JSONObject order = store().find("shopOrders", "op_id", "4001");
		// A refund flag of 1 with rStatus wait_seller_agree makes the detail show 退订中 instead of
		// the order's own status.
		order.put("trefund", "1");
		order.put("rStatus", "wait_seller_agree");
		shopLogin();
		OrderDetailActivity detail = open(OrderDetailActivity.class, new Intent().putExtra("opId", "4001"));
		assertEquals("退订中", text(detail.getWindow().getDecorView(), R.id.tv_changedstaute));
	}

	@Test
	public void oldShopGoodsRefreshSurvivesATapAndEndsOnAnEmptyPage() {
		// Three goods rows load. A tap on child 2 while the pull's refresh is pending must not
		// stop it; the finish toast appears with the rows unchanged.
		ListView list = shopGoodsList();
		assertEquals(3, dataRowCount(list));
		layOut(list);
		pullDown(list);
		tap(list, list.getChildAt(2)); // the second goods row, while the refresh is on its way
		awaitAnswers();
		assertEquals("已完成刷新", ShadowToast.getTextOfLatestToast());
		assertEquals(3, dataRowCount(list));

		// With the store's goods removed, the refresh ends on 0 rows. One more pull must still
		// send exactly one more getGoodsListAll.html request.
		store().list("shopGoods").clear(); // the shop has taken its goods down
		pullDown(list);
		awaitAnswers();
		assertEquals(0, dataRowCount(list));
		int asked = calls("getGoodsListAll.html").size();
		pullDown(list); // the refresh has ended, so the list can be pulled again
		awaitAnswers();
		assertEquals(asked + 1, calls("getGoodsListAll.html").size());
	}

	@Test
	public void mallSearchBoxesIgnoreALinkOnTheClipboard() {
		MainActivity main = openMain();
		((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://media/external/images/1")));
		// The own-goods and high-commission search popups both ignore a URI clip on long press,
		// leaving their field empty.
		main.tipZiYouMall(0, "", 0, "自有商品");
		awaitAnswers();
		shown(main, MainT7_3Fragment.class).getView().findViewById(R.id.et_search_container).performClick();
		EditText own = (EditText) popupContent().findViewById(R.id.tv_containerf);
		own.performLongClick();
		assertEquals("", own.getText().toString());
		main.tipGaoYongMall(0, "", 0, "高佣商品");
		awaitAnswers();
		shown(main, MainT7_4Fragment.class).getView().findViewById(R.id.et_search_container).performClick();
		EditText gaoyong = (EditText) popupContent().findViewById(R.id.tv_containerf);
		gaoyong.performLongClick();
		assertEquals("", gaoyong.getText().toString());
	}

	@Test
	public void aGuestWhoLoggedInFromTheTaobaoMallOpensTheGoodsDetails() {
		// The main screen is built without a login, so tapping goods asks to log in. After
		// loginDemo the first screen is cycled through restart and resume, and the same tap now
		// opens goods 501.
		org.robolectric.android.controller.ActivityController<MainActivity> guest = Robolectric.buildActivity(MainActivity.class).setup();
		awaitAnswers();
		guest.get().tipShopMall(0, "", 0, "淘宝");
		AdapterView<?> grid = mallGrid(guest.get(), MainT7_1Fragment.class);
		grid.performItemClick(null, 0, 0);
		assertEquals("请先进行登录", ShadowToast.getTextOfLatestToast());
		next(guest.get(), LoginActivity.class);
		loginDemo();
		drainStarted(); // the login's MainActivity
		guest.pause().stop().restart().start().resume(); // back on the first main screen
		grid.performItemClick(null, 0, 0);
		assertEquals(501, next(guest.get(), GoodsDetailsActivity.class).getIntExtra("goodsId", 0));
	}

	@Test
	public void pullToRefreshEmptiesTheToShipTabOnceItsOrderShipped() {
		ListView list = toShipList();
		assertEquals(1, dataRowCount(list));
		// Order 4001 moves to wait_buyer_confirm_goods, so the to-ship tab reloads empty. After
		// layOut, the first child is the pull header, whose text starts with 下拉刷新.
		store().find("shopOrders", "op_id", "4001").put("status", "wait_buyer_confirm_goods");
		pullDown(list);
		awaitAnswers();
		layOut(list);
		assertEquals(0, dataRowCount(list));
		assertTrue(((TextView) row(list, 0)).getText().toString().startsWith("下拉刷新"));
	}

	@Test
	public void pullToRefreshOnAllOrdersThatFindsNoneEndsTheRefresh() {
		OrderMangerActivity orders = orderManager();
		ListView list = (ListView) shown(orders, AllOrderListFragmen.class).getView().findViewById(R.id.lv_order_p);
		layOut(list);
		// With every order removed from the store, the refresh ends with no rows and the pull
		// header back at its idle text.
		store().list("shopOrders").clear();
		pullDown(list);
		awaitAnswers();
		assertEquals(0, dataRowCount(list));
		assertTrue(((TextView) row(list, 0)).getText().toString().startsWith("下拉刷新"));
	}

	@Test
	public void anEmptyToShipTabShowsAPaidOrderOnPullToRefreshOnce() {
		// The tab first loads empty. A new paid order put in the store appears on the pull, which
		// asks goodNum 20 per page.
		store().find("shopOrders", "op_id", "4001").put("status", "wait_buyer_confirm_goods");
		ListView list = toShipList();
		assertEquals(0, dataRowCount(list));
		store().list("shopOrders").add(toShip("4005", "T20240105001"));
		pullDown(list);
		awaitAnswers();
		assertEquals(1, dataRowCount(list));
		assertEquals("20", lastCall("getOrders.html").get("goodNum"));
		row(list, list.getAdapter().getCount() - 1).performClick(); // 点击加载更多: the next page is empty
		awaitAnswers();
		// The load-more row is the list's last child. The next request asks goodPage 20, one page
		// of goodNum 20 past the first, and since that page is empty the single row stays.
		assertEquals("20", lastCall("getOrders.html").get("goodPage"));
		assertEquals(1, dataRowCount(list));
	}

	@Test
	public void oldShopGoodsEmptyAtFirstShowGoodsPutUpSinceOnPull() {
		// The goods are copied first because clear empties the store's own list, which is refilled
		// after the empty first load.
		List<JSONObject> goods = new java.util.ArrayList<JSONObject>(store().list("shopGoods"));
		store().list("shopGoods").clear();
		ListView list = shopGoodsList();
		assertEquals(0, dataRowCount(list));
		store().list("shopGoods").addAll(goods); // the shop puts its goods up
		layOut(list);
		pullDown(list);
		awaitAnswers();
		assertEquals(3, dataRowCount(list));
	}

	/** Opens the old shop's 商品 tab; returns its goods list. */
	private static ListView shopGoodsList() {
		// Logs in, opens ShopMainActivity and switches to tab 1; the list comes from the
		// ShopGoodsFragment that has a view.
		ShopMainActivity shop = open(ShopMainActivity.class, next(shopLogin(), ShopMainActivity.class));
		((FragmentTabHost) shop.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		awaitAnswers();
		return (ListView) shown(shop, ShopGoodsFragment.class).getView().findViewById(R.id.lv_sps);
	}

	/** Opens 订单管理 from the old shop's 我的 page and its 待发货 tab; returns the tab's list. */
	/** The shop's 我的 tab, then its 订单管理 tile. */
	private static OrderMangerActivity orderManager() {
		// Tab 3 holds PerMessageFragment. Tile position 2 of its grid starts OrderMangerActivity,
		// which is then opened from that intent.
		ShopMainActivity shop = open(ShopMainActivity.class, next(shopLogin(), ShopMainActivity.class));
		((FragmentTabHost) shop.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		awaitAnswers();
		AdapterView<?> grid = (AdapterView<?>) shown(shop, PerMessageFragment.class).getView().findViewById(R.id.gv_faction);
		grid.performItemClick(null, 2, 2);
		return open(OrderMangerActivity.class, next(shop, OrderMangerActivity.class));
	}

	private static ListView toShipList() {
		OrderMangerActivity orders = orderManager();
		((FragmentTabHost) orders.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		awaitAnswers();
		ListView list = (ListView) shown(orders, WaitReciverOrderListFragmen.class).getView().findViewById(R.id.lv_order_p);
		layOut(list);
		return list;
	}

	/** A paid order of the demo member that waits to be shipped. */
	private static JSONObject toShip(String opId, String tid) {
		// Cloning order 4001 keeps that order's member and goods and changes only its ids and
		// status.
		JSONObject order = (JSONObject) store().find("shopOrders", "op_id", "4001").clone();
		order.put("op_id", opId);
		order.put("tid", tid);
		order.put("status", "wait_seller_send_goods");
		return order;
	}

	/** Pulls the list down from its top and lets go. */
	private static void pullDown(ListView list) {
		// All four events share one timestamp. The finger goes down 10 px below the list's top and
		// drags 390 px before lifting at 400.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Touches the list at the middle of that row and lets go. */
	private static void tap(ListView list, View row) {
		long t = SystemClock.uptimeMillis();
		// y is the row's vertical middle in list coordinates, e.g. top 100 and bottom 180 give
		// 140; x stays at 100.
		float y = (row.getTop() + row.getBottom()) / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
	}
}
