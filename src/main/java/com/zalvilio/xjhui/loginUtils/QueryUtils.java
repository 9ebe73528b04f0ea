package com.zalvilio.xjhui.loginUtils;

import android.content.Context;

import com.zalvilio.dykeylib.PortalCipher;
import com.zalvilio.httppap.PortalInfoMgr;
import com.zalvilio.httppap.PortalShared;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.Constant;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.model.ManagerNetModel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.List;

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

public class QueryUtils {

	/**
	 * 查询本账号的上网终端（query-url）：0 成功，终端加入 terminals（本机 ticket 的 localtype 为 1）；13/200 已更新密钥，需重试
	 */
	public static int DoQuery(Context context, List<ManagerNetModel> terminals) {
		PortalShared ps = PortalShared.getInstance();
		PortalCipher pSession = ps.getPortalCipher();
		if (pSession == null) {
			pSession = new PortalCipher();
			ps.setPortalCipher(pSession);
		}
		pSession.setContext(context);
		if (!pSession.isInitial()) {
			pSession.zsmInitial();
		}
		pSession.setUser(PreferencesUtils.getString(context, "UID", ""));
		pSession.getZsmInfo();

		String ticket = PreferencesUtils.getString(context, Constant.TICKET, "");
		String template = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<request>" + "<user-agent>%s</user-agent>"
				+ "<client-id>%s</client-id>" + "<ticket>%s</ticket>"
				+ "<local-time>%s</local-time>" + "</request>";
		byte[] cipherPackage = pSession.zsmEncrypt(String.format(template, LoginParams.getTicketUserAgent(),
				LoginParams.getClientId(), ticket, PortalInfoMgr.genLocalTime()).getBytes());
		if (cipherPackage == null) {
			return 999;
		}
		String postUrl = PreferencesUtils.getString(context, Constant.QueryURL, "");
		Logger.write("CDCLogs", "query url : " + postUrl);
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams parameters = httpClient.getParams();
			ConnManagerParams.setTimeout(parameters, 30000);
			parameters.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			parameters.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
			HttpPost httpPost = new HttpPost(postUrl);
			httpPost.setHeader("Accept", "*/*");
			httpPost.setHeader("Content-type", "text/html");
			httpPost.addHeader("User-Agent", LoginParams.getTicketUserAgent());
			httpPost.addHeader("Algo-ID", pSession.getAlgoId());
			httpPost.addHeader("Client-ID", LoginParams.getClientId());
			httpPost.addHeader("CDC-Checksum", PortalInfoMgr.genMD5(cipherPackage));
			httpPost.setEntity(new StringEntity(new String(cipherPackage)));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				return 111;
			}
			int code = Integer.parseInt(httpResponse.getFirstHeader("Error-Code").getValue());
			Logger.write("CDCLogs", "query Error-Code : " + code);
			InputStream inputStream = httpResponse.getEntity().getContent();
			if (code == 13 || code == 200) {
				pSession.zsmUpdate(LoginUtils.portalReadInputStream(inputStream));
			} else if (code == 0) {
				byte[] plain = pSession.zsmDecrypt(LoginUtils.convertInputStreamToString(inputStream).getBytes());
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(new ByteArrayInputStream(plain), "UTF-8");
				ManagerNetModel model = null;
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					String name = parser.getName();
					if (type == XmlPullParser.START_TAG && "terminal".equals(name)) {
						model = new ManagerNetModel();
						terminals.add(model);
					} else if (type == XmlPullParser.START_TAG && model != null) {
						String text = parser.nextText();
						if ("ticket".equals(name)) {
							model.setTicket(text);
							model.setLocaltype(text.equals(ticket) ? 1 : 0);
						} else if ("ipv4".equals(name)) {
							model.setBigtext(text);
						} else if ("login-time".equals(name)) {
							model.setSmalltext(text);
						} else if ("type".equals(name)) {
							model.setType(Integer.parseInt(text));
						}
					}
				}
			}
			return code;
		} catch (Exception e) {
			Logger.write("CDCLogs", "QueryUtils DoQuery Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
				return 303;
			}
			if (e.toString().contains("refuse")) {
				return 202;
			}
			return 666;
		}
	}
}
