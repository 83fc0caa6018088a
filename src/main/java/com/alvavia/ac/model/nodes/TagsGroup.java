/*
 * Group node for configuration tags that accepts only folders and tags as children, and picks its
 * folder icon by the debug flag.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class TagsGroup extends GroupNodeBase
{

	public TagsGroup()
	{
		groupName = "Device Configuration Tags";
	}

	public String getPropertyIcon(String key)
	{
		return Widget.debugEnabled ? "artwork/ubntnew_icon_folder.png" : "artwork/folder.png";
	}

	@Override public boolean canAddChild(Node node)
	{
		return node instanceof FolderNode || node instanceof Tag;
	}

	@Override public void accept(NodeVisitor v)
	{
		v.visit(this);
	}

}
