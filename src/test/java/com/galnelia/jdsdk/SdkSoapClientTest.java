/*
 * Checks SdkSoapClient's result maps against GameService: each call returns a HashMap whose
 * Success is the string "true" or "false" and whose Message carries the reason. setUp resets the
 * service, so the first registration of bob succeeds and the second meets an existing account.
 */
package com.galnelia.jdsdk;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameService;
import standin.StandIns;

/** SdkSoapClient 的结果约定，对着游戏服务的替身 */
@RunWith(RobolectricTestRunner.class)
public class SdkSoapClientTest {

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		GameService.reset();
	}

	private static void assertFail(String message, HashMap result) {
		assertEquals("false", result.get("Success"));
		assertEquals(message, result.get("Message"));
	}

	/** 服务端报告的失败：Success 为 "false"，服务端的 Message 原样带回 */
	@Test
	public void serviceFailurePassesMessageThrough() {
		assertEquals("true", SdkSoapClient.registerByLoginName("c", "g", "v", "bob", "pw", "ch", "d").get("Success"));
		assertFail("该账号已存在", SdkSoapClient.registerByLoginName("c", "g", "v", "bob", "pw", "ch", "d"));
		assertFail("账号或密码错误", SdkSoapClient.login("p", "v", "k", "bob", "wrong"));
		assertFail("余额不足", SdkSoapClient.createConsumeOrder("c", "g", "v", "100001", "O1", "d", "r", "", "z", "m"));
		// Creates the order without paying it, so the query that follows finds it unpaid; the
		// create result itself is not checked.
		SdkSoapClient.createAlipayOrder("c", "g", "v", "100001", "O2", "d", "r", "6", "z", "m");
		assertFail("订单未支付", SdkSoapClient.queryOrder("c", "g", "O2"));
	}

	/** 应答报告成功却缺字段：落到该方法固定的失败信息 */
	@Test
	public void incompleteReplyEndsInFixedMessage() {
		// The notice reply reports success but passes null for one field, and the client must
		// still end in its failure message.
		GameService.setNotice(true, null, "内容", "true");
		assertFail("公告获取失败！", SdkSoapClient.getNotice("p", "v", "t"));
	}
}
