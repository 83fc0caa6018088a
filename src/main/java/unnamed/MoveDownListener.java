/*
 * Moves its panel entry one place down in the docking dialog's list through moveEntry, wrapping
 * from last to first, and rebuilds the rows.
 */
package unnamed;

final class MoveDownListener implements ActionListener2 {
    private InputEventState panel;
    private PanelDockingDialog owner;

    MoveDownListener(PanelDockingDialog owner, InputEventState panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        PanelDockingDialog.moveEntry(this.owner, this.panel, false);
    }
}
