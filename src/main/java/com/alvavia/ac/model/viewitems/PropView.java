/*
 * Describes one device field shown in a view: the field name, network interface, averaging period,
 * optional custom name and a normal or bold style. Editable attributes are reached by string key
 * through getProperty, setProperty, hasProperty and getDescriptor. Whether the interface and
 * averaging attributes apply is decided by looking the field up in DeviceMetaFields. describe
 * renders the settings as text, and propExpression caches its compact form; constructors, reset
 * and setProperty refresh that cache. Binary saving writes keys 10 to 15, and subclasses append
 * higher keys.
 */
package com.alvavia.ac.model.viewitems;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.statstracker.MetaField;

import unnamed.BinarySerializer;
import unnamed.CustomNameColumn;
import unnamed.DeviceMetaFields;
import unnamed.EventFieldColumns;
import unnamed.EventGroupColumns;
import unnamed.EventIndexColumns;
import unnamed.Loggers2;
import unnamed.NamedEntryList;
import unnamed.PropertyDescriptor;

public class PropView extends ItemView {

	
	// ====================================================
	@Expose public String propName;
	@Expose public String iface;
	@Expose public String avgPeriod;
	@Expose public String customName = "";
	/**
	 * Caches the result of describe(false), shaped like name@iface~period. updateExpression keeps
	 * it in step, and it is saved in the binary record.
	 */
	@Expose public String propExpression; // derived
	@Expose public int style = NORMAL;
	
	public static final String PROP_NAME = "name";
	public static final String PROP_IFACE = "iface";
	public static final String PROP_AVGPERIOD = "avgPeriod";
	public static final String PROP_CUSTNAME = "custName";
	public static final String PROP_STYLE = "style";
	
	public static final int NORMAL = 0;
	public static final int BOLD = 1;
	
	// ====================================================
	
	private static final PropertyDescriptor NAME_DESC = new NamedEntryList(DeviceMetaFields.getDisplayChoices(), PROP_NAME);
	private static final PropertyDescriptor AVGPERIOD_DESC = new NamedEntryList(DeviceMetaFields.getAveragingChoices(), PROP_AVGPERIOD);
	private static final PropertyDescriptor CUSTNAME_DESC = new CustomNameColumn();
	private static final PropertyDescriptor TAG_STYLE_DESCRIPTOR = 
		new NamedEntryList(new String[] { "Normal", "Bold" }, 
				new Object[] { NORMAL, BOLD },
				PROP_STYLE);

	
	// ====================================================
	
	protected PropertyDescriptor getNameDescriptor() {
		// Subclasses override this to offer a different field-name list; getDescriptor calls it
		// for the "name" key.
		return NAME_DESC;
	}
	
	/**
	 * Name, custom name and style always apply. Interface and averaging apply only to a known,
	 * non-constant field that has interfaces or supports averaging. Every other key returns false.
	 */
	public boolean hasProperty(String name) {
		if(name.equals(PROP_NAME) ||
		   name.equals(PROP_CUSTNAME) ||
		   name.equals(PROP_STYLE))
				return true;

		// Names starting with "[" are constants and are not looked up in the field metadata.
		if(!propName.startsWith("[")) { // not a constant
			MetaField field = DeviceMetaFields.findByName(propName);
			if(field == null) return false;
			if(name.equals(PROP_IFACE)) {
				return field.hasNetworkInterfaces();
			}
			if(name.equals(PROP_AVGPERIOD)) {
				return field.supportsAveraging;
			}
		}
		return false;
	}
	
	public final String describe(boolean multiline) {
		// Constants are returned verbatim in both forms.
		if(propName.startsWith("[")) return propName;
		
		String baseName;
		MetaField field = DeviceMetaFields.findByName(propName);
		if(field == null) {
			String msg = "ooops field " + propName + " not found";
			Loggers2.uiLog.debug(msg);

			// A name that DeviceMetaFields no longer knows is logged at debug level and shown as
			// "[removed]".
			return "[removed]";
		}
		if(multiline) {
			baseName = field.description;
		} else {
			baseName = propName;
		}

		// The compact form is propName, then "@iface" if the field has interfaces, then
		// "~avgPeriod" if it averages, e.g. "x@ath0~current". The multiline form uses the
		// description and the interface label instead, e.g. "D @L~current".
		StringBuilder result = new StringBuilder(baseName);
		if(field.hasNetworkInterfaces()) {
			if(multiline) result.append(" ");
			result.append("@");
			if(multiline) {
				String label = DeviceMetaFields.getInterfaceLabel(iface);
				// An interface with no label leaves just the "@".
				if(label != null) {
					result.append(label);
				}
			} else {
				result.append(iface);
			}
		}
		if(field.supportsAveraging) {
			// A space is added only when there was no interface part; otherwise the "~" follows
			// the interface directly.
			if(multiline && !field.hasNetworkInterfaces()) result.append(" ");
			result.append("~").append(avgPeriod);
		}
		return result.toString();		
	}
		
	public String getDisplayName() {
		if(customName.isEmpty()) {
			return describe(true);
		} else {
			return customName;
		}
	}
	
	final public boolean isDefaultProp() {
		// True when this view shows the DeviceMetaFields.deviceTag field.
		return propName.equals(DeviceMetaFields.deviceTag.name);
	}

	final public boolean isNone() {
		return propName.equals("[None]");
	}
	
