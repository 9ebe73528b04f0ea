/*
 * Parses the update answer and compares its version with the installed versionCode. A newer
 * version shows a dialog whose positive button opens the download URL; otherwise a manual check
 * posts an up-to-date message to the given handler. The dialog is built and shown directly, so the
 * method runs on the UI thread.
 */
package com.zalvilio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.zalvilio.log.Logger;

/**
 * Reads the update server's answer:
 * &lt;update&gt;&lt;version&gt;versionCode&lt;/version&gt;&lt;url&gt;download address&lt;/url&gt;&lt;info&gt;what is new&lt;/info&gt;&lt;/update&gt;
 */
public class UpdateUtils {

	public static void parseXML(String xml, final Activity activity, boolean manual, Handler handler) {
		int version = 0;
		String url = "";
		String info = "";
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xml));
			int type = parser.getEventType();
			// Tags may come in any order and a repeated tag overwrites the earlier value; a
			// missing version stays 0, so no dialog appears.
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("version".equals(name)) {
						// A version that is not a number throws, and the catch below ends the
						// method with no dialog or message, even on a manual check.
						version = Integer.parseInt(parser.nextText().trim());
					} else if ("url".equals(name)) {
						url = parser.nextText().trim();
					} else if ("info".equals(name)) {
						info = parser.nextText();
					}
				}
				type = parser.next();
			}
		} catch (Exception e) {
			Logger.write("CDCLogs", "UpdateUtils parseXML Exception");
			Logger.write("CDCLogs", Logger.getStackElement(e));
			return;
		}
		// Example: version 12 against an installed 10 shows the dialog; 10 against 10 falls
		// through. If the installed code can't be read it counts as 0, so any positive version
		// shows the dialog.
		if (version > MyTools.getAppVersionCode(activity)) {
			final String downloadUrl = url;
			new AlertDialog.Builder(activity).setTitle("发现新版本").setMessage(info)
					.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Passes the URL to whichever app handles ACTION_VIEW for it.
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
						}
					}).setNegativeButton("以后再说", null).show();
		} else if (manual) {
			// Only reached on a manual check, so automatic checks stay silent when the app is up
			// to date.
			Message msg = new Message();
			msg.what = Constant.Handler_ShowMessage;
			msg.obj = "当前已是最新版本";
			handler.sendMessage(msg);
		}
	}
}
