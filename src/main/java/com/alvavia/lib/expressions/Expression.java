/*
 * Base of the boolean expression tree: bind readies each node, and evaluate tests an object.
 */
package com.alvavia.lib.expressions;

import unnamed.BinarySerializable;

abstract public class Expression implements BinarySerializable { 
	abstract public boolean	evaluate(Object container);
	abstract public void	bind(Object binder);
}
