/*
 * Action listener that passes the topology builder's controller, ignored devices and snapshot to
 * MainController2.submitCredentials with the flag false, closing the owning dialog only when that
 * call returns true.
 */
package unnamed;

final class InverseAccessGuard implements ActionListener2 {

    private Dialog owner;
    private TopologyDialogBuilder settings;

    InverseAccessGuard(TopologyDialogBuilder settings, Dialog owner) {
        this.settings = settings;
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 ev) {
        if (MainController2.submitCredentials(this.settings.controller, this.settings.ignoredDevices, this.settings.snapshot, false)) {
            this.owner.close();
        }
    }
}
