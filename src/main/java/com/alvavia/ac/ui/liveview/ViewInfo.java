package com.alvavia.ac.ui.liveview;

import java.util.List;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializable;
import unnamed.BinarySerializer;

/**
 * A user's live view: its scenes and display settings. The branch lock and alternate mode are
 * kept apart for map and diagram mode in flags (16 and 8 on the map, 64 and 32 on the diagram).
 */
public class ViewInfo implements BinarySerializable {
	private static final int FLAG_MAP_VIEW = 1;
	private static final int FLAGS_LOCKED = 8 | 16 | 32 | 64;

	@Expose
	public int id;
	@Expose
	public String name;
	@Expose
	public List<SceneInfo> scenes;
	@Expose
	public int flags;
	/** 0 street map, 1 satellite */
	@Expose
	public byte mapType;
	@Expose
	public int focusedNodeId;
	public boolean editMode;
	@Expose
	public boolean showGrid;
	@Expose
	public boolean showHooverBar;
	@Expose
	public boolean labelDevices;
	@Expose
	public boolean labelLeafs;
	@Expose
	public boolean labelLinks;

	public boolean isMapView() {
		return (flags & FLAG_MAP_VIEW) != 0;
	}

	public void setMapView(boolean map) {
		flags = map ? flags | FLAG_MAP_VIEW : flags & ~FLAG_MAP_VIEW;
	}

	public boolean isStreetMap() {
		return mapType == 0;
	}

	public boolean isBranchLocked() {
		return (flags & (isMapView() ? 16 : 64)) != 0;
	}

	public boolean isAltMode() {
		return (flags & (isMapView() ? 8 : 32)) != 0;
	}

	public void setLocked(boolean locked) {
		flags = locked ? flags | FLAGS_LOCKED : flags & ~FLAGS_LOCKED;
	}

	/** Device dots get a ring on the map, dark on the light street map and white on satellite. */
	public boolean isOutlined() {
		return isMapView();
	}

	public boolean isDarkOutline() {
		return isStreetMap();
	}

	/** Unplaced devices have no earth position, so the map leaves their folder out. */
	public boolean hideUnplacedDevices() {
		return isMapView();
	}

	@Override
	public void saveAsBinary(BinarySerializer bs) {
		bs.writeInt(id, 1);
		bs.writeString(name, 2);
		bs.writeObject(scenes, 3);
		bs.writeInt(flags, 4);
		bs.writeInt(mapType, 5);
		bs.writeInt(focusedNodeId, 6);
		bs.writeBoolean(showGrid, 7);
		bs.writeBoolean(showHooverBar, 8);
		bs.writeBoolean(labelDevices, 9);
		bs.writeBoolean(labelLeafs, 10);
		bs.writeBoolean(labelLinks, 11);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		id = bs.readInt(1);
		name = bs.readString(2);
		scenes = (List<SceneInfo>) bs.readObject(3, null);
		flags = bs.readInt(4);
		mapType = (byte) bs.readInt(5);
		focusedNodeId = bs.readInt(6);
		showGrid = bs.readBoolean(7);
		showHooverBar = bs.readBoolean(8);
		labelDevices = bs.readBoolean(9);
		labelLeafs = bs.readBoolean(10);
		labelLinks = bs.readBoolean(11);
	}
}
