/*
 * Detects whether the device sits behind a captive portal and builds signed parameters for portal
 * authentication requests. The probe methods fetch a public page. When the redirect target, a
 * Location header or a link in the returned HTML carries wlanuserip and wlanacip query values,
 * they parse those values into preferences and report the device as offline. getParams reads the
 * stored client and access-controller addresses, checks them against the device IP, and signs them
 * with an uppercased MD5 over the fields plus the current millisecond timestamp. Static fields
 * hold shared state such as the connect timestamp, a counter and the last MAC address, while
 * queryauthcode and uploadLog talk to separate server endpoints.
 */
package com.zalvilio.xjhui.noactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.zalvilio.crypto.Crypto;
import com.zalvilio.http.Http;
import com.zalvilio.http.HttpAsyncTaskUpload;
import com.zalvilio.network.ResponseInfo;
import com.zalvilio.utils.Constant;
import com.zalvilio.log.Logger;
import com.zalvilio.utils.MyTools;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.utils.Strings;
import com.zalvilio.utils.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@SuppressLint({ "DefaultLocale", "NewApi" })
public class AuthCore 
{
	private static String CIP = null;
	private static String AIP = null;
	private static String UID = null;
	private static String CHALLENGE = null;

	// Start of the current connection. getConnectTotals dereferences it, so setConnectTimestamp
	// must run before that call or it throws NullPointerException.
	private static Timestamp connectTimestamp;
	// Counts calls to setConnectTotals.
	private static int m_ConnectTotals = 0;

	// Endpoint URLs are concatenated from the Constant.ip prefix once, at class initialisation, so
	// later changes to that prefix are not reflected here.
	public static String UrlChallenge = Constant.ip+"vchallenge";

	public static  String UrlLogin = Constant.ip+"login";

	public static  String UrlLogout = Constant.ip+"logout";

	public static  String UrlMoving = "http://portal.example:8001/hbservice/client/active";
	protected static Context m_Context = null;
	private static int count = 0;
	// Last MAC address read by getParams. It is static, so it persists between calls and across
	// callers.
	private static String mac = null;

