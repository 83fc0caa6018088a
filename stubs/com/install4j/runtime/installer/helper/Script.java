// Stand-in for the install4j runtime (not available here): the base class of compiled installer scripts.
package com.install4j.runtime.installer.helper;

import java.io.Serializable;

public abstract class Script implements Serializable {
	/** install4j calls this with the arguments of the condition, validator or action, context first. */
	protected abstract Object evaluate(Object[] args) throws Exception;
}
