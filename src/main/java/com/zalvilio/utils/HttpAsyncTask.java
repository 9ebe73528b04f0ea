/*
 * Sends a POST body on a background thread through AsyncTask and hands the outcome to a CallBack
 * on the UI thread. Both post overloads end in one task whose execute arguments are the URL and
 * the already-encoded body. doInBackground sets the error field whenever it returns null, and
 * onPostExecute reads that field when it picks onError over onSuccess. Each call to post creates a
 * fresh task, because an AsyncTask instance can be executed only once.
 */
package com.zalvilio.utils;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import com.zalvilio.log.Logger;

/**
 * A POST off the UI thread; the answer comes back to the CallBack on the UI thread.
 */
public class HttpAsyncTask extends AsyncTask<String, Void, String> {

	public interface CallBack {
		void onSuccess(String result);

		void onError(String error);
	}

	private final CallBack callBack;
	private final boolean form;
	/**
	 * Set only in doInBackground, just before it returns null; read in onPostExecute, which
	 * AsyncTask runs after doInBackground finishes.
	 */
	private String error;

	private HttpAsyncTask(CallBack callBack, boolean form) {
		this.callBack = callBack;
		this.form = form;
	}

	/** posts body; form: it is form-encoded, otherwise JSON */
	public static void post(String url, String body, CallBack callBack, boolean form) {
		new HttpAsyncTask(callBack, form).execute(url, body);
	}

	/** posts the map form-encoded */
	public static void post(String url, Map<String, String> params, CallBack callBack) {
		StringBuilder sb = new StringBuilder();
		try {
			// Example: the entries a=1 and b=x y become a=1&b=x+y, since URLEncoder turns a space
			// into a plus; pairs follow the map's iteration order, and a null value is sent as an
			// empty value.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			// An encoding failure is only logged; whatever was built before it is still posted.
			Logger.write("CDCLogs", Logger.getStackElement(e));
		}
		post(url, sb.toString(), callBack, true);
	}

	@Override
	protected String doInBackground(String... args) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(args[0]).openConnection();
			// Connecting and reading each time out after 30 seconds, which lands in the catch
			// block below and reaches onError.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", form ? "application/x-www-form-urlencoded"
					: "application/json;charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(args[1].getBytes("UTF-8"));
			os.close();
			// Any status but 200, other 2xx codes included, is a failure with the text "HTTP
			// <code>", and the body is left unread.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				error = "HTTP " + code;
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// Reads the whole response into memory in 1 KB chunks, then decodes it as UTF-8.
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			conn.disconnect();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			Logger.write("CDCLogs", "HttpAsyncTask Exception " + args[0]);
			Logger.write("CDCLogs", Logger.getStackElement(e));
			error = e.toString();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// A successful read returns at least an empty string, so null here always means failure.
		if (result == null) {
			callBack.onError(error);
		} else {
			callBack.onSuccess(result);
		}
	}
}
