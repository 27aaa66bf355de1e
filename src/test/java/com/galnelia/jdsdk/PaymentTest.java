/*
 * Drives the SDK's recharge screen and role reporting end to end under Robolectric. Before each
 * test, JdSdk is initialised, a logged-in player id is set and GameService is reset. Each payment
 * test opens the screen through open(). open() calls JdSdk.pay with a callback that counts into
 * paid, builds RechargeActivity from the intent the game activity started, and waits for the
 * balance text. Buttons are clicked through resource ids looked up by name. Results are read back
 * from prompt dialogs, toasts, the activity's finishing state and the last request GameService
 * recorded per operation. Background work runs for real, so every wait goes through waitFor, which
 * pumps the main looper.
 */
package com.galnelia.jdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameService;
import standin.StandIns;

/** 充值界面与角色信息：经 JdSdk 和真实的界面，对着游戏服务和支付宝的替身 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	private Activity game;
	/**
	 * Counts calls of the pay callback handed to JdSdk.pay; tests compare it to tell whether a
	 * payment completed, and within one test it keeps counting across payments.
	 */
	private int paid;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		GameService.reset();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		JdSdk.init(game, "cp", "game", "visit");
		SdkConfig.getInstance().setPlayerId("100001"); // 登录后的PlayerID
	}

	@After
	public void tearDown() {
		// PayTask.answerPaid is static, so a test that switches it to paid must have it switched
		// back here, or the next test's Alipay payments would also answer paid.
		PayTask.answerPaid(false);
	}

	/** 支付一个订单：打开充值界面，等余额显示 */
	private RechargeActivity open(String orderId) throws Exception {
		JdSdk.pay("6", orderId, "ext", "r1", "s1", "角色", "元宝", "60元宝", "cb", () -> paid++);
		// JdSdk.pay only starts the recharge screen from the game activity; Robolectric does not
		// launch it, so the test builds RechargeActivity itself from that captured intent.
		RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// The balance text fills in asynchronously; waiting for it means the screen's first
		// service call has finished before any button is clicked.
		waitFor(() -> text(a, "asyx_recharge_balance").length() > 0);
		return a;
	}

	private static View view(View root, String id) {
		// Ids are resolved by name at run time through SdkSoapClient.getIdResourceId rather than
		// through generated R fields.
		return root.findViewById(SdkSoapClient.getIdResourceId(root.getContext(), id));
	}

	private static View view(Activity a, String id) {
		return view(a.getWindow().getDecorView(), id);
	}

	private static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	/** 点击一个可用的按钮 */
	private static void click(View root, String id) {
		// Asserting enabled first makes a click on a disabled button fail the test, with the id as
		// message, instead of being silently ignored.
		assertTrue(id, view(root, id).isEnabled());
		view(root, id).performClick();
	}

	private static void click(Activity a, String id) {
		click(a.getWindow().getDecorView(), id);
	}

	/** 最新提示框的文字，没有则为"" */
	private static String prompt() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a PromptDialog counts; any other latest dialog, or none, gives the empty string,
		// which the waitFor conditions treat as not shown yet.
		return d instanceof PromptDialog ? ((TextView) view(d.getWindow().getDecorView(), "asyx_user_prompt_box_message")).getText().toString() : "";
	}

	private static String sent(String operation, String field) {
		Map<String, String> request = GameService.lastRequest(operation);
		// Null until the operation has been requested, which waitFor conditions rely on.
		return request == null ? null : request.get(field);
	}

	/** 后台线程和定时器是真的：最多等10秒，每20毫秒处理一次主线程消息 */
	private static void waitFor(BooleanSupplier done) throws Exception {
		// The deadline is checked before each idle, so a condition that never holds fails with
		// "timed out" instead of hanging; idling runs main-thread work posted back by background
		// threads.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void alipayFailsUnpaidThenSucceedsPaid() throws Exception {
		RechargeActivity a = open("A1");
		// PayTask answers unpaid by default (status 6001 with its memo), so the first attempt must
		// end in a prompt carrying that memo, with the order id sent to the service as Goods.
		click(a, "asyx_recharge_alipay");
		waitFor(() -> prompt().length() > 0);
		assertEquals("支付失败:用户中途取消", prompt());
		assertEquals("A1", sent("CreateAlipayOrder", "Goods"));

		// A second attempt on the same screen: the button must be enabled again after the failure,
		// and a 9000 answer must lead to the callback, a success toast and the screen finishing.
		PayTask.answerPaid(true);
		click(a, "asyx_recharge_alipay");
		waitFor(() -> paid == 1);
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void wechatAndBankCardOpenPageAndPollUntilPaid() throws Exception {
		payByPage("W1", "asyx_recharge_wechat", "https://ws.gamesdk.example/pay/weixin?order=W1");
		payByPage("B1", "asyx_recharge_bank", "https://ws.gamesdk.example/pay/unionpay?order=B1");
	}

	/**
	 * These pay ways open a page with ACTION_VIEW and then poll QueryOrderService; the screen must
	 * stay open while the order is unpaid and finish once GameService marks it paid.
	 */
	private void payByPage(String orderId, String button, String page) throws Exception {
		RechargeActivity a = open(orderId);
		click(a, button);
		waitFor(() -> orderId.equals(sent("QueryOrderService", "OrderId"))); // 第一次查询：未支付
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(page, opened.getDataString());
		// One more idle after the first unpaid query checks that this answer alone does not finish
		// the screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.isFinishing());

		// Captured because payByPage runs twice in one test and paid keeps counting.
		int before = paid;
		assertTrue(GameService.markPaid(orderId));
		waitFor(() -> paid == before + 1);
		assertTrue(a.isFinishing());
	}

	@Test
	public void cardValuesReachServiceAndRefusalShowsMessage() throws Exception {
		RechargeActivity a = open("C1");
		String[] ids = { "asyx_recharge_pay_type", "asyx_recharge_card_type", "asyx_recharge_card_num", "asyx_recharge_card_pass" };
		String[] values = { "YD", "CT50", "1234567890", "pw987" };
		// Fills the four card fields; the request is later checked to contain all four values,
		// whatever field names carry them.
		for (int i = 0; i < 4; i++) {
			((TextView) view(a, ids[i])).setText(values[i]);
		}
		click(a, "asyx_recharge_card");
		waitFor(() -> prompt().length() > 0);
		assertEquals("充值卡卡号或密码错误", prompt());
		assertTrue(GameService.lastRequest("CreateCardOrder").values().containsAll(Arrays.asList(values)));
		// After a refusal the card button must be usable again.
		assertTrue(view(a, "asyx_recharge_card").isEnabled());
	}

	@Test
	public void balanceShowsAndPaysOnlyWhenTheServiceAccepts() throws Exception {
		// The balance is set for the player id that setUp configured.
		GameService.setBalance("100001", "30");
		RechargeActivity a = open("M1");
		assertEquals("余额：30", text(a, "asyx_recharge_balance"));
		click(a, "asyx_recharge_money");
		waitFor(() -> paid == 1);
		assertTrue(a.isFinishing());

		// With a zero balance the service refuses the consume order: a prompt shows, paid stays at
		// 1 from the first order and the screen stays open.
		GameService.setBalance("100001", "0");
		RechargeActivity b = open("M2");
		click(b, "asyx_recharge_money");
		waitFor(() -> prompt().length() > 0);
		assertEquals("余额不足", prompt());
		assertEquals(1, paid);
		assertFalse(b.isFinishing());
	}

	@Test
	public void roleDataAndOnlineReportReachTheService() throws Exception {
		// The proxy answers every RoleData method with 值 plus the method name, so each field sent
		// to WriteRoleInfo can be matched to its method by the name after its first three
		// characters.
		RoleData role = (RoleData) Proxy.newProxyInstance(RoleData.class.getClassLoader(), new Class[] { RoleData.class },
				(proxy, method, args) -> "值" + method.getName());
		JdSdk.setRoleData(role);
		waitFor(() -> sent("WriteRoleInfo", "PlayerID") != null);
		for (Method getter : RoleData.class.getMethods()) {
			assertEquals("值" + getter.getName(), sent("WriteRoleInfo", getter.getName().substring(3)));
		}
		// PlayerID does not come from RoleData but from the player id set in setUp.
		assertEquals("100001", sent("WriteRoleInfo", "PlayerID"));

		// 登录（新账号注册）之后上报在线
		JdSdk.login(new LoginResultListener() {
			public void loginSuccess(String playerId, String loginName) {
			}

			public void loginFail() {
			}
		}, null);
		// The register dialog appears asynchronously, and the normal button is clicked before the
		// username and password fields are filled.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterDialog);
		View register = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		click(register, "asyx_registered_normal_button");
		((TextView) view(register, "asyx_registered_username")).setText("bob");
		((TextView) view(register, "asyx_registered_normal_password")).setText("pw");
		click(register, "asyx_registered_submit");
		// The online report comes after the registration submit; its PlayerId must equal the id
		// set in setUp.
		waitFor(() -> sent("UpdatePlayersOnLine", "PlayerId") != null);
		assertEquals("100001", sent("UpdatePlayersOnLine", "PlayerId"));
	}

	@Test
	public void alipayResultParsing() {
		// Checks that a semicolon inside memo's braces stays part of the memo, that braces nested
		// in result do not disturb the other values, and that a missing memo reads as the empty
		// string.
		AlipayResult r = new AlipayResult("resultStatus={9000};memo={处理中;请稍候};result={a=\"{b}\"}");
		assertEquals("9000", r.getResultStatus());
		assertEquals("处理中;请稍候", r.getMemo());
		r = new AlipayResult("resultStatus={4000}");
		assertEquals("4000", r.getResultStatus());
		assertEquals("", r.getMemo());
	}
}
