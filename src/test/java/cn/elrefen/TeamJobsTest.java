/*
 * Robolectric tests for the team, invite poster, agent application, member level, telesales and
 * card agency screens, most starting with loginDemo against the records that store() holds. Tests
 * drive screens by clicks, typed text, spinner choices and synthetic touches. They then check the
 * shown texts, toasts, dialogs, the requests recorded by calls(name) and the records left in
 * store(). Several tests edit store() before logging in so a screen opens on altered data. Helpers
 * at the end open the three poster pages, read a popup's content from a private field by
 * reflection, and gather the texts each adapter row binds.
 */
package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import cn.elrefen.fragment.ShopIntroduceFragment;

import com.alibaba.fastjson.JSONObject;


import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Team and fans, invite posters, agent applications, member levels, telesales, card agency. */
public class TeamJobsTest extends AppTestBase {

	@Test
	public void teamListsFansAndOpensAFansFans() {
		loginDemo();
		MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
		awaitAnswers();
		// Both totals are compared as shown text, so the formatting counts: the amount must show
		// two decimals.
		assertEquals("3", text(team, R.id.tv_total_people));
		assertEquals("1280.00", text(team, R.id.tv_total_moneny));
		AbsListView list = (AbsListView) team.findViewById(R.id.recyclerView);
		String rows = rows(list);
		assertTrue(rows, rows.contains("用户名：王五") && rows.contains("手机号码：13800000001") && rows.contains("分销商(黄金股东)"));
		// The detail button asks for this fan's own team count with the fan's merId. The test
		// expects the answer on the same row view it clicked.
		View first = dataRow(list, 0);
		first.findViewById(R.id.tv_show_detail).performClick();
		awaitAnswers();
		assertEquals("10002", calls("getMyRemendInfoCount.jhtml").get(0).get("merId"));
		assertEquals("1", ((TextView) first.findViewById(R.id.tv_teamCount)).getText().toString());

		MyFensiActivity fensi = Robolectric.buildActivity(MyFensiActivity.class).setup().get();
		awaitAnswers();
		AbsListView grid = (AbsListView) fensi.findViewById(R.id.gv_remend);
		assertTrue(rows(grid).contains("张三"));
		// The started intent must carry the clicked fan's merId. It is passed unchanged to build
		// NextFenSiActivity, which must then list that fan's own fans.
		shadowOf(grid).performItemClick(0);
		Intent next = shadowOf(fensi).getNextStartedActivity();
		assertEquals("10002", next.getStringExtra("merId"));
		NextFenSiActivity sub = Robolectric.buildActivity(NextFenSiActivity.class, next).setup().get();
		awaitAnswers();
		assertTrue(rows((AbsListView) sub.findViewById(R.id.gv_remend)).contains("赵六"));
	}

	@Test
	public void invitePosterSharesToWeChatWhichIsNotInstalled() {
		InvityHaoBaoActivity poster = invitePoster();
		// The poster pager holds exactly two pages.
		assertEquals(2, ((android.support.v4.view.ViewPager) poster.findViewById(R.id.id_viewpager)).getAdapter().getCount());
		poster.findViewById(R.id.tv_share).performClick();
		// A one-element array lets the anonymous Condition hand back the dialog it found, since
		// locals it captures must be effectively final.
		final Dialog[] sheet = new Dialog[1];
		idleUntil(new Condition() {
			public boolean holds() {
				sheet[0] = ShadowDialog.getLatestDialog();
				return sheet[0] != null && sheet[0].isShowing();
			}
		});
		sheet[0].findViewById(R.id.share_wechat_layout).performClick(); // WeChat is not here: nothing is sent
		// Tapping WeChat closes the sheet even though nothing is sent.
		assertFalse(sheet[0].isShowing());
	}

