/*
 * Robolectric tests that drive the loan, article, merchant-registration, business-introduction and
 * marketing screens by clicks, typing and spinner picks, then check what the user sees and what
 * was sent. Each test logs in or opens the main screen, follows the intents one screen starts into
 * the next, and calls awaitAnswers before reading results that depend on requests. Checks use
 * three sources: toasts and view texts, the parameters that calls and lastCall report per
 * endpoint, and the rows that store() holds afterwards. Some tests set the static
 * ExampleApplication.daiKuanPlatform before opening a form without an intent.
 */
package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.elrefen.fragment.Fragment_ysf;
import cn.elrefen.fragment.HomePageYSFActicleFragment;
import cn.elrefen.fragment.MainT13Fragment;
import cn.elrefen.fragment.MainT10Fragment;
import cn.elrefen.fragment.MainT5Fragment;
import cn.elrefen.fragment.MainT7_5Fragment;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Loans, the business school, QuickPass merchants and the business introductions. */
public class ContentJobsTest extends AppTestBase {

	/** Loan page -> application hub -> a platform's form -> the platform's own page. */
	@Test
	public void loanPlatformApplicationOpensThePlatformPage() {
		// Follows one platform from the list through its detail and the application hub to the
		// form, then checks the estimate, the opened page and the stored application.
		loginDemo();
		DaiKuanActivity loans = open(DaiKuanActivity.class, null);
		ListView platforms = (ListView) loans.findViewById(R.id.mlv_platform);
		// The list is expected to hold exactly two platforms, and row 0's apply button reads 贷款详情.
		assertEquals(2, platforms.getAdapter().getCount());
		assertEquals("贷款详情", ((TextView) row(platforms, 0).findViewById(R.id.tv_apply)).getText().toString());
		row(platforms, 1).findViewById(R.id.tv_apply).performClick();
		Intent detail = next(loans, DaiKuanDetailActivityNew.class);
		// The head image is read from the serialized platform in the detail intent, so the wait
		// below tracks that same image.
		final String head = ((cn.elrefen.eneity.DaiKuanPlatform) detail.getSerializableExtra("daiKuanPlatform")).getHeadImg();
		open(DaiKuanDetailActivityNew.class, detail);
		idleUntil(new Condition() {
			public boolean holds() { // the stand-in's head picture came and was decoded
				// The wait ends only when the "image" preferences hold 1 under the head image name
				// plus "t". The default 0 keeps the loop idling until then.
				return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("image", Context.MODE_PRIVATE).getInt(head + "t", 0) == 1;
			}
		});
		loans.findViewById(R.id.tv_enter_apply).performClick();
		DaiKuanApplyActivity hub = open(DaiKuanApplyActivity.class, next(loans, DaiKuanApplyActivity.class));
		row((ListView) hub.findViewById(R.id.lv_daikuan), 0).findViewById(R.id.tv_apply).performClick();
		ComtieLoanApplyMessageActivity form = open(ComtieLoanApplyMessageActivity.class,
				next(hub, ComtieLoanApplyMessageActivity.class));
		assertEquals("快易贷", text(form, R.id.tv_name));
		assertEquals("最长12期", text(form, R.id.tv_deadline));
		((Spinner) form.findViewById(R.id.spinner1)).setSelection(11);
		// The short idle lets the selection's posted callback run before the amount is typed, so
		// the estimate is computed with the chosen term.
		idleFor(10);
		type(form, R.id.et_amt, "12000");
		// With 12000 and the twelfth term entry the screen shows 1060.0. The test fixes only that
		// number, not the formula behind it.
		assertEquals("1060.0", text(form, R.id.tv_monthAmt));
		type(form, R.id.et_name, "李雷");
		type(form, R.id.et_certId, "110101199001011234");
		type(form, R.id.et_phone, "13900000001");
		form.findViewById(R.id.tv_apply).performClick();
		// The submit goes out as a request, so the next intent and the stored row are only checked
		// after the answers are drained.
		awaitAnswers();
		Intent web = next(form, WebViewActivity.class);
		assertEquals("standin://loan/1", web.getStringExtra("url"));
		assertTrue(form.isFinishing());
		// The stored application is found by the typed name. Its channel and merId show which
		// channel and which logged-in member it was sent for.
		JSONObject apply = store().find("loanApplies", "name", "李雷");
		assertEquals("1", apply.getString("channel"));
		assertEquals("10001", apply.getString("merId"));
	}

