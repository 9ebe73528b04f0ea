/*
 * Runs the heartbeat exchange with the portal and holds helpers that QueryUtils reuses. DoKeep
 * takes the shared PortalCipher from portalCipher, encrypts a small XML request carrying the
 * stored ticket, posts it with checksum headers through post, and maps the answer to an int in
 * dealwithKeepResponseCode. The codes mix HTTP statuses, server Error-Code or Sub-Error values and
 * local ones: 999 when encryption gives null, 111 for a non-200 status, AuthCode.TIME_OUT for
 * timeouts, 202 for a refused connection and 666 for other errors. On 13 or 200 the cipher session
 * is updated from the response, so the caller retries.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;

import com.zalvilio.dykeylib.PortalCipher;
import com.zalvilio.httppap.PortalInfoMgr;
import com.zalvilio.httppap.PortalShared;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.Constant;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.noactivity.AuthCode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class KeepUtils {

	/**
	 * Connection and socket timeouts in milliseconds for post; static and not final, so changing
	 * them affects every later request.
	 */
	static int CONNECTION_TIMEOUT = 30000;
	static int SO_TIMEOUT = 30000;

	/**
	 * 心跳：0 成功（保存心跳间隔）；302 未登录，心跳被踢；13/200 已更新密钥，需重试
	 */
	public static int DoKeep(Context context) {
		PortalCipher pSession = portalCipher(context);
		String ticket = PreferencesUtils.getString(context, Constant.TICKET, "");
		// getBytes uses the platform default charset, which on Android is UTF-8.
		byte[] cipherPackage = pSession.zsmEncrypt(buildKeepPackage(PortalInfoMgr.genLocalTime(), ticket).getBytes());
		// A null result from zsmEncrypt is reported as 999 before any network call.
		if (cipherPackage == null) {
			return 999;
		}
		String postUrl = PreferencesUtils.getString(context, Constant.KEEP_URL, "");
		Logger.xjhui_write("hehe", "keep url : " + postUrl);
		try {
			HttpResponse httpResponse = post(postUrl, cipherPackage, pSession);
			Logger.write("CDCLogs", "keep返回码 : " + httpResponse.getStatusLine().getStatusCode());
			return dealwithKeepResponseCode(context, httpResponse, pSession);
		} catch (SocketTimeoutException e) {
			Logger.write("CDCLogs", "KeepUtils DoKeep SocketTimeoutException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			// Read and connect timeouts both map to AuthCode.TIME_OUT; these specific catches must
			// stay ahead of the generic Exception clause.
			return AuthCode.TIME_OUT;
		} catch (ConnectTimeoutException e) {
			Logger.write("CDCLogs", "KeepUtils DoKeep ConnectTimeoutException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			return AuthCode.TIME_OUT;
		} catch (Exception e) {
			Logger.write("CDCLogs", "KeepUtils DoKeep Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			// Any other exception whose text contains "refuse", such as a refused connection,
			// becomes 202; the rest become 666.
			if (e.toString().contains("refuse")) {
				return 202;
			}
			return 666;
		}
	}

	/** 共用的密钥会话（按 UID） */
	static PortalCipher portalCipher(Context context) {
		// One PortalCipher lives in the PortalShared singleton and is created on first use, so
		// keep and query calls share key state, updates from zsmUpdate included.
		PortalShared ps = PortalShared.getInstance();
		PortalCipher pSession = ps.getPortalCipher();
		if (pSession == null) {
			pSession = new PortalCipher();
			ps.setPortalCipher(pSession);
		}
		// Context and user are set again on every call, so a changed UID in preferences applies
		// from the next request on.
		pSession.setContext(context);
		// zsmInitial runs once per session object, guarded by isInitial.
		if (!pSession.isInitial()) {
			pSession.zsmInitial();
		}
		pSession.setUser(PreferencesUtils.getString(context, "UID", ""));
		pSession.getZsmInfo();
		return pSession;
	}

	/** 以校验头发送加密包 */
	static HttpResponse post(String postUrl, byte[] cipherPackage, PortalCipher pSession) throws Exception {
		// The checksum covers the encrypted bytes, not the plain XML, and travels in the
		// CDC-Checksum header.
		String checkSum = PortalInfoMgr.genMD5(cipherPackage);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams parameters = httpClient.getParams();
		// Waits at most 30 seconds for a pooled connection, separate from the connect and read
		// timeouts set next.
		ConnManagerParams.setTimeout(parameters, 30000);
		parameters.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
		parameters.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
		HttpPost httpPost = new HttpPost(postUrl);
		httpPost.setHeader("Accept", "*/*");
		httpPost.setHeader("Content-type", "text/html");
		httpPost.addHeader("User-Agent", LoginParams.getTicketUserAgent());
		httpPost.addHeader("Algo-ID", pSession.getAlgoId());
		httpPost.addHeader("Client-ID", LoginParams.getClientId());
		httpPost.addHeader("CDC-Checksum", checkSum);
		httpPost.setEntity(new StringEntity(new String(cipherPackage)));
		return httpClient.execute(httpPost);
	}

	/**
	 * Example: with ticket T and time L the result is the XML declaration followed by a request
	 * element holding user-agent, client-id, ticket T and local-time L, in that order.
	 */
	static String buildKeepPackage(String local_time, String ticket) {
		String template = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<request>" + "<user-agent>%s</user-agent>"
				+ "<client-id>%s</client-id>" + "<ticket>%s</ticket>"
				+ "<local-time>%s</local-time>" + "</request>";
		return String.format(template, LoginParams.getTicketUserAgent(),
				LoginParams.getClientId(), ticket, local_time);
	}

	private static int dealwithKeepResponseCode(Context context, HttpResponse httpResponse,
			PortalCipher pSession) throws Exception {
		int status = httpResponse.getStatusLine().getStatusCode();
		// 302 returns before Error-Code is read, so a redirect never touches the cipher session.
		if (status == 302) {// 未登录，心跳被踢
			return 302;
		}
		// Every other non-200 status becomes 111.
		if (status != 200) {
			return 111;
		}
		// A missing or non-numeric Error-Code throws, and DoKeep's generic catch turns that into
		// 666.
		int code = Integer.parseInt(httpResponse.getFirstHeader("Error-Code").getValue());
		Header[] ses = httpResponse.getHeaders("Sub-Error");
		// A Sub-Error header overrides Error-Code; "002" becomes 1002, while other values parse as
		// decimal, so "013" becomes 13.
		if (ses != null && ses.length > 0) {
			String Sub_Error1 = ses[0].getValue();
			code = Integer.parseInt(Sub_Error1);
			if ("002".equals(Sub_Error1))
				code = 1002;
		}
		Logger.write("CDCLogs", "keep Error-Code : " + code);
		InputStream inputStream = httpResponse.getEntity().getContent();
		// Codes 13 and 200 carry new key material that zsmUpdate applies to the shared session;
		// the caller has to call again to use it.
		if (code == 13 || code == 200) {
			pSession.zsmUpdate(LoginUtils.portalReadInputStream(inputStream));
		} else if (code == 0) {
			// Code 0 carries an encrypted XML body; each interval element found is saved as a
			// string under Constant.INTERVAL, the last one winning. Other codes leave the body
			// unread.
			byte[] plain = pSession.zsmDecrypt(LoginUtils.convertInputStreamToString(inputStream).getBytes());
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new ByteArrayInputStream(plain), "UTF-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG && "interval".equals(parser.getName())) {
					PreferencesUtils.putString(context, Constant.INTERVAL, parser.nextText());
				}
				type = parser.next();
			}
		}
		// The server's code passes through unchanged, so 0, 13, 200, 1002 and any other value
		// reach the caller as is.
		return code;
	}
}
