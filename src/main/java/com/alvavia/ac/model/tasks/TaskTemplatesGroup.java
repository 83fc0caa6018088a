/*
 * Tree group node named "Task Templates" that accepts only TaskBase and FolderNode children. Its
 * icon depends on Widget.debugEnabled, and visitors are dispatched to visit with this node.
 */
package com.alvavia.ac.model.tasks;

import com.alvavia.ac.model.nodes.FolderNode;
import com.alvavia.ac.model.nodes.GroupNodeBase;
import com.alvavia.lib.tree.Node;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class TaskTemplatesGroup
		extends GroupNodeBase {
	public TaskTemplatesGroup() {
		groupName = "Task Templates";
	}

	@Override
	public String getPropertyIcon(String propId) {
		// The icon ignores propId and depends only on the debug flag.
		if (Widget.debugEnabled) {
			return String.format("artwork/%s.png", "ubntnew_icon_folder");
		}
		return String.format("artwork/%s.png", "folder");
	}

	@Override
	public boolean canAddChild(
			Node newNode) {
		if (newNode instanceof TaskBase || newNode instanceof FolderNode) {
			return true;
		}
		return false;
	}

	@Override
	public void accept(
			NodeVisitor nodeVisitor) {
		nodeVisitor.visit(this);
	}
}
