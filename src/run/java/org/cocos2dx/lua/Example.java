/*
 * Drives one whole session in Robolectric against the services StandIns.start brings up. The
 * launcher activity starts, the player registers by login name and gets through the success and
 * real-name screens, and then the game reports role data, takes a payment and opens the
 * customer-service page. Screens are read back through StartApp.printScreen, which waits for the
 * named dialog and prints it, so each step relies on the previous one having shown its dialog.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import cn.obvifen.service.USUserInfo;
import cn.obvifen.service.USWebView;

import com.galnelia.jdsdk.JdSdk;
import com.galnelia.jdsdk.PayResultListener;
import com.galnelia.jdsdk.RechargeActivity;
import com.galnelia.jdsdk.RoleData;
import com.galnelia.jdsdk.SdkSoapClient;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.GameService;
import standin.StandIns;

/**
 * The README's example: the app starts, the player registers an account, and then the game does
 * its part after login: role data, a payment, the customer-service page. Each step prints what
 * the player sees. Kept out of the test run by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void example() throws Exception {
		// The services must be up before the activity is built, because AppActivity.onCreate calls
		// JdSdk.init and JdSdk.login at once.
		StandIns.start();
		// setup takes the activity through create, start and resume, so the SDK login flow begins
		// here.
		Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();

		// the player registers by login name and verifies the real name
		Dialog register = StartApp.printScreen("RegisterDialog");
		// Switches the register dialog to its login-name form before the fields are typed.
		click(register, "asyx_registered_normal_button");
		type(register, "asyx_registered_username", "player1");
		type(register, "asyx_registered_normal_password", "secret1");
		click(register, "asyx_registered_submit");
		// Submitting on the success screen leads on to RealNameDialog.
		click(StartApp.printScreen("LoginSuccessDialog"), "asyx_login_success_submit");
		Dialog realName = StartApp.printScreen("RealNameDialog");
		type(realName, "asyx_real_name_name", "张三");
		type(realName, "asyx_real_name_idno", "11010519491231002X");
		click(realName, "asyx_real_name_submit");
		// AppActivity's listener logs under the tag "AppActivity", so the first entry under that
		// tag means the game was told the login result.
		waitFor(() -> !ShadowLog.getLogsForTag("AppActivity").isEmpty());
		System.out.println("== The game's login listener: " + ShadowLog.getLogsForTag("AppActivity").get(0).msg);

		// the game reports its role
		JdSdk.setRoleData(new Role());
		// setRoleData returns before the upload lands, so the loop polls until the service has a
		// WriteRoleInfo request.
		waitFor(() -> GameService.lastRequest("WriteRoleInfo") != null);
		System.out.println("== Role data at the log host: " + GameService.lastRequest("WriteRoleInfo"));

		// the game takes a payment: the pay screen opens, the player picks Alipay
		JdSdk.pay("6", "order-" + System.currentTimeMillis(), "extra", "role-1", "server-1", "勇者", "60钻石", "钻石x60", "cb",
				new PayResultListener() {
					@Override
					public void paySuccess() {
						System.out.println("== paySuccess");
					}
				});
		// pay starts RechargeActivity by Intent; Robolectric only records it, so the Intent is
		// taken from the application's shadow and the activity is built by hand.
		Intent payIntent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		RechargeActivity pay = Robolectric.buildActivity(RechargeActivity.class, payIntent).setup().get();
		// Runs the work the pay screen posted before its button is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		pay.findViewById(SdkSoapClient.getIdResourceId(pay, "asyx_recharge_alipay")).performClick();
		StartApp.printScreen("PromptDialog");

		// the customer-service page, with the game's values and its log file
		File log = new File(game.getCacheDir(), "game.log");
		// try-with-resources closes the writer, so the text is on disk before the page can ask for
		// the log.
		try (FileWriter writer = new FileWriter(log)) {
			writer.write("game log\n");
		}
		// USUserInfo.m_params is the static map the page is built from; a non-empty uid is
		// required, as USWebViewTest shows.
		USUserInfo.m_params.put("gameid", "7890");
		USUserInfo.m_params.put("uid", "player");
		USUserInfo.m_params.put("roleid", "role-1");
		USUserInfo.m_params.put("key", "support-key");
		// start also only sends an Intent, so the page activity is built from it in the same way
		// as the pay screen.
		USWebView.start(game, log.getPath());
		Intent serviceIntent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		USWebView page = Robolectric.buildActivity(USWebView.class, serviceIntent).setup().get();
		WebView webView = (WebView) page.findViewById(page.getResources().getIdentifier("webus_webview_main", "id", page.getPackageName()));
		System.out.println("== The customer-service page loads: " + shadowOf(webView).getLastLoadedUrl());
	}

	private static void click(Dialog dialog, String id) {
		// Resolves the id name to a resource id at runtime through SdkSoapClient, as the SDK's own
		// dialogs do.
		dialog.findViewById(SdkSoapClient.getIdResourceId(dialog.getContext(), id)).performClick();
	}

	private static void type(Dialog dialog, String id, String text) {
		((EditText) dialog.findViewById(SdkSoapClient.getIdResourceId(dialog.getContext(), id))).setText(text);
		System.out.println("  typed " + text);
	}

	/**
	 * Polls up to 500 times, 20 ms apart, idling the main looper each round; on timeout it returns
	 * quietly, so a later step is what fails.
	 */
	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The game's role, as the engine would fill it. */
	private static final class Role implements RoleData {
		/**
		 * Fixed values that stand for one role, with every field as text as RoleData requires.
		 */
		public String getRoleID() { return "role-1"; }
		public String getRoleName() { return "勇者"; }
		public String getRoleLevel() { return "12"; }
		public String getServerID() { return "server-1"; }
		public String getServerName() { return "一区"; }
		public String getMoneyNum() { return "300"; }
		public String getRoleCreateTime() { return "1700000000"; }
		public String getRoleLevelUpTime() { return "1700003600"; }
		public String getVip() { return "1"; }
		public String getRoleGender() { return "男"; }
		public String getProfessionID() { return "3"; }
		public String getProfessionName() { return "法师"; }
		public String getPower() { return "1200"; }
		public String getPartyID() { return "0"; }
		public String getPartyName() { return "无"; }
		public String getPartyMasterID() { return "0"; }
		public String getPartyMasterName() { return "无"; }
	}
}
