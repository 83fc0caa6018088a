/*
 * Copies a Firmware record into public fields: its id, added date, file name, version string,
 * platform prefix and numeric version parts. The patch and build numbers come from the
 * FirmwareVersion object, and the other fields from direct getters.
 */
package com.alvavia.lib.rest.firmware.model;

import com.alvavia.ac.model.nodes.Firmware;
import com.alvavia.lib.rest.DataObject;

import unnamed.Clock;

public class FirmwareData implements DataObject
{
	//~ Instance fields ------------------------------------------------------------------------------------------------

	public int id;
	public java.util.Date created_on;
	public String fileName;
	public String version;
	public String platform_prefix;
	public int major;
	public int minor;
	public int patch;
	public int revision;
	public int user_id;
	public int size;

	//~ Constructors ---------------------------------------------------------------------------------------------------

	/**
	 * Creates a new FirmwareData object.
	 */
	public FirmwareData(Firmware firmware)
	{
		this.id = firmware.id;
		// The added date is converted from Clock units into a java.util.Date.
		this.created_on = Clock.toDate(firmware.getAddedDate());
		this.fileName = firmware.getFileName();
		this.version = firmware.getVersionString();
		this.platform_prefix = firmware.getPlatformPrefix();
		this.major = firmware.getMajorVersion();
		this.minor = firmware.getMinorVersion();
		// getFirmwareVersion is called twice, once for patchVersion and once for buildNumber,
		// which becomes revision.
		this.patch = firmware.getFirmwareVersion().patchVersion;
		this.revision = firmware.getFirmwareVersion().buildNumber;
		this.size = firmware.getSize();
	}

}
