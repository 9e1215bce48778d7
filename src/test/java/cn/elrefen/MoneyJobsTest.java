package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15-18: settlement cards, the cashier, card-channel payments, transaction records. */
public class MoneyJobsTest extends AppTestBase {

	@Test
	public void job15AddSettlementCardShowsInList() {
		loginAndDrain();
		CardManagerActivity cards = Robolectric.buildActivity(CardManagerActivity.class).setup().get();
		awaitAnswers();
		LinearLayout rows = (LinearLayout) cards.findViewById(R.id.card_items_layout);
		assertEquals(2, rows.getChildCount());

		cards.findViewById(R.id.img_add_card).performClick();
		Intent intent = shadowOf(cards).getNextStartedActivityForResult().intent;
		AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class, intent).setup().get();
		add.findViewById(R.id.auth_text_bank_name).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((EditText) add.findViewById(R.id.auth_edit_card_no)).setText("6228480000000000055");
		add.findViewById(R.id.auth_btn_next).performClick();
		awaitAnswers();
		clickInDialog("确认");
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		JSONObject card = store().find("liqCards", "openAcctId", "6228480000000000055");
		assertEquals("中国农业银行", card.getString("openBankName"));
		assertEquals("N", card.getString("isDefault"));
		shadowOf(cards).receiveResult(intent, Activity.RESULT_OK, null);
		awaitAnswers();
		assertEquals(3, rows.getChildCount());
	}

	@Test
	public void job15DefaultCardAndSettleAccount() {
		loginAndDrain();
		CardManagerActivity cards = Robolectric.buildActivity(CardManagerActivity.class).setup().get();
		awaitAnswers();
		// second row: the non-default card; make it the default
		View row = ((LinearLayout) cards.findViewById(R.id.card_items_layout)).getChildAt(1);
		row.findViewById(R.id.tv_card_default).performClick();
		clickInDialog("是");
		awaitAnswers();
		assertEquals("Y", store().find("liqCards", "liqCardId", "201901010000000002").getString("isDefault"));
		assertEquals("N", store().find("liqCards", "liqCardId", "201901010000000001").getString("isDefault"));

		AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
		awaitAnswers();
		EditText branch = (EditText) account.findViewById(R.id.et_branchname);
		assertEquals("北京分行营业部", branch.getText().toString());
		branch.setText("上海分行");
		account.findViewById(R.id.btn_save).performClick();
		awaitAnswers();
		assertEquals("上海分行", store().filter("settleAccounts", "accountType", "1").get(0).getString("breachName"));
	}

	@Test
	public void job16ShopCashierToChannel() {
		loginAndDrain();
		ShopPayActivity shop = Robolectric.buildActivity(ShopPayActivity.class).setup().get();
		awaitAnswers();
		((EditText) shop.findViewById(R.id.et_success_price)).setText("150");
		shop.findViewById(R.id.tv_pay).performClick();
		Intent toAddress = shadowOf(shop).getNextStartedActivity();
		SureAddressActivity address = Robolectric.buildActivity(SureAddressActivity.class, toAddress).setup().get();
		address.findViewById(R.id.tv_next).performClick();
		ChosePayWayActivity way = Robolectric.buildActivity(ChosePayWayActivity.class,
				shadowOf(address).getNextStartedActivity()).setup().get();
		awaitAnswers();
		ListView list = (ListView) way.findViewById(R.id.lv_payway);
		String[] gates = { "jnkj", "jytkj", "kjfd", "yxkj", "jfcj_1110" };
		Class<?>[] screens = { JNPayActivity.class, WebViewMoreActivity.class, KuaiJieActivity.class, YaoXinPayActivity.class, JFCJPayActicity.class };
		for (int g = 0; g < gates.length; g++) {
			for (int i = 0; i < list.getCount(); i++) {
				if (gates[g].equals(((cn.elrefen.eneity.PayWay) list.getItemAtPosition(i)).getGateId())) {
					shadowOf(list).performItemClick(i);
				}
			}
			way.findViewById(R.id.tv_next).performClick();
			awaitAnswers();
			Intent pay = shadowOf(way).getNextStartedActivity();
			assertEquals(gates[g], screens[g].getName(), pay.getComponent().getClassName());
			assertEquals(gates[g], calls("checkChnlRate.jhtml").get(g).get("gateId"));
			assertEquals("150.00", pay.getStringExtra(g == 1 ? "showValue" : "amt"));
		}
	}

	@Test
	public void job16CollectionWeChatCreatesUnpaidOrder() {
		loginAndDrain();
		CollectionActivity cashier = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		awaitAnswers();
		cashier.findViewById(R.id.button_two).performClick();
		cashier.findViewById(R.id.button_zero).performClick();
		cashier.findViewById(R.id.button_five).performClick();
		cashier.findViewById(R.id.main_ac).performClick();
		final CollectionActivity c = cashier;
		idleUntil(new Condition() {
			public boolean holds() {
				return shadowOf(c).peekNextStartedActivity() != null;
			}
		});
		Intent web = shadowOf(cashier).getNextStartedActivity();
		assertEquals(WebViewMoreActivity.class.getName(), web.getComponent().getClassName());
		List<JSONObject> mine = store().filter("orders", "transAmt", "205.00");
		assertEquals("10A", mine.get(0).getString("transStat"));
		assertEquals("weixin", mine.get(0).getString("gateId"));
		Robolectric.buildActivity(WebViewMoreActivity.class, web).setup();
	}

	@Test
	public void job17CardChannelOrderStaysUnpaid() {
		loginAndDrain();
		Intent intent = new Intent().putExtra("amt", "150.00").putExtra("liqType", "T0").putExtra("gateId", "jnkj")
				.putExtra("org_no", "100047").putExtra("gateName", "快捷支付A");
		JNPayActivity pay = Robolectric.buildActivity(JNPayActivity.class, intent).setup().get();
		awaitAnswers();
		ListView cards = (ListView) pay.findViewById(R.id.lv_cardlist);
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
		assertEquals("6225880000000033", calls("jnCreateOrder.jhtml").get(0).get("xCardNo"));
		// the order popup: the SMS code goes to the channel, which is not rebuilt: still unpaid
		View popup = latestPopup().getContentView();
		popup.findViewById(R.id.tv_takecode).performClick();
		awaitAnswers();
		assertEquals(order.getString("transSeqId"), calls("sendSMS.jhtml").get(0).get("out_trade_no"));
		((EditText) popup.findViewById(R.id.et_smscode)).setText("123456");
		popup.findViewById(R.id.btn_ok).performClick();
		awaitAnswers();
		assertNotNull(findByText(dialogView(), "支付通道未接入，订单未支付"));
		assertEquals("10A", store().filter("orders", "transAmt", "150.00").get(0).getString("transStat"));
	}

	@Test
	public void job18RecordsFromCashierFilteredByStatus() {
		loginAndDrain();
		CollectionActivity cashier = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		cashier.findViewById(R.id.main_t1_record).performClick();
		PayListActivity records = Robolectric.buildActivity(PayListActivity.class,
				shadowOf(cashier).getNextStartedActivity()).setup().get();
		awaitAnswers();
		ListView list = (ListView) records.findViewById(R.id.pay_list_data_list);
		assertEquals(3, list.getCount());

		records.findViewById(R.id.txt_pay_state).performClick();
		// the status popup: all / success / failed / unpaid / in progress
		ListView states = (ListView) latestPopup().getContentView()
				.findViewById(R.id.pop_listview);
		shadowOf(states).performItemClick(3);
		awaitAnswers();
		assertEquals("10A", lastCall("getOrders.jhtml").get("status"));
		assertEquals(1, list.getCount());
	}

	@Test
	public void addCardChecksInputAndSendsNothing() {
		loginAndDrain();
		AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class).setup().get();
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
		assertTrue(calls("insertLiqCardOld.jhtml").isEmpty());
	}

	@Test
	public void channelAmountOutsideLimitsIsRefused() {
		loginAndDrain();
		RuntimeEnvironment.getApplication().getSharedPreferences("tradeMsg", 0).edit().putString("totalPrice", "5.00")
				.commit();
		ChosePayWayActivity way = Robolectric.buildActivity(ChosePayWayActivity.class).setup().get();
		awaitAnswers();
		way.findViewById(R.id.tv_next).performClick();
		assertEquals("请先选择通道", ShadowToast.getTextOfLatestToast());
		// rows come in reverse order: 微信收款 T+0, then 快捷支付C T+1 (10 ~ 10000)
		shadowOf((ListView) way.findViewById(R.id.lv_payway)).performItemClick(1);
		way.findViewById(R.id.tv_next).performClick();
		assertEquals("交易积分请控制在10.0~10000.0分之间，谢谢！", ShadowToast.getTextOfLatestToast());
		awaitAnswers();
		assertTrue(calls("checkChnlRate.jhtml").isEmpty());
	}

	@Test
	public void rateListShowsEachChannelsRateAndLimit() {
		loginAndDrain();
		RateInformationActivity rates = Robolectric.buildActivity(RateInformationActivity.class).setup().get();
		awaitAnswers();
		ListView list = (ListView) rates.findViewById(R.id.list_data_rate);
		assertEquals(9, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("快捷支付A", ((TextView) row.findViewById(R.id.tv_pay_type)).getText().toString());
		assertEquals("0.60", ((TextView) row.findViewById(R.id.tv_rate)).getText().toString());
		assertEquals("20000", ((TextView) row.findViewById(R.id.tv_maxAmt)).getText().toString());
	}

	@Test
	public void otherMoneyScreensOpenAndLoad() {
		loginAndDrain();
		Intent pay = new Intent().putExtra("amt", "150.00").putExtra("liqType", "T0").putExtra("org_no", "100047")
				.putExtra("gateName", "快捷支付").putExtra("merchant_code", "M10001").putExtra("url", "about:blank")
				.putExtra("title", "交易成功");
		Class<?>[] screens = { ChoseBankActivity.class, UpdateSellteCardActivity.class, KuaiJieActivity.class,
				KuaiJieJJActivity.class, WeiFangPayActivity.class, YaoXinPayActivity.class, JiFuPayActivity.class,
				JFCJPayActicity.class, LeShuaActivity.class, TaoBaoWebActivity.class, ErWeiMaOrderActivity.class };
		for (Class<?> screen : screens) {
			pay.putExtra("gateId", screen == JFCJPayActicity.class ? "jfcj_1110" : "jnkj");
			try {
				Robolectric.buildActivity(screen.asSubclass(Activity.class), new Intent(pay)).setup();
				awaitAnswers();
			} catch (RuntimeException e) {
				throw new AssertionError(screen.getSimpleName(), e);
			}
		}
		assertEquals(1, calls("getEWMOrders.jhtml").size());
		assertTrue(calls("getBankData.jhtml").size() >= 2);

		Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get().getSupportFragmentManager().beginTransaction().add(new cn.elrefen.fragment.MainT2Fragment(), "t2")
				.commitNow();
		int before = calls("queryPayList.do").size();
		idleUntilCalls("queryPayList.do", before + 1);
		awaitAnswers();
	}
}
