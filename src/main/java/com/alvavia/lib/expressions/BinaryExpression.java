/*
 * Base for expressions that join two sub-expressions: evaluate computes both sides and hands the
 * results to the subclass's combine. Bind and serialization pass straight through to lhs and rhs.
 */
package com.alvavia.lib.expressions;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializer;

abstract public class BinaryExpression extends Expression {
	@Expose public Expression lhs;
	@Expose public Expression rhs;

	abstract protected boolean combine(boolean res1, boolean res2);
	
	@Override
	public boolean evaluate(Object obj) {
		// Both sides always run, with no short-circuit.
		boolean a = lhs.evaluate(obj);
		boolean b = rhs.evaluate(obj);
		
		return combine(a, b);
	}

	@Override
	public final void bind(Object binder) {
		lhs.bind(binder);
		rhs.bind(binder);
	}

	@Override
	public void saveAsBinary(BinarySerializer bs) {
		bs.writeObject(this.lhs, 20);
		bs.writeObject(this.rhs, 21);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		this.lhs = (Expression) bs.readObject(20, null);
		this.rhs = (Expression) bs.readObject(21, null);
	}
}
