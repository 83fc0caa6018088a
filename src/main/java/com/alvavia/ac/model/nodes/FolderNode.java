/*
 * User-created folder that takes on its parent's child rules: canAddChild asks the parent, so a
 * folder nested in folders defers up the chain to the first non-folder ancestor. It can be removed
 * only while empty and persists just its name under binary tag 10, after the base class fields.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import unnamed.BinarySerializer;
import unnamed.NodeTree;
import unnamed.NodeVisitor;

public class FolderNode extends GroupNodeBase {

	@Override
	public boolean canAddChild(Node n) {
		if (parent == null) { //a folder without a parent accepts no children
			return false;
		}
        return parent.canAddChild(n);
    }

	@Override
	public boolean canBeRemoved(NodeTree tree) {
		if (children.size() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public void saveAsBinary(BinarySerializer target) {
		super.saveAsBinary(target);
		target.writeString(groupName, 10);
	}

	@Override
	public String getGenericNodeName() {
		return "Folder";
	}

	@Override
	public void loadFromBinary(BinarySerializer source) {
		super.loadFromBinary(source);
		groupName = source.readString(10);
	}

	@Override
	public String getPropertyIcon(String propName) {
		return "artwork/ubntnew_custom_folder.png";
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}


}
