/*
 * Extends the single-device property view with a summary operation, either averaged (0) or summed
 * (1). The operation is read, written and described under the "operation" key, and it is
 * serialized under key 40 after the parent's fields. When no custom name is set, it prefixes the
 * display name with "sum. " or "avg. ".
 */
package com.alvavia.ac.model.viewitems;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializer;
import unnamed.DeviceMetaFields;
import unnamed.NamedEntryList;
import unnamed.PropertyDescriptor;

public class MultiDevSummPropView extends SingleDevPropView {

	// ====================================================
	@Expose public int operation;
	
	public static final int OP_AVERAGED = 0;
	public static final int OP_SUMMED = 1;
	public static String PROP_OP = "operation";
	
	/**
	 * Maps the labels to codes 0 and 1, so an editor can offer the choice and store the integer.
	 */
	private static final PropertyDescriptor OP_DESC = new NamedEntryList(new String[] {
			"averaged", "summed"
		}, new Object[] {
			OP_AVERAGED, OP_SUMMED
		}, PROP_OP);
	
	@Override
	public Object getProperty(String name) {
		if(name.equals(PROP_OP)) return operation;
		return super.getProperty(name);
	}
	
	@Override
	public void setProperty(String name, Object value) {
		if(name.equals(PROP_OP)) {
			// The value must be an Integer; null or any other type throws here.
			operation = ((Integer)value).intValue();
		} else {
			super.setProperty(name, value);
		}
	}
	
	/**
	 * Export choices used as the field-name list for this view instead of the parent's sort
	 * choices.
	 */
	private static final PropertyDescriptor MULTI_DEV_PROP_NAME_DESC = new NamedEntryList(DeviceMetaFields.getExportChoices(), "name");
	
	@Override
	public boolean hasProperty(String name) {
		if(name.equals(PROP_OP)) return true;
		return super.hasProperty(name);
	}

	public PropertyDescriptor getDescriptor(String name) {
		if(name.equals(PROP_OP)) return OP_DESC;
		// Checked before super, so this list replaces SingleDevPropView's list for the "name" key.
		if(name.equals("name")) return MULTI_DEV_PROP_NAME_DESC;
		return super.getDescriptor(name);
	}
	
	// =============================================================================

	@Override
	public void saveAsBinary(BinarySerializer bin) {
		super.saveAsBinary(bin);
		// Key 40 comes after the parent's keys, and loadFromBinary reads it back after super.
		bin.writeInt(operation, 40);
	}

	@Override
	final public String getDisplayName() {
		if(customName.isEmpty()) {
			// For example, operation 1 with an empty custom name and describe text D gives "sum.
			// D". Any operation other than 1 gets "avg. ".
			return (operation == OP_SUMMED ? "sum. " : "avg. ") + describe(true);
		} else {
			return customName;
		}
	}

	@Override
	public void loadFromBinary(BinarySerializer bin) {
		super.loadFromBinary(bin);
		operation = bin.readInt(40);
	}
	
	public MultiDevSummPropView() {
		// nothing: binary model
	}
	public MultiDevSummPropView(String propName, String iface, String avgPeriod,
			int operation, String customName, int viewType) {
		super(propName, iface, avgPeriod, customName, viewType);
		this.operation = operation;
	}

}
