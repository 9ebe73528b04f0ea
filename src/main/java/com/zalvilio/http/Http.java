/*
 * Sends HTTP requests to the app server. postString performs a synchronous POST with a JSON body,
 * adding params to the query string and headers to the request, and returns a ResponseInfo
 * carrying the status code and response text, with 0 for any non-time-out failure. It must run off
 * the main thread; sendPhoneMarketingData instead hands its request to HttpAsyncTask and only logs
 * the outcome.
 */
package com.zalvilio.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import com.zalvilio.log.Logger;
import com.zalvilio.network.ResponseInfo;
import com.zalvilio.utils.Constant;
import com.zalvilio.utils.HttpAsyncTask;
import com.zalvilio.xjhui.noactivity.AuthCode;

public class Http {
	/**
	 * Built once when the class loads, from the value Constant.ip has at that moment.
	 */
	static String MarketingUrl = Constant.ip + "marketing";

	/**
	 * Synchronous POST of body; params go into the query, headers into the request.
	 * Status AuthCode.TIME_OUT (303) on a time-out.
	 */
	public static ResponseInfo postString(String url, Map<String, String> headers, Map<String, String> params,
			String body) {
		ResponseInfo info = new ResponseInfo();
		try {
			StringBuilder sb = new StringBuilder(url);
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// The first parameter is joined with '?' and later ones with '&', e.g. url "a"
					// with x=1 and y=2 becomes "a?x=1&y=2"; a URL that already has '?' gets '&'
					// from the start.
					sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			OutputStream os = conn.getOutputStream();
			// body must be non-null; otherwise the exception is caught and the status becomes 0.
			os.write(body.getBytes("UTF-8"));
			os.close();
			info.setStatusCode(conn.getResponseCode());
			// Codes of 400 and above are read from the error stream, which can be null, hence the
			// check below.
			InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (is != null) {
				byte[] buf = new byte[1024];
				int n;
				while ((n = is.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				is.close();
			}
			// With no stream to read, the content is an empty string while the status code is
			// still set.
			info.setResponseContent(bos.toString("UTF-8"));
			conn.disconnect();
		} catch (SocketTimeoutException e) {
			Logger.write("CDCLogs", "Http postString SocketTimeoutException");
			info.setStatusCode(AuthCode.TIME_OUT);
		} catch (Exception e) {
			Logger.write("CDCLogs", "Http postString Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			// 0 marks every other failure; the response content is left unset.
			info.setStatusCode(0);
		}
		return info;
	}

	/** posts the marketing data after a login, off the UI thread */
	public static void sendPhoneMarketingData(Context context, String cid, String uid) {
		HttpAsyncTask.post(MarketingUrl, new Data().phoneMarketingData(context, cid, uid), new HttpAsyncTask.CallBack() {
			@Override
			public void onSuccess(String result) {
				Logger.write("CDCLogs", "sendPhoneMarketingData : " + result);
			}

			@Override
			public void onError(String error) {
				Logger.write("CDCLogs", "sendPhoneMarketingData error : " + error);
			}
		});
	}
}
