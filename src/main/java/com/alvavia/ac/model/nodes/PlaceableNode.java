/*
 * An abstract tree node with a scene position, an earth position and flag bits for uplink type and
 * where the GPS position came from. It keeps a separate visible-children list, filled through
 * addVisibleChild, and the device and instance collectors walk only that list. Position resets and
 * getPlaceableChildren use the full children list instead. A node counts as visible when its
 * permission bits are non-zero. Binary save and load mirror each other tag for tag, and earth
 * elevation and tower elevation share one packed int.
 */
package com.alvavia.ac.model.nodes;

import com.google.gson.annotations.Expose;
import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.List;

import unnamed.BinarySerializer;
import unnamed.GeometryUtils;
import unnamed.NodeVisitor;
import unnamed.Vector;

public abstract class PlaceableNode extends Node
{
	/**
	 * The setters store the caller's objects, and translateScenePos changes the point in place, so
	 * a shared Point moves with this node.
	 */
	@Expose protected Point scenePos = new Point();
	@Expose protected EarthPoint earthPos = new EarthPoint(); 
	
	@Expose
	protected int towerElevation;
	
	@Expose
	protected int collocationGroupId;
	
	@Expose
	protected String contactInfo;
	
	@Expose
	public String description;
	
	@Expose
	protected int flags;
	
	@Expose
	protected String reservedField2;
	
	/**
	 * Not exposed and not serialized, so it resets to false after load.
	 */
	protected boolean indicatorOn;
	
	/**
	 * Non-zero makes the node visible to isVisible and the device collectors. hasControlPermission
	 * tests its Role.MASK_CONTROL bit.
	 */
	public int permissionBits;
	
	/**
	 * Null until addVisibleChild or clearVisibleChildren runs; every traversal checks for null
	 * first.
	 */
	private List<Node> visibleChildren;
	
	public static int FLAG_UPLINK_TYPE = 1;
	public static int FLAG_GPS_POS_DEVICE_DEFINED = 2; // if position was auto-fetched from device (but not manually set)
	public static int FLAG_GPS_POS_USER_DEFINED = 4; // if position was manually set by user
	public static int FLAG_GPS_POS_FROM_GPSRECEIVER = 1<<12; // GPS position was from built-in GPS receiver
	
	public static int UPLINK_TYPE_AIR = 0; 
	public static int UPLINK_TYPE_ETHERNET = 1; 
	
	/**
	 * Parallel to UPLINK_TYPE_NAMES: index 0 is air and index 1 is ethernet.
	 */
	public static Object[] UPLINK_TYPES = {UPLINK_TYPE_AIR, UPLINK_TYPE_ETHERNET};
	
	public static String UPLINK_TYPE_NAMES[] = {"Wireless Uplink", "Ethernet Uplink"};
	
