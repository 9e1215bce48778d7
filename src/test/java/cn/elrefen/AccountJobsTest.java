/*
 * Drives the account screens end to end under Robolectric. Each test builds an activity, types
 * into its fields, taps its buttons and waits for the replies with awaitAnswers. It then checks
 * the dialog or toast text, the next intent and the records held by store(). Robolectric does not
 * launch started activities, so a flow is chained by building the next screen from the intent the
 * previous tap produced. The first group follows successful paths. The later group checks that
 * refused input shows the right message and makes no request or leaves the stored member
 * unchanged.
 */
package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration, password recovery and changes, the bound phone, profile, real-name verification. */
public class AccountJobsTest extends AppTestBase {

	@Test
	public void registersFromLoginAndTheNewMemberLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		// The registration screen is built from the intent the register link produced, so a change
		// to that link's target fails here.
		Reg1Activity reg = Robolectric.buildActivity(Reg1Activity.class, next(login)).setup().get();
		// Lets the screen's opening request finish before the form is filled.
		awaitAnswers();
		fillRegistration(reg);
		reg.findViewById(R.id.reg1_btn_getSmsCode).performClick();
		awaitAnswers();
		// The typed code is the one the store recorded for this phone when the send button was
		// tapped, so that tap and its awaitAnswers must come first.
		type(reg, R.id.reg1_edit_smsCode, store().smsCode("13900000009"));
		reg.findViewById(R.id.reg1_btn_next).performClick();
		awaitAnswers();

		// Success shows as a dialog, and the login intent is checked only after its 确认 button is
		// tapped.
		assertEquals("注册成功!", dialogMessage());
		clickInDialog("确认");
		assertEquals(LoginActivity.class.getName(), next(reg).getComponent().getClassName());
		JSONObject m = store().member("13900000009");
		assertEquals("王五", m.getString("merName"));
		// 10001 is the demo member, linked through the referrer phone 13800000000 typed into the
		// invitation field.
		assertEquals("10001", m.getString("parentMerId"));
		// The new member's login password 654321 works at once and leads to the main screen.
		assertEquals(MainActivity.class.getName(), next(loginAs("13900000009", "654321")).getComponent().getClassName());

