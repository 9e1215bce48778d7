/*
 * Exercises MainActivity and the screens its home grids lead to: bottom tabs and the drawer, the
 * version check, the guard that sends guests to login, the home page's notices, banners and
 * categories, and the routing of every grid tile. Three helpers do most of the work: shown reads
 * the fragment in main_viewArea, pages adds home-grid page fragments to a host and collects their
 * grids, and tapTiles finds each named tile in those grids, taps it and compares what follows with
 * the expected screen.
 */
package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.elrefen.eneity.Fuctions;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.elrefen.fragment.FragmentPerson;
import cn.elrefen.fragment.Fragment_shoppage;
import cn.elrefen.fragment.MainT11Fragment;
import cn.elrefen.fragment.MainT13Fragment;
import cn.elrefen.fragment.MainT1Fragment;
import cn.elrefen.fragment.MainT15Fragment;
import cn.elrefen.fragment.MainT16Fragment;
import cn.elrefen.fragment.MainT7Fragment;
import cn.elrefen.fragment.MainT7_1Fragment;
import cn.elrefen.fragment.MainT7_3Fragment;
import cn.elrefen.fragment.MainT7_4Fragment;
import cn.elrefen.fragment.Fragment_ysf;
import cn.elrefen.fragment.SecondFragment_shoppage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs, drawer, update check and home page. */
public class MainJobsTest extends AppTestBase {

