/*
 * Calls a SOAP web service for a game SDK on Android, and also looks up app resource ids by name.
 * The service calls cover notices, login and registration, phone captchas and phone binding,
 * password resets and changes, real-name checks, order creation and query, balance, and role and
 * online reports. Every service method does the same steps in order: buildSoapHeader fetches a
 * timestamp over HTTPS and signs it into a header, a request object is filled with named
 * properties, the transport posts it with a SOAPAction of namespace plus method name, and the
 * response's Success field decides which keys go into the returned HashMap. Each call blocks on
 * two network round trips, one for the timestamp and one for the SOAP call, so it has to run off
 * the UI thread. Every returned map holds Success as the string true or false, because the catch
 * blocks overwrite it on any exception raised during the call or while reading the response.
 */
package com.galnelia.jdsdk;

import android.content.Context;
import android.content.res.Resources;

import asyx.ksoap2.serialization.SoapObject;
import asyx.ksoap2.serialization.SoapPrimitive;
import asyx.ksoap2.serialization.SoapSerializationEnvelope;
import asyx.ksoap2.transport.HttpsTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Has no fields and only static methods; every call builds its own envelope, header and transport,
 * so nothing carries over between calls and a failed call leaves nothing to reset. The only shared
 * input is the SdkConfig singleton read by the order methods.
 */
public class SdkSoapClient {

	/**
	 * Looks up a drawable by name in this app's package through Resources.getIdentifier, which
	 * returns 0 when no such resource exists, so callers should test for 0 before using the id.
	 * The three helpers below do the same lookup for the id, layout and style types.
	 */
	public static int getDrawableResourceId(Context context, String name) {
		Resources r = context.getResources();
		String packageName = context.getPackageName();
		return r.getIdentifier(name, "drawable", packageName);
	}

	/**
	 * Same lookup for view ids, the kind passed to findViewById; 0 means the name was not found.
	 */
	public static int getIdResourceId(Context context, String name) {
		Resources r = context.getResources();
		String packageName = context.getPackageName();
		return r.getIdentifier(name, "id", packageName);
	}


	/**
	 * Same lookup for layouts, so a layout can be inflated by name; 0 means not found.
	 */
	public static int getLayoutResourceId(Context context, String name) {
		Resources r = context.getResources();
		String packageName = context.getPackageName();
		return r.getIdentifier(name, "layout", packageName);
	}
	
	/**
	 * Same lookup for styles; 0 means not found.
	 */
	public static int getStyleResourceId(Context context, String name) {
		Resources r = context.getResources();
		String packageName = context.getPackageName();
		return r.getIdentifier(name, "style", packageName);
	}
	