	@SuppressWarnings("unchecked")
	public final List<PlaceableNode> getPlaceableChildren()
	{
		// The cast through a raw List does no element check; it relies on every child being a
		// PlaceableNode.
		return (List<PlaceableNode>) (List) children;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends Node> List<T> getVisibleChildren()
	{
		return (List<T>) visibleChildren;
	}
	
	/**
	 * Not recursive. It gathers this node, only if it is visible and a device, and the direct
	 * visible children that are devices, without checking the children's own permission bits.
	 */
	public final List<Device> getDevices()
	{
		List<Device> ans = new ArrayList<Device>();
		if (permissionBits != 0)
		{
			if (isDevice())
				ans.add( (Device) this );
		}
		
		if (visibleChildren != null)
		for (PlaceableNode n : this.<PlaceableNode>getVisibleChildren())
		{
			if (n.isDevice())
				ans.add( (Device) n );
		}
		return ans;
	}
	
	/**
	 * Recursive. Each node checks its own permission bits before adding itself, while descent
	 * carries on through invisible nodes.
	 */
	public final void collectDevices( List<Device> list )
	{
		if (permissionBits != 0)
		{
			if (isDevice())
				list.add( (Device) this );
		}
		
		
		if (visibleChildren != null)
		for (PlaceableNode n : this.<PlaceableNode>getVisibleChildren())
		{
			n.collectDevices( list );
		}		
	}
	
	/**
	 * Adds every visible node in the visible subtree that is an instance of c. The unchecked cast
	 * to T relies on c matching T.
	 */
	final public<T extends PlaceableNode> void collectInstances( Class c, List<T> list )
	{
		if (isVisible())
			if (c.isInstance( this ))
				list.add( (T) this );
		
		if (visibleChildren != null)
		for (PlaceableNode n : this.<PlaceableNode>getVisibleChildren())
		{
			n.collectInstances( c, list );
		}
	}
	
	@Override
	public void addVisibleChild( Node n )
	{
		if (visibleChildren == null)
			visibleChildren = new ArrayList<Node>();
		
		visibleChildren.add( n );
	}
	
	@Override
	public void clearVisibleChildren()
	{
		// Swaps in a new list instead of clearing the old one, so a list the caller already holds
		// keeps its old contents.
		visibleChildren = new ArrayList<Node>();
	}
	
	
	public final EarthPoint getEarthPos()
	{
		return earthPos;
	}
	
	@Override
	public boolean isVisible()
	{
		return permissionBits != 0;
	}
	
	/**
	 * Walks up from this node through its parents and returns the first primary Device. It stops,
	 * returning null, on reaching a group root, which is itself never returned, or running out of
	 * parents.
	 */
	public Device findOwningDevice()
	{
		Node n = this;
		while (n != null && !n.isGroupRoot())
		{
			if (n instanceof Device && ((Device)n).isPrimary())
				return (Device) n;
			
			n = n.parent;
		}
		
		return null;
	}
	
	// tags for binary serialization
	public final static int		FIELD_scenePosX = 5;
	public final static int		FIELD_scenePosY = 6;
	public final static int		FIELD_lattitude = 7;
	public final static int		FIELD_longitude = 8;
	public final static int		FIELD_elevation = 9;
	public final static int	FIELD_flags = 10;
	public final static int	FIELD_collocationGroupId = 11;

	public final static int		FIELD_contactInfo = 12;
	public final static int		FIELD_description = 13;
	public final static int		FIELD_reservedField1 = 14;
	public final static int		FIELD_boardIncCrc = 15;

	/**
	 * Tag numbers must match those in loadFromBinary. The superclass fields go first in both
	 * methods.
	 */
	@Override
	public void saveAsBinary( BinarySerializer s )
	{
		super.saveAsBinary( s );
		
		s.writeInt( scenePos.x , FIELD_scenePosX );
		s.writeInt( scenePos.y , FIELD_scenePosY );
		
		s.writeFloat( earthPos.lat, FIELD_lattitude );
		s.writeFloat( earthPos.lon, FIELD_longitude );
		// Earth elevation fills the low 16 bits and tower elevation the high 16 bits: 300 and 25
		// pack to 300 | 25<<16 = 1638700. The mask keeps only 16 bits of earth elevation.
		s.writeInt( (earthPos.elevation & 0xFFFF) | (towerElevation << 16), FIELD_elevation );
		
		s.writeInt( flags, FIELD_flags );
		
		s.writeInt( collocationGroupId, FIELD_collocationGroupId );
		
		s.writeString( contactInfo, FIELD_contactInfo );
		s.writeString( description, FIELD_description );
		// A placeholder 0 is written under the reserved tag; loadFromBinary reads it and discards
		// it.
		s.writeInt( 0, FIELD_reservedField1 );
		s.writeString( reservedField2, FIELD_boardIncCrc );
	}
	
	@Override
	public void loadFromBinary( BinarySerializer s )
	{
		super.loadFromBinary( s );
		scenePos.x = s.readInt( FIELD_scenePosX );
		scenePos.y = s.readInt( FIELD_scenePosY );

		earthPos.lat = s.readFloat( FIELD_lattitude );
		earthPos.lon = s.readFloat( FIELD_longitude );
		
		int e = s.readInt( FIELD_elevation );
		earthPos.elevation = e & 0xFFFF;
		// The unsigned shift and mask give tower elevation in 0..65535. earthPos.elevation
		// likewise comes back only in 0..65535.
		towerElevation = (e >>> 16) & 0xFFFF;
		
		flags = s.readInt( FIELD_flags );
		
		collocationGroupId = s.readInt( FIELD_collocationGroupId );
		
		contactInfo = s.readString( FIELD_contactInfo );
		description = s.readString( FIELD_description );
		
		s.readInt( FIELD_reservedField1 );
		
		reservedField2 = s.readString( FIELD_boardIncCrc );
	}
	
	public final void setEarthPos( EarthPoint earthPos )
	{
		this.earthPos = earthPos;
	}

	public final Point getScenePos()
	{
		return scenePos;
	}

	public final void setScenePos( Point scenePos )
	{
		this.scenePos = scenePos;
	}
	
	public final boolean hasScenePos()
	{
		return !scenePos.isUndefined();
	}
	
	/**
	 * The earth position counts as empty when lat equals the exact float constant that
	 * getScenePosition also tests. The scene position relies on Point.isUndefined.
	 */
	public final boolean isPositionEmpty( boolean earthPos )
	{
		if (earthPos)
			return this.earthPos.lat == -8.267393E06F;
		else
			return this.scenePos.isUndefined();
	}
	
	/**
	 * With preferEarth, x is lon times 500000 and y is lat times 1000000, truncated toward zero:
	 * lat 1.5 and lon 2.0 give (1000000, 1500000). An empty earth position yields a fixed point
	 * instead. Otherwise it returns the stored scenePos object itself.
	 */
	public final Point getScenePosition( boolean preferEarth )
	{
		if (preferEarth)
		{
			if (this.earthPos.lat == -8.267393E06F)
				return new Point( 826746393, 826746393 );
			else
				return new Point( (int) (500000*this.earthPos.lon), (int) (1000000*this.earthPos.lat) );
		}
		else
		{
			return scenePos;
		}
	}
	
	/**
	 * With reset, only earthPos is rebuilt from the point and scenePos stays as it was; without
	 * reset, the point becomes scenePos.
	 */
	public final void setPosition( Point scenePos, boolean reset )
	{
		if (reset)
            earthPos = new EarthPoint( scenePos );
		else
            this.scenePos = scenePos;
	}
	
	public final void translateScenePos( Point delta )
	{
		scenePos.x += delta.x;
		scenePos.y += delta.y;
	}
	
	/**
	 * x shifts longitude and y shifts latitude. The elevation is overwritten with a fixed value
	 * whatever it was before.
	 */
	public final void applyGeoOffset( Vector geo )
	{
		earthPos.lat += geo.y;
		earthPos.lon += geo.x;
		earthPos.elevation = -1000000;
	}
	
	/**
	 * The parent must be a PlaceableNode, or the cast throws. The result is
	 * GeometryUtils.angleBetween of the two scene points.
	 */
	public final float getSceneDistanceToParent()
	{
		PlaceableNode pn = (PlaceableNode) parent;
		return GeometryUtils.angleBetween( pn.scenePos, scenePos );
	}
	
	public final float getEarthDistanceToParent()
	{
		PlaceableNode pn = (PlaceableNode) parent;
		return GeometryUtils.angleBetween( pn.earthPos, earthPos );
	}
	
	/**
	 * The earth position is kept whenever the user-defined or device-defined flag is set, even
	 * when earth is true.
	 */
	public final void resetPositions( boolean earth, boolean scene )
	{
		if (scene)
			scenePos.reset();
		
		if (earth && !isPositionDefined())
			earthPos.reset();
	}
	
	/**
	 * Recurses over all children, not only visible ones, and always clears scene positions;
	 * flagged earth positions survive.
	 */
	public final void resetPositionsRecursive()
	{
		scenePos.reset();
		if (!isPositionDefined())
			earthPos.reset();
		
		for (PlaceableNode n : getPlaceableChildren())
		{
			n.resetPositionsRecursive();
		}
	}
	
	public final boolean isIndicatorOn()
	{
		return indicatorOn;
	}
	
	/**
	 * Returns the same field as isIndicatorOn.
	 */
	public final boolean isIndicatorActive()
	{
		return indicatorOn;
	}
	
	public final void setIndicatorOn( boolean indicatorOn )
	{
		this.indicatorOn = indicatorOn;
	}
	
	/**
	 * The flag bit is 1, so the result is exactly UPLINK_TYPE_AIR (0) or UPLINK_TYPE_ETHERNET (1).
	 */
	public final int getUplinkType()
	{
		return flags & FLAG_UPLINK_TYPE;
	}
	
	public final boolean hasUplinkTypeFlag()
	{
		return (flags & FLAG_UPLINK_TYPE) != 0;
	}
	
	/**
	 * Any value other than UPLINK_TYPE_ETHERNET clears the bit and so selects air.
	 */
	public final void setUplinkType( int uplinkType )
	{
		if (uplinkType == UPLINK_TYPE_ETHERNET)
			flags |= FLAG_UPLINK_TYPE;
		else
			flags &= ~FLAG_UPLINK_TYPE;
	}
	
	public final void setWirelessUplink( boolean wireless )
	{
		if (wireless)
			flags &= ~FLAG_UPLINK_TYPE;
		else
			flags |= FLAG_UPLINK_TYPE;
	}
	
	public final void setDeviceDefinedPosition( boolean value )
	{
		if (value)
			flags |= FLAG_GPS_POS_DEVICE_DEFINED;
		else
			flags &= ~FLAG_GPS_POS_DEVICE_DEFINED;
	}
	
	public final void setUserDefinedPosition( boolean value )
	{
		if (value)
			flags |= FLAG_GPS_POS_USER_DEFINED;
		else
			flags &= ~FLAG_GPS_POS_USER_DEFINED;
	}
	
	public final boolean isUserDefinedPosition()
	{
		return (flags & FLAG_GPS_POS_USER_DEFINED) != 0;
	}
	
	public final boolean isDeviceDefinedPosition()
	{
		return (flags & FLAG_GPS_POS_DEVICE_DEFINED) != 0;
	}
	
	/**
	 * True if either the user or the device origin flag is set. The GPS-receiver flag (bit 12,
	 * value 4096) does not count.
	 */
	public final boolean isPositionDefined()
	{
		return (flags & (FLAG_GPS_POS_USER_DEFINED | FLAG_GPS_POS_DEVICE_DEFINED)) != 0;
	}
	
	public final void setFromGpsReceiver( boolean value )
	{
		if (value)
			flags |= FLAG_GPS_POS_FROM_GPSRECEIVER;
		else
			flags &= ~FLAG_GPS_POS_FROM_GPSRECEIVER;
	}
	
	public final boolean isPositionUndefined()
	{
		return !isPositionDefined();
	}
	
	public final int getFlags()
	{
		return flags;
	}
	
	/**
	 * Replaces every bit, including uplink type and position origin.
	 */
	public final void setFlags( int flags )
	{
		this.flags = flags;
	}
	
	public final int getGroupId()
	{
		return collocationGroupId;
	}
	
	public final void setGroupId( int groupId )
	{
		this.collocationGroupId = groupId;
	}
	
	/**
	 * MASK_CONTROL is 0x2, so PERM_MONITOR (0x1) fails this check and PERM_CONTROL (0x3) passes.
	 */
	public final boolean hasControlPermission()
	{
		return (permissionBits & Role.MASK_CONTROL) != 0;
	}
	
	@Override
	public void accept( NodeVisitor visitor )
	{
		visitor.visit( this );
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	public final String getReservedField2()
	{
		return reservedField2;
	}

	public final void setReservedField2( String reservedField2 )
	{
		this.reservedField2 = reservedField2;
	}
}
