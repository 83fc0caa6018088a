/*
 * Base for checks that ConditionEditor runs before inserting an expression.
 */
package unnamed;

abstract class ExpressionValidator {

    ExpressionValidator(ConditionEditor owner) {
    }

    abstract boolean validate();

}
