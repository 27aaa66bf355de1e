package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the game's SOAP web service (.NET .asmx style) at
 * https://ws.gamesdk.example/Services.asmx and https://log.gamesdk.example/Services.asmx (the Host
 * header tells them apart; only the log host takes WriteRoleInfo), and its timestamp page
 * https://ws.gamesdk.example/gettimestamp.ashx. Small in-memory state computed from the requests:
 * captchas, players, real-name records, orders and balances. Every order stays unpaid and every
 * balance is 0 unless a test's own call (markPaid, setBalance) says otherwise.
 */
public final class GameService {

	static final String NS = "http://gamesdk.example/";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private static final class Player {
		String id, loginName, password, phone;
	}

	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, String> notice = new HashMap<String, String>();
	private static final Map<String, String> captchas = new HashMap<String, String>();
	private static final Map<String, Player> players = new LinkedHashMap<String, Player>(); // by login name
	private static final Map<String, String[]> realNames = new HashMap<String, String[]>(); // login name -> name, ID
	private static final Map<String, Boolean> orders = new HashMap<String, Boolean>(); // Goods -> paid
	private static final Map<String, BigDecimal> balances = new HashMap<String, BigDecimal>();
	private static final Map<String, BigDecimal> spent = new HashMap<String, BigDecimal>();
	private static final Map<String, String> cards = new HashMap<String, String>(); // number -> password
	private static final Map<String, Map<String, String>> lastRequests = new HashMap<String, Map<String, String>>();
	private static boolean realNameBind;

	static {
		reset();
	}

	private GameService() {
	}

	static void register(HttpServer server) {
		server.createContext("/gettimestamp.ashx", exchange -> StandIns.reply(exchange, 200,
				"text/plain; charset=utf-8", String.valueOf(System.currentTimeMillis()).getBytes("UTF-8")));
		server.createContext("/Services.asmx", GameService::handle);
	}

	// ---- test hooks ----

	public static synchronized void reset() {
		notice.clear();
		setNotice(false, "", "", "");
		captchas.clear();
		players.clear();
		realNames.clear();
		orders.clear();
		balances.clear();
		spent.clear();
		cards.clear();
		lastRequests.clear();
		realNameBind = false;
	}

	public static synchronized void setNotice(boolean isShow, String title, String content, String intoGame) {
		notice.put("IsShow", String.valueOf(isShow));
		notice.put("Title", title);
		notice.put("Content", content);
		notice.put("IntoGame", intoGame);
	}

	/** The captcha last issued for that phone, or null. */
	public static synchronized String captchaFor(String phone) {
		return captchas.get(phone);
	}

	/** Marks the order (the app's order id, sent as Goods) paid; false if no such order. */
	public static synchronized boolean markPaid(String orderId) {
		return orders.containsKey(orderId) && orders.put(orderId, true) != null;
	}

	public static synchronized void setBalance(String playerId, String money) {
		balances.put(playerId, new BigDecimal(money));
	}

	public static synchronized void addCard(String cardNum, String cardPass) {
		cards.put(cardNum, cardPass);
	}

	public static synchronized void setRealNameBind(boolean bind) {
		realNameBind = bind;
	}

	/** The body element values (by name) of the last request of that operation, or null. */
	public static synchronized Map<String, String> lastRequest(String operation) {
		return lastRequests.get(operation);
	}

	// ---- SOAP ----

