/*
 * Describes one kind of monitored field: its numeric kind, size in bytes, name, description and
 * units, whether it can be averaged, and which kinds of network interface it applies to. It also
 * holds a parser for agent output and a prototype monitored value. applicableNetworkInterfaces
 * takes one of the NETWORK_INTERFACES_* constants.
 */
package com.alvavia.ac.statstracker;

import com.google.gson.annotations.Expose;

import unnamed.ConfigParser;
import unnamed.DeviceProperty;
import unnamed.SubUnitFormatter;

/** Base field descriptor.
 */ 
public class MetaField {

	@Expose
	public int kind;
	
	public int sizeBytes;
	
	public boolean supportsAveraging = false;
	
	// kinds of network interfaces a field can be applied to
	
	public static final int NETWORK_INTERFACES_NONE = 0;
	public static final int NETWORK_INTERFACES_ALL = 1;
	public static final int NETWORK_INTERFACES_WIRELESS = 2;
	public static final int NETWORK_INTERFACES_ETHERNET = 3;
	
	public int applicableNetworkInterfaces;
	
	public String name;
	public String description;

	public ConfigParser agentFormatExtractor;

	public DeviceProperty monitoredValuePrototype;	
	
	public SubUnitFormatter units;
	
	public MetaField() {
		
	}
	
	public MetaField( int kind, int sizeBytes, String name, String description, SubUnitFormatter units ) {
		super();
		this.kind = kind;
		this.sizeBytes = sizeBytes;
		this.name = name;
		this.description = description;
		this.units = units;
	}
	
	/**
	 * Only the literal kinds 12 and 13 count as rate kinds.
	 */
	public final boolean isRateKind() {
		return kind == 12 || kind == 13;
	}

	/**
	 * Returns true for ALL, WIRELESS and ETHERNET, and false only for NONE.
	 */
	public final boolean hasNetworkInterfaces() {
		return applicableNetworkInterfaces != NETWORK_INTERFACES_NONE;
	}

	
	@Override
	public String toString() {
		return "MetaField [name=" + name + ", metaFieldId=" + kind
				+ ", sizeBytes=" + sizeBytes + ", applicableNetworkInterfaces="
				+ applicableNetworkInterfaces + ", description=" + description
				+ "]";
	}
}
