/*
 * One field of a task template, with a type code, name, position index, value and required flag.
 * The field is saved as tagged binary data with tags 1 to 5 in the same order it is loaded.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializable;
import unnamed.BinarySerializer;

public class TemplateField
implements BinarySerializable {
	/**
	 * Type codes are stored as raw ints under tag 1, so renumbering them changes the meaning of
	 * saved fields.
	 */
	public static final int TYPE_INTEGER = 1;
	public static final int TYPE_TEXT = 2;
	public static final int TYPE_FIRMWARE = 3;
	public static final int TYPE_INTERFACE = 4;
	public static final int TYPE_FIELD = 5;
	public static final int TYPE_EMAIL = 6;

	@Expose
	public int type;
	@Expose
	public String name;
	@Expose
	public int index;
	/**
	 * Nothing ties the value's Java type to type; loadFromBinary restores whatever object was
	 * written under tag 4.
	 */
	@Expose
	public Object value;
	@Expose
	public boolean required;

	public TemplateField() {
		super();
	}

	public TemplateField(String nme, Object vl, int typ,
			int idx, boolean req) {
		name = nme;
		value = vl;
		type = typ;
		index = idx;
		required = req;
	}

	@Override
	public void saveAsBinary(BinarySerializer m) {
		m.writeInt(type, 1);
		m.writeString(name, 2);
		m.writeInt(index, 3);
		m.writeObject(value, 4);
		m.writeBoolean(required, 5);
	}

	@Override
	public void loadFromBinary(BinarySerializer m) {
		type = m.readInt(1);
		name = m.readString(2);
		index = m.readInt(3);
		value = m.readObject(4, null);
		required = m.readBoolean(5);
	}
}
