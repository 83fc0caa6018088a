/*
 * Root node of the topology that reports a fixed server name, always counts as a group root, and
 * can reset itself to a default scene and map position.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.lib.glwidgets.EarthPoint;

import unnamed.NodeLayout2;
import unnamed.NodeVisitor;
import unnamed.Widget;

public class TopologyRoot extends PlaceableNode
{
	public TopologyRoot()
	{}

	public final void resetPosition()
	{
		// The scene position becomes (3000, 3000) and the map point is copied from the layout's
		// default location, then the position is flagged as user defined.
		scenePos.x = 3000;
		scenePos.y = 3000;
		earthPos = new EarthPoint();
		earthPos.lat = NodeLayout2.defaultLocation.lat;
		earthPos.lon = NodeLayout2.defaultLocation.lon;
		setUserDefinedPosition(true);
	}

	public String getNodeName()
	{
		return "airControl Server";
	}

	public String getPropertyIcon(String key)
	{
		return  Widget.debugEnabled ? "artwork/ubntnew_topology_root.png" : "artwork/topology_root.png";
	}

	public boolean isGroupRoot()
	{
		return true;
	}

	@Override public void accept(NodeVisitor v)	{v.visit(this);}

	@Override public Object getProperty(String pId)
	{
		// Only nodeName and deviceTag are answered. Every other key returns null and does not
		// reach the base class.
		if (pId.equals("nodeName") || pId.equals("deviceTag"))
			return getNodeName();
		return null;
	}


}
