/*
 * Group, named "Firmwares" unless another name is given, that accepts only Firmware nodes and
 * folders; folders placed in it accept the same types because FolderNode defers to its parent. The
 * icon depends on Widget.debugEnabled.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class FirmwareGroup extends GroupNodeBase {

	public FirmwareGroup() {
		groupName = "Firmwares";
	}

	public FirmwareGroup(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public boolean canAddChild(Node n) {
		return ((n instanceof FolderNode) || (n instanceof Firmware));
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
