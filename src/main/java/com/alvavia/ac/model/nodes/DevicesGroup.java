/*
 * Builds the device list of one user-defined device group and, when subdivision is on, arranges
 * those devices into a tree of divisions. updateSubdivision turns the stored settings
 * (subdivideByProperty, subdivisionInterval) into derived grouping state, and rebuildChildren must
 * run after it. rebuildChildren picks devices by inclusion type, caches each device's sort key,
 * sorts, and then calls groupByUnits and groupByEssid. Those two split the sorted list into
 * contiguous index runs and, depending on groupByApType, nest one level of the other beneath each
 * run. The stored settings round-trip through Gson and through tagged binary fields.
 */
package com.alvavia.ac.model.nodes;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.statstracker.MetaField;
import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import unnamed.AbstractServerModel;
import unnamed.BinarySerializer;
import unnamed.DeviceMetaFields;
import unnamed.DeviceProperty;
import unnamed.EssidThenPrimaryComparator;
import unnamed.DeviceIntValueComparator;
import unnamed.DeviceStringValueComparator;
import unnamed.IntPropComparator;
import unnamed.LongIpComparator;
import unnamed.LongPropComparator;
import unnamed.NodeNameCollator;
import unnamed.NodeTree;
import unnamed.NodeVisitor;
import unnamed.PrimaryThenEssidComparator;
import unnamed.SubUnit;
import unnamed.SubUnitFormatter;

public class DevicesGroup extends GroupNodeBase {

	public static final int INCLUDE_TYPE_CRITERIA = 0;
	public static final int INCLUDE_TYPE_ALL = 1;
	public static final int INCLUDE_TYPE_MANUAL = 2;

	public static final int BY_AP_DO_NOT_GROUP = 0;
	public static final int BY_AP_AFTER = 1;
	public static final int BY_AP_BEFORE = 2;

	/**
	 * Each INCL_TYPES entry is shown with the INCL_TYPES_NAMES entry at the same index, so both
	 * arrays must keep the same order.
	 */
	public static final Integer[] INCL_TYPES = {Integer.valueOf(INCLUDE_TYPE_CRITERIA), Integer.valueOf(INCLUDE_TYPE_ALL),
			Integer.valueOf(INCLUDE_TYPE_MANUAL)};
	public static final String[] INCL_TYPES_NAMES = {"Filtered by criteria", "All devices", "Add manually"};

	/**
	 * Paired by index with BY_AP_NAMES; the order here is AFTER, BEFORE, DO_NOT_GROUP, not the
	 * numeric order of the constants.
	 */
	public static final Integer[] BY_AP_TYPES = {Integer.valueOf(BY_AP_AFTER), Integer.valueOf(BY_AP_BEFORE), Integer.valueOf(BY_AP_DO_NOT_GROUP)};
	public static final String[] BY_AP_NAMES = {"After subdivision", "Before subdivision", "Do not group"};

	public static final String IP_MASK_LABELS[] = {"2bit (4 devices)", "4bit (16 devices)",  "6bit (64 devices)", "8bit (256 devices)",
		"10bit (1024 devices)",  "12bit (4096 devices)",  "14bit (16384 devices)",  "16bit (65536 devices)",
	};
	/**
	 * Each value is a bit count paired by index with IP_MASK_LABELS; used as subdivisionInterval
	 * it clears that many low bits, so 8 groups addresses in blocks of 2^8 = 256.
	 */
	public static final Object[] IP_MASK_VALUES = {2, 4, 6, 8, 10, 12, 14, 16};

	@Expose
	public int inclusionType = INCLUDE_TYPE_ALL;

	@Expose
	public Expression criteria;

	@Expose
	public boolean subdivided = false;

	/**
	 * One of the BY_AP_ constants; any other value makes rebuildChildren add no divisions.
	 */
	@Expose
	public int groupByApType;
	@Expose
	public String subdivideByProperty = "";
	@Expose
	public String subdivisionInterval = "";

	/**
	 * Must be set before rebuildChildren, which reads every device from it.
	 */
	public AbstractServerModel model;
	/**
	 * Bucket origin and width for numeric subdivision, taken from the field's unit offset and the
	 * parsed interval in updateSubdivision; both stay 0 when the field has no sub-units.
	 */
	private int firstDivStartVal;
	private int divStep;
	private SubUnit divSubUnit;
	private SubUnitFormatter divUnit;
	MetaField field;
	/**
	 * Device count shown by getNodeName; it counts devices, not divisions.
	 */
	private int numChildren;

