/*
 * Group node titled Tasks that picks its folder icon by the debug flag and hands itself to
 * visitors.
 */
package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class TasksGroup extends GroupNodeBase
{

	public TasksGroup()
	{
		groupName = "Tasks";
	}

	public String getPropertyIcon(String key)
	{
		return Widget.debugEnabled ? "artwork/ubntnew_icon_folder.png"  : "artwork/folder.png";
	}

	@Override public void accept(NodeVisitor v) 	{v.visit(this);}

}
