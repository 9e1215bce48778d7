/*
 * Robolectric tests drive the second main screen's pages through real activities and fragments:
 * daily check-in, the push inbox, feedback, the message list, the me pages, the workbench, the
 * second home's tiles and poster, the offline warning and the avatar picker. Each test builds its
 * screen with Robolectric, clicks views, then waits with the base class's awaitAnswers, idleFor or
 * idleUntil before it reads the outcome. Results are checked in three places: the text on views,
 * the latest toast, dialog or popup, and what store() records and calls() logs per endpoint after
 * the click.
 */
package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.elrefen.fragment.Main2T7Fragment;
import cn.elrefen.fragment.MainT14Fragment;
import cn.elrefen.fragment.MainT7_1Fragment;
import cn.elrefen.fragment.SecondFragment_shoppage;
import cn.elrefen.fragment.MainT9Fragment;
import cn.elrefen.fragment.MainT4Fragment;
import cn.elrefen.fragment.MainT8Fragment;
import cn.elrefen.fragment.MainT7Fragment;
import cn.elrefen.view.CustomDialog;

import com.alibaba.fastjson.JSONObject;
import com.youth.banner.Banner;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Second main screen, the me page and workbench, check-in, messages. */
public class MeAndMessagesJobsTest extends AppTestBase {

	/**
	 * The demo member starts with three sign records and a run of two. One click must add a fourth
	 * record for merchant 10001 that carries the login phone, raise the run to three, and disable
	 * the button so a second check-in cannot be sent the same day.
	 */
	@Test
	public void checkInMarksTodayAndCountsTheRun() {
		loginDemo();
		SignCalenderActivity sign = Robolectric.buildActivity(SignCalenderActivity.class).setup().get();
		awaitAnswers();
		assertEquals("当前连续签到次数：2", text(sign, R.id.tv_current_longcount));
		assertEquals("开始签到", text(sign, R.id.tv_sign));
		sign.findViewById(R.id.tv_sign).performClick();
		awaitAnswers();
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		List<JSONObject> mine = store().filter("signRecords", "merId", "10001");
		assertEquals(4, mine.size());
		// Index 3 is the record this click appended after the three seeded ones.
		assertEquals("13800000000", mine.get(3).getString("phone"));
		assertEquals("当前连续签到次数：3", text(sign, R.id.tv_current_longcount));
		assertEquals("今日已签", text(sign, R.id.tv_sign));
		assertFalse(sign.findViewById(R.id.tv_sign).isEnabled());
	}

	/**
	 * A ten-day-old message is seeded before login, and the inbox must still list it. Adapter
	 * position 0 is the header, so position 1 must be the newest message and position 3 the oldest
	 * of the three.
	 */
	@Test
	public void pushInboxListsRecentMessagesNewestFirst() {
		store().add("pushMessages", JSONObject.parseObject("{\"merId\":\"10001\",\"msgId\":\"9003\",\"msgCon\":\"十天前的消息\",\"createTime\":\"120000\",\"daysAgo\":10}"));
		loginDemo();
		PushMessageActivity push = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
		final ListView list = (ListView) push.findViewById(R.id.tuisong_list_data_list);
		// The condition waits for exactly one inbox request and more than two adapter rows. Two
		// rows would be only the header and footer, so counting before this could see an empty
		// list.
		idleUntil(new Condition() {
			public boolean holds() {
				return calls("queryMsgList.do").size() == 1 && list.getAdapter() != null
						&& list.getAdapter().getCount() > 2;
			}
		});
		assertEquals("10001", calls("queryMsgList.do").get(0).get("merId"));
		assertEquals(5, list.getAdapter().getCount()); // 3 messages + header and footer
		assertTrue(list.getAdapter().getItem(1).toString().contains("您有一笔交易已到账：300.00元。"));
		assertTrue(list.getAdapter().getItem(3).toString().contains("十天前的消息"));
	}

