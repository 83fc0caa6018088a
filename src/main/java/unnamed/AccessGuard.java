/*
 * Action listener for the topology dialog that passes the builder's controller, ignored devices
 * and snapshot to MainController2.submitCredentials with the flag true, and closes the owning
 * dialog only when that call returns true.
 */
package unnamed;

final class AccessGuard implements ActionListener2 {

    private Dialog owner;
    private TopologyDialogBuilder settings;

    AccessGuard(TopologyDialogBuilder settings, Dialog owner) {
        this.settings = settings;
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 ev) {
        if (MainController2.submitCredentials(this.settings.controller, this.settings.ignoredDevices, this.settings.snapshot, true)) {
            this.owner.close();
        }
    }
}
