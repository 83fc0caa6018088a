package com.alvavia.ac.model.expressions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.expressions.AndExpression;
import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.expressions.OrExpression;
import com.alvavia.lib.expressions.ParensExpression;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BinarySerializer;
import unnamed.ModelTypeRegistry;

public class ExpressionRuleTest {

	@BeforeClass
	public static void registerTypes() {
		// registerModelTypes refuses a second registration of the same ids
		if (!BinarySerializer.isRegistered(69)) {
			ModelTypeRegistry.registerModelTypes();
		}
	}

	private static Device device(String hostname, String ip) {
		Device d = new Device();
		d.hostname = hostname;
		d.ip = ip;
		d.refreshLongIp();
		return d;
	}

	/**
	 * hostname startsWith 'ap' AND (ip endsWith .0.1 OR hostname endsWith 'spare'), built as the rule
	 * editor chains it and passed through serialization as a stored rule is.
	 */
	@Test
	public void ruleMatchesAndRejectsDevices() {
		OrExpression or = new OrExpression();
		or.lhs = new NodePropValueExpression("ip", "endsWith", ".0.1");
		or.rhs = new NodePropValueExpression("hostname", "endsWith", "'spare'");
		AndExpression and = new AndExpression();
		and.lhs = new NodePropValueExpression("hostname", "startsWith", "ap");
		and.rhs = new ParensExpression(or);

		Expression rule = BinarySerializer.copy(and);
		rule.bind(null);

		assertTrue(rule.evaluate(device("AP-North", "127.0.0.1")));
		assertFalse(rule.evaluate(device("Station", "127.0.0.1")));
		assertFalse(rule.evaluate(device("AP-South", null)));
		assertTrue(rule.evaluate(device("ap-spare", null)));
	}
}
