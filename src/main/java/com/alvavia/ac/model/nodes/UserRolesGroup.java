/*
 * Tree group node titled "Roles" that accepts only Role and FolderNode children, visits itself
 * through its visitor overload, and shows a different folder icon while Widget.debugEnabled is
 * set.
 */
package com.alvavia.ac.model.nodes;

import com.alvavia.lib.tree.Node;

import unnamed.NodeVisitor;
import unnamed.Widget;

public class UserRolesGroup extends GroupNodeBase {

	public UserRolesGroup() {
		super();
		
		this.groupName = "Roles";		
	}
	
	@Override
	public String getPropertyIcon(String property) {
		
		if( Widget.debugEnabled )
			return "artwork/ubntnew_icon_folder.png";
		
		return "artwork/folder.png";
	}
  
	@Override
	public boolean canAddChild(Node child ) {
		if( ( child instanceof Role ) || ( child instanceof FolderNode ) ) return true;
		return false;
	}
	
	@Override
	public void accept(NodeVisitor nodeVisitor) {
		nodeVisitor.visit( this );
		
	}

}
