package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;

public class ClassesGroup extends GroupNodeBase {
	public ClassesGroup() {
		super("Classes");
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
