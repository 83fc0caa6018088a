package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;

public class IgnoredDevicesGroup extends GroupNodeBase {
	public IgnoredDevicesGroup() {
		super("Ignored Devices");
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
