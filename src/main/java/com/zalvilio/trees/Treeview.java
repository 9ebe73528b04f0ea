/*
 * Rebuilds a LinearLayout as a flat list of rows, one per entity, in iteration order. Each row is
 * its own RelativeLayout: an ImageView pinned to the left and a TextView with the entity's title
 * placed to its right. Only the title is read from each entity; its level, id and icon string are
 * not used here. Because Treeentity is an inner, non-static class, creating one requires an
 * existing Treeview instance.
 */
package com.zalvilio.trees;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.List;

public class Treeview {
	
	public void showTree(Context context, LinearLayout llRoot, List<Treeentity> childnodes) {
		 // Clears old rows first, so repeated calls replace the list instead of appending to it.
		 llRoot.removeAllViews();
		 
		 Treeentity treenode;
	     Iterator<Treeentity> iterator = childnodes.iterator();    
	     while(iterator.hasNext()){
	    	treenode=iterator.next();
			
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
			ImageView iv=new ImageView(context);
			iv.setLayoutParams(lp);
			// The RIGHT_OF rule below needs a view id. Every row reuses id 1, which does not clash
			// because each row is a separate RelativeLayout.
			iv.setId(1);

			RelativeLayout rl=new RelativeLayout(context);
			// Gives each row the full width and the height of its content.
			rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
			rl.addView(iv);
			
			
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp2.addRule( RelativeLayout.RIGHT_OF, iv.getId() );
			TextView tv=new TextView(context);
			tv.setLayoutParams(lp2);
			tv.setText(treenode.getTitle());
			rl.addView(tv);
			
			
			llRoot.addView(rl);
			
		}
	}

	public class Treeentity {
		
		private int iLevel;
		private String sID;
		private String sTitle;
		private String sICO;

		public int getLevel() {
			return iLevel;
		}

		public String getID() {
			return sID;
		}

		public String getTitle() {
			return sTitle;
		}

		public String getICO() {
			return sICO;
		}

		public void setLevel(int iLevel) {
			this.iLevel = iLevel;
		}

		public void setID(String sID) {
			this.sID = sID;
		}

		public void setTitle(String sTitle) {
			this.sTitle = sTitle;
		}

		public void setICO(String sICO) {
			this.sICO = sICO;
		}	
		
	}

}
