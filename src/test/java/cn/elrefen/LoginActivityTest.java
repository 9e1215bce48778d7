/*
 * Drives the login screen in Robolectric: a login with the demo member, a wrong password, fields
 * refused before sending, and the links to registration and password recovery. The tests compare
 * the request recorded for loginAppmer.jhtml, the next activity started, the latest toast and the
 * values left in the akypos preferences.
 */
package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import cn.elrefen.fragment.Fragment_shoppage;
import cn.elrefen.push.ExampleApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Logging in with the stand-in's member. */
public class LoginActivityTest extends AppTestBase {

	@Test
	public void demoAccountOpensMainAndStoresMember() {
		LoginActivity activity = loginAs("13800000000", "123456");

		// The typed password must reach the first loginAppmer.jhtml request, though the check
		// further down shows it is never written to the preferences.
		assertEquals("123456", calls("loginAppmer.jhtml").get(0).get("loginPwd"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The login screen finishes, so Back from MainActivity does not return to it.
		assertTrue(activity.isFinishing());
		SharedPreferences sp = akypos();
		assertEquals("Y", sp.getString("isLogined", ""));
		assertEquals("13800000000", sp.getString("loginId", ""));
		assertFalse(sp.contains("loginPwd") || sp.contains("login_pwd")); // the password is not kept
		assertEquals("10001", sp.getString("merId", ""));
		assertEquals("演示商户", sp.getString("merName", ""));
		assertEquals("10A", sp.getString("merType", ""));
		assertEquals("S", sp.getString("isAuthentication", ""));
		assertEquals("110101199001011237", sp.getString("certId", ""));
		// computed by the stand-in: the referrer, the default settlement card, the service line
		assertEquals("10000 刘总 13600000000", sp.getString("highMerId", "") + " " + sp.getString("highMerName", "") + " " + sp.getString("highMerMp", ""));
		assertEquals("中国工商银行 6222020200000000011 演示商户", sp.getString("openBankName", "") + " " + sp.getString("openAcctId", "") + " " + sp.getString("openAcctName", ""));
		assertEquals("4000000000", sp.getString("kefu_tel", ""));
		assertEquals("10001", sp.getString("channelId", ""));
		// Compared with the store's own record for the member rather than a fixed string, so the
		// check holds for whatever session id the store keeps.
		assertEquals(store().member("13800000000").getString("sessionId"), sp.getString("sessionId", ""));
		assertEquals("1", ExampleApplication.jurisdiction.getXinshidaiApply());
	}

	@Test
	public void keysTheAnswerLacksKeepTheReadersDefaults() {
		// An empty kefu_tel counts as absent: with the app01 row also gone, nothing supplies the
		// number, and the dialog falls back to the reader's default, written 4000-000-000 with
		// dashes.
		akypos().edit().putString("kefu_tel", "").commit(); // as an earlier login left it
		store().list("dailyData").remove(store().find("dailyData", "cde_code", "app01")); // no service line
		tapTile(new Fragment_shoppage(), "客服热线");
		assertTrue(findByText(dialogView(), "是否拨打电话：4000-000-000") != null);
	}

	@Test
	public void wrongPasswordShowsTheAnswerAndStays() {
		LoginActivity activity = loginAs("13800000000", "654321");

		assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());
		// No new activity and no finishing: the user stays on the form to try again.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		// Compared with equals, so an absent isLogined key also passes.
		assertFalse("Y".equals(akypos().getString("isLogined", "")));
	}

	@Test
	public void emptyOrBadFieldsSendNothing() {
		loginAs("13800000000", "");
		assertEquals("登录密码不能为空", ShadowToast.getTextOfLatestToast());
		loginAs("1380000", "123456");
		assertEquals("手机号错误！", ShadowToast.getTextOfLatestToast());
		// No loginAppmer.jhtml request was made for either entry, so both checks run before
		// anything is sent.
		assertTrue(calls("loginAppmer.jhtml").isEmpty());
	}

	@Test
	public void opensRegistrationAndPasswordRecovery() {
		// Built directly instead of through loginAs, because the two links need no login.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.tv_register).performClick();
		assertEquals(Reg1Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity removes the intent it returns, so this second read sees only the
		// recovery screen.
		activity.findViewById(R.id.tv_forget_pwd).performClick();
		assertEquals(FindLoginPwd1Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
