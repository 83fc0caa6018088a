/*
 * Creates nodes for expressions and supplies the default operand for new operand nodes.
 */
package unnamed;

import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.expressions.PropValueExpression;

public interface ExpressionNodeFactory {
	public ExpressionNode createNode(Expression expression);

	public PropValueExpression defaultExpression();
}
