/*
 * Base class for view items that supplies defaults for the property-source and
 * binary-serialization contracts. Subclasses override these: by default an item has no icon,
 * comparator or descriptor, ignores writes, and writes nothing to the binary stream.
 */
package com.alvavia.ac.model.viewitems;

import java.util.Comparator;

import unnamed.BinarySerializable;
import unnamed.BinarySerializer;
import unnamed.PropertyDescriptor;
import unnamed.PropertySource;

public abstract class ItemView implements BinarySerializable, PropertySource {

	public void reset() {}

	public boolean isSection() {
		return false;
	}
	
	public String getTypeName() {
		return "generic item";
	}
	
	public void saveAsBinary(BinarySerializer bin) {}

	public void loadFromBinary(BinarySerializer bin) {}
	
	/**
	 * A null value from getProperty becomes an empty string rather than "null".
	 */
	public String getPropertyAsText(String propName) {
		Object result = getProperty(propName);
		if(result != null) return result.toString();
		return "";
	}
	
	public String getPropertyIcon(String name) {
		return null;
	}
	
	public void setProperty(String name, Object value) {
		// nothing
	}
	
	public Comparator createComparator(String name) {
		return null;
	}

	public PropertyDescriptor getDescriptor(String name) {
		return null;
	}
	
	/**
	 * Returns true for any name, so a subclass that does not override this claims every property.
	 */
	public boolean hasProperty(String name) {
		return true;
	}

}
