/*
 * Captures a Device's live state once, at construction: operation and online flags, uptime, last
 * operation and last heartbeat time. Later changes to the device are not reflected.
 */
package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.DataObject;

import unnamed.Clock;

public class DeviceStatus implements DataObject
{
	//~ Instance fields ------------------------------------------------------------------------------------------------

	private boolean busy;
	private boolean online;
	private boolean reporting;
	public boolean has_auth_info;
	private int uptime;
	private String last_action;
	private java.util.Date last_seen_online;
	/**
	 * Starts as "connected", and the constructor leaves it unchanged.
	 */
	private String connection_status = "connected";

	//~ Constructors ---------------------------------------------------------------------------------------------------

	/**
	 * Creates a new DeviceStatus object.
	 */
	DeviceStatus(Device device)
	{
		// busy is true while the device has an operation, and last_action holds that operation.
		this.busy = device.hasOperation();
		this.online = device.isOnline();
		this.reporting = device.isOnlineOrOfflineStatus();
		this.uptime = device.getPropertyInt();
		this.last_action = device.operation;
		this.last_seen_online = Clock.toDate(device.lastTcpHeartbeatTime);
	}
}
