/*
 * Action listener that replaces the owner's current client entry with a copy of the ConfigEntry
 * selected in the source TabbedPanel, then shows that entry's id and url in the username and
 * password fields.
 */
package unnamed;

final class ClientStateUpdater implements ActionListener2 {

    private MainController2 owner;

    ClientStateUpdater(MainController2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 ev) {
        this.owner.clientSettings.current = ((ConfigEntry) ((TabbedPanel) ev.source).selected).copy();
        this.owner.usernameField.setText(this.owner.clientSettings.current.id);
        this.owner.passwordField.setText(this.owner.clientSettings.current.url);
    }
}
