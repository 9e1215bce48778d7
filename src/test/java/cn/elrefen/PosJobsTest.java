/*
 * Robolectric tests for the POS terminal screens (applying for a model, the application records
 * and an agent's acceptance, managing and transferring machines, and the merchant form with its
 * photos) and for the overseas card and exchange-rate screens. Tests open screens from home tiles
 * or build them directly, tap views and wait for answers. They then check the views, toasts and
 * dialogs, the requests recorded per route, and the records in the store. The private helpers wrap
 * a tap together with its wait and the started intent, bind and tick machine rows, write camera
 * photos into real files and pick spinner items. acceptingTheFirstOtherApplication builds the
 * shared starting point of two tests.
 */
package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import cn.elrefen.fragment.JIQIManageFragment;
import cn.elrefen.fragment.SecondFragment_shoppage;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** POS terminals (apply, records, manage and transfer, merchant forms); overseas cards and rates. */
public class PosJobsTest extends AppTestBase {

	/**
	 * Taps the view, waits for the answers it triggers and returns the next intent started from
	 * the view's activity; the view's context must be that Activity, or the cast fails.
	 */
	private static Intent click(View v) {
		v.performClick();
		awaitAnswers();
		return shadowOf((Activity) v.getContext()).getNextStartedActivity();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// ---- POS terminals

	@Test
	public void applyForAPosModelAndSeeItInTheRecords() {
		// The model list holds three models; submitting before one is picked is refused and sends
		// nothing.
		PosOnlineApplyActivity apply = openStarted(PosOnlineApplyActivity.class, tapTile("机具申请"));
		ListView models = (ListView) apply.findViewById(R.id.dlv_pos_list);
		assertEquals(3, dataRowCount(models));
		assertEquals("小巧便携\n蓝牙连接\n待机长", text(dataRow(models, 2), R.id.tv_ys));
		click(apply, R.id.tv_comite);
		assertEquals("请先选择你要申请的POS机型号", toast());
		assertTrue(calls("savePosApplyRecorda.jhtml").isEmpty());

		tapRow(models, 2);
		click(apply, R.id.tv_comite);
		assertEquals("提交成功，请等待代理商联系", dialogMessage());
		JSONObject row = store().filter("posApplications", "merId", "10001").get(2);
		assertEquals("3", row.getString("posId"));
		assertEquals("I", row.getString("status"));
		assertEquals("13800000000", row.getString("phone"));
		click(apply, R.id.tv_comite);
		assertEquals("该机型已提交过一次申请，请勿重复提交！", dialogMessage());

		// The record list shows the new model last as still pending and the first, older row as
		// handled.
		PosApplyRecordActivity records = openStarted(PosApplyRecordActivity.class, click(apply, R.id.tv_record));
		ListView list = (ListView) records.findViewById(R.id.dlv_pos_list);
		assertEquals(3, dataRowCount(list));
		assertEquals("魔方M2", text(dataRow(list, 2), R.id.tv_jx));
		assertEquals("申请中", text(dataRow(list, 2), R.id.tv_pt));
		assertEquals("已处理", text(dataRow(list, 0), R.id.tv_pt));
	}

	@Test
	public void agentAcceptsAnApplicationOfHisMembers() {
		// Making the demo member type B shows the ll_s bar with the other members' tab; that tab's
		// request is the second call of posApplicationRecord.jhtml, hence get(1), and it carries
		// type 1.
		store().member("13800000000").put("merType", "B");
		PosOnlineApplyActivity apply = openStarted(PosOnlineApplyActivity.class, tapTile("机具申请"));
		PosApplyRecordActivity records = openStarted(PosApplyRecordActivity.class, click(apply, R.id.tv_record));
		assertEquals(View.VISIBLE, records.findViewById(R.id.ll_s).getVisibility());
		click(records, R.id.tv_other);
		assertEquals("1", calls("posApplicationRecord.jhtml").get(1).get("type"));
		click(records, R.id.tv_comite);
		assertEquals("请先选择申请记录", toast());
		ListView list = (ListView) records.findViewById(R.id.dlv_pos_list);
		assertEquals(2, dataRowCount(list));
		assertEquals("张三", text(dataRow(list, 0), R.id.tv_xm));

		// Accepting row 0 with a remark stores status S and the remark on application 63 and
		// relabels the row as handled.
		tapRow(list, 0);
		click(records, R.id.tv_comite);
		clickInDialog("受理");
		awaitAnswers();
		View pop = popupContent();
		assertEquals("新大陆ME31", text(pop, R.id.tv_jixing));
		type(pop, R.id.tv_mone, "明天上门安装");
		click(pop.findViewById(R.id.btn_ok));
		assertEquals("受理成功", toast());
		JSONObject row = store().find("posApplications", "id", "63");
		assertEquals("S", row.getString("status"));
		assertEquals("明天上门安装", row.getString("remarks"));
		assertEquals("已处理", text(dataRow(list, 0), R.id.tv_pt));
	}

	@Test
	public void acceptThatTheServerRefusesLeavesTheRowUnprocessed() {
		PosApplyRecordActivity records = acceptingTheFirstOtherApplication();
		ListView list = (ListView) records.findViewById(R.id.dlv_pos_list);
		// Application 63 is removed from the store after the popup has opened, so the accept is
		// refused and the row keeps its pending label.
		store().list("posApplications").remove(store().find("posApplications", "id", "63")); // gone meanwhile
		click(popupContent().findViewById(R.id.btn_ok));
		assertEquals("申请记录不存在", toast());
		assertEquals("申请中", text(dataRow(list, 0), R.id.tv_pt));
	}

	@Test
	public void switchingTabWhileAnAcceptIsSentKeepsTheOwnRows() {
		PosApplyRecordActivity records = acceptingTheFirstOtherApplication();
		ListView list = (ListView) records.findViewById(R.id.dlv_pos_list);
		View pop = popupContent();
		type(pop, R.id.tv_mone, "明天上门安装");
		// performClick without waiting sends the accept, and the owner tab is tapped before it is
		// answered; the store still ends at S, and the list must show the two own rows rather than
		// the other members' rows.
		pop.findViewById(R.id.btn_ok).performClick();
		click(records, R.id.tv_owner); // before the accept is answered
		assertEquals("S", store().find("posApplications", "id", "63").getString("status"));
		assertEquals(2, dataRowCount(list));
		assertEquals("已寄出", text(dataRow(list, 0), R.id.tv_ys));
	}

	private static JIQIManageFragment machines(JIQIManageActivity manage) {
		// idleFor(10) lets posted work run before answers are awaited. The fragment is looked up
		// anew on every call, and the tests call this again after each tab tap and transfer
		// instead of keeping one fragment.
		idleFor(10);
		awaitAnswers();
		return (JIQIManageFragment) manage.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private static RecyclerView machineList(JIQIManageFragment f) {
		return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
	}

	/** Binds that row as the list shows it and taps its tick box. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void tick(RecyclerView list, int row) {
		RecyclerView.Adapter adapter = list.getAdapter();
		// A holder of view type 0 is created and bound for that row directly, so the tap reaches
		// the row's click handler without any layout.
		RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
		adapter.onBindViewHolder(holder, row);
		holder.itemView.findViewById(R.id.ll_chose).performClick();
	}

	@Test
	public void transferTickedMachinesAndSeeTheRecord() {
		// tapTile is given a page set to 1, where the machine-management tile is tapped.
		SecondFragment_shoppage page = new SecondFragment_shoppage();
		page.setPage(1);
		JIQIManageActivity manage = openStarted(JIQIManageActivity.class, tapTile(page, "机器管理"));
		RecyclerView list = machineList(machines(manage));
		assertEquals(5, list.getAdapter().getItemCount());
		// Ticking the first two of five machines and transferring them to 13800000001 sends ids
		// 71,72 and leaves three listed, with machine 72 now under user 10002.
		tick(list, 0);
		tick(list, 1);
		click(manage, R.id.tv_finish);
		click(popupContent().findViewById(R.id.tv_zrjq));
		View pop = popupContent();
		assertEquals(2, ((ListView) pop.findViewById(R.id.ll_jiqi_list)).getAdapter().getCount());
		type(pop, R.id.et_reciverPhone, "13800000001");
		click(pop.findViewById(R.id.tv_search));
		assertEquals("张三", text(pop, R.id.tv_name));
		click(pop.findViewById(R.id.tv_sure));
		assertEquals("转让成功", toast());
		assertEquals("71,72", calls("zrClmUserSn.jhtml").get(0).get("ids"));
		assertEquals("10002", store().find("clmUserSns", "id", "72").getString("userId"));
		assertEquals(3, machineList(machines(manage)).getAdapter().getItemCount());

		click(manage, R.id.tv_finish);
		// The transfer log must list four entries, read from the dyn_list rows.
		InvestmentReportListActivity log = openStarted(InvestmentReportListActivity.class, click(popupContent().findViewById(R.id.tv_zrjl)));
		ListView logs = (ListView) log.findViewById(R.id.dyn_list);
		assertEquals(4, dataRowCount(logs));
		assertEquals("张三", text(dataRow(logs, 0), R.id.tv_merName));
		// a transfer without a receiver name shows the phone, without a brand "无"
		assertEquals("13800000002", text(dataRow(logs, 3), R.id.tv_merName));
		assertEquals("无", text(dataRow(logs, 3), R.id.tv_brandName));
	}

	@Test
	public void transferChecksTheTicksAndTheReceiverAndTabsFilterByStatus() {
		loginDemo();
		JIQIManageActivity manage = Robolectric.buildActivity(JIQIManageActivity.class).setup().get();
		// zhuanrang is called directly on the fragment; with no machine ticked, it only toasts.
		JIQIManageFragment all = machines(manage);
		all.zhuanrang();
		assertEquals("请先勾选要转让的机器", toast());
		tick(machineList(all), 4);
		all.zhuanrang();
		View pop = popupContent();
		// Each wrong receiver gets its own toast: a phone shorter than 11 digits, the member's own
		// phone, and an unregistered number whose lookup fails. None of them sets a receiver, so
		// confirming is still refused and nothing is sent.
		String[][] wrong = { { "1380000", "请输入11位数的手机号" }, { "13800000000", "不能转让给自己" }, { "13900000000", "数据获取失败" } };
		for (String[] w : wrong) {
			type(pop, R.id.et_reciverPhone, w[0]);
			click(pop.findViewById(R.id.tv_search));
			assertEquals(w[1], toast());
		}
		click(pop.findViewById(R.id.tv_sure));
		assertEquals("请先查找机器接收人", toast());
		assertTrue(calls("zrClmUserSn.jhtml").isEmpty());

		// ll_dfk lists two machines and ll_ywc one; the last query carries status 4 and the
		// member's user id.
		click(manage, R.id.ll_dfk);
		assertEquals(2, machineList(machines(manage)).getAdapter().getItemCount());
		click(manage, R.id.ll_ywc);
		assertEquals(1, machineList(machines(manage)).getAdapter().getItemCount());
		Map<String, String> sent = lastCall("queryClmUserSn.jhtml");
		assertEquals("4", sent.get("status"));
		assertEquals("10001", sent.get("userId"));
	}

	@Test
	public void notActivatedTabLeavesOutTheMachinesAwaitingActivation() {
		loginDemo();
		JIQIManageActivity manage = Robolectric.buildActivity(JIQIManageActivity.class).setup().get();
		machines(manage);
		// The ll_dsh tab must list no machine at all.
		click(manage, R.id.ll_dsh);
		assertEquals(0, machineList(machines(manage)).getAdapter().getItemCount());
	}

	/** Takes a photo for that picture through the camera entry of the photo popup; returns its file. */
	private static File photo(BaoDanActivity form, int id) throws Exception {
		click(form, id);
		popupContent().findViewById(R.id.get_car).performClick();
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the file that Uri names: a file:// one, or one under the FileProvider's "files" root
		File f = "file".equals(out.getScheme()) ? new File(out.getPath())
				: new File(form.getFilesDir(), out.getPath().substring("/files/".length()));
		// The file is named by the EXTRA_OUTPUT Uri as resolved above, so a path /files/a.jpg maps
		// to getFilesDir()/a.jpg. Its folders are created and a real 8 by 8 JPEG is written before
		// the OK result, which carries no data intent, is delivered, so the activity finds a
		// readable image there.
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		return f;
	}

	private static void pick(Activity a, int spinner, String item) {
		Spinner s = (Spinner) a.findViewById(spinner);
		// Items are matched with equals against the adapter's items, so the spinner must hold the
		// exact strings; idleFor(10) lets the selection take effect before the next step, and a
		// missing item fails the test.
		for (int i = 0; i < s.getAdapter().getCount(); i++) {
			if (item.equals(s.getAdapter().getItem(i))) {
				s.setSelection(i);
				idleFor(10);
				return;
			}
		}
		throw new AssertionError("no " + item);
	}

	private static BaoDanActivity openForm() {
		// External storage is reported as mounted before the form is opened.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return openStarted(BaoDanActivity.class, tapTile("商户报单"));
	}

	@Test
	public void merchantFormIsUploadedWithItsPhotos() throws Exception {
		BaoDanActivity form = openForm();
		// The platform spinner offers seven entries.
		assertEquals(7, ((Spinner) form.findViewById(R.id.sp_pt)).getAdapter().getCount());
		JSONObject sent = sendRuiYinXinForm(form);
		// After the upload the latest toast is the uploading message. The stored form carries the
		// picked platform, settlement type and licence choice, the member id and five photos, the
		// last of them non-empty.
		idleFor(10);
		assertEquals("正在上传", toast());
		assertEquals("瑞银信", sent.getString("platform"));
		assertEquals("王五", sent.getString("linkMan"));
		assertEquals("秒到", sent.getString("type"));
		assertEquals("有", sent.getString("isBusinessLicense"));
		assertEquals("10001", sent.getString("merId"));
		assertEquals(5, sent.getJSONArray("photos").size());
		assertTrue(sent.getJSONArray("photos").getString(4).length() > 0);

		// tv_finish opens the form list; tapping its second row opens the form again for editing,
		// and its submit button then reads 保存修改.
		BaoDanListActivity list = openStarted(BaoDanListActivity.class, click(form, R.id.tv_finish));
		tapRow((ListView) list.findViewById(R.id.dlv_merchant), 1);
		BaoDanActivity edit = openStarted(BaoDanActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("保存修改", text(edit.getWindow().getDecorView(), R.id.tv_comite));
	}

	@Test
	public void merchantFormPhotoIsKeptInTheAppsOwnFiles() throws Exception {
		BaoDanActivity form = openForm();
		// The photo's file must sit directly in getFilesDir.
		assertEquals(form.getFilesDir(), photo(form, R.id.img_sfzz).getParentFile());
	}

	@Test
	public void merchantFormStopsAtTheFirstMissingPiece() {
		BaoDanActivity form = openForm();
		// Each submit stops at the first missing or wrong field. The steps are: no type for the
		// platform, then a reserved phone of seven digits, then no merchant title after switching
		// platform and licence, then a card number that fails the check. After idling, no image
		// upload may have been sent.
		pick(form, R.id.sp_pt, "乐刷");
		form.findViewById(R.id.ll_comite).performClick();
		assertEquals("请选择类型", toast());
		pick(form, R.id.sp_pt_lx, "新增");
		type(form.getWindow().getDecorView(), R.id.et_ylsj, "1391111");
		form.findViewById(R.id.ll_comite).performClick();
		assertEquals("请正确填写办卡时在银行预留的手机号", toast());
		pick(form, R.id.sp_pt, "瑞银信");
		pick(form, R.id.sp_yzzz, "无");
		form.findViewById(R.id.ll_comite).performClick();
		assertEquals("请填写商户抬头", toast());
		type(form.getWindow().getDecorView(), R.id.et_merchant, "王五小吃");
		type(form.getWindow().getDecorView(), R.id.et_username, "王五");
		type(form.getWindow().getDecorView(), R.id.et_userphone, "13911112222");
		type(form.getWindow().getDecorView(), R.id.et_bankcode, "6222020000000000017");
		form.findViewById(R.id.ll_comite).performClick();
		assertEquals("请正确填写银行卡", toast());
		idleFor(100);
		assertTrue(calls("saveApplyImg.jhtml").isEmpty());
	}

	@Test
	public void merchantFormSendsNoTypeOfAnEarlierPlatform() throws Exception {
		BaoDanActivity form = openForm();
		// A type picked for an earlier platform must not carry over: after the switch, the form
		// sends an empty platformType.
		pick(form, R.id.sp_pt, "乐刷");
		pick(form, R.id.sp_pt_lx, "新增");
		JSONObject sent = sendRuiYinXinForm(form);
		assertEquals("瑞银信", sent.getString("platform"));
		assertEquals("", sent.getString("platformType"));
	}

	/** Fills and sends the form for 瑞银信 with its photos; returns the form the stand-in stored. */
	private static JSONObject sendRuiYinXinForm(BaoDanActivity form) throws Exception {
		// Each field id is paired by index with its value, and all five photos are taken before
		// submitting; the test then idles until the store holds a form.
		pick(form, R.id.sp_pt, "瑞银信");
		pick(form, R.id.sp_yzzz, "有");
		pick(form, R.id.sp_jsfs, "秒到");
		int[] ids = { R.id.et_username, R.id.et_userphone, R.id.et_bankcode, R.id.et_cardId, R.id.et_openBank,
				R.id.et_hangye, R.id.et_manager, R.id.et_rate, R.id.et_address };
		String[] values = { "王五", "13911112222", "6222020000000000018", "110101199003078515", "工商银行文三路支行",
				"餐饮", "赵经理", "0.6", "文三路8号" };
		for (int i = 0; i < ids.length; i++) {
			type(form.getWindow().getDecorView(), ids[i], values[i]);
		}
		for (int id : new int[] { R.id.img_sfzz, R.id.img_sfzf, R.id.img_yhkz, R.id.img_yhkf, R.id.img_yyzz }) {
			photo(form, id);
		}
		form.findViewById(R.id.ll_comite).performClick();
		idleUntil(new Condition() {
			public boolean holds() {
				return !store().list("merchantForms").isEmpty();
			}
		});
		return store().list("merchantForms").get(0);
	}

	// ---- overseas cards and exchange rates

	/** The menu screen that nothing in the app opens: started on its own after logging in. */
	private static CurrencyTranceActivity currencyMenu() {
		loginDemo();
		CurrencyTranceActivity menu = Robolectric.buildActivity(CurrencyTranceActivity.class).setup().get();
		drainStarted();
		return menu;
	}

	@Test
	public void checkACardAbroadMakesAnUnpaidOrder() {
		CurrencyTranceActivity menu = currencyMenu();
		SearchCurrencyRateActivity rates = openStarted(SearchCurrencyRateActivity.class, click(menu, R.id.tv_check_rate));
		ListView list = (ListView) rates.findViewById(R.id.lv_ratelist);
		// Five rates are listed, the second at 7.1200; tapping it opens the check screen for USD,
		// whose goods query sends typeName USD.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("实时汇率：1美分=7.1200人民币", text(list.getAdapter().getView(1, null, list), R.id.tv_currency_detail));
		list.performItemClick(null, 1, 1);
		CheckCurrencyActivity check = openStarted(CheckCurrencyActivity.class, shadowOf(rates).getNextStartedActivity());
		assertEquals("美分USD", text(check.getWindow().getDecorView(), R.id.tv_currency_name));
		ListView goods = (ListView) check.findViewById(R.id.lv_goodslist);
		assertEquals(3, goods.getAdapter().getCount());
		assertEquals("USD", calls("obtainWares.jhtml").get(0).get("typeName"));
		// Paying before a goods row is picked only toasts.
		click(check, R.id.btn_to_pay);
		assertEquals("请先选择要支付的积分", toast());

		goods.performItemClick(null, 1, 1);
		assertEquals("约356.00人名币", text(goods.getAdapter().getView(1, null, goods), R.id.tv_rmb));
		click(check, R.id.btn_to_pay);
		View pop = popupContent();
		click(pop.findViewById(R.id.btn_tv_sure));
		assertEquals("请先输入卡号", toast());
		type(pop, R.id.et_cardno, "12345");
		click(pop.findViewById(R.id.btn_tv_sure));
		assertEquals("卡号格式不正确", toast());
		type(pop, R.id.et_cardno, "4367420000000001");
		Intent chooser = click(pop.findViewById(R.id.btn_tv_sure));
		JSONObject order = store().find("foreignOrders", "cardNo", "4367420000000001");
		assertEquals("I", order.getString("status"));
		assertEquals("356.00", order.getString("cnyAmt"));
		assertEquals("10001", order.getString("merId"));
		// The tap starts a chooser whose wrapped view intent opens about:blank with the order
		// number as its fragment.
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("about:blank#" + order.getString("orderNo"), view.getDataString());
	}

	@Test
	public void rateSearchOnlyShowsTheRates() {
		CurrencyTranceActivity menu = currencyMenu();
		SearchCurrencyRateActivity rates = openStarted(SearchCurrencyRateActivity.class, click(menu, R.id.tv_search_rate));
		ListView list = (ListView) rates.findViewById(R.id.lv_ratelist);
		// In search mode a rate row hides its check link, and tapping the row starts nothing.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_to_check).getVisibility());
		list.performItemClick(null, 0, 0);
		assertEquals(null, shadowOf(rates).getNextStartedActivity());
	}

	@Test
	public void transferAfterAFailedSecondLookupAsksForTheReceiverAgain() {
		loginDemo();
		JIQIManageActivity manage = Robolectric.buildActivity(JIQIManageActivity.class).setup().get();
		JIQIManageFragment all = machines(manage);
		tick(machineList(all), 0);
		all.zhuanrang();
		View pop = popupContent();
		// A receiver once found is dropped when a later lookup fails, so confirming asks for the
		// receiver again and no transfer is sent.
		type(pop, R.id.et_reciverPhone, "13800000001");
		click(pop.findViewById(R.id.tv_search));
		assertEquals("张三", text(pop, R.id.tv_name));
		type(pop, R.id.et_reciverPhone, "13900000000"); // not registered
		click(pop.findViewById(R.id.tv_search));
		assertEquals("数据获取失败", toast());
		click(pop.findViewById(R.id.tv_sure));
		assertEquals("请先查找机器接收人", toast());
		assertTrue(calls("zrClmUserSn.jhtml").isEmpty());
	}

	/** A 'B' member's records, other members' tab: the first row taken to 受理, its popup open. */
	private static PosApplyRecordActivity acceptingTheFirstOtherApplication() {
		store().member("13800000000").put("merType", "B");
		PosOnlineApplyActivity apply = openStarted(PosOnlineApplyActivity.class, tapTile("机具申请"));
		PosApplyRecordActivity records = openStarted(PosApplyRecordActivity.class, click(apply, R.id.tv_record));
		click(records, R.id.tv_other);
		tapRow((ListView) records.findViewById(R.id.dlv_pos_list), 0);
		click(records, R.id.tv_comite);
		clickInDialog("受理");
		// The answers are awaited, so the accept popup is open when the caller reads popupContent.
		awaitAnswers();
		return records;
	}
}
