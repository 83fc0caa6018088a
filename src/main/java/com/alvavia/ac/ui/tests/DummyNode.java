/*
 * Test tree node that holds fixed strings from its constructors, plus a random signal value and
 * firmware text, and serves them by property name. Sorting asks createComparator for a comparator
 * for each column name. Display reads values through getProperty, which passes names it does not
 * know on to Node.
 */
package com.alvavia.ac.ui.tests;

import com.alvavia.lib.tree.Node;

import java.util.Comparator;

import unnamed.IpComparator3;
import unnamed.MacComparator3;
import unnamed.FirmwareComparator;
import unnamed.SnrComparator;
import unnamed.OrderNoComparator;
import unnamed.NodeNameComparator;

public class DummyNode extends Node {
	/**
	 * Every instance shares one generator, so each new node draws the next values from the same
	 * sequence.
	 */
	static java.util.Random rnd = new java.util.Random();

	protected String name;
	public String ip;
	protected String message;
	public Integer orderNo;
	protected int progress;

	public String mac;
	protected String ssid;
	protected String mode;
	protected String deviceType;
	/**
	 * nextInt() % 100 lies in -99..99, so the absolute value is 0..99; for example, -37 gives
	 * "37%".
	 */
	public String snr = (Math.abs(rnd.nextInt() % 100)) + "%";
	public String fw = "XM-5." + (Math.abs(rnd.nextInt() % 1000));

	/**
	 * Any other name returns null, and prop must not be null because equals is called on it.
	 */
	@Override
	public Comparator createComparator(String prop) {
		if (prop.equals("ip")) {
			return new IpComparator3(this);

		} else if (prop.equals("mac")) {
			return new MacComparator3(this);
			
		} else if (prop.equals("fw")) {
			return new FirmwareComparator(this);

		} else if (prop.equals("snr")) {
			return new SnrComparator(this);

		} else if (prop.equals("orderNo")) {
			return new OrderNoComparator(this);

		} else if (prop.equals("nodeName")) {
			return new NodeNameComparator(this);
		}

		return null;
	}

	public DummyNode(String name, String ip, String mac) {
		this.name = name;
		this.ip = ip;
		this.mac = mac;
	}

	public DummyNode(String name, String ip, String ssid, String mode, String message) {
		this.name = name;
		this.ip = ip;
		this.ssid = ssid;
		this.message = message;
		this.mode = mode;
	}

	public DummyNode(int orderNo, String name, String message, String deviceType) {
		this.orderNo = orderNo;
		this.name = name;
		this.message = message;
		this.deviceType = deviceType;
	}

	/**
	 * The parent must be non-null; the node adds itself to it once name and ip are set.
	 */
	public DummyNode(String name, String ip, Node parent) {
		this.name = name;
		this.ip = ip;
		parent.add(this);
	}

	@Override
	public String getNodeName() {
		return name;
	}

	@Override
	public Object getProperty(String name) {
		if (name.equals("ip"))
			return ip;

		if (name.equals("mac"))
			return mac;
		
		if (name.equals("fw"))
			return fw;
		
		if (name.equals("snr"))
			return snr;

		if (name.equals("progress"))
			return progress;

		if (name.equals("message"))
			return message;

		if (name.equals("ssid"))
			return ssid;

		if (name.equals("mode"))
			return mode;
		
		if (name.equals("orderNo"))
			return orderNo;

		return super.getProperty(name);
	}

	@Override
	public String getPropertyIcon(String name) {
		if (name.equals("nodeName")) {
			hasChildren();
			return "artwork/20x20_af24hd.png";
		}

		return null;
	}

	@Override
	public String toString() {
		return "DummyNode [name=" + name + "]";
	}
}
