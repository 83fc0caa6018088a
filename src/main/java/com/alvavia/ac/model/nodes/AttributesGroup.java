package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;

public class AttributesGroup extends GroupNodeBase {
	public AttributesGroup() {
		super("Attributes");
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
