/*
 * Logs the current user out of the portal server and resets stored login state. DoLoginOut
 * prepares the shared PortalCipher session, builds an XML request with buildTermPackage, encrypts
 * it and posts it to the URL saved under Constant.TERM_URL. It passes the response to
 * dealwithOutResponseCode, which turns the headers into a numeric result and clears preferences on
 * success. The three remove methods reset keys in the "CDCLogs" preferences file, and all of them
 * need MainUiActivity.mContext to be set.
 */
package com.zalvilio.xjhui.loginUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zalvilio.dykeylib.PortalCipher;
import com.zalvilio.httppap.PortalInfoMgr;
import com.zalvilio.httppap.PortalShared;
import com.zalvilio.utils.Constant;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.MainUiActivity;
import com.zalvilio.xjhui.noactivity.AuthCode;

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

public class LoginOutUtils {
	/**
	 * Returns 999 when encryption fails, AuthCode.TIME_OUT on timeouts, 202 or 666 on other
	 * exceptions, or else the code from dealwithOutResponseCode.
	 */
	public static int DoLoginOut(int reason,String ticket){
		PortalShared ps = PortalShared.getInstance();
		PortalCipher pSession = ps.getPortalCipher();
		// Creates the session and stores it in the PortalShared singleton only when none exists,
		// so later calls reuse the same cipher state.
		if (pSession == null) {
			pSession = new PortalCipher();
			ps.setPortalCipher(pSession);
		}
		pSession.setContext(MainUiActivity.mContext);
		// zsmInitial runs only on the first use of the session.
		if ( 	pSession.isInitial() ==false)
			pSession.zsmInitial();
		//获取登录用户域账号
		String user = PreferencesUtils.getString(
			MainUiActivity.mContext, "UID",
			"");
		// The user comes from the "UID" preference and is an empty string when unset.
		pSession.setUser(user);
		pSession.getZsmInfo();
		
		String local_time = PortalInfoMgr.genLocalTime();
		byte[] postParam = buildTermPackage(local_time,reason,ticket).getBytes();
		byte[] cipherPackage = pSession.zsmEncrypt(postParam);
		// Returns before any network traffic when the cipher cannot produce a package.
		if (cipherPackage == null) {
			return 999;
		}
		// The MD5 is computed over the encrypted bytes, not the plaintext XML, and is sent as
		// CDC-Checksum.
		String checkSum = PortalInfoMgr.genMD5(cipherPackage);
		String postUrl = PreferencesUtils.getString(MainUiActivity.mContext, Constant.TERM_URL,"");
		Logger.xjhui_write("hehe","loginout url : "+postUrl);
		Logger.write("CDCLogs", "loginout");
		DefaultHttpClient httpClient = new DefaultHttpClient();  
		try{
		HttpParams parameters = httpClient.getParams();  
		// Sets a 30000 ms timeout for getting a connection from the manager; the connect and read
		// timeouts come from the static fields below.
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
		StringEntity strEntity = new StringEntity(new  String(cipherPackage));
		httpPost.setEntity(strEntity);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		Logger.xjhui_write("hehe","loginout返回码 : "+httpResponse.getStatusLine().getStatusCode());
		return dealwithOutResponseCode(httpResponse, pSession,reason,ticket);
		}catch (SocketTimeoutException e) {
			//超时提示
			Logger.write("CDCLogs", "LoginOutUtils DoLoginOut SocketTimeoutException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			return AuthCode.TIME_OUT;
		} catch (ConnectTimeoutException e) {
			//超时提示
			Logger.write("CDCLogs", "LoginOutUtils DoLoginOut ConnectTimeoutException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			return AuthCode.TIME_OUT;
		} catch (Exception ex) {
			// 其他异常
			ex.printStackTrace();
			Logger.xjhui_write("hehe","loginout Exception : "+ex.toString());
			// Exceptions whose text contains "refuse" map to 202; every other exception maps to
			// 666.
			if(ex.toString().contains("refuse")){
				Logger.write("CDCLogs", "LoginOutUtils DoLoginOut refuse Exception");
				Logger.write("CDCLogs", Logger.getStackElement(ex));
				Logger.write("CDCLogs", ex.toString());
				return 202;
			}else{
				Logger.write("CDCLogs", "LoginOutUtils DoLoginOut Exception");
				Logger.write("CDCLogs", Logger.getStackElement(ex));
				Logger.write("CDCLogs", ex.toString());
				return 666;
			}
		} finally {
			// Runs only after dealwithOutResponseCode has read the response entity, because that
			// call happens inside the try.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * @param local_time
	 * @return 对下线请求包进行拼接
	 */
	private static String buildTermPackage(String local_time,int reason,String ticket) {
		Logger.xjhui_write("hehe","loginout ticket :"+(ticket == null ? "null" : "***"));
		// Fills the five placeholders in order; the int reason is formatted as decimal, so reason
		// 2 becomes <reason>2</reason>.
		String template = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<request>" + "<user-agent>%s</user-agent>"
				+ "<client-id>%s</client-id>" + "<ticket>%s</ticket>"
				+ "<reason>%s</reason>"+"<local-time>%s</local-time>" + "</request>";
		return String.format(template, LoginParams.getTicketUserAgent(),
				LoginParams.getClientId(), ticket, reason, local_time);
	}

	private static int dealwithOutResponseCode(HttpResponse httpResponse,
			PortalCipher pSession,int reason,String ticket) {
		// Stays at 111 when the HTTP status is not 200.
		int code = 111;
		try {
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				Header codeHeader = (httpResponse
						.getFirstHeader("Error-Code"));
				// A missing Error-Code header makes getValue throw, and the generic handler below
				// then returns 666 unless the exception text contains "refuse".
				code = Integer.parseInt(codeHeader.getValue());
				Logger.xjhui_write("hehe","Error-Code : "+code);
				
				Header[] ses = (httpResponse.getHeaders("Sub-Error"));
				// The first Sub-Error header replaces the Error-Code value. For example,
				// Error-Code 0 with Sub-Error "002" parses to 2 and is then remapped to 1002, so
				// no preferences are cleared.
				if (ses != null && ses.length > 0) {
					String Sub_Error1 = ses[0].getValue();
					code  = Integer.parseInt(Sub_Error1);
					Logger.xjhui_write("hehe","Sub_Error : "+Sub_Error1);
					if("002".equals(Sub_Error1))
						code = 1002;
				}
				// 获取ResultBody里面的数据对数据进行解密
				String downloadString = "";
				InputStream inputStream;
				
				inputStream = httpResponse.getEntity().getContent();

				byte[] chPlain = null;
				// Codes 13 and 200 keep the raw body bytes through portalReadInputStream; any
				// other code reads the body as a string and converts it back to bytes.
				if (code == 13 || code == 200) {
					// 特殊字符集下网页处理
					 chPlain = LoginUtils.portalReadInputStream(inputStream);
				} else {
					downloadString = LoginUtils.convertInputStreamToString(inputStream);
					chPlain = downloadString.getBytes();
				}
				if (code == 0) {
					Logger.xjhui_write("hehe","success loginout!");
						// Reason 8 keeps all stored data, reason 2 clears only the session keys,
						// and any other reason clears the ticket, keep and term data as well.
						if(reason!=8){
							if(reason==2)
								logoutAppRemoveSPdata();
							else
								logoutRemoveSPdata();
						}
				} else if (code == 13 || code == 200) {
					// Passes the body for codes 13 and 200 to the cipher so that it can update its
					// state.
					pSession.zsmUpdate(chPlain);
				}
			} else {
				code = 111;// 服务器不可用
			}
		} catch (SocketTimeoutException e) {
			//超时提示
			Logger.write("CDCLogs", "LoginOutUtils dealwithOutResponseCode SocketTimeoutException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			return AuthCode.TIME_OUT;
		} catch (ConnectTimeoutException e) {
			//超时提示
			Logger.write("CDCLogs", "LoginOutUtils dealwithOutResponseCode ConnectTimeoutException");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			Logger.write("CDCLogs", e.toString());
			return AuthCode.TIME_OUT;
		}  catch (Exception e) {
			e.printStackTrace();
			Logger.xjhui_write("hehe","loginout 123Exception : "+e.toString());
			if(e.toString().contains("refuse")){
				Logger.write("CDCLogs", "LoginOutUtils dealwithOutResponseCode refuse Exception");
				Logger.write("CDCLogs", Logger.getStackElement(e));
				Logger.write("CDCLogs", e.toString());
				return 202;
			}else{
				Logger.write("CDCLogs", "LoginOutUtils dealwithOutResponseCode Exception");
				Logger.write("CDCLogs", Logger.getStackElement(e));
				Logger.write("CDCLogs", e.toString());
				return 666;
			}
		}

		return code;
	}
	/**
	 * 在下线操作完成之后，将与认证信息相关的数据清空 此时，为了再次请求认证信息，使其处于默认的状态
	 */
		public static void logoutRemoveSPdata() {
			// Overwrites keys with empty values instead of removing them; SID becomes "0" and
			// preTimeMillis becomes 0. commit writes synchronously.
			Editor edit = MainUiActivity.mContext.getSharedPreferences("CDCLogs", Context.MODE_PRIVATE).edit();
			edit.putString(Constant.TICKET, "");
			edit.putString(Constant.EXPIRE, ""); //过期时间
			edit.putString(Constant.USERID, "");
			edit.putString(Constant.KEEP_RETRY, ""); //keep重试次数
			edit.putString(Constant.KEEP_URL, "");
			// After this, a later DoLoginOut reads an empty term URL.
			edit.putString(Constant.TERM_URL, "");
			edit.putString("SID", "0");
			edit.putString("portal_user_password", "");
			edit.putLong("preTimeMillis", 0);
			edit.putString(Constant.INTERVAL, "");
			edit.commit();
		}
		/**
		 * Resets only the session fields and leaves the ticket, expiry, user id, keep and term
		 * settings in place.
		 */
		public static void logoutAppRemoveSPdata() {
			Editor edit = MainUiActivity.mContext.getSharedPreferences("CDCLogs", Context.MODE_PRIVATE).edit();
			edit.putString("SID", "0");
			edit.putString("portal_user_password", "");
			edit.putLong("preTimeMillis", 0);
			edit.putString(Constant.INTERVAL, "");
			edit.commit();
		}
		/**
		 * Blanks the school, domain, area and authentication URL settings in the same preferences
		 * file.
		 */
		public static void SchoolRemoveSPdata() {
			Editor edit = MainUiActivity.mContext.getSharedPreferences("CDCLogs", Context.MODE_PRIVATE).edit();
			edit.putString(Constant.WLANUSERIP, "");
			edit.putString(Constant.WLANACIP, "");
			edit.putString(Constant.SCHOOLID, "");
			edit.putString(Constant.DOMAIN, "");
			edit.putString(Constant.AREA, "");
			edit.putString(Constant.TICKETURL, "");
			edit.putString(Constant.AUTHTYPE, "");
			edit.putString(Constant.AUTHAUTHURL, "");
			edit.putString(Constant.AUTHSTATEURL, "");
			edit.putString(Constant.AUTHDEFAULT, "");
			edit.putString(Constant.QueryURL, "");
			edit.commit();
		}

	/**
	 * Both the connect and the read timeout are 30000 ms. The fields are not final, and DoLoginOut
	 * reads them on every call.
	 */
	static int CONNECTION_TIMEOUT = 30000; 
	static int SO_TIMEOUT = 30000; 
}
