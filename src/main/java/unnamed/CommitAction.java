/*
 * Calls the owning value editor's setMetricField when this action fires.
 */
package unnamed;

final class CommitAction implements ActionListener2 {
    private PropValueEditor owner;

    CommitAction(PropValueEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        this.owner.setMetricField();
    }
}
