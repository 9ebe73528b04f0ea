/*
 * Runs CheckNetActivity's five-step network check against the StandIns servers. The one button
 * starts, stops and restarts the check. Each run ends in a result text and in per-step list rows,
 * which row() reads. A fresh world is started and MainUiActivity.mContext is set before each
 * activity is built.
 */
package com.zalvilio.xjhui;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvilio.xjhui.model.NetWorkCheckModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckNetActivityTest {
	StandIns world;
	CheckNetActivity check;
	Button button;
	TextView result;

	@Before
	public void start() throws Exception {
		world = StandIns.start();
		// The second test clears this field again to make step two fail.
		MainUiActivity.mContext = RuntimeEnvironment.getApplication();
		check = Robolectric.buildActivity(CheckNetActivity.class).setup().get();
		button = (Button) check.findViewById(R.id.check_click_btn);
		result = (TextView) check.findViewById(R.id.check_yellow_pictv);
	}

	@After
	public void stop() {
		world.stop();
	}

	String row(int i) {
		// Row i is the adapter's NetWorkCheckModel for step i, from 0 to 4, and its small text is
		// that step's status.
		return ((NetWorkCheckModel) ((ListView) check.findViewById(R.id.check_listview)).getAdapter().getItem(i)).getSmalltext();
	}

	@Test
	public void fiveStepsPassStopAndFailOnTheDownPortal() throws Exception {
		button.performClick();
		assertEquals("停止检测", button.getText().toString());
		StandIns.waitFor(result::isShown);
		assertEquals("检测完成", result.getText().toString());
		for (int i = 0; i < 5; i++) {
			assertEquals("正常", row(i));
		}

		// These two clicks start a new run and stop it at once; the stopped run leaves row 0 on
		// its waiting text.
		button.performClick();
		button.performClick();
		StandIns.waitFor(() -> "检测已停止".equals(result.getText().toString()));
		assertEquals("等待检测", row(0));

		// While portalDown is set, every host without its own route answers 503. Steps 0 to 2
		// still pass and step 3 fails.
		world.portalDown = true;
		button.performClick();
		StandIns.waitFor(() -> "重新检测".equals(button.getText().toString()));
		assertEquals("认证服务器不正确", result.getText().toString());
		assertEquals("正常", row(2));
		assertEquals("异常", row(3));
	}

	/** Online, the check screen without the main screen (its context unset): step 2 fails and says so. */
	@Test
	public void stepTwoThatThrowsEndsTheCheckWithItsError() throws Exception {
		// Remember is off, so only the session the portal holds carries over.
		LoginActivityTest.logIn("student01", "pass01", false);
		MainUiActivity.mContext = null;
		button.performClick();
		StandIns.waitFor(() -> "重新检测".equals(button.getText().toString()));
		assertEquals("校园无线配置不正确", result.getText().toString());
		assertEquals("异常", row(1));
	}
}