	@Test
	public void invitePosterLeftBeforeItsShareImageIsReadyOpensNoShareSheet() {
		InvityHaoBaoActivity poster = invitePoster();
		// Leaving straight after the share tap, before the capture ends. The wait below holds
		// until the capture's scan broadcast is seen, and only then checks that no share sheet was
		// opened for the closed screen.
		poster.findViewById(R.id.tv_share).performClick();
		poster.findViewById(R.id.tv_back).performClick();
		idleUntil(new Condition() { // the capture, a second later, ends by asking the gallery to scan
			public boolean holds() {
				return !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty();
			}
		});
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Logs in and opens the shop's invite poster, with storage allowed. */
	private static InvityHaoBaoActivity invitePoster() {
		loginDemo();
		// Storage is granted first so the poster image can be written.
		shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShopQuanYiActivity shop = Robolectric.buildActivity(ShopQuanYiActivity.class).setup().get();
		awaitAnswers();
		shop.findViewById(R.id.ll_haibao).performClick();
		return openNext(shop, InvityHaoBaoActivity.class);
	}

	@Test
	public void agentApplicationShowsInTheStaffList() {
		loginDemo();
		AgentApplyActivity apply = Robolectric.buildActivity(AgentApplyActivity.class).setup().get();
		// The phone field is already filled when the screen opens, before any typing.
		assertEquals("13800000000", text(apply, R.id.apply_phone));
		((EditText) apply.findViewById(R.id.apply_container)).setText("我想成为本市的代理商");
		apply.findViewById(R.id.apply_commite).performClick();
		awaitAnswers();
		assertNotNull(findByText(dialogView(), "申请成功"));
		// The first stored application keeps the typed text under applyContext.
		assertEquals("我想成为本市的代理商", store().list("agentApplies").get(0).getString("applyContext"));

		ApplyListActivity list = Robolectric.buildActivity(ApplyListActivity.class).setup().get();
		awaitAnswers();
		String rows = rows((AbsListView) list.findViewById(R.id.dlv_applylist));
		// The staff list must show the new application next to one already in the store.
		assertTrue(rows, rows.contains("我想成为本市的代理商") && rows.contains("想做本地区的代理，有渠道资源"));
	}

	@Test
	public void agentApplicationChecksTheTextLength() {
		loginDemo();
		AgentApplyActivity apply = Robolectric.buildActivity(AgentApplyActivity.class).setup().get();
		((EditText) apply.findViewById(R.id.apply_container)).setText("代理");
		apply.findViewById(R.id.apply_commite).performClick();
		assertEquals("申请内容不能小于5字！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, calls("saveCustomerMsg.jhtml").size());
	}

	@Test
	public void shopCountsVerifiedFansAndItsOrdersStayUnpaid() {
		loginDemo();
		ShopQuanYiActivity shop = Robolectric.buildActivity(ShopQuanYiActivity.class).setup().get();
		awaitAnswers();
		assertEquals("1", text(shop, R.id.tv_count)); // of 3 fans, 1 verified; 2 needed
		shop.findViewById(R.id.tv_openShop).performClick();
		awaitAnswers();
		assertEquals("您的粉丝数量未达到开店条件", dialogMessage());
		// Marking fan 10002 verified gives 2 verified of 3, which meets the need, so the second
		// tap offers the purchase instead of the refusal.
		store().memberByMerId("10002").put("isAuthentication", "S");
		shop.findViewById(R.id.tv_openShop).performClick();
		awaitAnswers();
		assertEquals("是否花费9900分开通店铺？", dialogMessage());
		clickInDialog("购买");
		awaitAnswers();
		// The order made by 购买 is the teamOrders record of kind "store". Its amount matches the
		// 9900 in the dialog, and it stays unpaid.
		JSONObject order = store().find("teamOrders", "kind", "store");
		assertEquals("9900", order.getString("amt"));
		assertEquals("unpaid", order.getString("status"));

		// the shop introduction's 申请开店: an order that is not paid
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ShopIntroduceFragment intro = new ShopIntroduceFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, intro).commitNow();
		intro.getView().findViewById(R.id.tv_to_apply).performClick();
		awaitAnswers();
		assertEquals("支付通道未接入，订单未支付", ShadowToast.getTextOfLatestToast());
		// This second order has kind "shop" and an amount of 0.01.
		assertEquals("0.01", store().find("teamOrders", "kind", "shop").getString("amt"));
	}

	@Test
	public void plusMembershipOpensOnlyWithAPaymentPid() {
		loginDemo();
		PlusMemberActivity plus = open(PlusMemberActivity.class, null);
		plus.findViewById(R.id.tv_open_plus).performClick();
		awaitAnswers();
		assertTrue(latestPopup().isShowing());
		// Dismissing first makes the later isShowing check prove that no new popup opened, rather
		// than seeing the old one.
		latestPopup().dismiss();
		// With plusSettings empty there is no payment setting, so the next tap only toasts.
		store().list("plusSettings").clear();
		plus.findViewById(R.id.tv_open_plus).performClick();
		awaitAnswers();
		assertEquals("会员开通暂未开放，请联系客服", ShadowToast.getTextOfLatestToast());
		assertFalse(latestPopup().isShowing());
	}

	@Test
	public void telesalesAddCustomerAndFollowUp() {
		loginDemo();
		DianXiaoActivity dx = Robolectric.buildActivity(DianXiaoActivity.class).setup().get();
		awaitAnswers();
		AbsListView list = (AbsListView) dx.findViewById(R.id.dlv_dianxiao);
		assertTrue(rows(list).contains("周先生"));
		dx.findViewById(R.id.tv_finish).performClick();
		// popup() reads the activity's private PopupWindow field by name, so the string must match
		// the field's name in that class.
		View pop = popup(dx, "popAddCustomer");
		((EditText) pop.findViewById(R.id.et_pname)).setText("新客户");
		((EditText) pop.findViewById(R.id.et_pphone)).setText("13922223333");
		((EditText) pop.findViewById(R.id.et_province)).setText("广东省");
		((EditText) pop.findViewById(R.id.et_city)).setText("深圳市");
		pop.findViewById(R.id.tv_bc).performClick();
		awaitAnswers();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		JSONObject added = store().find("dxCustomers", "phone", "13922223333");
		// The new customer is stored under the logged-in member's merId, 10001.
		assertEquals("10001", added.getString("merId"));

		// After the add, row 0 is the new customer, as the detail screen's name confirms.
		dataRow(list, 0).findViewById(R.id.tv_detail).performClick();
		DianXiaoDetailActivity detail = openNext(dx, DianXiaoDetailActivity.class);
		assertEquals("新客户", text(detail, R.id.et_name));
		detail.findViewById(R.id.tv_process).performClick();
		View note = popup(detail, "popAddRecord");
		((EditText) note.findViewById(R.id.et_beizhu)).setText("客户要求下午回电");
		note.findViewById(R.id.tv_baocun).performClick();
		awaitAnswers();
		// The note is saved as the first talk record of the same stored customer and is also
		// listed on the detail screen.
		assertEquals("客户要求下午回电", added.getJSONArray("talkRecords").getJSONObject(0).getString("talkContainer"));
		assertTrue(rows((AbsListView) detail.findViewById(R.id.lv_talk_record)).contains("客户要求下午回电"));
	}

	@Test
	public void statusAnswerMarksTheRowItWasSentFor() {
		loginDemo();
		DianXiaoActivity dx = open(DianXiaoActivity.class, null);
		AbsListView list = (AbsListView) dx.findViewById(R.id.dlv_dianxiao);
		// The second row's status is read before any change, to compare against at the end.
		String second = text(dataRow(list, 1), R.id.tv_status);
		View pop = popup(dx, "pop");
		dataRow(list, 0).findViewById(R.id.tv_changeStatus).performClick();
		pop.findViewById(R.id.tv_yx1).performClick();
		dataRow(list, 1).findViewById(R.id.tv_changeStatus).performClick(); // the next row's popup, before the answer
		awaitAnswers();
		// The answer must mark row 0, which sent it, not row 1, which was chosen last. Row 1 keeps
		// the status read at the start.
		assertEquals("意向1", text(dataRow(list, 0), R.id.tv_status));
		assertEquals(second, text(dataRow(list, 1), R.id.tv_status));
	}

	@Test
	public void cardAgencyPolicyAndAssistantCompletesACustomer() {
		loginDemo();
		CreditCardApplyActivity policy = Robolectric.buildActivity(CreditCardApplyActivity.class).setup().get();
		awaitAnswers();
		String rows = rows((AbsListView) policy.findViewById(R.id.listView1));
		assertTrue(rows, rows.contains("招商银行") && rows.contains("光大银行"));
		// Before the application the button reads 马上申请. After it, the next screen is
		// ShareCodeActivity, and a freshly opened policy screen shows the in-review label, so the
		// state outlives the first screen.
		assertEquals("马上申请", text(policy, R.id.tv_to_apply));
		policy.findViewById(R.id.tv_to_apply).performClick();
		awaitAnswers();
		assertEquals(ShareCodeActivity.class.getName(), next(policy).getComponent().getClassName());
		assertEquals("资料审核中...", text(open(CreditCardApplyActivity.class, null), R.id.tv_to_apply));

		MyZhuanYuanActivity home = Robolectric.buildActivity(MyZhuanYuanActivity.class).setup().get();
		((android.widget.TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		awaitAnswers();
		home.findViewById(R.id.kehu).performClick();
		MyCustomerActivity customers = openNext(home, MyCustomerActivity.class);
		AbsListView list = (AbsListView) customers.findViewById(R.id.dlv_customer);
		assertTrue(rows(list).contains("张三"));
		shadowOf(list).performItemClick(1);
		CustomerDetailActivity detail = openNext(customers, CustomerDetailActivity.class);
		assertEquals("张三", text(detail, R.id.tv_name));
		detail.findViewById(R.id.ll_ready).performClick();
		// Confirming the dialog must move stored card application 401 to status "2".
		clickInDialog("确定");
		awaitAnswers();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", store().find("cardApplies", "id", "401").getString("status"));
	}

	@Test
	public void grabListThatCannotLookUpTheAssistantSaysSoAndStillLoads() throws Exception {
		loginDemo();
		// Inside the lambda the assistant lookup route is offline. The screen must toast the
		// network-failure text and still show its two grab-list rows.
		withRouteOffline("getAssistantByUid.html", () -> {
			MyZhuanYuanActivity home = Robolectric.buildActivity(MyZhuanYuanActivity.class).setup().get();
			awaitAnswers();
			assertEquals("请求失败，请检查网络连接！", ShadowToast.getTextOfLatestToast());
			assertEquals(2, dataRowCount((android.widget.ListView) home.findViewById(R.id.dlv_qd)));
		});
	}

	@Test
	public void policyListsTheBanksWhenARateLacksAnAmount() {
		// The second profit record loses amount10C before login, so the policy list is built from
		// a record missing that field. Both banks must still be listed.
		store().list("cardProfits").get(1).remove("amount10C");
		loginDemo();
		CreditCardApplyActivity policy = open(CreditCardApplyActivity.class, null);
		String rows = rows((AbsListView) policy.findViewById(R.id.listView1));
		assertTrue(rows, rows.contains("招商银行") && rows.contains("光大银行"));
	}

	@Test
	public void customerWhoseIdNumberEndsInXOpens() {
		store().find("cardApplies", "id", "401").put("idNo", "11010119900101123X");
		loginDemo();
		MyZhuanYuanActivity home = Robolectric.buildActivity(MyZhuanYuanActivity.class).setup().get();
		((android.widget.TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		awaitAnswers();
		home.findViewById(R.id.kehu).performClick();
		MyCustomerActivity customers = openNext(home, MyCustomerActivity.class);
		shadowOf((AbsListView) customers.findViewById(R.id.dlv_customer)).performItemClick(1);
		CustomerDetailActivity detail = openNext(customers, CustomerDetailActivity.class);
		assertEquals("张三", text(detail, R.id.tv_name));
		// The expected age is the current calendar year minus 1990, the birth year carried by the
		// X-ending number, so an ID ending in a letter must still be parsed.
		assertEquals((java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1990) + "", text(detail, R.id.tv_age));
	}

	@Test
	public void plusPageShowsTheFeeWhenItOpens() {
		// The fee is changed before the page opens, so the page must show it on opening and use it
		// for the order.
		store().list("plusSettings").get(0).put("plusFee", "398");
		loginDemo();
		PlusMemberActivity plus = open(PlusMemberActivity.class, null);
		assertEquals("398", text(plus, R.id.tv_plusFee));
		plus.findViewById(R.id.tv_open_plus).performClick();
		awaitAnswers();
		View pop = latestPopup().getContentView();
		pop.findViewById(R.id.ll_zfb).performClick();
		// Choosing ll_zfb and then confirming must create a plus order whose amount is that fee,
		// 398.
		pop.findViewById(R.id.tv_sure_order).performClick();
		awaitAnswers();
		assertEquals("398", store().find("teamOrders", "kind", "plus").getString("amt"));
	}

	@Test
	public void seniorPlannerIsA10CWithIsAssistant2() {
		// Gives member 10001's merPlaces record a toaDlCount of 2, and makes member 10004 a
		// non-assistant before the change.
		store().find("merPlaces", "merId", "10001").put("toaDlCount", "2");
		store().memberByMerId("10004").put("isAssistant", "0");
		loginDemo();
		UpdateMerLevelActivity lv = Robolectric.buildActivity(UpdateMerLevelActivity.class).setup().get();
		lv.findViewById(R.id.search).performClick();
		awaitAnswers();
		android.widget.ListView list = (android.widget.ListView) lv.findViewById(R.id.dlv_merchant_list);
		View pop = popup(lv, "pop_");
		dataRow(list, 2).findViewById(R.id.search).performClick(); // 王五 from 财商顾问 to 高级理财师
		((android.widget.Spinner) pop.findViewById(R.id.sp_lv_)).setSelection(4);
		awaitAnswers();
		pop.findViewById(R.id.btn_sure_).performClick();
		clickInDialog("继续");
		awaitAnswers();
		JSONObject wang = store().memberByMerId("10004");
		// merType and isAssistant are joined so one check covers both: the test name calls a 10C
		// with isAssistant 2 a senior planner.
		assertEquals("C2", wang.getString("merType") + wang.getString("isAssistant"));
		assertEquals("高级理财师", text(dataRow(list, 2), R.id.et_merType)); // the row before a new search
		// The change is logged as a move from 10B to 10C.
		assertEquals("会员等级由10B变更为10C", store().list("vipUpdateRecords").get(0).getString("oprateContent"));
		((android.widget.Spinner) lv.findViewById(R.id.sp_lv_s)).setSelection(4); // the 10CP filter
		awaitAnswers();
		lv.findViewById(R.id.search).performClick();
		awaitAnswers();
		// After filtering and searching again, exactly one row remains: the member just changed.
		assertEquals(1, dataRowCount(list));
		assertEquals("王五高级理财师", text(dataRow(list, 0), R.id.et_merName) + text(dataRow(list, 0), R.id.et_merType));

		loginAs("13700000004", "123456"); // his me page
		// Logged in as that member, his me page shows V2.
		assertEquals("V2", text(open(MyPersonActivity.class, new Intent().putExtra("title", "我的")), R.id.tv_type));
	}

	@Test
	public void levelChangesTakeSeatsAndBoughtSeatsStayUnpaid() {
		loginDemo();
		store().memberByMerId("10002").put("isAuthentication", "S");
		RuntimeEnvironment.application.getSharedPreferences("akypos", Context.MODE_PRIVATE).edit().putString("is_sxy", "0").commit();
		UpdateMerLevelActivity lv = Robolectric.buildActivity(UpdateMerLevelActivity.class).setup().get();
		lv.findViewById(R.id.search).performClick();
		awaitAnswers();
		AbsListView list = (AbsListView) lv.findViewById(R.id.dlv_merchant_list);
		assertTrue(rows(list).contains("王五"));
		View pop = popup(lv, "pop_");
		dataRow(list, 0).findViewById(R.id.search).performClick(); // 张三 becomes 渠道商: a seat taken
		((android.widget.Spinner) pop.findViewById(R.id.sp_lv_)).setSelection(2);
		awaitAnswers();
		pop.findViewById(R.id.btn_sure_).performClick();
		awaitAnswers();
		// The first change takes a seat, and 10002 is now B.
		assertEquals("B", store().memberByMerId("10002").getString("merType"));
		dataRow(list, 2).findViewById(R.id.search).performClick(); // 王五 to 代理商: no seat left
		((android.widget.Spinner) pop.findViewById(R.id.sp_lv_)).setSelection(3);
		awaitAnswers();
		pop.findViewById(R.id.btn_sure_).performClick();
		clickInDialog("继续");
		awaitAnswers();
		// The second updateOneVip request asks for C. The shortage dialog follows and member 10004
		// stays B.
		assertEquals("C", calls("updateOneVip.jhtml").get(1).get("merlv"));
		assertNotNull(findByText(dialogView(), "您该等级的名额不足，是否前往购买？"));
		assertEquals("B", store().memberByMerId("10004").getString("merType"));

		// 可用 = the seats still free; the change is a record
		MemberDetailAndBuyActivity detail = open(MemberDetailAndBuyActivity.class, null);
		// After the one change above, tv_qd_ky shows 1 and tv_dl_ky shows 0.
		assertEquals("1", text(detail, R.id.tv_qd_ky));
		assertEquals("0", text(detail, R.id.tv_dl_ky));
		detail.findViewById(R.id.tv_finish).performClick();
		PlacesChangeRecordActivity record = openNext(detail, PlacesChangeRecordActivity.class);
		assertTrue(rows((AbsListView) record.findViewById(R.id.dyl_record)).contains("张三升级为渠道商"));
		// buying a seat leaves an unpaid order in the purchase records
		detail.findViewById(R.id.tv_startbuy).performClick();
		View buy = popup(detail, "pop");
		// With no count typed, the popup toasts and sends no order request.
		buy.findViewById(R.id.btn_sure).performClick(); // nothing to buy
		assertEquals("请输入购买数量", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("createZfbOrderInfo.jhtml").isEmpty());
		((EditText) buy.findViewById(R.id.et_qd_count)).setText("1");
		buy.findViewById(R.id.btn_sure).performClick();
		awaitAnswers();
		AkyPlacesBuyRecordActivity bought = open(AkyPlacesBuyRecordActivity.class, null);
		bought.findViewById(R.id.tv_search).performClick();
		awaitAnswers();
		String orders = rows((AbsListView) bought.findViewById(R.id.dyl_list));
		assertTrue(orders, orders.contains("订单未支付") && orders.contains("5000") && orders.contains("渠道商【1】"));
	}

	@Test
	public void seatAndMemberRecordsShowOnOpening() {
		loginDemo();
		AkyPlacesBuyRecordActivity bought = open(AkyPlacesBuyRecordActivity.class, null);
		// Both record screens show their rows on opening, without a search.
		assertTrue(rows((AbsListView) bought.findViewById(R.id.dyl_list)).contains("MB202406150002"));
		AkyUpdateMerRecordActivity changed = open(AkyUpdateMerRecordActivity.class, null);
		assertTrue(rows((AbsListView) changed.findViewById(R.id.dyl_list)).contains("会员等级由10A变更为10B"));
	}

	@Test
	public void remainingTeamScreensOpen() {
		loginDemo();
		// Fifteen screens, each built with an empty Intent and set up. Answers are awaited after
		// each, so one screen's requests finish before the next opens.
		Class<?>[] screens = { FensiListActivity.class, FensiListActivity1.class, UpdateMerLevelActivity.class, PlusMemberActivity.class,
				AkyPlacesBuyRecordActivity.class, AkyUpdateMerRecordActivity.class, ShareCodeActivity.class, WXQrCodeActivity.class,
				UpgradeActivity.class, CriedtCarListActivity.class, SelectJinDuActivity.class, SelectApplyProcessOnlineActyivity.class,
				MyYuYueActivity.class, MinsCreditCardAgentActivity.class, UpDaiLiActivity.class };
		for (Class<?> screen : screens) {
			Robolectric.buildActivity((Class<Activity>) screen, new Intent()).setup();
			awaitAnswers();
		}
		// Across all fifteen screens, showAllCardInfo.jhtml is requested exactly once.
		assertEquals(1, calls("showAllCardInfo.jhtml").size());
		// transAmt reaches akypos after the awaited answers, so the test idles until it appears
		// before checking its value.
		idleUntil(new Condition() {
			public boolean holds() {
				return akypos().getString("transAmt", null) != null;
			}
		});
		assertEquals("6", akypos().getString("transAmt", null)); // UpgradeActivity: the last of the points income
	}

	@Test
	public void loanPlatformPosterSharesByLongPressAndOpensWithoutShareImage() {
		loginDemo();
		shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		JSONObject stored = store().list("loanPlatforms").get(1);
		DaiKuanDetailActivityNew detail = open(DaiKuanDetailActivityNew.class, new Intent().putExtra("daiKuanPlatform",
				com.alibaba.fastjson.JSON.parseObject(stored.toJSONString(), cn.elrefen.eneity.DaiKuanPlatform.class)));
		detail.findViewById(R.id.tv_to_apply).performClick();
		ShareLoanActivity share = openNext(detail, ShareLoanActivity.class);
		// With a share image, the single-code layout is shown, and a long press on the code opens
		// the share sheet.
		assertEquals(View.VISIBLE, share.findViewById(R.id.ll_oneCode).getVisibility());
		share.findViewById(R.id.img_code_other).performLongClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet != null && sheet.isShowing());

		stored.remove("shareImg"); // a platform that has no share image
		share = open(ShareLoanActivity.class, new Intent().putExtra("type", "only").putExtra("daiKuanPlatform",
				com.alibaba.fastjson.JSON.parseObject(stored.toJSONString(), cn.elrefen.eneity.DaiKuanPlatform.class)));
		// With type "only" and no share image, the all-codes layout is shown instead.
		assertEquals(View.VISIBLE, share.findViewById(R.id.ll_allCode).getVisibility());
	}

	@Test
	public void shareCodeOfAMemberWithoutNameOpensTheShareSheet() {
		store().find("members", "merId", "10001").put("merName", ""); // a member who has no name
		loginDemo();
		shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShareCodeActivity code = open(ShareCodeActivity.class, null);
		code.findViewById(R.id.img_code).performLongClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet != null && sheet.isShowing());
		// The label keeps its prefix and shows nothing after it for the nameless member.
		assertEquals("推荐人：", text(code, R.id.tv_name));
	}

	@Test
	public void levelChangeByMerchantNumber() {
		loginDemo();
		UpdateMerLevelActivity lv = Robolectric.buildActivity(UpdateMerLevelActivity.class).setup().get();
		lv.findViewById(R.id.put_update).performClick();
		View pop = popup(lv, "pop");
		type(pop, R.id.et_merid, "10002");
		((android.widget.Spinner) pop.findViewById(R.id.sp_lv)).setSelection(2); // 财商顾问
		awaitAnswers();
		pop.findViewById(R.id.btn_sure).performClick();
		awaitAnswers();
		// The first updateOneVip request must carry merlv B for the chosen level.
		assertEquals("B", calls("updateOneVip.jhtml").get(0).get("merlv"));
		assertEquals("商户等级变更成功", ShadowToast.getTextOfLatestToast());
		assertEquals("B", store().memberByMerId("10002").getString("merType"));
	}

	@Test
	public void sharePagesWithoutPostersStayAsTheyAreOnSave() {
		store().list("appPosters").clear(); // no posters are set up
		for (View page : sharePages()) {
			page.findViewById(R.id.tv_save).performClick();
			final long captured = System.currentTimeMillis() + 1500; // the capture runs a second later
			// The wait uses the wall clock, not the looper clock, so it idles until 1.5 seconds
			// have really passed.
			idleUntil(new Condition() {
				public boolean holds() {
					return System.currentTimeMillis() > captured;
				}
			});
			// Without posters, the small image layout stays visible after the capture.
			assertEquals(View.VISIBLE, page.findViewById(R.id.ll_small_img).getVisibility());
		}
	}

	@Test
	public void posterThatCannotBeWrittenIsNotReportedSaved() {
		// the file the poster is written to can't be made: a folder holds its name
		assertTrue(new File(Environment.getExternalStorageDirectory(), "10001posterImg.jhtml?id=1").mkdirs());
		for (View page : sharePages()) {
			// Toasts are reset per page, so the wait cannot stop on the previous page's failure
			// toast.
			ShadowToast.reset();
			page.findViewById(R.id.tv_save).performClick();
			idleUntil(new Condition() {
				public boolean holds() {
					String toast = ShadowToast.getTextOfLatestToast();
					// The wait skips the progress toast beginning with 正在生成. The failure text must
					// then be the latest toast.
					return toast != null && !toast.startsWith("正在生成");
				}
			});
			assertEquals("分享图片生成失败", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void plusGoodsListRefreshesOnEveryPull() {
		loginDemo();
		PlusMemberActivity plus = open(PlusMemberActivity.class, null);
		awaitAnswers();
		View list = plus.findViewById(R.id.recyclerView);
		// The list is laid out first so the touch events land inside it.
		layOut(list);
		for (int pull = 1; pull <= 2; pull++) {
			long t = SystemClock.uptimeMillis();
			// A drag from y 10 to y 400 within 200 ms is a pull down. Counting productList.jhtml
			// requests with startSize "1" gives 2 after the first pull and 3 after the second.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
			awaitAnswers();
			int firstPages = 0;
			for (Map<String, String> call : calls("productList.jhtml")) {
				firstPages += "1".equals(call.get("startSize")) ? 1 : 0;
			}
			assertEquals(1 + pull, firstPages); // the opening load, then one per pull
		}
	}

	// ---- helpers

	/** Logs in and opens the poster pages: the share tabs of both main screens and the shop's invite page. */
	private static View[] sharePages() {
		// Returns three pages in order: main's fragment after the t9 tab, the second screen's
		// fragment after the t11 tab, and the invite activity's window. Callers click tv_save on
		// each, so all three must hold that id.
		loginDemo();
		shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		MainActivity main = open(MainActivity.class, null);
		main.findViewById(R.id.main_t9_layout).performClick();
		awaitAnswers();
		SecondMainActivity second = open(SecondMainActivity.class, null);
		second.findViewById(R.id.main_t11_layout).performClick();
		awaitAnswers();
		ShopQuanYiActivity shop = Robolectric.buildActivity(ShopQuanYiActivity.class).setup().get();
		awaitAnswers();
		shop.findViewById(R.id.ll_haibao).performClick();
		InvityHaoBaoActivity invite = openNext(shop, InvityHaoBaoActivity.class);
		return new View[] { main.getSupportFragmentManager().findFragmentById(R.id.main_viewArea).getView(),
				second.getSupportFragmentManager().findFragmentById(R.id.main_viewArea).getView(), invite.getWindow().getDecorView() };
	}

	/** The content of the screen's popup window in that field. */
	private static View popup(Activity a, String field) {
		try {
			// getDeclaredField sees only fields declared by the activity's own class, not
			// inherited ones. A wrong name, a field of another type or a null popup fails inside
			// the try and is rethrown as IllegalStateException.
			java.lang.reflect.Field f = a.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return ((android.widget.PopupWindow) f.get(a)).getContentView();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of every row the list's adapter binds. */
	private static String rows(AbsListView list) {
		Adapter adapter = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each position is bound into a fresh view, with null as the view to reuse, so the
			// texts come only from what the adapter binds.
			appendTexts(adapter.getView(i, null, list), sb);
		}
		return sb.toString();
	}
}
