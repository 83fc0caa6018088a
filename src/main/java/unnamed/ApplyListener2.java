/*
 * Passes a button action to PanelDockingDialog.applyPanels, which checks, stores the panel layout
 * and closes the owning dialog.
 */
package unnamed;

final class ApplyListener2 implements ActionListener2 {
    private PanelDockingDialog owner;

    ApplyListener2(PanelDockingDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        PanelDockingDialog.applyPanels(this.owner);
    }
}
