/*
 * Moves its panel entry one place up in the docking dialog's list through moveEntry, wrapping from
 * first to last, and rebuilds the rows.
 */
package unnamed;

final class MoveUpListener implements ActionListener2 {
    private InputEventState panel;
    private PanelDockingDialog owner;

    MoveUpListener(PanelDockingDialog owner, InputEventState panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        PanelDockingDialog.moveEntry(this.owner, this.panel, true);
    }
}
