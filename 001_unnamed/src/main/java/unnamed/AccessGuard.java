package unnamed;

final class AccessGuard implements ActionListener2 {

    private Dialog owner;
    private GuardSettings settings;

    AccessGuard(GuardSettings settings, Dialog owner) {
        this.settings = settings;
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 ev) {
        // Closes the owning dialog only when checkAccess with the true flag accepts the current
        // field and value; a rejected check leaves the dialog open.
        if (this.settings.controller.checkAccess(this.settings.field, this.settings.value, true)) {
            this.owner.close();
        }
    }
}
