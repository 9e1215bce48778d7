/*
 * Robolectric tests drive the points, balance and earnings screens of the app and check what the
 * screens show, what the store returned by store() holds afterwards, and which requests were
 * recorded for each route. Each test logs in the demo member, then builds or opens activities and
 * taps views. It waits with awaitAnswers before asserting on anything a request feeds, so the
 * order is always tap, wait, then assert. Amounts are compared as the exact strings the views and
 * store hold. The private helpers at the end seed referrals, read RecyclerView rows, step a
 * two-page referral list and tap load-more footers.
 */
package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Withdraw the balance; points recharge, transfer, withdraw, records; earnings and the incentive fund. */
public class PointsJobsTest extends AppTestBase {

	@Test
	public void withdrawBalanceToCardAndSeeTheRecord() {
		loginDemo();
		MyAccountMessageActivity account = Robolectric.buildActivity(MyAccountMessageActivity.class).setup().get();
		awaitAnswers();
		// ll_yuer opens the balance withdrawal screen; openNext is called right after the tap
		// whose started screen it returns.
		account.findViewById(R.id.ll_yuer).performClick();
		Liq1Activity liq = openNext(account, Liq1Activity.class);
		// The demo account starts at 1280.50, which every balance check in this class measures
		// from.
		assertEquals("账户余额1280.50分", text(liq, R.id.liq1_text_fee_yue));
		assertTrue(text(liq, R.id.liq1_text_card_info).startsWith("中国工商银行"));
		((EditText) liq.findViewById(R.id.liq1_edit_liq_amt)).setText("100");
		((EditText) liq.findViewById(R.id.liq1_edit_trans_pwd)).setText("123456");
		// Withdrawing 100 with password 123456 must succeed: 1280.50 minus 100 leaves 1180.50 in
		// the stored PAY0_acctBal, checked below.
		liq.findViewById(R.id.liq1_btn_submit).performClick();
		awaitAnswers();
		assertNotNull(findByText(dialogView(), "你的提现申请已经成功，请注意银行资金账户变动。"));
		assertEquals("1180.50", store().find("accountBalances", "merId", "10001").getString("PAY0_acctBal"));

		// The record list has three rows and their order is not asserted, so the loop opens each
		// detail in turn until its order number matches the new record's yjOrderNo.
		liq.findViewById(R.id.btn_tixianjl).performClick();
		LiqListActivity list = openNext(liq, LiqListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.lv_liq);
		assertEquals(3, rows.getAdapter().getCount());
		JSONObject mine = store().find("liqRecords", "famt", "100.00");
		assertEquals("6222020200000000011", mine.getString("cardNo"));
		for (int i = 0; i < 3; i++) {
			shadowOf(rows).performItemClick(i);
			LiqDescActivity desc = openNext(list, LiqDescActivity.class);
			if (text(desc, R.id.liq_desc_text2).equals(mine.getString("yjOrderNo"))) {
				assertEquals("100.00", text(desc, R.id.liq_desc_text3));
				assertEquals("演示商户", text(desc, R.id.liq_desc_text6));
				// This return is the only way to pass; if none of the three details matches, the
				// loop falls through to the error below.
				return;
			}
		}
		throw new AssertionError("new withdrawal not listed");
	}