	/**
	 * The fragment now in main_viewArea; tests compare it before and after a tap.
	 */
	private static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_viewArea);
	}

	@Test
	public void tabsSwitchFragmentsAndDrawerOpensSettings() {
		MainActivity main = openMain();
		assertTrue(shown(main) instanceof MainT7Fragment);
		// tabs and fragments are parallel arrays: tapping tabs[i] must show fragments[i], e.g.
		// main_t10_layout shows MainT11Fragment and main_t5_layout shows MainT13Fragment.
		int[] tabs = { R.id.main_t10_layout, R.id.main_t8_layout, R.id.main_t9_layout, R.id.main_t11_layout, R.id.main_t5_layout };
		Class<?>[] fragments = { MainT11Fragment.class, FragmentPerson.class, MainT15Fragment.class, MainT16Fragment.class, MainT13Fragment.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			awaitAnswers();
			assertEquals(fragments[i], shown(main).getClass());
		}
		main.tipTabPage(2); // the home grid's "分享" tile
		awaitAnswers();
		assertEquals(MainT15Fragment.class, shown(main).getClass());
		assertEquals(main.getResources().getColor(R.color.gray), ((TextView) main.findViewById(R.id.main_t5_text)).getCurrentTextColor());
		// savePoster gets the share page's view; nothing is asserted after it, so it only has to
		// finish without throwing.
		savePoster(shown(main).getView());
		MainT1Fragment pages = new MainT1Fragment();
		// commitNow adds the pager fragment at once, and the idleFor pauses let its posted work
		// run before and after skipMore(3) moves on; the third child fragment must then have a
		// view.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.main_viewArea, pages).commitNow();
		idleFor(100);
		pages.skipMore(3);
		idleFor(100);
		awaitAnswers();
		assertTrue(pages.getChildFragmentManager().getFragments().get(2).getView() != null);
		// The drawer shows the member's name from the login data, and ll_sz in it opens the
		// settings.
		assertEquals("演示商户", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
		main.findViewById(R.id.ll_sz).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionAsksToUpdateAndOpensTheDownload() {
		// Raising the versionCode of the msgType 1 row to 0.2.0 makes the check find a newer
		// version.
		store().find("versions", "msgType", "1").put("versionCode", "0.2.0");
		MainActivity main = openMain();
		assertEquals("1", calls("getVersionUpdateMsg.jhtml").get(0).get("msgType"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本：0.2.0", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(10);
		assertTrue(dialog.isShowing()); // a forced update leaves the old version unusable
		Intent view = shadowOf(main).getNextStartedActivity();
		// Permission requests may be started first, so intents are taken until the ACTION_VIEW
		// one; if none comes, getNextStartedActivity returns null and the loop fails with an
		// exception.
		while (!Intent.ACTION_VIEW.equals(view.getAction())) {
			view = shadowOf(main).getNextStartedActivity(); // after the permission requests
		}
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith("/download/app.apk"));
	}

	@Test
	public void loginOnlyTabsSendAGuestToLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitAnswers();
		main.findViewById(R.id.main_t8_layout).performClick();
		assertEquals("请先进行登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shown(main) instanceof MainT7Fragment);
		// Besides the toast and LoginActivity, the home fragment stays and no
		// getMerchantBasicMsg.jhtml request goes out, so no member data was asked for.
		assertTrue(calls("getMerchantBasicMsg.jhtml").isEmpty());
	}

	@Test
	public void aGuestWhoLoggedInOpensTheLoginOnlyTabs() {
		org.robolectric.android.controller.ActivityController<MainActivity> guest = Robolectric.buildActivity(MainActivity.class).setup();
		awaitAnswers();
		guest.get().findViewById(R.id.main_t8_layout).performClick(); // sent to the login screen
		loginDemo();
		// The same controller is cycled instead of building a new activity, so this checks that
		// the instance created as a guest honours the later login once it is back in front.
		guest.pause().stop().restart().start().resume(); // back on the first main screen
		guest.get().findViewById(R.id.main_t8_layout).performClick();
		awaitAnswers();
		assertEquals(FragmentPerson.class, shown(guest.get()).getClass());
	}

	@Test
	public void homeShowsNoticesGridAndCategoriesAndOpensATile() {
		MainActivity main = openMain();
		// The notice text and the member type name land in akypos, the preferences file the login
		// writes too.
		SharedPreferences sp = main.getSharedPreferences("akypos", Context.MODE_PRIVATE);
		assertEquals("系统将于本周六凌晨2点至4点升级维护。", sp.getString("scNote", ""));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("普通会员", sp.getString("merTypeName", ""));
		View home = shown(main).getView();
		assertEquals(5, ((ViewPager) home.findViewById(R.id.vp_pager)).getAdapter().getCount());
		// The top banner's page count must equal the number of fuctions rows at position 2.
		assertEquals(store().filter("fuctions", "fuctionPositon", "2").size(), // the top banner
				((ViewPager) ((ViewGroup) home.findViewById(R.id.banner1)).getChildAt(0)).getAdapter().getCount());
		RecyclerView cates = (RecyclerView) home.findViewById(R.id.rc_cates);
		assertEquals(4, cates.getAdapter().getItemCount());
		// ll_sy stays hidden until all four steps of the first-run guide are tapped through.
		assertEquals(View.GONE, home.findViewById(R.id.ll_sy).getVisibility());
		for (int id : new int[] { R.id.tv_next1, R.id.tv_next2, R.id.tv_next3, R.id.tv_next4 }) {
			home.findViewById(id).performClick(); // the first-run guide
		}
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_sy).getVisibility());
		idleFor(100);
		awaitAnswers();
		Fragment page = null;
		for (Fragment f : shown(main).getChildFragmentManager().getFragments()) {
			// The page == null test keeps the first Fragment_shoppage that has a view, not the
			// last.
			if (f instanceof Fragment_shoppage && f.getView() != null && page == null) {
				page = f;
			}
		}
		GridView grid = (GridView) page.getView().findViewById(R.id.gv_fuction);
		// Eight tiles on this page; the first, 签到, must open SignCalenderActivity.
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("签到", ((Fuctions) grid.getAdapter().getItem(0)).getFuctionName());
		// performItemClick with a null view still calls the grid's item listener, which is all the
		// routing uses.
		grid.performItemClick(null, 0, 0);
		assertEquals(SignCalenderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The seed holds each tile name that a reachable grid routes, at a position that grid shows,
	 * and the tile starts its screen (activity, fragment of the main screen, or dialog message).
	 */
	@Test
	public void gridsRouteEveryTileNameToItsScreen() {
		MainActivity main = openMain();
		// Five home-grid pages are searched; each pair is a tile name and what it must open, and
		// the last pair expects the text of a dial dialog instead of a class.
		tapTiles(main, pages(main, 5), "自有商品", MainT7_3Fragment.class, "淘宝", MainT7_1Fragment.class,
				"天猫", MainT7_1Fragment.class, "高佣商品", MainT7_4Fragment.class, "自营产品", OwnerGoodsListActivity.class,
				"商城（旧<利尔达>）", ShopMainActivity.class, "云闪付", YunShanFuActivity.class, "研学院", SchoolFirstPageActivity.class,
				"信用贷款", DaiKuanActivity.class, "我的粉丝", FensiListActivity.class, "激励金", ShouYiActivityOld.class,
				"代理申请", AgentApplyActivity.class, "PLUS会员", PlusMemberActivity.class, "余额", Liq1Activity.class,
				"推广明细", TuiGuangOrderActivity.class, "商品自提", ShopPayActivity.class, "快捷封顶", LeShuaActivity.class,
				"客服热线", "是否拨打电话：4000000000");
		Liq1Activity liq = open(Liq1Activity.class, null); // 余额, with the limits the home stored from the member's data
		assertEquals("提现最低积分:10分", text(liq, R.id.liq1_text_fee_info));
		assertEquals("●手续费1万以下2分/笔,1万以上5分/笔", text(liq, R.id.tv_feilv_info));

		MyPersonActivity me = open(MyPersonActivity.class, new Intent().putExtra("title", "我的幸运购"));
		assertEquals("我的推荐人：刘总(13600000000)", text(me, R.id.tv_remend));
		tapTiles(me, Arrays.<AdapterView<?>>asList((AdapterView<?>) me.findViewById(R.id.gl_basic_function),
				(AdapterView<?>) me.findViewById(R.id.gl_basic_function1)), "领取红包", SignCalenderActivity.class,
				"待付款", OwnerShopGoodsOrderActivity1.class, "已完成", OwnerShopGoodsOrderActivity1.class, "我的粉丝", MyTeamActivity.class,
				"今日积分", TodayScoreActivity.class, "余额", Liq1Activity.class, "激励金", ShouYiActivityOld.class,
				"PLUS会员", PlusMemberActivity.class, "推广明细", TuiGuangOrderActivity.class, "代理申请", AgentApplyActivity.class,
				"新时贷", WebViewAct1.class, "抽奖", WebViewActChouJiang.class);

		SecondMainActivity second = open(SecondMainActivity.class, null);
		tapTiles(second, pages(second, 2), "我的粉丝", FensiListActivity1.class, "测试", PayWXLotActivity.class);
		second.findViewById(R.id.main_t8_layout).performClick();
		awaitAnswers();
		// After the main_t8 tab is tapped, the fragment in main_viewArea holds the grid
		// gl_basic_function2.
		View me2 = second.getSupportFragmentManager().findFragmentById(R.id.main_viewArea).getView();
		tapTiles(second, Arrays.<AdapterView<?>>asList((AdapterView<?>) me2.findViewById(R.id.gl_basic_function2)),
				"收货地址", OwnerAddressListActivity1.class);

		YunShanFuActivity ysf = open(YunShanFuActivity.class, null);
		List<AdapterView<?>> ysfGrid = new ArrayList<AdapterView<?>>();
		for (Fragment f : ysf.getSupportFragmentManager().getFragments()) {
			if (f instanceof Fragment_ysf) {
				ysfGrid.add((AdapterView<?>) f.getView().findViewById(R.id.gv_fuction));
			}
		}
		tapTiles(ysf, ysfGrid, "物料采购", YSFMaterialPurchaseActivity.class, "收益", YSFIncomeActivity.class,
				"云法律", YunFaLvWebViewActivity.class);

		SchoolFirstPageActivity school = open(SchoolFirstPageActivity.class, null);
		tapTiles(school, Arrays.<AdapterView<?>>asList((AdapterView<?>) school.findViewById(R.id.hlv_fuction)),
				"信用卡还款", BillMainActivity.class);
	}

	@Test
	public void aGuestOpensTheShareTabFromAHomeTile() {
		// A 分享 row with fuctionPositon 0 is put at index 0 of fuctions, so the guest's first home
		// page holds it and the share tab opens without a login.
		store().list("fuctions").add(0, com.alibaba.fastjson.JSONObject.parseObject("{\"fuctionPositon\":\"0\",\"fuctionName\":\"分享\",\"requestType\":\"0\"}"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitAnswers();
		tapTiles(main, pages(main, 1), "分享", MainT15Fragment.class);
	}

	/** The grids of that many pages of the host's home grid, added to the screen. */
	private static List<AdapterView<?>> pages(FragmentActivity host, int count) {
		// Each page gets its index through setPage before it is added to android.R.id.content with
		// commitNow, so its view exists when the grid is read; answers are awaited per page so its
		// tiles are in place first.
		List<AdapterView<?>> grids = new ArrayList<AdapterView<?>>();
		for (int p = 0; p < count; p++) {
			Fragment page;
			if (host instanceof MainActivity) {
				page = new Fragment_shoppage();
				((Fragment_shoppage) page).setPage(p);
			} else {
				page = new SecondFragment_shoppage();
				((SecondFragment_shoppage) page).setPage(p);
			}
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
			awaitAnswers();
			grids.add((AdapterView<?>) page.getView().findViewById(R.id.gv_fuction));
		}
		return grids;
	}

	/** Taps each named tile (name, then what it starts) found in the grids and checks what it started. */
	private static void tapTiles(Activity host, List<AdapterView<?>> grids, Object... routes) {
		// routes holds pairs: a tile name at even index r and its target at r + 1, either a Class
		// or an expected dialog message; an odd length ends in an ArrayIndexOutOfBoundsException.
		for (int r = 0; r < routes.length; r += 2) {
			AdapterView<?> grid = null;
			int at = -1;
			// All grids are scanned, and the grid == null test keeps the first grid and position
			// holding the name, so a name on several pages is tapped where it first appears.
			for (AdapterView<?> g : grids) {
				for (int i = 0; i < g.getAdapter().getCount(); i++) {
					if (grid == null && routes[r].equals(((Fuctions) g.getAdapter().getItem(i)).getFuctionName())) {
						grid = g;
						at = i;
					}
				}
			}
			assertTrue("no tile " + routes[r], grid != null);
			// Intents left from earlier taps are drained so the read below sees only this tile's.
			drainStarted();
			// The shown fragment and the latest alert dialog are noted before the tap, so a change
			// afterwards can be told apart from what was already there.
			Fragment shown = host instanceof MainActivity ? shown((MainActivity) host) : null;
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			grid.performItemClick(null, at, at);
			awaitAnswers();
			// Intents are read from the application, which also records those started from
			// contexts other than the host.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Fragment now = host instanceof MainActivity ? shown((MainActivity) host) : null;
			// The result is taken in order: the started activity's class, else the new fragment's
			// class if main_viewArea changed, else the message of a newly shown alert dialog, else
			// null. For a host that is not a MainActivity both fragment reads are null, so the
			// fragment branch never applies.
			Object got = next != null ? next.getComponent().getClassName() : now != shown ? now.getClass().getName()
					: ShadowAlertDialog.getLatestAlertDialog() != dialog ? shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString() : null;
			// A Class target is compared by name, a message as it stands, with the tile name as
			// the failure message.
			assertEquals(String.valueOf(routes[r]), routes[r + 1] instanceof Class ? ((Class<?>) routes[r + 1]).getName() : routes[r + 1], got);
		}
	}

	@Test
	public void aGuestSeesTheFirstRunGuideOnlyAtTheFirstStart() {
		store().list("schoolNotes").clear(); // no new notice to show
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitAnswers();
		View home = shown(first).getView();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_zxts).getVisibility());
		// Closing the guide with img_gb is remembered: a second start as a guest hides ll_zxts and
		// shows ll_sy.
		home.findViewById(R.id.img_gb).performClick();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitAnswers();
		assertEquals(View.GONE, shown(again).getView().findViewById(R.id.ll_zxts).getVisibility());
		assertEquals(View.VISIBLE, shown(again).getView().findViewById(R.id.ll_sy).getVisibility());
	}
}
