/*
 * Feeds a list of tree nodes to a list view. Each row shows the node's title, indented by depth,
 * beside an expand or collapse icon. Both icon bitmaps are decoded once in the constructor and
 * shared by all rows. The row-building method takes the layout and view ids as extra parameters,
 * so it is not ArrayAdapter's own getView and must be called directly.
 */
package com.zalvilio.trees;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class TreesAdapter<T> extends ArrayAdapter<TreesModel>{
	private LayoutInflater inflater;
	/**
	 * The same list passed to the superclass, so the counts and items here read the caller's list
	 * as it changes.
	 */
	private List<TreesModel> nodes;
	private Bitmap iconOpen;
	private Bitmap iconClose;
	
	public TreesAdapter(Context context,int textViewResourceId, List<TreesModel> nodes, int iconOpenId, int iconCloseId) {
		super(context, textViewResourceId, nodes);
		inflater = LayoutInflater.from(context);
		this.nodes = nodes;
		iconOpen = BitmapFactory.decodeResource(context.getResources(), iconOpenId);
		iconClose = BitmapFactory.decodeResource(context.getResources(), iconCloseId);
	}
	
	public int getCount() {
		
		return nodes.size();
	}
	public TreesModel getItem(int position) {

		return nodes.get(position);
	}

	public long getItemId(int position) {
		
		return position;
	}
	
	
	/**
	 * Ignores the passed-in view and inflates a new row on every call; the holder is attached as a
	 * tag but never reused.
	 */
	public View getView(int position, View v, ViewGroup parent, int currentLayout, int titleId, int icoId) {
		ViewHolder holder = new ViewHolder();
		v = inflater.inflate(currentLayout, null);
		holder.text = (TextView)v.findViewById(titleId);
		holder.icon = (ImageView)v.findViewById(icoId);
		v.setTag(holder);
		TreesModel node = nodes.get(position);		
		// Indents by 25 pixels per level: a level-2 node gets 50 pixels of left padding on its
		// icon.
		holder.icon.setPadding(25 * (node.Level), holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());		
		holder.text.setText(node.Title);
		if(node.HasChild){			
			if(node.IsExpanded){
				// Expanded parents show the close icon, and collapsed parents show the open icon.
				holder.icon.setImageBitmap(iconClose);
			}else{
				holder.icon.setImageBitmap(iconOpen);
			}
		}else{
			holder.icon.setImageBitmap(iconOpen);
			// INVISIBLE keeps the icon's space, so leaf titles stay aligned with their siblings'
			// titles.
			holder.icon.setVisibility(View.INVISIBLE);
		}
		return v;
	}

	public class ViewHolder 
	{
		ImageView icon;
		TextView text;
	}

}