	final public void updateExpression() {
		propExpression = describe(false); 
	}
	
	public PropView(String propName) {
		this.propName = propName;
		// Uses the defaults "ath0" and "current"; the three-argument constructor applies the same
		// defaults when given null.
		iface = "ath0";
		avgPeriod = "current";
		updateExpression();
	}
	public PropView(String name, String iface, String avgPeriod) {
		this.propName = name;
		this.iface = iface == null ? "ath0" : iface;
		this.avgPeriod = avgPeriod == null ? "current" : avgPeriod;
		updateExpression();
	}
	public PropView() {
		 // nothing: binary
	}
	
	@Override
	public void reset() {
		// Points at the hostname field on the wireless interface with the current period.
		// customName and style are left unchanged.
		this.propName = DeviceMetaFields.hostname.name;
		this.iface = DeviceMetaFields.wlanIf;
		this.avgPeriod = "current";
		updateExpression();
	}
	
	@Override
	public String getTypeName() {
		return "Field";
	}
	
	private static final PropertyDescriptor ALL_IFACE_DESC = new EventFieldColumns();
	private static final PropertyDescriptor WIRELESS_IFACE_DESC = new EventGroupColumns();
	private static final PropertyDescriptor ETHERNET_IFACE_DESC = new EventIndexColumns();
	
	@Override
	public Object getProperty(String name) {
		if(name.equals(PROP_NAME)) { return propName; }
		if(name.equals(PROP_IFACE)) { return iface; }
		if(name.equals(PROP_AVGPERIOD)) { return avgPeriod; }
		if(name.equals(PROP_CUSTNAME)) { return customName; }
		if(name.equals(PROP_STYLE)) { return style; }
		// Unknown keys give null.
		return null;
	}
	
	@Override
	public String getPropertyAsText(String name) {
		// Text comes from the key's descriptor when one exists; otherwise ItemView converts the
		// raw value with toString.
		PropertyDescriptor desc = getDescriptor(name);
		if(desc != null) return desc.getValueAsText(this);
		return super.getPropertyAsText(name);
	}
	
	@Override
	public void setProperty(String name, Object value) {
		if(name.equals(PROP_NAME)) { 
			// Each branch casts to that key's type, so a mismatched value throws
			// ClassCastException.
			propName = (String)value;
		} else if(name.equals(PROP_IFACE)) {
			iface = (String)value;
		} else if(name.equals(PROP_AVGPERIOD)) {
			avgPeriod = (String)value;
		} else if(name.equals(PROP_CUSTNAME)) {
			customName = (String)value;
		} else if(name.equals(PROP_STYLE)) {
			style = (Integer)value;
		} else {
			super.setProperty(name, value);
		}
		// Runs after every set, including unknown keys, so propExpression reflects a changed name,
		// interface or period.
		updateExpression();
	}
	
	@Override
	public PropertyDescriptor getDescriptor(String name) {
		if(name.equals(PROP_NAME)) {
			return getNameDescriptor();
		}
		if(name.equals(PROP_IFACE)) {
			// The interface choices depend on which interfaces the current field applies to. An
			// unknown field or any other code falls back to the full list.
			MetaField field = DeviceMetaFields.findByName(propName);
			if(field != null) {
				// 1 = all interfaces, 2 = wireless only, 3 = ethernet only
				if(field.applicableNetworkInterfaces == 1) {
					return ALL_IFACE_DESC;
				} else if(field.applicableNetworkInterfaces == 2) {
					return WIRELESS_IFACE_DESC;
				} else if(field.applicableNetworkInterfaces == 3) {
					return ETHERNET_IFACE_DESC;
				}
			}
			return ALL_IFACE_DESC;
		}
		if(name.equals(PROP_AVGPERIOD)) {
			return AVGPERIOD_DESC;
		}
		if(name.equals(PROP_CUSTNAME)) {
			return CUSTNAME_DESC;
		}
		if(name.equals(PROP_STYLE)) {
			return TAG_STYLE_DESCRIPTOR;
		}
		return super.getDescriptor(name);
	}
	
	// =============================================================================

	@Override
	public void saveAsBinary(BinarySerializer bin) {
		super.saveAsBinary(bin);
		// Keys 10 to 15 belong to PropView, and subclasses use 20 and up. loadFromBinary must read
		// the same keys.
		bin.writeString(propName, 10);
		bin.writeString(iface, 11);
		bin.writeString(avgPeriod, 12);
		bin.writeString(propExpression, 13);
		bin.writeString(customName, 14);
		bin.writeInt(style, 15);
	}

	@Override
	public void loadFromBinary(BinarySerializer bin) {
		super.loadFromBinary(bin);
		// The stored propExpression is taken as is on load; updateExpression is not called.
		this.propName = bin.readString(10);
		this.iface = bin.readString(11);
		this.avgPeriod = bin.readString(12);
		this.propExpression = bin.readString(13);
		this.customName = bin.readString(14);
		this.style = bin.readInt(15);
	}
	
	final public boolean isBold() {
		return style == BOLD;
	}

	@Override
	public String toString() {
		return "PropView [propName=" + propName + ", iface=" + iface
				+ ", avgPeriod=" + avgPeriod + ", customName=" + customName
				+ ", propExpr=" + propExpression + ", style=" + style + "]";
	}
	
}
