/*
 * Checks the customer-service page. start refuses to open without a uid, the loaded URL carries
 * the game's values under renamed keys plus a Sign, the toolbar buttons drive the WebView, and the
 * JavaScript bridge ObvifenClientService answers only while the current page is the https support
 * page. USUserInfo.m_params is static, so each test sets what it needs; open fills it, calls start
 * and builds USWebView from the Intent that start sent.
 */
package cn.obvifen.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandIns;
import standin.SupportService;

@RunWith(RobolectricTestRunner.class)
public class USWebViewTest {

	/**
	 * The application's shadow records started activities, which is how the tests pick up the
	 * Intent start sends.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The game's values, start(app, logPath), and the page built from the Intent that start sent. */
	private USWebView open(String logPath) {
		// Key and value pairs laid out flat, read two at a time by the loop.
		String[] values = { "gameid", "7890", "pid", "1203", "ditchid", "110110", "roleid", "r1", "uid", "u1",
				"username", "玩家 一", "level", "9", "key", "k" };
		for (int i = 0; i < values.length; i += 2) {
			USUserInfo.m_params.put(values[i], values[i + 1]);
		}
		USWebView.start(app, logPath);
		// getNextStartedActivity removes the Intent from the shadow's record, so each call sees
		// only newer starts.
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(USWebView.class, intent).setup().get();
	}

	private static ShadowWebView web(USWebView page) {
		return shadowOf((WebView) page.findViewById(USResUtil.getId(page, "webus_webview_main")));
	}

	private static void click(USWebView page, String id) {
		page.findViewById(USResUtil.getId(page, id)).performClick();
	}

	@Test
	public void noUidShowsToastAndNoPage() {
		// An empty uid alone is enough for start to refuse.
		USUserInfo.m_params.put("uid", "");
		USWebView.start(app);
		assertEquals("用户名为空，功能当前不可用", ShadowToast.getTextOfLatestToast());
		// Null here means start sent no Intent at all.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void pageLoadsSignedQueryAndButtonsWork() {
		USWebView page = open("");
		ShadowWebView web = web(page);
		// The limit 2 splits only at the first '?', into the page address and the query.
		String[] url = web.getLastLoadedUrl().split("\\?", 2);
		assertEquals("https://sdk.support.example/api/index.php", url[0]);
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : url[1].split("&")) {
			// The limit 2 keeps any '=' inside a value, and decoding turns the encoded user name
			// back into its original text with the space.
			String[] kv = pair.split("=", 2);
			query.put(kv[0], URLDecoder.decode(kv[1]));
		}
		Map<String, String> expected = new HashMap<String, String>();
		String[] values = { "GameId", "7890", "Platform", "1203", "DitchId", "110110", "RoleId", "r1", "UserId", "u1",
				"UserName", "玩家 一", "UserLevel", "9", "Sign", "f191926f5c88c88df8a94bf509445e9b" };
		for (int i = 0; i < values.length; i += 2) {
			expected.put(values[i], values[i + 1]);
		}
		// expected holds exactly eight keys, so any extra, missing or renamed query parameter
		// fails this check.
		assertEquals(expected, query);

		// Two history entries give the WebView somewhere to go back to and forward to, and each
		// button is then counted once.
		web.pushEntryToHistory(web.getLastLoadedUrl());
		web.pushEntryToHistory("https://sdk.support.example/api/next.php");
		click(page, "webus_btn_back");
		click(page, "webus_btn_forward");
		click(page, "webus_btn_reload");
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(1, web.getGoForwardInvocations());
		assertEquals(1, web.getReloadInvocations());
		// Close both clears the history and finishes the activity.
		click(page, "webus_btn_close");
		assertTrue(web.wasClearHistoryCalled());
		assertTrue(page.isFinishing());
	}

	@Test
	public void javascriptBridge() throws Exception {
		// Started here because getLogFiles below uploads to SupportService.
		StandIns.start();
		File log = File.createTempFile("game", ".log");
		// The log mixes Chinese and ASCII, so the check below also covers UTF-8 surviving the
		// upload.
		Files.write(log.toPath(), "游戏日志 line 1\n".getBytes("UTF-8"));
		USWebView page = open(log.getPath());
		ShadowWebView web = web(page);
		WebView view = (WebView) page.findViewById(USResUtil.getId(page, "webus_webview_main"));
		// The bridge judges callers by the URL reported to onPageStarted, so the test reports the
		// page's own URL to open it.
		web.getWebViewClient().onPageStarted(view, web.getLastLoadedUrl(), null);
		// The bridge object is found under the name the page registered it with.
		USWebView.JSLinker linker = (USWebView.JSLinker) web.getJavascriptInterface("ObvifenClientService");

		assertEquals("SUCCESS", linker.ObvifenJSLinker("toastMessage", "你好"));
		assertEquals("你好", ShadowToast.getTextOfLatestToast());

		// startDialog sends an ACTION_VIEW Intent with the number in its data and returns SUCCESS.
		assertEquals("SUCCESS", linker.ObvifenJSLinker("startDialog", "12345"));
		Intent qq = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, qq.getAction());
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345", qq.getDataString());
		// With activity checking on and nothing able to handle the Intent, startActivity fails and
		// the bridge answers FAIL.
		shadowOf(app).checkActivities(true); // 没有装QQ
		assertEquals("FAIL", linker.ObvifenJSLinker("startDialog", "12345"));

		// With no argument the bridge uploads the log path given to open; the upload's query
		// starts with ac=file and its body is the log gzipped.
		assertEquals("SUCCESS", linker.ObvifenJSLinker("getLogFiles"));
		assertTrue(SupportService.lastQuery().startsWith("ac=file&"));
		byte[] sent = new GZIPInputStream(new ByteArrayInputStream(SupportService.lastFile())).readAllBytes();
		assertEquals("游戏日志 line 1\n", new String(sent, "UTF-8"));

		log.delete();
		// Once the log file is gone the upload fails.
		assertEquals("FAIL", linker.ObvifenJSLinker("getLogFiles", ""));
		// Removes the gzip copy the earlier upload left beside the log.
		new File(log + ".gzip").delete();
		// An unknown function name gets this fixed answer, not FAIL.
		assertEquals("Funtion Not Available", linker.ObvifenJSLinker("noSuchThing", "x"));

		// 本地接口只对https的客服页开放
		for (String other : new String[] { "https://other.example/", "http://sdk.support.example/api/index.php" }) {
			// Both a foreign https host and the support path over plain http close every function.
			web.getWebViewClient().onPageStarted(view, other, null);
			assertEquals("Funtion Not Available", linker.ObvifenJSLinker("toastMessage", "x"));
			assertEquals("Funtion Not Available", linker.ObvifenJSLinker("getLogFiles"));
		}
	}
}
