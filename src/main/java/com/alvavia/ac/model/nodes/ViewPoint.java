/*
 * A named tree node that describes a view: a center point, a width and height, a distance and a
 * three-part direction, all exposed to Gson. saveAsBinary and loadFromBinary write and read these
 * values under tags 10 to 18, after the base Node fields, in matching order. getNodeName returns
 * the stored name, which stays null after the no-argument constructor until a name is loaded.
 */
package com.alvavia.ac.model.nodes;

import com.google.gson.annotations.Expose;
import com.alvavia.lib.tree.Node;

import java.util.List;

import unnamed.BinarySerializer;
import unnamed.NodeVisitor;

public class ViewPoint extends Node {
	@Expose
	private String name;

	@Expose
	public int centerX;
	
	@Expose
	public int centerY;

	@Expose 
	public int width;

	@Expose
	public int height;

	@Expose
	private int distance;
	
	@Expose
	private int dirX;

	@Expose
	private int dirY;
	
	@Expose
	private int dirZ;

	public ViewPoint() {
	}

	public ViewPoint(String name) {
		this.name = name;
	}

	@Override
	public String getNodeName() {
		return this.name;
	}

	@Override
	public void saveAsBinary(BinarySerializer bs) {
		super.saveAsBinary(bs);

		bs.writeInt(this.centerX, 10);
		bs.writeInt(this.centerY, 11);
		bs.writeInt(this.width, 12);
		bs.writeInt(this.height, 13);
		bs.writeString(this.name, 14);
		bs.writeInt(this.distance, 15);
		bs.writeInt(this.dirX, 16);
		bs.writeInt(this.dirY, 17);
		bs.writeInt(this.dirZ, 18);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		super.loadFromBinary(bs);

		this.centerX = bs.readInt(10);
		this.centerY = bs.readInt(11);
		this.width = bs.readInt(12);
		this.height = bs.readInt(13);
		this.name = bs.readString(14);
		this.distance = bs.readInt(15);
		this.dirX = bs.readInt(16);
		this.dirY = bs.readInt(17);
		this.dirZ = bs.readInt(18);
	}
	
	@Override
	public <T extends Node> List<T> getVisibleChildren() {
		// Returns the whole children list through an unchecked cast, so no child is filtered out.
		return (List<T>) (List) this.children;
	}
	
	@Override
	public String getPropertyIcon(String property) {
		return "artwork/eye_icon.png";
	}
	
	@Override
	public String toString() {
		// The text form leaves out the distance and the three direction values.
		return "ViewPoint [name=" + name + ", centerX=" + centerX + ", centerY=" + centerY + ", width=" + width + ", height=" + height + "]";
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}
}
