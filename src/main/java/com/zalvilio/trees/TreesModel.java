/*
 * A public-field tree node holding ids, parent link, title, children, depth and expansion flags.
 */
package com.zalvilio.trees;

import java.util.List;

public class TreesModel {
	public String Id;
	public String ParentId;
	public boolean HasChild;
	public boolean IsExpanded;
	public String Title; 
	public List<TreesModel> ChildList;
	public int  Level;

}
