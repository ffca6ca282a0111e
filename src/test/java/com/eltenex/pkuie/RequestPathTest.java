package com.eltenex.pkuie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.LoginSuccessData;
import com.eltenex.service.bean.MessageInfo;
import com.eltenex.service.db.SystemMessageService;
import com.eltenex.service.request.ParseResult;
import com.eltenex.service.request.Request;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.utils.LocalUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** The request path every screen rests on: RequestFactory, HttpsUtils, the server, the parser. */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ParseResult send(Request request) throws Exception {
		return TestSupport.send(request);
	}

	@Test
	public void loginReturnsUserAndToken() throws Exception {
		ParseResult result = send(RequestFactory.login("13800000002", "123456"));

		assertTrue(result.isParseSuccess);
		LoginSuccessData data = (LoginSuccessData) result.data;
		assertEquals("李同学", data.user.name);
		assertNotNull(data.accessToken);
	}

	@Test
	public void wrongPasswordMapsToItsMessage() throws Exception {
		ParseResult result = send(RequestFactory.login("13800000002", "wrong"));

		assertFalse(result.isParseSuccess);
		String message = LocalUtils.initErrorMap(RuntimeEnvironment.getApplication()).get(result.errorCode);
		assertEquals("账号或密码错误", message);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void categoryListComesBackAsCategories() throws Exception {
		ParseResult result = send(RequestFactory.getCategoryList(RuntimeEnvironment.getApplication()));

		List<Category> categories = (List<Category>) result.data;
		assertEquals(server.store.categories.size(), categories.size());
	}

	@Test
	public void systemNoticeIsStoredAndReadBack() {
		SystemMessageService service = new SystemMessageService(RuntimeEnvironment.getApplication());
		MessageInfo notice = new MessageInfo();
		notice.content = "订单已支付";
		notice.time = "2026-12-16 10:00:00";
		service.saveMessage(Collections.singletonList(notice), 7);

		assertEquals("订单已支付", service.getMessageList(7).get(0).content);
		assertNull(service.getMessageList(8));
	}
}
