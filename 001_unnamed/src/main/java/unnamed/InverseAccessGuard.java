package unnamed;

final class InverseAccessGuard implements ActionListener2 {

    private Dialog owner;
    private GuardSettings settings;

    InverseAccessGuard(GuardSettings settings, Dialog owner) {
        this.settings = settings;
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 ev) {
        // Same check as AccessGuard but with the flag false; the dialog closes only when that
        // check succeeds.
        if (this.settings.controller.checkAccess(this.settings.field, this.settings.value, false)) {
            this.owner.close();
        }
    }
}