	// Joins all lines with their separators removed, so multi-line HTML becomes a single string.
	// Decoding uses the platform default charset.
	private static String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		bufferedReader.close();
		return result;
	}
	// Returns the numeric versionCode rendered as text, for example 42 becomes "42", not
	// versionName. On lookup failure the error is logged and an empty string is returned.
	public static String getAppVersionName(Context context) {
		String versionName = "";
		int versionCode = -1;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
			versionName = versionCode + "";
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	// Elapsed whole seconds since connectTimestamp. Integer division truncates, so 2999 ms yields
	// 2.
	public static long getConnectTotals(Context context) {
		Timestamp t = new Timestamp(System.currentTimeMillis());
		return (t.getTime() - connectTimestamp.getTime()) / 1000;
	}

	/**
	 *type 0 post 自联参数
	 * type 1 post login 绑定参数
	 * type 2 get的http查询授权码
	 */
	public static String getParams(int type,String authCode,Context context) {
		String appVersionName = null;
		String clientip = null;
		String nasip = null;
		String authenticator = null;
		String clientinfo = "4060";//clientinfo 假定Android
		String params = null;
		String UserIp = null;
		long nowMili=System.currentTimeMillis();

		appVersionName = getAppVersionName(context);
		clientip = PreferencesUtils.getString(context, Constant.WLANUSERIP, null);
		// Without a stored portal client IP no signature can be made, so the method returns null.
		// Callers must treat null as not ready.
		if(clientip == null || clientip.equals(""))
			return null;
		UserIp = Tools.getIPAddress(context);
		if(UserIp!=null&&!UserIp.equals("")) {
			if(UserIp.equals("0.0.0.0"))
				UserIp = Tools.getIPAddress(context);
			if(!clientip.equals(UserIp)) {
				Logger.write("CDCLogs", "userIp : " + UserIp + " clientip : " + clientip);
				return null;
			}
		}
		nasip = PreferencesUtils.getString(context, Constant.WLANACIP, null);
		if(nasip==null||nasip.equals(""))
			return null;
		// The MAC lookup is attempted up to three times while it returns null. mac may still be
		// null, and it is then concatenated as the text null.
		mac = Tools.getMacAddress(context);
		if(mac==null)
			mac = Tools.getMacAddress(context);
		if(mac==null)
			mac = Tools.getMacAddress(context);
		// The timestamp is re-read here so the value hashed and the value sent are the same
		// millisecond count.
		nowMili=System.currentTimeMillis();
		// Signature choice: an auth code joins the hash instead of the version; type 1 without a
		// code puts the version in front; otherwise only addresses, MAC and time are hashed.
		// Example, type 2 with no code: MD5 of clientip+nasip+mac+time+fixed suffix, uppercased.
		if(authCode!=null){
			authenticator = Crypto.getMD5((clientip + nasip + mac + nowMili + authCode + "AUTH_SALT_PLACEHOLDER").getBytes()).toUpperCase();
		}else {
			if (type==1){
				authenticator = Crypto.getMD5((appVersionName + clientip + nasip + mac + nowMili + "AUTH_SALT_PLACEHOLDER").getBytes()).toUpperCase();
			}else {
				authenticator = Crypto.getMD5((clientip + nasip + mac + nowMili + "AUTH_SALT_PLACEHOLDER").getBytes()).toUpperCase();
			}

		}
		StringBuilder bodyJsonBuffer = new StringBuilder();
		// Type 0 yields a URL-encoded form body that uses the device IP. The other types yield
		// comma-separated JSON members without surrounding braces.
		if(type==0){
			try {
				bodyJsonBuffer.append("clientip=" + URLEncoder.encode(UserIp, "UTF-8"));
				bodyJsonBuffer.append("&nasip=" + URLEncoder.encode(nasip, "UTF-8"));
				bodyJsonBuffer.append("&mac=" + URLEncoder.encode(mac, "UTF-8"));
				bodyJsonBuffer.append("&timestamp=" + nowMili);
				bodyJsonBuffer.append("&authenticator=" + authenticator);
				bodyJsonBuffer.append("&clientinfo=4060");
				params = bodyJsonBuffer.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			bodyJsonBuffer.append("\"clientip\": \"" + clientip + "\"");
			bodyJsonBuffer.append(",\"nasip\": \"" + nasip + "\"");
			bodyJsonBuffer.append(",\"mac\": \"" + mac + "\"");
			// iswifi is omitted only for the type 2 query. version appears only for type 1 without
			// an auth code, matching the hash rule above.
			if(type!=2)
				bodyJsonBuffer.append(",\"iswifi\": \"" + clientinfo + "\"");
			if (type==1&&authCode==null)
			bodyJsonBuffer.append(",\"version\": \"" + appVersionName + "\"");
			bodyJsonBuffer.append(",\"timestamp\": \"" + nowMili + "\"");
			bodyJsonBuffer.append(",\"authenticator\": \"" + authenticator + "\"");
			params = bodyJsonBuffer.toString();
		}
		return params;
	}




	// Returns true when the probe page arrives without portal markers. Returns false when portal
	// addresses were found and stored, or on timeouts and other errors. An IOException instead
	// retries with isOnLine2.
	public static boolean isOnLine(Context context) {
		try {
			URL url = new URL("http://www.baidu.com/");
			HttpURLConnection connectionTest = (HttpURLConnection) url.openConnection();
			connectionTest.setConnectTimeout(10000);
			connectionTest.setDefaultUseCaches(false);
			int responseCode = connectionTest.getResponseCode();//此处已经返回登录界面信息  通过 getURL 获取IP
			String surl = connectionTest.getURL().toString();
			Logger.write("CDCLogs", "response responseCode " + responseCode);
			Logger.write("CDCLogs", "surl : " + surl);
			// HttpURLConnection follows redirects by default, so getURL shows the portal address
			// when the request was redirected there.
			if(surl.contains("wlanuserip")&&surl.contains("wlanacip")){
				try {
					surl= URLDecoder.decode(surl, "UTF-8");
					Logger.write("CDCLogs", "URLDecoder.decode surl : " + surl);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Takes the text after the last question mark and splits it on &. Each pair
				// containing a marker keeps the part after the first =, so a marker pair without =
				// throws ArrayIndexOutOfBoundsException, which lands in the generic catch and
				// returns false.
				String param = surl.substring(surl.lastIndexOf("?")+1);
				String [] p1s = param.split("&");
				String nasip = null;
				String clientip = null;
				for(int i=0;i<p1s.length;i++){
					String content_p2s = p1s[i];
					if(content_p2s.contains("wlanuserip"))
						clientip = content_p2s.split("=")[1];
					if(content_p2s.contains("wlanacip"))
						nasip = content_p2s.split("=")[1];
				}
				PreferencesUtils.putString(context,"clientip",clientip);
				PreferencesUtils.putString(context,"nasip",nasip);
				Logger.write("CDCLogs", "isOnLine clientip : " + clientip + " isOnLine nasip : " + nasip);
				connectionTest.disconnect();
				return false;
			}else {
				InputStream inputStream = connectionTest.getInputStream();
				String content = convertInputStreamToString(inputStream);
				connectionTest.disconnect();
				if (inputStream != null) {
					inputStream.close();
				}
				// A body lacking both markers counts as online whatever the status code.
				if (responseCode == 200 && !content.contains("wlanuserip") && !content.contains("wlanacip")) {//表示已经联网
					Logger.write("CDCLogs", "能正常上网" + " : ");
					return true;
				}
				if (!content.contains("wlanuserip") && !content.contains("wlanacip")) {
					Logger.write("CDCLogs", "response no wlanacip  wlanuserip ");
					return true;
				}
				// When the markers appear only in the body, MyTools.getLink extracts a link. An
				// empty link means none was usable, and the device is treated as online.
				String link = MyTools.getLink(content);
				if (!link.equals("")) {
					Logger.write("CDCLogs", "link : " + link);
					try {
						link= URLDecoder.decode(link, "UTF-8");
						Logger.write("CDCLogs", "URLDecoder.decode link : " + link);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String param = link.substring(link.lastIndexOf("?")+1);
					String [] p1s = param.split("&");
					String nasip = null;
					String clientip = null;
					for(int i=0;i<p1s.length;i++){
						String content_p2s = p1s[i];
						if(content_p2s.contains("wlanuserip"))
							clientip = content_p2s.split("=")[1];
						if(content_p2s.contains("wlanacip"))
							nasip = content_p2s.split("=")[1];
					}
					PreferencesUtils.putString(context,"clientip",clientip);
					PreferencesUtils.putString(context,"nasip",nasip);
					Logger.write("CDCLogs", "isOnLine clientip : " + clientip + "  isOnLine nasip : " + nasip);
					return false;
				} else {
					return true;
				}

			}

		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
			return false;
		}catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return false;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			Logger.write("CDCLogs", "isOnLine IOException: " + e.toString());
			return isOnLine2(context);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// Second probe with redirects disabled, reading the portal address from the Location header
	// instead. The client's connection manager is shut down in finally on every path.
	public static boolean isOnLine2(Context context) {
		HttpClient httpClient = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			// 请求超时  
			HttpConnectionParams.setConnectionTimeout(httpParams, 10*1000);
			// 读取超时  
			HttpConnectionParams.setSoTimeout(httpParams, 10*1000);
			// 设置 默认不重定向  
			httpParams.setParameter(ClientPNames.HANDLE_REDIRECTS, false);
			httpClient = new DefaultHttpClient(httpParams);
			String URL = "http://www.baidu.com/";
			HttpGet getMethod = new HttpGet(URL);
			HttpResponse response = httpClient.execute(getMethod);
			int responseCode = response.getStatusLine().getStatusCode();
			String surl = null;
			Header[] headers = response.getAllHeaders();
			for (int i = 0; i < headers.length; i++) {
				System.out.println(headers[i].getName() + "=" + headers[i].getValue());
				// 判断是否为转发url请求     
				if (headers[i].getName().equalsIgnoreCase("Location")) {
					surl = headers[i].getValue();
					break;
				}
			}
			// The body is read before the branch so the online checks below can inspect it.
			// EntityUtils decodes it as UTF-8.
			String content = EntityUtils.toString(response.getEntity(), "UTF-8");

			Logger.write("CDCLogs", "isOnLine2 " + "response responseCode " + responseCode);
			Logger.write("CDCLogs", "surl : " + surl);
			if(surl!=null&&surl.contains("wlanuserip")&&surl.contains("wlanacip")){
				try {
					surl= URLDecoder.decode(surl, "UTF-8");
					Logger.write("CDCLogs", "URLDecoder.decode surl : " + surl);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String param = surl.substring(surl.lastIndexOf("?")+1);
				String [] p1s = param.split("&");
				String nasip = null;
				String clientip = null;
				for(int i=0;i<p1s.length;i++){
					String content_p2s = p1s[i];
					if(content_p2s.contains("wlanuserip"))
						clientip = content_p2s.split("=")[1];
					if(content_p2s.contains("wlanacip"))
						nasip = content_p2s.split("=")[1];
				}
				PreferencesUtils.putString(context,"clientip",clientip);
				PreferencesUtils.putString(context,"nasip",nasip);
				Logger.write("CDCLogs", "isOnLine2 clientip : " + clientip + " isOnLine nasip : " + nasip);
				return false;
			}else {
				if (responseCode == 200 && !content.contains("wlanuserip") && !content.contains("wlanacip")) {//表示已经联网
					Logger.write("CDCLogs", "能正常上网" + " : ");
					return true;
				}
				if (!content.contains("wlanuserip") && !content.contains("wlanacip")) {
					Logger.write("CDCLogs", "response no wlanacip  wlanuserip ");
					return true;
				}
				String link = MyTools.getLink(content);
				if (!link.equals("")) {
					Logger.write("CDCLogs", "link : " + link);
					try {
						link= URLDecoder.decode(link, "UTF-8");
						Logger.write("CDCLogs", "URLDecoder.decode link : " + link);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String param = link.substring(link.lastIndexOf("?")+1);
					String [] p1s = param.split("&");
					String nasip = null;
					String clientip = null;
					for(int i=0;i<p1s.length;i++){
						String content_p2s = p1s[i];
						if(content_p2s.contains("wlanuserip"))
							clientip = content_p2s.split("=")[1];
						if(content_p2s.contains("wlanacip"))
							nasip = content_p2s.split("=")[1];
					}
					PreferencesUtils.putString(context,"clientip",clientip);
					PreferencesUtils.putString(context,"nasip",nasip);
					Logger.write("CDCLogs", "isOnLine2 clientip : " + clientip + "  isOnLine nasip : " + nasip);
					return false;
				} else {
					return true;
				}
			}

		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
			return false;
		}catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return false;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			Logger.write("CDCLogs", "isOnLine2 IOException: " + e.toString());
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	// Strict check: returns true only when the page contains one of two fixed phrases. Unlike
	// isOnLine, exceptions propagate to the caller.
	public static boolean isOnLine_xjhui(Context context) throws IOException {
		URL url = new URL("http://www.baidu.com/");
		HttpURLConnection connectionTest = (HttpURLConnection) url.openConnection();
		connectionTest.setConnectTimeout(10000);
		connectionTest.setDefaultUseCaches(false);

		// These calls force the request to complete; their results are discarded.
		connectionTest.getResponseCode();
		connectionTest.getURL().toString();

		InputStream inputStream = connectionTest.getInputStream();
		String content = convertInputStreamToString(inputStream);
		connectionTest.disconnect();
		if (inputStream != null) {
			inputStream.close();
		}
		Logger.write("CDCLogs", "html : " + content);
		if (content.contains("百度一下")) {
			return true;
		} else if (content.contains("登录成功")) {
			return true;
		} else {
			return false;
		}
	}

	// Posts schoolid, username, timestamp and an MD5 over schoolid+time+fixed suffix. Returns the
	// server's rescode on HTTP 200, AuthCode.TIME_OUT when the status equals that code, and
	// NoServer1 otherwise. A null response or a missing or non-numeric rescode also falls to
	// NoServer1 through the catch.
	public static int queryauthcode(String username, String schoolid) {
		int czcode = AuthCode.NoServer1;
		ResponseInfo res = null;
		String timestamp = null;
		String authenticator = null;
		JSONObject body = new JSONObject();
		Long nowMili=System.currentTimeMillis();
		timestamp = nowMili + "";
		try {
			body.put("schoolid", schoolid);
			body.put("username", username);
			body.put("timestamp", timestamp);
			authenticator = Crypto.getMD5((schoolid + nowMili + "AUTH_SALT_PLACEHOLDER").getBytes()).toUpperCase();
			body.put("authenticator", authenticator);
			res = Http.postString(Constant.queryauthcode, null, null, body.toString());
			Logger.write("CDCLogs", "queryauthcode post body : " + body.toString());
			if(res.getStatusCode()==HttpStatus.SC_OK) {
				String str_res = res.getResponseContent();
				JSONObject json = Strings.stringToJson(str_res);
				Logger.write("CDCLogs", "queryauthcode Response body : " + str_res);
				czcode = Integer.parseInt(json.getString("rescode"));
			}
			else if(res.getStatusCode()==AuthCode.TIME_OUT){
				czcode = AuthCode.TIME_OUT;
			}
			else czcode = AuthCode.NoServer1;

		} catch (Exception e) {
			czcode = AuthCode.NoServer1;
		}
		return czcode;

	}


	public static void setConnectTimestamp(Timestamp connectTimestamp) {
		AuthCore.connectTimestamp = connectTimestamp;
	}

	// The context parameter is ignored; each call only increments the static counter.
	public static void setConnectTotals(Context context) {
		m_ConnectTotals++;
	}


	// Uploads logs at most once per calendar day: the isUpload preference holds the last
	// successful day as yyyy-MM-dd, and a match returns early. The method returns 200 on both
	// paths because the upload runs asynchronously and its outcome is not awaited.
	public static int uploadLog(final Context context, String phone){

		final Date date = new Date();
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		final String today = dateFormat.format(date);
		String lastUploadDay = PreferencesUtils.getString(context, "isUpload", "none");
		if (today.equals(lastUploadDay)){
			return 200;
		}else{
			final String logDir ;
			String zipFile ;

			String url;
			String param = null;
			HashMap<String, String> headers = new HashMap<String, String>();
			HashMap<String, String> params = new HashMap<String, String>();

			String type = "android";
			String errCode = "10086";

			//Account
			params.put("Account", phone);
			params.put("ErrType", type);
			params.put("ErrCode", errCode);
			//IP
			try {
				params.put("IPAddr", URLEncoder.encode(Tools.getIPAddress(context),"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			//CID
			params.put("CID", PreferencesUtils.getString(context, "schoolid", "361"));
			params.put("ClientID", Build.SERIAL);
			params.put("Version", getAppVersionName(context));

			StringBuffer sb = new StringBuffer();
			// HashMap iteration order is unspecified, so parameter order in the URL may vary. Only
			// IPAddr is URL-encoded; the other values are inserted as they are.
			for (String str : params.keySet()) {
				String value = params.get(str);
				sb.append("&");
				sb.append(str);
				sb.append("=");
				sb.append(value);
			}

			// Drops the leading & added before the first pair, so &a=1&b=2 becomes a=1&b=2.
			param = sb.toString().replaceFirst("&", "");
			url = "http://logs.example/EsurfingClient/Other/PostErrorLog.ashx?" + param;

			Log.i("HttpAsyncTaskUpload", url);

			// Without mounted external storage, the directory and archive paths become the fixed
			// relative names not_exists and zip.
			if ("mounted".equals(Environment.getExternalStorageState())) {
				logDir = Environment.getExternalStorageDirectory().getPath()
						+ File.separator + "CDCLogs" + File.separator;
				zipFile = Environment.getExternalStorageDirectory().getPath()
						+ File.separator;
			} else {
				zipFile = "zip";
				logDir = "not_exists";
			}
			HttpAsyncTaskUpload uploadTask = new HttpAsyncTaskUpload(context, new HttpAsyncTaskUpload.CallBack() {
				@Override
				public void onSuccess(String in) {
					//存到sharedpreferences中并通过key=value获取上次上传的时间
					PreferencesUtils.putString(context,"isUpload",today);
					// After success, only direct children of the log directory are deleted.
					// Subdirectories are not recursed into, and File.delete does not remove a
					// directory that still has contents.
					File file = new File(logDir);
					if(file.exists()){
						File[] files = file.listFiles();
						for( int i =0 ; i < files.length ; i++)
						{
							if(files[i].exists()){
								files[i].delete();
							}
						}
					}
				}
				@Override
				public void onStart() {

				}
				@Override
				public void onError(String in) {

				}
				@Override
				public void uploading(int loaded) {
				}
			},headers, params, true);

			uploadTask.execute(url, logDir, zipFile);

		}
		return 200;
	}

}
