/*
 * Drives the card features end to end through the real screens, backed by the in-JVM backend's
 * store. Each test reaches its screen through a home-grid tile, which logs the demo member in
 * first. It then types and clicks as a user would, waits for the answers, and checks what is shown
 * (texts, toasts) against what the store or the recorded request params hold. AppTestBase resets
 * the store and clears recorded calls before each test, so counts such as two cards or three
 * records rest on seeded data alone. A started screen is opened from the next intent its launcher
 * started, so each open must follow the click that started it.
 */
package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Credit-card repayment, smart repayment plans, credit-card bills. */
public class CardJobsTest extends AppTestBase {

	/**
	 * Picks a bank without opening the picker screen. It clicks the view, takes the intent started
	 * for a result and asserts it targets ChoseBankActivity. It then hands the given bank extras
	 * back as an OK result, as if the user had chosen that bank.
	 */
	private static void chooseBank(Activity a, int id, Intent bank) {
		a.findViewById(id).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ChoseBankActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, bank);
	}

	// ---- credit-card repayment ----

	@Test
	public void repayACardFromTheBalanceAndSeeTheRecord() {
		// The repayment tile opens the card list; two seeded cards and a balance of 800.00 are
		// expected before anything changes.
		CardPayCardActivity cards = openStarted(CardPayCardActivity.class, tapTile("信用卡还款"));
		AdapterView<?> list = (AdapterView<?>) cards.findViewById(R.id.ll_cardListx);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("800.00", text(cards, R.id.tv_balance));
		View first = row(list, 0);
		assertEquals("6225880000000033", text(first, R.id.tv_cardNo));

		// Each card row carries its own repay and record buttons, and the started intent is read
		// from the card list activity.
		first.findViewById(R.id.tv_pay_back).performClick();
		SettingMonenyToPayActivity set = openStarted(SettingMonenyToPayActivity.class, shadowOf(cards).getNextStartedActivity());
		type(set, R.id.et_amt, "500");
		// An area is required before paying: the first province and then the first city are tapped
		// in the area popup.
		set.findViewById(R.id.tv_area).performClick();
		View area = popupContent();
		tapRow((AdapterView<?>) area.findViewById(R.id.lv_provice), 0);
		tapRow((AdapterView<?>) area.findViewById(R.id.lv_city), 0);
		click(set, R.id.tv_pay);
		// For 500 the detail popup shows a fee of 3.50 and an arrival of 500 - 3.50 = 496.50.
		View detail = popupContent();
		assertEquals("手续费：3.50", text(detail, R.id.tv_shouxufei));
		assertEquals("实际到账：496.50分", text(detail, R.id.tv_totalamt));
		detail.findViewById(R.id.tv_pay_send).performClick();
		typePassword("123456");
		awaitAnswers();
		assertEquals("还款设置成功，等待处理", ShadowToast.getTextOfLatestToast());
		// The store keeps the arrival in hundredths, so 496.50 is saved as backAmt 49650, and that
		// value finds the new record.
		JSONObject rec = store().find("repayRecords", "backAmt", 49650);
		assertEquals("6225880000000033", rec.getString("inCardNo"));
		assertEquals("余额还卡", rec.getString("goodsName"));

		first.findViewById(R.id.tv_back_record).performClick();
		JnPayBackCardRecordActivity records = openStarted(JnPayBackCardRecordActivity.class, shadowOf(cards).getNextStartedActivity());
		AdapterView<?> rows = (AdapterView<?>) records.findViewById(R.id.dlv_applylist);
		// Header views come before data rows in the adapter. The data count therefore subtracts
		// headers and footers, and the newest data row sits at adapter position header.
		int header = ((android.widget.ListView) rows).getHeaderViewsCount();
		assertEquals(3, rows.getAdapter().getCount() - header - ((android.widget.ListView) rows).getFooterViewsCount());
		View newest = row(rows, header);
		assertEquals("处理中", text(newest, R.id.tv_status));
		assertEquals("496.50", text(newest, R.id.tv_back_amt));
		newest.findViewById(R.id.tv_status).performClick();
		JnPayBackStatusRecordActivity states = openStarted(JnPayBackStatusRecordActivity.class, shadowOf(records).getNextStartedActivity());
		AdapterView<?> stateRows = (AdapterView<?>) states.findViewById(R.id.dlv_applylist);
		assertEquals("订单已提交", text(row(stateRows, ((android.widget.ListView) stateRows).getHeaderViewsCount()), R.id.tv_status));
	}

	@Test
	public void addCreditCardChecksFieldsThenBindsIt() {
		CardPayCardActivity cards = openStarted(CardPayCardActivity.class, tapTile("信用卡还款"));
		// tv_finish on the card list leads to the add-card form. An empty submit is refused by a
		// toast before any bind request, so CreditBindUnion has no recorded call.
		CreditCardAddActivity add = openStarted(CreditCardAddActivity.class, click(cards, R.id.tv_finish));
		add.findViewById(R.id.tv_commit).performClick();
		assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("CreditBindUnion.jhtml").isEmpty());

		// Every field but the bank is filled, so the next refusal must be the missing-bank
		// message.
		type(add, R.id.et_card_number, "4367420000000009");
		type(add, R.id.zhangdan_jiner, "13800000000");
		type(add, R.id.et_cardYxq, "0329");
		type(add, R.id.et_cardCvv, "123");
		add.findViewById(R.id.tv_commit).performClick();
		assertEquals("请选择所属银行", ShadowToast.getTextOfLatestToast());
		chooseBank(add, R.id.ll_chose_bank, new Intent().putExtra("bankName", "中国建设银行").putExtra("bankCode", "CCB").putExtra("bankId", "2"));
		// With a bank chosen, submit binds the card in the store as type X under the member's name
		// and starts a web page titled 绑卡验证.
		Intent web = click(add, R.id.tv_commit);
		assertEquals("绑卡验证", web.getStringExtra("title"));
		JSONObject card = store().find("liqCards", "openAcctId", "4367420000000009");
		assertEquals("X", card.getString("cardType"));
		assertEquals("演示商户", card.getString("openAcctName"));

		// A fresh card list reloads from the store and now shows three cards: the two seeded ones
		// plus the bound one.
		cards = Robolectric.buildActivity(CardPayCardActivity.class).setup().get();
		awaitAnswers();
		assertEquals(3, ((AdapterView<?>) cards.findViewById(R.id.ll_cardListx)).getAdapter().getCount());
	}

	@Test
	public void repaymentNeedsTheRightTradePassword() {
		CardPayCardActivity cards = openStarted(CardPayCardActivity.class, tapTile("信用卡还款"));
		// Row 1 is the second seeded card; the card chosen does not matter, since this test checks
		// the password.
		row((AdapterView<?>) cards.findViewById(R.id.ll_cardListx), 1).findViewById(R.id.tv_pay_back).performClick();
		SettingMonenyToPayActivity set = openStarted(SettingMonenyToPayActivity.class, shadowOf(cards).getNextStartedActivity());
		type(set, R.id.et_amt, "100");
		// Paying before an area is set only toasts; the same pay click is repeated once the area
		// is chosen.
		click(set, R.id.tv_pay);
		assertEquals("请选择消费区域", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.tv_area).performClick();
		View area = popupContent();
		tapRow((AdapterView<?>) area.findViewById(R.id.lv_provice), 0);
		tapRow((AdapterView<?>) area.findViewById(R.id.lv_city), 0);
		click(set, R.id.tv_pay);
		popupContent().findViewById(R.id.tv_pay_send).performClick();
		// 654321 differs from the demo password 123456, so the backend refuses it. The stored
		// repayment records stay at 3, with none added.
		typePassword("654321");
		awaitAnswers();
		assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(3, store().list("repayRecords").size());
	}

	// ---- smart repayment plans ----

	private static ZNHActivityCardList znhCards() {
		// Reaches the smart-repayment card list. The tile opens a channel list of two, and
		// tv_jfdaer starts the card list for merchant code ZNH10001.
		ChoseBackWayActivity way = openStarted(ChoseBackWayActivity.class, tapTile("智能还款"));
		assertEquals(2, ((AdapterView<?>) way.findViewById(R.id.lv_td)).getAdapter().getCount());
		Intent list = click(way, R.id.tv_jfdaer);
		assertEquals("ZNH10001", list.getStringExtra("merchantCode"));
		return openStarted(ZNHActivityCardList.class, list);
	}

	@Test
	public void makeAQuickPlanForACardAndSeeItInTheHistory() {
		ZNHActivityCardList cards = znhCards();
		// The item-click handler is called directly on the activity with null views; position 0 is
		// the first card.
		cards.onItemClick(null, null, 0);
		ZNHActivityCardDetail detail = openStarted(ZNHActivityCardDetail.class, shadowOf(cards).getNextStartedActivity());
		ZNHActivityMakeMothe make = openStarted(ZNHActivityMakeMothe.class, click(detail, R.id.ll_kjfa));
		((EditText) make.findViewById(R.id.tv_totalMoneny)).setText("3000"); // an input
		// Without a city the plan is refused; the area dialog's 确定 then accepts the city it shows.
		make.findViewById(R.id.tv_makeacc).performClick();
		assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());
		make.findViewById(R.id.tv_chose_erea).performClick();
		assertTrue(clickText(dialogView(), "确定"));
		// The total typed as 3000 is sent as plain 3000, so appending .00 gives 3000.00. The
		// quick-plan page then shows a service charge containing 28.50.
		ZNHActivityQuickMothe quick = openStarted(ZNHActivityQuickMothe.class, click(make, R.id.tv_makeacc));
		assertEquals("3000.00", calls("addZnhPlan.jhtml").get(0).get("totalMoney") + ".00");
		assertTrue(text(quick, R.id.tv_serviceCharge).contains("28.50"));
		// a consumption's category comes from the MCC list
		View period = dataRow((android.widget.ListView) quick.findViewById(R.id.tv_dly_zdfa), 0);
		row((AdapterView<?>) period.findViewById(R.id.mlv_bill), 0).findViewById(R.id.tv_mcc_name).performClick();
		assertTrue(clickText(dialogView(), "完成"));
		assertEquals("超市", lastCall("updateZnhPlan.jhtml").get("mccName"));
		// Submitting keeps the plan, leaving three plans stored for credit card 11.
		click(quick, R.id.tv_comite);
		assertEquals("方案提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, store().filter("znhPlans", "creditCardId", "11").size());

		// The newest plan sits at adapter position header, shown as 执行中. Tapping it opens that
		// plan's periods, the first of which is still waiting.
		ZNHActivityMotheList history = openStarted(ZNHActivityMotheList.class, click(detail, R.id.ll_lsfa));
		AdapterView<?> plans = (AdapterView<?>) history.findViewById(R.id.dyn_lsfa);
		int header = ((android.widget.ListView) plans).getHeaderViewsCount();
		assertEquals(3, plans.getAdapter().getCount() - header - ((android.widget.ListView) plans).getFooterViewsCount());
		assertEquals("执行中", text(row(plans, header), R.id.tv_statue));
		plans.performItemClick(null, header, header);
		ZNHActivityMotheList1 plan = openStarted(ZNHActivityMotheList1.class, shadowOf(history).getNextStartedActivity());
		assertEquals("3000.00分", text(plan, R.id.tv_sumAmount));
		assertEquals("等待执行", text(dataRow((android.widget.ListView) plan.findViewById(R.id.dyn_lsfa), 0), R.id.tv_statuea));
		// Stopping asks for confirmation; after 确定 the stored plan's planStatus becomes Z.
		click(plan, R.id.tv_star_end);
		clickText(dialogView(), "确定");
		awaitAnswers();
		List<JSONObject> mine = store().filter("znhPlans", "totalMoney", "3000.00");
		assertEquals("Z", mine.get(0).getString("planStatus"));
		// stopped: the history says so, and the plan's waiting periods show as cancelled
		history = openStarted(ZNHActivityMotheList.class, click(detail, R.id.ll_lsfa));
		plans = (AdapterView<?>) history.findViewById(R.id.dyn_lsfa);
		assertEquals("手动取消", text(row(plans, header), R.id.tv_statue));
		plans.performItemClick(null, header, header);
		plan = openStarted(ZNHActivityMotheList1.class, shadowOf(history).getNextStartedActivity());
		View stopped = dataRow((android.widget.ListView) plan.findViewById(R.id.dyn_lsfa), 0);
		assertEquals("手动取消", text(stopped, R.id.tv_statuea));
		assertEquals("手动取消", text(row((AdapterView<?>) stopped.findViewById(R.id.mlv_bill), 0), R.id.tv_statue));
	}

	@Test
	public void addACardWithTheSmsCode() {
		ZNHActivityCardList cards = znhCards();
		// Adding a card takes two steps. Step 1 needs only the card number and looks up its bank,
		// so step 2 shows 中国建设银行 for this number.
		ZNHActivityAddCard1 step1 = openStarted(ZNHActivityAddCard1.class, click(cards, R.id.tv_addCard));
		step1.findViewById(R.id.tv_addCard).performClick();
		assertEquals("请先输入卡号", ShadowToast.getTextOfLatestToast());
		type(step1, R.id.et_cardNo, "4367420000000009");
		ZNHActivityAddCard2 step2 = openStarted(ZNHActivityAddCard2.class, click(step1, R.id.tv_addCard));
		assertEquals("中国建设银行", text(step2, R.id.tv_bankName));
		type(step2, R.id.tv_cvn, "123");
		type(step2, R.id.tv_expired, "03/29");
		type(step2, R.id.tv_phone, "13800000000");
		// Each date picker is closed with whichever button its dialog shows; || tries 确定 only when
		// no 完成 is found.
		step2.findViewById(R.id.tv_czr).performClick();
		assertTrue(clickText(dialogView(), "完成") || clickText(dialogView(), "确定"));
		step2.findViewById(R.id.tv_rzr).performClick();
		assertTrue(clickText(dialogView(), "完成") || clickText(dialogView(), "确定"));
		// Requesting the SMS code sends openJFCard with the expiry typed as 03/29 reduced to 0329.
		click(step2, R.id.tv_getSmsCode);
		assertEquals("0329", calls("openJFCard.jhtml").get(0).get("expired"));
		// The code is read from the store for that phone. A correct code finishes step 2 and
		// stores the card.
		type(step2, R.id.tv_smsCode, store().smsCode("13800000000"));
		click(step2, R.id.tv_addCard);
		assertTrue(step2.isFinishing());
		assertNotNull(store().find("znhCards", "cardNo", "4367420000000009"));
	}

	@Test
	public void withdrawToACardCreatesAPendingTransfer() {
		ZNHActivityCardList cards = znhCards();
		cards.onItemClick(null, null, 0);
		ZNHActivityCardDetail detail = openStarted(ZNHActivityCardDetail.class, shadowOf(cards).getNextStartedActivity());
		ZNHTiXianActivity out = openStarted(ZNHTiXianActivity.class, click(detail, R.id.ll_tejx));
		// The transferable amount starts at 1500.00; after 200 goes out, 1500 - 200 = 1300.00
		// remains.
		assertEquals("1500.00", text(out, R.id.tv_amt));
		type(out, R.id.et_amt, "200");
		type(out, R.id.tv_password, "123456");
		click(out, R.id.tv_takeout);
		assertEquals("转出成功", ShadowToast.getTextOfLatestToast());
		// The transfer is listed newest first as 200.00, still 处理中.
		ZNHActivityTakeRecordList records = openStarted(ZNHActivityTakeRecordList.class, click(out, R.id.img_zhongzhuan_record));
		AdapterView<?> rows = (AdapterView<?>) records.findViewById(R.id.dyn_lsfa);
		int header = ((android.widget.ListView) rows).getHeaderViewsCount();
		assertEquals("200.00分", text(row(rows, header), R.id.tv_amt));
		assertEquals("处理中", text(row(rows, header), R.id.tv_statue));
		// what is left to transfer is 1300.00: more is refused
		out = openStarted(ZNHTiXianActivity.class, click(detail, R.id.ll_tejx));
		assertEquals("1300.00", text(out, R.id.tv_amt));
		// 1400 exceeds the remaining 1300 and is refused with 可提积分不足.
		type(out, R.id.et_amt, "1400");
		type(out, R.id.tv_password, "123456");
		click(out, R.id.tv_takeout);
		assertEquals("可提积分不足", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void channelStatusesLeadToRegisterOrWait() {
		ChoseBackWayActivity way = openStarted(ChoseBackWayActivity.class, tapTile("智能还款"));
		AdapterView<?> list = (AdapterView<?>) way.findViewById(R.id.lv_td);
		// Row 1 is a channel under review and only toasts; row 0 leads to registration.
		tapRow(list, 1);
		assertEquals("功能审核中", ShadowToast.getTextOfLatestToast());
		tapRow(list, 0);
		Intent reg = shadowOf(way).getNextStartedActivity();
		ZNHActivityRegister register = openStarted(ZNHActivityRegister.class, reg);
		// An empty registration is refused before any regJFMer call.
		click(register, R.id.tv_comite);
		assertEquals("店铺名称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("regJFMer.jhtml").isEmpty());
		// a channel without a record is signed up on the spot and opens the card list
		Intent cards = click(way, R.id.tv_yxdaer);
		assertEquals(ZNHActivityCardList.class.getName(), cards.getComponent().getClassName());
		assertEquals("S", store().find("znhMerchants", "org_no", "273970B").getString("allowUse"));
	}

	// ---- credit-card bills ----

	@Test
	public void addABillByHandAndMarkARepayment() {
		// The bills tile is on the second grid page. The bill screen's first fragment holds the
		// list, with two seeded bills.
		BillMainActivity main = openStarted(BillMainActivity.class, tapTile("信用卡还款_1"));
		View page = main.getSupportFragmentManager().getFragments().get(0).getView();
		AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.dlv_bill_list);
		int header = ((android.widget.ListView) list).getHeaderViewsCount();
		assertEquals(2, list.getAdapter().getCount() - header - ((android.widget.ListView) list).getFooterViewsCount());

		// The add link lives in the fragment, but the started intent is read from the hosting
		// activity.
		page.findViewById(R.id.tv_add_bill).performClick();
		HandPutBillActivity hand = openStarted(HandPutBillActivity.class, shadowOf(main).getNextStartedActivity());
		// The empty submit is refused by the card-number check first.
		hand.findViewById(R.id.tv_commit).performClick();
		assertEquals("信用卡好不能为空", ShadowToast.getTextOfLatestToast());
		type(hand, R.id.et_card_number, "4367420000000009");
		chooseBank(hand, R.id.ll_chose_bank, new Intent().putExtra("bankName", "中国建设银行").putExtra("bankCode", "CCB").putExtra("bankId", "2"));
		type(hand, R.id.et_user_name, "演示商户");
		type(hand, R.id.tv_zdr, "5");
		type(hand, R.id.tv_hkr, "23");
		type(hand, R.id.xinyong_erdu, "50000");
		type(hand, R.id.zhangdan_jiner, "4200");
		hand.findViewById(R.id.tv_commit).performClick();
		// The save request is awaited by count first. awaitAnswers alone holds as soon as nothing
		// runs and the looper is idle, which can be true before this request is sent.
		idleUntilCalls("addCardMsgList.jhtml", 1);
		awaitAnswers();
		// The new card and its bill are linked by bankCardId, and the bill holds the typed 4200 as
		// 4200.00.
		JSONObject card = store().find("billCards", "cardNum", "4367420000000009");
		assertEquals("中国建设银行", card.getString("bankName"));
		assertEquals("4200.00", store().find("bills", "bankCardId", card.get("bankCardId")).getString("billMoneny"));

		// The detail is opened directly with cid. Commas are removed from its amount because it
		// may carry thousands separators.
		BillDetailActivity detail = openStarted(BillDetailActivity.class,
				new Intent(main, BillDetailActivity.class).putExtra("cid", card.getString("bankCardId")));
		assertEquals("4200.00", text(detail, R.id.tv_bill_moneny).replace(",", ""));
	}

	@Test
	public void correctABillAmountFromTheCardsHistory() {
		BillMainActivity main = openStarted(BillMainActivity.class, tapTile("信用卡还款_1"));
		AdapterView<?> list = (AdapterView<?>) main.getSupportFragmentManager().getFragments().get(0).getView()
				.findViewById(R.id.dlv_bill_list);
		// Adapter position 1 is tapped; the detail request then carries cid 31, the tapped card's
		// id.
		list.performItemClick(null, 1, 1);
		BillDetailActivity detail = openStarted(BillDetailActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("31", calls("getCardDetail.jhtml").get(0).get("cid"));
		MonthRecordActivity months = openStarted(MonthRecordActivity.class, click(detail, R.id.ll_lsbill));
		AdapterView<?> bills = (AdapterView<?>) months.findViewById(R.id.dlv_record);
		int header = ((android.widget.ListView) bills).getHeaderViewsCount();
		// newest first: the statement of 26.12.05, its latest repayment on top
		View newest = row(bills, header);
		// Building the row may start requests for its nested repayment list; this wait lets them
		// be answered before the row's texts are read.
		awaitAnswers();
		assertEquals("2026", text(newest, R.id.tv_year));
		assertEquals("12", text(newest, R.id.tv_month));
		assertEquals("2026/12/12 10:0:0", text(row((AdapterView<?>) newest.findViewById(R.id.lv_yuezhang), 0), R.id.tv_back_time));
		row(bills, header).findViewById(R.id.tv_update).performClick();
		View pad = popupContent();
		// Confirming an empty pad toasts and sends nothing; the keys two, six, zero, zero then
		// make 2600.
		pad.findViewById(R.id.tv_queding).performClick();
		assertEquals("请输入还款积分", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("updateBillMoney.jhtml").isEmpty());
		for (int id : new int[] { R.id.button_two, R.id.button_six, R.id.button_zero, R.id.button_zero }) {
			pad.findViewById(id).performClick();
		}
		pad.findViewById(R.id.tv_queding).performClick();
		awaitAnswers();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// After 2600 is entered, the backend stores bill 42 with 2600.00 as its amount and 2100.00
		// as amount due.
		JSONObject bill = store().find("bills", "id", "42");
		assertEquals("2600.00", bill.getString("billMoneny"));
		assertEquals("2100.00", bill.getString("amountDue"));
	}

	@Test
	public void billDaysConfirmedUnturnedAreTheDaysShown() {
		BillMainActivity main = openStarted(BillMainActivity.class, tapTile("信用卡还款_1"));
		AdapterView<?> list = (AdapterView<?>) main.getSupportFragmentManager().getFragments().get(0).getView()
				.findViewById(R.id.dlv_bill_list);
		list.performItemClick(null, 1, 1);
		BillDetailActivity detail = openStarted(BillDetailActivity.class, shadowOf(main).getNextStartedActivity());
		// The put popup opens nested wheel popups. popupContent() after each click returns the
		// newest one, while bill still refers to the outer popup.
		detail.findViewById(R.id.tv_put).performClick();
		View bill = popupContent();
		bill.findViewById(R.id.ll_zhangdanri).performClick();
		popupContent().findViewById(R.id.tv_finish).performClick(); // the wheel left at its first day
		bill.findViewById(R.id.ll_huankuanri).performClick();
		popupContent().findViewById(R.id.tv_finish).performClick();
		// A wheel confirmed without turning gives its first day, 1. That same 1 is sent as both
		// accountDate and repaymentDate.
		assertEquals("1", text(bill, R.id.tv_zdr));
		type(bill, R.id.zhangdan_jiner, "3000");
		bill.findViewById(R.id.tv_commit_bill).performClick();
		awaitAnswers();
		assertEquals("1", lastCall("addBill.jhtml").get("accountDate"));
		assertEquals("1", lastCall("addBill.jhtml").get("repaymentDate"));
	}

	@Test
	public void theNextBillsAmountIsTypedAfresh() {
		// The month list is opened directly for card 31. Bills are listed newest first, so
		// header+0 is bill 42 and header+1 is bill 41.
		MonthRecordActivity months = open(MonthRecordActivity.class, new Intent().putExtra("cid", "31"));
		AdapterView<?> bills = (AdapterView<?>) months.findViewById(R.id.dlv_record);
		int header = ((android.widget.ListView) bills).getHeaderViewsCount();
		// Each bill gets its own keys: 2600 for the first, 3300 for the second. Bill 41 ends at
		// 3300 only if the pad starts empty for it rather than keeping the earlier digits.
		int[][] keys = { { R.id.button_two, R.id.button_six, R.id.button_zero, R.id.button_zero },
				{ R.id.button_three, R.id.button_three, R.id.button_zero, R.id.button_zero } };
		for (int b = 0; b < 2; b++) { // bill 42 (26.12), then bill 41 (26.11)
			row(bills, header + b).findViewById(R.id.tv_update).performClick();
			View pad = popupContent();
			for (int id : keys[b]) {
				pad.findViewById(id).performClick();
			}
			pad.findViewById(R.id.tv_queding).performClick();
			awaitAnswers();
		}
		assertEquals("2600.00", store().find("bills", "id", "42").getString("billMoneny"));
		assertEquals("3300.00", store().find("bills", "id", "41").getString("billMoneny"));
	}

	@Test
	public void bankListAndBankPageOpenOnTheirOwn() {
		// Five banks are listed, and the hand-entry link starts HandPutBillActivity.
		AddBillActivity add = openStarted(AddBillActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddBillActivity.class));
		assertEquals(5, ((AdapterView<?>) add.findViewById(R.id.lv_bank_list)).getAdapter().getCount());
		assertEquals(HandPutBillActivity.class.getName(), click(add, R.id.ll_add_by_hand).getComponent().getClassName());
		// The bank page is opened with an explicit intent, and its title comes from the bankName
		// extra.
		BankOpenActivity bank = openStarted(BankOpenActivity.class, new Intent(add, BankOpenActivity.class)
				.putExtra("url", "standin://web/bank/apply").putExtra("bankName", "招商银行"));
		assertEquals("招商银行", text(bank, R.id.tv_title));
	}

	/** With no card left on the detail page, a new plan is refused. */
	@Test
	public void cardDetailWithoutCardsRefusesAPlan() {
		ZNHActivityCardList cards = znhCards();
		cards.onItemClick(null, null, 0);
		// The intent is taken before the store's card list is emptied, so the detail screen loads
		// with no cards.
		Intent intent = shadowOf(cards).getNextStartedActivity();
		store().list("znhCards").clear(); // the cards were unbound meanwhile
		ZNHActivityCardDetail detail = openStarted(ZNHActivityCardDetail.class, intent);
		// A plan request then only toasts and starts no screen.
		detail.findViewById(R.id.ll_kjfa).performClick();
		assertEquals("请先选择卡片", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}
}
