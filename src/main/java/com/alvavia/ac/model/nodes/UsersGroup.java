/*
 * A group node labelled "Users" that accepts only User and FolderNode children, picks its folder
 * icon from a debug flag, and dispatches itself to visitors.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class UsersGroup extends GroupNodeBase {
	public UsersGroup() {
		this.groupName = "Users";
	}

	@Override
	public String getPropertyIcon(String property) {
		return Widget.debugEnabled ? "artwork/ubntnew_icon_folder.png" : "artwork/folder.png";
	}

	@Override
	public boolean canAddChild(Node child) {
		if (child instanceof User || child instanceof FolderNode)
			return true;

		return false;
	}
	
	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}	
}
