/*
 * Pairs a value with its label. The value is stored under binary tag 1 and the label under tag 2.
 */
package com.alvavia.ac.configurator;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializable;
import unnamed.BinarySerializer;

public class LVPair implements BinarySerializable
{
	@Expose
	public String value;

	@Expose
	public String label;

	public LVPair()
	{
	}

	/**
	 * Takes the value first and the label second.
	 */
	public LVPair(String value, String label)
	{
		this.value = value;
		this.label = label;
	}

	@Override
	public void saveAsBinary(BinarySerializer serializer)
	{
		serializer.writeString(this.value, 1);
		serializer.writeString(this.label, 2);
	}

	@Override
	public void loadFromBinary(BinarySerializer serializer)
	{
		this.value = serializer.readString(1);
		this.label = serializer.readString(2);
	}

	@Override
	public String toString()
	{
		return "LVPair [" + this.value + " (" + this.label + ")]";
	}
}
