/*
 * Runs a two-step portal login over HTTP POST and keeps the results in SharedPreferences. DoTicket
 * sends an XML description of the device and, when the portal answers Error-Code 0, parses the
 * reply and stores ticket and expire. DoLogin then builds an XML package with the account,
 * password, optional verify code and the stored ticket, and on Error-Code 0 stores userid,
 * keep-retry, keep-url and term-url. Both steps use the one PortalCipher held by PortalShared: it
 * is created and initialised on first use, bound to the account, and used on the outgoing body and
 * the reply. Codes 13 and 200 pass the raw reply to zsmUpdate instead.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zalvilio.dykeylib.PortalCipher;
import com.zalvilio.httppap.PortalInfoMgr;
import com.zalvilio.httppap.PortalShared;
import com.zalvilio.utils.Constant;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.MainUiActivity;
import com.zalvilio.xjhui.noactivity.AuthCode;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginUtils {

	/**
	 * Set only by DoTicket when check is true: true if the ticket POST got HTTP 200, false for any
	 * other status.
	 */
	public static boolean ischecknet = false;

	/**
	 * Milliseconds, so 30000 is 30 s. Applied as both the connect timeout and the socket read
	 * timeout of each request.
	 */
	static int CONNECTION_TIMEOUT = 30000;
	static int SO_TIMEOUT = 30000;


	/**
	 * Returns 0 on success or the portal's own Error-Code/Sub-Error value. Otherwise it returns a
	 * local code: 999 if zsmEncrypt gives null, 111 for a non-200 HTTP status, 777 for a null
	 * body, AuthCode.TIME_OUT on timeouts, 202 or 666 for other exceptions.
	 */
	@SuppressWarnings("resource")
	public static int DoLogin(String mAccount, String mPassword, String verify) {
		Logger.write("CDCLogs", "login mAccount : " + mAccount);

		// Reuses the cipher stored in PortalShared, so DoTicket and DoLogin share its state. It is
		// created and stored back only when none exists yet.
		PortalShared ps = PortalShared.getInstance();
		PortalCipher ret = ps.getPortalCipher();
		if (ret == null) {
			ret = new PortalCipher();
			ps.setPortalCipher(ret);
		}
		ret.setContext(MainUiActivity.mContext);

		// zsmInitial runs only once per cipher. Later calls only rebind the context and the user.
		if(!ret.isInitial()){
			ret.zsmInitial();
		}
		ret.setUser(mAccount);
		ret.getZsmInfo();

		// BuildAuthPackage reads the ticket that an earlier DoTicket stored. If no TICKET value
		// exists it returns null, and this call chain expects that value to be present.
		String authPackage = BuildAuthPackage(MainUiActivity.mContext, mAccount, mPassword,
				PortalInfoMgr.genLocalTime(),verify);

		// A null result from zsmEncrypt stops the login before any network use, with code 999.
		byte[] cipherPackage = ret.zsmEncrypt(authPackage.getBytes());
		if (cipherPackage == null) {
			return 999;
		}
		// The MD5 is computed over the exact bytes sent in the body and goes in the CDC-Checksum
		// header. Any change to the body bytes must keep this in step.
		String CDCChecksum = PortalInfoMgr.genMD5(cipherPackage);
		String strurl = PreferencesUtils.getString(MainUiActivity.mContext,
				Constant.AUTHAUTHURL, "");
		Logger.xjhui_write("hehe","login url : " + strurl);
		Logger.write("CDCLogs", "login url : " +  strurl);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpParams params = httpclient.getParams();
			// This separate 30 s limit covers waiting for a connection from the connection
			// manager, not the network connect.
			ConnManagerParams.setTimeout(params, 30*1000);
			params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					CONNECTION_TIMEOUT);
			params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
			HttpPost request = new HttpPost(strurl);
			request.setHeader("Accept", "*/*");
			request.setHeader("Content-type", "text/html");
			request.addHeader("User-Agent", LoginParams.getTicketUserAgent());
			request.addHeader("Algo-ID", ret.getAlgoId());
			request.addHeader("Client-ID", LoginParams.getClientId());
			request.addHeader("CDC-Checksum", CDCChecksum);
			Logger.write("CDCLogs", "login cipherPackage : " + cipherPackage);
			// The body is the cipher bytes turned into a String with the platform default charset
			// and then wrapped in a StringEntity. Changing either conversion changes the bytes on
			// the wire, and then they no longer match the checksum header.
			StringEntity entity = new StringEntity(new String(cipherPackage));
			request.setEntity(entity);
			HttpResponse response = httpclient.execute(request);
			Logger.xjhui_write("hehe","login返回码 : " + response.getStatusLine().getStatusCode());
			Logger.write("CDCLogs", "login返回码 : " + response.getStatusLine().getStatusCode());

			// The reply is read inside the try, before the finally shuts the client down, because
			// the entity stream would not be readable after shutdown.
			return dealwithAuthResponseCode(response, ret, mAccount, mPassword,
					verify);

		} catch (SocketTimeoutException e) {
			Logger.write("CDCLogs",
					"LoginUtils DoLogin SocketTimeoutException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			return AuthCode.TIME_OUT;
		} catch (ConnectTimeoutException e) {
			Logger.write("CDCLogs",
					"LoginUtils DoLogin ConnectTimeoutException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			return AuthCode.TIME_OUT;
		} catch (Exception e) {
			e.printStackTrace();
			// The match is on the exception text. For example, "java.net.ConnectException:
			// Connection refused" contains "refuse" and maps to 202, while any other failure maps
			// to 666.
			if ((e.toString()).contains("refuse")) {
				Logger.write("CDCLogs",
						"LoginUtils DoLogin refuse Exception");
				Logger.write("CDCLogs", Logger.getStackElement(e));
				Logger.write("CDCLogs", e.toString());
				return 202;
			} else {
				Logger.write("CDCLogs",
						"LoginUtils DoLogin Exception");
				Logger.write("CDCLogs", Logger.getStackElement(e));
				Logger.write("CDCLogs", e.toString());
				return 666;
			}
		} finally {
			// Runs on every path, including the early returns, so the connection manager is always
			// released.
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * With check true this is only a reachability probe: it returns 0 whatever the HTTP status and
	 * reports the result through ischecknet. With check false the reply is parsed and the ticket
	 * is stored.
	 */
	public static int DoTicket(String mAccount, boolean check) {
		// Starts as null so the finally block can tell whether the client was ever created.
		DefaultHttpClient httpclient = null;
		try {
			Logger.write("CDCLogs", "ticket usenumber : " + mAccount);

			PortalShared ps = PortalShared.getInstance();
			PortalCipher ret = ps.getPortalCipher();
			if (ret == null) {
				ret = new PortalCipher();
				ps.setPortalCipher(ret);
			}
			ret.setContext(MainUiActivity.mContext);

			if (!ret.isInitial()) {
				ret.zsmInitial();
			}
			ret.setUser(mAccount);
			ret.getZsmInfo();

			String localTime = PortalInfoMgr.genLocalTime();
			String pkt = buildTicketPackage(localTime);
			byte[] cipherPackage = ret.zsmEncrypt(pkt.getBytes());
			if (cipherPackage == null) {
				return 999;
			}
			String CDCChecksum = PortalInfoMgr.genMD5(cipherPackage);
			// The ticket URL is read straight from the "CDCLogs" preferences file, with null as
			// the default. DoLogin reads its URL through PreferencesUtils instead.
			String strurl = MainUiActivity.mContext.getSharedPreferences(
					"CDCLogs", 0).getString(Constant.TICKETURL, null);
			httpclient = new DefaultHttpClient();
			HttpParams params = httpclient.getParams();
			ConnManagerParams.setTimeout(params, 30*1000);
			params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					CONNECTION_TIMEOUT);
			params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
			HttpPost request = new HttpPost(strurl);
			request.setHeader("Accept", "*/*");
			request.setHeader("Content-type", "text/html");
			request.addHeader("User-Agent", LoginParams.getTicketUserAgent());
			request.addHeader("Algo-ID", ret.getAlgoId());
			request.addHeader("Client-ID", LoginParams.getClientId());
			request.addHeader("CDC-Checksum", CDCChecksum);
			Logger.write("CDCLogs", "ticket cipherPackage : " + cipherPackage);
			StringEntity entity = new StringEntity(new String(cipherPackage));
			request.setEntity(entity);
			HttpResponse response = httpclient.execute(request);
			Logger.xjhui_write("hehe","ticket返回码 : " + response.getStatusLine().getStatusCode());
			Logger.write("CDCLogs", "ticket返回码 : " + response.getStatusLine().getStatusCode());
			// In check mode both branches return before the body is read, so the Error-Code is
			// never looked at and nothing is stored.
			if (response.getStatusLine().getStatusCode() == 200) {
				if (check) {
					ischecknet = true;
					return 0;
				}
			} else {
				if (check) {
					ischecknet = false;
					return 0;
				}
			}

			// Only reached when check is false, for any HTTP status. dealwithResponseCode itself
			// turns a non-200 status into 111.
			return dealwithResponseCode(response, ret, mAccount, check);
		} catch (SocketTimeoutException e) {
			Logger.write("CDCLogs",
					"LoginUtils DoTicket SocketTimeoutException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			return AuthCode.TIME_OUT;
		} catch (ConnectTimeoutException e) {
			Logger.write("CDCLogs",
					"LoginUtils DoTicket ConnectTimeoutException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			return AuthCode.TIME_OUT;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.xjhui_write("hehe","ticket Exception " + e.toString());
			if ((e.toString()).contains("refuse")) {
				Logger.write("CDCLogs",
						"LoginUtils DoTicket refuse Exception");
				Logger.write("CDCLogs", Logger.getStackElement(e));
				Logger.write("CDCLogs", e.toString());
				return 202;
			} else {
				Logger.write("CDCLogs",
						"LoginUtils DoTicket Exception");
				Logger.write("CDCLogs", Logger.getStackElement(e));
				Logger.write("CDCLogs", e.toString());
				return 666;
			}
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

	}

	/**
	 * Writes an empty string rather than removing the key. isDoTicketSuccess treats "" as no
	 * ticket, but BuildAuthPackage only tests for null.
	 */
	public static void RemoveTicketSPdata() {
		PreferencesUtils.putString(MainUiActivity.mContext, Constant.TICKET,
				"");
	}

	/**
	 * True only if the TICKET value is stored and not empty. getTicketInfo writes that value after
	 * a successful ticket reply.
	 */
	public static boolean isDoTicketSuccess() {
		String ticket = PreferencesUtils.getString(MainUiActivity.mContext,
				Constant.TICKET, "");
		return !"".equals(ticket);
	}

	/**
	 * True only when getAuthInfo has stored both keep-url and term-url as non-empty values.
	 */
	public static boolean isloginSuccess() {
		String keep_url = PreferencesUtils.getString(MainUiActivity.mContext,
				Constant.KEEP_URL, "");
		String term_url = PreferencesUtils.getString(MainUiActivity.mContext,
				Constant.TERM_URL, "");
		return !"".equals(keep_url) && !"".equals(term_url);
	}

	/**
	 * Chooses between two templates by whether verify is non-null and non-empty; the verify
	 * element appears only in the first. The format arguments must follow the placeholder order
	 * exactly. Username and password are HTML-escaped, for example "a&b" becomes "a&amp;b", while
	 * verify, ticket and time go in unescaped.
	 */
	private static String BuildAuthPackage(Context context, String username,
			String password, String strLocaltime,String verify) {
		String authPkt = null;
		Logger.xjhui_write("hehe", "vertify :" + verify);
		if(!"".equals(verify) && verify != null){
		  	 authPkt =  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<request><user-agent>%s</user-agent>"
					+ "<client-id>%s</client-id>" + "<userid>%s</userid>"
					+ "<passwd>%s</passwd>" + "<verify>%s</verify>"
					+ "<ticket>%s</ticket>" + "<local-time>%s</local-time>"
					+ "</request>";
		}else{
		   	 authPkt = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<request><user-agent>%s</user-agent>"
					+ "<client-id>%s</client-id>" + "<userid>%s</userid>"
					+ "<passwd>%s</passwd>" + "<ticket>%s</ticket>"
					+ "<local-time>%s</local-time>" + "</request>";
		}

		// A missing ticket makes the whole package null. An empty stored ticket still yields a
		// package with an empty ticket element.
		String localTicket = PreferencesUtils.getString(context,
				Constant.TICKET, null);
		Logger.xjhui_write("hehe", "auth ticket :" + localTicket);
		if (localTicket == null) {
			return null;
		} else {
			if (!"".equals(verify) && verify != null){
				 authPkt = String.format(authPkt,
						 LoginParams.getTicketUserAgent(), 
						 LoginParams.getClientId(),
						 TextUtils.htmlEncode(username), TextUtils.htmlEncode(password),verify, localTicket, strLocaltime);
			}else{
			 authPkt = String.format(authPkt,
						 LoginParams.getTicketUserAgent(), 
						 LoginParams.getClientId(),
						 TextUtils.htmlEncode(username), TextUtils.htmlEncode(password), localTicket, strLocaltime);
			}
		}
		return authPkt;
	}

	/**
	 * Fills seven placeholders in order: host-name, user-agent, client-id, ipv4, ipv6, mac and
	 * local-time. Build.MODEL is joined into the template text directly instead of being a format
	 * argument.
	 */
	private static String buildTicketPackage(String localtime) {
		String ticketPkt = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<request><host-name>%s</host-name>"
				+ "<user-agent>%s</user-agent>"
				+ "<client-id>%s</client-id>" + "<ipv4>%s</ipv4>"
				+ "<ipv6>%s</ipv6>" + "<mac>%s</mac>"
				+ "<ostag>"+Build.MODEL+"</ostag>" 
				+ "<local-time>%s</local-time>" + "</request>";
		String mac =LoginParams.getMacAddr();
		// Normalises dash separators, so "AA-BB-CC-DD-EE-FF" is sent as "AA:BB:CC:DD:EE:FF".
		if(mac.contains("-")){
			mac = mac.replaceAll("-", ":");
		}
		String ticketUA = LoginParams.getTicketUserAgent();
		
		ticketPkt = String
				.format(ticketPkt, LoginParams.getHostname(),
						ticketUA, LoginParams.getClientId(),
						LoginParams.getIpv4(), LoginParams.getIpv6(), mac,
						localtime);
		return ticketPkt;
	}

	/**
	 * Joins lines with their terminators dropped, so "a\nb" becomes "ab", and decodes with the
	 * default charset. It closes the stream only after a full read; an IOException from readLine
	 * reaches the caller.
	 */
	public static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}
	
	/**
	 * For HTTP 200 the portal result comes from the Error-Code header. A missing header causes a
	 * NullPointerException and a non-numeric one a NumberFormatException, and the catch below
	 * turns both into 666. The account, password and code parameters are not read here.
	 */
	private static int dealwithAuthResponseCode(HttpResponse response,
			PortalCipher ret, String mAccount, String mPassword,String vertiCode) {
	
		try {
			int statusCode = response.getStatusLine().getStatusCode();
			if (200 == statusCode) {
				int portalErrCode;
				String error = response.getFirstHeader("Error-Code").getValue();
				portalErrCode = Integer.parseInt(error);
				Logger.xjhui_write("hehe", "Error-Code : " + portalErrCode);
				Logger.write("CDCLogs", "login Error-Code : " + portalErrCode);
				Header []header = response.getAllHeaders();
				for(int i = 0;i<header.length;i++){
					Logger.write("CDCLogs", "login headers " + header[i]);
				}
				// A Sub-Error header replaces the Error-Code value. For example, Error-Code 1 with
				// Sub-Error "5" returns 5. Sub-Error "002" parses to 2 but is then turned into
				// 1002.
				Header[] headers = response.getHeaders("Sub-Error");// 002
				if (headers != null && headers.length > 0) {
					String suberrorstr = headers[0].getValue();

					portalErrCode = Integer.parseInt(suberrorstr);

					Logger.xjhui_write("hehe", "Sub_Error : " + suberrorstr);
					if ("002".equals(suberrorstr)) {
						portalErrCode = 1002;
					}
				}
				
				HttpEntity he = response.getEntity();
				InputStream inputStream = he.getContent();
				String content = "";
				if (inputStream == null) {
					return 777;
				}
				byte[] inputCon = null;
				// For codes 13 and 200 the body is kept as raw bytes for zsmUpdate. For every
				// other code it is read as text, which loses line breaks and goes through the
				// default charset before getBytes.
				if (portalErrCode == 13 || portalErrCode == 200) {
					inputCon = portalReadInputStream(inputStream);
				} else {
					content = convertInputStreamToString(inputStream);
					inputCon = content.getBytes();
				}
				// Only code 0 leads to zsmDecrypt and the parsing that stores the login URLs.
				if (portalErrCode == 0) //success
				{
					byte[] plianText = ret.zsmDecrypt(inputCon);
					String retData = new String(plianText);
					Logger.write("CDCLogs", "login retData : " + retData);
					getAuthInfo(retData);
					return 0;
				} else if (portalErrCode == 13 || portalErrCode == 200)
				{
					// The raw body goes to the shared cipher and the code is returned, so the
					// stored ticket or URLs are left unchanged.
					ret.zsmUpdate(inputCon);
					return portalErrCode;
				} else {
					return portalErrCode;
				}
			} else {
				return 111;
			}
		}  catch (SocketTimeoutException e) {
			Logger.write("CDCLogs",
					"LoginUtils DoLogin dealwithAuthResponseCode SocketTimeoutException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			return AuthCode.TIME_OUT;
		} catch (ConnectTimeoutException e) {
			Logger.write(
					"CDCLogs",
					"LoginUtils DoLogin dealwithAuthResponseCode ConnectTimeoutException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			return AuthCode.TIME_OUT;
		} catch (Exception e) {
			e.printStackTrace();
			if ((e.toString()).contains("refuse")) {
				Logger.write("CDCLogs",
						"LoginUtils DoLogin dealwithAuthResponseCode refuse Exception");
				Logger.write("CDCLogs", Logger.getStackElement(e));
				Logger.write("CDCLogs", e.toString());
				return 202;
			} else {
				Logger.write("CDCLogs",
						"LoginUtils DoLogin dealwithAuthResponseCode Exception");
				Logger.write("CDCLogs", Logger.getStackElement(e));
				Logger.write("CDCLogs", e.toString());
				return 666;
			}
		}
	}

	/**
	 * Does the same header and body handling as dealwithAuthResponseCode, but a code 0 reply is
	 * parsed by getTicketInfo. mAccount and check are not read here.
	 */
	private static int dealwithResponseCode(HttpResponse response,
			PortalCipher ret,String mAccount, boolean check) {
		try {
			int statusCode = response.getStatusLine().getStatusCode();
			if (200 == statusCode) {
				int portalErrCode;
				String error = response.getFirstHeader("Error-Code").getValue();
				portalErrCode = Integer.parseInt(error);
				Logger.xjhui_write("hehe", "Error-Code : " + portalErrCode);
				Logger.write("CDCLogs", "ticket Error-Code : " + portalErrCode);
				Header []header = response.getAllHeaders();
				for(int i = 0;i<header.length;i++){
					Logger.write("CDCLogs", "ticket headers " + header[i]);
				}
				Header[] headers = response.getHeaders("Sub-Error");
				if (headers != null && headers.length > 0) {
					String suberrorstr = headers[0].getValue();

					portalErrCode = Integer.parseInt(suberrorstr);

					if ("002".equals(suberrorstr)) {
						portalErrCode = 1002;
					}
				}

				HttpEntity he = response.getEntity();
				InputStream inputStream = he.getContent();
				String content = "";
				if (inputStream == null) {
					return 777;
				}
				byte[] inputCon = null;
				if (portalErrCode == 13 || portalErrCode == 200) {
					inputCon = portalReadInputStream(inputStream);
				} else {
					content = convertInputStreamToString(inputStream);
					inputCon = content.getBytes();

				}
				if (portalErrCode == 0) //success
				{
					byte[] plianText = ret.zsmDecrypt(inputCon);
					String retData = new String(plianText);
					Logger.write("CDCLogs", "ticket retData : " + retData);
					getTicketInfo(retData);
					
					return 0;
				} else if (portalErrCode == 13 || portalErrCode == 200)
				{
					ret.zsmUpdate(inputCon);
					return portalErrCode;
				} else {
					return portalErrCode;
				}
			} else {
				return 111;
			}
		} catch (SocketTimeoutException e) {
			Logger.write("CDCLogs",
					"LoginUtils DoTicket dealwithResponseCode SocketTimeoutException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			return AuthCode.TIME_OUT;
		} catch (ConnectTimeoutException e) {
			Logger.write("CDCLogs",
					"LoginUtils DoTicket dealwithResponseCode ConnectTimeoutException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			return AuthCode.TIME_OUT;
		} catch (Exception e) {
			e.printStackTrace();
			if ((e.toString()).contains("refuse")) {
				Logger.write("CDCLogs",
						"LoginUtils DoTicket dealwithResponseCode refuse Exception");
				Logger.write("CDCLogs", Logger.getStackElement(e));
				Logger.write("CDCLogs", e.toString());
				return 202;
			} else {
				Logger.write("CDCLogs",
						"LoginUtils DoTicket dealwithResponseCode Exception");
				Logger.write("CDCLogs", Logger.getStackElement(e));
				Logger.write("CDCLogs", e.toString());
				return 666;
			}
		}

	}

	/**
	 * Walks the XML and, at each START_TAG named userid, keep-retry, keep-url or term-url, stores
	 * the element text at once through PreferencesUtils. Other tags are ignored, and getName
	 * returns null for non-tag events, which matches no name. Parse errors are logged and
	 * swallowed, so values stored before the error stay saved.
	 */
	private static void getAuthInfo(String retData) {
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// The string is encoded with the platform default charset, while the parser is told
			// the input is UTF-8.
			ByteArrayInputStream ins = new ByteArrayInputStream(
					retData.getBytes());

			parser.setInput(ins, "UTF-8");

			int type = parser.getEventType();
			try {

				String keep_retry;
				String keep_url;
				String term_url;
				while (type != XmlPullParser.END_DOCUMENT) {
					String nodeName = parser.getName();
					switch (type) {
					case XmlPullParser.START_TAG:
						if ("userid".equals(nodeName)) {
							keep_url = parser.nextText();
							PreferencesUtils.putString(
									MainUiActivity.mContext, Constant.USERID,
									keep_url);
						} else if ("keep-retry".equals(nodeName)) {
							keep_retry = parser.nextText();

							PreferencesUtils.putString(
									MainUiActivity.mContext,
									Constant.KEEP_RETRY, keep_retry);
						} else if ("keep-url".equals(nodeName)) {
							keep_url = parser.nextText();
							Logger.write("CDCLogs", "keepurl : " + keep_url);
							PreferencesUtils.putString(
									MainUiActivity.mContext, Constant.KEEP_URL,
									keep_url);
						} else if ("term-url".equals(nodeName)) {

							term_url = parser.nextText();
							PreferencesUtils.putString(
									MainUiActivity.mContext, Constant.TERM_URL,
									term_url);
						}
						break;
					default:
						break;

					}
					type = parser.next();
				}
			} catch (NumberFormatException e) {
				Logger.write("CDCLogs",
						"LoginUtils DoLogin getAuthInfo NumberFormatException");
				Logger.write("CDCLogs", Logger.getStackElement(e));
				Logger.write("CDCLogs", e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				Logger.write("CDCLogs",
						"LoginUtils DoLogin getAuthInfo IOException");
				Logger.write("CDCLogs", Logger.getStackElement(e));
				Logger.write("CDCLogs", e.toString());
				e.printStackTrace();
			}

		} catch (XmlPullParserException e1) {
			Logger.write("CDCLogs",
					"LoginUtils DoLogin getAuthInfo XmlPullParserException");
			Logger.write("CDCLogs", Logger.getStackElement(e1));
			Logger.write("CDCLogs", e1.toString());
			e1.printStackTrace();
		}
	}

	/**
	 * Puts ticket and expire into an editor and commits only when an END_TAG event is reached.
	 * nextText leaves the parser on the element's own end tag and the loop's next() steps past it.
	 * So for "<r><ticket>T</ticket></r>" the commit happens at "</r>", and a parse error before
	 * any later end tag drops the puts.
	 */
	private static void getTicketInfo(String retData) {
		SharedPreferences preferences = MainUiActivity.mContext
				.getSharedPreferences("CDCLogs", 0);
		SharedPreferences.Editor editor = preferences.edit();

		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			ByteArrayInputStream ins = new ByteArrayInputStream(
					retData.getBytes());

			parser.setInput(ins, "UTF-8");

			int type = parser.getEventType();
			try {

				String ticket;
				String expire;
				while (type != XmlPullParser.END_DOCUMENT) {
					String nodeName = parser.getName();
					switch (type) {
					// 开始处理某个元素
					case XmlPullParser.START_TAG:

						if ("ticket".equals(nodeName)) {
							ticket = parser.nextText();

							editor.putString(Constant.TICKET, ticket);

						} else if ("expire".equals(nodeName)) {
							expire = parser.nextText();

							editor.putString(Constant.EXPIRE, expire);

						}

						break;

					case XmlPullParser.END_TAG:
						// There is no break, so this falls into default, which only breaks.
						editor.commit();
					default:
						break;
					}
					type = parser.next();
				}
			} catch (NumberFormatException e) {
				Logger.write("CDCLogs",
						"LoginUtils DoTicket getTicketInfo NumberFormatException");
				Logger.write("CDCLogs", Logger.getStackElement(e));
				Logger.write("CDCLogs", e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				Logger.write("CDCLogs",
						"LoginUtils DoTicket getTicketInfo IOException");
				Logger.write("CDCLogs", Logger.getStackElement(e));
				Logger.write("CDCLogs", e.toString());
				e.printStackTrace();
			}

		} catch (XmlPullParserException e1) {
			Logger.write("CDCLogs",
					"LoginUtils DoTicket getTicketInfo XmlPullParserException");
			Logger.write("CDCLogs", Logger.getStackElement(e1));
			Logger.write("CDCLogs", e1.toString());
			e1.printStackTrace();
		}
	}

	/**
	 * Reads in 1024-byte chunks into memory. On an IOException it logs the error and returns
	 * whatever bytes were read so far, without closing the stream.
	 */
	public static byte[] portalReadInputStream(InputStream inputStream) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			inputStream.close();
			baos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			Logger.write("CDCLogs", "portalReadInputStream");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
		}

		return baos.toByteArray();
	}

	/**
	 * Prints the stored login values only when Constant.SeeLog is set. They are read from the
	 * "CDCLogs" preferences file directly.
	 */
	public static void seeAuthSPdata() {
		SharedPreferences preferences = MainUiActivity.mContext
				.getSharedPreferences("CDCLogs", 0);
		if (Constant.SeeLog) {
			Log.i("haha", "userid : "
					+ preferences.getString(Constant.USERID, ""));
			Log.i("haha", "keep-retry : "
					+ preferences.getString(Constant.KEEP_RETRY, ""));
			Log.i("haha", "keep-url : "
					+ preferences.getString(Constant.KEEP_URL, ""));
			Log.i("haha", "term-url : "
					+ preferences.getString(Constant.TERM_URL, ""));
		}
	}

	/**
	 * Prints the stored ticket and expire from the "CDCLogs" preferences only when Constant.SeeLog
	 * is set.
	 */
	public static void seeTicketSPdata() {
		SharedPreferences preferences = MainUiActivity.mContext
				.getSharedPreferences("CDCLogs", 0);
		if (Constant.SeeLog) {
			Log.i("haha", "ticket : "
					+ preferences.getString(Constant.TICKET, ""));
			Log.i("haha", "expire : "
					+ preferences.getString(Constant.EXPIRE, ""));
		}
	}
}