	/**
	 * An empty field must be refused locally, with a toast and no commitFeedBack.jhtml request.
	 * The second entry has spaces around it, and the stored text has none, so the input must be
	 * trimmed before it is sent.
	 */
	@Test
	public void feedbackIsSentAndAnEmptyOneIsRefused() {
		loginDemo();
		FackBackActivity back = Robolectric.buildActivity(FackBackActivity.class).setup().get();
		back.findViewById(R.id.login_btn_login).performClick();
		assertEquals("请输入反馈的意见或建议", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("commitFeedBack.jhtml").isEmpty());
		((EditText) back.findViewById(R.id.et_fackback)).setText("  希望增加夜间模式  ");
		back.findViewById(R.id.login_btn_login).performClick();
		awaitAnswers();
		assertEquals("希望增加夜间模式", store().list("feedbacks").get(0).getString("feedback"));
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Leaving through tv_back right after submitting must still store the feedback once. The
	 * answer then arrives for a closed screen and must not open a CustomDialog over it.
	 */
	@Test
	public void feedbackAnsweredAfterTheUserLeftShowsNoDialog() {
		loginDemo();
		FackBackActivity back = Robolectric.buildActivity(FackBackActivity.class).setup().get();
		type(back, R.id.et_fackback, "希望增加夜间模式");
		back.findViewById(R.id.login_btn_login).performClick();
		back.findViewById(R.id.tv_back).performClick();
		awaitAnswers();
		assertEquals(1, store().list("feedbacks").size());
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog); // no answer dialog over the closed screen
	}

	/**
	 * Runs without login. The list is opened with type 1, and its first row must start
	 * MyMessageDetailActivity with the reply label set and tv_yihao hidden.
	 */
	@Test
	public void messageListOpensItsDetail() {
		MyMessageActivity msgs = Robolectric.buildActivity(MyMessageActivity.class,
				new Intent().putExtra("type", "1")).setup().get();
		assertEquals("我的消息", text(msgs, R.id.tv_title));
		ListView list = (ListView) msgs.findViewById(R.id.dlv_qusery);
		// A null view and position 0 target the first adapter row. The intent it starts is then
		// handed to a freshly built detail activity.
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(msgs).getNextStartedActivity();
		assertEquals(MyMessageDetailActivity.class.getName(), next.getComponent().getClassName());
		MyMessageDetailActivity detail = Robolectric.buildActivity(MyMessageDetailActivity.class, next).setup().get();
		assertEquals("回复", text(detail, R.id.tv_zhuiwen));
		assertEquals(View.GONE, detail.findViewById(R.id.tv_yihao).getVisibility());
	}

	/**
	 * After the balance and level lines are checked, check-in runs from the popup that
	 * tv_open_sign opens. It must add the same fourth record as the dedicated check-in test and
	 * switch the popup's button to the done text.
	 */
	@Test
	public void mePageShowsBalancesAndSignsIn() {
		loginDemo();
		MyPersonActivity me = Robolectric.buildActivity(MyPersonActivity.class,
				new Intent().putExtra("title", "我的幸运购")).setup().get();
		awaitAnswers();
		assertEquals("1280.50", text(me, R.id.tv_total_amt));
		assertEquals("普通", text(me, R.id.tv_type)); // the level line, from merType 10A
		me.findViewById(R.id.tv_open_sign).performClick();
		View pop = latestPopup().getContentView();
		pop.findViewById(R.id.tv_sign).performClick();
		awaitAnswers();
		assertEquals(4, store().filter("signRecords", "merId", "10001").size());
		assertEquals("今日已签", ((TextView) pop.findViewById(R.id.tv_sign)).getText().toString());
	}

