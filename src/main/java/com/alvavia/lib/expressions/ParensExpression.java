/*
 * Wraps a single expression and passes evaluate and bind to it unchanged, so it groups without
 * changing the result.
 */
package com.alvavia.lib.expressions;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializer;

public class ParensExpression extends Expression {
	@Expose public Expression enclosedExpression;

	/**
	 * This form leaves enclosedExpression null until loadFromBinary or the caller sets it.
	 */
	public ParensExpression() {}

	public ParensExpression(Expression enclosedExpression) {
		this.enclosedExpression = enclosedExpression;
	}
	
	@Override
	public final boolean evaluate(Object container) {
		return enclosedExpression.evaluate(container);
	}

	@Override
	public final void bind(Object binder) {
		enclosedExpression.bind(binder);
	}

	@Override
	public void saveAsBinary(BinarySerializer bs) {
		bs.writeObject(this.enclosedExpression, 20);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		this.enclosedExpression = (Expression) bs.readObject(20, null);
	}
}
