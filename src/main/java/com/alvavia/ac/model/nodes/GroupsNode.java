/*
 * Fixed "Device Groups" node that holds DevicesGroup nodes and folders, though only once it has a
 * parent; a detached instance refuses every child. It can never be removed, and its icon depends
 * on Widget.debugEnabled.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import unnamed.NodeTree;
import unnamed.NodeVisitor;
import unnamed.Widget;

public class GroupsNode extends GroupNodeBase {

	public GroupsNode() {
		super("Device Groups");
	}

	@Override
	public String getPropertyIcon(String propName) {
		if (Widget.debugEnabled) {
			return "artwork/ubntnew_icon_folder.png";
		}
		return "artwork/folder.png";
	}

	@Override
	public boolean canAddChild(Node n) {
		if (parent == null) { //can't add children to this one
			return false;
		}
		return ((n instanceof FolderNode) || (n instanceof DevicesGroup));

	}

	@Override
	public boolean canBeRemoved(NodeTree tree) {
		return false;
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
