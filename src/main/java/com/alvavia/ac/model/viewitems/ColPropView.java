/*
 * Adds a column width and a sort state to PropView. Both are exposed through the same name-keyed
 * property lookup, and both are appended to the binary record after the parent's fields.
 */
package com.alvavia.ac.model.viewitems;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializer;

public class ColPropView extends PropView {

	@Override
	public final void reset() {
		super.reset();
		// reset restores the parent's defaults first and then sets the width to 100.
		columnWidth = 100;
	}
	
	public ColPropView(String name, int columnWidth) {
		super(name);
		this.columnWidth = columnWidth;
	}
	public ColPropView() {
		// nothing: binary model
	}
	
	// ====================================================
	@Expose public int columnWidth;
	public static final int NO_SORT = 0;
	public static final int SORT_ASC = 1;
	public static final int SORT_DESC = 2;
	@Expose public int sort = NO_SORT;
	
	@Override
	public Object getProperty(String name) {
		if(name.equals("columnWidth")) { return columnWidth; }
		if(name.equals("sort")) {
			// Sort is exposed as text: 0 gives an empty string, 1 gives "ascending", and any other
			// value, including an unknown code, gives "descending".
			if(sort == NO_SORT) return "";
			if(sort == SORT_ASC) return "ascending";
			return "descending";
		}
		return super.getProperty(name);
	}
	
	public ColPropView(String name, String iface, String avgPeriod, int columnWidth) {
		super(name, iface, avgPeriod);
		this.columnWidth = columnWidth;
	}

	// =============================================================================

	@Override
	public void saveAsBinary(BinarySerializer bin) {
		super.saveAsBinary(bin);
		// Keys 20 and 21 follow PropView's keys 10 to 15. loadFromBinary reads the same keys after
		// super, so both layouts stay in step.
		bin.writeInt(columnWidth, 20);
		bin.writeInt(sort, 21);
	}

	@Override
	public void loadFromBinary(BinarySerializer bin) {
		super.loadFromBinary(bin);
		this.columnWidth = bin.readInt(20);
		this.sort = bin.readInt(21);
	}

}
