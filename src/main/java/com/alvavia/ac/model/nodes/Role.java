/*
 * A user role node with a name, two capability flags and per-node branch permissions. The
 * permissions are kept in three forms: a flat int array of node-id and bit pairs that is
 * persisted, a BranchPermission list, and a node-to-permission map for lookup. Loading fills only
 * the array, so initializeExternalReferences must then resolve node ids against the tree to
 * rebuild the list and map. addPermission and setPermissions rebuild the array and map from the
 * list. A role cannot be removed while any user is assigned to it.
 */
package com.alvavia.ac.model.nodes;

import com.google.gson.annotations.Expose;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AbstractServerModel;
import unnamed.BinarySerializer;
import unnamed.BranchPermission;
import unnamed.NodeTree;
import unnamed.NodeVisitor;

public class Role extends Node
{
	@Expose public String name;
	@Expose public boolean canManageUsers;
	@Expose public boolean canManageServer;
	
	/**
	 * Layout is node id, then permission bits, repeated: [id0, bits0, id1, bits1, ...].
	 */
	@Expose
	private int[] permissionsArray;
	public List<BranchPermission> permissions; //List of each node permissions
	private Map<PlaceableNode, BranchPermission> permsMap;
	
	public static int PERM_MONITOR = 0x1;
	/**
	 * PERM_CONTROL includes the monitor bit, so 0x3 passes both the MASK_CONTROL and MASK_MONITOR
	 * checks.
	 */
	public static int PERM_CONTROL = 0x3;
	
	public static int MASK_CONTROL = 0x2;
	public static int MASK_MONITOR = 0x1;
	
	@Override
	public String getNodeName()
	{
		return name;
	}
	
	@Override
	public String getGenericNodeName()
	{
		return "User Role";
	}
	
	@Override
	public Object getProperty( String propName )
	{
		// The boolean flags show as "Yes" or as an empty string.
		if (propName.equals( "nodeName" ))
			return name;
		else
		if (propName.equals( "canManageUsers" ))
			return (canManageUsers) ? "Yes" : "";
		else
		if (propName.equals( "canManageServer" ))
			return (canManageServer) ? "Yes" : "";
		else
		if (propName.equals( "permissions" ))
		{
			// Joins each permission's description with ", " and cuts the result at 300 characters
			// plus "...". It needs permissions to be non-null.
			StringBuilder sb = new StringBuilder();
			for (BranchPermission bp : permissions)
			{
				if (sb.length() != 0)
					sb.append( ", " );
				
				sb.append( bp.describe() );
			}
			
			String str = sb.toString();
			if (str.length() > 300)
				str = str.substring( 0, 300 ) + "...";
			
			return str;
		}
		
		return super.getProperty( propName );
	}
	
	@Override
	public void saveAsBinary( BinarySerializer s )
	{
		super.saveAsBinary( s );
		
		s.writeString( name, 10 );
		s.writeBoolean( canManageServer, 11 );
		s.writeBoolean( canManageUsers, 12 );
		s.writeObject( permissionsArray, 13 );
	}
	
	@Override
	public void loadFromBinary( BinarySerializer s )
	{
		super.loadFromBinary( s );
		name = s.readString( 10 );
		canManageServer = s.readBoolean( 11 );
		canManageUsers = s.readBoolean( 12 );
		// Only the array is restored here; the list and map stay unbuilt until
		// initializeExternalReferences runs.
		int pa[] = (int[]) s.readObject( 13, null );
		permissionsArray = pa;
	}
	
	public final BranchPermission getPermission( PlaceableNode forNode )
	{
		// Returns null for a node with no entry. The map must first be built by
		// rebuildPermissionsMap.
		return permsMap.get( forNode );
	}
	
	public final void addPermission( BranchPermission bp )
	{
		if (permissions == null)
			permissions = new ArrayList<BranchPermission>();
		
		permissions.add( bp );
		rebuildPermissionsArray();
		rebuildPermissionsMap();
	}
	
	public final void rebuildPermissionsArray()
	{
		// Two ints per permission: three permissions give a six-element array.
		permissionsArray = new int[permissions.size() << 1];
		int i = 0;
		for (BranchPermission bp : permissions)
		{
			permissionsArray[i++] = bp.node.id;
			permissionsArray[i++] = bp.permissionBits;
		}
	}
	
	public final void rebuildPermissionsMap()
	{
		// If the same node appears twice, the later entry wins in the map while the array keeps
		// both.
		permsMap = new HashMap<PlaceableNode, BranchPermission>();
		for (BranchPermission bp : permissions)
			permsMap.put( bp.node, bp );
	}
	
	@Override
	public boolean isEditable()
	{
		return true;
	}
	
	@Override
	public String getPropertyIcon( String propName )
	{
		return "artwork/permission.png";
	}
	
	public final boolean isAdministrator()
	{
		// All three are needed: both manage flags plus a control permission on a TopologyRoot
		// node.
		boolean hasTopologyControl = false;
		for (BranchPermission bp : permissions)
		{
			if (bp.isControl() && bp.node instanceof TopologyRoot)
			{
				hasTopologyControl = true;
				break;
			}
		}
		
		if (canManageServer)
		if (canManageUsers)
		if (hasTopologyControl)
			return true;
		
		return false;
	}
	
	@Override
	public boolean canBeRemoved( NodeTree m )
	{
		return true;
	}
	
	@Override
	public String canRemoveNow( NodeTree m )
	{
		// Assumes the tree is an AbstractServerModel. Returns null when no user's roleId matches
		// this id, otherwise the refusal message with the count.
		AbstractServerModel sm = (AbstractServerModel) m;
		int usersCnt = 0;
		for (User u : sm.getUsers())
		if (u.roleId == id)
		{
			usersCnt++;
		}
		
		if (usersCnt != 0)
			return "Cannot remove role while it is assigned to "+usersCnt+" user(s)";
		else
			return null;
	}
	
	@Override
	public void initializeExternalReferences( NodeTree m )
	{
		permissions = new ArrayList<BranchPermission>();
		// Reads pairs and skips ids the tree no longer resolves, so the list can be shorter than
		// the array until the array is next rebuilt.
		for (int i=0; i!=permissionsArray.length; i+=2)
		{
			PlaceableNode node = (PlaceableNode) m.getNode( permissionsArray[i] );
			if (node != null)
			{
				BranchPermission bp = new BranchPermission( node, permissionsArray[i+1] );
				permissions.add( bp );
			}
		}
		
		rebuildPermissionsMap();
	}
	
	@Override
	public boolean hasPermission( int op, NodeTree m )
	{
		// Ignores op and this role's own flags; the answer depends only on whether the current
		// user's role can manage users.
		User user = ((AbstractServerModel) m).getCurrentUser();
		Role nodeOnRole = user.role;
		return nodeOnRole.canManageUsers;
	}
	
	public final void setPermissions( List<BranchPermission> permissions )
	{
		// Stores the caller's list itself, so later changes to that list reach the array and map
		// only after another rebuild.
		this.permissions = permissions;
		rebuildPermissionsArray();
		rebuildPermissionsMap();
	}
	
	@Override
	public void accept( NodeVisitor visitor )
	{
		visitor.visit( this );
	}
}