	private boolean isIp;
	/**
	 * Keeps the high bits that identify an IP block; with 8 bits it is -1L << 8, so longIp &
	 * ipMask maps the last-octet values 0 through 255 to one key.
	 */
	private long ipMask;
	long invertedIpMask;

	private boolean isApMac;
	public Set<String> expandedPaths = new HashSet<String>();
	public String selectedPath;

	/**
	 * Ids for INCLUDE_TYPE_MANUAL; null is treated as an empty list.
	 */
	@Expose
	public List<Integer> devIdsList;
	
	/**
	 * Orders children by node name when addAt is given location -1.
	 */
	private Comparator nameComparator = new NodeNameCollator();

	public DevicesGroup(String name) {
		groupName = name;
	}

	public DevicesGroup() {
	}

	/**
	 * Rebuilds devIdsList through a HashSet, so duplicate ids collapse and the new order follows
	 * set iteration rather than the old list.
	 */
	public final void removeDevices(List<Device> removedDevices) {
		Set<Integer> ids = new HashSet<Integer>();
		if (devIdsList != null) {
			ids.addAll(devIdsList);
		}

		for (Node dev : removedDevices) {
			ids.remove(dev.id);
		}

		ArrayList<Integer> newIdsList = new ArrayList<Integer>();
		newIdsList.addAll(ids);
		devIdsList = newIdsList;
	}

	/**
	 * Walks slash-separated subdivision keys from this group downward; StringTokenizer skips empty
	 * segments, so "/a//b" resolves like "a/b". Returns null for an empty path or at the first key
	 * with no match.
	 */
	public final SubdivisionNode findNodeByPath(String path) {
		StringTokenizer st = new StringTokenizer(path, "/");
		if (!st.hasMoreTokens()) {
			return null;
		}

		SubdivisionNode result = findChildByName(st.nextToken());
		while (result != null && st.hasMoreTokens()) {
			result = result.findChild(st.nextToken());
		}
		return result;
	}

	private SubdivisionNode findChildByName(String name) {
		// Every child is cast to SubdivisionNode, so this assumes the group holds only subdivision
		// nodes.
		for (SubdivisionNode child : (List<SubdivisionNode>) (List) children) {
			if (child.getSubdivisionKey().equals(name)) {
				return child;
			}
		}
		return null;
	}
	
	@Override
	public Node addAt(Node child, int location) {
		// Replaces the shared empty list, compared by identity, before the first insert so that
		// shared instance is not modified here.
		if (children == EMPTY_LIST) {
			children = new ArrayList();
		}
		child.parent = this;
		// -1 asks for a position sorted by node name; if indexOfChild also returns -1 the child is
		// appended.
		if (location == -1) {
			location = AbstractServerModel.indexOfChild(child, this, nameComparator);
		}
		if (location == -1) {
			children.add(child);
		}
		else {
			children.add(location, child);
		}
		child.setParentId(id);
		return child;
	}

