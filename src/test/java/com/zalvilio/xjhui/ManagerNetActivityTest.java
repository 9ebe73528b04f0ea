package com.zalvilio.xjhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvilio.xjhui.noactivity.AuthCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagerNetActivityTest {
	StandIns world;
	MainUiActivity main;

	@Before
	public void start() throws Exception {
		world = StandIns.start();
		main = Robolectric.buildActivity(MainUiActivity.class).setup().get();
	}

	@After
	public void stop() {
		world.stop();
	}

	void tapToolsRow() throws Exception {
		main.findViewById(R.id.main_tab_tool).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView tools = (ListView) main.findViewById(R.id.Common_tools);
		// The first row's label is checked before the tap, so a reordered tools list fails here
		// rather than opening another screen.
		assertEquals("上网终端管理", ((TextView) tools.getChildAt(0).findViewById(R.id.tool_item_big)).getText().toString());
		tools.getChildAt(0).performClick();
	}

	/** Taps the tools row 上网终端管理; gives the terminal list once it shows count rows. */
	ListView terminals(int count) throws Exception {
		tapToolsRow();
		// Robolectric only records started activities. The screen is built from that intent so
		// that it gets the extras the row put there.
		ListView list = (ListView) Robolectric.buildActivity(ManagerNetActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get().findViewById(R.id.manager_listview);
		// Terminals load in the background, so the wait is on the shown row count.
		StandIns.waitFor(() -> list.getChildCount() == count);
		return list;
	}

	/** The row that shows this address. */
	View row(ListView list, String address) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (address.equals(((TextView) row.findViewById(R.id.managerTextSmall1)).getText().toString())) return row;
		}
		// null means no row shows the address; the test uses this to prove that a dropped terminal
		// is gone.
		return null;
	}

	@Test
	public void toolsRowListsTheAccountsTerminalsAndDropsAnother() throws Exception {
		tapToolsRow();
		assertEquals("请先登录", StandIns.alert());

		LoginActivityTest.logIn("student01", "pass01", false);
		// A second session for the same account from another address gives the list two rows.
		world.portal.logIn("student01", "10.0.0.2");
		ListView list = terminals(2);
		View other = row(list, "10.0.0.2");
		assertEquals(View.GONE, other.findViewById(R.id.managerTextBig).getVisibility());
		// The own row is whichever of the two is not the other one.
		View mine = list.getChildAt(list.getChildAt(0) == other ? 1 : 0);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.managerTextBig).getVisibility());
		// The own row shows its big label and offers no drop control.
		assertEquals(View.GONE, mine.findViewById(R.id.managerDropNet).getVisibility());
		other.findViewById(R.id.managerDropNet).performClick();
		// After the drop the list shrinks to the own terminal.
		StandIns.waitFor(() -> list.getChildCount() == 1);

		world.portal.logIn("student01", "10.0.0.3"); // the portal lists it, not the dropped one
		ListView again = terminals(2);
		assertNull(row(again, "10.0.0.2"));
		world.portal.dropSessions(); // the portal has ended it already: the drop is refused
		row(again, "10.0.0.3").findViewById(R.id.managerDropNet).performClick();
		// The refusal shows as the AuthCode alert for 14.
		assertEquals(AuthCode.getErrorDesc(14), StandIns.alert());
	}
}
