package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 5: the settings screen leads to the password screens. */
public class SettingActivityTest extends AppTestBase {

	@Test
	public void opensThePasswordScreens() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

		activity.findViewById(R.id.tv_login_pwd).performClick();
		assertEquals(ModifyLoginPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.tv_trans_pwd).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ModifyTransPwdActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("111", next.getStringExtra("flag"));
	}
}
