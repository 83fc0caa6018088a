/*
 * A folder node with the fixed label "Map View Tracking Paths" that shows every child as visible,
 * picks its icon from the debug flag and dispatches itself to a visitor.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import java.util.List;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class MapPlaylistsFolder extends GroupNodeBase
{
	public MapPlaylistsFolder()
	{
		super("Map View Tracking Paths");
	}

	@Override
	public String getPropertyIcon( String propName )
	{
		return Widget.debugEnabled ? "artwork/ubntnew_icon_folder.png" : "artwork/folder.png";
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Node> List<T> getVisibleChildren()
	{
		// Hands back the backing children list itself, not a copy, so changes to it are seen by
		// the caller.
		return (List<T>) children;
	}
	
	@Override
	public void accept( NodeVisitor visitor )
	{
		visitor.visit( this );
	}
}