		// the referrer's fans show the day of registration, his merchant list (last 100 days) the member
		loginDemo();
		MyFensiActivity fans = open(MyFensiActivity.class, null);
		AbsListView rows = (AbsListView) fans.findViewById(R.id.gv_remend);
		StringBuilder texts = new StringBuilder();
		// Each row is built with a null convertView, so every view is freshly inflated and read,
		// and no rows need to be laid out on screen.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			appendTexts(rows.getAdapter().getView(i, null, rows), texts);
		}
		assertTrue(texts.toString(), texts.toString().contains("王五(139****0009)|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		MerListActivity mers = open(MerListActivity.class, null);
		final ListView list = (ListView) mers.findViewById(R.id.mer_list_data_list);
		// The merchant list fills in asynchronously, so the test idles until a data row appears
		// before counting.
		idleUntil(new Condition() {
			public boolean holds() {
				return dataRowCount(list) > 0;
			}
		});
		// Exactly one data row, showing the new member with the masked phone.
		assertEquals(1, dataRowCount(list));
		assertEquals("王五(139****0009)", text(dataRow(list, 0), R.id.list_item_mer_info));
	}

	@Test
	public void registrationAsksForNoCodeWhenTheSettingsSaySo() {
		// Setting smsCheck to N in the stored app properties makes the screen hide the code row
		// and register without a code.
		store().list("appProperties").get(0).put("smsCheck", "N");
		Reg1Activity reg = open(Reg1Activity.class, null);
		assertEquals(View.GONE, reg.findViewById(R.id.lay_4).getVisibility());
		fillRegistration(reg);
		reg.findViewById(R.id.reg1_btn_next).performClick();
		awaitAnswers();
		// Placed before the assertions so that a failing assertion still leaves the static setting
		// at Y for the tests that follow.
		cn.elrefen.util.Constants.smsCheck = "Y"; // the app keeps the setting for later screens
		assertEquals("注册成功!", dialogMessage());
		// Even without a code, the referral still links the new member to 10001.
		assertEquals("10001", store().member("13900000009").getString("parentMerId"));
	}

	/** A new member 王五 (13900000009), referred by the demo member, with both passwords. */
	private static void fillRegistration(Reg1Activity reg) {
		// The SMS code field is left empty; callers type one when their flow needs it.
		type(reg, R.id.reg1_edit_name, "王五");
		type(reg, R.id.reg1_edit_mobile, "13900000009");
		type(reg, R.id.reg2_edit_login_pwd, "654321");
		type(reg, R.id.reg2_edit_trans_pwd, "112233");
		type(reg, R.id.ed_yaoqingma, "13800000000");
		((CheckBox) reg.findViewById(R.id.reg1_checkbox_agree)).setChecked(true);
	}

	@Test
	public void recoversTheLoginPasswordWithAnSmsCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_pwd).performClick();
		FindLoginPwd1Activity find = Robolectric.buildActivity(FindLoginPwd1Activity.class, next(login)).setup().get();
		type(find, R.id.find_login_pwd1_edit_mobile, "13800000000");
		find.findViewById(R.id.find_login_pwd1_btn_getSmsCode).performClick();
		awaitAnswers();
		// The new-password fields carry pwd2 ids but are filled on this first screen, which
		// submits the code and the password together.
		type(find, R.id.find_login_pwd1_edit_smsCode, store().smsCode("13800000000"));
		type(find, R.id.find_login_pwd2_edit_new_pwd, "654321");
		type(find, R.id.find_login_pwd2_edit_new_pwd_again, "654321");
		find.findViewById(R.id.find_login_pwd1_btn_next).performClick();
		awaitAnswers();

		assertEquals("登录密码修改成功", dialogMessage());
		clickInDialog("确认");
		assertEquals(LoginActivity.class.getName(), next(find).getComponent().getClassName());
		// The old password now fails with 登录密码错误, and loginFails also checks that no screen was
		// started.
		assertEquals("登录密码错误", loginFails("13800000000", "123456"));
		assertEquals(MainActivity.class.getName(), next(loginAs("13800000000", "654321")).getComponent().getClassName());
	}

	@Test
	public void changesTheLoginPasswordFromSettings() {
		loginDemo();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.tv_login_pwd).performClick();
		// The change screen is reached through the setting row's intent, the same way a user would
		// reach it.
		ModifyLoginPwdActivity modify = Robolectric.buildActivity(ModifyLoginPwdActivity.class, next(setting)).setup().get();
		type(modify, R.id.modify_login_pwd_now_pwd, "123456");
		type(modify, R.id.modify_login_pwd_new_pwd, "111111");
		type(modify, R.id.modify_login_pwd_again_pwd, "111111");
		modify.findViewById(R.id.modify_login_pwd_btn_submit).performClick();
		awaitAnswers();

		assertEquals("登录密码修改成功", dialogMessage());
		clickInDialog("确认");
		// A login password change ends at the login screen, and the new password 111111 then logs
		// in.
		assertEquals(LoginActivity.class.getName(), next(modify).getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), next(loginAs("13800000000", "111111")).getComponent().getClassName());
	}

	@Test
	public void changesAndResetsTheTransactionPassword() {
		loginDemo();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Here the tap and the lookup of the started intent are done together by click.
		ModifyTransPwdActivity modify = Robolectric.buildActivity(ModifyTransPwdActivity.class, click(setting, R.id.tv_trans_pwd)).setup().get();
		type(modify, R.id.modify_trans_pwd_now_pwd, "123456");
		type(modify, R.id.modify_trans_pwd_new_pwd, "222222");
		type(modify, R.id.modify_trans_pwd_again_pwd, "222222");
		modify.findViewById(R.id.modify_trans_pwd_btn_submit).performClick();
		awaitAnswers();
		assertEquals("交易密码修改成功", dialogMessage());
		// The new transaction password is checked in the store, because no screen shows it.
		assertEquals("222222", store().member("13800000000").getString("transPwd"));

		// forgot it: the password screen's reset with a code sent to the member's phone
		PwdMngActivity mng = Robolectric.buildActivity(PwdMngActivity.class).setup().get();
		mng.findViewById(R.id.tv_find_trans_pwd).performClick();
		FindTransPwd1Activity find = Robolectric.buildActivity(FindTransPwd1Activity.class, next(mng)).setup().get();
		// The reset screen fills in the logged-in member's phone itself, so the code goes to
		// 13800000000 without typing.
		assertEquals("13800000000", text(find, R.id.find_trans_pwd1_edit_mobile));
		find.findViewById(R.id.find_trans_pwd1_btn_getSmsCode).performClick();
		awaitAnswers();
		type(find, R.id.find_trans_pwd1_edit_smsCode, store().smsCode("13800000000"));
		// The new-password fields on the reset screen reuse the ids of the change screen.
		type(find, R.id.modify_trans_pwd_new_pwd, "333333");
		type(find, R.id.modify_trans_pwd_again_pwd, "333333");
		find.findViewById(R.id.find_trans_pwd1_btn_next).performClick();
		awaitAnswers();

		assertEquals("交易密码设置成功", dialogMessage());
		clickInDialog("确认");
		// Unlike a login password change, the reset goes back to the main screen rather than to
		// login.
		assertEquals(MainActivity.class.getName(), next(find).getComponent().getClassName());
		assertEquals("333333", store().member("13800000000").getString("transPwd"));
	}

	@Test
	public void changesTheBoundPhoneAndTheNewOneLogsIn() {
		loginDemo();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.tv_update_phone).performClick();
		UpdatePhoneActivity old = Robolectric.buildActivity(UpdatePhoneActivity.class, next(setting)).setup().get();
		// The old phone is prefilled from the session, as on the transaction reset screen.
		assertEquals("13800000000", text(old, R.id.find_trans_pwd1_edit_mobile));
		old.findViewById(R.id.find_trans_pwd1_btn_getSmsCode).performClick();
		awaitAnswers();
		type(old, R.id.find_trans_pwd1_edit_smsCode, store().smsCode("13800000000"));
		// Only after the old phone's code is accepted does the flow move on to the screen for the
		// new phone.
		old.findViewById(R.id.find_trans_pwd1_btn_next).performClick();
		awaitAnswers();

		UpdatePhoneSuccessActivity neu = Robolectric.buildActivity(UpdatePhoneSuccessActivity.class, next(old)).setup().get();
		type(neu, R.id.find_trans_pwd1_edit_mobile, "13900000001");
		neu.findViewById(R.id.find_trans_pwd1_btn_getSmsCode).performClick();
		awaitAnswers();
		type(neu, R.id.find_trans_pwd1_edit_smsCode, store().smsCode("13900000001"));
		neu.findViewById(R.id.find_trans_pwd1_btn_next).performClick();
		awaitAnswers();

		assertEquals("修改成功", dialogMessage());
		// The phone is changed on the existing record for merId 10001, so the old number stops
		// working while the password 123456 still logs in with the new one.
		assertEquals("13900000001", store().memberByMerId("10001").getString("phone"));
		assertEquals("该手机号尚未注册", loginFails("13800000000", "123456"));
		assertEquals(MainActivity.class.getName(), next(loginAs("13900000001", "123456")).getComponent().getClassName());
	}

	@Test
	public void editsTheProfileAndShowsTheAccount() {
		loginDemo();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		awaitAnswers();
		assertEquals("演示商户", text(info, R.id.et_name));
		assertEquals("13800000000", text(info, R.id.et_linkphone));
		type(info, R.id.et_name, "赵六");
		type(info, R.id.et_wx, "wx_zhao");
		info.findViewById(R.id.btn_save).performClick();
		awaitAnswers();
		// Saving shows a toast and finishes the screen, and a freshly built screen then shows the
		// stored WeChat value.
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(info.isFinishing());
		info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		awaitAnswers();
		assertEquals("wx_zhao", text(info, R.id.et_wx));

		loginDemo();
		AcctInfoActivity acct = Robolectric.buildActivity(AcctInfoActivity.class).setup().get();
		// The account text carries the name 赵六 saved above, with the phone and merchant id
		// unchanged.
		assertTrue(text(acct, R.id.tv_info).contains("商户名称：赵六\n手机号：13800000000\n商户编号：10001"));

		MyAccountMessageActivity account = Robolectric.buildActivity(MyAccountMessageActivity.class).setup().get();
		awaitAnswers();
		// The account screen loads its list with position 13 under the key fuctionPositon, as the
		// recorded request shows.
		assertEquals("13", lastCall("getAppInfoListForPageToApp.jhtml").get("fuctionPositon"));
		account.findViewById(R.id.ll_yuer).performClick();
		assertEquals(Liq1Activity.class.getName(), next(account).getComponent().getClassName());
	}

	@Test
	public void verifiesTheRealNameAndStaffPassIt() throws Exception {
		// 13800000002 is the unverified member 李四, merId 10003, whose name the first step fills in
		// itself.
		loginAs("13800000002", "123456");
		AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		awaitAnswers();
		assertEquals("李四", text(auth, R.id.auth_text_card_name));
		auth.findViewById(R.id.auth_text_bank_name).performClick();
		// Item 0 of the bank list dialog is the bank that the next step receives as 中国工商银行.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		type(auth, R.id.reg2_edit_cert_no, "110101199303031234");
		type(auth, R.id.auth_edit_card_no, "6222020200009999888");
		auth.findViewById(R.id.button1).performClick();
		// The chosen bank travels to the photo step as the bankName extra.
		Intent step2 = next(auth);
		assertEquals("中国工商银行", step2.getStringExtra("bankName"));

		AuthenticationActivity2 photos = Robolectric.buildActivity(AuthenticationActivity2.class, step2).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		// Each tile gets a real JPEG written where its camera intent asked, followed by a
		// RESULT_OK reply.
		takePhoto(photos, R.id.auth_cardpositive);
		takePhoto(photos, R.id.auth_cardReverse);
		photos.findViewById(R.id.button1).performClick();
		awaitAnswers();
		assertEquals("资料提交成功，请等待审核", dialogMessage());
		assertEquals("请等待审核，点击返回首页", text(photos, R.id.button1));
		assertEquals("6222020200009999888", calls("addAppLoanAudit.jhtml").get(0).get("cardNo"));
		assertEquals("I", store().member("13800000002").getString("isAuthentication"));

		// staff: the review list (work bench "实名认证审核") and the detail
		loginDemo();
		CheckUserAuthActivity check = Robolectric.buildActivity(CheckUserAuthActivity.class).setup().get();
		awaitAnswers();
		ListView list = (ListView) check.findViewById(R.id.lv_check_auth);
		// Two members await review; item 1 is 李四 with merId 10003, the one just submitted.
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		Intent detailIntent = next(check);
		assertEquals("10003", detailIntent.getStringExtra("merId"));
		final UserAuthDetailActivity detail = Robolectric.buildActivity(UserAuthDetailActivity.class, detailIntent).setup().get();
		awaitAnswers();
		assertEquals("李四", text(detail, R.id.tv_merName));
		assertEquals("演示商户", text(detail, R.id.tv_agent));
		assertEquals("6222020200009999888", text(detail, R.id.tv_carNo));
		assertEquals(store().find("authAudits", "authMerId", "10003").getString("openDate"), text(detail, R.id.tv_openTime));
		// the uploaded photo comes from the stand-in: once loaded, a tap enlarges it
		idleUntil(new Condition() {
			public boolean holds() {
				// The tap is repeated on each idle pass, because the picture loads asynchronously
				// and a tap made earlier opens no popup.
				detail.findViewById(R.id.img_zm).performClick();
				return latestPopup() != null && latestPopup().isShowing();
			}
		});
		// Confirming with the default choice passes the review: status S, with the certificate
		// number and bank from the first step now stored on the member.
		detail.findViewById(R.id.btn_sure).performClick();
		awaitAnswers();

		assertEquals("审核完成", dialogMessage());
		JSONObject m = store().member("13800000002");
		assertEquals("S", m.getString("isAuthentication"));
		assertEquals("110101199303031234", m.getString("certId"));
		assertEquals("中国工商银行", m.getString("openBankName"));
	}

	// ---- rules and error paths ----

	@Test
	public void realNameStepKeepsTheTypedCardAndBankWhenTheUserComesBack() {
		loginAs("13800000002", "123456");
		ActivityController<AuthenticationActivity> screen = Robolectric.buildActivity(AuthenticationActivity.class).setup();
		AuthenticationActivity auth = screen.get();
		auth.findViewById(R.id.auth_text_bank_name).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		type(auth, R.id.auth_edit_card_no, "6222020200009999888");
		// The pause-to-resume chain leaves the screen and comes back without recreating it, so the
		// same activity and views are checked afterwards.
		screen.pause().stop().restart().start().resume();
		awaitAnswers();
		assertEquals("中国工商银行", text(auth, R.id.auth_text_bank_name));
		assertEquals("6222020200009999888", text(auth, R.id.auth_edit_card_no));
		assertEquals(2, calls("merchantStatus.jhtml").size()); // once on opening, once on coming back
	}

	@Test
	public void registrationChecksFieldsCodeAndTakenPhone() {
		Reg1Activity reg = Robolectric.buildActivity(Reg1Activity.class).setup().get();
		awaitAnswers();
		type(reg, R.id.reg1_edit_mobile, "13900000009");
		// With only a phone typed, the first rule hit is the missing code, before any password
		// check.
		reg.findViewById(R.id.reg1_btn_next).performClick();
		assertEquals("请输入正确的验证码！", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.reg1_edit_smsCode, "1234");
		type(reg, R.id.reg2_edit_login_pwd, "654321");
		type(reg, R.id.reg2_edit_trans_pwd, "112233");
		type(reg, R.id.ed_yaoqingma, "13800000000");
		((CheckBox) reg.findViewById(R.id.reg1_checkbox_agree)).setChecked(true);
		// A login password of 12345 is one character short of the six required.
		type(reg, R.id.reg2_edit_login_pwd, "12345");
		reg.findViewById(R.id.reg1_btn_next).performClick();
		assertEquals("登录密码的长度不能少于6位", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.reg2_edit_login_pwd, "654321");
		type(reg, R.id.reg2_edit_trans_pwd, "12"); // the pay pad takes six digits
		reg.findViewById(R.id.reg1_btn_next).performClick();
		assertEquals("交易密码的长度为6位数字", ShadowToast.getTextOfLatestToast());
		// None of these three refusals reached the server.
		assertTrue(calls("registerAppmer.jhtml").isEmpty());

		type(reg, R.id.reg2_edit_trans_pwd, "112233");
		reg.findViewById(R.id.reg1_btn_next).performClick();
		awaitAnswers();
		// The code 1234 was never sent for this phone, so the server refuses it and no member is
		// created.
		assertEquals("验证码错误", dialogMessage());
		assertNull(store().member("13900000009"));

		type(reg, R.id.reg1_edit_mobile, "13800000000");
		reg.findViewById(R.id.reg1_btn_getSmsCode).performClick();
		awaitAnswers();
		assertEquals("该手机号已注册", dialogMessage());
		// Asking for a code for a registered phone is refused, and no code is stored for it.
		assertNull(store().smsCode("13800000000"));
	}

	@Test
	public void recoveryWantsAFourDigitCodeOfThatPhone() {
		FindLoginPwd1Activity find = Robolectric.buildActivity(FindLoginPwd1Activity.class).setup().get();
		type(find, R.id.find_login_pwd1_edit_mobile, "13900000009");
		find.findViewById(R.id.find_login_pwd1_btn_getSmsCode).performClick();
		awaitAnswers();
		// Recovery for an unregistered phone is refused when the code is requested.
		assertEquals("该手机号尚未注册", dialogMessage());

		type(find, R.id.find_login_pwd1_edit_mobile, "13800000000");
		type(find, R.id.find_login_pwd1_edit_smsCode, "12345");
		find.findViewById(R.id.find_login_pwd1_btn_next).performClick();
		// Five digits is refused on the screen; exactly four are required.
		assertEquals("请输入四位有效验证码", ShadowToast.getTextOfLatestToast());
		type(find, R.id.find_login_pwd1_edit_smsCode, "1234");
		type(find, R.id.find_login_pwd2_edit_new_pwd, "654321");
		type(find, R.id.find_login_pwd2_edit_new_pwd_again, "654322");
		find.findViewById(R.id.find_login_pwd1_btn_next).performClick();
		// The mismatched repeat 654322 is caught before any request is made.
		assertEquals("密码二次输入不一致", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("setLoginPwd.jhtml").isEmpty());

		type(find, R.id.find_login_pwd2_edit_new_pwd_again, "654321");
		find.findViewById(R.id.find_login_pwd1_btn_next).performClick();
		awaitAnswers();
		// A four-digit code that was never issued fails at the server, and the old password 123456
		// stays.
		assertEquals("验证码错误", dialogMessage());
		assertEquals("123456", store().member("13800000000").getString("loginPwd"));
	}

	@Test
	public void passwordChangesNeedTheOriginalAndAFirstTransactionPasswordNeedsNone() {
		loginDemo();
		// Earlier started intents are drained first, so the null check on next(modify) below
		// concerns this screen only.
		drainStarted();
		ModifyLoginPwdActivity modify = Robolectric.buildActivity(ModifyLoginPwdActivity.class).setup().get();
		type(modify, R.id.modify_login_pwd_now_pwd, "999999");
		type(modify, R.id.modify_login_pwd_new_pwd, "111111");
		type(modify, R.id.modify_login_pwd_again_pwd, "111111");
		modify.findViewById(R.id.modify_login_pwd_btn_submit).performClick();
		awaitAnswers();
		assertEquals("原登录密码错误", dialogMessage());
		clickInDialog("确认");
		// A wrong original password keeps the user on the screen: confirming the dialog starts
		// nothing, and the stored password stays.
		assertNull(next(modify));
		assertEquals("123456", store().member("13800000000").getString("loginPwd"));

		// a member without a transaction password is sent to set one ("000"): no original asked;
		// only such a member may set one
		loginAs("13800000002", "123456");
		// For a member without a transaction password, the password screen starts the set screen
		// with the flag 000.
		ModifyTransPwdActivity set = open(ModifyTransPwdActivity.class, click(open(PwdMngActivity.class, null), R.id.tv_trans_pwd));
		assertEquals("000", set.getIntent().getStringExtra("flag"));
		assertEquals(View.GONE, set.findViewById(R.id.tv_current).getVisibility());
		type(set, R.id.modify_trans_pwd_new_pwd, "445566");
		type(set, R.id.modify_trans_pwd_again_pwd, "445566");
		set.findViewById(R.id.modify_trans_pwd_btn_submit).performClick();
		awaitAnswers();
		assertEquals("交易密码设置成功", dialogMessage());
		assertEquals("445566", store().member("13800000002").getString("transPwd"));
		// Submitting again once a password is stored is refused, so setting one without the
		// original works only while none exists.
		set.findViewById(R.id.modify_trans_pwd_btn_submit).performClick();
		awaitAnswers();
		assertEquals("交易密码已设置，请修改交易密码", dialogMessage());
	}

	@Test
	public void phoneChangeRefusesAWrongCodeAndATakenPhone() {
		loginDemo();
		drainStarted();
		UpdatePhoneActivity old = Robolectric.buildActivity(UpdatePhoneActivity.class).setup().get();
		// The code 0000 was never sent, so the old-phone step refuses it and does not move on.
		type(old, R.id.find_trans_pwd1_edit_smsCode, "0000");
		old.findViewById(R.id.find_trans_pwd1_btn_next).performClick();
		awaitAnswers();
		assertEquals("验证码错误", dialogMessage());
		assertNull(next(old));

		UpdatePhoneSuccessActivity neu = Robolectric.buildActivity(UpdatePhoneSuccessActivity.class).setup().get();
		// 13800000001 belongs to another member, so no code is sent and 10001 keeps its phone.
		type(neu, R.id.find_trans_pwd1_edit_mobile, "13800000001");
		neu.findViewById(R.id.find_trans_pwd1_btn_getSmsCode).performClick();
		awaitAnswers();
		assertEquals("该手机号已注册", dialogMessage());
		assertEquals("13800000000", store().memberByMerId("10001").getString("phone"));
	}

	@Test
	public void reviewRejectsWithAReasonAndAVerifiedMemberIsSentBack() {
		loginDemo();
		// The detail screen is opened directly for merId 10002, the member with phone 13800000001.
		UserAuthDetailActivity detail = Robolectric.buildActivity(UserAuthDetailActivity.class, new Intent().putExtra("merId", "10002")).setup().get();
		awaitAnswers();
		((RadioButton) detail.findViewById(R.id.rb_refult)).setChecked(true);
		detail.findViewById(R.id.btn_sure).performClick();
		assertEquals("驳回原因不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(calls("auditMerRealnameAuthentication.jhtml").isEmpty());
		type(detail, R.id.et_msg, "证件照片不清晰");
		detail.findViewById(R.id.btn_sure).performClick();
		awaitAnswers();
		// A rejection sets status F on the member and keeps the reason as the audit's remark.
		assertEquals("F", store().member("13800000001").getString("isAuthentication"));
		assertEquals("证件照片不清晰", store().find("authAudits", "authMerId", "10002").getString("remark"));

		// the demo member is verified: the first step says so and closes
		AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		awaitAnswers();
		assertEquals("您已完成实名认证", ShadowToast.getTextOfLatestToast());
		// The first step closes itself instead of showing the form.
		assertTrue(auth.isFinishing());
	}

	@Test
	public void screensNobodyOpensStillOpenAndCheckTheirFields() {
		loginDemo();
		AuthBankCardActivity card = Robolectric.buildActivity(AuthBankCardActivity.class).setup().get();
		card.findViewById(R.id.button1).performClick();
		// Submitting before choosing a bank is refused on the screen.
		assertEquals("请先选择银行", ShadowToast.getTextOfLatestToast());
		FindLoginPwd2Activity two = Robolectric.buildActivity(FindLoginPwd2Activity.class).setup().get();
		two.findViewById(R.id.find_login_pwd2_btn_submit).performClick();
		assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
		// Neither screen's refusal of empty input reached the server.
		assertTrue(calls("getMaterials.jhtml").isEmpty() && calls("setLoginPwd.jhtml").isEmpty());
	}

	// ---- helpers ----

	private static String loginFails(String phone, String pwd) {
		// Drains earlier intents, expects the login to start nothing, and returns the toast that
		// explains why.
		drainStarted();
		assertNull(next(loginAs(phone, pwd)));
		return ShadowToast.getTextOfLatestToast();
	}

	/** Stands in for the camera: writes a picture to the file the screen asked for and returns. */
	private static void takePhoto(Activity activity, int tile) throws Exception {
		activity.findViewById(tile).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output Uri's path starts with /external/, and the rest is used as a path under
		// external storage; for example, /external/auth/a.jpg becomes auth/a.jpg there.
		File file = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length()));
		FileOutputStream stream = new FileOutputStream(file);
		// A blank 40 by 30 bitmap at JPEG quality 90 gives a small but valid picture file.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
		stream.close();
		// Delivering RESULT_OK for the camera intent makes the screen handle the written file as a
		// taken photo.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}
}