	/**
	 * Reads field, divSubUnit, divUnit and the IP and AP MAC flags, so updateSubdivision must have
	 * run for the current settings.
	 */
	public final void rebuildChildren() {

		List<Device> filtered = new ArrayList<Device>();
		switch (inclusionType) {
			case INCLUDE_TYPE_ALL:
				if (subdivided && subdivideByProperty.equals("apMac")) {
					//only online devices that have the AP property are included
					for (Device dev : model.getAdoptedDevices()) {
						final DeviceProperty prop = (DeviceProperty) dev.allProps.get(subdivideByProperty);
						if (prop != null) {
							if (dev.isOnline()) {
								filtered.add(dev);
							}
						}
					}
				}
				else {
					filtered = model.getAdoptedDevices();
				}
				break;

			case INCLUDE_TYPE_MANUAL:
				if (devIdsList != null) {
					for (Integer devId : devIdsList) {
						Device dev = model.getDeviceById(devId);
						// Ids with no device, or whose device has permissionBits of 0, are
						// skipped.
						if (dev != null && dev.permissionBits != 0) {
							filtered.add(dev);
						}
					}
				}
				break;

			case INCLUDE_TYPE_CRITERIA:
				// criteria must be non-null in this mode; it is bound to the model before each
				// adopted device is evaluated.
				criteria.bind(model);
				for (Device dev: model.getAdoptedDevices()) {
					if (criteria.evaluate(dev)) {
						filtered.add(dev);
					}
				}
				break;
		}

		List<Device> devices = filtered;
		// Divisions from the previous build are dropped before new ones are added.
		children.clear();

		// Without subdivision each device becomes a direct reference child and numChildren is the
		// device count.
		if (!subdivided) {
			for (Device dev : devices) {
				add(new DivDevReference(dev, ""));
			}
			numChildren = devices.size();
			return;
		}

		final Comparator comparator;

		if (divSubUnit != null) {

			// Sub-unit subdivision drops devices lacking the property; the copy list is made
			// lazily at the first such device, seeded with the earlier ones, so when every device
			// has it the original list is kept.
			final int sz = devices.size();
			List<Device> filteredDevices = null;
			for (int i = 0; i != sz; ++i) {
				Device dev = devices.get(i);
				DeviceProperty prop = (DeviceProperty) dev.allProps.get(subdivideByProperty);
				if (prop == null) {
					if (filteredDevices == null) {
						filteredDevices = new ArrayList<Device>();
						for (int j = 0; j != i; ++j) {
							filteredDevices.add(devices.get(j));
						}
					}
				}
				else {
					if (filteredDevices != null) {
						filteredDevices.add(dev);
					}
					// Cached so the comparator and groupByUnits read the int without another
					// property lookup.
					dev.extractedIntPropVal = prop.getValue();
				}
			}
			if (filteredDevices != null) {
				devices = filteredDevices;
			}
			comparator = new IntPropComparator((byte) 0);
		}
		else if (field == DeviceMetaFields.ip) {
			comparator = new LongIpComparator((byte) 0);
		}
		else if (field == DeviceMetaFields.apMac) {
			// AP MAC keys are cached as longs; a missing value becomes 0, so such devices sort and
			// group together.
			for (Device dev : devices) {
				final Object p = dev.getProperty(subdivideByProperty);
				if (p == null) {
					dev.extractedLongPropVal = 0;
				}
				else {
					dev.extractedLongPropVal = (Long)p;
				}
			}
			comparator = new LongPropComparator((byte) 0);
		}
		else {
			// Other fields cache the raw value, with "" for a missing one; divUnit.useValues
			// decides whether the comparator treats the values as ints or strings.
			for (Device dev : devices) {
				final Object p = dev.getProperty(subdivideByProperty);
				if (p == null) {
					dev.extractedPropVal = "";
				}
				else {
					dev.extractedPropVal = p;
				}
			}
			if (divUnit.useValues) {
				comparator = new DeviceIntValueComparator((byte) 0);
			}
			else {
				comparator = new DeviceStringValueComparator((byte) 0);
			}
		}


		// Sorting first matters: both grouping methods only merge neighbouring devices with equal
		// keys. AFTER nests ESSID divisions inside value divisions, BEFORE nests value divisions
		// inside ESSID divisions.
		switch (groupByApType) {
			case BY_AP_AFTER:
				Collections.sort(devices, new PrimaryThenEssidComparator(comparator, (byte) 0));
				numChildren = groupByUnits(devices, 0, devices.size(), this, true);
				break;
			case BY_AP_BEFORE:
				Collections.sort(devices, new EssidThenPrimaryComparator(comparator, (byte) 0));
				numChildren = groupByEssid(devices, 0, devices.size(), this, true);
				break;
			case BY_AP_DO_NOT_GROUP:
				Collections.sort(devices, comparator);
				numChildren = groupByUnits(devices, 0, devices.size(), this, false);
				break;
		}
	}

	@Override
	public String getNodeName() {
		// A group named Office holding 12 devices shows as "Office (12)"; a count of zero shows
		// the bare name.
		if (numChildren > 0) {
			return super.getNodeName() + " (" + numChildren + ")";
		}
		return super.getNodeName();
	}

