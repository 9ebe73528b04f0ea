/*
 * Starts StandIns and MainUiActivity, then for each of the three tabs clicks it, runs the main
 * looper for a while, prints the visible texts under main_content and saves the window as a PNG in
 * target/; world.stop runs after the last round.
 */
package com.zalvilio.xjhui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrovio.ads.view.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: the stand-ins of stubs/ on loopback (proxy setting), MainUiActivity in its host (Robolectric);
 * prints the visible texts of each tab and writes target/screen-<tab>.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		StandIns world = StandIns.start();
		MainUiActivity activity = Robolectric.buildActivity(MainUiActivity.class).setup().get();
		String[] tabs = {"network", "tool", "me"};
		int[] ids = {R.id.main_tab_network, R.id.main_tab_tool, R.id.main_tab_me};
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(ids[i]).performClick();
			// Round 0 idles 4000 ms and later rounds 500 ms, so work the app posts back from
			// background threads is drawn before printing.
			settle(i == 0 ? 4000 : 500);
			View content = activity.findViewById(R.id.main_content);
			System.out.println("== " + tabs[i] + " tab ==");
			print(content);
			View root = activity.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size, which the w360dp-h720dp qualifiers
			// set.
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			try (FileOutputStream out = new FileOutputStream("target/screen-" + tabs[i] + ".png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("(screenshot target/screen-" + tabs[i] + ".png)");
		}
		world.stop();
	}

	/**
	 * Alternates idling and 50 ms sleeps until ms has passed, then idles once more for work posted
	 * during the last sleep; ms=500 gives about ten rounds plus one.
	 */
	static void settle(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Hidden views are skipped together with their subtrees; a banner prints only its size and is
	 * not descended into; an EditText shows its hint when empty; an empty TextView prints nothing.
	 */
	static void print(View v) {
		if (!v.isShown()) return;
		if (v instanceof AdView) {
			System.out.println("  (banner " + v.getWidth() + "x" + v.getHeight() + ")");
			return;
		}
		if (v instanceof EditText) {
			EditText e = (EditText) v;
			System.out.println("  [" + (e.length() > 0 ? e.getText() : e.getHint()) + "]");
		} else if (v instanceof TextView && ((TextView) v).length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}
}
