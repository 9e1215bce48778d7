/*
 * Covers the own-goods mall from list to payment: goods lists and details, spec choice in a popup,
 * cart counts and deletes, checkout into an unpaid order, paying, deleting and receiving orders,
 * refunds, and the shipping-address screens, for both the screens whose names end in 1 and the
 * older ones. Tests act through the views, then check the requests recorded by calls and lastCall,
 * the rows left in store() and what the screens show. Small helpers open a tab, tap a laid-out
 * RecyclerView row, pick a spec option, read a goods name and turn an address wheel.
 */
package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cysaro.ui.NumberPickerView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Own mall goods, cart and checkout, orders, shipping addresses. */
public class MallJobsTest extends AppTestBase {

	/**
	 * Opens MainActivity, taps that bottom tab and waits for the answers, so the tab's list is
	 * filled when it is returned.
	 */
	private static MainActivity mainTab(int tabId) {
		MainActivity main = openMain();
		main.findViewById(tabId).performClick();
		awaitAnswers();
		return main;
	}

	private static void clickRow(RecyclerView rv, int position) {
		// layOut must come first: a RecyclerView that has not been laid out has no view holders,
		// and findViewHolderForAdapterPosition would return null.
		layOut(rv);
		rv.findViewHolderForAdapterPosition(position).itemView.performClick();
	}

	/** Picks option `option` of spec group `group` in the open spec popup. */
	private static void pickSpec(int group, int option) {
		// Spec groups are rows of gv_goods_type, each nesting its own gv_p_type grid of options,
		// and the click goes to that inner grid; e.g. group 0, option 1 picks the second option of
		// the first group.
		AdapterView<?> groups = (AdapterView<?>) latestPopup().getContentView().findViewById(R.id.gv_goods_type);
		View row = row(groups, group);
		AdapterView<?> options = (AdapterView<?>) row.findViewById(R.id.gv_p_type);
		options.performItemClick(null, option, option);
		awaitAnswers();
	}

	private static View popView(int id) {
		return latestPopup().getContentView().findViewById(id);
	}

	@Test
	public void machineTabListsGoodsAndOpensDetail() {
		MainActivity main = mainTab(R.id.main_t10_layout);
		RecyclerView rv = (RecyclerView) main.findViewById(R.id.recyclerView);
		// The machine tab lists five goods.
		assertEquals(5, rv.getAdapter().getItemCount());

		// The row at position 1 opens the detail with goodsId 2.
		clickRow(rv, 1);
		Intent intent = next(main, OwnerGoodsDetailsActivity1.class);
		assertEquals(2, intent.getIntExtra("goodsId", 0));
		OwnerGoodsDetailsActivity1 detail = open(OwnerGoodsDetailsActivity1.class, intent);
		assertEquals("电签POS机 D2", text(detail, R.id.tv_goods_name));
		assertEquals("199.0", text(detail, R.id.tv_price));
		assertEquals("2", text(detail, R.id.tv_totalnum));
		// goods without specs
		clickRow(rv, 3);
		detail = open(OwnerGoodsDetailsActivity1.class, next(main, OwnerGoodsDetailsActivity1.class));
		assertEquals("蓝牙无线耳机 T4", text(detail, R.id.tv_goods_name));
		assertEquals("129", text(detail, R.id.tv_price)); // the marketValue, below the struck-out price
		assertEquals("原价：￥199.0", text(detail, R.id.tv_goods_price));
	}