	private static void handle(HttpExchange exchange) throws java.io.IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		String operation = null;
		Map<String, String> header = new HashMap<String, String>();
		Map<String, String> request = new LinkedHashMap<String, String>();
		Map<String, Object> result;
		try {
			// Envelope / (Header / JDSoapHeader | Body / operation) / fields with text
			KXmlParser parser = new KXmlParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(exchange.getRequestBody(), null);
			parser.nextTag();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				boolean body = parser.getName().equals("Body");
				while (parser.nextTag() == XmlPullParser.START_TAG) {
					if (body) {
						operation = parser.getName();
					}
					while (parser.nextTag() == XmlPullParser.START_TAG) {
						(body ? request : header).put(parser.getName(), parser.nextText());
					}
				}
			}
			synchronized (GameService.class) {
				result = answer(host, operation, header, request);
			}
		} catch (Exception e) {
			byte[] fault = ("<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode>"
					+ "<faultstring>bad request</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes("UTF-8");
			StandIns.reply(exchange, 500, "text/xml; charset=utf-8", fault);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		KXmlSerializer xml = new KXmlSerializer();
		xml.setOutput(out, "UTF-8");
		xml.startDocument("utf-8", null);
		xml.setPrefix("soap", ENV);
		xml.startTag(ENV, "Envelope").startTag(ENV, "Body");
		xml.setPrefix("", NS);
		xml.startTag(NS, operation + "Response").startTag(NS, operation + "Result");
		write(xml, result);
		xml.endTag(NS, operation + "Result").endTag(NS, operation + "Response");
		xml.endTag(ENV, "Body").endTag(ENV, "Envelope");
		xml.endDocument();
		StandIns.reply(exchange, 200, "text/xml; charset=utf-8", out.toByteArray());
	}

	@SuppressWarnings("unchecked")
	private static void write(KXmlSerializer xml, Map<String, Object> fields) throws java.io.IOException {
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			if (field.getValue() == null) {
				continue; // a notice field set to null is left out of the reply
			}
			xml.startTag(NS, field.getKey());
			if (field.getValue() instanceof Map) {
				write(xml, (Map<String, Object>) field.getValue());
			} else {
				xml.text(String.valueOf(field.getValue()));
			}
			xml.endTag(NS, field.getKey());
		}
	}

	private static Map<String, Object> answer(String host, String operation, Map<String, String> header,
			Map<String, String> r) {
		lastRequests.put(operation, r);
		if (!header.containsKey("VisitKey") || !header.containsKey("Timestamp") || !header.containsKey("Code")) {
			return fail("验证信息不完整");
		}
		if (host.equals("log.gamesdk.example") != operation.equals("WriteRoleInfo")) {
			return fail("不支持的操作：" + operation);
		}
		switch (operation) {
		case "GetNotice": {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("IsShow", notice.get("IsShow"));
			if (notice.get("IsShow").equals("true")) {
				data.put("Title", notice.get("Title"));
				data.put("Content", notice.get("Content"));
				data.put("IntoGame", notice.get("IntoGame"));
			}
			return ok(data);
		}
		case "CreatePhoneCaptchaByCodeType":
			if (r.get("PhoneNumber").isEmpty()) {
				return fail("请输入手机号");
			}
			captchas.put(r.get("PhoneNumber"), String.format("%06d", random.nextInt(1000000)));
			return ok(null);
		case "RegistePlayerByPhoneSDK": {
			String phone = r.get("PhoneNumber");
			if (captchas.get(phone) == null || !captchas.get(phone).equals(r.get("Captcha"))) {
				return fail("验证码错误");
			}
			if (find(phone) != null) {
				return fail("该手机号已注册");
			}
			return ok(player(addPlayer(phone, r.get("Password"), phone), false));
		}
		case "RegistePlayerByLoginNameSDK":
			if (r.get("Loginname").isEmpty() || find(r.get("Loginname")) != null) {
				return fail("该账号已存在");
			}
			return ok(player(addPlayer(r.get("Loginname"), r.get("Password"), null), false));
		case "LoginPlayerSDK": {
			Player p = find(r.get("LoginNameOrPhoneNumber"));
			if (p == null || !p.password.equals(r.get("Password"))) {
				return fail("账号或密码错误");
			}
			return ok(player(p, true));
		}
		case "ChangePlayerPasswordEx": {
			String phone = r.get("loginname");
			Player p = find(phone);
			if (captchas.get(phone) == null || !captchas.get(phone).equals(r.get("Captcha"))) {
				return fail("验证码错误");
			}
			if (p == null || !p.password.equals(r.get("OldPassword"))) {
				return fail("原密码错误");
			}
			p.password = r.get("NewPassword");
			return ok(null);
		}
		case "VerifiedPlayerRealNameSDK":
			if (r.get("realname").trim().isEmpty() || !r.get("idno").matches("\\d{17}[\\dXx]")) {
				return fail("姓名或身份证号码有误");
			}
			realNames.put(r.get("loginname"), new String[] { r.get("realname"), r.get("idno") });
			return ok(null);
		case "UpdatePlayersOnLine":
		case "WriteRoleInfo":
			return ok(null);
		case "GetAccountMoneySDK": {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("AccountMoney", balance(balances, r.get("PlayerID")).toPlainString());
			data.put("PaymentMoney", balance(spent, r.get("PlayerID")).toPlainString());
			return ok(data);
		}
		case "CreateAlipayOrder":
			addOrder(r);
			return ok("service=\"mobile.securitypay.pay\"&out_trade_no=\"" + r.get("Goods") + "\"&subject=\""
					+ r.get("GoodsDescription") + "\"&total_fee=\"" + r.get("Money") + "\"");
		case "CreateIpayNowWeiXinOrder":
			addOrder(r);
			return ok("https://ws.gamesdk.example/pay/weixin?order=" + r.get("Goods"));
		case "CreateUnionPayOrder":
			addOrder(r);
			return ok("https://ws.gamesdk.example/pay/unionpay?order=" + r.get("Goods"));
		case "CreateCardOrder":
			if (!r.get("CardPass").equals(cards.get(r.get("CardNum")))) {
				return fail("充值卡卡号或密码错误");
			}
			addOrder(r);
			return ok(r.get("Goods"));
		case "CreateConsumeOrder": {
			BigDecimal money;
			try {
				money = new BigDecimal(r.get("Money"));
			} catch (NumberFormatException e) {
				money = BigDecimal.ZERO;
			}
			BigDecimal balance = balance(balances, r.get("PlayerID"));
			if (balance.signum() <= 0 || balance.compareTo(money) < 0) {
				return fail("余额不足");
			}
			balances.put(r.get("PlayerID"), balance.subtract(money));
			spent.put(r.get("PlayerID"), balance(spent, r.get("PlayerID")).add(money));
			orders.put(r.get("Goods"), true);
			return ok(null);
		}
		case "QueryOrderService": {
			Boolean paid = orders.get(r.get("OrderId"));
			if (paid == null) {
				return fail("订单不存在");
			}
			return paid ? ok(null) : fail("订单未支付");
		}
		default:
			return fail("不支持的操作：" + operation);
		}
	}

	private static Map<String, Object> ok(Object dataInfo) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("Success", "true");
		if (dataInfo != null) {
			result.put("DataInfo", dataInfo);
		}
		return result;
	}

	private static Map<String, Object> fail(String message) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("Success", "false");
		result.put("Message", message);
		return result;
	}

	/** The player with that login name or phone. */
	private static Player find(String nameOrPhone) {
		for (Player p : players.values()) {
			if (p.loginName.equals(nameOrPhone) || nameOrPhone.equals(p.phone)) {
				return p;
			}
		}
		return null;
	}

	private static Player addPlayer(String loginName, String password, String phone) {
		Player p = new Player();
		p.id = String.valueOf(100001 + players.size());
		p.loginName = loginName;
		p.password = password;
		p.phone = phone;
		players.put(loginName, p);
		return p;
	}

	private static Map<String, Object> player(Player p, boolean withBind) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("PlayerID", p.id);
		data.put("Loginname", p.loginName);
		if (withBind) {
			data.put("isbind", String.valueOf(p.phone != null));
		}
		data.put("isRealName", String.valueOf(realNames.containsKey(p.loginName)));
		data.put("isRealNameBind", String.valueOf(realNameBind));
		return data;
	}

	private static void addOrder(Map<String, String> r) {
		orders.put(r.get("Goods"), false);
	}

	private static BigDecimal balance(Map<String, BigDecimal> money, String playerId) {
		BigDecimal value = money.get(playerId);
		return value == null ? BigDecimal.ZERO : value;
	}
}
