/*
 * Builds a REST snapshot of one Device by splitting its properties into nested groups: status,
 * statistics, board, location, logical network and summary. Each group is built in the constructor
 * from the same Device passed in, so all of them reflect the device at that moment. The last
 * heartbeat and the device id are copied alongside the groups.
 */
package com.alvavia.lib.rest.devices.model;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.rest.DataObject;

import unnamed.Clock;

public class DeviceData implements DataObject
{
	//~ Constructors ---------------------------------------------------------------------------------------------------

	public DeviceData(Device device)
	{
		this.status = new DeviceStatus(device);
		this.statistics = new DeviceStatistics(device);
		this.board = new BoardInfo(device);
		this.location = new Location(device);
		this.logical_network = new NetworkInfo(device);
		// Same heartbeat source that DeviceStatus turns into last_seen_online, converted through
		// Clock.toDate.
		this.last_heartbeat = Clock.toDate(device.lastTcpHeartbeatTime);
		this.summary = new Summary(device);
		// Kept as a boxed Integer from getId.
		this.device_id = device.getId();
	}

	//~ Instance fields ------------------------------------------------------------------------------------------------

	public DeviceStatus status;
	private DeviceStatistics statistics;
	private DeviceData.BoardInfo board;
	private DeviceData.Location location;
	private DeviceData.NetworkInfo logical_network;
	private DeviceData.Summary summary;
	private java.util.Date last_heartbeat;
	private Integer device_id;

	//~ Inner Classes --------------------------------------------------------------------------------------------------

	static class BoardInfo implements DataObject
	{
		private String model;
		private String platform;
		private String firmware_version;
		private String mac;

		/**
		 * The model is taken from the device's product; the firmware version is its display
		 * string, not its numeric parts.
		 */
		BoardInfo(Device device)
		{
			this.model = device.getProduct();
			this.platform = device.getPlatform();
			this.firmware_version = device.getFirmwareVersionString();
			this.mac = device.getMac();
		}
	}

	static class Location implements DataObject
	{
		private Coordinates coordinates;
		private boolean user_defined;

		Location(Device device)
		{
			// Coordinates reads its position from the same device; user_defined records whether
			// that position was set by hand.
			this.coordinates = new Coordinates(device);
			this.user_defined = device.isUserDefinedPosition();
		}
	}

	static class NetworkInfo implements DataObject
	{
		private String ip;
		private String hostname;
		private String essid;

		NetworkInfo(Device device)
		{
			this.ip = device.getIp();
			this.hostname = device.getHostname();
			this.essid = device.getEssid();
		}
	}

	static class Summary implements DataObject
	{
		private String name;
		private String description;
		private int alerts_count;

		Summary(Device device)
		{
			this.name = device.getNodeName();
			this.description = device.getDescription();
			// Read from the public alertsCount field rather than through a getter.
			this.alerts_count = device.alertsCount;
		}
	}

}
