/*
 * A property view that also carries a span type: the value either sits in-line or starts a new
 * line aligned left, centered or right. The span type is one more name-keyed property with its own
 * descriptor and text labels, and it is written under key 30 after PropView's fields.
 */
package com.alvavia.ac.model.viewitems;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializer;
import unnamed.NamedEntryList;
import unnamed.PropertyDescriptor;

public class PropSpanView extends PropView {

	public static final String PROP_SPAN_TYPE = "spanType";
	
	public static final int TYPE_INLINE = 0;
	public static final int TYPE_NEW_LINE_LEFT = 1;
	public static final int TYPE_NEW_LINE_CENTERED = 2;
	public static final int TYPE_NEW_LINE_RIGHT = 3;
	
	
	/**
	 * Labels are indexed by span-type code, so their order must match the TYPE_ constants and
	 * SPAN_TYPE_INDEXES.
	 */
	private static final String[] SPAN_TYPE_LABELS = new String[] {
			"In-line",
			"New Line (left-justified)",
			"New Line (centered)",
			"New Line (right-justified)"
		};
	
	private static final Object[] SPAN_TYPE_INDEXES = new Object[] {
			TYPE_INLINE,
			TYPE_NEW_LINE_LEFT,
			TYPE_NEW_LINE_CENTERED,
			TYPE_NEW_LINE_RIGHT
		};

	// ==================================================
	
	public static final PropertyDescriptor DESC_SPAN_TYPE = new NamedEntryList(SPAN_TYPE_LABELS, SPAN_TYPE_INDEXES, PROP_SPAN_TYPE);
	
	@Expose
	protected int spanType;
	
	public PropSpanView(String name, String iface, String avgPeriod, int spanType) {
		super(name, iface, avgPeriod);
		this.spanType = spanType;
	}
	
	public PropSpanView() {
		// nothing: binary
	}
	
	/**
	 * customName is set after super has computed propExpression. describe does not use the custom
	 * name, so the expression is still current.
	 */
	public PropSpanView(String propName, String iface, String avgPeriod, String customName, int spanType) {
		super(propName, iface, avgPeriod);
		this.customName = customName;
		this.spanType = spanType;
	}
	
	@Override
	public boolean hasProperty(String name) {
		if(name.equals(PROP_SPAN_TYPE)) return true;
		return super.hasProperty(name);
	}
	
	@Override
	public Object getProperty(String name) {
		if(name.equals(PROP_SPAN_TYPE)) return spanType;
		return super.getProperty(name);
	}
	
	@Override
	public void setProperty(String name, Object value) {
		if(name.equals(PROP_SPAN_TYPE)) {
			// Unboxing cast, so a null or non-Integer value throws. No range check is made here.
			spanType = (Integer)value;
			return;
		}
		super.setProperty(name, value);
	}
	
	@Override
	public String getPropertyAsText(String name) {
		if(name.equals(PROP_SPAN_TYPE)) {
			// spanType must be 0 to 3 to index the labels; for example, 2 gives "New Line
			// (centered)".
			return SPAN_TYPE_LABELS[spanType];
		}
		return super.getPropertyAsText(name);
	}

	@Override
	public PropertyDescriptor getDescriptor(String name) {
		if(name.equals(PROP_SPAN_TYPE)) {
			return DESC_SPAN_TYPE;
		}
		return super.getDescriptor(name);
	}
	
	// =========================================
	
	@Override
	public void saveAsBinary(BinarySerializer bin) {
		super.saveAsBinary(bin);
		// Key 30 follows PropView's keys 10 to 15, and loadFromBinary reads it after super.
		bin.writeInt(spanType, 30);
	}
	
	@Override
	public void loadFromBinary(BinarySerializer bin) {
		super.loadFromBinary(bin);
		spanType = bin.readInt(30);
	}
	
}