	@Test
	public void mePagesStartTheMerchantFormTile() {
		// The added function must come last in the basic grid, so its index is the count minus one
		// rather than a fixed number.
		store().add("fuctions", JSONObject.parseObject("{\"fuctionPositon\": \"4\", \"fuctionName\": \"商户报单\", \"requestType\": \"0\", \"remark\": \"账号登录\", \"isMark\": \"0\"}"));
		loginAndDrain();
		MyPersonActivity me = open(MyPersonActivity.class, new Intent().putExtra("title", "我的"));
		AdapterView<?> grid = (AdapterView<?>) me.findViewById(R.id.gl_basic_function);
		// tile is reused on MainT14Fragment below, so both pages must build this grid with the
		// same number of tiles.
		int tile = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, tile, tile);
		assertEquals(1, next(me, BaoDanActivity.class).getIntExtra("type", 0));
		((AdapterView<?>) me.findViewById(R.id.gl_basic_function2)).performItemClick(null, 0, 0); // 收货地址
		assertEquals(0, next(me, OwnerAddressListActivity1.class).getIntExtra("type", -1));
		// MainT14Fragment is placed under android.R.id.content of a bare FragmentActivity. This
		// shows it can start the same form without a particular host screen.
		android.support.v4.app.FragmentActivity host = open(android.support.v4.app.FragmentActivity.class, null);
		MainT14Fragment page = new MainT14Fragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		awaitAnswers();
		grid = (AdapterView<?>) page.getView().findViewById(R.id.gl_basic_function);
		grid.performItemClick(null, tile, tile);
		assertEquals(1, next(host, BaoDanActivity.class).getIntExtra("type", 0));
	}

	@Test
	public void unhostedMePagesOpenInTheMainScreen() {
		MainActivity main = openMain();
		// Each fragment replaces main_viewArea in turn. The only requirement is that it builds a
		// view inside MainActivity.
		for (android.support.v4.app.Fragment page : new android.support.v4.app.Fragment[] { new MainT8Fragment(), new MainT4Fragment() }) {
			main.getSupportFragmentManager().beginTransaction().replace(R.id.main_viewArea, page).commitNow();
			awaitAnswers();
			assertTrue(page.getView() != null);
		}
	}

	@Test
	public void workbenchListsTheStaffTools() {
		loginDemo();
		MyWorkSetActivity work = Robolectric.buildActivity(MyWorkSetActivity.class).setup().get();
		awaitAnswers();
		android.widget.GridView grid = (android.widget.GridView) work.findViewById(R.id.gv_workset);
		// The order of this array must match the grid order. One started intent is read after each
		// click, so each tile is checked against exactly one screen.
		Class<?>[] screens = { ApplyListActivity.class, DianXiaoActivity.class, XinsdListActivity.class, CriedtCarListActivity.class,
				UpdateMerLevelActivity.class, AkyPlacesBuyRecordActivity.class, AkyUpdateMerRecordActivity.class, CheckUserAuthActivity.class };
		assertEquals(screens.length, grid.getAdapter().getCount()); // the demo member holds every right
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(work).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(2, ((android.widget.GridView) work.findViewById(R.id.gv_workset_test)).getAdapter().getCount());
	}

	@Test
	public void homeBannerOpensTheSecondMainScreenAndItsMePage() {
		MainActivity main = openMain();
		MainT7Fragment home = (MainT7Fragment) main.getSupportFragmentManager().findFragmentById(R.id.main_viewArea);
		home.getView().findViewById(R.id.img_gb).performClick(); // closes the first-run guide
		Banner banner = (Banner) home.getView().findViewById(R.id.banner2);
		ViewPager pager = null;
		// The ViewPager is found by scanning the Banner's children. The first child of the pager
		// is then clicked as the shown page.
		for (int i = 0; i < banner.getChildCount(); i++) {
			if (banner.getChildAt(i) instanceof ViewPager) {
				pager = (ViewPager) banner.getChildAt(i);
			}
		}
		idleFor(100);
		pager.getChildAt(0).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// Other activities may start before the second main screen, so started intents are drained
		// until one names SecondMainActivity. An intent without a component compares as null and
		// is skipped.
		while (next != null && !SecondMainActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
			next = shadowOf(main).getNextStartedActivity();
		}
		SecondMainActivity second = Robolectric.buildActivity(SecondMainActivity.class, next).setup().get();
		awaitAnswers();
		// main_t8_layout must put MainT14Fragment in the content area, and it must show the same
		// 1280.50 balance as the me page.
		second.findViewById(R.id.main_t8_layout).performClick();
		awaitAnswers();
		MainT14Fragment me = (MainT14Fragment) second.getSupportFragmentManager().findFragmentById(R.id.main_viewArea);
		assertEquals("1280.50", ((TextView) me.getView().findViewById(R.id.tv_total_amt)).getText().toString());
		second.findViewById(R.id.main_t9_layout).performClick(); // the share tab
		awaitAnswers();
		assertTrue(second.getSupportFragmentManager().findFragmentById(R.id.main_viewArea) instanceof MainT9Fragment);
	}

	@Test
	public void secondHomeTilesOpenTheirPagesAndThePosterSaves() {
		// Each tile is inserted at index 0, so the second one, 分享, ends up first. That reverse of
		// the loop order is why opened lists MainT9Fragment before MainT7_1Fragment.
		for (String tile : new String[] { "淘宝", "分享" }) {
			store().list("fuctions").add(0, JSONObject.parseObject("{\"fuctionPositon\":\"8\",\"fuctionName\":\"" + tile + "\",\"requestType\":\"0\"}"));
		}
		loginDemo();
		SecondMainActivity second = open(SecondMainActivity.class, null);
		SecondFragment_shoppage page = new SecondFragment_shoppage();
		second.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		awaitAnswers();
		AdapterView<?> grid = (AdapterView<?>) page.getView().findViewById(R.id.gv_fuction);
		Class<?>[] opened = { MainT9Fragment.class, MainT7_1Fragment.class }; // 分享, 淘宝
		for (int i = 0; i < opened.length; i++) {
			grid.performItemClick(null, i, i);
			awaitAnswers();
			assertEquals(opened[i], second.getSupportFragmentManager().findFragmentById(R.id.main_viewArea).getClass());
		}
		View mall = second.getSupportFragmentManager().findFragmentById(R.id.main_viewArea).getView();
		((AdapterView<?>) mall.findViewById(R.id.hlv_shop_type)).performItemClick(null, 0, 0); // 首页
		awaitAnswers();
		assertEquals(Main2T7Fragment.class, second.getSupportFragmentManager().findFragmentById(R.id.main_viewArea).getClass());
		second.findViewById(R.id.main_t11_layout).performClick(); // 海报
		awaitAnswers();
		View poster = second.getSupportFragmentManager().findFragmentById(R.id.main_viewArea).getView();
		savePoster(poster);
		poster.findViewById(R.id.tv_share).performClick(); // after 保存, 分享 opens the share sheet
		// The wechat share row identifies the latest dialog as the share sheet rather than some
		// other dialog.
		idleUntil(new Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat_layout) != null;
			}
		});
	}

	/**
	 * The shadow ConnectivityManager reports no active network. Each home screen must then show
	 * the closing warning as its dialog message right after setup.
	 */
	@Test
	public void homesWithoutNetworkAskToClose() {
		loginDemo();
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		for (Class<? extends android.app.Activity> home : new Class[] { SecondMainActivity.class, MainActivity.class }) {
			Robolectric.buildActivity(home).setup();
			assertEquals("应用即将关闭，请先确认您的网络是否可用！", dialogMessage());
		}
	}

	@Test
	public void avatarAlbumThatCannotOpenLeavesItsButtonUsable() {
		MainT4Fragment me = openMePage();
		// With checkActivities(true), Robolectric's startActivity fails when no activity resolves
		// the intent. The album button must still stay enabled afterwards.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true); // no picker app
		me.getView().findViewById(R.id.image_touxiang).performClick();
		View album = popupContent().findViewById(R.id.usericon_pw_photo);
		album.performClick();
		assertTrue(album.isEnabled());
	}

	@Test
	public void cancelledAvatarPickUploadsNothing() {
		MainT4Fragment me = openMePage();
		me.getView().findViewById(R.id.image_touxiang).performClick();
		popupContent().findViewById(R.id.usericon_pw_photo).performClick();
		MainActivity main = (MainActivity) me.getActivity();
		// The picker must be started for a result with ACTION_GET_CONTENT. The same intent goes
		// back to receiveResult so the cancel reaches the matching request.
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		shadowOf(main).receiveResult(picker, android.app.Activity.RESULT_CANCELED, new Intent());
		awaitAnswers();
		assertEquals("取消设置", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("uploadFaceImg.do").isEmpty());
	}

	/**
	 * Saving the poster and then switching to the me tab before the capture runs must not stop the
	 * app. Once percentLinearLayout is visible, the content area must hold MainT14Fragment and the
	 * latest toast must still be the saving one.
	 */
	@Test
	public void leavingTheShareTabWhileItsPosterIsSavedKeepsTheAppRunning() {
		loginDemo();
		SecondMainActivity second = open(SecondMainActivity.class, null);
		// The storage permission is granted first so that the save click reaches the saving toast.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		second.findViewById(R.id.main_t9_layout).performClick(); // 分享
		awaitAnswers();
		final View bar = second.findViewById(R.id.percentLinearLayout);
		second.getSupportFragmentManager().findFragmentById(R.id.main_viewArea).getView().findViewById(R.id.tv_save).performClick();
		assertEquals("正在保存到相册，请稍后...", ShadowToast.getTextOfLatestToast());
		second.findViewById(R.id.main_t8_layout).performClick(); // 我的, within the second before the capture
		idleUntil(new Condition() {
			public boolean holds() {
				return bar.getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(second.getSupportFragmentManager().findFragmentById(R.id.main_viewArea) instanceof MainT14Fragment);
		assertEquals("正在保存到相册，请稍后...", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers

	/** The old account page (avatar, update) shown in the main screen. */
	private static MainT4Fragment openMePage() {
		MainActivity main = openMain();
		MainT4Fragment me = new MainT4Fragment();
		// replace, not add, moves MainT4Fragment into main_viewArea in place of the home fragment.
		// commitNow makes its view exist before the method returns.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.main_viewArea, me).commitNow();
		awaitAnswers();
		return me;
	}
}
