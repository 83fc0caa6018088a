/*
 * Action listener that starts a new login through the owner's submitLogin each time it fires.
 */
package unnamed;

final class RefreshHandler implements ActionListener2 {

    private MainController2 owner;

    RefreshHandler(MainController2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 ev) {
        this.owner.submitLogin();
    }
}
