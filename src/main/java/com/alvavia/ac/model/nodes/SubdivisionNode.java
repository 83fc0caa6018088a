/*
 * A tree node for one slice of a devices group's device list, covering the index range fromIdx up
 * to but not including tillIdx. Subdivisions can nest, and each has a DevicesGroup above it.
 * getPath joins the subdivision keys from the outermost subdivision down to this node. addDevices
 * fills the node with DivDevReference children, and addAt keeps children sorted by name unless an
 * explicit index is given.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.AbstractServerModel;
import unnamed.DeviceProperty;
import unnamed.NodeNameCollator;
import unnamed.NodeVisitor;
import unnamed.SubUnit;

public abstract class SubdivisionNode extends GroupNodeBase
{

	int fromIdx; // within holding device vector - for lookup
	int tillIdx; // same
	int numChildren;

	private  Comparator nameComparator = new NodeNameCollator();

	public abstract String getSubdivisionKey();


	public final DevicesGroup getDevicesGroup()
	{
		Node p = parent;
		while (!(p instanceof DevicesGroup)) p = p.getParent();
		return (DevicesGroup) p;
	}

	public final String getPath()
	{
		StringBuilder ret = new StringBuilder(getSubdivisionKey());
		Node p = this.parent;
		// Keys are prepended while the ancestors are subdivisions, so key "b" under a parent with
		// key "a" yields "a/b".
		while (p instanceof SubdivisionNode)
		{
			ret.insert(0, "/");
			ret.insert(0, ((SubdivisionNode)p).getSubdivisionKey());
			p = p.getParent();
		}
		return ret.toString();
	}

	final SubdivisionNode findChild(String divKey)
	{
		for (Object c0 : children)
		{
			// Every child is expected to be a SubdivisionNode, otherwise the cast throws.
			SubdivisionNode s = (SubdivisionNode) c0;
			if (s.getSubdivisionKey().equals(divKey))
				return s;
		}
		return null;
	}

	final void addDevices(List<Device> dl, String essid,SubUnit subUnit)
	{
		// Because the loop tests with !=, tillIdx must not be below fromIdx and must not exceed
		// the list size.
		for (int i = fromIdx; i != tillIdx; ++i)
		{
			Device d = dl.get(i);

			String prefix = "";

			if (subUnit!=null)
			{
				DeviceProperty p = (DeviceProperty) d.allProps.get(essid);
				// When a subunit is given, devices that lack the property stored under essid, or
				// whose property does not match them, are left out.
				if (p == null || !p.matches(d)) continue;

				StringBuilder b = new StringBuilder();
				b.append("[");
				// The prefix is the property value divided by the subunit divisor, followed by the
				// unit name, all in brackets.
				b.append(p.getValue() / subUnit.divisor);
				b.append(subUnit.name);
				b.append("] ");
				prefix = b.toString();
			}
			
			add(new DivDevReference(d, prefix));
		}
	}

	public Node addAt(Node n, int idx)
	{
		// The shared empty list is swapped for a real list before the first insert.
		if (children == EMPTY_LIST) children = new ArrayList(); // we add to ourselves, overidden behaviour
		n.parent = this;
		// An index of -1 asks for the name-sorted position, and if that lookup also returns -1 the
		// node is appended.
		if (idx == -1)
			idx = AbstractServerModel.indexOfChild(n, this, nameComparator);

		if (idx == -1) children.add(n);
		else children.add(idx, n);

		n.setParentId(id);
		return n;
	}

	@Override public void accept(NodeVisitor v)
	{
		v.visit(this);
	}

}
