/*
 * A named, editable tree node that lists the fields to chart, each with a palette color, an
 * optional interface and an optional custom name. Its binary form writes the base node's data
 * first, then the name and the field list. Its "details" property builds a readable summary by
 * looking up each entry's field id in the tagged field registry. The nested FieldSetField holds
 * one entry and has its own tagged binary layout.
 */
package com.alvavia.ac.statstracker;

import com.google.gson.annotations.Expose;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractServerModel;
import unnamed.BinarySerializable;
import unnamed.BinarySerializer;
import unnamed.ColorPalette;
import unnamed.DeviceMetaFields;
import unnamed.NodeTree;
import unnamed.NodeVisitor;
import unnamed.TaggedFieldRegistry;

public class FieldSet extends Node {

	@Expose
	public String name = "";
	@Expose
	public List<FieldSetField> fields = new ArrayList<FieldSetField>();
	
	
	/**
	 * The list is created again if it is null, for example after loadFromBinary passes null as the
	 * default to readObject.
	 */
	public final void addField( FieldSetField f ) {
		if( fields == null ) fields = new ArrayList<FieldSetField>();
		fields.add( f );
	}
	
	public FieldSet() {
		
	}
	
	/**
	 * Casts the tree to the server model and allows removal only while more than one field set
	 * exists, so the last set cannot be removed.
	 */
	public boolean canBeRemoved( NodeTree t ) {
		AbstractServerModel am = (AbstractServerModel)t;
		
		if( am.getFieldSets().size() > 1 ) return true;
		else return false;
	}
	
	/**
	 * The base node's data comes first and tags 10 and 11 follow. loadFromBinary keeps the same
	 * order and the same tags.
	 */
	@Override
	public void saveAsBinary(BinarySerializer s) {
		super.saveAsBinary(s);
		
		s.writeString( this.name, 10 );
		s.writeObject( fields, 11 );
	}

	@SuppressWarnings("unchecked")
	@Override
	public void loadFromBinary(BinarySerializer s) {
		super.loadFromBinary(s);
		
		this.name = s.readString( 10 );
		this.fields = s.readObject( 11, null );
	}
	
	public FieldSet( String name ) {
		this.name = name;
	}
	
	@Override
	public String getGenericNodeName() {
		return "Chart Field Set";
	}
	
	@Override
	public Object getProperty(String propName) {

		// Builds entries such as "Description@Label as Red, ..." for each field. An entry is the
		// registered field's description, then "@" and the interface label when the field's
		// interface name is not empty, then the palette name at index color. The color must
		// therefore be a valid index into COLOR_NAMES.
		if( propName.equals( "details" )) {
			StringBuilder sb = new StringBuilder();
			for( FieldSetField f : fields ) {
				if( sb.length() > 0 ) sb.append( ", " );
				TaggedField df = TaggedFieldRegistry.getField( f.fieldId );
				sb.append( df.description );
				
				if( ( df.interfaceName != null ) && ( df.interfaceName.length() != 0 ))
					sb.append( "@" + DeviceMetaFields.getInterfaceLabel( df.interfaceName ) );
				
				sb.append( " as " + ColorPalette.COLOR_NAMES[ f.color ]);
			}
			return sb.toString();
		}
		
		// Any other property is resolved by the base node.
		return super.getProperty(propName);
	}
	
	@Override
	public String getPropertyIcon(String propName) {
		return "artwork/charted_field_set_icon.png";
	}
	
	@Override
	public String getNodeName() {
		return name;
	}

	/**
	 * Does a linear scan that compares registry field ids, not kinds.
	 */
	public final boolean hasField( int fid ) {
		for( FieldSetField f : fields ) {
			if( f.fieldId == fid ) return true;
		}
		return false;
	}

	@Override
	public boolean isEditable() {
		return true;
	}
	
	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit( this );
	}

	/**
	 * One charted entry. fieldId points into the tagged field registry, and color is an index into
	 * the palette's color names.
	 */
	public static class FieldSetField implements BinarySerializable {

		@Expose
		public int fieldId;
		
		@Expose
		public int fieldKind;
		
		// interface name; tags take the form fieldName@iface~customName, where @iface and ~customName are optional
		@Expose
		public String iface;
		
		@Expose
		public String customName;
		
		@Expose
		public int color;
		
		public FieldSetField() {
			
		}
		
		/**
		 * This constructor leaves fieldId at 0 and customName null.
		 */
		public FieldSetField( int fieldKind, String iface, int color ) {
			this.fieldKind = fieldKind;
			this.iface = iface;
			this.color = color;
		}

		/**
		 * Tags 1 to 5 here must match loadFromBinary. customName is written under tag 5, after
		 * color.
		 */
		@Override
		public void saveAsBinary(BinarySerializer s) {
			s.writeInt( fieldId, 1 );
			s.writeInt( fieldKind, 2 );
			s.writeString( iface, 3 );
			s.writeInt( color, 4 );
			s.writeString( customName, 5 );
		}

		@Override
		public void loadFromBinary(BinarySerializer s) {
			fieldId = s.readInt( 1 );
			fieldKind = s.readInt( 2 );
			iface = s.readString( 3 );
			color = s.readInt( 4 );
			customName = s.readString( 5 );
		}

		public FieldSetField(int fieldKind, String iface, int color, String customName) {
			super();
			this.fieldKind = fieldKind;
			this.iface = iface;
			this.color = color;
			this.customName = customName;
		}

		/**
		 * Copies the id, kind and interface from the tagged field. customName stays null.
		 */
		public FieldSetField( TaggedField f, int color ) {
			fieldId = f.id;
			fieldKind = f.kind;
			iface = f.interfaceName;
			
			this.color = color;
		}
	}
}
