/*
 * Hardware item for a third-party device that starts as type 0 and can optionally be given an IP
 * address. Its icon is chosen by type and by the debug flag, its placement is never restricted,
 * and toString summarises its addresses and list sizes.
 */
package com.alvavia.ac.model.nodes;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class ThirdpartyDevice extends HardwareItem
{

	public ThirdpartyDevice()
	{
		type = 0;
	}

	public ThirdpartyDevice(String ipAddr)
	{
		this();
		ip = ipAddr;
	}

	public String getPropertyIcon(String key)
	{
		switch(type)
		{
			// Type 0 shows a router icon and type 1 a switch icon. Any other type shows the
			// generic icon.
			case 0: return  Widget.debugEnabled ? "artwork/ubntnew_tp_router_small.png" :  "artwork/tp_router_small.png";

			case 1: return  Widget.debugEnabled ? "artwork/ubntnew_tp_switch_small.png"  : "artwork/tp_switch_small.png";

			default: return  Widget.debugEnabled ? "artwork/ubntnew_tp_other_small.png" : "artwork/tp_other_small.png";
		}
	}

	public final boolean isPlacementRestricted()
	{
		return false;
	}

	@Override public String toString()
	{
		// The interface count prints as empty when there is no list, and the visible MAC count
		// prints "[none]".
		return "ThirdpartyDevice [ip=" + ip + ", mac=" + mac + ", host=" + hostname + ",id = " + id + ", numIfs "
			+ ((interfaces != null) ? interfaces.size() : "") + ", numVmacs" + ((visibleMacs != null) ? visibleMacs.size() : "[none]") + ", upstreamIf " + upstreamIface + "]";
	}

	@Override public void accept(NodeVisitor v)
	{
		v.visit(this);
	}
}
