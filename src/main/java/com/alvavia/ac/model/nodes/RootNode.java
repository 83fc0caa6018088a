package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;

public class RootNode extends GroupNodeBase {
	public RootNode() {
		super("Root");
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
