/*
 * Robolectric tests drive the money screens end to end: settlement-card management, the shop and
 * keypad cashiers, the channel chooser, the per-channel card payment screens and the transaction
 * records. Almost every test first calls loginAndDrain(), then builds an activity, clicks its
 * views, and calls awaitAnswers() before reading results. Results are checked in three places: the
 * JSON records reachable through store(), the request parameters that calls() and lastCall()
 * return as maps keyed by parameter name, and the toasts, dialogs, popups and started intents.
 * Screens are chained by handing the intent one activity started to the next buildActivity or
 * openStarted, so each step sees the extras the previous screen really sent.
 */
package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.elrefen.eneity.FeiLvList;
import cn.elrefen.eneity.PayWay;
import cn.elrefen.fragment.MainT2Fragment;

import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settlement cards, the cashier, card-channel payments, transaction records. */
public class MoneyJobsTest extends AppTestBase {

	@Test
	public void addSettlementCardShowsInList() {
		loginAndDrain();
		// setup() runs the lifecycle through resume, so the card list request is already queued;
		// awaitAnswers() lets it land before the rows are counted.
		CardManagerActivity cards = Robolectric.buildActivity(CardManagerActivity.class).setup().get();
		awaitAnswers();
		LinearLayout rows = (LinearLayout) cards.findViewById(R.id.card_items_layout);
		// The list starts with two rows; the same LinearLayout is counted again after the add, so
		// 2 here and 3 at the end show exactly one new row.
		assertEquals(2, rows.getChildCount());

		cards.findViewById(R.id.img_add_card).performClick();
		// The add screen is opened for a result, so its intent is kept and later fed back through
		// receiveResult.
		Intent intent = shadowOf(cards).getNextStartedActivityForResult().intent;
		AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class, intent).setup().get();
		add.findViewById(R.id.auth_text_bank_name).performClick();
		// The second entry of the bank dialog is chosen; the store assertion below expects it to
		// be saved as 中国农业银行.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((EditText) add.findViewById(R.id.auth_edit_card_no)).setText("6228480000000000055");
		add.findViewById(R.id.auth_btn_next).performClick();
		awaitAnswers();
		clickInDialog("确认");
		// The add screen must finish with RESULT_OK after the confirmation dialog, or the manager
		// would have no reason to reload.
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		JSONObject card = store().find("liqCards", "openAcctId", "6228480000000000055");
		assertEquals("中国农业银行", card.getString("openBankName"));
		// A newly added card is stored as non-default ("N").
		assertEquals("N", card.getString("isDefault"));
		// Delivering the result by hand triggers the manager's reload; without it the row count
		// would stay at 2.
		shadowOf(cards).receiveResult(intent, Activity.RESULT_OK, null);
		awaitAnswers();
		assertEquals(3, rows.getChildCount());
	}

	@Test
	public void defaultCardAndSettleAccount() {
		loginAndDrain();
		CardManagerActivity cards = Robolectric.buildActivity(CardManagerActivity.class).setup().get();
		awaitAnswers();
		// second row: the non-default card; make it the default
		View row = ((LinearLayout) cards.findViewById(R.id.card_items_layout)).getChildAt(1);
		// Clicking the default marker on the second row asks for confirmation; 是 accepts it.
		row.findViewById(R.id.tv_card_default).performClick();
		clickInDialog("是");
		awaitAnswers();
		assertEquals("Y", store().find("liqCards", "liqCardId", "201901010000000002").getString("isDefault"));
		// Exactly one card stays default: the promoted one becomes "Y" and the former default is
		// demoted to "N".
		assertEquals("N", store().find("liqCards", "liqCardId", "201901010000000001").getString("isDefault"));
		// The rate update request carries the member's stored level code as merchantType, not a
		// value typed on this screen.
		assertEquals("10A", lastCall("merRateUpdate.jhtml").get("merchantType")); // the member's level code as stored

		AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
		awaitAnswers();
		EditText branch = (EditText) account.findViewById(R.id.et_branchname);
		// The branch field is prefilled from the stored settlement account, which proves the
		// screen loaded before it is edited.
		assertEquals("北京分行营业部", branch.getText().toString());
		branch.setText("上海分行");
		account.findViewById(R.id.btn_save).performClick();
		awaitAnswers();
		// The saved branch lands in the breachName field of the settlement account whose
		// accountType is "1".
		assertEquals("上海分行", store().filter("settleAccounts", "accountType", "1").get(0).getString("breachName"));
	}

	@Test
	public void refusedDefaultCardSendsNoCardUpdates() {
		loginAndDrain();
		CardManagerActivity cards = Robolectric.buildActivity(CardManagerActivity.class).setup().get();
		awaitAnswers();
		View row = ((LinearLayout) cards.findViewById(R.id.card_items_layout)).getChildAt(1);
		// The card is removed from the store after the list was drawn, so the screen still offers
		// it but the server side no longer finds it.
		store().list("liqCards").remove(store().find("liqCards", "liqCardId", "201901010000000002")); // gone meanwhile
		row.findViewById(R.id.tv_card_default).performClick();
		clickInDialog("是");
		awaitAnswers();
		assertEquals("该卡不存在", dialogMessage());
		// When the default change is refused, neither the rate update nor the card update request
		// may be sent.
		assertTrue(calls("merRateUpdate.jhtml").isEmpty());
		assertTrue(calls("updateBankCardMsg.jhtml").isEmpty());
	}

	@Test
	public void shopCashierToChannel() {
		loginAndDrain();
		ShopPayActivity shop = Robolectric.buildActivity(ShopPayActivity.class).setup().get();
		awaitAnswers();
		((EditText) shop.findViewById(R.id.et_success_price)).setText("150");
		shop.findViewById(R.id.tv_pay).performClick();
		// The shop cashier starts the address screen, whose next button starts the channel
		// chooser; each intent is passed on so the amount travels along.
		Intent toAddress = shadowOf(shop).getNextStartedActivity();
		SureAddressActivity address = Robolectric.buildActivity(SureAddressActivity.class, toAddress).setup().get();
		address.findViewById(R.id.tv_next).performClick();
		ChosePayWayActivity way = Robolectric.buildActivity(ChosePayWayActivity.class,
				shadowOf(address).getNextStartedActivity()).setup().get();
		awaitAnswers();
		ListView list = (ListView) way.findViewById(R.id.lv_payway);
		String[] gates = { "jnkj", "jytkj", "kjfd", "yxkj", "jfcj_1110" };
		Class<?>[] screens = { JNPayActivity.class, WebViewMoreActivity.class, KuaiJieActivity.class, YaoXinPayActivity.class, JFCJPayActicity.class };
		// For each gate id, the inner loop clicks the list item carrying that id, then next is
		// pressed; gates and screens are parallel arrays, so gates[g] must open screens[g].
		for (int g = 0; g < gates.length; g++) {
			for (int i = 0; i < list.getCount(); i++) {
				if (gates[g].equals(((cn.elrefen.eneity.PayWay) list.getItemAtPosition(i)).getGateId())) {
					shadowOf(list).performItemClick(i);
				}
			}
			way.findViewById(R.id.tv_next).performClick();
			awaitAnswers();
			Intent pay = shadowOf(way).getNextStartedActivity();
			// The gate id is the assertion message, so a failure names the channel whose screen
			// was wrong.
			assertEquals(gates[g], screens[g].getName(), pay.getComponent().getClassName());
			// Each round sends one checkChnlRate request, so the g-th recorded call belongs to the
			// g-th gate.
			assertEquals(gates[g], calls("checkChnlRate.jhtml").get(g).get("gateId"));
			// The typed 150 reaches every payment screen formatted as "150.00"; the web view
			// screen (g == 1) reads it from "showValue", the others from "amt".
			assertEquals("150.00", pay.getStringExtra(g == 1 ? "showValue" : "amt"));
		}
	}

	@Test
	public void collectionWeChatCreatesUnpaidOrder() {
		loginAndDrain();
		CollectionActivity cashier = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		awaitAnswers();
		cashier.findViewById(R.id.button_two).performClick();
		cashier.findViewById(R.id.button_zero).performClick();
		cashier.findViewById(R.id.button_five).performClick();
		// Typing 2, 0, 5 on the keypad enters 205, which the order below records as "205.00".
		cashier.findViewById(R.id.main_ac).performClick();
		final CollectionActivity c = cashier;
		// Creating the WeChat order is asynchronous, so the test idles until an activity start is
		// queued; peek does not consume it, so the get on the next line still returns it.
		idleUntil(new Condition() {
			public boolean holds() {
				return shadowOf(c).peekNextStartedActivity() != null;
			}
		});
		Intent web = shadowOf(cashier).getNextStartedActivity();
		assertEquals(WebViewMoreActivity.class.getName(), web.getComponent().getClassName());
		List<JSONObject> mine = store().filter("orders", "transAmt", "205.00");
		// The new order starts with transStat "10A", the state the later tests also assert for
		// unpaid orders.
		assertEquals("10A", mine.get(0).getString("transStat"));
		assertEquals("weixin", mine.get(0).getString("gateId"));
		// Building the web view screen with the real intent checks that it accepts the extras the
		// cashier sent.
		Robolectric.buildActivity(WebViewMoreActivity.class, web).setup();
	}

	@Test
	public void cardChannelOrderStaysUnpaid() {
		loginAndDrain();
		// The extras stand in for what the channel chooser would pass: amount, settlement type,
		// gate, org number and display name.
		Intent intent = new Intent().putExtra("amt", "150.00").putExtra("liqType", "T0").putExtra("gateId", "jnkj")
				.putExtra("org_no", "100047").putExtra("gateName", "快捷支付A");
		JNPayActivity pay = Robolectric.buildActivity(JNPayActivity.class, intent).setup().get();
		awaitAnswers();
		ListView cards = (ListView) pay.findViewById(R.id.lv_cardlist);
		// The member has two saved cards; the first one is the card that must reach the order
		// request.
		assertEquals(2, cards.getCount());
		shadowOf(cards).performItemClick(0);
		((EditText) pay.findViewById(R.id.et_card_cvn)).setText("123");
		((EditText) pay.findViewById(R.id.et_card_time)).setText("0928");
		((EditText) pay.findViewById(R.id.et_card_phone)).setText("13800000000");
		pay.findViewById(R.id.btn_sure).performClick();
		awaitAnswers();
		JSONObject order = store().filter("orders", "transAmt", "150.00").get(0);
		assertEquals("jnkj", order.getString("gateId"));
		assertEquals("10A", order.getString("transStat"));
		// The order request sends the chosen saved card's number as xCardNo, and the order record
		// keeps gate "jnkj" and state "10A".
		assertEquals("6225880000000033", calls("jnCreateOrder.jhtml").get(0).get("xCardNo"));
		// the order popup: the SMS code goes to the channel, which is not rebuilt: still unpaid
		View popup = latestPopup().getContentView();
		popup.findViewById(R.id.tv_takecode).performClick();
		awaitAnswers();
		// The SMS request names the order by its transSeqId, sent as out_trade_no, which ties the
		// code to the order just created.
		assertEquals(order.getString("transSeqId"), calls("sendSMS.jhtml").get(0).get("out_trade_no"));
		((EditText) popup.findViewById(R.id.et_smscode)).setText("123456");
		popup.findViewById(R.id.btn_ok).performClick();
		awaitAnswers();
		assertNotNull(findByText(dialogView(), "支付通道未接入，订单未支付"));
		// Confirming the code only shows the not-connected message; the order's state is unchanged
		// at "10A".
		assertEquals("10A", store().filter("orders", "transAmt", "150.00").get(0).getString("transStat"));
	}

	@Test
	public void jnPayPopupShowsTheOrderTime() {
		loginAndDrain();
		Intent intent = new Intent().putExtra("amt", "150.00").putExtra("liqType", "T0").putExtra("gateId", "jnkj")
				.putExtra("org_no", "100047").putExtra("gateName", "快捷支付A");
		JNPayActivity pay = open(JNPayActivity.class, intent);
		shadowOf((ListView) pay.findViewById(R.id.lv_cardlist)).performItemClick(0);
		type(pay, R.id.et_card_cvn, "123");
		type(pay, R.id.et_card_time, "0928");
		type(pay, R.id.et_card_phone, "13800000000");
		click(pay, R.id.btn_sure);
		// The popup's order number is the key for finding the stored order, so the time shown
		// there can be compared with the stored orderTime.
		JSONObject order = store().find("orders", "transSeqId", text(popupContent(), R.id.tv_orderno));
		assertEquals(order.getString("orderTime"), text(popupContent(), R.id.tv_ordertime));
	}

	@Test
	public void recordsFromCashierFilteredByChannelAndStatus() {
		loginAndDrain();
		final CollectionActivity cashier = open(CollectionActivity.class, null);
		// The channel list must have been fetched before the price is typed and the channel dialog
		// is opened, or the dialog would be empty.
		idleUntilCalls("selectPayWayMsgList.jhtml", 1);
		awaitAnswers();
		// an 880.00 快捷支付A order of the cashier's own (createPay.do) joins its records
		type(cashier, R.id.tv_price, "880");
		cashier.findViewById(R.id.main_t1_skan).performClick();
		ListView ways = (ListView) dialogView().findViewById(R.id.list_data_rate);
		for (int i = 0; i < ways.getCount(); i++) {
			Map<?, ?> r = (Map<?, ?>) ways.getItemAtPosition(i);
			// Only the row for gate "jnkj" with liqTypei "T0" is clicked, so exactly one order of
			// 880.00 is created.
			if ("jnkj".equals(r.get("gateId")) && "T0".equals(r.get("liqTypei"))) {
				shadowOf(ways).performItemClick(i);
			}
		}
		idleUntil(new Condition() {
			public boolean holds() {
				return shadowOf(cashier).peekNextStartedActivity() != null;
			}
		});
		// The started payment page is taken off the queue so that the next next(cashier) returns
		// the records screen, not this page.
		next(cashier);
		cashier.findViewById(R.id.main_t1_record).performClick();
		PayListActivity records = openStarted(PayListActivity.class, next(cashier));
		ListView list = (ListView) records.findViewById(R.id.pay_list_data_list);
		// Four records are listed: the 880.00 order, the WeChat order of the seed and two further
		// seed records.
		assertEquals(4, list.getCount()); // with the cashier's WeChat one of the seed
		// The newest record comes first, shown as "+880.00", with its channel name joined to the
		// settlement type by a dot and the unpaid label.
		assertEquals("+880.00", text(row(list, 0), R.id.tv_transaction));
		assertEquals("快捷支付A.T0", text(row(list, 0), R.id.tv_liqType));
		assertEquals("未付款", text(row(list, 0), R.id.tv_transStat));
		// The name and card cell joins the account name and card number with tabs and a space.
		assertEquals("演示商户\t\t \t6259650000000044", text(row(list, 1), R.id.tv_acctName_cardId));

		records.findViewById(R.id.btn_feilv).performClick();
		ListView gates = (ListView) latestPopup().getContentView().findViewById(R.id.pop_listview);
		for (int i = 0; i < gates.getCount(); i++) {
			// The rate popup lists FeiLvList items; only the "jnkj" one is clicked, so the list is
			// filtered to that gate.
			if ("jnkj".equals(((FeiLvList) gates.getItemAtPosition(i)).getGateId())) {
				shadowOf(gates).performItemClick(i);
			}
		}
		awaitAnswers();
		// Filtering by gate leaves two records: the 880.00 order and the seed's 300.00 order.
		assertEquals(2, list.getCount()); // and the seed's 300.00 one
		records.findViewById(R.id.txt_pay_state).performClick();
		// the status popup: all / success / failed / unpaid / in progress
		ListView states = (ListView) latestPopup().getContentView()
				.findViewById(R.id.pop_listview);
		// Item 3 of the status popup is unpaid; the query sends status "10A", and one of the two
		// remaining records is left.
		shadowOf(states).performItemClick(3);
		awaitAnswers();
		assertEquals("10A", lastCall("getOrders.jhtml").get("status"));
		assertEquals(1, list.getCount());
	}

	@Test
	public void addCardChecksInputAndSendsNothing() {
		loginAndDrain();
		AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class).setup().get();
		// Validation runs in order: bank first, then card number present, then length of at least
		// 12; each failure stops at its toast.
		add.findViewById(R.id.auth_btn_next).performClick();
		assertEquals("请选择所属银行！", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.auth_text_bank_name).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		add.findViewById(R.id.auth_btn_next).performClick();
		assertEquals("请填写银行卡号！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.auth_edit_card_no)).setText("622202");
		add.findViewById(R.id.auth_btn_next).performClick();
		assertEquals("银行卡号长度小于12位！", ShadowToast.getTextOfLatestToast());
		awaitAnswers();
		// None of the refused attempts may reach the add-card request.
		assertTrue(calls("insertLiqCardOld.jhtml").isEmpty());
	}

	@Test
	public void channelAmountOutsideLimitsIsRefused() {
		loginAndDrain();
		// The chooser reads the amount from the "tradeMsg" preferences; commit() writes it
		// synchronously, before the activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("tradeMsg", Context.MODE_PRIVATE).edit().putString("totalPrice", "5.00")
				.commit();
		ChosePayWayActivity way = Robolectric.buildActivity(ChosePayWayActivity.class).setup().get();
		awaitAnswers();
		way.findViewById(R.id.tv_next).performClick();
		// Pressing next with no channel selected is refused before any limit check.
		assertEquals("请先选择通道", ShadowToast.getTextOfLatestToast());
		// only the card channels that the screen routes: no 微信收款; 快捷支付C takes 10 ~ 10000
		ListView list = (ListView) way.findViewById(R.id.lv_payway);
		int wfkj = -1;
		for (int i = 0; i < list.getCount(); i++) {
			String gate = ((PayWay) list.getItemAtPosition(i)).getGateId();
			assertFalse(gate, "weixin".equals(gate));
			// The ternary keeps the last index whose gate is "wfkj"; the loop also fails on any
			// WeChat row.
			wfkj = "wfkj".equals(gate) ? i : wfkj;
		}
		shadowOf(list).performItemClick(wfkj);
		way.findViewById(R.id.tv_next).performClick();
		// 5.00 is below the 10.0 minimum of this channel, so the toast quotes the channel's 10.0
		// to 10000.0 range.
		assertEquals("交易积分请控制在10.0~10000.0分之间，谢谢！", ShadowToast.getTextOfLatestToast());
		awaitAnswers();
		// A refused amount never reaches the rate check request.
		assertTrue(calls("checkChnlRate.jhtml").isEmpty());
	}

	@Test
	public void rateListShowsEachOpenSettlementOfTheMembersChannels() {
		loginAndDrain();
		// The channel is moved to member type Z only, so it should drop out of this member's list.
		store().find("payWays", "gateId", "jfkj").put("merTypes", "Z"); // another member type's channel
		// merTypes is a comma-separated list; putting the member's own type first and Z second
		// checks that a channel listing several types is still matched.
		store().find("payWays", "gateId", "jnkj").put("merTypes", akypos().getString("merType", "") + ",Z");
		RateInformationActivity rates = Robolectric.buildActivity(RateInformationActivity.class).setup().get();
		awaitAnswers();
		// The rate list request carries the member's merType read from the akypos preferences.
		assertEquals(akypos().getString("merType", ""), lastCall("getRateList.jhtml").get("merType"));
		ListView list = (ListView) rates.findViewById(R.id.list_data_rate);
		// Each row's texts are appended with "|" separators, so the contains checks below match
		// whole cells in display order.
		StringBuilder shown = new StringBuilder("|");
		for (int i = 0; i < list.getCount(); i++) {
			appendTexts(row(list, i), shown);
		}
		// 快捷支付A settles T+0 and T+1, 快捷支付C T+1 only: each at its own rate
		assertTrue(shown.toString(), shown.toString().contains("|快捷支付A|T+0|0.60|20000|快捷支付A|T+1|0.50|20000|"));
		assertTrue(shown.toString(), shown.toString().contains("|快捷支付C|T+1|0.52|10000|"));
		assertFalse(shown.toString().contains("快捷支付C|T+0"));
		assertFalse(shown.toString().contains("快捷支付B"));
	}

	@Test
	public void cashierListsEachChannelOnceAndQuickPayCOpensItsScreen() {
		loginAndDrain();
		CollectionActivity cashier = open(CollectionActivity.class, null);
		idleUntilCalls("selectPayWayMsgList.jhtml", 1);
		awaitAnswers();
		type(cashier, R.id.tv_price, "500");
		cashier.findViewById(R.id.main_t1_skan).performClick();
		ListView rows = (ListView) dialogView().findViewById(R.id.list_data_rate);
		Set<String> seen = new HashSet<String>();
		int wfkj = -1;
		for (int i = 0; i < rows.getCount(); i++) {
			Map<?, ?> r = (Map<?, ?>) rows.getItemAtPosition(i);
			// Set.add returns false for a repeated gate and settlement pair, which fails the
			// assertion with the offending row.
			assertTrue(r.toString(), seen.add(r.get("gateId") + " " + r.get("liqTypei")));
			wfkj = "wfkj".equals(r.get("gateId")) ? i : wfkj;
		}
		// 快捷支付C: its limits are checked (it needs minAmt), then the channel, then its screen
		shadowOf(rows).performItemClick(wfkj);
		awaitAnswers();
		// Clicking the channel row leads, after the limit and channel checks, to the WeiFang
		// payment screen.
		assertEquals(WeiFangPayActivity.class.getName(), next(cashier).getComponent().getClassName());
	}

	@Test
	public void kuaiJieRecordsTheOrderAndAPendingCardChangeBlocksAnother() {
		loginAndDrain();
		Intent pay = new Intent().putExtra("amt", "150.00").putExtra("liqType", "T0").putExtra("gateId", "kjfd")
				.putExtra("org_no", "100047").putExtra("gateName", "快捷支付");
		KuaiJieActivity kuaiJie = open(KuaiJieActivity.class, pay);
		shadowOf((ListView) kuaiJie.findViewById(R.id.lv_cardlist)).performItemClick(0);
		type(kuaiJie, R.id.et_id_cardno, "110101199001011237");
		// With a saved card selected and a valid ID number, the button opens a web page whose
		// orderNo extra names the stored order.
		Intent page = click(kuaiJie, R.id.btn_sure);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		JSONObject order = store().find("orders", "transSeqId", page.getStringExtra("orderNo"));
		assertEquals("150.00", order.getString("transAmt"));
		assertEquals("10A", order.getString("transStat"));
		// The order keeps the amount, the unpaid state and the first saved card's number as
		// acctId.
		assertEquals("6225880000000033", order.getString("acctId"));

		UpdateSellteCardActivity change = openStarted(UpdateSellteCardActivity.class, click(kuaiJie, R.id.tv_update_card));
		type(change, R.id.et_settle_card, "6217000010000000099");
		type(change, R.id.et_holder_name, "演示商户");
		((Spinner) change.findViewById(R.id.sp_bank_name)).setSelection(1);
		awaitAnswers();
		// Submitting the change returns to the payment screen; a second change request is then
		// refused with a toast.
		KuaiJieActivity again = openStarted(KuaiJieActivity.class, click(change, R.id.tv_comite));
		again.findViewById(R.id.tv_update_card).performClick();
		assertEquals("结算卡修改审核中，暂无法再次修改", ShadowToast.getTextOfLatestToast());
		// The refused change starts no activity.
		assertNull(next(again));
	}

	@Test
	public void kuaiJieSavedCardPaymentDoesNotTakeTheTypedCard() {
		loginAndDrain();
		Intent pay = new Intent().putExtra("amt", "150.00").putExtra("liqType", "T0").putExtra("gateId", "kjfd")
				.putExtra("org_no", "100047").putExtra("gateName", "快捷支付");
		KuaiJieActivity kuaiJie = open(KuaiJieActivity.class, pay);
		// a new card is typed and refused for its ID number; the user goes back to the saved cards
		kuaiJie.findViewById(R.id.tv_chose_newcard).performClick();
		type(kuaiJie, R.id.et_holder_name, "演示商户");
		type(kuaiJie, R.id.et_card_no, "6222020000000000077");
		type(kuaiJie, R.id.et_holder_phone, "13800000000");
		// A four-digit ID number fails validation for the new card.
		type(kuaiJie, R.id.et_id_no, "1101");
		kuaiJie.findViewById(R.id.btn_sure).performClick();
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		kuaiJie.findViewById(R.id.tv_chose_oldcard).performClick();
		type(kuaiJie, R.id.et_card_phone, "13800000000");
		type(kuaiJie, R.id.et_id_cardno, "110101199001011237");
		// Back on the saved-card view with no card clicked, the button starts nothing and asks for
		// a credit card, so the typed new card is not used.
		assertNull(click(kuaiJie, R.id.btn_sure));
		assertEquals("请选择支付的信用卡", ShadowToast.getTextOfLatestToast());
		// No consume request may be sent in this flow.
		assertTrue(calls("consume.jhtml").isEmpty());
	}

	@Test
	public void leShuaOpensForAMemberWithoutAManager() {
		// The member's dln is emptied before login, so the screen must open without that value.
		store().memberByMerId("10001").put("dln", "");
		loginAndDrain();
		LeShuaActivity leShua = open(LeShuaActivity.class, null);
		// The manager field still shows 经理.
		assertEquals("经理", text(leShua, R.id.et_manager));
	}

	@Test
	public void cardChannelScreensRecordTheirUnpaidOrders() throws Exception {
		loginAndDrain();
		Intent pay = new Intent().putExtra("amt", "150.00").putExtra("liqType", "T0").putExtra("org_no", "100047")
				.putExtra("gateName", "快捷支付");
		// A copy of the shared extras is used for each screen, so setting gateId on one never
		// leaks into another.
		WeiFangPayActivity weiFang = open(WeiFangPayActivity.class, new Intent(pay).putExtra("gateId", "wfkj"));
		shadowOf((ListView) weiFang.findViewById(R.id.lv_cardlist)).performItemClick(0);
		type(weiFang, R.id.et_card_cvn, "123");
		type(weiFang, R.id.et_card_time, "0928");
		type(weiFang, R.id.et_card_phone, "13800000000");
		click(weiFang, R.id.btn_sure);
		JSONObject order = store().find("orders", "transSeqId", text(popupContent(), R.id.tv_orderno));
		assertEquals("6225880000000033", order.getString("acctId"));
		// The order is stored as "T1" although the intent asked for "T0".
		assertEquals("T1", order.getString("liqType")); // 快捷支付C settles T+1 only

		// YaoXin opens the channel's page for its order; JiFu's order is made by its page (loaded
		// here as the web view would)
		for (Class<? extends Activity> screen : Arrays.asList(YaoXinPayActivity.class, JiFuPayActivity.class)) {
			Activity a = open(screen, new Intent(pay).putExtra("gateId", screen == JiFuPayActivity.class ? "jfkj" : "yxkj"));
			// These screens take the second saved card and need an area chosen in a dialog before
			// paying.
			shadowOf((ListView) a.findViewById(R.id.lv_cardlist)).performItemClick(1);
			a.findViewById(R.id.tv_eare).performClick();
			assertTrue(clickText(dialogView(), "确定"));
			Intent web = click(a, R.id.btn_sure);
			if (screen == JiFuPayActivity.class) {
				URL url = new URL(web.getStringExtra("url"));
				// The multi-argument URI constructor quotes illegal characters and toASCIIString
				// escapes non-ASCII ones, so the page URL can be fetched; opening the stream makes
				// the request that creates the JiFu order.
				new URL(new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), null).toASCIIString())
						.openStream().close();
			}
		}
		List<JSONObject> made = store().filter("orders", "transAmt", "150.00");
		// Orders are listed in creation order: the WeiFang, YaoXin and JiFu orders, so index 2 is
		// the JiFu one.
		assertEquals(3, made.size());
		assertEquals("6259650000000044", made.get(2).getString("acctId"));
		assertEquals("jfkj", made.get(2).getString("gateId"));
		assertEquals("演示商户", made.get(2).getString("acctName"));

		// JFCJ reads the member's cards from creditCardList; its order is recorded, unpaid
		JFCJPayActicity jfcj = open(JFCJPayActicity.class, new Intent(pay).putExtra("gateId", "jfcj_1110"));
		shadowOf((ListView) jfcj.findViewById(R.id.lv_cardlist)).performItemClick(0);
		jfcj.findViewById(R.id.btn_sure).performClick();
		// Paying without an area is refused with a toast before any order is made.
		assertEquals("请选择消费地区", ShadowToast.getTextOfLatestToast());
		jfcj.findViewById(R.id.tv_eare).performClick();
		assertTrue(clickText(dialogView(), "确定"));
		click(jfcj, R.id.btn_sure);
		assertEquals("支付通道未接入，订单未支付", dialogMessage());
		// The JFCJ order is the fourth order of 150.00, after the three above.
		order = store().filter("orders", "transAmt", "150.00").get(3);
		assertEquals("jfcj_1110", order.getString("gateId"));
		assertEquals("6225880000000033", order.getString("acctId"));
		assertEquals("10A", order.getString("transStat"));
	}

	@Test
	public void cardBindingCodeViewTakesTheTypedCode() {
		loginAndDrain();
		Intent pay = new Intent().putExtra("amt", "150.00").putExtra("liqType", "T0").putExtra("org_no", "100047")
				.putExtra("gateName", "快捷支付");
		for (Class<? extends Activity> screen : Arrays.asList(JiFuPayActivity.class, YaoXinPayActivity.class)) {
			Activity a = open(screen, new Intent(pay).putExtra("gateId", screen == JiFuPayActivity.class ? "jfkj" : "yxkj"));
			type(a, R.id.et_card_smscode, "123456");
			// Toasts are cleared for each screen so the previous screen's toast cannot satisfy the
			// assertion.
			ShadowToast.reset();
			a.findViewById(R.id.tv_take_bind_code).performClick();
			// Asking for a binding code after a code was already typed shows the invalid-code
			// toast on both screens.
			assertEquals(screen.getSimpleName(), "验证码获取无效或错误，请重新获取", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void merchantSignUpSendsTheTypedHolderAndMerchantName() {
		loginAndDrain();
		KuaiJieJJActivity form = open(KuaiJieJJActivity.class, new Intent().putExtra("amt", "150.00"));
		type(form, R.id.et_merchant_name, "演示小店");
		type(form, R.id.et_user_name, "王五");
		type(form, R.id.et_card_id, "110101199001011234");
		type(form, R.id.et_user_phone, "13800000000");
		type(form, R.id.et_settle_card, "6222020000000011");
		type(form, R.id.et_holder_name, "李四");
		click(form, R.id.tv_comite);
		Map<String, String> sent = lastCall("savewkMerchantMsg.jhtml");
		// The holder name sent comes from the settlement card holder field, not from the user name
		// field.
		assertEquals("李四", sent.get("card_holder"));
		// merName is the typed merchant name.
		assertEquals("演示小店", sent.get("merName"));
	}

	@Test
	public void otherMoneyScreensOpenAndLoad() {
		loginAndDrain();
		Intent pay = new Intent().putExtra("amt", "150.00").putExtra("liqType", "T0").putExtra("org_no", "100047")
				.putExtra("gateName", "快捷支付").putExtra("merchant_code", "M10001").putExtra("url", "about:blank")
				.putExtra("title", "交易成功");
		Class<?>[] screens = { ChoseBankActivity.class, KuaiJieJJActivity.class, LeShuaActivity.class,
				TaoBaoWebActivity.class };
		for (Class<?> screen : screens) {
			pay.putExtra("gateId", "jnkj");
			try {
				// Each screen only has to pass setup and its first answers; the shared extras
				// supply what any of them may read.
				Robolectric.buildActivity(screen.asSubclass(Activity.class), new Intent(pay)).setup();
				awaitAnswers();
			} catch (RuntimeException e) {
				// The exception is rewrapped with the screen's name so a failure says which screen
				// broke.
				throw new AssertionError(screen.getSimpleName(), e);
			}
		}
		// At least two of the screens request bank data while loading.
		assertTrue(calls("getBankData.jhtml").size() >= 2);
	}

	@Test
	public void shopCashierRefusesALoneDecimalPoint() {
		loginAndDrain();
		ShopPayActivity shop = Robolectric.buildActivity(ShopPayActivity.class).setup().get();
		awaitAnswers();
		((EditText) shop.findViewById(R.id.et_success_price)).setText(".");
		shop.findViewById(R.id.tv_pay).performClick();
		assertEquals("交易积分不能为0", ShadowToast.getTextOfLatestToast());
		// The refused amount starts no next screen.
		assertEquals(null, shadowOf(shop).getNextStartedActivity());
	}

	@Test
	public void yaoXinOrderKeepsTheLastCentOfTheAmount() {
		loginAndDrain();
		YaoXinPayActivity yaoXin = open(YaoXinPayActivity.class, new Intent().putExtra("amt", "4.99").putExtra("liqType", "T0")
				.putExtra("org_no", "100047").putExtra("gateName", "快捷支付").putExtra("gateId", "yxkj"));
		shadowOf((ListView) yaoXin.findViewById(R.id.lv_cardlist)).performItemClick(1);
		yaoXin.findViewById(R.id.tv_eare).performClick();
		assertTrue(clickText(dialogView(), "确定"));
		click(yaoXin, R.id.btn_sure);
		// The amount is sent in cents: "4.99" becomes "499", with no cent lost to rounding.
		assertEquals("499", calls("yXcreateOrder.jhtml").get(0).get("amt"));
		// Exactly one order is stored with the original "4.99".
		assertEquals(1, store().filter("orders", "transAmt", "4.99").size());
	}

	@Test
	public void recordsPulledBeforeTheirFirstPageRefresh() {
		loginAndDrain();
		FragmentActivity host = open(FragmentActivity.class, null);
		// commitNow attaches the records fragment synchronously, so its views can be found on the
		// next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainT2Fragment()).commitNow();
		View pull = host.findViewById(R.id.refresh_view); // pulled down while the first page is still on its way
		// A drag from y 10 down to y 600 is dispatched as down, move and up, a 590-pixel pull made
		// before the first page has answered.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 600, 0));
		// The test passes if the list request is made twice, once for the first page and once for
		// the pull, and both answers are handled without an exception.
		idleUntilCalls("queryPayList.do", 2);
		awaitAnswers();
	}
}
