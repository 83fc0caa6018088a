/*
 * A tree node for one time span, starting at time and lasting interval, with a name, an optional
 * list of division children and a loaded flag. Visitors reach it through accept, and toString
 * prints the span through Clock.format.
 */
package com.alvavia.lib.glwidgets.treelist;

import com.alvavia.lib.tree.Node;

import java.util.List;

import unnamed.Clock;
import unnamed.NodeVisitor;

public class TimeDivNode extends Node {
    public String name;
    public List<Object> divChildren;
    public boolean loaded;
    public int time;
    public int interval;

    public TimeDivNode() {
        super();
    }
	
	public TimeDivNode(int time, int interval, String name)
	{
		this.time = time;
		this.interval = interval;
		this.name = name;
	}
	
	public final boolean hasDivChildren() {
		return this.divChildren!=null && this.divChildren.size()!=0;
	}
	
	/**
	 * Same test as hasDivChildren: false when the list is null or when it holds no elements.
	 */
	public final boolean hasNonEmptyDivChildren() {
		return this.divChildren!=null && this.divChildren.size()!=0;
	}
	
	public final int getDivChildCount() {
		return this.divChildren!=null ? this.divChildren.size() : 0;
	}

	@Override
	public String toString() {
        // A null list prints as null; otherwise only its size is shown, never its elements.
        return "TimeDivNode [name=" + name + ", divChildren="
                + ((divChildren == null) ? "null" : String.valueOf(divChildren.size()))
                + ", interval (" + Clock.format(time) + "-" + Clock.format(time + interval)
                + "), loaded=" + loaded + "]";
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
