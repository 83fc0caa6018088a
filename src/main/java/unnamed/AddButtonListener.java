/*
 * Forwards the Add button's action to the owning dialog, which then starts its task.
 */
package unnamed;

final class AddButtonListener implements ActionListener2 {

    private AddDeviceDialog dialog;

    AddButtonListener(AddDeviceDialog addDeviceDialog) {
        dialog = addDeviceDialog;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        dialog.startTask();
    }

}
