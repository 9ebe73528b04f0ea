/*
 * Runs as an AsyncTask: onPreExecute calls onStart on the UI thread, doInBackground zips the
 * top-level files of the log folder into CDCLogs.zip in the zip folder and POSTs it as multipart
 * form data after one text part per param, and onPostExecute passes the server's reply to
 * onSuccess or the recorded error to onError. Progress is the running byte count of the zip
 * written to the connection. With deleteZip the zip is removed in a finally block, whether the
 * upload succeeded or not.
 */
package com.zalvilio.http;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.zalvilio.log.Logger;

/**
 * Zips a log folder and uploads the zip as a multipart POST: execute(url, logDir, zipDir).
 */
public class HttpAsyncTaskUpload extends AsyncTask<String, Integer, String> {

	public interface CallBack {
		void onStart();

		void onSuccess(String result);

		void onError(String error);

		void uploading(int loaded);
	}

	/**
	 * The boundary separates the form parts, so it must not occur inside any param value or the
	 * zip bytes.
	 */
	private static final String BOUNDARY = "----CDCLogsBoundary";
	private final Context context;
	private final CallBack callBack;
	private final HashMap<String, String> headers;
	private final HashMap<String, String> params;
	private final boolean deleteZip;
	/**
	 * Written by doInBackground on failure and read by onPostExecute, which runs after it.
	 */
	private String error;

	/** deleteZip: the zip is deleted after the upload */
	public HttpAsyncTaskUpload(Context context, CallBack callBack, HashMap<String, String> headers,
			HashMap<String, String> params, boolean deleteZip) {
		this.context = context;
		this.callBack = callBack;
		this.headers = headers;
		this.params = params;
		this.deleteZip = deleteZip;
	}

	@Override
	protected void onPreExecute() {
		callBack.onStart();
	}

	@Override
	protected String doInBackground(String... args) {
		// args must hold at least three values: upload URL, log folder and zip folder, in that
		// order.
		File zip = new File(args[2], "CDCLogs.zip");
		try {
			File[] logs = new File(args[1]).listFiles();
			// listFiles returns null when the path is not a readable directory; the task then
			// fails without creating a zip.
			if (logs == null) {
				error = "no log folder " + args[1];
				return null;
			}
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
			byte[] buf = new byte[4096];
			for (File f : logs) {
				// Subfolders are skipped, not recursed, and entries are stored under their bare
				// file names.
				if (!f.isFile()) {
					continue;
				}
				zos.putNextEntry(new ZipEntry(f.getName()));
				FileInputStream fis = new FileInputStream(f);
				int n;
				while ((n = fis.read(buf)) != -1) {
					zos.write(buf, 0, n);
				}
				fis.close();
				zos.closeEntry();
			}
			zos.close();

			HttpURLConnection conn = (HttpURLConnection) new URL(args[0]).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// headers and params are iterated directly, so both must be non-null maps.
			for (Map.Entry<String, String> e : headers.entrySet()) {
				conn.setRequestProperty(e.getKey(), e.getValue());
			}
			OutputStream os = conn.getOutputStream();
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Each field is a boundary line, a Content-Disposition line, a blank line and the
				// value.
				sb.append("--").append(BOUNDARY).append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n\r\n");
				sb.append(e.getValue()).append("\r\n");
			}
			sb.append("--").append(BOUNDARY).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(zip.getName())
					.append("\"\r\n");
			sb.append("Content-Type: application/zip\r\n\r\n");
			os.write(sb.toString().getBytes("UTF-8"));
			FileInputStream fis = new FileInputStream(zip);
			int loaded = 0;
			int n;
			while ((n = fis.read(buf)) != -1) {
				os.write(buf, 0, n);
				loaded += n;
				// The count covers only zip bytes, e.g. a 10000-byte zip with this 4096-byte
				// buffer reports 4096, 8192 and 10000.
				publishProgress(loaded);
			}
			fis.close();
			// The trailing "--" on the last boundary ends the multipart body.
			os.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			os.close();
			int code = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, is reported as an error.
			if (code != HttpURLConnection.HTTP_OK) {
				error = "HTTP " + code;
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			Logger.write("CDCLogs", "HttpAsyncTaskUpload Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			error = e.toString();
			return null;
		} finally {
			if (deleteZip) {
				// Also runs on early returns and exceptions; when no zip was created, delete
				// simply returns false.
				zip.delete();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Called on the UI thread with the cumulative byte count published above.
		callBack.uploading(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// Only null means failure, so a successful but empty reply still reaches onSuccess as "".
		if (result == null) {
			callBack.onError(error);
		} else {
			callBack.onSuccess(result);
		}
	}
}
