package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvavia.lib.expressions.PropValueExpression;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ExpressionOperatorTest {

	private static final class Item extends DefaultPropertyAccess {
		final Map<String, Object> values = new HashMap<String, Object>();

		@Override
		public Object getProperty(String name) {
			return values.get(name);
		}
	}

	private static final SubUnitFormatter SIGNAL = new SubUnitFormatter(new Object[] { Integer.MAX_VALUE, 1, "dBm" });
	private static final SubUnitFormatter TEXT = new SubUnitFormatter();
	private static final SubUnitFormatter IP = new ValueTypeHandler();

	static {
		TEXT.useValues = false;
	}

	private static PropValueExpression expr(String prop, SubUnitFormatter units, String op, String value) {
		// Parsed and bound the way NodePropValueExpression.bind does it.
		PropValueExpression e = new PropValueExpression(prop, op, value);
		e.setType(units);
		e.valueObj = units.parse(value);
		e.bind(null);
		return e;
	}

	private static Item item(Object value) {
		Item item = new Item();
		item.values.put("p", value);
		return item;
	}

	private static boolean eval(SubUnitFormatter units, String op, String value, Object property) {
		return expr("p", units, op, value).evaluate(item(property));
	}

	@Test
	public void operatorFollowsTheValueTypeOfTheField() {
		assertTrue(eval(SIGNAL, "<", "-70dBm", -75));
		assertFalse(eval(SIGNAL, "<", "-70dBm", -70));
		assertTrue(eval(SIGNAL, "<=", "-70dBm", -70));
		assertTrue(eval(SIGNAL, ">=", "-70dBm", -70));
		assertFalse(eval(SIGNAL, "contains", "-70dBm", -70));

		assertTrue(eval(TEXT, "=", "AP-North", "ap-north"));
		assertTrue(eval(TEXT, "contains", "NOR", "ap-north"));
		assertTrue(eval(TEXT, "startsWith", "AP", "ap-north"));
		assertTrue(eval(TEXT, "endsWith", "North", "ap-north"));
		assertFalse(eval(TEXT, "endsWith", "a-north", "north"));
		assertTrue(eval(TEXT, "<", "b", "Alpha"));

		long localhost = CidrBlock.ipToLong("127.0.0.1");
		assertTrue(eval(IP, "=", "127.0.0.1", localhost));
		assertTrue(eval(IP, "startsWith", "127.0.", localhost));
		assertTrue(eval(IP, "endsWith", ".0.1", localhost));
		assertFalse(eval(IP, "endsWith", ".2", localhost));
		assertFalse(eval(IP, "contains", "127", localhost));
	}

	@Test
	public void missingPropertyNeverMatches() {
		assertFalse(expr("p", TEXT, "!=", "x").evaluate(new Item()));
		assertFalse(expr("p", SIGNAL, "!=", "1dBm").evaluate(new Item()));
	}
}
