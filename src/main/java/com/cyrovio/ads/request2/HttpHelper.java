/*
 * Runs blocking HTTP calls over HttpURLConnection and turns the result into a body string
 * (request), a success flag (sendRequest) or a file on disk (downloadImage). Every call reads the
 * same static timeouts and gzip flag when it opens its connection, so changing them affects only
 * later calls. request and sendRequest share one setup sequence: timeouts, GET or POST chosen by
 * postData, optional body, then a strict 200 check. On success both pass the caller's header map
 * to copyHeaders, and request then decodes the body through readStreamToString. All failures are
 * logged and reported as null or false rather than thrown.
 */
package com.cyrovio.ads.request2;

import android.text.TextUtils;

import com.cyrovio.ads.log.LogUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpHelper {
	/**
	 * Timeouts in milliseconds, applied to each new connection; they are public and mutable, so a
	 * change affects every later call from any caller.
	 */
	public static int connectTimeout = 6000, readTimeout = 8000;
	/**
	 * Drives both the Accept-Encoding request header and GZIP decoding of the response, so the two
	 * always agree; if a server answered uncompressed while this is true, the GZIPInputStream
	 * constructor would throw and the caller would get null.
	 */
	private static boolean gzipEnabled = false;

	/**
	 * Decodes the stream as UTF-8 line by line and adds "\n" after every line, including the last,
	 * so "a\r\nb" comes back as "a\nb\n". Any exception returns null, and the stream is closed on
	 * every path.
	 */
	private static String readStreamToString(InputStream inputStream) {
		BufferedReader reader = null;
		StringBuilder builder;
		String str;

		builder = new StringBuilder();
		try {
			if(gzipEnabled)
				reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(inputStream), "UTF-8"));
			else
				reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			// readLine strips \n, \r and \r\n alike, so the original line endings are not kept.
			while((str = reader.readLine()) != null)
				builder.append(str + "\n");
			return builder.toString();
		} catch(Exception e) {
			LogUtil.log("input stream convert to json error:" + e.getMessage());
		} finally {
			try {
				if(inputStream != null)
					inputStream.close();
				if(reader != null)
					reader.close();
			} catch(IOException e1) {
				e1.printStackTrace();
			}
		}

		return null;
	}
	
	/**
	 * A null postData sends a GET; any non-null value sends a POST, but an empty string POSTs with
	 * no body. The body is returned only for exactly 200. responseHeaders is an in/out map: the
	 * caller presets the keys it wants, and their values are filled in.
	 */
	public static String request(String url, String postData, Map<String, String> responseHeaders) {
		HttpURLConnection connection = null;
		
		try	{
			connection = (HttpURLConnection)new URL(url).openConnection();

			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setUseCaches(false);
			
			if(postData == null) {
				connection.setRequestMethod("GET");
			} else {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
			}
			connection.setRequestProperty("Charset", "UTF-8");
			if(gzipEnabled)
				connection.setRequestProperty("Accept-Encoding", "gzip");

			if(!TextUtils.isEmpty(postData)) {
				// writeBytes keeps only the low eight bits of each char, so postData must already
				// be ASCII or percent-encoded.
				DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
				outputStream.writeBytes(postData);
				outputStream.flush();
				outputStream.close();
			}
			
			// Only 200 counts as success; 201, 204 and other codes all give null.
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				copyHeaders(connection.getHeaderFields(), responseHeaders);
				// Headers are copied before the body is read, and the finally block disconnects
				// only after readStreamToString has returned its result.
				return readStreamToString(connection.getInputStream());
			} else {
				LogUtil.log("platform request error, http response code:" + connection.getResponseCode());
				return null;
			}
		} catch (IllegalArgumentException e) {
			LogUtil.log("do request fail, IllegalArgumentException:" + e.getMessage());
			return null;
		} catch(IOException e) {
			e.printStackTrace();
			LogUtil.log("do request fail, IOException:" + e.getMessage());
			return null;
		} catch(Exception e) {
			LogUtil.log("do request fail, other Exception:" + e.getMessage());
			return null;
		} finally {
			if(connection != null)
				connection.disconnect();
		}
	}

	// Fills each key already present in dstHeader with the first value of that response header
	private static void copyHeaders(Map<String, List<String>> srcHeader, Map<String, String> dstHeader) {
        if(dstHeader == null || srcHeader == null)
        	return;
        
        List<String> values;

        Iterator<String> iterator = dstHeader.keySet().iterator();
        
        while(iterator.hasNext()) {
            String key = iterator.next();
            values = srcHeader.get(key);
            if(values != null && !values.isEmpty()) {
                dstHeader.put(key, values.get(0));
            }
        }
    }
	
	/**
	 * Streams a GET response into the file in 1024-byte chunks. It returns true only when the
	 * server sent a positive Content-Length that matches the bytes received. A chunked response,
	 * where getContentLength is -1, always returns false and deletes the file.
	 */
	public static boolean downloadImage(String url, File file) {
		HttpURLConnection connection = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		InputStream bis = null;
		int length, total, received;
		byte[] buffer;
		try {
			connection = (HttpURLConnection)new URL(url).openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			// A non-200 status returns before the file is opened, so an existing file is left
			// untouched.
			if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			total = connection.getContentLength();
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bis = connection.getInputStream();
			buffer = new byte[1024];
			received = 0;
			while((length = bis.read(buffer)) != -1) {
				received += length;
				bos.write(buffer, 0, length);
			}
			// The flush must happen here because the finally block closes fos before bos, and any
			// bytes still buffered at that point would never reach the file.
			bos.flush();
			// complete only when the server announced a length and exactly that many bytes arrived
			if(total > 0 && received == total)
				return true;
			else {
				LogUtil.log("下载的图片不完整");
				file.delete();
			}
		} catch(Exception e) {
			LogUtil.log("download image from web error:" + e.getMessage());
		} finally {
			try {
				if(fos != null)
					fos.close();
				if(bos != null)
					bos.close();
				if(bis != null)
					bis.close();
				if(connection != null)
					connection.disconnect();
			} catch(IOException e1) {
		    }
		}
		return false;
	}
	
	/**
	 * Same request setup as request, but the body is never read: true for 200, false for any other
	 * status or exception, with matching headers still copied.
	 */
	public static boolean sendRequest(String url, String postData, Map<String, String> responseHeaders) {
		HttpURLConnection connection = null;
		
		try	{
			connection = (HttpURLConnection)new URL(url).openConnection();

			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setUseCaches(false);
			
			if(postData == null) {
				connection.setRequestMethod("GET");
			} else {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
			}
			connection.setRequestProperty("Charset", "UTF-8");
			if(gzipEnabled)
				connection.setRequestProperty("Accept-Encoding", "gzip");

			if(!TextUtils.isEmpty(postData)) {
				DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
				outputStream.writeBytes(postData);
				outputStream.flush();
				outputStream.close();
			}
			
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				copyHeaders(connection.getHeaderFields(), responseHeaders);
				return true;
			} else {
				LogUtil.log("platform request error, http response code:" + connection.getResponseCode());
				return false;
			}
		} catch (IllegalArgumentException e) {
			LogUtil.log("do request fail, IllegalArgumentException:" + e.getMessage());
			return false;
		} catch(IOException e) {
			e.printStackTrace();
			LogUtil.log("do request fail, IOException:" + e.getMessage());
			return false;
		} catch(Exception e) {
			LogUtil.log("do request fail, other Exception:" + e.getMessage());
			return false;
		} finally {
			if(connection != null)
				connection.disconnect();
		}
	}
}
