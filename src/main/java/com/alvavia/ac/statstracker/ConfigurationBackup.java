/*
 * Holds one saved device configuration snapshot, which is gzipped content plus metadata, and
 * writes and reads it in a tagged binary form where each field has a fixed numeric tag. The static
 * diff compares two plain key/value configuration texts and summarizes which keys were removed,
 * changed or added as one readable line.
 */
package com.alvavia.ac.statstracker;

import com.google.gson.annotations.Expose;

import java.util.Map;
import java.util.Set;

import unnamed.BinarySerializable;
import unnamed.BinarySerializer;
import unnamed.DeviceConfigHelper;

public class ConfigurationBackup implements BinarySerializable {

	public int id;
	public int devId;
	@Expose
	public int time;
	@Expose
	public int flags;
	@Expose
	public int prevBackupId;
	@Expose
	public int crc;
	@Expose
	public String user;
	@Expose
	public String comment;
	@Expose
	public String ccode;
	
	public byte[] configContentGzipped;

	
	/**
	 * Parses both byte arrays into key/value maps and builds one string. It starts with the total
	 * count, then lists removed keys as "(-) k = v", changed keys as "k [old => new]" and new keys
	 * as "(+) k = v", separated by ", ". Example: before a=1,b=2 and after a=3,c=4 gives "3
	 * change(s): a [1 => 3], (-) b = 2, (+) c = 4". Within each loop the order follows the map's
	 * key order.
	 */
	public static String diff( byte [] before, byte [] after  ) {

		Map<String,String> old = DeviceConfigHelper.parseKeyValueLines( before, 0, before.length );
		Map<String,String> nev = DeviceConfigHelper.parseKeyValueLines( after, 0, after.length );
		
		int added = 0;
		StringBuilder change = new StringBuilder();

		for( String s : old.keySet() ) {
			String c1 = old.get( s );
			String c2 = nev.get( s );
			
			if( ( c2 == null ) || !c2.equals( c1 )) {
				// A separator goes only between entries, so the first entry has no leading comma.
				if( change.length() != 0 ) {
					change.append( ", " );
				}
				
				if( c2 == null )
					change.append( "(-) " + s + " = " + c1 );
				else
					change.append( s + " [" + c1 + " => " + c2 + "]" );
				
				added ++;
				
			}
		}
		
		for( String s : nev.keySet() ) {
			String c1 = old.get( s );
			String c2 = nev.get( s );
			
			// Keys that exist in both maps were already counted by the first loop, so only keys
			// with no old value are reported here.
			if( ( c1 == null ) && ( ( c2 == null ) || !c2.equals( c1 ) )) {
				if( change.length() != 0 ) {
					change.append( ", " );
				}
				
				change.append( "(+) " + s + " = " + c2 );
				
				added ++;
			}
		}
		
		return added + " change(s): " + change.toString();
	}
	
	public ConfigurationBackup() {
		
	}
	
	/**
	 * The id, flags, prevBackupId, crc and the three strings keep their defaults until they are
	 * set separately.
	 */
	public ConfigurationBackup( int devId, int creationTime, byte [] content ) {
		this.devId = devId;
		this.time = creationTime;
		this.configContentGzipped = content;
	}

	
	/**
	 * loadFromBinary reads the same tag numbers 1 to 10, so a tag changed here must be changed
	 * there as well.
	 */
	@Override
	public void saveAsBinary(BinarySerializer s) {
		s.writeInt( id, 1 );
		s.writeInt( devId, 2 );
		s.writeInt( time, 3 );
		s.writeInt( flags, 4 );
		s.writeInt( prevBackupId, 5 );
		
		s.writeString( user, 6 );
		s.writeString( comment, 7 );
		s.writeString( ccode, 8 );
		s.writeInt( crc, 9 );
		
		s.writeObject( configContentGzipped, 10 );
	}

	@SuppressWarnings("unchecked")
	@Override
	public void loadFromBinary(BinarySerializer s) {
		id = s.readInt( 1 );
		devId = s.readInt( 2 );
		time = s.readInt( 3 );
		flags = s.readInt( 4 );
		prevBackupId = s.readInt( 5 );
		user = s.readString( 6 );
		comment = s.readString( 7 );
		ccode = s.readString( 8 );
		crc = s.readInt( 9 );

		
		configContentGzipped = s.readObject( 10, null );
	}
	
}
