/*
 * Action listener that calls the owner's closeSession with true, where PostLoginTask passes false.
 */
package unnamed;

final class ShowWindowHandler implements ActionListener2 {

    private MainController2 owner;

    ShowWindowHandler(MainController2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 ev) {

        this.owner.closeSession(true);

    }
}
