/*
 * Checks two tree views. Treeview.showTree is expected to add one RelativeLayout row per entity to
 * the parent layout, with the title in the row's second child. TreesAdapter builds list rows whose
 * icon is indented by level and shows the open or close drawable depending on whether the row is
 * expanded. Icons are checked by decoding the expected drawable resource and comparing bitmaps.
 */
package com.zalvilio.trees;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TreesTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void showTreeLaysOutOneRowPerEntity() {
		Treeview tree = new Treeview();
		// Treeentity is an inner class, so each entity is created through a Treeview instance.
		Treeview.Treeentity a = tree.new Treeentity();
		a.setTitle("校园网");
		Treeview.Treeentity b = tree.new Treeentity();
		b.setTitle("宿舍");
		LinearLayout root = new LinearLayout(ctx);
		tree.showTree(ctx, root, Arrays.asList(a, b));
		assertEquals(2, root.getChildCount());
		RelativeLayout row = (RelativeLayout) root.getChildAt(1);
		assertEquals("宿舍", ((TextView) row.getChildAt(1)).getText().toString());
	}

	private boolean shows(ImageView icon, int drawable) {
		// Comparing bitmap pixels instead of drawable objects makes the check independent of which
		// drawable instance the adapter created.
		return ((BitmapDrawable) icon.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeResource(ctx.getResources(), drawable));
	}

	@Test
	public void adapterIndentsByLevelAndShowsIconByState() {
		TreesModel folder = new TreesModel();
		folder.Title = "宿舍";
		folder.Level = 2;
		folder.HasChild = true;
		TreesModel leaf = new TreesModel();
		leaf.Title = "101";
		int open = android.R.drawable.arrow_down_float;
		int close = android.R.drawable.arrow_up_float;
		TreesAdapter<TreesModel> adapter = new TreesAdapter<TreesModel>(ctx, android.R.layout.simple_list_item_1,
				Arrays.asList(folder, leaf), open, close);

		// This getView overload takes a layout and the ids of its text and icon views, and
		// activity_list_item supplies both views.
		View row = adapter.getView(0, null, null, android.R.layout.activity_list_item, android.R.id.text1, android.R.id.icon);
		ImageView icon = (ImageView) row.findViewById(android.R.id.icon);
		// Level 2 is expected to give 50 pixels of left padding on the icon, while the leaf at its
		// default level gets 0.
		assertEquals(50, icon.getPaddingLeft());
		assertEquals("宿舍", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		// A folder that is not expanded shows the open drawable; once IsExpanded is set, a newly
		// built row shows close instead.
		assertTrue(shows(icon, open));
		folder.IsExpanded = true;
		icon = (ImageView) adapter.getView(0, null, null, android.R.layout.activity_list_item, android.R.id.text1, android.R.id.icon).findViewById(android.R.id.icon);
		assertTrue(shows(icon, close));
		assertFalse(shows(icon, open));

		icon = (ImageView) adapter.getView(1, null, null, android.R.layout.activity_list_item, android.R.id.text1, android.R.id.icon).findViewById(android.R.id.icon);
		assertEquals(0, icon.getPaddingLeft());
		// The leaf keeps HasChild at its default, so its icon slot is hidden as INVISIBLE.
		assertEquals(View.INVISIBLE, icon.getVisibility());
	}
}
