/*
 * Pairs a field kind with an id and an optional interface name, and builds the string tags "name",
 * "name@iface" and "name@iface~suffix" that serve as keys. Only the id, kind and interface are
 * persisted. Loading refills the inherited descriptive members from the shared descriptor for that
 * kind. describeTag turns such a tag back into a readable label.
 */
package com.alvavia.ac.statstracker;

import com.google.gson.annotations.Expose;

import java.util.StringTokenizer;

import unnamed.BinarySerializable;
import unnamed.BinarySerializer;
import unnamed.DeviceMetaFields;

/**
 * A MetaField with an id and an optional interface name.
 */
public class TaggedField extends MetaField implements BinarySerializable {

	public int id;
	
	/*
	 * name of the interface the field applies to, if any
	 */
	@Expose
	public String interfaceName;
	/**
	 * @param baseName
	 * @param ifaceName
	 * @param hasInterface
	 * @return name of a field with an optional @interface appendix
	 */
	public static String formatTag( String baseName, String ifaceName, boolean hasInterface ) {
		// Example: ("rx", "eth0", true) gives "rx@eth0", while passing false gives "rx" whatever
		// ifaceName is.
		return baseName + ( hasInterface ? ( "@" + ifaceName ) : "" );
	}
	
	public static String formatTagWithSuffix( String baseName, String ifaceName, boolean hasInterface, String suffix ) {
		// The "~" suffix is always appended, with or without an interface, for example "rx~avg" or
		// "rx@eth0~avg".
		return baseName + ( hasInterface ? ( "@" + ifaceName ) : "" ) + "~" + suffix;
	}
	
	
	@Override
	public void saveAsBinary(BinarySerializer s) {
		s.writeInt( id, 1 );
		s.writeInt( kind, 2 );
		s.writeString( interfaceName, 3 );
	}

	@Override
	public void loadFromBinary(BinarySerializer s) {
		id = s.readInt( 1 );
		kind = s.readInt( 2 );
		interfaceName = s.readString( 3 );
		
		// This must run after kind is read, because it looks up the descriptor by kind to restore
		// the name, units, size and the other members.
		applyMetaField();
		
	}
	
	public final String getKeyWithSuffix( String suffix ) {
		return formatTagWithSuffix( name, interfaceName, hasNetworkInterfaces(), suffix );
	}

	/**
	 * The interface is added only when the kind applies to network interfaces, so interfaceName is
	 * ignored for kinds marked NONE.
	 */
	public final String getKey() {
		return formatTag( name, interfaceName, hasNetworkInterfaces() );
	}

	public final void applyMetaField() {
		MetaField fld = DeviceMetaFields.findByKind( kind );
		
		this.sizeBytes = fld.sizeBytes;
		this.supportsAveraging = fld.supportsAveraging;
		this.applicableNetworkInterfaces = fld.applicableNetworkInterfaces;
		this.agentFormatExtractor = fld.agentFormatExtractor;
		this.monitoredValuePrototype = fld.monitoredValuePrototype;
		this.name = fld.name;
		this.description = fld.description;
		this.units = fld.units;
		
	}

	@Override
	public String toString() {
		return "TaggedField [name=" + name + ", interfaceName="
				+ interfaceName + ", id=" + id + ", kind=" + kind
				+ "]";
	}


	public static String describeTag(String tag) {

		String fn = null;
		String iface = null;
		String fslot = null;
		
		// The delimiters are returned as tokens, so each "@" or "~" is followed by its value. For
		// example, "rx@eth0~avg" gives fn "rx", iface "eth0" and fslot "avg".
		StringTokenizer st = new StringTokenizer( tag, "@~", true );
		
		fn = st.nextToken();

		while( st.hasMoreTokens() ) {
			String tk = st.nextToken();
			if( tk.equals( "@" ) ) iface = st.nextToken();
			else 
			if( tk.equals( "~" ) ) fslot = st.nextToken();
		}
		
		// A known field name is replaced by its description. An interface that matches one of the
		// first two ifNames is replaced by its label.
		MetaField mfd = DeviceMetaFields.findByName( fn );
		if( mfd != null ) fn = mfd.description;
		
		if( iface != null ) {
			for( int j = 0; j < 2 ; j++ ) {
				if( DeviceMetaFields.ifNames[ j ].equals( iface) ) iface = DeviceMetaFields.ifLabels[ j ];
			}
		}
		
		// The result keeps the same tag shape as the input, with the readable parts substituted.
		if( fslot == null ) return TaggedField.formatTag(fn, iface, iface != null );
		else return TaggedField.formatTagWithSuffix(fn, iface, iface != null, fslot );
	}
	
}
