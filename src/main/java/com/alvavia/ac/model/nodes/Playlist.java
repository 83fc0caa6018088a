/*
 * A named node whose children form an ordered sequence, with ViewPoint children among them. It
 * carries a transition type, transition time, display time and repeat mode. getPropertyAsText
 * turns these into display text, with times shown in seconds. Binary save and load write the
 * superclass fields first, then tags 10 to 14 in matching order.
 */
package com.alvavia.ac.model.nodes;

import com.google.gson.annotations.Expose;
import com.alvavia.lib.tree.Node;

import java.util.List;

import unnamed.BinarySerializer;
import unnamed.NodeVisitor;

public class Playlist extends Node
{
	@Expose private String name;
	
	/**
	 * Times are in milliseconds; formatTime divides by 1000 for display.
	 */
	@Expose public int transType = T_SLIDE;
	@Expose public int transTime = 1000;
	@Expose public int displayTime = 2000;
	
	public final static int T_SLIDE = 0;
	public final static int T_FLIP = 1;
	public final static int T_FADE = 2; // not supported
	
	public final static int REP_LOOP = 0;
	public final static int REP_ONCE = 1;
	public final static int REP_TWICE = 2;
	public final static int REP_TRICE = 3;
	
	/**
	 * Indexed directly by the transType value.
	 */
	public final static String[] TRANS_NAMES = {"Slide", "Flip"};
	public final static Object[] TRANS_TYPES = { T_SLIDE, T_FLIP };
	/**
	 * Indexed directly by the repeatType value, 0 through 3, in the order of REP_TYPES.
	 */
	public final static String[] REP_NAMES = {"Loop", "1 time", "2 times", "3 times"};
	public final static Object[] REP_TYPES = { REP_LOOP, REP_ONCE, REP_TWICE, REP_TRICE };
	
	@Expose private int repeatType = REP_LOOP;
	
	public Playlist()
	{
	}
	
	public Playlist( String name )
	{
		this.name = name;
	}
	
	@Override
	public String getNodeName()
	{
		return name;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Node> List<T> getVisibleChildren()
	{
		// Every child is visible; the backing list itself is returned.
		return (List<T>) children;
	}
	
	@Override
	public void saveAsBinary( BinarySerializer s )
	{
		super.saveAsBinary( s );
		
		 s.writeString( name, 10 );
		 s.writeInt( transType, 11 );
		 s.writeInt( transTime, 12 ); 
		 s.writeInt( displayTime, 13 );
		 s.writeInt( repeatType, 14 );
	}
	
	@Override
	public void loadFromBinary( BinarySerializer s )
	{
		super.loadFromBinary( s );

		name        = s.readString( 10 );
		transType   = s.readInt( 11 );
		transTime   = s.readInt( 12 );
		displayTime = s.readInt( 13 );
		repeatType  = s.readInt( 14 );
	}
	
	/**
	 * Counts only direct children that are ViewPoints; other node kinds and deeper descendants are
	 * ignored.
	 */
	public final int countViewPoints()
	{
		int cnt = 0;
		for (Node n : children)
		{
			if (n instanceof ViewPoint)
				cnt++;
		}
		
		return cnt;
	}
	
	/**
	 * Enum-like fields are shown by using their value as an array index, and times go through
	 * formatTime. Any other property name falls through to the superclass.
	 */
	@Override
	public String getPropertyAsText( String propName )
	{
		if (propName.equals( "transType" ))
			return TRANS_NAMES[transType];
		else
		if (propName.equals( "repeatType" ))
			return REP_NAMES[repeatType];
		else
		if (propName.equals( "transTime" ))
			return formatTime( transTime );
		else
		if (propName.equals( "displayTime" ))
			return formatTime( displayTime );
		
		return super.getPropertyAsText( propName );
	}
	
	/**
	 * Whole seconds print without decimals: 2000 gives "2s". Fractions print through Float's
	 * string form: 1500 gives "1.5s".
	 */
	private static String formatTime( int millis )
	{
		float sec = (float) millis / 1000.0f;
		if (sec == (int)sec)
			return String.format( "%ds", (int) sec );
		
		return String.format( "%ss", sec );
	}
	
	@Override
	public String getPropertyIcon( String propName )
	{
		return "artwork/play_icon.png";
	}
	
	@Override
	public void accept( NodeVisitor visitor )
	{
		visitor.visit( this );
	}
}
