/*
 * Asks the portal for the account's active terminals with the same shared cipher session, request
 * body and signed POST as the heartbeat in KeepUtils, sent to the stored query URL instead. On
 * code 0 it decrypts the XML answer and appends one ManagerNetModel per terminal element to the
 * caller's list; on 13 or 200 it only updates the keys. Results follow the heartbeat's scheme:
 * 999, 111, AuthCode.TIME_OUT, 202, 666 or the server's Error-Code.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;

import com.zalvilio.dykeylib.PortalCipher;
import com.zalvilio.httppap.PortalInfoMgr;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.Constant;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.model.ManagerNetModel;
import com.zalvilio.xjhui.noactivity.AuthCode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class QueryUtils {

	/**
	 * 查询本账号的上网终端（query-url）：0 成功，终端加入 terminals（本机 ticket 的 localtype 为 1）；13/200 已更新密钥，需重试
	 */
	public static int DoQuery(Context context, List<ManagerNetModel> terminals) {
		PortalCipher pSession = KeepUtils.portalCipher(context);
		String ticket = PreferencesUtils.getString(context, Constant.TICKET, "");
		// The request body is the heartbeat package, so the server tells a query from a keep only
		// by URL.
		byte[] cipherPackage = pSession.zsmEncrypt(KeepUtils.buildKeepPackage(PortalInfoMgr.genLocalTime(), ticket).getBytes());
		if (cipherPackage == null) {
			return 999;
		}
		String postUrl = PreferencesUtils.getString(context, Constant.QueryURL, "");
		Logger.write("CDCLogs", "query url : " + postUrl);
		try {
			HttpResponse httpResponse = KeepUtils.post(postUrl, cipherPackage, pSession);
			// Unlike DoKeep, 302 gets no special case here and becomes 111 like any other non-200
			// status.
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				return 111;
			}
			// Sub-Error headers are not read, so Error-Code alone decides the result.
			int code = Integer.parseInt(httpResponse.getFirstHeader("Error-Code").getValue());
			Logger.write("CDCLogs", "query Error-Code : " + code);
			InputStream inputStream = httpResponse.getEntity().getContent();
			if (code == 13 || code == 200) {
				pSession.zsmUpdate(LoginUtils.portalReadInputStream(inputStream));
			} else if (code == 0) {
				byte[] plain = pSession.zsmDecrypt(LoginUtils.convertInputStreamToString(inputStream).getBytes());
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(new ByteArrayInputStream(plain), "UTF-8");
				// Holds the terminal being filled; child elements met before the first terminal
				// tag are skipped because it is still null.
				ManagerNetModel model = null;
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					// Read before nextText moves the parser, so name belongs to the start tag
					// being handled.
					String name = parser.getName();
					if (type == XmlPullParser.START_TAG && "terminal".equals(name)) {
						model = new ManagerNetModel();
						// Added to the list at once, so a parse error later still leaves partly
						// filled terminals in the caller's list.
						terminals.add(model);
					} else if (type == XmlPullParser.START_TAG && model != null) {
						// nextText reads the text of any child tag inside a terminal, unknown ones
						// included, which are then ignored; it throws if that child has nested
						// elements.
						String text = parser.nextText();
						if ("ticket".equals(name)) {
							model.setTicket(text);
							// A ticket equal to the one stored on this device marks the row with
							// localtype 1; any other ticket gives 0.
							model.setLocaltype(text.equals(ticket) ? 1 : 0);
						} else if ("ipv4".equals(name)) {
							model.setBigtext(text);
						} else if ("login-time".equals(name)) {
							model.setSmalltext(text);
						} else if ("type".equals(name)) {
							// A type value that is not a number throws, ending the query with 666.
							model.setType(Integer.parseInt(text));
						}
					}
				}
			}
			return code;
		} catch (Exception e) {
			Logger.write("CDCLogs", "QueryUtils DoQuery Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			// Timeouts are checked first, then the refused-connection text, giving the same
			// mapping as DoKeep.
			if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
				return AuthCode.TIME_OUT;
			}
			if (e.toString().contains("refuse")) {
				return 202;
			}
			return 666;
		}
	}
}
