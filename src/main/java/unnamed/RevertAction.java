/*
 * Calls the owning value editor's saveExpression when this action fires.
 */
package unnamed;

final class RevertAction implements ActionListener2 {
    private PropValueEditor owner;

    RevertAction(PropValueEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        this.owner.saveExpression();
    }
}
