/*
 * A property view for one device that can also act as a section heading, selected by viewType (0
 * for a field, 1 for a section). viewType joins the name-keyed properties with its own descriptor
 * and labels, and isSection reports it to callers. It is saved under key 30 after PropView's
 * fields. The field-name choices are replaced with the sort-choice list.
 */
package com.alvavia.ac.model.viewitems;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializer;
import unnamed.DeviceMetaFields;
import unnamed.NamedEntryList;
import unnamed.PropertyDescriptor;

public class SingleDevPropView extends PropView {
	
	// ====================================================
	public static final String PROP_VIEWTYPE = "viewType";
	
	public static final int TYPE_FIELD = 0;
	public static final int TYPE_SECTION = 1;

	public static final PropertyDescriptor DESC_VIEWTYPE = new NamedEntryList(new String[] {
					"Field", "Section"
		}, new Object[] {
					TYPE_FIELD, TYPE_SECTION
		}, PROP_VIEWTYPE);
	
	private static final PropertyDescriptor DEV_PROP_NAME_DESC = new NamedEntryList(DeviceMetaFields.getSortChoices(), "name");
	
	@Expose
	protected int viewType;
	
	public boolean hasProperty(String name) {
		if(name.equals(PROP_VIEWTYPE)) return true;
		return super.hasProperty(name);
	}
	
	@Override
	public Object getProperty(String name) {
		if(name.equals(PROP_VIEWTYPE)) return viewType;
		return super.getProperty(name);
	}
	
	@Override
	public void setProperty(String name, Object value) {
		if(name.equals(PROP_VIEWTYPE)) {
			// Unlike PropView.setProperty, this branch skips updateExpression; viewType does not
			// feed describe.
			viewType = (Integer)value;
		} else {
			super.setProperty(name, value);
		}
	}	
		
	@Override
	public String getPropertyAsText(String property) {
		if(property.equals(PROP_VIEWTYPE)) {
			// Any value other than 0 reads as "Section".
			if(viewType == TYPE_FIELD) {
				return "Field";
			} else {
				return "Section";
			}
		}
		return super.getPropertyAsText(property);
	}
	
	@Override
	public PropertyDescriptor getDescriptor(String name) {
		if(name.equals(PROP_VIEWTYPE)) return DESC_VIEWTYPE;
		// Returned for "name" before PropView would call getNameDescriptor, so this list wins;
		// MultiDevSummPropView overrides it in turn.
		if(name.equals("name")) return DEV_PROP_NAME_DESC;
		return super.getDescriptor(name);
	}
	
	@Override
	final public boolean isSection() {
		return viewType == TYPE_SECTION;
	}
	
	public SingleDevPropView() {
		// nothing: binary
	}
	
	/**
	 * Assigns the fields directly instead of calling PropView's three-argument constructor, with
	 * the same "ath0" and "current" defaults. The expression is computed last, so it sees every
	 * field.
	 */
	public SingleDevPropView(String name, String iface, String avgPeriod, String customName, int viewType) {
		this.propName = name;
		this.iface = iface == null ? "ath0" : iface;
		this.avgPeriod = avgPeriod == null ? "current" : avgPeriod;
		this.viewType = viewType;
		this.customName = customName;
		updateExpression();
	}
	
	// =============================================================================

	@Override
	public void saveAsBinary(BinarySerializer bin) {
		super.saveAsBinary(bin);
		// Key 30 is read back after super in loadFromBinary, and MultiDevSummPropView appends key
		// 40 after it.
		bin.writeInt(viewType, 30);
	}

	@Override
	public void loadFromBinary(BinarySerializer bin) {
		super.loadFromBinary(bin);
		viewType = bin.readInt(30);
	}
	
}