	/** The 新时贷 form (home tile) sends an application that the history then lists. */
	@Test
	public void xinShiDaiApplicationShowsInTheHistory() throws Exception {
		// Fills every spinner, attaches four photos and submits the form, then checks the sent
		// fields and the newest row of the loan history.
		loginDemo();
		XinShiDaiActivity form = open(XinShiDaiActivity.class, null);
		select(form, R.id.sp_lx, 0); // 个人
		int[] spinners = { R.id.sp_cp, R.id.sp_ed, R.id.sp_qx, R.id.sp_xyk, R.id.sp_fc, R.id.sp_cc, R.id.sp_ls,
				R.id.sp_sr, R.id.sp_ffxs, R.id.sp_sj, R.id.sp_gjj, R.id.sp_sb };
		// Each of the twelve spinners gets position 1 so the form has a value everywhere before
		// one is overridden.
		for (int id : spinners) {
			select(form, id, 1);
		}
		// This must follow the loop, which had just set sp_ed to position 1. The label contains
		// "~", not "-", so splitting on "-" keeps it as one piece.
		select(form, R.id.sp_ed, 2); // 5~20万, kept whole by the split on "-"
		int[] photos = { R.id.img_zx, R.id.img_ls, R.id.img_zc, R.id.img_gz };
		String[] files = { "faceImage_zx.jpg", "faceImage_ls.jpg", "faceImage_zc.jpg", "faceImage_gz.jpg" };
		for (int i = 0; i < photos.length; i++) {
			// The picture is written first because the result below brings no data; the form has
			// to find the file by its name.
			jpeg(new File(form.getFilesDir(), files[i])); // where the crop screen writes it
			form.findViewById(photos[i]).performClick();
			// Request code 3 with RESULT_OK and an empty intent plays the crop screen's reply for
			// the photo just clicked.
			form.onActivityResult(3, Activity.RESULT_OK, new Intent()); // the crop screen's answer
		}
		type(form, R.id.et_name, "韩梅梅");
		type(form, R.id.et_phone, "13900000002");
		type(form, R.id.et_city, "杭州");
		form.findViewById(R.id.tv_comite).performClick();
		awaitAnswers();
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		// get(0) is the first recorded call of that endpoint, whose parameters carry the chosen
		// product, type and limit.
		Map<String, String> sent = calls("phone_addLoanMessage.jhtml").get(0);
		assertEquals("新时贷个人信用贷", sent.get("goodsName"));
		assertEquals("个人", sent.get("loanType"));
		assertEquals("5~20万", sent.get("loanLimit"));
		assertTrue(sent.get("pic_gzzm").length() > 0);
		LoanListActivity history = open(LoanListActivity.class, next(form, LoanListActivity.class));
		ListView list = (ListView) history.findViewById(R.id.dlv_loanlist);
		int n = list.getAdapter().getCount();
		View last = null;
		// Headers and footers are skipped: their item is null or their view type is negative
		// (ListView uses -2 for headers and footers). If no data row exists, last stays null and
		// the asserts below throw.
		for (int p = 0; p < n; p++) {
			if (list.getAdapter().getItem(p) != null && list.getAdapter().getItemViewType(p) >= 0) {
				last = row(list, p);
			}
		}
		// Three loans are expected for member 10001 after this submission.
		assertEquals(3, store().filter("loans", "merId", "10001").size());
		assertEquals("新时贷个人信用贷", ((TextView) last.findViewById(R.id.tv_goodsName)).getText().toString());
		assertEquals("审核中", ((TextView) last.findViewById(R.id.tv_loanStatus)).getText().toString());
	}

