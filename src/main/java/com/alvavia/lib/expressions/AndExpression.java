package com.alvavia.lib.expressions;

public class AndExpression extends BinaryExpression {
	@Override
	protected boolean combine(boolean res1, boolean res2) {
		return res1 && res2;
	}
}
