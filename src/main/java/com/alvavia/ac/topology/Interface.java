package com.alvavia.ac.topology;

import unnamed.BinarySerializable;
import unnamed.BinarySerializer;

/**
 * A network interface of a device as read from its ifconfig output: name, MAC, IPv4 address and
 * the bridge it is a port of.
 */
public class Interface implements BinarySerializable {
	public String name;
	public String mac;
	public String ip;
	public String onBridgeIf;

	@Override
	public void saveAsBinary(BinarySerializer bs) {
		bs.writeString(name, 1);
		bs.writeString(mac, 2);
		bs.writeString(ip, 3);
		bs.writeString(onBridgeIf, 4);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		name = bs.readString(1);
		mac = bs.readString(2);
		ip = bs.readString(3);
		onBridgeIf = bs.readString(4);
	}
}
