/*
 * Robolectric checks of the settings screen. Two taps open the login-password and
 * transaction-password editors. After a login and a confirm in its dialog, logout starts the login
 * screen with the task cleared and stores "N" under isLogined.
 */
package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The settings screen leads to the password screens and logs out. */
public class SettingActivityTest extends AppTestBase {

	@Test
	public void opensThePasswordScreens() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

		activity.findViewById(R.id.tv_login_pwd).performClick();
		assertEquals(ModifyLoginPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		assertEquals(ModifyTransPwdActivity.class.getName(), click(activity, R.id.tv_trans_pwd).getComponent().getClassName());
	}

	@Test
	public void logoutStartsTheLoginScreenSoThatTheOthersClose() {
		loginAndDrain();
		SettingActivity activity = open(SettingActivity.class, null);
		activity.findViewById(R.id.tv_logout).performClick();
		clickInDialog("确定");
		int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// The mask keeps only these two flags, so equality means both NEW_TASK and CLEAR_TASK were
		// set on the login intent.
		assertEquals(clear, next(activity, LoginActivity.class).getFlags() & clear);
		assertEquals("N", akypos().getString("isLogined", ""));
	}
}