	@Test
	public void addToCartThenCheckOutCreatesUnpaidOrder() {
		// The cart and checkout need a logged-in member; its merId 10001 is the userId of the cart
		// rows counted below.
		loginDemo();
		Intent intent = new Intent().putExtra("goodsId", 1);
		OwnerGoodsDetailsActivity1 detail = open(OwnerGoodsDetailsActivity1.class,
				intent.setClass(RuntimeEnvironment.getApplication(), OwnerGoodsDetailsActivity1.class));
		// tv_share_other opens the spec popup for adding to the cart; the option picked is sent as
		// specificationsName of the first queryByAll.jhtml request.
		detail.findViewById(R.id.tv_share_other).performClick();
		pickSpec(0, 1);
		assertEquals("白色", calls("queryByAll.jhtml").get(0).get("specificationsName"));
		popView(R.id.tv_sure_order).performClick();
		awaitAnswers();
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		// Three cart rows now belong to the member: the store starts with two, the pair that
		// cartNeedsAChoiceAndDeletesTheChosen deletes as 501 and 502.
		assertEquals(3, store().filter("xqShopCars", "userId", "10001").size());

		detail.findViewById(R.id.rl_shop_cart).performClick();
		ShopCartActivity1 cart = open(ShopCartActivity1.class, next(detail, ShopCartActivity1.class));
		assertEquals(3, ((ListView) cart.findViewById(R.id.lv_shopcart)).getAdapter().getCount());
		// All rows are chosen before tv_sellect, since with nothing chosen the cart only toasts.
		cart.findViewById(R.id.ll_chosed_all).performClick();
		cart.findViewById(R.id.tv_sellect).performClick();
		SureOwnerGoodsOrderActivity1 sure = open(SureOwnerGoodsOrderActivity1.class,
				next(cart, SureOwnerGoodsOrderActivity1.class));
		// The order form is filled from the member's default address.
		assertEquals("张三", text(sure, R.id.tv_name));
		assertEquals("970.0", text(sure, R.id.tv_total_momeny)); // less the member's JF00 balance, 36.00
		((EditText) sure.findViewById(R.id.et_msg)).setText("请尽快发货");
		sure.findViewById(R.id.tv_comtime_order).performClick();
		awaitAnswers();

		Map<String, String> sent = calls("addXqProductManage.jhtml").get(0);
		assertEquals("科技园1号", sent.get("address"));
		assertEquals("请尽快发货", sent.get("remarks"));
		// Checking out removes every cart row of the member.
		assertEquals(0, store().filter("xqShopCars", "userId", "10001").size());
		List<JSONObject> orders = store().filter("xqOrders", "remarks", "请尽快发货");
		// State 0 is the unpaid state the 待付款 list shows.
		assertEquals("0", orders.get(0).getString("state"));
		// totalMoney is stored in hundredths: 97000 is the 970.0 shown on the form.
		assertEquals("97000", orders.get(0).getString("totalMoney"));
		// A popup is still showing after the order is created.
		assertTrue(latestPopup().isShowing());
	}

	@Test
	public void ordersTabConfirmsReceiptAndShowsDetailAndTracking() {
		MainActivity main = mainTab(R.id.main_t11_layout);
		// The orders tab first lists four orders.
		assertEquals(4, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

		main.findViewById(R.id.ll_dsh).performClick();
		awaitAnswers();
		RecyclerView rv = (RecyclerView) main.findViewById(R.id.recyclerView);
		assertEquals(1, rv.getAdapter().getItemCount());
		// ll_dsh narrows the list to one order; the filter is the second xqOrderManageList.jhtml
		// request, after the tab's own load, and carries state 2.
		assertEquals("2", calls("xqOrderManageList.jhtml").get(1).get("state"));
		clickRow(rv, 0);
		View row = rv.findViewHolderForAdapterPosition(0).itemView;
		row.findViewById(R.id.tv_detail).performClick();
		OwnerOrderDetailActivity1 detail = open(OwnerOrderDetailActivity1.class, next(main, OwnerOrderDetailActivity1.class));
		// The detail shows the paid amount with two decimals.
		assertEquals("398.00", text(detail, R.id.tv_pay_momeny_real));
		assertEquals("快件到达深圳转运中心", text(detail, R.id.tv_log_info));
		detail.findViewById(R.id.tv_see_wuliu).performClick();
		OwnerLogInfoActivity log = open(OwnerLogInfoActivity.class, next(detail, OwnerLogInfoActivity.class));
		assertEquals("SF1234567890", text(log, R.id.tv_log_order));
		assertEquals(2, ((ListView) log.findViewById(R.id.lv_log)).getAdapter().getCount());

		// row was taken before the detail opened and is still the list's first row, so receipt is
		// confirmed for the same order.
		row.findViewById(R.id.tv_sure_recevie).performClick();
		// The request only goes out after the confirmation dialog is answered with 是.
		assertTrue(clickText(dialogView(), "是"));
		awaitAnswers();
		assertEquals("收货成功", ShadowToast.getTextOfLatestToast());
		// Confirming receipt moves the order to state 4 in the store.
		assertEquals("4", store().find("xqOrders", "orderNo", "XQ20240102000602").getString("state"));
	}

	/** Opens the 待付款 list of the order tab, which holds the one unpaid order, and taps it. */
	private static RecyclerView unpaidOrders(MainActivity main) {
		// The store holds one unpaid order, XQ20240101000601, the one
		// buyNeedsASpecAndAnUnpaidOrderCanBeDeleted removes from this same list.
		main.findViewById(R.id.ll_dfk).performClick();
		awaitAnswers();
		RecyclerView rv = (RecyclerView) main.findViewById(R.id.recyclerView);
		assertEquals(1, rv.getAdapter().getItemCount());
		clickRow(rv, 0);
		return rv;
	}

	@Test
	public void anUnpaidOrderCanBePaidFromItsDetailForItsAmount() {
		MainActivity main = mainTab(R.id.main_t11_layout);
		RecyclerView rv = unpaidOrders(main);
		rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_detail).performClick();
		OwnerOrderDetailActivity1 detail = open(OwnerOrderDetailActivity1.class, next(main, OwnerOrderDetailActivity1.class));
		assertEquals("待付款", text(detail, R.id.tv_order_statue));
		View pay = detail.findViewById(R.id.tv_pay);
		// An unpaid order's detail shows tv_pay; tapping it opens the payment popup.
		assertEquals(View.VISIBLE, pay.getVisibility());
		pay.performClick();
		assertEquals("299.00", text(popupContent(), R.id.tv_pay_momeny)); // totalMoney 29900, in hundredths
	}

