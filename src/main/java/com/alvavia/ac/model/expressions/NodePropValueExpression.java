package com.alvavia.ac.model.expressions;

import com.alvavia.ac.statstracker.MetaField;
import com.alvavia.lib.expressions.PropValueExpression;

import java.util.StringTokenizer;

import unnamed.DeviceMetaFields;

/**
 * A PropValueExpression over a device field named "name[@interface][~averaging]"; bind takes the
 * type from the field's units and parses valueStr with them.
 */
public class NodePropValueExpression extends PropValueExpression {
	public NodePropValueExpression() {}

	public NodePropValueExpression(String propName, String opCode, String valueStr) {
		super(propName, opCode, valueStr);
	}

	/**
	 * The field must be known to DeviceMetaFields. Quotes around the value, as in the default "''",
	 * are stripped before parsing.
	 */
	@Override
	public void bind(Object model) {
		MetaField field = DeviceMetaFields.findByName(new StringTokenizer(propName, "@~").nextToken());
		setType(field.units);
		String value = valueStr;
		if (value.startsWith("'"))
			value = value.substring(1, value.length() - 1);
		valueObj = field.units.parse(value);
		super.bind(model);
	}
}
