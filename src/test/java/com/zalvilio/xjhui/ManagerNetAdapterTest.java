package com.zalvilio.xjhui;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvilio.utils.Constant;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.xjhui.adapter.ManagerNetAdapter;
import com.zalvilio.xjhui.model.ManagerNetModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManagerNetAdapterTest {
	StandIns world;

	@Before
	public void start() throws Exception {
		world = StandIns.start();
		MainUiActivity.mContext = RuntimeEnvironment.getApplication();
	}

	@After
	public void stop() {
		world.stop();
	}

	@Test
	public void dropButtonLogsTheTerminalOut() throws Exception {
		LoginActivityTest.logIn("student01", "pass01", false);
		ManagerNetModel self = new ManagerNetModel(), other = new ManagerNetModel();
		self.setLocaltype(1);
		other.setTicket(PreferencesUtils.getString(MainUiActivity.mContext, Constant.TICKET, ""));
		List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		AboutAppActivity screen = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
		ManagerNetAdapter adapter = new ManagerNetAdapter(screen, Arrays.asList(self, other), handler);
		FrameLayout parent = new FrameLayout(screen);
		assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.managerDropNet).getVisibility());
		View drop = adapter.getView(1, null, parent).findViewById(R.id.managerDropNet);

		drop.performClick();
		StandIns.waitFor(() -> got.size() == 1);
		assertEquals(201, got.get(0).what);
		assertEquals(1, got.get(0).obj);

		drop.performClick(); // that ticket is gone now
		StandIns.waitFor(() -> got.size() == 2);
		assertEquals(404, got.get(1).what);
		assertEquals(14, got.get(1).obj);
	}
}
