/*
 * A property view framed by literal prefix and suffix text. The two strings are extra name-keyed
 * properties returned as is in text form. reset clears them, and they are stored under binary keys
 * 20 and 21 after PropView's fields. Field-name choices come from the filter list through
 * getNameDescriptor.
 */
package com.alvavia.ac.model.viewitems;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializer;
import unnamed.DeviceMetaFields;
import unnamed.NamedEntryList;
import unnamed.PropertyDescriptor;

public class TagPropView extends PropView {

	@Override
	final public String getTypeName() {
		// Returns PropView's "Field" and is final, so subclasses keep it.
		return super.getTypeName();
	}
	
	@Override
	public Object getProperty(String name) {
		if(name.equals(PROP_PREFIX)) return prefix;
		if(name.equals(PROP_SUFFIX)) return suffix;
		return super.getProperty(name);
	}
	
	public String getPropertyAsText(String name) {
		// Returned directly, bypassing PropView's descriptor-based text lookup.
		if(name.equals(PROP_PREFIX)) return prefix;
		if(name.equals(PROP_SUFFIX)) return suffix;
		return super.getPropertyAsText(name);
	}
	
	@Override
	public void setProperty(String name, Object value) {
		// Returns early, so PropView's updateExpression is skipped; prefix and suffix do not feed
		// describe.
		if(name.equals(PROP_PREFIX)) { prefix = (String)value; return; }
		if(name.equals(PROP_SUFFIX)) { suffix = (String)value; return; }
		super.setProperty(name, value);
	}

	private PropertyDescriptor propertyDescriptor = new PropertyDescriptor();
	
	@Override
	public PropertyDescriptor getDescriptor(String name) {
		// Both keys share one default descriptor instance.
		if(name.equals(PROP_PREFIX) || name.equals(PROP_SUFFIX)) return propertyDescriptor;
		return super.getDescriptor(name);
	}
	
	@Override
	public boolean hasProperty(String name) {
		if(name.equals(PROP_PREFIX) || name.equals(PROP_SUFFIX)) return true;
		return super.hasProperty(name);
	}
	
	
	// =========================================
	public static final String PROP_PREFIX = "prefix";
	public static final String PROP_SUFFIX = "suffix";
	
	@Expose public String prefix = "";
	@Expose public String suffix = "";
	
	@Override
	final public void reset() {
		// After super.reset sets the field, interface and period, the frame text is cleared as
		// well.
		super.reset();
		prefix = "";
		suffix = "";
	}
	
	public TagPropView() {
		// nothing: binary model
	}
	
	/**
	 * PropView.getDescriptor reaches this list for "name" through the getNameDescriptor override.
	 */
	private static final PropertyDescriptor TAG_PROP_NAME_DESC = new NamedEntryList(DeviceMetaFields.getFilterChoices(), "name");
	@Override
	final protected PropertyDescriptor getNameDescriptor() {
		return TAG_PROP_NAME_DESC;
	}
	
	
	public TagPropView(String prefix, String name, String iface, String avgPeriod, String suffix) {
		super(name, iface, avgPeriod);
		// The expression is computed before prefix and suffix are set, since describe does not use
		// them.
		this.updateExpression();
		this.prefix = prefix;
		this.suffix = suffix;
	}
	

	// =============================================================================

	@Override
	public void saveAsBinary(BinarySerializer bin) {
		super.saveAsBinary(bin);
		// Keys 20 and 21 follow PropView's keys 10 to 15 and are read back in the same order.
		bin.writeString(prefix, 20);
		bin.writeString(suffix, 21);
	}

	@Override
	public void loadFromBinary(BinarySerializer bin) {
		super.loadFromBinary(bin);
		this.prefix = bin.readString(20);
		this.suffix = bin.readString(21);
	}

}
