package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.elrefen.eneity.Fuctions;
import android.content.Intent;
import android.support.v4.app.Fragment;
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

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9-10: the main screen's tabs, drawer, update check and home page. */
public class MainJobsTest extends AppTestBase {

	private static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_viewArea);
	}

	@Test
	public void tabsSwitchFragmentsAndDrawerOpensSettings() {
		MainActivity main = openMain();
		assertTrue(shown(main) instanceof MainT7Fragment);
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
		savePoster(shown(main).getView());
		MainT1Fragment pages = new MainT1Fragment();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.main_viewArea, pages).commitNow();
		idleFor(100);
		pages.skipMore(3);
		idleFor(100);
		awaitAnswers();
		assertTrue(pages.getChildFragmentManager().getFragments().get(2).getView() != null);
		assertEquals("演示商户", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
		main.findViewById(R.id.ll_sz).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerVersionAsksToUpdateAndOpensTheDownload() {
		store().find("versions", "msgType", "1").put("versionCode", "0.2.0");
		MainActivity main = openMain();
		assertEquals("1", calls("getVersionUpdateMsg.jhtml").get(0).get("msgType"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本：0.2.0", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(10);
		assertTrue(dialog.isShowing()); // a forced update leaves the old version unusable
		Intent view = shadowOf(main).getNextStartedActivity();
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
		assertTrue(calls("getMerchantBasicMsg.jhtml").isEmpty());
	}

	@Test
	public void homeShowsNoticesGridAndCategoriesAndOpensATile() {
		store().add("fuctions", JSONObject.parseObject("{\"fuctionPositon\":\"2\",\"fuctionName\":\"新人礼\",\"fuctionIcon\":\"\",\"requestType\":\"0\"}"));
		MainActivity main = openMain();
		SharedPreferences sp = main.getSharedPreferences("akypos", 0);
		assertEquals("系统将于本周六凌晨2点至4点升级维护。", sp.getString("scNote", ""));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("普通会员", sp.getString("merTypeName", ""));
		View home = shown(main).getView();
		assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_pager)).getAdapter().getCount());
		assertEquals(store().filter("fuctions", "fuctionPositon", "2").size(), // the top banner
				((ViewPager) ((ViewGroup) home.findViewById(R.id.banner1)).getChildAt(0)).getAdapter().getCount());
		RecyclerView cates = (RecyclerView) home.findViewById(R.id.rc_cates);
		assertEquals(4, cates.getAdapter().getItemCount());
		assertEquals(View.GONE, home.findViewById(R.id.ll_sy).getVisibility());
		for (int id : new int[] { R.id.tv_next1, R.id.tv_next2, R.id.tv_next3, R.id.tv_next4 }) {
			home.findViewById(id).performClick(); // the first-run guide
		}
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_sy).getVisibility());
		idleFor(100);
		awaitAnswers();
		Fragment page = null;
		for (Fragment f : shown(main).getChildFragmentManager().getFragments()) {
			if (f instanceof Fragment_shoppage && f.getView() != null && page == null) {
				page = f;
			}
		}
		GridView grid = (GridView) page.getView().findViewById(R.id.gv_fuction);
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("签到", ((Fuctions) grid.getAdapter().getItem(0)).getFuctionName());
		grid.performItemClick(null, 0, 0);
		assertEquals(SignCalenderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
