/*
 * Group named "Chart Sets" that accepts only FieldSet nodes and folders; since a FolderNode
 * accepts what its parent accepts, folders inside it take the same types. The icon switches with
 * Widget.debugEnabled.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.ac.statstracker.FieldSet;
import com.alvavia.lib.tree.Node;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class FieldSetsGroup extends GroupNodeBase {

	public FieldSetsGroup() {
		groupName = "Chart Sets";
	}

	@Override
	public boolean canAddChild(Node n) {
		return ((n instanceof FolderNode) || (n instanceof FieldSet));
	}

	@Override
    public String getPropertyIcon(String propName) {
		if (Widget.debugEnabled) {
			return "artwork/ubntnew_icon_folder.png";
		}
		return "artwork/folder.png";
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