	@Test
	public void ownMallOrderAwaitingReceiptIsExtendedOnce() {
		MainActivity main = openMain();
		// tipZiYouMall shows the own-mall fragment in main_viewArea, and its img_gzh opens the
		// older order list.
		main.tipZiYouMall(0, "", 0, "");
		awaitAnswers();
		main.getSupportFragmentManager().findFragmentById(R.id.main_viewArea).getView().findViewById(R.id.img_gzh).performClick();
		OwnerShopGoodsOrderActivity orders = open(OwnerShopGoodsOrderActivity.class, next(main, OwnerShopGoodsOrderActivity.class));
		RecyclerView rv = (RecyclerView) orders.findViewById(R.id.recyclerView);
		layOut(rv);
		// The goods list nested in the row at position 1 is clicked, opening the detail of order
		// 902, the order checked in the store at the end.
		AdapterView<?> goods = (AdapterView<?>) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lv_order_c);
		goods.performItemClick(null, 0, 0);
		OwnerOrderDetailActivity detail = open(OwnerOrderDetailActivity.class, next(orders, OwnerOrderDetailActivity.class));
		View extend = detail.findViewById(R.id.tv_yanchang_recevie);
		assertEquals(View.VISIBLE, extend.getVisibility());
		extend.performClick();
		awaitAnswers();
		assertEquals("延长收货成功", ShadowToast.getTextOfLatestToast());
		// A second tap is refused with its own toast and the store's extended flag stays 1, so an
		// order can be extended once.
		extend.performClick();
		awaitAnswers();
		assertEquals("该订单已延长过收货时间", ShadowToast.getTextOfLatestToast());
		assertEquals("1", store().find("mallOrders", "id", 902).getString("extended"));
	}

	@Test
	public void addAnAddressAndChooseItForTheOrder() {
		loginDemo();
		// A one-row order of goods 3 at 59.0, in the form the cart would pass; the extra keys
		// rememdType and buyYype are used with those spellings.
		Intent buy = new Intent(RuntimeEnvironment.getApplication(), SureOwnerGoodsOrderActivity1.class)
				.putExtra("json", "[{\"goodsId\":\"3\",\"goodsName\":\"收款音箱 S3\",\"goodsNum\":\"1\",\"goodsMoney\":\"59.0\",\"remendType\":\"3\",\"isChosed\":1}]")
				.putExtra("rememdType", "3").putExtra("buyYype", "1");
		SureOwnerGoodsOrderActivity1 sure = open(SureOwnerGoodsOrderActivity1.class, buy);
		sure.findViewById(R.id.ll_address).performClick();
		Intent pick = next(sure, OwnerAddressListActivity1.class);
		// The address list opens with type 1, the mode in which tapping a row hands that address
		// back.
		assertEquals(1, pick.getIntExtra("type", 0));
		// The controller is kept so the list can be paused and resumed after the new address is
		// saved.
		ActivityController<OwnerAddressListActivity1> listCtl = Robolectric.buildActivity(OwnerAddressListActivity1.class, pick).setup();
		awaitAnswers();
		OwnerAddressListActivity1 list = listCtl.get();
		ListView lv = (ListView) list.findViewById(R.id.lv_address);
		assertEquals(2, lv.getAdapter().getCount());

		list.findViewById(R.id.btn_add_address).performClick();
		AddOwnerAddressActivity add = open(AddOwnerAddressActivity.class, next(list, AddOwnerAddressActivity.class));
		assertEquals("新增地址", text(add, R.id.tv_title));
		((EditText) add.findViewById(R.id.et_name)).setText("王五");
		((EditText) add.findViewById(R.id.et_phone)).setText("13700000000");
		((TextView) add.findViewById(R.id.tv_eare)).setText("浙江省-杭州市-西湖区");
		((EditText) add.findViewById(R.id.et_address)).setText("文三路9号");
		((EditText) add.findViewById(R.id.et_code)).setText("310000");
		((CheckBox) add.findViewById(R.id.ck_chosed_default)).setChecked(true);
		add.findViewById(R.id.btn_save_edit).performClick();
		awaitAnswers();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		JSONObject saved = store().find("shippingAddresses", "name", "王五");
		// Saving the new address as default clears the old default: the earlier default row drops
		// to isDefault 0.
		assertEquals(1, saved.getIntValue("isDefault"));
		assertEquals(0, store().find("shippingAddresses", "name", "张三").getIntValue("isDefault"));

		// Pausing and resuming the same list refreshes it, and the new address appears as a third
		// row.
		listCtl.pause().resume();
		awaitAnswers();
		assertEquals(3, lv.getAdapter().getCount());
		lv.performItemClick(null, 2, 2);
		assertTrue(list.isFinishing());
		// Tapping row 2 finishes the list with a result; Robolectric does not deliver it to the
		// caller by itself, so receiveResult hands the list's result code and intent back to the
		// order form.
		shadowOf(sure).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		awaitAnswers();
		assertEquals("王五", text(sure, R.id.tv_name));
		assertEquals("文三路9号", text(sure, R.id.tv_address));
	}

	@Test
	public void olderMallScreensOpenWithTheStandIn() {
		loginDemo();
		android.app.Application app = RuntimeEnvironment.getApplication();
		// isPlusMember and percent are passed as strings, not numbers.
		Intent goods = new Intent(app, OwnerGoodsDetailsActivity.class).putExtra("goodsId", 1)
				.putExtra("isPlusMember", "0").putExtra("percent", "1");
		OwnerGoodsDetailsActivity detail = open(OwnerGoodsDetailsActivity.class, goods);
		assertEquals("智能POS机 P1", text(detail, R.id.tv_goods_name));
		assertEquals("2", text(detail, R.id.tv_totalnum));
		detail.findViewById(R.id.tv_share_other).performClick();
		pickSpec(0, 1);
		popView(R.id.tv_sure_order).performClick();
		awaitAnswers();
		// Index 2 of mallCarts is the row just added, and it carries the chosen spec in desc.
		assertEquals("白色", store().list("mallCarts").get(2).getString("desc"));

		ShopCartActivity cart = open(ShopCartActivity.class, new Intent(app, ShopCartActivity.class)
				.putExtra("isPlusMember", "0").putExtra("percent", "1"));
		assertEquals(3, ((ListView) cart.findViewById(R.id.lv_shopcart)).getAdapter().getCount());

		OwnerShopGoodsOrderActivity orders = open(OwnerShopGoodsOrderActivity.class, new Intent(app, OwnerShopGoodsOrderActivity.class));
		assertEquals(2, ((RecyclerView) orders.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
		OwnerOrderDetailActivity order = open(OwnerOrderDetailActivity.class,
				new Intent(app, OwnerOrderDetailActivity.class).putExtra("orderId", 902));
		assertEquals("订单编号：SO902", text(order, R.id.tv_order));

		AdressMamgerActivity addresses = open(AdressMamgerActivity.class, new Intent(app, AdressMamgerActivity.class));
		assertEquals(2, ((ListView) addresses.findViewById(R.id.smlist)).getAdapter().getCount());
		AddressDetailActivity address = open(AddressDetailActivity.class, new Intent(app, AddressDetailActivity.class)
				.putExtra("type", 1).putExtra("addressId", 1002L).putExtra("userId", 10001L));
		assertEquals("李四", text(address, R.id.et_reciper_name));

		// Each of these screens is only opened; the loop passes if none throws while starting and
		// loading.
		for (Class<? extends Activity> c : java.util.Arrays.asList(OwnerGoodsListActivity.class, FuGouAndHBActivity.class,
				YSFMaterialPurchaseActivity.class, NinePointNineGoodsActivity.class)) {
			open(c, new Intent(app, c).putExtra("remendType", "0").putExtra("title", "复消专区"));
		}
		ChoseCityActivity cities = open(ChoseCityActivity.class, null);
		tapRow((ListView) cities.findViewById(R.id.provice), 1); // the cities follow R.array.provinces
		// The city list is rebuilt for row 1 of the provinces, and its first city is 上海市.
		assertEquals("上海市", text(row((ListView) cities.findViewById(R.id.city), 0), R.id.tv_p));
		open(OwnerAddressListActivity.class, new Intent(app, OwnerAddressListActivity.class).putExtra("type", 0));
		open(OwnerShopGoodsOrderActivity1.class, new Intent(app, OwnerShopGoodsOrderActivity1.class).putExtra("page", 6));
		// Opening OwnerShopGoodsOrderActivity1 with page 6 sends state 3, and it is the first
		// xqOrderManageList.jhtml request of this test.
		assertEquals("3", calls("xqOrderManageList.jhtml").get(0).get("state"));
	}

	@Test
	public void nineNineAsksPageOneOnceSoEachGoodIsListedOnce() {
		loginDemo();
		NinePointNineGoodsActivity nine = open(NinePointNineGoodsActivity.class, null);
		// Page 1 is asked for first and the latest request asks for page 2; with page 1 loaded
		// once, the grid holds its two cheap goods once each.
		assertEquals("1", calls("productList.jhtml").get(0).get("startSize"));
		assertEquals("2", lastCall("productList.jhtml").get("startSize"));
		// 坚果礼盒 and 手机数据线, the goods up to 9.9
		assertEquals(2, ((AdapterView<?>) nine.findViewById(R.id.gv_remend)).getAdapter().getCount());
	}

	@Test
	public void nineNineSearchesAPriceRangeWithDecimals() {
		loginDemo();
		NinePointNineGoodsActivity nine = open(NinePointNineGoodsActivity.class, null);
		type(nine, R.id.et_min, "0.5");
		type(nine, R.id.et_max, "9.9");
		((EditText) nine.findViewById(R.id.et_max)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		awaitAnswers();
		// Both bounds keep their decimals: 0.5 and 9.9 reach productList.jhtml as typed.
		assertEquals("0.5", lastCall("productList.jhtml").get("lowPrice"));
		assertEquals("9.9", lastCall("productList.jhtml").get("highPrice"));
	}

	@Test
	public void nineNineKeepsTheTabSortWhenAPriceRangeIsSubmitted() {
		loginDemo();
		NinePointNineGoodsActivity nine = open(NinePointNineGoodsActivity.class, null);
		// t_coupon picks the coupon sort, and the price search submitted after it must keep
		// selectType CouponMoneyDesc instead of resetting the sort.
		nine.findViewById(R.id.t_coupon).performClick();
		awaitAnswers();
		EditText min = (EditText) nine.findViewById(R.id.et_min);
		min.setText("1");
		min.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		awaitAnswers();
		assertEquals("CouponMoneyDesc", lastCall("productList.jhtml").get("selectType"));
		nine.findViewById(R.id.tv_zonghe).performClick();
		// The tv_zonghe popup then replaces the sort with SoldCountAsc.
		latestPopup().getContentView().findViewById(R.id.tv_sale_asc).performClick();
		awaitAnswers();
		assertEquals("SoldCountAsc", lastCall("productList.jhtml").get("selectType"));
	}

	@Test
	public void ownGoodsListsFollowTheSortAndTheCategory() {
		MainActivity main = openMain();
		main.tipZiYouMall(0, "", 0, "");
		awaitAnswers();
		View mall = main.getSupportFragmentManager().findFragmentById(R.id.main_viewArea).getView();
		AdapterView<?> grid = (AdapterView<?>) mall.findViewById(R.id.gv_remend);
		assertEquals("智能POS机 P1", goodsName(grid, 0));
		mall.findViewById(R.id.tv_zonghe).performClick();
		// Sorting by ascending price keeps all five goods and puts the cheapest, 收款音箱 S3 at 59.0,
		// first.
		popupContent().findViewById(R.id.tv_price_asc).performClick();
		awaitAnswers();
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("收款音箱 S3", goodsName(grid, 0));
		// the strip: 首页, then "shopTypes"; 家居 is the 4th
		((AdapterView<?>) mall.findViewById(R.id.hlv_shop_type)).performItemClick(null, 4, 4);
		awaitAnswers();
		// Position 4 of the category strip narrows the grid to one goods.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("保温杯 C5", goodsName(grid, 0));

		// a home category (MainT7Fragment's strip of "productCategories") opens the search with its id
		TaoBaoGoodsActivity search = open(TaoBaoGoodsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				TaoBaoGoodsActivity.class).putExtra("searchContainer", "").putExtra("categoryId", 2));
		grid = (AdapterView<?>) search.findViewById(R.id.gv_remend);
		// categoryId 2 narrows the search to a single goods.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("蓝牙无线耳机 T4", goodsName(grid, 0));
	}

	/** The name on that row of a goods grid (own goods' rows, or one-column rows). */
	private static String goodsName(AdapterView<?> grid, int position) {
		// getView is called with no convertView, so a fresh row is built from the adapter's
		// current data; own-goods rows and one-column rows use different name ids, and whichever
		// the row has is read.
		View row = grid.getAdapter().getView(position, null, grid);
		return text(row, row.findViewById(R.id.tv_goods_name_owner) != null ? R.id.tv_goods_name_owner : R.id.tv_goods_name);
	}

	@Test
	public void cartRowCountsAndDeletesStayInTheCart() {
		loginDemo();
		android.app.Application app = RuntimeEnvironment.getApplication();
		ShopCartActivity1 cart = open(ShopCartActivity1.class, new Intent(app, ShopCartActivity1.class));
		ListView lv = (ListView) cart.findViewById(R.id.lv_shopcart);
		// One row's count is raised and the other row deleted.
		dataRow(lv, 0).findViewById(R.id.ll_add).performClick();
		awaitAnswers();
		dataRow(lv, 1).findViewById(R.id.tv_del).performClick();
		awaitAnswers();
		assertEquals(1, lv.getAdapter().getCount());

		// The cart is opened again as a new screen; it still shows one row, so the count change
		// and the delete were kept in the store, not only on screen.
		cart = open(ShopCartActivity1.class, new Intent(app, ShopCartActivity1.class));
		assertEquals(1, ((ListView) cart.findViewById(R.id.lv_shopcart)).getAdapter().getCount());
		cart.findViewById(R.id.ll_chosed_all).performClick();
		assertEquals("598.00", text(cart, R.id.tv_total_moneny));
	}

	/** Taps 申请退款 on the order's first goods and picks the first type and reason. */
	private static ApplyRefuedActivity openRefund(OwnerOrderDetailActivity order) {
		// The first goods row of the order must carry 申请退款, or the test fails here.
		assertTrue(clickText(dataRow((ListView) order.findViewById(R.id.mlv_goods), 0), "申请退款"));
		ApplyRefuedActivity apply = open(ApplyRefuedActivity.class, next(order, ApplyRefuedActivity.class));
		for (int id : new int[] { R.id.psv_refued_type, R.id.psv_refued_reson }) {
			// Each picker opens a popup whose content view is itself the ListView, and position 1
			// is clicked in both.
			apply.findViewById(id).performClick();
			((ListView) popupContent()).performItemClick(null, 1, 1);
		}
		return apply;
	}

	@Test
	public void refundOfAnOrderedGoodsWaitsForTheSellerUntilCancelled() {
		loginDemo();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OwnerOrderDetailActivity.class).putExtra("orderId", 902);
		OwnerOrderDetailActivity order = open(OwnerOrderDetailActivity.class, intent);
		StringBuilder freight = new StringBuilder();
		// appendTexts collects the row's texts, each followed by |, so the freight row must hold
		// exactly the label and the store's freightFee for order 902.
		appendTexts((View) order.findViewById(R.id.tv_freightFee).getParent(), freight);
		assertEquals("运费：|" + store().find("mallOrders", "id", 902).getString("freightFee") + "|", freight.toString());
		ApplyRefuedActivity apply = openRefund(order);
		// A refund of 100 is submitted, and the form finishes once it is answered.
		type(apply, R.id.et_price, "100");
		apply.findViewById(R.id.tv_apply_refued).performClick();
		awaitAnswers();
		assertTrue(apply.isFinishing());

		order = open(OwnerOrderDetailActivity.class, intent);
		ListView goods = (ListView) order.findViewById(R.id.mlv_goods);
		// The reopened detail hides the refund button while the request waits for the seller;
		// cancelling it brings the button back.
		assertEquals(View.GONE, dataRow(goods, 0).findViewById(R.id.tv_tuikuan).getVisibility());
		dataRow(goods, 0).findViewById(R.id.tv_cancel_tuikuan).performClick();
		awaitAnswers();
		assertEquals(View.VISIBLE, dataRow(goods, 0).findViewById(R.id.tv_tuikuan).getVisibility());
	}

	@Test
	public void refundAmountOfALoneDecimalPointIsAskedForAgain() {
		loginDemo();
		OwnerOrderDetailActivity order = open(OwnerOrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OwnerOrderDetailActivity.class).putExtra("orderId", 902));
		ApplyRefuedActivity apply = openRefund(order);
		// A lone decimal point is no amount: the form asks again and refundRequest.jhtml is never
		// called.
		type(apply, R.id.et_price, ".");
		apply.findViewById(R.id.tv_apply_refued).performClick();
		awaitAnswers();
		assertEquals("请输入退款积分", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("refundRequest.jhtml").isEmpty());
	}

	@Test
	public void addressWheelHasTheCitiesOfEveryProvince() {
		loginDemo();
		AddressDetailActivity edit = open(AddressDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				AddressDetailActivity.class).putExtra("type", 2).putExtra("addressId", 1002L).putExtra("userId", 10001L));
		// Type 2 edits the existing address 1002; the wheels are turned to province 2, city 1,
		// district 1, each waiting for the next wheel's list, and those positions read 浙江省宁波市鄞州区.
		edit.findViewById(R.id.et_reciper_depoint).performClick();
		turn(edit, R.id.pick_provice, 2);
		turn(edit, R.id.pick_city, 1);
		turn(edit, R.id.pick_district, 1);
		popView(R.id.tv_finish_).performClick();
		assertEquals("浙江省宁波市鄞州区", text(edit, R.id.et_reciper_depoint));
		edit.findViewById(R.id.ll_save).performClick();
		awaitAnswers();
		// Saving writes the chosen city into the store's mallUserAddresses row 1002.
		assertTrue(store().find("mallUserAddresses", "id", 1002).getString("city").contains("宁波市"));
	}

	/** Turns that wheel of the area popup to value, as a user does. */
	private static void turn(AddressDetailActivity a, int id, int value) {
		NumberPickerView wheel = (NumberPickerView) popView(id);
		// The value is set and then onValueChange is called with it, so the activity reacts as
		// after a user's turn; 0 is passed as the old value.
		wheel.setValue(value);
		a.onValueChange(wheel, 0, value);
		awaitAnswers();
	}

	@Test
	public void addressFormChecksThenListSetsDefaultAndDeletes() {
		loginDemo();
		android.app.Application app = RuntimeEnvironment.getApplication();
		AddOwnerAddressActivity add = open(AddOwnerAddressActivity.class, new Intent(app, AddOwnerAddressActivity.class).putExtra("type", 0));
		// An empty name is refused first, then a seven-digit phone, each with its own toast.
		add.findViewById(R.id.btn_save_edit).performClick();
		assertEquals("收货人姓名不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_name)).setText("王五");
		((EditText) add.findViewById(R.id.et_phone)).setText("1370000");
		add.findViewById(R.id.btn_save_edit).performClick();
		assertEquals("收货人电话错误！", ShadowToast.getTextOfLatestToast());
		// Answers are awaited before counting, so a request sent by either tap would have been
		// recorded.
		awaitAnswers();
		assertEquals(0, calls("saveMemberAddress.jhtml").size());

		OwnerAddressListActivity1 list = open(OwnerAddressListActivity1.class, new Intent(app, OwnerAddressListActivity1.class).putExtra("type", 0));
		ListView lv = (ListView) list.findViewById(R.id.lv_address);
		// Row views come straight from the adapter, without laying out the ListView.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll_set_defult).performClick();
		awaitAnswers();
		assertEquals("默认设置成功", ShadowToast.getTextOfLatestToast());
		// Setting row 1 as default moves isDefault 1 from the first address to the second.
		assertEquals(1, store().find("shippingAddresses", "name", "李四").getIntValue("isDefault"));
		assertEquals(0, store().find("shippingAddresses", "name", "张三").getIntValue("isDefault"));
		// Deleting row 0 leaves one address in the store and one row in the list.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_delete).performClick();
		awaitAnswers();
		assertEquals(1, store().list("shippingAddresses").size());
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void cartNeedsAChoiceAndDeletesTheChosen() {
		loginDemo();
		// Intents already started, such as any from loginDemo, are cleared so the null check below
		// sees only what the cart started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ShopCartActivity1 cart = open(ShopCartActivity1.class, new Intent(RuntimeEnvironment.getApplication(), ShopCartActivity1.class));
		// Buying with nothing chosen only toasts and starts nothing.
		cart.findViewById(R.id.tv_sellect).performClick();
		assertEquals("请先选择要购买的商品", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
		cart.findViewById(R.id.ll_chosed_all).performClick();
		cart.findViewById(R.id.img_delete).performClick();
		awaitAnswers();
		// Deleting after choosing all sends both ids comma-joined in one request: 501,502.
		assertEquals("501,502", calls("delShopCar.jhtml").get(0).get("ids"));
		assertEquals(0, store().list("xqShopCars").size());
		assertEquals(0, ((ListView) cart.findViewById(R.id.lv_shopcart)).getAdapter().getCount());
	}

	@Test
	public void buyNeedsASpecAndAnUnpaidOrderCanBeDeleted() {
		loginDemo();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		OwnerGoodsDetailsActivity1 detail = open(OwnerGoodsDetailsActivity1.class,
				new Intent(RuntimeEnvironment.getApplication(), OwnerGoodsDetailsActivity1.class).putExtra("goodsId", 1));
		// Buying without a spec is refused in the popup itself, and no order form is started.
		detail.findViewById(R.id.tv_buy_self).performClick();
		popView(R.id.tv_sure_order).performClick();
		assertEquals("请先选择商品规格", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(detail).getNextStartedActivity());

		MainActivity main = mainTab(R.id.main_t11_layout);
		RecyclerView rv = unpaidOrders(main);
		// The delete goes out only after 是 in the dialog; afterwards the unpaid order is gone from
		// the store.
		rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete_order).performClick();
		assertTrue(clickText(dialogView(), "是"));
		awaitAnswers();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, store().find("xqOrders", "orderNo", "XQ20240101000601"));
	}

	@Test
	public void cartTotalDropsToZeroWhenEveryChosenRowIsDeleted() {
		ShopCartActivity cart = openCart();
		cart.findViewById(R.id.ll_chosed_all).performClick();
		assertEquals("528.00", text(cart, R.id.tv_total_moneny)); // 299 + 229
		// Deleting every chosen row must leave the count at 0 and the total recomputed to 0.00,
		// not the 528.00 of before.
		cart.findViewById(R.id.img_delete).performClick();
		awaitAnswers();
		assertEquals("购物车(0)", text(cart, R.id.tv_now_count));
		assertEquals("0.00", text(cart, R.id.tv_total_moneny));
	}

	@Test
	public void cartDeleteTappedTwiceBeforeTheAnswerRemovesOnlyThatRow() {
		ShopCartActivity cart = openCart();
		ListView lv = (ListView) cart.findViewById(R.id.lv_shopcart);
		View first = row(lv, 0);
		first.findViewById(R.id.tv_del).performClick();
		// The second tap comes before any answer, yet only that row may go: one row, the second
		// goods, remains and the title count reads 1.
		first.findViewById(R.id.tv_del).performClick();
		awaitAnswers();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("电签POS机 D2", text(row(lv, 0), R.id.tv_name));
		assertEquals("购物车(1)", text(cart, R.id.tv_now_count));
	}

	/**
	 * Logs in and opens the older cart with its string extras.
	 */
	private static ShopCartActivity openCart() {
		loginDemo();
		return open(ShopCartActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopCartActivity.class)
				.putExtra("isPlusMember", "0").putExtra("percent", "1"));
	}

	@Test
	public void cancellingThePointsPasswordLetsTheOrderBePaidAgain() {
		MainActivity main = mainTab(R.id.main_t11_layout);
		RecyclerView rv = unpaidOrders(main);
		rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_pay).performClick();
		TextView sure = (TextView) popupContent().findViewById(R.id.tv_sure_order);
		sure.performClick(); // points, the default way
		// The PasswordView for the points payment is the first child of the dialog's content
		// frame.
		android.view.ViewGroup content = (android.view.ViewGroup) dialogView().findViewById(android.R.id.content);
		((cn.elrefen.view.PasswordView) content.getChildAt(0)).getCancelImageView().performClick();
		// Cancelling the password must re-enable the confirm button and restore its label, so the
		// order can be paid again.
		assertTrue(sure.isEnabled());
		assertEquals("确  定", sure.getText().toString());
	}

	@Test
	public void searchRowsShowTheStruckOriginalPriceOfDiscountedGoods() {
		TaoBaoGoodsActivity search = open(TaoBaoGoodsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				TaoBaoGoodsActivity.class).putExtra("searchContainer", "").putExtra("categoryId", 2));
		AdapterView<?> grid = (AdapterView<?>) search.findViewById(R.id.gv_remend);
		// categoryId 2 leaves one goods in the grid.
		View row = row(grid, 0); // 蓝牙无线耳机 T4 at its marketValue 129, once 199.0
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_ori_price).getVisibility());
		assertEquals("199.0", text(row, R.id.tv_ori_price));
		// Two taps switch to one column and back, rebuilding the rows.
		search.findViewById(R.id.ck_load_type).performClick(); // one column, then back to two
		search.findViewById(R.id.ck_load_type).performClick();
		// The row is built again, and the struck original price must survive the switch.
		row = row(grid, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_ori_price).getVisibility());
		assertEquals("199.0", text(row, R.id.tv_ori_price));
	}
}
