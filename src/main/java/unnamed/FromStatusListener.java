/*
 * Copies the from-status combo box's selected integer into the editor's StatusChangeExpression on
 * each change, so the expression follows the selection at once; -1 means any status.
 */
package unnamed;

import com.alvavia.ac.model.expressions.StatusChangeExpression;

final class FromStatusListener implements ActionListener2 {
    private StatusChangeExpressionEditor owner;

    FromStatusListener(StatusChangeExpressionEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        StatusChangeExpression expression = this.owner.expression;
        expression.from = this.owner.fromSelector.getSelectedInteger();
    }
}
