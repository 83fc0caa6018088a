/*
 * Copies its checkbox state into the panel entry's handled flag, which applyPanels counts as
 * shown, then rebuilds the docking dialog's rows so the list shows the change.
 */
package unnamed;

final class PanelVisibilityListener implements ActionListener2 {
    private InputEventState panel;
    private CheckBox checkBox;
    private PanelDockingDialog owner;

    PanelVisibilityListener(PanelDockingDialog owner, InputEventState panel, CheckBox checkBox) {
        this.owner = owner;
        this.panel = panel;
        this.checkBox = checkBox;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        this.panel.handled = checkBox.isChecked();
        this.owner.rebuildRows();
    }
}
