package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;

public class CustomDeviceGroups extends GroupNodeBase {
	public CustomDeviceGroups() {
		super("Custom Device Groups");
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
