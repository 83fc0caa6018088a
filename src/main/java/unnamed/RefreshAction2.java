/*
 * Calls the owning value editor's saveExpression when the refresh action fires.
 */
package unnamed;

final class RefreshAction2 implements ActionListener2 {
    private PropValueEditor owner;

    RefreshAction2(PropValueEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        this.owner.saveExpression();
    }
}