	/**
	 * Splits devices[start, end) into runs of equal ESSID, one ApDiv per run holding its index
	 * range; devices with a null or empty ESSID are skipped and not counted. Returns the counted
	 * devices. With includeInTotal true each ApDiv is split again by groupByUnits with false, so
	 * nesting stops there; otherwise the ApDiv takes the devices directly.
	 */
	private int groupByEssid(List<Device> devices, int start, int end, Node parent, boolean includeInTotal) {
		int total = 0;
		ApDiv currentApDiv = null;
		// Clearing here lets the later loop cast every child to ApDiv.
		parent.getChildren().clear();
		for (int i = start; i != end; ++i) {
			Device dev = devices.get(i);
			final String essid = dev.getEssid();
			if (essid == null || essid.isEmpty()) {
				continue;
			}
			if (currentApDiv == null || !currentApDiv.essid.equals(essid)) {
				currentApDiv = new ApDiv();
				currentApDiv.essid = essid;
				currentApDiv.fromIdx = i;
				currentApDiv.tillIdx = i + 1;
				parent.add(currentApDiv);
			}
			else {
				currentApDiv.tillIdx = i + 1;
			}
			++total;
		}
		if (total != 0) {
			final List<Node> children = parent.getChildren();
			for (Object child : children) {
				ApDiv apDiv = (ApDiv)child;
				if (includeInTotal) {
					apDiv.numChildren = groupByUnits(devices, apDiv.fromIdx, apDiv.tillIdx, apDiv, false);
				}
				else {
					apDiv.addDevices(devices, subdivideByProperty, divSubUnit);
					final int count = apDiv.getChildren().size();
					apDiv.numChildren = count;
				}
			}
		}
		return total;
	}

	/**
	 * Splits sorted devices[start, end) into runs sharing one key, one UnitsDiv per run, and
	 * returns the device count. The key is the masked IP, the cached AP MAC or property value, or
	 * a numeric bucket when divSubUnit is set. includeInTotal works as in groupByEssid. Unlike
	 * groupByEssid it does not clear parent, so parent must hold no children besides these
	 * UnitsDivs.
	 */
	private int groupByUnits(List<Device> devices, int start, int end, Node parent, boolean includeInTotal) {
		int total = 0;
		UnitsDiv currentUnitsDiv = null;
		if (divSubUnit == null) {			
			for (int i = start; i != end; ++i) {
				Device dev = devices.get(i);
				if (isIp) {
					long maskedIp = dev.longIp & ipMask;
					if (currentUnitsDiv == null || currentUnitsDiv.fromMaskedIp != maskedIp) {
						currentUnitsDiv = new UnitsDiv();
						currentUnitsDiv.fromMaskedIp = maskedIp;
						currentUnitsDiv.fromIdx = i;
						currentUnitsDiv.tillIdx = i + 1;
						parent.add(currentUnitsDiv);
					}
					else {
						currentUnitsDiv.tillIdx = i + 1;
					}
				}
				else {
					Object val = dev.extractedPropVal;
					if (isApMac) {
						val = Long.valueOf(dev.extractedLongPropVal);
					}
					// A new division opens whenever the key differs from the previous device's, so
					// equal keys separated by other keys would form separate divisions.
					if (currentUnitsDiv == null || !currentUnitsDiv.valueObj.equals(val)) {
						currentUnitsDiv = new UnitsDiv();
						currentUnitsDiv.valueObj = val;
						currentUnitsDiv.fromIdx = i;
						currentUnitsDiv.tillIdx = i + 1;
						parent.add(currentUnitsDiv);
					}
					else {
						currentUnitsDiv.tillIdx = i + 1;
					}
				}
				++total;
			}

		}
		else {
			int fromVal;
			for (int i = start; i != end; ++i) {
				Device dev = devices.get(i);
				int val = dev.extractedIntPropVal;
				//non-zero values are shifted down by one, zero stays zero
				if (val != 0) {
					--val;
				}
				// Example with start 0 and step 10: raw 25 becomes 24 and lands in 0 + (24/10)*10
				// = 20, division [20, 30); raw 10 becomes 9 and lands in [0, 10), so a value equal
				// to an upper bound stays in the lower division.
				fromVal = firstDivStartVal + ((val - firstDivStartVal) / divStep) * divStep;
				if (currentUnitsDiv == null || currentUnitsDiv.fromVal != fromVal) {
					currentUnitsDiv = new UnitsDiv();
					currentUnitsDiv.subUnit = divSubUnit;
					currentUnitsDiv.fromVal = fromVal;
					currentUnitsDiv.tillVal = fromVal + divStep;
					currentUnitsDiv.fromIdx = i;
					currentUnitsDiv.tillIdx = i + 1;
					parent.add(currentUnitsDiv);
				}
				else {
					currentUnitsDiv.tillIdx = i + 1;
				}
				++total;
			}
		}
		if (total != 0) {
			final List<Node> children = parent.getChildren();
			for (Object child : children) {
				UnitsDiv unitsDiv = (UnitsDiv)child;
				if (includeInTotal) {
					unitsDiv.numChildren = groupByEssid(devices, unitsDiv.fromIdx, unitsDiv.tillIdx, unitsDiv, false);
				}
				else {
					unitsDiv.addDevices(devices, subdivideByProperty, divSubUnit);
					final int count = unitsDiv.getChildren().size();
					unitsDiv.numChildren = count;
				}
			}
		}
		return total;
	}