	// 获取验证的时间
	private static String fetchTimestamp() {
		// Gets the timestamp text that buildSoapHeader signs, falling back to the local clock. The
		// body is read in 1024-byte chunks and decoded as UTF-8 with no trimming, so whatever the
		// server returns, including any trailing whitespace, goes both into the header and into
		// the hashed key. Only the connect timeout, 3000 ms, is set here.
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL("https://ws.gamesdk.example/gettimestamp.ashx");
			urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setConnectTimeout(3000);
			// The input stream is opened before the status check, and HttpURLConnection throws
			// from getInputStream for error statuses such as 404 or 500, so those reach the catch
			// rather than the status test below; both paths end at the fallback.
			InputStream in = urlConnection.getInputStream();

			int status = urlConnection.getResponseCode();
			// Only status 200 reads the body; any other status that does not throw, such as 204,
			// skips to the fallback.
			if (status == HttpURLConnection.HTTP_OK) {
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				byte[] data = outStream.toByteArray();
				outStream.close();
				in.close();

				// The body is returned as is; for a body of 12345 the string 12345 becomes the
				// Timestamp element and the start of the hashed key.
				return new String(data, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// on every path: success, a non-200 status or a failed read
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		// Fallback for a failed request or a status other than 200: milliseconds since the epoch
		// as a decimal string. The header is still built, so the request goes out signed with the
		// device clock instead of being abandoned.
		return System.currentTimeMillis() + "";
	}

	// md5加密
	private static String md5(String text) {
		// Hashes the UTF-8 bytes of text with MD5 and hex-encodes the digest through HexUtils. A
		// null text gives the empty string with no hashing. If the digest cannot be created or
		// hashing throws, the exception is printed and null is returned.
		String md5 = null;
		if (text == null)
			md5 = "";
		else {
			MessageDigest messageDigest = null;
			try {
				messageDigest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			try {
				md5 = HexUtils.toHex(messageDigest.digest(text
						.getBytes("utf-8")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return md5;
	}

	/**
	 * 构建带签名的SOAP头
	 */
	private static Element[] buildSoapHeader(String projectKey, String visitKey) {
		// Builds one JDSoapHeader element in the service namespace, with three children appended
		// in this order: VisitKey, Timestamp and Code. The VisitKey child carries projectKey, the
		// first argument; the visitKey argument is never sent as text and only enters the Code
		// hash. The returned one-element array becomes the envelope's headerOut, which the
		// transport writes as the SOAP Header.
		Element element = new Element().createElement("http://gamesdk.example/",
				"JDSoapHeader");
		// visitkey
		Element visitkey = new Element().createElement("http://gamesdk.example/",
				"VisitKey");
		// Each field becomes an element whose text is the value.
		visitkey.addChild(Node.TEXT, projectKey);
		element.addChild(Node.ELEMENT, visitkey);

		// timestamp
		String timestamp = fetchTimestamp();
		// The timestamp is fetched once, and that same string is both sent and hashed below, so a
		// retry has to rebuild the whole header rather than reuse an old Code with a new
		// Timestamp.
		Element timestampElement = new Element().createElement(
				"http://gamesdk.example/", "Timestamp");
		timestampElement.addChild(Node.TEXT, timestamp);
		element.addChild(Node.ELEMENT, timestampElement);

		// md5
		String key = timestamp + "www.gamesdk.example" + projectKey; // 时间戳+固定串+projectKey
		// Code is a two-stage hash. First Md5Digest.hexDigest runs over the timestamp, the fixed
		// text and projectKey; then the local md5 runs over that hex string with visitKey
		// appended. With timestamp 12345, projectKey P and visitKey V, the key is 12345 followed
		// by the fixed text and then P; if that hashes to hex H, Code is md5 of H followed by V.
		// Changing either stage or the order of concatenation changes every Code.
		String md5Key = Md5Digest.getInstance().hexDigest(key);
		String code = md5(md5Key + visitKey);

		Element codeElement = new Element().createElement(
				"http://gamesdk.example/", "Code");
		codeElement.addChild(Node.TEXT, code);
		element.addChild(Node.ELEMENT, codeElement);

		// A fresh array is made on each call, and every service method calls this anew, so each
		// request carries its own timestamp and Code.
		return new Element[] { element };
	}

	// (公告)方法
	static HashMap getNotice(String cpKey, String gameKey, String visitKey) {

		// Fetches the notice shown to the player. The header is signed with visitKey,
		// while gameKey goes in the body as GameKey. On success the map holds IsShow; Title,
		// Content and IntoGame are present only when IsShow reads "true". Values are the raw
		// getValue objects, not cast to String.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// dotNet is set on every envelope in this class, which puts ksoap2 into its encoding style
		// for .NET services. The header has to be attached before transport.call, because the call
		// serializes headerOut together with the body.
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/",
				"GetNotice");
		// Property names become element names in the body and are matched by exact spelling and
		// case, so GameKey and PlatformID have to match the service's names.
		request.addProperty("GameKey", gameKey);
		request.addProperty("PlatformID", "SDK");
		envelope.bodyOut = request;
		// bodyOut is assigned directly and again through setOutputSoapObject; both point at the
		// same request object.
		envelope.setOutputSoapObject(request);

		// Host, port 443, the service path and a 5000 ms timeout. The timestamp fetch has already
		// run by this point and is not covered by this timeout.
		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443,
				"/Services.asmx", 5000);

		HashMap map = new HashMap();
		try {

			// The SOAPAction is the namespace joined with the method name, the same pair given to
			// the SoapObject; if one is renamed, the other has to change with it.
			transport.call("http://gamesdk.example/" + "GetNotice", envelope);

			// A SOAP fault or a result that is not an object throws here, and the catch turns that
			// into the fixed notice failure text.
			SoapObject response = (SoapObject) envelope.getResponse();

			// Success is compared case-sensitively with the string true, so any other value,
			// including True, takes the failure branch; a missing field ends in the catch instead.
			boolean success = ((SoapPrimitive) response
					.getProperty("Success")).getValue().equals("true");
			if (success) {

				map.put("Success", "true");
				SoapObject dataInfo = (SoapObject) response.getProperty("DataInfo");
				SoapPrimitive isShow = (SoapPrimitive) dataInfo
						.getProperty("IsShow");
				map.put("IsShow", isShow.getValue());
				// IsShow is tested through toString while the map keeps the raw value. When IsShow
				// is true, the three text fields are added; otherwise the map holds only Success
				// and IsShow.
				if (isShow.getValue().toString().equals("true")) {
					SoapPrimitive title = (SoapPrimitive) dataInfo
							.getProperty("Title");
					map.put("Title", title.getValue());
					SoapPrimitive content = (SoapPrimitive) dataInfo
							.getProperty("Content");
					map.put("Content", content.getValue());

					SoapPrimitive intoGame = (SoapPrimitive) dataInfo
							.getProperty("IntoGame");
					map.put("IntoGame", intoGame.getValue());

				}

			} else {

				map.put("Success", "false");
				// On failure the server's own Message is passed through; if that field is missing,
				// the catch replaces Success and sets the fixed text.
				SoapPrimitive message = (SoapPrimitive) response.getProperty("Message");
				map.put("Message", message.getValue());
			}
		} catch (Exception ex) {
			// Runs for transport errors, faults and any missing or mistyped field, and overwrites
			// a Success of true that the try may already have put.
			map.put("Success", "false");
			map.put("Message", "公告获取失败！");

			ex.printStackTrace();
		}
		return map;
	}

	/**
	 * 登录
	 * 
	 */
	static HashMap login(String cpKey, String gameKey,
			String visitKey, String loginName, String password) {
		// Logs in by login name or phone number. The header is signed with visitKey,
		// and gameKey is the body GameKey. IP is always sent empty. On success the map holds
		// PlayerID, Loginname, isbind, isRealName and isRealNameBind as Strings.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/",
				"LoginPlayerSDK");
		// The same field takes a login name or a phone number; this code sends the value unchanged
		// under that one name either way.
		request.addProperty("LoginNameOrPhoneNumber",
				loginName);
		// The password goes out as given, with no hashing here; only the header is signed.
		request.addProperty("Password", password);
		request.addProperty("GameKey", gameKey);
		request.addProperty("PlatformType",
				"android");
		request.addProperty("IP", "");
		request.addProperty("PlatformID", "SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443,
				"/Services.asmx", 5000);

		HashMap map = new HashMap();
		try {

			transport.call("http://gamesdk.example/"
					+ "LoginPlayerSDK", envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			boolean success = ((SoapPrimitive) response
					.getProperty("Success")).getValue().equals("true");
			if (success) {

				map.put("Success", "true");
				SoapObject dataInfo = (SoapObject) response
						.getProperty("DataInfo");

				SoapPrimitive playerId = (SoapPrimitive) dataInfo
						.getProperty("PlayerID");
				// Each value is cast to String, so a value of another type throws
				// ClassCastException, which the catch turns into a failed login even though the
				// server reported success.
				map.put("PlayerID", (String) playerId.getValue());

				SoapPrimitive login = (SoapPrimitive) dataInfo
						.getProperty("Loginname");
				map.put("Loginname", (String) login.getValue());

				SoapPrimitive isbind = (SoapPrimitive) dataInfo
						.getProperty("isbind");
				map.put("isbind", (String) isbind.getValue());

				SoapPrimitive isRealName = (SoapPrimitive) dataInfo
						.getProperty("isRealName");

				map.put("isRealName", (String) isRealName.getValue());

				SoapPrimitive isRealNameBind = (SoapPrimitive) dataInfo
						.getProperty("isRealNameBind");

				map.put("isRealNameBind", (String) isRealNameBind.getValue());
			} else {
				map.put("Success", "false");
				SoapPrimitive message = (SoapPrimitive) response
						.getProperty("Message");
				map.put("Message", (String) message.getValue());
			}
		} catch (Exception ex) {
			map.put("Success", "false");
			map.put("Message", "登录失败,请稍后再试！");

			ex.printStackTrace();
		}
		return map;
	}

	/**
	 * 快速登录
	 * 
	 */
	static HashMap getPlayerByImei(String cpKey, String gameKey,
			String visitKey, String imei, String channelKey, String deviceCode) {

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// Quick login keyed on device identifiers: imei, channelKey and deviceCode go in the body
		// along with gameKey, and on success the map gets the same five String keys as login, so
		// callers can handle both results alike.
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/",
				"GetPlayerByIMEISDK");
		// IMEI and DeviceCode are separate fields and neither is checked here; whatever the caller
		// passes is sent.
		request.addProperty("IMEI", imei);
		request.addProperty("ChannelKey", channelKey);
		request.addProperty("GameKey", gameKey);
		request.addProperty("PlatformType",
				"android");
		request.addProperty("IP", "");
		request.addProperty("DeviceCode", deviceCode);
		request.addProperty("PlatformID",
				"SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443,
				"/Services.asmx", 5000);

		HashMap map = new HashMap();
		try {

			transport.call("http://gamesdk.example/"
					+ "GetPlayerByIMEISDK", envelope);

			SoapObject response = (SoapObject) envelope.getResponse();
			boolean success = ((SoapPrimitive) response
					.getProperty("Success")).getValue().equals("true");
			if (success) {
				map.put("Success", "true");
				SoapObject dataInfo = (SoapObject) response
						.getProperty("DataInfo");

				SoapPrimitive playerId = (SoapPrimitive) dataInfo
						.getProperty("PlayerID");
				map.put("PlayerID", (String) playerId.getValue());

				SoapPrimitive login = (SoapPrimitive) dataInfo
						.getProperty("Loginname");
				map.put("Loginname", (String) login.getValue());

				SoapPrimitive isbind = (SoapPrimitive) dataInfo
						.getProperty("isbind");
				map.put("isbind", (String) isbind.getValue());

				SoapPrimitive isRealName = (SoapPrimitive) dataInfo
						.getProperty("isRealName");
				map.put("isRealName", (String) isRealName.getValue());

				SoapPrimitive isRealNameBind = (SoapPrimitive) dataInfo
						.getProperty("isRealNameBind");

				map.put("isRealNameBind", (String) isRealNameBind.getValue());
			} else {
				map.put("Success", "false");
				SoapPrimitive message = (SoapPrimitive) response
						.getProperty("Message");
				map.put("Message", (String) message.getValue());
			}

		} catch (Exception ex) {

			map.put("Success", "false");
			// This failure text is specific to quick login, so callers can show the Message
			// directly.
			map.put("Message", "快速游戏失败,请稍后再试！");

			ex.printStackTrace();
		}
		return map;
	}

	/**
	 * 注册By phone
	 * 
	 */
	static HashMap registerByPhone(String cpKey, String gameKey,
			String visitKey, String channelKey, String phoneNumber,
			String password, String code, String deviceCode) {
		// Registers with a phone number and captcha. Unlike login, the success map has no isbind
		// key. If a success response lacks a field, the catch reports "false" even though the
		// server reported success.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// The body carries the phone, captcha, password, channel, game, device and platform
		// fields; the captcha parameter is named code but goes out as Captcha.
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/",
				"RegistePlayerByPhoneSDK");
		request.addProperty("PhoneNumber", phoneNumber);
		// Captcha is the same field name that the binding and password-change calls use for the
		// phone code.
		request.addProperty("Captcha", code);
		request.addProperty("Password", password);
		request.addProperty("ChannelKey", channelKey);
		request.addProperty("GameKey", gameKey);
		request.addProperty("PlatformType", "android");
		request.addProperty("IP", "");
		request.addProperty("DeviceCode", deviceCode);
		request.addProperty("PlatformID", "SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443,
				"/Services.asmx", 5000);

		HashMap map = new HashMap();
		try {

			transport.call("http://gamesdk.example/"
					+ "RegistePlayerByPhoneSDK", envelope);

			SoapObject response = (SoapObject) envelope.getResponse();
			boolean success = ((SoapPrimitive) response
					.getProperty("Success")).getValue().equals("true");
			if (success) {
				map.put("Success", "true");
				SoapObject dataInfo = (SoapObject) response
						.getProperty("DataInfo");

				SoapPrimitive playerId = (SoapPrimitive) dataInfo
						.getProperty("PlayerID");
				map.put("PlayerID", (String) playerId.getValue());
				SoapPrimitive login = (SoapPrimitive) dataInfo
						.getProperty("Loginname");
				map.put("Loginname", (String) login.getValue());

				SoapPrimitive isRealName = (SoapPrimitive) dataInfo
						.getProperty("isRealName");
				map.put("isRealName", (String) isRealName.getValue());

				SoapPrimitive isRealNameBind = (SoapPrimitive) dataInfo
						.getProperty("isRealNameBind");

				map.put("isRealNameBind", (String) isRealNameBind.getValue());

			} else {
				map.put("Success", "false");

				SoapPrimitive message = (SoapPrimitive) response.getProperty("Message");
				map.put("Message", (String) message.getValue());
			}

		} catch (Exception ex) {
			map.put("Success", "false");
			map.put("Message", "注册失败,请稍后再试！");

			ex.printStackTrace();
		}
		return map;
	}

	/***
	 * 获取验证码
	 * 
	 */
	static HashMap requestPhoneCaptcha(String cpKey, String visitKey,
			String phoneNumber, int codeType) {
		// Asks the service to send a phone captcha, with codeType as the integer CodeType. This is
		// the one call that also puts a Message on success, a fixed text.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// Besides the signed header, the body has only the phone, the code type and PlatformID; no
		// GameKey is sent.
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/",
				"CreatePhoneCaptchaByCodeType");

		request.addProperty("PhoneNumber",
				phoneNumber);
		// codeType is added as an Integer rather than a String, since the parameter is an int.
		request.addProperty("CodeType", codeType);
		request.addProperty("PlatformID",
				"SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443,
				"/Services.asmx", 5000);

		HashMap map = new HashMap();
		try {

			transport.call("http://gamesdk.example/"
					+ "CreatePhoneCaptchaByCodeType", envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			boolean success = ((SoapPrimitive) response
					.getProperty("Success")).getValue().equals("true");

			if (success) {
				map.put("Success", "true");
				// The success Message is a fixed text and not read from the response, so a server
				// message on success is dropped.
				map.put("Message", "验证码获取成功！");
			} else {
				map.put("Success", "false");
				SoapPrimitive message = (SoapPrimitive) response
						.getProperty("Message");
				map.put("Message", (String) message.getValue());
			}

		} catch (Exception e) {
			e.printStackTrace();
			map.put("Success", "false");
			map.put("Message", "验证码获取失败，请稍后再试！");
		}
		return map;
	}

	/***
	 * 快速游戏绑定手机
	 * 
	 */
	static HashMap bindFastPlayerPhone(String cpKey, String visitKey,
			String userName, String phoneNum, String phoneCode, String password) {

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// Binds a phone to a quick-play account. The login name, phone, captcha and password go in
		// the body, and the result is only Success, plus Message on failure. The body fields are
		// the same as in bindPlayerPhone; only the SOAP method name differs.
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/",

				"BindFastPlayerPhone");
		request.addProperty("LoginName", userName);
		request.addProperty("PhoneNumber", phoneNum);
		request.addProperty("Captcha", phoneCode);
		request.addProperty("Password", password);
		request.addProperty("PlatformID",
				"SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443,
				"/Services.asmx", 5000);

		HashMap map = new HashMap();
		try {

			// The SOAPAction method name has to match the one given to the SoapObject above.
			transport.call("http://gamesdk.example/"
					+ "BindFastPlayerPhone", envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			boolean success = ((SoapPrimitive) response
					.getProperty("Success")).getValue().equals("true");
			if (success) {
				map.put("Success", "true");

			} else {

				map.put("Success", "false");
				SoapPrimitive message = (SoapPrimitive) response
						.getProperty("Message");
				map.put("Message", (String) message.getValue());
			}
		} catch (Exception ex) {
			map.put("Success", "false");
			map.put("Message", "绑定失败,请稍后再试！");

			ex.printStackTrace();
		}
		return map;
	}

	/***
	 * 使用手机号和验证码重置密码
	 * 
	 */
	static HashMap resetPasswordByVerifyCode(String cpKey, String visitKey,
			String phoneNum, String phoneCode, String newPassword) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// Resets a password with a phone number and its verify code; no login name or old password
		// is sent. The field names are VerifyCode and the all-lowercase newpassword, which the
		// service matches exactly.
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/",
				"ResetPlayerPasswordByVerifyCodeEx");
		request.addProperty("PhoneNumber",
						phoneNum);
		request.addProperty("VerifyCode",
						phoneCode);
		request.addProperty("newpassword",newPassword);
		request.addProperty("PlatformID", "SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE("ws.gamesdk.example",
				443,"/Services.asmx", 5000);

		HashMap map = new HashMap();
		try {

			transport.call("http://gamesdk.example/"+ "ResetPlayerPasswordByVerifyCodeEx", envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			boolean success = ((SoapPrimitive) response
					.getProperty("Success")).getValue().equals("true");

			// Success carries no data; the map then holds only Success.
			if (success) {
				map.put("Success", "true");
			} else {
				map.put("Success", "false");
				SoapPrimitive message = (SoapPrimitive) response.getProperty("Message");
				map.put("Message", (String) message.getValue());
			}
		} catch (Exception ex) {

			map.put("Success", "false");
			map.put("Message", "重置密码失败,请稍后再试！");

			ex.printStackTrace();
		}
		return map;
	}

	/***
	 * 绑定手机号码
	 * 
	 */
	static HashMap bindPlayerPhone(String cpKey, String visitKey,
			String userName, String phoneNumber, String phoneCode, String password) {

		// Binds a phone to an account by password.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/",
				"BindPlayerPhoneByPwd");
		// userName goes out as LoginName and phoneCode as Captcha, the same names
		// bindFastPlayerPhone uses.
		request.addProperty("LoginName",userName);
		request.addProperty("PhoneNumber",phoneNumber);
		request.addProperty("Captcha", phoneCode);
		request.addProperty("Password", password);
		request.addProperty("PlatformID", "SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443,
				"/Services.asmx", 5000);

		HashMap map = new HashMap();
		try {

			transport.call("http://gamesdk.example/"
					+ "BindPlayerPhoneByPwd", envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			boolean success = ((SoapPrimitive) response
					.getProperty("Success")).getValue().equals("true");
			if (success) {
				map.put("Success", "true");
			} else {
				map.put("Success", "false");
				SoapPrimitive message = (SoapPrimitive) response
						.getProperty("Message");
				map.put("Message", (String) message.getValue());
			}
		} catch (Exception ex) {
			map.put("Success", "false");
			map.put("Message", "绑定失败,请稍后再试！");

			ex.printStackTrace();
		}
		return map;
	}

	/***
	 * 修改密码
	 * 
	 */
	static HashMap changePassword(String cpKey, String visitKey,
			String userName, String oldPassword, String newPassword,
			String phoneCode) {

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// Changes a password given the old one and a phone captcha. The login field is spelled
		// loginname in lower case here, while the bind calls use LoginName, and names are matched
		// exactly.
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/",
				"ChangePlayerPasswordEx");
		request.addProperty("loginname",
		userName);
		request.addProperty("OldPassword",
		oldPassword);
		request.addProperty("NewPassword",
		newPassword);
		request.addProperty("Captcha",
		phoneCode);
		request.addProperty("PlatformID",
		"SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443,
				"/Services.asmx", 5000);

		HashMap map = new HashMap();
		try {

			transport.call("http://gamesdk.example/" + "ChangePlayerPasswordEx", envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			// A single-line form of the same Success test used everywhere: exact, case-sensitive
			// comparison with true.
			boolean success = ((SoapPrimitive) response.getProperty("Success")).getValue().equals("true");
			if (success) {
				map.put("Success", "true"); 
			} else {
				map.put("Success", "false");
				SoapPrimitive message = (SoapPrimitive) response
						.getProperty("Message");
				map.put("Message", (String) message.getValue());
			}
		} catch (Exception ex) {
			map.put("Success", "false");
			map.put("Message", "修改失败,请稍后再试！");

			ex.printStackTrace();
		}
		return map;
	}

	/**
	 * 充值卡支付
	 * 
	 */
	static HashMap createCardOrder(String cpKey, String gameKey,
			String visitKey, String playerId, String goods,
			String goodsDescription, String rechargeDirection, String money,
			String gameZero, String memo, String cardNum, String cardPass,
			String cardMoney, String cardCode) {
		// Creates a prepaid-card order. The header is signed with cpKey as projectKey and with
		// visitKey, and cpKey is also sent in the body as CPKey. Money and card values go out as the
		// caller's strings, unparsed, and NotifyType is the integer 1. On success DataInfo is put
		// as the raw property object, which may be a SoapObject or a SoapPrimitive, so callers
		// must check its type.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/", "CreateCardOrder");
		request.addProperty("PlayerID", playerId);
		request.addProperty("GameKey", gameKey);
		request.addProperty("CPKey", cpKey);
		request.addProperty("Goods", goods);
		request.addProperty("GoodsDescription", goodsDescription);
		request.addProperty("RechargeDirection", rechargeDirection);
		request.addProperty("Money", money);
		request.addProperty("GameZero", gameZero);
		// RechargePlatform is a fixed label for the card channel. Each order method sends its own
		// label, and createConsumeOrder sends none.
		request.addProperty("RechargePlatform", "充值卡");
		request.addProperty("Memo", memo);
		request.addProperty("PlatformType", "android");
		request.addProperty("CardNum", cardNum);
		request.addProperty("CardPass", cardPass);
		request.addProperty("CardMoney", cardMoney);
		request.addProperty("CardCode", cardCode);
		request.addProperty("NotifyType", 1);
		// The four role and server fields are read from the SdkConfig singleton at call time:
		// RoleID from getRoleName, RoleName from getProductName, ServerID from getProductDesc and
		// ServerName from getCallbackInfo. Every order method repeats this mapping, so a change
		// has to be made in all of them.
		request.addProperty("RoleID", SdkConfig.getInstance().getRoleName());
		request.addProperty("RoleName", SdkConfig.getInstance().getProductName());
		request.addProperty("ServerID", SdkConfig.getInstance().getProductDesc());
		request.addProperty("ServerName", SdkConfig.getInstance().getCallbackInfo());
		request.addProperty("PlatformID", "SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443,
				"/Services.asmx", 5000);

		HashMap map = new HashMap();
		try {

			transport.call("http://gamesdk.example/" + "CreateCardOrder",
					envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			boolean success = ((SoapPrimitive) response
					.getProperty("Success")).getValue().equals("true");
			if (success) {
				map.put("Success", "true");
				// DataInfo is stored uncast under the key DataInfo; the failure branch below
				// likewise puts Message without a cast.
				Object dataInfo = response.getProperty("DataInfo");
				map.put("DataInfo", dataInfo);
			} else {
				map.put("Success", "false");
				SoapPrimitive message = (SoapPrimitive) response.getProperty("Message");
				map.put("Message", message.getValue());
			}
		} catch (Exception ex) {
			map.put("Success", "false");
			map.put("Message", "支付失败，请稍后再试！");

			ex.printStackTrace();
		}
		return map;
	}

	/**
	 * 消费券支付
	 * 
	 */
	static HashMap createConsumeOrder(String cpKey, String gameKey,
			String visitKey, String playerId, String goods,
			String goodsDescription, String rechargeDirection, String money,
			String gameZero, String memo) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// Creates a consume order. The body is the card order's without the card fields and
		// RechargePlatform, and the success map holds Success only, with no DataInfo.
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/", "CreateConsumeOrder");
		request.addProperty("PlayerID", playerId);
		request.addProperty("GameKey", gameKey);
		request.addProperty("CPKey", cpKey);
		request.addProperty("Goods", goods);
		request.addProperty("GoodsDescription", goodsDescription);
		request.addProperty("RechargeDirection", rechargeDirection);
		request.addProperty("Money", money);
		request.addProperty("GameZero", gameZero);
		request.addProperty("Memo", memo);
		request.addProperty("PlatformType", "android");
		request.addProperty("NotifyType", 1);
		request.addProperty("RoleID", SdkConfig.getInstance().getRoleName());
		request.addProperty("RoleName", SdkConfig.getInstance().getProductName());
		request.addProperty("ServerID", SdkConfig.getInstance().getProductDesc());
		request.addProperty("ServerName", SdkConfig.getInstance().getCallbackInfo());
		request.addProperty("PlatformID", "SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443,
				"/Services.asmx", 5000);

		HashMap map = new HashMap();
		try {

			transport.call("http://gamesdk.example/" + "CreateConsumeOrder" , envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			boolean success = ((SoapPrimitive) response.getProperty("Success")).getValue().equals("true");
			if (success) {
				map.put("Success", "true");
			} else {
				map.put("Success", "false");
				SoapPrimitive message = (SoapPrimitive) response.getProperty("Message");
				map.put("Message", message.getValue());
			}
		} catch (Exception ex) {
			map.put("Success", "false");
			map.put("Message", "支付失败，请稍后再试！");

			ex.printStackTrace();
		}
		return map;
	}

	/*
	 * 支付宝支付
	 */
	static HashMap createAlipayOrder(String cpKey, String gameKey,
			String visitKey, String playerId, String goods,
			String goodsDescription, String rechargeDirection, String money,
			String gameZero, String memo) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// The body is the card order's without the card fields, with its own RechargePlatform
		// label. On success the DataInfo property is stored under the key AliPayInfo, not
		// DataInfo, so callers of this method have to read that key.
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/", "CreateAlipayOrder");
		request.addProperty("PlayerID", playerId);
		request.addProperty("GameKey", gameKey);
		request.addProperty("CPKey", cpKey);
		request.addProperty("Goods", goods);
		request.addProperty("GoodsDescription", goodsDescription);
		request.addProperty("RechargeDirection", rechargeDirection);
		request.addProperty("Money", money);
		request.addProperty("GameZero", gameZero);
		request.addProperty("RechargePlatform", "支付宝");
		request.addProperty("Memo", memo);
		request.addProperty("PlatformType", "android");
		request.addProperty("NotifyType", 1);
		request.addProperty("RoleID", SdkConfig.getInstance().getRoleName());
		request.addProperty("RoleName", SdkConfig.getInstance().getProductName());
		request.addProperty("ServerID", SdkConfig.getInstance().getProductDesc());
		request.addProperty("ServerName", SdkConfig.getInstance().getCallbackInfo());
		request.addProperty("PlatformID", "SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443,
				"/Services.asmx", 5000);

		HashMap map = new HashMap();
		try {

			transport.call("http://gamesdk.example/" + "CreateAlipayOrder",
					envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			boolean success = ((SoapPrimitive) response
					.getProperty("Success")).getValue().equals("true");
			if (success) {
				map.put("Success", "true");
				Object dataInfo = response.getProperty("DataInfo");
				map.put("AliPayInfo", dataInfo);
			} else {
				map.put("Success", "false");
				SoapPrimitive message = (SoapPrimitive) response.getProperty("Message");
				map.put("Message", message.getValue());
			}
		} catch (Exception ex) {
			map.put("Success", "false");
			map.put("Message", "请求订单失败，请稍后再试！");

			ex.printStackTrace();
		}
		return map;
	}

	/*
	 * 银联卡
	 */
	static HashMap createUnionPayOrder(String cpKey, String gameKey,
			String visitKey, String playerId, String goods,
			String goodsDescription, String rechargeDirection, String money,
			String gameZero, String memo) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// The request has the same shape as the previous order method, with a different label and
		// SOAP method. Here success stores the property under DataInfo, unlike the previous
		// method.
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/", "CreateUnionPayOrder");
		request.addProperty("PlayerID", playerId);
		request.addProperty("GameKey", gameKey);
		request.addProperty("CPKey", cpKey);
		request.addProperty("Goods", goods);
		request.addProperty("GoodsDescription", goodsDescription);
		request.addProperty("RechargeDirection", rechargeDirection);
		request.addProperty("Money", money);
		request.addProperty("GameZero", gameZero);
		request.addProperty("RechargePlatform", "银行卡");
		request.addProperty("Memo", memo);
		request.addProperty("PlatformType", "android");
		request.addProperty("NotifyType", 1);
		request.addProperty("RoleID", SdkConfig.getInstance().getRoleName());
		request.addProperty("RoleName", SdkConfig.getInstance().getProductName());
		request.addProperty("ServerID", SdkConfig.getInstance().getProductDesc());
		request.addProperty("ServerName", SdkConfig.getInstance().getCallbackInfo());
		request.addProperty("PlatformID", "SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443, "/Services.asmx",
				5000);

		HashMap map = new HashMap();
		try {

			transport.call("http://gamesdk.example/" + "CreateUnionPayOrder",
					envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			boolean success = ((SoapPrimitive) response
					.getProperty("Success")).getValue().equals("true");
			if (success) {
				map.put("Success", "true");
				Object dataInfo = response.getProperty("DataInfo");
				map.put("DataInfo", dataInfo);
			} else {
				map.put("Success", "false");
				SoapPrimitive message = (SoapPrimitive) response.getProperty("Message");
				map.put("Message", message.getValue());
			}
		} catch (Exception ex) {
			map.put("Success", "false");
			map.put("Message", "支付失败，请稍后再试！");

			ex.printStackTrace();
		}
		return map;
	}

	// 查询玩家账户金额
	static HashMap getAccountMoney(String cpKey, String visitKey,
			String playerId) {

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// Reads a player's balance. Only PlayerID and the platform fields are sent. On success the
		// raw AccountMoney and PaymentMoney values from DataInfo are put uncast, so callers should
		// call toString before parsing them as numbers.
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/",
				"GetAccountMoneySDK");
		request.addProperty("PlayerID", playerId);
		request.addProperty("PlatformType", "android");
		request.addProperty("IP", "");
		request.addProperty("PlatformID", "SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443,
				"/Services.asmx", 5000);

		HashMap map = new HashMap();
		try {

			transport.call("http://gamesdk.example/"
					+ "GetAccountMoneySDK", envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			boolean success = ((SoapPrimitive) response
					.getProperty("Success")).getValue().equals("true");
			if (success) {
				map.put("Success", "true");
				SoapObject dataInfo = (SoapObject) response
						.getProperty("DataInfo");

				SoapPrimitive accountMoney = (SoapPrimitive) dataInfo
						.getProperty("AccountMoney");
				map.put("AccountMoney", accountMoney.getValue());

				SoapPrimitive paymentMoney = (SoapPrimitive) dataInfo
						.getProperty("PaymentMoney");
				map.put("PaymentMoney", paymentMoney.getValue());

			} else {
				map.put("Success", "false");
				SoapPrimitive message = (SoapPrimitive) response
						.getProperty("Message");
				map.put("Message", message.getValue());
			}
		} catch (Exception ex) {

			map.put("Success", "false");
			// The failure text is the same fixed text that createAlipayOrder uses, not one
			// specific to balance.
			map.put("Message", "请求订单失败，请稍后再试！");

			ex.printStackTrace();
		}
		return map;
	}

	/*
	 * 该方法向日志服务器发送当前登录用户的角色信息。
	 */
	@SuppressWarnings("unchecked")
	static void writeRoleInfo(String cpKey, String gameKey, String visitKey,
			String playerId, RoleData roleData) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// Reports the current role and returns nothing: the response and any exception are only
		// printed. roleData must not be null, because its getters run while the request is built,
		// before the try, so a null throws to the caller.
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/",
				"WriteRoleInfo");
		request.addProperty("PlayerID", playerId);
		request.addProperty("GameKey", gameKey);
		request.addProperty("RoleID", roleData.getRoleID());
		request.addProperty("RoleName", roleData.getRoleName());
		request.addProperty("RoleLevel", roleData.getRoleLevel());
		request.addProperty("ServerID", roleData.getServerID());
		request.addProperty("ServerName", roleData.getServerName());
		request.addProperty("MoneyNum", roleData.getMoneyNum());
		request.addProperty("RoleCreateTime", roleData.getRoleCreateTime());
		request.addProperty("RoleLevelUpTime", roleData.getRoleLevelUpTime());
		request.addProperty("Vip", roleData.getVip());
		request.addProperty("RoleGender", roleData.getRoleGender());
		request.addProperty("ProfessionID", roleData.getProfessionID());
		request.addProperty("ProfessionName",roleData.getProfessionName());
		request.addProperty("Power", roleData.getPower());
		request.addProperty("PartyID", roleData.getPartyID());
		request.addProperty("PartyName", roleData.getPartyName());
		request.addProperty("PartyMasterID", roleData.getPartyMasterID());
		request.addProperty("PartyMasterName", roleData.getPartyMasterName());
		request.addProperty("PlatformID", "SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		// This transport, unlike any other in the class, targets the log host; the port, path and
		// timeout are the same as elsewhere.
		HttpsTransportSE transport = new HttpsTransportSE(
				"log.gamesdk.example", 443, "/Services.asmx",
				5000);

		try {

			transport.call("http://gamesdk.example/" + "WriteRoleInfo",envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			// Uses print without a newline; the response is only shown and never checked for
			// Success.
			System.out.print(response.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 更新玩家在线信息
	static void updatePlayersOnline(String cpKey, String gameKey,
			String visitKey, String playerId, String modelNo,
			String deviceCode, String version, String remark) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// Reports a player's device model, device code and version as online, and, like
		// writeRoleInfo, returns nothing and only prints the response or the exception.
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/",
				"UpdatePlayersOnLine");
		// The player field is spelled PlayerId here, while other calls use PlayerID, and names are
		// matched exactly.
		request.addProperty("PlayerId", playerId);
		request.addProperty("GameKey", gameKey);
		request.addProperty("ModelNo", modelNo);
		request.addProperty("DeviceCode", deviceCode);
		request.addProperty("Version", version);
		request.addProperty("IP", "");
		request.addProperty("Remark", remark);
		request.addProperty("PlatformID", "SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443,
				"/Services.asmx", 5000);

		try {

			transport.call("http://gamesdk.example/"
					+ "UpdatePlayersOnLine", envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			System.out.println(response.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 微信支付
	static HashMap createWeixinOrder(String cpKey, String gameKey,
			String visitKey, String playerId, String goods,
			String goodsDescription, String rechargeDirection, String money,
			String gameZero, String memo) {

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// Same order shape again, with its own label and the SOAP method CreateIpayNowWeiXinOrder.
		// On success DataInfo is stored under DataInfo.
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/", "CreateIpayNowWeiXinOrder");
		request.addProperty("PlayerID", playerId);
		request.addProperty("GameKey", gameKey);
		request.addProperty("CPKey", cpKey);
		request.addProperty("Goods", goods);
		request.addProperty("GoodsDescription", goodsDescription);
		request.addProperty("RechargeDirection", rechargeDirection);
		request.addProperty("Money", money);
		request.addProperty("GameZero", gameZero);
		request.addProperty("RechargePlatform", "聚合微信");
		request.addProperty("Memo", memo);
		request.addProperty("PlatformType", "android");
		request.addProperty("NotifyType", 1);
		request.addProperty("RoleID", SdkConfig.getInstance().getRoleName());
		request.addProperty("RoleName", SdkConfig.getInstance().getProductName());
		request.addProperty("ServerID", SdkConfig.getInstance().getProductDesc());
		request.addProperty("ServerName", SdkConfig.getInstance().getCallbackInfo());
		request.addProperty("PlatformID", "SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443,
				"/Services.asmx", 5000);

		HashMap map = new HashMap();
		try {

			transport.call("http://gamesdk.example/" + "CreateIpayNowWeiXinOrder",
					envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			boolean success = ((SoapPrimitive) response
					.getProperty("Success")).getValue().equals("true");
			if (success) {
				map.put("Success", "true");
				Object dataInfo = response.getProperty("DataInfo");
				map.put("DataInfo", dataInfo);
			} else {
				map.put("Success", "false");
				SoapPrimitive message = (SoapPrimitive) response.getProperty("Message");
				map.put("Message", message.getValue());
			}
		} catch (Exception ex) {
			map.put("Success", "false");
			map.put("Message", "支付失败，请稍后再试！");

			ex.printStackTrace();
		}
		return map;
	}

	// 使用用户名和密码注册账号
	static HashMap registerByLoginName(String cpKey, String gameKey,
			String visitKey, String username, String password,
			String channelKey, String deviceCode) {
		// Registers with a login name and password. The success map has the same keys as
		// registerByPhone.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/",
				"RegistePlayerByLoginNameSDK");
		// username goes out as Loginname, the same spelling as the key read back from DataInfo on
		// success.
		request.addProperty("Loginname", username);
		request.addProperty("Password", password);
		request.addProperty("ChannelKey", channelKey);
		request.addProperty("GameKey", gameKey);
		request.addProperty("PlatformType", "android");
		request.addProperty("IP", "");
		request.addProperty("DeviceCode", deviceCode);
		request.addProperty("PlatformID", "SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443,
				"/Services.asmx", 5000);

		HashMap map = new HashMap();
		try {

			transport.call("http://gamesdk.example/"
					+ "RegistePlayerByLoginNameSDK", envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			boolean success = ((SoapPrimitive) response
					.getProperty("Success")).getValue().equals("true");
			if (success) {
				map.put("Success", "true");
				SoapObject dataInfo = (SoapObject) response
						.getProperty("DataInfo");

				SoapPrimitive playerId = (SoapPrimitive) dataInfo
						.getProperty("PlayerID");
				map.put("PlayerID", (String) playerId.getValue());
				SoapPrimitive login = (SoapPrimitive) dataInfo
						.getProperty("Loginname");
				map.put("Loginname", (String) login.getValue());

				SoapPrimitive isRealName = (SoapPrimitive) dataInfo
						.getProperty("isRealName");
				map.put("isRealName", (String) isRealName.getValue());

				SoapPrimitive isRealNameBind = (SoapPrimitive) dataInfo
						.getProperty("isRealNameBind");

				map.put("isRealNameBind", (String) isRealNameBind.getValue());
			} else {
				map.put("Success", "false");
				SoapPrimitive message = (SoapPrimitive) response
						.getProperty("Message");
				map.put("Message", (String) message.getValue());
			}
		} catch (Exception ex) {
			map.put("Success", "false");
			map.put("Message", "注册失败,请稍后再试！");

			ex.printStackTrace();
		}
		return map;
	}

	// 玩家实名认证。
	static HashMap verifyRealName(String cpKey, String visitKey,
			String username, String realName, String idCard) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// Submits a real name and an ID number for a login name. This is the one request in the
		// class without PlatformID, and its three field names are all lower case.
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/",
				"VerifiedPlayerRealNameSDK");
		request.addProperty("loginname", username);
		request.addProperty("realname", realName);
		request.addProperty("idno", idCard);
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443,
				"/Services.asmx", 5000);

		HashMap map = new HashMap();
		try {

			transport.call("http://gamesdk.example/" + "VerifiedPlayerRealNameSDK",
					envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			boolean success = ((SoapPrimitive) response
					.getProperty("Success")).getValue().equals("true");
			if (success) {
				map.put("Success", "true");

			} else {
				map.put("Success", "false");
				SoapPrimitive message = (SoapPrimitive) response
						.getProperty("Message");
				map.put("Message", message.getValue());
			}
		} catch (Exception ex) {
			map.put("Success", "false");
			// Any exception yields a fixed busy text rather than one about verification.
			map.put("Message", "服务器忙！");

			ex.printStackTrace();
		}
		return map;
	}

	/**
	 * 查询订单是否成功
	 * 
	 */
	static HashMap queryOrder(String cpKey, String visitKey, String orderId) {
		// 发送soap请求到服务器
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		// Checks an order by id. Only Success comes back, plus Message on failure. "false" covers
		// both a server-reported failure and any network or parsing error, which only the Message
		// text tells apart.
		envelope.dotNet = true;
		envelope.headerOut = buildSoapHeader(cpKey, visitKey);

		SoapObject request = new SoapObject("http://gamesdk.example/",
				"QueryOrderService");
		// Only OrderId and PlatformID are sent, with no player or game key, so the order id alone
		// identifies the order in this request.
		request.addProperty("OrderId", orderId);
		request.addProperty("PlatformID", "SDK");
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		HttpsTransportSE transport = new HttpsTransportSE(
				"ws.gamesdk.example", 443,
				"/Services.asmx", 5000);

		HashMap map = new HashMap();
		try {

			transport.call("http://gamesdk.example/" + "QueryOrderService",
					envelope);

			SoapObject response = (SoapObject) envelope.getResponse();

			boolean success = ((SoapPrimitive) response
					.getProperty("Success")).getValue().equals("true");
			if (success) {
				map.put("Success", "true");

			} else {
				map.put("Success", "false");
				SoapPrimitive message = (SoapPrimitive) response
						.getProperty("Message");
				map.put("Message", message.getValue());
			}
		} catch (Exception ex) {
			map.put("Success", "false");
			map.put("Message", "支付失败，请稍后再试！");

			ex.printStackTrace();
		}
		return map;
	}

}
