/*
 * Group titled Alerts whose displayed name adds the child count, for example "Alerts (3)".
 */
package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class UncheckedAlertsGroup extends GroupNodeBase
{

	public UncheckedAlertsGroup()
	{
		groupName = "Alerts";
	}

	public String getNodeName()
	{
		return groupName + " (" + children.size() + ")";
	}

	public String getPropertyIcon(String key)
	{
		return Widget.debugEnabled ? "artwork/ubntnew_icon_folder.png" : "artwork/folder.png";
	}
	
	@Override public void accept(NodeVisitor v)		{v.visit(this);}
}