	/** Checks of the loan forms: a missing name or a bad phone sends nothing. */
	@Test
	public void loanFormsRefuseMissingNameAndBadPhone() {
		// A missing name or a malformed phone stops both loan forms before any request is sent.
		loginDemo();
		XinShiDaiActivity form = open(XinShiDaiActivity.class, null);
		select(form, R.id.sp_lx, 1); // 企业
		select(form, R.id.sp_cp, 1);
		form.findViewById(R.id.tv_comite).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		// With product 1 the name is missing; with product 0 the product error comes instead. So
		// the product is checked before the name.
		select(form, R.id.sp_cp, 0);
		form.findViewById(R.id.tv_comite).performClick();
		assertEquals("请选择贷款产品", ShadowToast.getTextOfLatestToast());
		assertEquals(0, calls("phone_addLoanMessage.jhtml").size());

		// The fastjson round trip turns the stored second platform into the entity class. The form
		// below is opened with no intent and reads this static field.
		cn.elrefen.push.ExampleApplication.daiKuanPlatform = com.alibaba.fastjson.JSON.parseObject(
				store().list("loanPlatforms").get(1).toJSONString(), cn.elrefen.eneity.DaiKuanPlatform.class);
		ComtieLoanApplyMessageActivity apply = open(ComtieLoanApplyMessageActivity.class, null);
		apply.findViewById(R.id.tv_apply).performClick();
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		type(apply, R.id.et_name, "李雷");
		// Five digits are rejected by the phone check even though a name is now filled in.
		type(apply, R.id.et_phone, "12345");
		apply.findViewById(R.id.tv_apply).performClick();
		assertEquals("请填写正确的电话", ShadowToast.getTextOfLatestToast());
		// Draining the answers before counting confirms that no request is still queued.
		awaitAnswers();
		assertEquals(0, calls("comiteLoanApplyMsg.jhtml").size());
	}

	/** An amount that is not a number yet (a lone ".") leaves the estimate as it was. */
	@Test
	public void loanAmountNotANumberYetKeepsTheEstimate() {
		loginDemo();
		cn.elrefen.push.ExampleApplication.daiKuanPlatform = com.alibaba.fastjson.JSON.parseObject(
				store().list("loanPlatforms").get(1).toJSONString(), cn.elrefen.eneity.DaiKuanPlatform.class);
		ComtieLoanApplyMessageActivity apply = open(ComtieLoanApplyMessageActivity.class, null);
		type(apply, R.id.et_amt, "12000");
		String estimate = text(apply, R.id.tv_monthAmt);
		// A lone "." does not parse as a number, so the estimate keeps the value computed for
		// 12000.
		type(apply, R.id.et_amt, ".");
		assertEquals(estimate, text(apply, R.id.tv_monthAmt));
	}

	/** 研学院 lists the articles of a topic; a free one opens with its neighbours. */
	@Test
	public void schoolArticleOpensWithItsNeighbours() {
		loginDemo();
		SchoolFirstPageActivity school = open(SchoolFirstPageActivity.class, null);
		assertEquals("研学院新课程已上线。", text(school, R.id.show_message));
		// Picking the 贷款技巧 topic loads its articles, and the list is expected to hold two.
		school.findViewById(R.id.tv_dkjq).performClick(); // 贷款技巧
		awaitAnswers();
		ListView articles = (ListView) school.findViewById(R.id.lv_articles);
		assertEquals(2, articles.getAdapter().getCount());
		// Row 0 is expected to open article 5 with its previous and next titles filled.
		articles.performItemClick(row(articles, 0), 0, 0);
		awaitAnswers();
		Intent intent = next(school, ArticleDetailActivity.class);
		assertEquals(5, intent.getIntExtra("id", 0));
		ArticleDetailActivity detail = open(ArticleDetailActivity.class, intent);
		assertEquals("信用贷款避坑指南", text(detail, R.id.tv_article_title));
		assertEquals("提额的正确姿势", text(detail, R.id.tv_previous_title));
		assertEquals("网贷平台怎么选", text(detail, R.id.tv_next_title));
		// the next one is the last published article: the offline one after it is no 下一篇
		int reads = store().find("articles", "id", 6).getIntValue("readCount");
		detail.findViewById(R.id.ll_next_title).performClick();
		awaitAnswers();
		assertEquals("网贷平台怎么选", text(detail, R.id.tv_article_title));
		// After moving on, the next-title row is hidden: no published article follows this one.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_next_title).getVisibility());
		assertEquals(reads + 1, store().find("articles", "id", 6).getIntValue("readCount"));
	}