	/**
	 * Resets all derived grouping state and the view's expanded and selected paths, clears
	 * children, then recomputes the state from subdivideByProperty and subdivisionInterval;
	 * rebuildChildren must follow to repopulate.
	 */
	public final void updateSubdivision() {
		this.field = null;
		this.divSubUnit = null;
		this.divStep = 0;
		this.firstDivStartVal = 0;
		this.numChildren = 0;
		this.selectedPath = null;
		this.expandedPaths = new HashSet<String>();

		this.isIp = false;
		this.isApMac = false;
		getChildren().clear();

		if (subdivided) {
			// The field name is the text before the first '~' or '@'; when subdivided,
			// subdivideByProperty must hold at least one token or nextToken throws.
			StringTokenizer st = new StringTokenizer(subdivideByProperty, "~@");
			String fieldName = st.nextToken();

			field = DeviceMetaFields.findByName(fieldName);
			divUnit = field.units;

			if (field.units.subUnits == null) {
				if (field == DeviceMetaFields.ip) {
					ipMask = -1L;
					// Here subdivisionInterval holds a bit count, one of IP_MASK_VALUES; for 8,
					// ipMask is -1L << 8 and invertedIpMask is 255.
					int bits = Integer.parseInt(subdivisionInterval);
					ipMask = (ipMask << bits);
					invertedIpMask = (1 << bits)-1;
					isIp = true;
				}
				else if (field == DeviceMetaFields.apMac) {
					isApMac = true;
				}
				// Fields without sub-units group by equal values, so no step or start is computed.
				return;
			}

			// With sub-units the interval text picks the sub-unit and also gives the bucket width.
			divSubUnit = field.units.findSubUnit(subdivisionInterval);
			divStep = divSubUnit.parseValue(subdivisionInterval);
			firstDivStartVal = field.units.offset;
		}
	}


	@Override
	public boolean canBeRemoved(NodeTree tree) {
		return true;
	}

	@Override
	public void saveAsBinary(BinarySerializer target) {
		super.saveAsBinary(target);
		// Tags 10 to 17 identify each field and must match loadFromBinary; the base class writes
		// its own fields first.
		target.writeString(groupName, 10);
		target.writeInt(inclusionType, 11);
		target.writeObject(criteria, 12);
		target.writeBoolean(subdivided, 13);
		target.writeString(subdivideByProperty, 14);
		target.writeString(subdivisionInterval, 15);
		target.writeInt(groupByApType, 16);
		target.writeObject(devIdsList, 17);
	}

	@Override
	public String getGenericNodeName() {
		return "Devices Group";
	}

	@Override
	public void loadFromBinary(BinarySerializer source) {
		super.loadFromBinary(source);
		// Uses the same tag layout as saveAsBinary; derived grouping state is not stored, so
		// updateSubdivision and rebuildChildren are needed after loading.
		groupName = source.readString(10);
		inclusionType = source.readInt(11);
		criteria = (Expression)source.readObject(12, null);
		subdivided = source.readBoolean(13);
		subdivideByProperty = source.readString(14);
		subdivisionInterval = source.readString(15);
		groupByApType = source.readInt(16);
		devIdsList = (List<Integer>)source.readObject(17, null);
	}

	@Override
	public String getPropertyIcon(String propName) {
		return "artwork/ubntnew_icon_folder.png";
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public boolean isEditable() {
		return true;
	}

}
