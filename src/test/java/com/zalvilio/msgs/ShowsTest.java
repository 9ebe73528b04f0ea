/*
 * Drives the Shows helpers on a Robolectric activity and inspects what they leave in the shadows.
 * These are the latest alert dialog and its buttons, the latest toast, the notifications posted
 * under given ids, a message delivered to a handler and a broadcast intent. Dialog clicks and
 * handler messages run only once the main looper is idled, so each such check follows an idle
 * call.
 */
package com.zalvilio.msgs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowsTest {

	@Test
	public void alertAndConfirmShowTheirButtons() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Shows.alert(activity, "提示", "已连接");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("已连接", shadowOf(alert).getMessage().toString());
		// The alert's positive button is expected to read 确定.
		assertEquals("确定", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		final int[] clicked = {-1};
		Shows.confirm(activity, "退出", "确定退出？", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				clicked[0] = which;
			}
		});
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button click reaches the listener through a message on the main looper, so the
		// listener has not run until the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
	}

	@Test
	public void tipsNoticesAndBroadcasts() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Shows.tips(activity, "网络已断开");
		assertEquals("网络已断开", ShadowToast.getTextOfLatestToast());

		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 5 is used both to post and to look up the notice, and the ongoing flag checked below
		// keeps it from being swiped away.
		Shows.showNotice(activity, Activity.class, android.R.drawable.stat_notify_sync, "在线", "校园网", 5);
		Notification n = shadowOf(nm).getNotification(5);
		assertEquals("校园网", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("在线", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(n.contentIntent);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		Shows.hideNotice(activity, 5);
		// hideNotice cancels by id, so looking up 5 afterwards returns null.
		assertNull(shadowOf(nm).getNotification(5));

		Shows.tipsNotice(activity, new Intent(activity, Activity.class), "公告", "一", 7);
		Shows.tipsNotice(activity, new Intent(activity, Activity.class), "公告", "二", 8);
		// Different ids keep the two notices side by side instead of one replacing the other.
		assertEquals(2, shadowOf(nm).size());
		assertNotNull(shadowOf(nm).getNotification(7).getSmallIcon());
		Shows.hideNotice(activity, 7);
		assertNull(shadowOf(nm).getNotification(7));
		// Hiding 7 leaves notice 8 and its text untouched.
		assertEquals("二", shadowOf(nm).getNotification(8).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		final Message[] got = {null};
		Shows.setHandlers(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because the looper recycles the original
				// after handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		}, 300, "x");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(300, got[0].what);
		assertEquals("x", got[0].obj);

		Shows.setBroadcasts(activity, "com.zalvilio.TEST", "metaInfo");
		Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.zalvilio.TEST", sent.getAction());
		assertEquals("metaInfo", sent.getStringExtra("DATA"));
	}
}