	/** The 文章 tab lists the first category; the QuickPass page's hot articles open too. */
	@Test
	public void articleTabAndHotArticlesOpenTheArticle() {
		MainActivity main = openMain();
		main.findViewById(R.id.main_t5_layout).performClick();
		awaitAnswers();
		MainT13Fragment tab = (MainT13Fragment) main.getSupportFragmentManager().findFragmentById(R.id.main_viewArea);
		assertEquals("信用卡申请", calls("getArticleListToApp.jhtml").get(0).get("type"));
		// Clearing earlier starts ensures that next() below sees the activity started by this item
		// click.
		shadowOf(main).clearNextStartedActivities();
		// Null views are enough because only the position is used. Position 1 is expected to map
		// to article id 3.
		tab.onItemClick(null, null, 1); // the row 信用卡申请五大技巧
		assertEquals(3, next(main, ArticleDetailActivity.class).getIntExtra("id", 0));

		YunShanFuActivity ysf = open(YunShanFuActivity.class, null);
		// The article fragment is found by type among those attached, then clicked at position 0,
		// which is expected to open article 1.
		for (Fragment f : ysf.getSupportFragmentManager().getFragments()) {
			if (f instanceof HomePageYSFActicleFragment) {
				((HomePageYSFActicleFragment) f).onItemClick(null, null, 0);
			}
		}
		assertEquals(1, next(ysf, ArticleDetailActivity.class).getIntExtra("id", 0));
	}

