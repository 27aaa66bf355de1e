/*
 * Exercises login, registration, password change and real-name checks end to end: each test calls
 * JdSdk.login or clicks the SDK's dialog buttons in Robolectric, and the requests reach
 * GameService, whose captchas, recorded requests and switches the tests read and set. Requests
 * finish off the main thread, so the helpers idle the main looper and poll up to 500 times, 20 ms
 * apart, until the expected dialog or listener call appears. calls collects each listener callback
 * in order, as playerId/loginName or fail, which is how the tests check what the game was told.
 */
package com.galnelia.jdsdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameService;
import standin.StandIns;

/** 登录、注册、修改密码、实名认证：经 JdSdk.login 和界面上的按钮，对着游戏服务的替身 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * A number isValidPhone accepts; GameService.captchaFor(PHONE) gives the code the service
	 * issued for it.
	 */
	private static final String PHONE = "13800138000";
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Context for the SDK and for reading the saved user info.
	 */
	private Activity activity;

	/** 替身须在 Robolectric 装好安全提供者之后启动（@BeforeClass 太早，服务端握手失败） */
	@Before
	public void setUp() throws Exception {
		StandIns.start();
		// Clears the service's state between tests; player ids then start again at 100001, which
		// is why bob is 100001 in several tests and alice is 100002 after taken.
		GameService.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The same app, token and user values that the register helper passes straight to
		// SdkSoapClient.
		JdSdk.init(activity, "app", "token", "user");
	}

	// ---- helpers ----

	/** JdSdk.login，返回等待框之后出现的界面 */
	private Dialog login() throws Exception {
		// Each login call adds a new listener, and every listener writes into the same calls list.
		JdSdk.login(new LoginResultListener() {
			public void loginSuccess(String playerId, String loginName) {
				calls.add(playerId + "/" + loginName);
			}

			public void loginFail() {
				calls.add("fail");
			}
		}, null);
		// Returns the first dialog that is no longer the wait dialog.
		return until(() -> !(latest() instanceof WaitDialog));
	}

	private static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * About 10 s at most plus idle time; unlike Example.waitFor it throws on timeout, so the
	 * failing step is the one reported.
	 */
	private static Dialog until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return latest();
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	private static View view(Dialog dialog, String id) {
		return dialog.findViewById(SdkSoapClient.getIdResourceId(dialog.getContext(), id));
	}

	private static String text(Dialog dialog, String id) {
		return ((TextView) view(dialog, id)).getText().toString();
	}

	private static void type(Dialog dialog, String id, String text) {
		((TextView) view(dialog, id)).setText(text);
	}

	private static Dialog click(Dialog dialog, String id) {
		view(dialog, id).performClick();
		// One idle pass makes a dialog opened straight from the click, such as a local validation
		// prompt, the latest one.
		shadowOf(Looper.getMainLooper()).idle();
		return latest();
	}

	/** 点击后等服务的应答：出现等待框以外的界面，或监听器被调用 */
	private Dialog clickAndWait(Dialog dialog, String id) throws Exception {
		// Snapshot of the count, so only callbacks from this click end the wait.
		int n = calls.size();
		click(dialog, id);
		// Ends once a callback was added or the latest dialog is anything but a plain Dialog
		// instance.
		return until(() -> calls.size() > n || latest().getClass() != Dialog.class);
	}

	private static String prompt() {
		// Assumes the latest dialog is the prompt box; any other dialog lacks this view.
		return text(latest(), "asyx_user_prompt_box_message");
	}

	private static String smsToast() throws Exception {
		// Waits for any toast at all, so this only works while no earlier toast is still the
		// latest.
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** 直接在服务上注册一个帐号（用户名注册），可选实名 */
	private static void register(String name, String password, boolean realName) {
		// Registers through SdkSoapClient directly, skipping the dialogs.
		SdkSoapClient.registerByLoginName("app", "token", "user", name, password, "0", "device");
		if (realName) {
			SdkSoapClient.verifyRealName("app", "user", name, "张三", "11010519491231002X");
		}
	}

	// ---- login and account screens ----

	@Test
	public void noticeLeadsOnOrEndsLogin() throws Exception {
		// The last argument decides the notice's outcome: "true" carries login on, and "false"
		// ends it with loginFail.
		GameService.setNotice(true, "公告", "今晚维护", "true");
		Dialog notice = login();
		assertEquals("公告", text(notice, "asyx_notice_title"));
		assertEquals("今晚维护", text(notice, "asyx_notice_content"));
		// With no saved account the notice leads to registration; after saving one, the next line
		// shows it leads to the user center.
		assertTrue(click(notice, "asyx_notice_submit") instanceof RegisterDialog);
		SdkUtils.saveUserInfo(activity, "bob", "pw", false);
		assertTrue(click(login(), "asyx_notice_submit") instanceof UserCenterDialog);

		GameService.setNotice(false, "", "", "");
		// With the notice off, login goes straight to the user center.
		assertTrue(login() instanceof UserCenterDialog);

		GameService.setNotice(true, "公告", "停服", "false");
		click(login(), "asyx_notice_submit");
		assertEquals(asList("fail"), calls);

		GameService.setNotice(true, null, "停服", "true"); // 应答缺标题：公告获取失败
		login();
		assertEquals("公告获取失败！", prompt());
		// Closing the failure prompt reports a second fail.
		click(latest(), "asyx_user_prompt_box_submit");
		assertEquals(asList("fail", "fail"), calls);
	}

	@Test
	public void registerByPhone() throws Exception {
		// No account is saved, so login opens RegisterDialog.
		Dialog reg = login();
		// Both phone checks run before any request is sent.
		assertEquals("请输入手机号码！", text(click(reg, "asyx_registered_sms"), "asyx_user_prompt_box_message"));
		type(reg, "asyx_registered_phonenumber", "12800138000");
		assertEquals("请输入正确的手机号码！", text(click(reg, "asyx_registered_sms"), "asyx_user_prompt_box_message"));
		type(reg, "asyx_registered_phonenumber", PHONE);
		click(reg, "asyx_registered_sms");
		assertEquals("验证码获取成功！", smsToast());
		assertTrue(text(reg, "asyx_registered_sms").startsWith("重新获取("));

		type(reg, "asyx_registered_mobile_password", "pw1");
		type(reg, "asyx_registered_sms_code", "12345");
		click(reg, "asyx_registered_submit");
		// A five-digit code is rejected in the dialog itself.
		assertEquals("请输入6位有效验证码！", prompt());
		assertNull(GameService.lastRequest("RegistePlayerByPhoneSDK"));

		String code = GameService.captchaFor(PHONE);
		// Chooses a six-digit code that differs from the issued one, whatever that code is.
		type(reg, "asyx_registered_sms_code", code.equals("000000") ? "111111" : "000000");
		clickAndWait(reg, "asyx_registered_submit");
		assertEquals("验证码错误", prompt());

		type(reg, "asyx_registered_sms_code", code);
		assertTrue(clickAndWait(reg, "asyx_registered_submit") instanceof RealNameDialog); // 新帐号未实名
		assertEquals(PHONE, SdkUtils.loadUserInfo(activity).get("username"));
		assertEquals("pw1", SdkUtils.loadUserInfo(activity).get("password"));
		// The SDK's preferences file, read raw to check what is stored.
		SharedPreferences saved = activity.getSharedPreferences("asyx_sdk_userInfo", 0);
		assertFalse(saved.getAll().containsValue("pw1")); // 密码加密保存
		saved.edit().remove("password_encrypted").putString("password", "old").commit();
		assertEquals("old", SdkUtils.loadUserInfo(activity).get("password")); // 旧版本的明文密码仍可读
	}

	@Test
	public void registerByLoginName() throws Exception {
		// Registered straight on the service, so the same name from the dialog must be refused.
		register("taken", "pw", false);
		Dialog reg = login();
		click(reg, "asyx_registered_normal_button");
		type(reg, "asyx_registered_username", "taken");
		type(reg, "asyx_registered_normal_password", "pw");
		clickAndWait(reg, "asyx_registered_submit");
		assertEquals("该账号已存在", prompt());

		// The password field still holds "pw" from the first attempt.
		type(reg, "asyx_registered_username", "alice");
		Dialog success = clickAndWait(reg, "asyx_registered_submit");
		// The login-name path ends on LoginSuccessDialog, which shows the new name.
		assertEquals("alice", text(success, "asyx_login_success_username"));
		Dialog realName = click(success, "asyx_login_success_submit");
		click(realName, "asyx_real_name_close"); // 未实名、不强制：跳过进入游戏
		assertEquals(asList("100002/alice"), calls);
	}

	@Test
	public void accountLoginThenUserCenter() throws Exception {
		// Registered with a real name, so a correct login reaches the listener with no real-name
		// step.
		register("bob", "pw", true);
		// The register dialog's login button opens the account login dialog.
		Dialog info = click(login(), "asyx_registered_login");
		assertEquals("请输入账号！", text(click(info, "asyx_login_submit"), "asyx_user_prompt_box_message"));
		type(info, "asyx_login_username", "bob");
		type(info, "asyx_login_password", "bad");
		clickAndWait(info, "asyx_login_submit");
		assertEquals("账号或密码错误", prompt());
		type(info, "asyx_login_password", "pw");
		clickAndWait(info, "asyx_login_submit");
		assertEquals(asList("100001/bob"), calls);
		// A successful login also records the player id in SdkConfig.
		assertEquals("100001", SdkConfig.getInstance().getPlayerId());

		// The successful login saved the account, so the next login opens the user center.
		Dialog center = login();
		assertEquals("bob", text(center, "asyx_user_center_username"));
		// Enter logs in again with the saved name and password.
		clickAndWait(center, "asyx_user_center_enter");
		assertEquals(asList("100001/bob", "100001/bob"), calls);
		Dialog other = click(login(), "asyx_user_center_switch"); // 切换帐号，再关闭
		assertTrue(other instanceof LoginDialog);
		// Closing the login dialog ends the flow with fail.
		click(other, "asyx_login_close");
		assertEquals(asList("100001/bob", "100001/bob", "fail"), calls);
	}

	@Test
	public void changePasswordWithSmsCode() throws Exception {
		// Requested first so the service holds a code for PHONE before the direct phone
		// registration.
		SdkSoapClient.requestPhoneCaptcha("app", "user", PHONE, 0);
		SdkSoapClient.registerByPhone("app", "token", "user", "0", PHONE, "old", GameService.captchaFor(PHONE), "device");
		SdkSoapClient.verifyRealName("app", "user", PHONE, "张三", "11010519491231002X");
		Dialog info = click(login(), "asyx_registered_login");
		ChangePasswordDialog change = (ChangePasswordDialog) click(info, "asyx_login_change_password");
		type(change, "asyx_change_username", PHONE);
		click(change, "asyx_change_sms");
		assertEquals("验证码获取成功！", smsToast());
		assertTrue(text(change, "asyx_change_sms").startsWith("重新获取("));
		type(change, "asyx_change_old_password", "wrong");
		type(change, "asyx_change_new_password", "new");
		type(change, "asyx_change_sms_code", GameService.captchaFor(PHONE));
		// The service rejects a wrong old password even though the code is right.
		clickAndWait(change, "asyx_change_submit");
		assertEquals("原密码错误", prompt());

		type(change, "asyx_change_old_password", "old");
		info = clickAndWait(change, "asyx_change_submit");
		// Stops the dialog's countdown timer, which would otherwise keep posting ticks after the
		// test.
		change.countdownTimer.cancel();
		assertTrue(info instanceof LoginDialog);
		// A successful change saves the new password locally and returns to the login dialog.
		assertEquals("new", SdkUtils.loadUserInfo(activity).get("password"));
		type(info, "asyx_login_username", PHONE);
		type(info, "asyx_login_password", "new");
		clickAndWait(info, "asyx_login_submit");
		assertEquals(asList("100001/" + PHONE), calls);
	}

	@Test
	public void realNameVerification() throws Exception {
		// Forced real-name: the real-name dialog offers no way to skip.
		GameService.setRealNameBind(true);
		register("bob", "pw", false);
		// The saved account makes login open the user center, whose enter button leads to the
		// real-name dialog.
		SdkUtils.saveUserInfo(activity, "bob", "pw", false);
		Dialog realName = clickAndWait(login(), "asyx_user_center_enter");
		assertEquals(View.GONE, view(realName, "asyx_real_name_close").getVisibility()); // 强制实名：不能跳过
		type(realName, "asyx_real_name_name", "张三");
		type(realName, "asyx_real_name_idno", "123");
		// An ID number the service rejects keeps the dialog open with a prompt.
		clickAndWait(realName, "asyx_real_name_submit");
		assertEquals("姓名或身份证号码有误", prompt());
		type(realName, "asyx_real_name_idno", "11010519491231002X");
		clickAndWait(realName, "asyx_real_name_submit");
		assertEquals(asList("100001/bob"), calls);
	}

	// ---- phone check, MD5 digest, channel name ----

	@Test
	public void phoneCheckMd5DigestChannelName() throws Exception {
		// A valid 11-digit number passes; a 10-digit one, one with a letter, and "12800138000"
		// fail.
		assertTrue(SdkUtils.isValidPhone(PHONE));
		assertFalse(SdkUtils.isValidPhone("12800138000"));
		assertFalse(SdkUtils.isValidPhone("1380013800"));
		assertFalse(SdkUtils.isValidPhone("1380013800a"));
		for (String s : asList("", "abc", "1700000000www.gamesdk.exampleapp", new String(new char[200]).replace('\0', 'x'))) {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes());
			// Checked against the platform's MD5 printed as 32 uppercase hex digits, zero-padded,
			// over inputs from empty to 200 characters.
			assertEquals(String.format("%032X", new BigInteger(1, md5)), Md5Digest.getInstance().hexDigest(s));
		}
		// In this setup the channel name is "0".
		assertEquals("0", SdkUtils.getChannelName(activity));
	}
}