	@Test
	public void balanceWithdrawalChecksAmountAndTradePassword() {
		loginDemo();
		Liq1Activity liq = Robolectric.buildActivity(Liq1Activity.class).setup().get();
		awaitAnswers();
		// Validation runs in order: an empty amount is refused first, then a missing trade
		// password, and neither reaches the server, as the empty tiXianCapital.jhtml call list
		// shows.
		liq.findViewById(R.id.liq1_btn_submit).performClick();
		assertEquals("请输入结算积分！", ShadowToast.getTextOfLatestToast());
		((EditText) liq.findViewById(R.id.liq1_edit_liq_amt)).setText("50");
		liq.findViewById(R.id.liq1_btn_submit).performClick();
		assertEquals("请输入交易密码！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, calls("tiXianCapital.jhtml").size());

		((EditText) liq.findViewById(R.id.liq1_edit_trans_pwd)).setText("000000");
		// A wrong password is sent and answered with error 0001 in a dialog, and the balance must
		// stay at 1280.50.
		liq.findViewById(R.id.liq1_btn_submit).performClick();
		awaitAnswers();
		assertNotNull(findByText(dialogView(), "交易密码错误[0001]"));
		assertEquals("1280.50", store().find("accountBalances", "merId", "10001").getString("PAY0_acctBal"));
	}

	@Test
	public void withdrawPointsToAlipayAndSeeDetails() {
		loginDemo();
		MyPersonActivity me = Robolectric.buildActivity(MyPersonActivity.class, new Intent().putExtra("title", "我的")).setup().get();
		awaitAnswers();
		// tv_sjd2 opens the points withdrawal screen with the member's phone number prefilled as
		// the payout account.
		me.findViewById(R.id.tv_sjd2).performClick();
		WithdrawActivity withdraw = openNext(me, WithdrawActivity.class);
		assertEquals("13800000000", ((EditText) withdraw.findViewById(R.id.et_alipay_number)).getText().toString());
		// tv_12 picks a preset amount: the request must carry amount 300 and the payout number,
		// and the store then holds a 300.00 record under the payout channel's name.
		withdraw.findViewById(R.id.tv_12).performClick();
		withdraw.findViewById(R.id.tv_sure).performClick();
		typePassword("123456");
		awaitAnswers();
		Map<String, String> sent = calls("tiXianCapital.jhtml").get(0);
		assertEquals("300", sent.get("amount"));
		assertEquals("13800000000", sent.get("alipayNo"));
		assertEquals("支付宝", store().find("liqRecords", "famt", "300.00").getString("bankName"));

		// The details screen must query queryZzLog.jhtml with fanyType 1 and list the withdrawal
		// as minus 300.00.
		withdraw.findViewById(R.id.tv_finish).performClick();
		TXORZZScoreRecordActivity details = openNext(withdraw, TXORZZScoreRecordActivity.class);
		assertEquals("1", calls("queryZzLog.jhtml").get(0).get("fanyType"));
		assertTrue(rowText(details).contains("积分：-300.00"));
	}

	@Test
	public void transferPointsToAnotherMember() {
		loginDemo();
		MyPersonActivity me = Robolectric.buildActivity(MyPersonActivity.class, new Intent().putExtra("title", "我的")).setup().get();
		awaitAnswers();
		me.findViewById(R.id.tv_sjd1).performClick();
		TranceMonenyActivity trance = openNext(me, TranceMonenyActivity.class);
		assertEquals("1280.50", text(trance, R.id.tv_balance));
		// Tapping transfer with no receiver phone only shows a toast; typing the phone then
		// triggers a lookup, which is answered before the receiver's name label is checked.
		trance.findViewById(R.id.tv_trance).performClick();
		assertEquals("收款人手机号不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) trance.findViewById(R.id.tv_phone)).setText("13800000001");
		awaitAnswers();
		assertEquals("张三", text(trance, R.id.tv_merName));
		((EditText) trance.findViewById(R.id.tv_moneny)).setText("50");
		// A transfer of 50 moves points between the two stored accounts: 10001 goes from 1280.50
		// to 1230.50, 10002 ends at 50.00, and the screen then finishes.
		trance.findViewById(R.id.tv_trance).performClick();
		typePassword("123456");
		awaitAnswers();
		assertEquals("1230.50", store().find("accountBalances", "merId", "10001").getString("PAY0_acctBal"));
		assertEquals("50.00", store().find("accountBalances", "merId", "10002").getString("PAY0_acctBal"));
		assertTrue(trance.isFinishing());
	}

	@Test
	public void rechargeOrderStaysUnpaidAndIsListed() {
		loginDemo();
		PointRechargeActivity recharge = Robolectric.buildActivity(PointRechargeActivity.class,
				new Intent().putExtra("fromType", "0")).setup().get();
		awaitAnswers();
		assertEquals("1280.50", text(recharge, R.id.tv_balance));
		// Confirming before a coupon is picked is refused with a toast; tv_13 selects one, and
		// only then is the order created.
		recharge.findViewById(R.id.tv_sure).performClick();
		assertEquals("请先选择优惠券", ShadowToast.getTextOfLatestToast());
		recharge.findViewById(R.id.tv_13).performClick();
		recharge.findViewById(R.id.tv_sure).performClick();
		awaitAnswers();
		// The order is found by its stored amount 50000 and must stay in status 1; the record list
		// must show that same order as 500.00 and unpaid.
		JSONObject order = store().find("pointOrders", "orderMonery", "50000");
		assertEquals("1", order.getString("status"));

		recharge.findViewById(R.id.tv_finish).performClick();
		PointRechargeRecordActivity records = openNext(recharge, PointRechargeRecordActivity.class);
		String rows = rowText(records);
		assertTrue(rows, rows.contains(order.getString("orderNo")) && rows.contains("500.00") && rows.contains("未支付"));
	}

	@Test
	public void schoolPointsWithdrawalAndRecords() {
		loginDemo();
		MyAccountMessageActivity account = Robolectric.buildActivity(MyAccountMessageActivity.class).setup().get();
		awaitAnswers();
		account.findViewById(R.id.ll_jifen).performClick();
		YanSchoolScoreManageActivity school = openNext(account, YanSchoolScoreManageActivity.class);
		assertEquals("360", text(school, R.id.tv_user));
		school.findViewById(R.id.tv_out).performClick();
		View pop = latestPopup().getContentView();
		((EditText) pop.findViewById(R.id.tv_mone)).setText("500"); // an input
		// 500 is more than the 360 left, so the popup refuses it; 100 is then accepted, leaving
		// 260 available and the frozen figure at 140.
		pop.findViewById(R.id.btn_ok).performClick();
		assertEquals("输入的积分不能比剩余可提积分大", ShadowToast.getTextOfLatestToast());
		((EditText) pop.findViewById(R.id.tv_mone)).setText("100");
		pop.findViewById(R.id.btn_ok).performClick();
		awaitAnswers();
		assertEquals("260", text(school, R.id.tv_user));
		assertEquals("140", text(school, R.id.tv_frozen));

		// On the record list, the first data row shows the amount 100.00 in the view with id
		// tv_time.
		school.findViewById(R.id.tv_out_record).performClick();
		JiFenTixianRecordActivity records = openNext(school, JiFenTixianRecordActivity.class);
		ListView list = (ListView) records.findViewById(R.id.dlv_applylist);
		assertEquals(3, dataRowCount(list));
		assertEquals("100.00", text(dataRow(list, 0), R.id.tv_time));
	}

	@Test
	public void todayAndDailyPointRecords() {
		loginDemo();
		TodayScoreActivity today = Robolectric.buildActivity(TodayScoreActivity.class).setup().get();
		awaitAnswers();
		// Today's total is 11.70; the history screen must list the records of 12.00 and 4.50 and
		// no 20.00 one.
		assertEquals("11.70", text(today, R.id.tv_amt));
		HistoryScoreRecordActivity history = Robolectric.buildActivity(HistoryScoreRecordActivity.class).setup().get();
		awaitAnswers();
		String rows = rowText(history);
		assertTrue(rows, rows.contains("积分：12.00") && rows.contains("积分：4.50") && !rows.contains("20.00"));
	}

	@Test
	public void moveShopProfitIntoTheFundAndFundToBalance() {
		loginDemo();
		MyAccountMessageActivity account = Robolectric.buildActivity(MyAccountMessageActivity.class).setup().get();
		awaitAnswers();
		account.findViewById(R.id.ll_gulijin).performClick();
		ShouYiActivityOld shouyi = openNext(account, ShouYiActivityOld.class);
		assertTrue(text(shouyi, R.id.tv_portable_amt).contains("50.00"));
		assertEquals("80.00", text(shouyi, R.id.tv_shareCard_success));
		// Taking out the shop profit after confirming the dialog sends profitType 3,4 and raises
		// the fund balance to 370.50.
		shouyi.findViewById(R.id.tv_take_out_shopProfit3).performClick();
		clickInDialog("确定");
		awaitAnswers();
		assertEquals("370.50", store().find("fanyAmts", "merId", "10001").getString("balanceFanyAmt"));
		assertEquals("3,4", calls("takeOutProfit.jhtml").get(0).get("profitType"));

		// Moving 100 from the fund to the balance after the password: the fund goes from 370.50 to
		// 270.50 and the account balance from 1280.50 to 1380.50.
		shouyi.findViewById(R.id.tv_remove).performClick();
		RebateOutActivity out = openNext(shouyi, RebateOutActivity.class);
		((EditText) out.findViewById(R.id.rebate_out_rebate_amt)).setText("100");
		out.findViewById(R.id.rebate_out_btn_submit).performClick();
		typePassword("123456");
		awaitAnswers();
		assertEquals("270.50", store().find("fanyAmts", "merId", "10001").getString("balanceFanyAmt"));
		assertEquals("1380.50", store().find("accountBalances", "merId", "10001").getString("PAY0_acctBal"));
	}

	@Test
	public void cardProfitTabTakesOutAndListsByBank() {
		loginDemo();
		ShouyiAndShareActivity share = Robolectric.buildActivity(ShouyiAndShareActivity.class,
				new Intent().putExtra("page", 3)).setup().get();
		awaitAnswers();
		assertEquals("3(人)", text(share, R.id.tv_share_all));
		assertEquals("2(人)", text(share, R.id.tv_success_all));
		// The first take-out marks the stored profit row as taken (Y); a second tap finds nothing
		// left and only shows a toast.
		share.findViewById(R.id.tv_take_out).performClick();
		clickInDialog("确定");
		awaitAnswers();
		assertEquals("Y", store().find("profits", "name", "招商银行").getString("taken"));
		share.findViewById(R.id.tv_take_out).performClick();
		assertEquals("您目前暂无可提分润！", ShadowToast.getTextOfLatestToast());

		// Tapping the first bank row opens its detail list, which must hold a single data row.
		ListView banks = (ListView) share.findViewById(R.id.lv_profit);
		shadowOf(banks).performItemClick(0);
		LoanAndBankProfitActivity detail = openNext(share, LoanAndBankProfitActivity.class);
		assertEquals(1, dataRowCount((ListView) detail.findViewById(R.id.dlv_profit)));
	}

	@Test
	public void otherEarningsScreensShowTheStore() {
		loginDemo();
		MyShopIncomeActivity shop = Robolectric.buildActivity(MyShopIncomeActivity.class).setup().get();
		awaitAnswers();
		// Each earnings screen is built directly and checked against the totals and row counts of
		// the demo data.
		assertTrue(text(shop, R.id.tv_all_comiss).contains("50.00"));
		shop.findViewById(R.id.tv_recore).performClick();
		TuiGuangFanyongActivity fanyong = openNext(shop, TuiGuangFanyongActivity.class);
		assertEquals(2, dataRowCount((ListView) fanyong.findViewById(R.id.dlv_applylist)));

		YSFIncomeActivity ysf = Robolectric.buildActivity(YSFIncomeActivity.class).setup().get();
		awaitAnswers();
		assertTrue(text(ysf, R.id.tv_all_comiss).contains("25.00"));
		PospRebateListActivity posp = Robolectric.buildActivity(PospRebateListActivity.class).setup().get();
		awaitAnswers();
		assertEquals(3, dataRowCount((ListView) posp.findViewById(R.id.dlv_rebate)));
		TuiGuangOrderActivity orders = Robolectric.buildActivity(TuiGuangOrderActivity.class).setup().get();
		awaitAnswers();
		assertEquals(2, dataRowCount((ListView) orders.findViewById(R.id.dlv_applylist)));
		LoanShouyiAndShareActivity loan = Robolectric.buildActivity(LoanShouyiAndShareActivity.class,
				new Intent().putExtra("page", 3)).setup().get();
		awaitAnswers();
		assertEquals("3(人)", text(loan, R.id.tv_share_all));
		assertEquals("80.00(分)", text(loan, R.id.tv_total_profit));
	}

	@Test
	public void referralTabsAndOtherScoreScreensOpen() {
		loginDemo();
		ShouyiAndShareActivity share = Robolectric.buildActivity(ShouyiAndShareActivity.class,
				new Intent().putExtra("page", 3)).setup().get();
		awaitAnswers();
		// ll_tj shows the referral list with its record count and ll_xk the issued list; every tab
		// change is followed by awaitAnswers because the list is loaded by request.
		share.findViewById(R.id.ll_tj).performClick();
		awaitAnswers();
		assertEquals("共3条记录", text(share, R.id.tv_total_records));
		share.findViewById(R.id.ll_xk).performClick();
		awaitAnswers();
		assertEquals(2, dataRowCount((ListView) share.findViewById(R.id.lv_apply_person)));
		LoanShouyiAndShareActivity loan = Robolectric.buildActivity(LoanShouyiAndShareActivity.class,
				new Intent().putExtra("page", 3)).setup().get();
		awaitAnswers();
		loan.findViewById(R.id.ll_xk).performClick();
		awaitAnswers();
		assertEquals(2, dataRowCount((ListView) loan.findViewById(R.id.lv_apply_person)));
		loan.findViewById(R.id.ll_tj).performClick();
		awaitAnswers();

		// These screens are only built, with no assertion, so their setup runs; the last step
		// waits until queryRebateInList.do has been called once from the rebate list.
		Robolectric.buildActivity(ShouYiActivity.class).setup();
		Robolectric.buildActivity(SchoolScoreManageActivity.class).setup();
		Robolectric.buildActivity(ScoreDetailsAcitivty.class).setup();
		RebateOutActivity out = Robolectric.buildActivity(RebateOutActivity.class).setup().get();
		awaitAnswers();
		out.findViewById(R.id.btn_fanyongjl).performClick();
		openNext(out, RebateListActivity.class);
		idleUntilCalls("queryRebateInList.do", 1);
	}

	@Test
	public void schoolPointsAndWithdrawalRecordsLoadMoreShowNoRowTwice() {
		loginDemo();
		YanSchoolScoreManageActivity school = Robolectric.buildActivity(YanSchoolScoreManageActivity.class).setup().get();
		awaitAnswers();
		// The first page holds two rows. Load more asks for page 2, yet the count must stay 2, so
		// rows already shown must not be added a second time.
		ListView list = (ListView) school.findViewById(R.id.dlv_applylist);
		assertEquals(2, dataRowCount(list));
		loadMore(list);
		assertEquals("2", lastCall("getScoreManageByMerId.jhtml").get("pageNumber"));
		assertEquals(2, dataRowCount(list));

		school.findViewById(R.id.tv_out_record).performClick();
		JiFenTixianRecordActivity records = openNext(school, JiFenTixianRecordActivity.class);
		ListView rows = (ListView) records.findViewById(R.id.dlv_applylist);
		assertEquals(2, dataRowCount(rows));
		loadMore(rows);
		assertEquals(2, dataRowCount(rows));
	}

	@Test
	public void withdrawalRecordsOpenedAgainWithNoRowsSayNothingOfMore() {
		loginDemo();
		JiFenTixianRecordActivity records = Robolectric.buildActivity(JiFenTixianRecordActivity.class).setup().get();
		awaitAnswers();
		// With no further rows, the load-more tap gives the no-more toast. After the records are
		// cleared from the store, reopening must show no toast at all, which is checked by
		// comparing the toast counts before and after.
		loadMore((ListView) records.findViewById(R.id.dlv_applylist));
		assertEquals("已经没有更多了", ShadowToast.getTextOfLatestToast());
		records.finish();
		store().list("yongJinMsgs").clear();
		int toasts = ShadowToast.shownToastCount();
		Robolectric.buildActivity(JiFenTixianRecordActivity.class).setup();
		awaitAnswers();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void fansListLeavesTheTransferOpen() {
		loginDemo();
		// The fans list opened from the transfer screen must not finish the transfer screen.
		TranceMonenyActivity trance = open(TranceMonenyActivity.class, new Intent().putExtra("type", "1"));
		trance.findViewById(R.id.tv_fs).performClick();
		openNext(trance, FensiListActivity.class);
		assertTrue("the transfer screen stays open", !trance.isFinishing());
	}

	/** Earnings screens whose channels all earned zero show the totals (no 0/0 share). */
	@Test
	public void profitTabsWithOnlyZeroProfitsShowZero() {
		loginDemo();
		// Every profit row of the demo member is zeroed before the screens are built; the two
		// screens format the zero total differently, 0.0 on the card screen and 0.00 on the loan
		// one.
		for (JSONObject r : store().filter("profits", "merId", "10001")) {
			r.put("profit", "0.00");
		}
		ShouyiAndShareActivity share = Robolectric.buildActivity(ShouyiAndShareActivity.class,
				new Intent().putExtra("page", 3)).setup().get();
		awaitAnswers();
		assertEquals("0.0分", text(share, R.id.tv_all));
		LoanShouyiAndShareActivity loan = Robolectric.buildActivity(LoanShouyiAndShareActivity.class,
				new Intent().putExtra("page", 3)).setup().get();
		awaitAnswers();
		assertEquals("0.00分", text(loan, R.id.tv_all));
	}

	/** The loan referral list (8 a page) goes to page 2 with next and back with previous. */
	@Test
	public void loanReferralListPagesWithTheButtons() {
		loginDemo();
		// The seven added loan referrals and the three the screen already counts make ten: eight
		// on page 1 and two on page 2.
		addReferrals(7, "1", "信用贷", 11, "");
		LoanShouyiAndShareActivity loan = Robolectric.buildActivity(LoanShouyiAndShareActivity.class,
				new Intent().putExtra("page", 3)).setup().get();
		awaitAnswers();
		click(loan, R.id.ll_tj);
		pageForwardAndBack(loan, 8, 2);
	}

	@Test
	public void schoolPointListsLoadTheNextPageOnMore() {
		loginDemo();
		SchoolScoreManageActivity school = Robolectric.buildActivity(SchoolScoreManageActivity.class).setup().get();
		awaitAnswers();
		int lists = 0;
		// Both record fragments must each hold two rows and answer load more with the no-more
		// toast; the counter proves that both were found.
		for (android.support.v4.app.Fragment f : school.getSupportFragmentManager().getFragments()) {
			if (f instanceof cn.elrefen.fragment.JiFenincomeRecordFragment || f instanceof cn.elrefen.fragment.JiFenexportRecordFragment) {
				ListView list = (ListView) f.getView().findViewById(R.id.dlv_applylist);
				assertEquals(2, dataRowCount(list));
				loadMore(list);
				assertEquals("已经没有更多了", ShadowToast.getTextOfLatestToast());
				assertEquals(2, dataRowCount(list));
				lists++;
			}
		}
		assertEquals(2, lists);
	}

	@Test
	public void aTransferLostOnTheNetworkSaysSoAndCanBeSentAgain() throws Exception {
		loginDemo();
		TranceMonenyActivity trance = open(TranceMonenyActivity.class, new Intent().putExtra("type", "1"));
		((EditText) trance.findViewById(R.id.tv_phone)).setText("13800000001");
		awaitAnswers();
		((EditText) trance.findViewById(R.id.tv_moneny)).setText("50");
		trance.findViewById(R.id.tv_trance).performClick();
		// Only tranceMoneny.jhtml is taken offline while the password is entered and answered; the
		// screen must report the network error and leave its button enabled, so the transfer can
		// be sent again.
		withRouteOffline("tranceMoneny.jhtml", () -> {
			typePassword("123456");
			awaitAnswers();
		});
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(trance.findViewById(R.id.tv_trance).isEnabled());
	}

	@Test
	@Config(qualifiers = "ldpi")
	public void onALowDensityScreenThePasswordPadHasKeysToTap() {
		loginDemo();
		TranceMonenyActivity trance = open(TranceMonenyActivity.class, new Intent().putExtra("type", "1"));
		((EditText) trance.findViewById(R.id.tv_phone)).setText("13800000001");
		awaitAnswers();
		((EditText) trance.findViewById(R.id.tv_moneny)).setText("50");
		trance.findViewById(R.id.tv_trance).performClick();
		// Under ldpi the password pad dialog is laid out explicitly, so the key labelled 1 has a
		// real height to check.
		layOut(dialogView());
		assertTrue(findByText(dialogView(), "1").getHeight() > 0);
	}

	/** The card referral and issued lists (10 a page) go to page 2 with next and back with previous. */
	@Test
	public void cardReferralListsPageWithTheButtons() {
		loginDemo();
		// The asserted counts fit twelve card referrals (ten, then two) and eleven issued ones
		// (ten, then one). pageForwardAndBack ends on page 1, so the first next reaches page 2 and
		// the second gives the last-page toast.
		addReferrals(9, "2", "招商银行", 1, "2024-06-20");
		ShouyiAndShareActivity share = Robolectric.buildActivity(ShouyiAndShareActivity.class,
				new Intent().putExtra("page", 3)).setup().get();
		awaitAnswers();
		click(share, R.id.ll_tj);
		pageForwardAndBack(share, 10, 2);
		click(share, R.id.tv_next);
		click(share, R.id.tv_next);
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());

		click(share, R.id.ll_xk);
		ListView list = (ListView) share.findViewById(R.id.lv_apply_person);
		assertEquals(10, dataRowCount(list));
		click(share, R.id.tv_next);
		assertEquals(1, dataRowCount(list));
		click(share, R.id.tv_next);
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
		// tv_last acts as the previous-page button and returns to the ten rows of page 1.
		click(share, R.id.tv_last);
		assertEquals(10, dataRowCount(list));
	}

	// ---- helpers

	/** On a referral list of two pages, next shows page 2 with only its rows, and previous page 1 again. */
	private static void pageForwardAndBack(Activity a, int firstRows, int secondRows) {
		// Each page is checked by its page label as well as its rows, so the right rows under a
		// wrong label also fail.
		ListView list = (ListView) a.findViewById(R.id.lv_apply_person);
		assertEquals("第1页/共2页", text(a, R.id.tv_total_pages));
		assertEquals(firstRows, dataRowCount(list));
		click(a, R.id.tv_next);
		assertEquals("第2页/共2页", text(a, R.id.tv_total_pages));
		assertEquals(secondRows, dataRowCount(list));
		click(a, R.id.tv_last);
		assertEquals("第1页/共2页", text(a, R.id.tv_total_pages));
		assertEquals(firstRows, dataRowCount(list));
	}

	/** Adds that many referrals of the demo member, of one kind ("1" loan, "2" card), to the store. */
	private static void addReferrals(int count, String kind, String channelName, int loanid, String checkDate) {
		// Each referral gets its own 11-digit phone, 139000000 followed by 10 + i (for example
		// 13900000010 for i = 0), and a daysAgo of 10 + i.
		for (int i = 0; i < count; i++) {
			JSONObject r = new JSONObject();
			r.put("merId", "10001");
			r.put("kind", kind);
			r.put("name", "客户" + i);
			r.put("phone", "139000000" + (10 + i));
			r.put("channelName", channelName);
			r.put("loanid", loanid);
			r.put("checkDate", checkDate);
			r.put("daysAgo", 10 + i);
			store().add("referrals", r);
		}
	}

	/** The texts of every row the activity's RecyclerView binds. */
	private static String rowText(Activity a) {
		// Each position is bound into a freshly created holder of that position's view type
		// instead of being read from laid-out children, so rows outside the visible area are read
		// too.
		RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
		RecyclerView.Adapter adapter = rv.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			appendTexts(holder.itemView, sb);
		}
		return sb.toString();
	}

	/** Taps the list's load-more footer row and waits for the answer. */
	private static void loadMore(ListView list) {
		// The footer is the adapter's last row, at position count - 1, so the list must hold at
		// least that row.
		row(list, list.getAdapter().getCount() - 1).performClick();
		awaitAnswers();
	}
}
