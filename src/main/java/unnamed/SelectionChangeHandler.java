/*
 * Handles a change of the scan mode selector: when its value differs from the owner's scanCounter,
 * it stores the new value, replaces the given view in the device list panel with a freshly built
 * scan panel, selects the IP range field and invalidates the root.
 */
package unnamed;

final class SelectionChangeHandler implements ActionListener2 {

    private Container2 view;
    private MainController2 owner;

    SelectionChangeHandler(MainController2 owner, Container2 view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onAction(ActionEvent2 ev) {
        // Reselecting the current value changes nothing.
        if (this.owner.scanCounter != this.owner.scanModeSelector.<Integer>getSelectedValue()) {
            this.owner.scanCounter = this.owner.scanModeSelector.getSelectedValue();
            this.owner.deviceListPanel.remove(this.view);
            this.owner.deviceListPanel.setLayout(new FirstChildLayout());
            // The panel is built from the stored value, so scanCounter and the shown panel stay in
            // step.
            this.owner.deviceListPanel.add(this.owner.buildScanPanel(this.owner.scanCounter));
            this.owner.ipRangeField.select();
            this.owner.ipRangeField.getRoot().invalidate();
        }
    }
}