	/** A paid article asks a level-A member to buy it; bought or free ones open. */
	@Test
	public void paidArticleAsksToBuyFirst() {
		loginDemo();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BusinessSchoolActivity.class).putExtra("type", "信用卡提额");
		BusinessSchoolActivity list = open(BusinessSchoolActivity.class, intent);
		assertEquals("收款指南", text(list, R.id.tv_first_title));
		ListView articles = (ListView) list.findViewById(R.id.dyl_article);
		assertEquals("阅读量：88", text(row(articles, 1), R.id.tv_read_cound));
		shadowOf(list).clearNextStartedActivities();
		// The list has a header, so position 1 is its first data row. This paid article costs 20
		// points.
		articles.performItemClick(null, 1, 0); // below the header (the newest is featured above): 提额的正确姿势 (20分)
		awaitAnswers();
		assertEquals("《提额的正确姿势》为付费文章，您需支付20分，才可阅读！是否确认购买？",
				text(latestPopup().getContentView(), R.id.tv_note));
		// No activity starts while the purchase prompt is open.
		assertNull(shadowOf(list).getNextStartedActivity());
		list.findViewById(R.id.rl_first).performClick(); // the featured header still opens the free 收款指南
		awaitAnswers();
		assertEquals(2, next(list, ArticleDetailActivity.class).getIntExtra("id", 0));
		// Adding a purchase row for member 10001 and article 4 makes the same click open the
		// article without the prompt.
		store().add("articleBuys", JSONObject.parseObject("{\"merId\":\"10001\",\"wId\":\"4\"}"));
		articles.performItemClick(null, 1, 0);
		awaitAnswers();
		assertEquals(4, next(list, ArticleDetailActivity.class).getIntExtra("id", 0));
	}

	/** QuickPass home -> 我的商户 -> a rejected merchant edited and resubmitted. */
	@Test
	public void rejectedQuickPassMerchantIsResubmitted() {
		// Tests a new merchant record and then the editing of a rejected merchant from the
		// merchant list.
		loginDemo();
		YunShanFuActivity home = open(YunShanFuActivity.class, null);
		Fragment_ysf page = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof Fragment_ysf) {
				page = (Fragment_ysf) f;
			}
		}
		// The function grid is taken from the fragment's view. Position 0 starts a blank record
		// and position 1 opens the merchant list.
		AdapterView<?> grid = (AdapterView<?>) page.getView().findViewById(R.id.gv_fuction);
		grid.performItemClick(null, 0, 0); // 商户进件: a new record
		YunSanFuRegisterActivity blank = open(YunSanFuRegisterActivity.class, next(home, YunSanFuRegisterActivity.class));
		assertEquals("1", text(blank, R.id.tv_num)); // the count the form starts at and sends
		// The industry list is requested from the top level, parentMenuId "0", when a blank form
		// opens.
		assertEquals("0", calls("getIndustryList.jhtml").get(0).get("parentMenuId"));
		// Submitting the blank form fails on the empty merchant name before anything is sent.
		blank.findViewById(R.id.btn_comite).performClick();
		assertEquals("商户名称不能为空", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 1, 0); // 我的商户
		YsfMerchantListActivity mine = open(YsfMerchantListActivity.class, next(home, YsfMerchantListActivity.class));
		ListView list = (ListView) mine.findViewById(R.id.lv_merchant_list);
		list.performItemClick(null, 1, 0); // below the header: 城南小吃, 已驳回
		YunSanFuRegisterActivity form = open(YunSanFuRegisterActivity.class, next(mine, YunSanFuRegisterActivity.class));
		assertEquals("城南小吃", text(form, R.id.et_merchant_name));
		type(form, R.id.et_merchant_name, "城南小吃二店");
		form.findViewById(R.id.btn_comite).performClick();
		awaitAnswers();
		assertEquals("修改成功，请等待审核", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		// After resubmission the stored record 301 carries the new name and status "I".
		JSONObject row = store().find("ysfMerchants", "id", "301");
		assertEquals("城南小吃二店", row.getString("merName"));
		assertEquals("I", row.getString("status"));
	}

	/** An approved merchant can't be edited again; nothing is sent. */
	@Test
	public void approvedMerchantCannotBeEdited() {
		// Position 2 is the approved merchant. The form refuses to submit it, and no update
		// request is recorded.
		loginDemo();
		YsfMerchantListActivity mine = open(YsfMerchantListActivity.class, null);
		ListView list = (ListView) mine.findViewById(R.id.lv_merchant_list);
		list.performItemClick(null, 2, 0); // 街角便利店, 已通过
		YunSanFuRegisterActivity form = open(YunSanFuRegisterActivity.class, next(mine, YunSanFuRegisterActivity.class));
		form.findViewById(R.id.btn_comite).performClick();
		assertEquals("商户已通过，无法重新编辑", ShadowToast.getTextOfLatestToast());
		// With the name cleared the empty-name message wins, so the name is checked before the
		// approval status.
		type(form, R.id.et_merchant_name, "");
		form.findViewById(R.id.btn_comite).performClick();
		assertEquals("商户名称不能为空", ShadowToast.getTextOfLatestToast());
		awaitAnswers();
		assertEquals(0, calls("updateYSFMerJinjian.jhtml").size());
	}

	/** The business introductions: loan table leads to the loan page, 云法律 to its centre, 开店 applies. */
	@Test
	public void introductionsLeadToLoansAndLegalService() {
		loginDemo();
		// A bare FragmentActivity hosts the fragment; commitNow attaches it at once so its views
		// can be found right away.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainT10Fragment()).commitNow();
		host.findViewById(R.id.ll_xk).performClick();
		awaitAnswers();
		ListView table = (ListView) host.findViewById(R.id.listView1);
		assertEquals(2, table.getAdapter().getCount());
		host.findViewById(R.id.tv_to_apply).performClick();
		next(host, DaiKuanActivity.class);
		host.findViewById(R.id.tv_yfl).performClick();
		awaitAnswers();
		host.findViewById(R.id.tv_to_apply).performClick();
		awaitAnswers();
		Intent web = next(host, YunFaLvWebViewActivity.class);
		// The legal-service page's URL carries the logged-in member's phone as a query parameter.
		assertTrue(web.getStringExtra("url").contains("yfl/personCenter.html?phone=13800000000"));
		open(YunFaLvWebViewActivity.class, web);
		host.findViewById(R.id.ll_tj).performClick(); // 开店: its 申请 sends the member's id
		awaitAnswers();
		host.findViewById(R.id.tv_to_apply).performClick();
		awaitAnswers();
		// lastCall gives the most recent request to that endpoint; its userId is the member's id.
		assertEquals("10001", lastCall("zfbpay.jhtml").get("userId"));
	}

	/** The 分享 tab's invite posters show their pictures, which the stand-in serves. */
	@Test
	public void invitePostersShowTheirPictures() {
		MainActivity main = openMain();
		main.findViewById(R.id.main_t9_layout).performClick();
		awaitAnswers();
		// The picture is loaded asynchronously, so the test idles until the poster's ImageView
		// gets a drawable.
		final ImageView poster = (ImageView) main.findViewById(R.id.id_viewpager).findViewById(R.id.img_bg);
		idleUntil(new Condition() {
			public boolean holds() {
				return poster.getDrawable() != null;
			}
		});
	}

	/** The other screens of these areas open with what their callers pass and show their data. */
	@Test
	public void otherScreensOpen() {
		loginDemo();
		SchoolNoteListActivity notes = open(SchoolNoteListActivity.class, null);
		assertEquals("公告记录", text(notes, R.id.tv_title));
		assertEquals(3, store().list("schoolNotes").size());
		// The note list asks for its first page as the string "1".
		assertEquals("1", calls("getSchoolNoteMessageForPage.jhtml").get(0).get("pagenum"));
		open(BusinessSchoolFirstPageActivity.class, null);
		open(IntroductionOfBusinessSchoolActivity.class, null);
		open(GongLueActivity.class, null);
		open(MTestActivity.class, null);
		cn.elrefen.eneity.DaiKuanPlatform platform = com.alibaba.fastjson.JSON.parseObject(
				store().list("loanPlatforms").get(1).toJSONString(), cn.elrefen.eneity.DaiKuanPlatform.class);
		Intent withPlatform = new Intent().putExtra("daiKuanPlatform", platform);
		DaiKuanDetailActivity detail = open(DaiKuanDetailActivity.class, withPlatform);
		// The detail screen shows the platform's value in tv_pt; only its leading "30" is checked.
		assertTrue(text(detail, R.id.tv_pt).startsWith("30"));
		open(DaiKuanDetailActivityNew.class, withPlatform).findViewById(R.id.tv_to_apply).performClick();
		open(LinkWebActivity.class, new Intent().putExtra("url", "standin://web/a").putExtra("adName", "活动"));
		open(WebViewAct1.class, new Intent().putExtra("url", "standin://web/reg").putExtra("title", "商户登记"));
		WatchTVWithOutVipActivity tv = open(WatchTVWithOutVipActivity.class, null);
		tv.findViewById(R.id.ll_aiqiyi).performClick();
		next(tv, WatchTvFirstWebActivity.class);
		PayWXLotActivity pay = open(PayWXLotActivity.class, null);
		pay.findViewById(R.id.btn_test_pay).performClick();
		awaitAnswers();
		assertEquals("alipay", calls("dlbPay.jhtml").get(0).get("payType"));

		// A fresh host gets its own fragments, so the checks below cannot depend on the earlier
		// screens.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainT10Fragment()).commitNow();
		host.findViewById(R.id.ll_fr).performClick();
		awaitAnswers();
		assertEquals(1, calls("getAppCreditCardProfit.jhtml").size());
		host.findViewById(R.id.ll_tj).performClick();
		awaitAnswers();
		// The theme must be set before the fragments are added, because their layouts inflate with
		// the host's theme.
		host.setTheme(R.style.AppTheme_Compat); // MainActivity's, which hosts 微名片
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainT5Fragment())
				.add(android.R.id.content, new MainT7_5Fragment()).commitNow();
		awaitAnswers();
		assertEquals("10", calls("getPublishMarketingListForPageToApp.jhtml").get(0).get("pageSize"));
		assertEquals("10001", calls("saveOrUpdateMember.jhtml").get(0).get("channelId"));
		assertEquals("详情", text(host, R.id.tv_create_mp)); // the member's channel has a card
	}

	/**
	 * Sets a spinner's position and calls its listener directly. AdapterView does not fire the
	 * listener when the position is already selected, as with position 0 at start, and may post
	 * the callback. The short idle lets follow-up work run, which means a listener can run twice.
	 */
	private static void select(Activity a, int id, int position) {
		Spinner s = (Spinner) a.findViewById(id);
		s.setSelection(position);
		s.getOnItemSelectedListener().onItemSelected(s, null, position, 0);
		idleFor(10);
	}

	/**
	 * Writes a small 8 by 10 JPEG, creating the parent folders first, so the form can decode a
	 * real picture file.
	 */
	private static void jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** The QuickPass home's 商户报单 tile opens the merchant form. */
	@Test
	public void quickPassHomeStartsTheMerchantFormTile() {
		// The extra function record at position 21 must exist before login so the grid built
		// afterwards includes it.
		store().add("fuctions", JSONObject.parseObject("{\"fuctionPositon\": \"21\", \"fuctionName\": \"商户报单\", \"requestType\": \"0\", \"remark\": \"账号登录\", \"isMark\": \"0\"}"));
		loginAndDrain();
		YunShanFuActivity home = open(YunShanFuActivity.class, null);
		AdapterView<?> grid = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof Fragment_ysf) {
				grid = (AdapterView<?>) f.getView().findViewById(R.id.gv_fuction);
			}
		}
		// The added tile is expected last, at index count - 1. Its click should start the form
		// with type 1.
		int tile = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, tile, tile);
		assertEquals(1, next(home, BaoDanActivity.class).getIntExtra("type", 0));
	}

	/** An edited merchant's plate count goes on from its stored count. */
	@Test
	public void editedQuickPassMerchantCountsOnFromItsPlates() {
		loginDemo();
		YsfMerchantListActivity mine = open(YsfMerchantListActivity.class, null);
		((ListView) mine.findViewById(R.id.lv_merchant_list)).performItemClick(null, 1, 0); // 城南小吃, 2 plates
		YunSanFuRegisterActivity form = open(YunSanFuRegisterActivity.class, next(mine, YunSanFuRegisterActivity.class));
		assertEquals("2", text(form, R.id.tv_num));
		form.findViewById(R.id.tv_add).performClick();
		assertEquals("3", text(form, R.id.tv_num));
	}

	/** On the marketing feed's last page 点击加载更多 says so and can be tapped again. */
	@Test
	public void marketingFeedLoadsMoreAgainAfterItsLastPage() {
		loginDemo();
		FragmentActivity host = open(FragmentActivity.class, null);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainT5Fragment()).commitNow();
		awaitAnswers();
		ListView feed = (ListView) host.findViewById(R.id.dlv_kyq);
		// The feed's two posts fill page 1, so the first load-more finds nothing new.
		assertEquals(2, dataRowCount(feed)); // the seed's two posts fill page 1
		// The footer is the adapter's last row and is itself the TextView that is tapped.
		TextView more = (TextView) row(feed, feed.getAdapter().getCount() - 1);
		more.performClick();
		awaitAnswers();
		assertEquals("已经没有更多了", ShadowToast.getTextOfLatestToast());
		assertEquals("点击加载更多", more.getText().toString());
		more.performClick();
		awaitAnswers();
		// Three calls are the initial page plus one per tap. A tap after the last page still sends
		// a request.
		assertEquals(3, calls("getPublishMarketingListForPageToApp.jhtml").size());
	}
}
