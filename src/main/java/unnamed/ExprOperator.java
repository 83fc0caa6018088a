package unnamed;

/**
 * Compares a property value (o1) with the parsed value of a PropValueExpression (o2).
 */
public interface ExprOperator {
	boolean matches(Object o1, Object o2);
}
