/*
 * Tree leaf describing one stored firmware image: its parsed FirmwareVersion, file path and name,
 * uploader, added date and byte size. getProperty, getPropertyAsText and createComparator expose
 * these by field name for display and sorting. saveAsBinary and loadFromBinary persist them under
 * numbered tags, rebuilding the version by parsing its stored string.
 */
package com.alvavia.ac.model.nodes;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.FirmwareVersion;
import com.alvavia.lib.tree.Node;

import java.util.Comparator;

import unnamed.BinarySerializer;
import unnamed.Clock;
import unnamed.FirmwareAddedByComparator;
import unnamed.FirmwareAddedDateComparator;
import unnamed.FirmwareFileNameComparator;
import unnamed.FirmwareSizeComparator;
import unnamed.FirmwareVersionComparator2;
import unnamed.FirmwareVersionDescComparator;
import unnamed.NodeTree;
import unnamed.NodeVisitor;

public class Firmware extends Node {

	/**
	 * May be null; getProperty, getVersionText and saveAsBinary handle that by returning or
	 * writing "".
	 */
	@Expose
	protected FirmwareVersion firmwareVersion;
	
	@Expose
	protected String filePath;

	@Expose
	public String fileName;

	@Expose
	public int addedDate;

	@Expose
	public String addedByUser;

	@Expose
	public int size;


	@Override
	public Object getProperty(String propName) {
		// "name" gives the raw version string and "version" its display form; both give "" when no
		// version is set.
		switch (propName) {
			case "name":
				if (this.firmwareVersion != null) {
					return this.firmwareVersion.firmwareVersionString;
				}
				return "";
			case "version":
				if (this.firmwareVersion != null) {
					return this.firmwareVersion.getDisplayVersion();
				}
				return "";
			case "fileName":
				return fileName;
			case "addedByUser":
				return addedByUser;
			case "addedDate":
				return addedDate;
			case "size":
				return size;
			default:
				return super.getProperty(propName);
		}
	}

	@Override
	public String getPropertyAsText(String propName) {
		switch (propName) {
			case "size":
				// Integer division truncates: 1536 bytes shows as "1 KB" and anything under 1024
				// as "0 KB".
				return (size / 1024) + " KB";
			case "addedDate":
				return Clock.format(addedDate, Clock.DATE_FORMAT);
			default:
				return super.getPropertyAsText(propName);
		}
	}

	@Override
	public Comparator createComparator(String fieldName) {
		// "name", "nodeName" and "version" all sort by version; an unhandled field returns null
		// instead of deferring to the base class.
		switch (fieldName) {
			case "name":
			case "nodeName":
			case "version":
				return new FirmwareVersionComparator2(this);
			case "fileName":
				return new FirmwareFileNameComparator(this);
			case "size":
				return new FirmwareSizeComparator(this);
			case "addedDate":
				return new FirmwareAddedDateComparator(this);
			case "addedByUser":
				return new FirmwareAddedByComparator(this);
			default:
				return null;
		}
	}

	@Override
	public boolean canBeRemoved(NodeTree tree) {
		return true;
	}

	/**
	 * Firmware is a leaf: nothing may be added under it.
	 */
	@Override
	public boolean canAddChild(Node n) {
		return false;
	}

	@Override
	public void saveAsBinary(BinarySerializer target) {
		super.saveAsBinary(target);
		// A null firmwareVersion is written as an empty string, as getProperty reports it.
		target.writeString(firmwareVersion != null ? firmwareVersion.firmwareVersionString : "", 1);
		target.writeString(filePath, 2);
		target.writeString(fileName, 3);
		// Tag 4 is written as an empty string, and loadFromBinary reads it back and discards it.
		target.writeString("", 4);
		target.writeString(addedByUser, 5);
		target.writeInt(addedDate, 6);
		target.writeInt(size, 7);
	}

	@Override
	public void loadFromBinary(BinarySerializer source) {
		super.loadFromBinary(source);
		// The version is rebuilt only from the string saved under tag 1, so its parts come from
		// whatever FirmwareVersion.fromString extracts from that text.
		firmwareVersion = FirmwareVersion.fromString(source.readString(1));
		filePath = source.readString(2);
		fileName = source.readString(3);
		source.readString(4);
		addedByUser = source.readString(5);
		addedDate = source.readInt(6);
		size = source.readInt(7);
	}
	
	@Override
	public String getGenericNodeName() {
		return "Firmware";
	}

	public final String getVersionString() {
		return firmwareVersion.firmwareVersionString;
	}
	
	public final String getVersionText() {
		if (this.firmwareVersion != null) {
			return this.firmwareVersion.getDisplayVersion();
		}
		return "";
	}

	public final void setVersionString(String versionText) {
		this.firmwareVersion = FirmwareVersion.fromString(versionText);
	}

	@Override
	public String getNodeName() {
		return getVersionText();
	}

	public final String getFilePath() {
		return filePath;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public String getPropertyIcon(String propName) {
		return "artwork/firmware.png";
	}

	public final int getMajorVersion() {
		return firmwareVersion.majorVersion;
	}

	public final int getMinorVersion() {
		return firmwareVersion.minorVersion;
	}

	public final String getFileName() {
		return fileName;		
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final int getAddedDate() {
		return addedDate;
	}

	public final void setAddedDate(int addedDate) {
		this.addedDate = addedDate;
	}

	public final String getAddedByUser() {
		return addedByUser;
	}

	public final void setAddedByUser(String addedByUser) {
		this.addedByUser = addedByUser;
	}

	public final int getSize() {
		return size;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final String getPlatformPrefix() {
		return firmwareVersion.platformPrefix;
	}

	public final FirmwareVersion getFirmwareVersion() {
		return firmwareVersion;
	}

	@Override
	public String toString() {
		return "Firmware [name=" + firmwareVersion.firmwareVersionString + ", filePath=" + filePath + ", majorVersion="
				+ firmwareVersion.majorVersion + ", minorVersion=" + firmwareVersion.minorVersion
				+ ", buildNo=" + firmwareVersion.buildNumber + ", buildDate=" + firmwareVersion.buildDate + "]";
	}

	public static Comparator<Firmware> newNameComparator() {
		return new FirmwareVersionDescComparator();
	}

	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visit(this);
	}

}
