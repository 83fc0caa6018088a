package unnamed;

import com.alvavia.ac.model.expressions.StatusChangeExpression;

/**
 * Writes the to-selector's value into the expression as soon as it changes.
 */
final class StatusChangeSetter implements ActionListener2 {
    private StatusChangeExpressionEditor owner;

    StatusChangeSetter(StatusChangeExpressionEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        StatusChangeExpression expression = this.owner.expression;
        expression.to = this.owner.toSelector.getSelectedInteger();
    }
}
