/*
 * Tests one named property of an object against a fixed value, using an operator chosen at bind
 * time. setType records a kind code, and bind turns opCode and that code into an ExprOperator
 * stored in comp. evaluate then reads the property through PropertySource and passes it, with
 * valueObj, to comp. Only propName, opCode and valueStr are serialized, so after loading, setType
 * and bind must run again before evaluate.
 */
package com.alvavia.lib.expressions;

import com.google.gson.annotations.Expose;

import unnamed.ExprOperator;
import unnamed.ObjectEqualsOperator;
import unnamed.IntGreaterEqualOperator;
import unnamed.LongGreaterEqualOperator;
import unnamed.StringGreaterEqualOperator;
import unnamed.IntLessOperator;
import unnamed.LongLessOperator;
import unnamed.StringLessOperator;
import unnamed.IntLessEqualOperator;
import unnamed.LongLessEqualOperator;
import unnamed.StringLessEqualOperator;
import unnamed.AlwaysFalseOperator;
import unnamed.ContainsIgnoreCaseOperator;
import unnamed.IpPrefixOperator;
import unnamed.StartsWithOperator;
import unnamed.IpSuffixOperator;
import unnamed.EndsWithOperator;
import unnamed.EqualsIgnoreCaseMatcher;
import unnamed.NotEqualsMatcher;
import unnamed.NotEqualsValueMatcher;
import unnamed.NotEqualsIgnoreCaseMatcher;
import unnamed.GreaterThanIntMatcher;
import unnamed.GreaterThanLongMatcher;
import unnamed.GreaterThanIgnoreCaseMatcher;
import unnamed.BinarySerializer;
import unnamed.PropertySource;
import unnamed.SubUnitFormatter;

/**
 * Compares a named property of an object with a fixed value.
 */
public class PropValueExpression extends Expression {
	public static final String OP_EQ = "=";
	public static final String OP_NOT_EQ = "!=";
	public static final String OP_GT = ">";
	public static final String OP_GE = ">=";
	public static final String OP_LS = "<";
	public static final String OP_LE = "<=";
	public static final String OP_CONT = "contains";
	public static final String OP_SW = "startsWith";
	public static final String OP_EW = "endsWith";

	/**
	 * The opCodes that make sense for each kind of property; each entry equals one of the OP_
	 * constants, which bind compares against with equals.
	 */
	public static final String[] STRING_OPERATIONS = { "=", "!=", "contains", "startsWith", "endsWith" };
	public static final String[] ENUM_OPERATIONS = { "=", "!=" };
	public static final String[] NUMERIC_OPERATIONS = { "=", "!=", ">", ">=", "<", "<=" };

	@Expose public String		propName;
	@Expose	public String		valueStr;

	public Object		valueObj;
	public ExprOperator	comp;
	@Expose public String			opCode;

	/**
	 * Kind code from setType; by the cases in bind, 1 picks the Int operators, 2 the Long or Ip
	 * ones, and 3 the string ones.
	 */
	public int type;
	
	public PropValueExpression() {}
	
	public PropValueExpression(String propName, String opCode, String valueStr) {
		super();
		this.propName = propName;
		this.opCode = opCode;
		this.valueStr = valueStr;
	}

	@Override
	public final boolean evaluate(final Object container) {
		PropertySource ps = (PropertySource) container;
		// A null property fails the test for every operator, including !=.
		Object value = ps.getProperty(this.propName);
		
		if (value == null)
			return false;

		// comp receives the property value first and the fixed value second.
		return comp.matches(value, valueObj);
	}

	/**
	 * Must run before bind, since bind switches on type.
	 */
	public final void setType(SubUnitFormatter transform) {
		this.type = transform.getRadix();
	}

	@Override
	public void bind(final Object rowSet) {
		// An opCode or type outside the cases below leaves comp as it was, which is null on a
		// fresh instance.
		if (opCode.equals(OP_EQ)) {
			// Kinds 1 and 2 share ObjectEqualsOperator; only kind 3 uses a case-insensitive match.
			switch (type) {
			case 1:
				comp = new ObjectEqualsOperator(this);
				break;
			case 2:
				comp = new ObjectEqualsOperator(this);
				break;
			case 3:
				comp = new EqualsIgnoreCaseMatcher(this);
				break;
			}
		} else if (opCode.equals(OP_NOT_EQ)) {
			switch (type) {
			case 1:
				comp = new NotEqualsMatcher(this);
				break;
			case 2:
				comp = new NotEqualsValueMatcher(this);
				break;
			case 3:
				comp = new NotEqualsIgnoreCaseMatcher(this);
				break;
			}
		}
		else if (opCode.equals(OP_GT)) {
			switch (type) {
			case 1:
				comp = new GreaterThanIntMatcher(this);
				break;
			case 2:
				comp = new GreaterThanLongMatcher(this);
				break;
			case 3:
				comp = new GreaterThanIgnoreCaseMatcher(this);
				break;
			}
		}
		else if (opCode.equals(OP_GE)) {
			switch (type) {
			case 1:
				comp = new IntGreaterEqualOperator(this);
				break;
			case 2:
				comp = new LongGreaterEqualOperator(this);
				break;
			case 3:
				comp = new StringGreaterEqualOperator(this);
				break;
			}
		}
		else if (opCode.equals(OP_LS)) {
			switch (type) {
			case 1:
				comp = new IntLessOperator(this);
				break;
			case 2:
				comp = new LongLessOperator(this);
				break;
			case 3:
				comp = new StringLessOperator(this);
				break;
			}
		}
		else if (opCode.equals(OP_LE)) {
			switch (type) {
			case 1:
				comp = new IntLessEqualOperator(this);
				break;
			case 2:
				comp = new LongLessEqualOperator(this);
				break;
			case 3:
				comp = new StringLessEqualOperator(this);
				break;
			}
		}
		else if (opCode.equals(OP_CONT)) {
			// Text operators never match numbers; for IPs (type 2) startsWith and endsWith compare
			// the dotted text.
			switch (type) {
			case 1:
				comp = new AlwaysFalseOperator(this);
				break;
			case 2:
				comp = new AlwaysFalseOperator(this);
				break;
			case 3:
				comp = new ContainsIgnoreCaseOperator(this);
				break;
			}
		}
		else if (opCode.equals(OP_SW)) {
			switch (type) {
			case 1:
				comp = new AlwaysFalseOperator(this);
				break;
			case 2:
				comp = new IpPrefixOperator(this);
				break;
			case 3:
				comp = new StartsWithOperator(this);
				break;
			}
		}
		else if (opCode.equals(OP_EW)) {
			switch (type) {
			case 1:
				comp = new AlwaysFalseOperator(this);
				break;
			case 2:
				comp = new IpSuffixOperator(this);
				break;
			case 3:
				comp = new EndsWithOperator(this);
				break;
			}
		}
	}

	@Override
	public void saveAsBinary(BinarySerializer bs) {
		// Tags 20, 21 and 22 pair each write with the matching read in loadFromBinary, so the two
		// methods must stay in step.
		bs.writeString(this.propName, 20);
		bs.writeString(this.opCode, 21);
		bs.writeString(this.valueStr, 22);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		this.propName = bs.readString(20);
		this.opCode = bs.readString(21);
		this.valueStr = bs.readString(22);
	}
}
