/*
 * A view item that holds only a section heading. Its single property, "name", maps to sectionName
 * through hasProperty and getProperty, and it is stored under binary key 10.
 */
package com.alvavia.ac.model.viewitems;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializer;
import unnamed.PropertyDescriptor;

public class SectionView extends ItemView {
	@Expose public String sectionName = "Section";
	
	@Override
	final public String getTypeName() {
		return "Section";
	}
	
	@Override
	public Object getProperty(String name) {
		if(name.equals("name")) return sectionName;
		return null;
	}
	
	@Override
	public boolean hasProperty(String name) {
		if(name.equals("name")) return true;
		return false;
	}
	
	@Override
	public void setProperty(String name, Object value) {
		// Defers to ItemView, which ignores writes, so "name" is not changed through setProperty.
		super.setProperty(name, value);
	}
	
	private PropertyDescriptor propertyDescriptor = new PropertyDescriptor();
	
	@Override
	public PropertyDescriptor getDescriptor(String name) {
		// Every key gets the same default descriptor instance.
		return propertyDescriptor;
	}
	

	// =============================================================================
	
	@Override
	public void saveAsBinary(BinarySerializer bin) {
		super.saveAsBinary(bin);
		// Key 10 is read back by loadFromBinary after super.
		bin.writeString(this.sectionName, 10);
	}

	@Override
	public void loadFromBinary(BinarySerializer bin) {
		super.loadFromBinary(bin);
		this.sectionName = bin.readString(10);
	}

}
