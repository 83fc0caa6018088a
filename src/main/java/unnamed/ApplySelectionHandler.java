/*
 * Action listener that asks the owner's server to assign the owner's current task to the user the
 * server reports as current.
 */
package unnamed;

final class ApplySelectionHandler implements ActionListener2 {

    private MainController2 owner;

    ApplySelectionHandler(MainController2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 ev) {
        this.owner.server.assignTaskUser(this.owner.currentTask, this.owner.server.getCurrentUser());
    }
}
