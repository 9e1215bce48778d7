/*
 * Robolectric tests for the QR-collection merchant flows: the merchant-entry screen with its
 * counts, the filtered and paged merchant list, the two-step edit with fees, the sign-up path, the
 * Huabei and hub cashiers, and the Ping An screens. Screens are chained by opening each activity
 * from the intent its predecessor really started, through the base class's tapTile, click and
 * openStarted. Outcomes are read from view text and toasts, from the records store() holds after
 * each request, and from the parameters calls() logs for each endpoint.
 */
package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cysaro.scanner.CaptureActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** QR-collection merchants — register, list, scan to collect. */
public class MerchantJobsTest extends AppTestBase {

	/**
	 * The tile opens the info screen, whose manage view starts the list. Tests that need the list
	 * share this path.
	 */
	private static LDYSMerchantListActivity openList() {
		MyLDYSMerchantInfoActivity info = openStarted(MyLDYSMerchantInfoActivity.class, tapTile("商户入件"));
		return openStarted(LDYSMerchantListActivity.class, click(info, R.id.tv_merchant_manage));
	}

	/**
	 * The demo merchant has four QR merchants, one approved. Editing the oldest one, 701, sends an
	 * update and then starts the fees step for id 701. There the Alipay rate 0.5 is stored as
	 * 0.50, and the merchant goes to status 1 with seven pictures.
	 */
	@Test
	public void tileShowsCountsAndAnEditedMerchantGoesToReview() {
		MyLDYSMerchantInfoActivity info = openStarted(MyLDYSMerchantInfoActivity.class, tapTile("商户入件"));
		assertEquals("演示商户", text(info, R.id.tv_name));
		assertEquals("4", text(info, R.id.tv_all_merchant));
		assertEquals("1", text(info, R.id.tv_yesterday_diss_merchant));
		LDYSMerchantListActivity list = openStarted(LDYSMerchantListActivity.class, click(info, R.id.tv_merchant_manage));
		ListView rows = (ListView) list.findViewById(R.id.dyn_list);
		assertEquals(4, dataRowCount(rows));
		// newest first: 704 学院路花店, ..., 701 西湖便利店 (已通过)
		int last = rows.getHeaderViewsCount() + 3;
		rows.performItemClick(null, last, last);
		LDYSMerchantRegisterActivity form = openStarted(LDYSMerchantRegisterActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("商户详情", text(form, R.id.tv_title));
		assertEquals("西湖便利店", text(form, R.id.et_merchant_name));
		type(form, R.id.et_merchant_phone, "13911112222");
		form.findViewById(R.id.btn_comite).performClick();
		// the pictures are gathered on a thread of their own before the request
		idleUntilCalls("updateQRCodeLinkageMerchant.jhtml", 1);
		// The update's answer must arrive before the fees step's intent can be read from the form.
		awaitAnswers();
		LDYSMerchantRegisterActivity1 fees = openStarted(LDYSMerchantRegisterActivity1.class, shadowOf(form).getNextStartedActivity());
		assertEquals("701", fees.getIntent().getStringExtra("id"));
		assertEquals("0.38", text(fees, R.id.et_wxfee_percent));
		type(fees, R.id.et_zfbfee_percent, "0.5");
		click(fees, R.id.btn_comite);
		assertEquals("商户信息提交成功，等待系统审核", ShadowToast.getTextOfLatestToast());
		assertTrue(fees.isFinishing());
		JSONObject m = store().find("qrMerchants", "id", "701");
		assertEquals("13911112222", m.getString("contactTelephone"));
		assertEquals("1", m.getString("auditingStatus"));
		assertEquals(7, m.getJSONArray("pictures").size());
		// Index 1 is expected to be the fee row written from the Alipay field.
		assertEquals("0.50", store().filter("qrFees", "mid", "701").get(1).getString("feePercent"));
	}

	/**
	 * Ten status-3 merchants are added to the four seeded ones, for 14 in all. The first page
	 * shows ten rows; a footer tap loads page 2, and 10 plus 4 gives 14.
	 */
	@Test
	public void listFiltersByTabAndNameAndPagesOn() {
		for (int i = 0; i < 10; i++) {
			JSONObject m = new JSONObject();
			m.put("merId", "10001");
			m.put("merchantName", "新店" + i);
			m.put("auditingStatus", "3");
			store().add("qrMerchants", m);
		}
		LDYSMerchantListActivity list = openList();
		ListView rows = (ListView) list.findViewById(R.id.dyn_list);
		// extra is subtracted from every adapter count so that only data rows are compared.
		int extra = rows.getHeaderViewsCount() + rows.getFooterViewsCount();
		assertEquals(10, rows.getAdapter().getCount() - extra);
		click(list, R.id.tv_bohui);
		// Index 1 is the second list request, the one the tv_bohui tab click sent. Its status 3
		// matches the ten added merchants, so all ten still show.
		assertEquals("3", calls("getQRCodeLinkageMerchantList.jhtml").get(1).get("status"));
		assertEquals(10, rows.getAdapter().getCount() - extra);
		// The name search works inside the selected tab and must leave exactly one row.
		type(list, R.id.et_search, "文三");
		awaitAnswers();
		assertEquals(1, rows.getAdapter().getCount() - extra);
		click(list, R.id.tv_daishen);
		type(list, R.id.et_search, "");
		awaitAnswers();
		// pending takes 0 and 1: 703 古荡早餐店 and 704 学院路花店
		assertEquals(2, rows.getAdapter().getCount() - extra);
		click(list, R.id.tv_all);
		// The footer is the adapter's last position. Building its view and clicking it asks for
		// the next page.
		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
		awaitAnswers();
		// a load after refreshes asks for page 2, not a later one
		java.util.List<java.util.Map<String, String>> sent = calls("getQRCodeLinkageMerchantList.jhtml");
		assertEquals("2", sent.get(sent.size() - 1).get("pageNum"));
		assertEquals(14, rows.getAdapter().getCount() - extra);
	}

	/**
	 * A name of a single space counts as empty. Submission stops with a toast and no update
	 * request. The fees step, opened directly for 704, refuses an empty WeChat rate and sends no
	 * fee save.
	 */
	@Test
	public void emptyFieldsStopTheFormAndTheFees() {
		LDYSMerchantListActivity list = openList();
		ListView rows = (ListView) list.findViewById(R.id.dyn_list);
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		LDYSMerchantRegisterActivity form = openStarted(LDYSMerchantRegisterActivity.class, shadowOf(list).getNextStartedActivity());
		type(form, R.id.et_merchant_name, " ");
		click(form, R.id.btn_comite);
		assertEquals("商户名称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("updateQRCodeLinkageMerchant.jhtml").isEmpty());

		Intent step2 = new Intent(RuntimeEnvironment.getApplication(), LDYSMerchantRegisterActivity1.class).putExtra("id", "704");
		LDYSMerchantRegisterActivity1 fees = openStarted(LDYSMerchantRegisterActivity1.class, step2);
		click(fees, R.id.btn_comite);
		assertEquals("微信费率信息不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("saveOrUpdateProductsFees.jhtml").isEmpty());
	}

	/**
	 * Taking a picture through the popup must write exactly one file into an upload folder under
	 * the app's external files directory. No upload folder may appear at the shared storage root.
	 */
	@Test
	public void merchantPictureIsKeptInTheAppsOwnFiles() {
		LDYSMerchantListActivity list = openList();
		ListView rows = (ListView) list.findViewById(R.id.dyn_list);
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		LDYSMerchantRegisterActivity form = openStarted(LDYSMerchantRegisterActivity.class, shadowOf(list).getNextStartedActivity());
		click(form, R.id.img_yyzz);
		popupContent().findViewById(R.id.usericon_pw_photo).performClick();
		assertFalse(new File(Environment.getExternalStorageDirectory(), "upload").exists());
		assertEquals(1, new File(form.getExternalFilesDir(null), "upload").list().length);
	}

	/**
	 * mid 799 gives the edit form no details to load. Submitting must toast the load failure and
	 * send no update. The AKY form opened in edit mode without an id must refuse the same way.
	 */
	@Test
	public void merchantWhoseDetailsDoNotLoadIsNotSubmitted() {
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), LDYSMerchantRegisterActivity.class)
				.putExtra("optType", 1).putExtra("mid", "799");
		LDYSMerchantRegisterActivity form = open(LDYSMerchantRegisterActivity.class, edit);
		click(form, R.id.btn_comite);
		assertEquals("商户信息获取失败", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("updateQRCodeLinkageMerchant.jhtml").isEmpty());
		AKYLDYSMerchantRegisterActivity own = open(AKYLDYSMerchantRegisterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AKYLDYSMerchantRegisterActivity.class).putExtra("optType", 1));
		click(own, R.id.btn_comite);
		assertEquals("商户信息获取失败", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The for-merchant path only toasts that it is not built yet. The other path goes through the
	 * type chooser, whose tv_company choice must end as choseQy 2. The seven fields are typed in
	 * the order of ids, and submitting finishes the screen with a pingAnMerchants row in status I.
	 */
	@Test
	public void signUpWayLeadsToTheMerchantRegistration() {
		MyLDYSMerchantInfoActivity info = openStarted(MyLDYSMerchantInfoActivity.class, tapTile("商户入件"));
		ChoseRegisterMerchantWay way = openStarted(ChoseRegisterMerchantWay.class, click(info, R.id.tv_enter_merchant));
		click(way, R.id.tv_for_merchant);
		assertEquals("功能开发中...", ShadowToast.getTextOfLatestToast());
		SetAddMerInfoTypeActivity kind = openStarted(SetAddMerInfoTypeActivity.class, click(way, R.id.tv_enter_merchant));
		MerchantRegistrationActivity reg = openStarted(MerchantRegistrationActivity.class, click(kind, R.id.tv_company));
		int[] ids = { R.id.et_shopName, R.id.et_frxm, R.id.et_zj_no, R.id.et_phone, R.id.et_shopAddress, R.id.et_bankNo, R.id.et_khh };
		String[] values = { "湖滨茶馆", "周小舟", "330106199505050055", "13900000005", "湖滨路5号", "6222020000000005", "中国工商银行" };
		for (int i = 0; i < ids.length; i++) {
			type(reg, ids[i], values[i]);
		}
		click(reg, R.id.tv_submit);
		assertTrue(reg.isFinishing());
		JSONObject row = store().find("pingAnMerchants", "merId", "10001");
		assertEquals("湖滨茶馆", row.getString("shopName"));
		assertEquals("2", row.getString("choseQy"));
		assertEquals("I", row.getString("status"));
	}

	/**
	 * Camera permission is granted before the tile tap so the scanning cashier can open.
	 */
	private static HBQrCodeScannerActivity openHuabeiCashier() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		return openStarted(HBQrCodeScannerActivity.class, tapTile("扫码收款"));
	}

	/**
	 * Keys 4, 5, point, 6 give 45.6. Tapping scan creates the hbkj order before any result
	 * arrives. The scanned code is then stored as authCode, but the order stays N. In the history
	 * the fee is 45.60 × 0.60% = 0.2736, shown as -0.27.
	 */
	@Test
	public void scanToCollectMakesAnOrderThatStaysUnpaid() {
		HBQrCodeScannerActivity cashier = openHuabeiCashier();
		for (int id : new int[] { R.id.tv_4, R.id.tv_5, R.id.tv_point, R.id.tv_6 }) {
			click(cashier, id);
		}
		assertEquals("￥45.6", text(cashier, R.id.tv_amt));
		Intent scan = click(cashier, R.id.tv_to_scanner);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The order is looked up before receiveResult, proving it exists once the scanner starts.
		JSONObject order = store().find("qrOrders", "gateId", "hbkj");
		assertEquals("45.6", order.getString("amount"));
		shadowOf(cashier).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "286500000000000001"));
		awaitAnswers();
		assertEquals("支付通道未接入，订单未支付", ShadowToast.getTextOfLatestToast());
		assertEquals("286500000000000001", order.getString("authCode"));
		assertEquals("N", order.getString("status"));
		assertEquals("hbkj", calls("scPay.jhtml").get(0).get("gateId"));
		// the cashier's history holds the collection, unpaid, at the member's Huabei rate (0.60%)
		PayListActivity history = openStarted(PayListActivity.class, click(cashier, R.id.tv_search));
		View newest = row((ListView) history.findViewById(R.id.pay_list_data_list), 0);
		assertEquals(order.getString("orderNo"), text(newest, R.id.tv_transSeqId));
		assertEquals("+45.60", text(newest, R.id.tv_transaction));
		assertEquals("-0.27", text(newest, R.id.tv_sxf));
		assertEquals("花呗收款.T0", text(newest, R.id.tv_liqType));
		assertEquals("未付款", text(newest, R.id.tv_transStat));
	}

	/**
	 * A lone 0 is refused at scan time. Then point, 1, 2, 3 give 0.12, because the third decimal
	 * is refused with a toast. No createHBOrder.jhtml request is sent up to this point. A
	 * cancelled scan with null data toasts and sends no scPay.jhtml.
	 */
	@Test
	public void cashierKeypadRulesAndAnEmptyScan() {
		HBQrCodeScannerActivity cashier = openHuabeiCashier();
		click(cashier, R.id.tv_0);
		click(cashier, R.id.tv_to_scanner);
		assertEquals("收款积分不能为0！", ShadowToast.getTextOfLatestToast());
		for (int id : new int[] { R.id.tv_point, R.id.tv_1, R.id.tv_2, R.id.tv_3 }) {
			click(cashier, id);
		}
		assertEquals("最多保留两位小数！", ShadowToast.getTextOfLatestToast());
		assertEquals("￥0.12", text(cashier, R.id.tv_amt));
		assertTrue(calls("createHBOrder.jhtml").isEmpty());
		Intent scan = click(cashier, R.id.tv_to_scanner);
		shadowOf(cashier).receiveResult(scan, Activity.RESULT_CANCELED, null);
		assertEquals("二维码识别失败，请重试！", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("scPay.jhtml").isEmpty());
	}

	/**
	 * The second point is refused with a toast and dropped, so the keys 1, point, point, 2 read
	 * 1.2.
	 */
	@Test
	public void cashierKeypadRefusesASecondPoint() {
		HBQrCodeScannerActivity cashier = openHuabeiCashier();
		for (int id : new int[] { R.id.tv_1, R.id.tv_point, R.id.tv_point }) {
			click(cashier, id);
		}
		assertEquals("积分格式输入错误！", ShadowToast.getTextOfLatestToast());
		click(cashier, R.id.tv_2);
		assertEquals("￥1.2", text(cashier, R.id.tv_amt));
	}

	@Test
	public void huabeiMerchantUnderReviewOpensItsInfoAndFilesTheOtherGate() {
		store().find("wkzfMerchants", "gateId", "hbkj").put("allowUse", "I");
		Intent intent = tapTile("扫码收款");
		assertEquals("商户信息审核中", ShadowToast.getTextOfLatestToast());
		assertEquals("0", intent.getStringExtra("opType"));
		HuaBeiScActivity info = openStarted(HuaBeiScActivity.class, intent);
		assertEquals("审核中", text(info, R.id.tv_status1));
		assertEquals("入件", text(info, R.id.tv_status2));
		assertEquals("300分", text(info, R.id.tv_db1));
		assertEquals("演示商户", text(info, R.id.et_merchant_name));
		click(info, R.id.tv_status2);
		assertEquals("资料上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals("hbkjmin", calls("scMember.jhtml").get(0).get("gateId"));
		assertEquals("I", store().find("wkzfMerchants", "gateId", "hbkjmin").getString("allowUse"));
		assertEquals("审核中", text(info, R.id.tv_status2));
	}

	@Test
	public void qrHubCollectsByScanAndOpensItsScreens() {
		loginDemo();
		Intent hub = new Intent(RuntimeEnvironment.getApplication(), LDYSMainActivity.class).putExtra("title", "扫码收款");
		LDYSMainActivity main = Robolectric.buildActivity(LDYSMainActivity.class, hub).setup().get();
		awaitAnswers();
		// The hub starts with its own merchant under review. Tapping that line opens the form in
		// edit mode (optType 1), checked next.
		assertEquals("商户进件（审核中）", text(main, R.id.tv_merchant_add_detail));
		AKYLDYSMerchantRegisterActivity own = openStarted(AKYLDYSMerchantRegisterActivity.class, click(main, R.id.tv_merchant_add_detail));
		assertEquals(1, own.getIntent().getIntExtra("optType", 0));
		openStarted(LDYSErWeiMaForUserPutAmtActivity.class, click(main, R.id.tv_qrcode_beisao_yhsr));
		openStarted(MyLDYSMerchantInfoActivity.class, click(main, R.id.tv_add_new_merchant));
		LDYSQrCodeScannerActivity cashier = openStarted(LDYSQrCodeScannerActivity.class, click(main, R.id.tv_take_moneny_zhusao));
		click(cashier, R.id.tv_8);
		Intent scan = click(cashier, R.id.tv_to_scanner);
		// The scanner intent is also opened, so CaptureActivity itself must start under the test.
		openStarted(CaptureActivity.class, scan);
		shadowOf(cashier).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "134500000000000002"));
		awaitAnswers();
		assertEquals("支付通道未接入，订单未支付", ShadowToast.getTextOfLatestToast());
		assertEquals("8", calls("beSweptPay.jhtml").get(0).get("amount"));
		// The stored order is found through the orderNo sent to beSweptPay.jhtml, tying the
		// request to its record.
		assertEquals("134500000000000002", store().find("qrOrders", "orderNo", calls("beSweptPay.jhtml").get(0).get("orderNo")).getString("authCode"));
		// the QR orders list holds that collection alone, not the card channels' orders
		ErWeiMaOrderActivity qrOrders = openStarted(ErWeiMaOrderActivity.class, click(main, R.id.tv_take_moneny));
		ListView rows = (ListView) qrOrders.findViewById(R.id.pay_list_data_list);
		assertEquals(1, rows.getCount());
		assertEquals(calls("beSweptPay.jhtml").get(0).get("orderNo"), text(row(rows, 0), R.id.tv_transSeqId));

		// Ping An cashier screens: no application yet leads to the registration
		MerchantCheckSuccessActivity ok = Robolectric.buildActivity(MerchantCheckSuccessActivity.class).setup().get();
		MerchantQrCodeSearchActivity search = openStarted(MerchantQrCodeSearchActivity.class, click(ok, R.id.tv_enter));
		assertEquals("您尚未提交商户资料，立即前往", text(search, R.id.tv_resert));
		openStarted(MerchantRegistrationActivity.class, click(search, R.id.tv_resert));
		MerchantCheckFailedActivity failed = Robolectric.buildActivity(MerchantCheckFailedActivity.class).setup().get();
		awaitAnswers();
		assertEquals("如有疑问请自选客服", text(failed, R.id.tv_remark));
		Robolectric.buildActivity(PingAnQrCodeScannerActivity.class).setup();
		Robolectric.buildActivity(MerchantListActivity.class).setup();
		Robolectric.buildActivity(Payee_activity.class).setup();
	}

	/**
	 * The Ping An cashier keeps the same rule: after 1, point, 5, a second point is refused,
	 * leaving 1.5.
	 */
	@Test
	public void pingAnCashierKeypadTakesOneDecimalPoint() {
		loginDemo();
		PingAnQrCodeScannerActivity cashier = Robolectric.buildActivity(PingAnQrCodeScannerActivity.class).setup().get();
		for (int id : new int[] { R.id.tv_1, R.id.tv_point, R.id.tv_5, R.id.tv_point }) {
			cashier.findViewById(id).performClick();
		}
		assertEquals("积分格式输入错误！", ShadowToast.getTextOfLatestToast());
		assertEquals("￥1.5", text(cashier, R.id.tv_amt));
	}
}
