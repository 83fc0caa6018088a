/*
 * Action listener that refreshes the controller's panel each time it fires, ignoring the event.
 */
package unnamed;

final class RefreshPanelAction implements ActionListener2 {

    private MainController controller;

    RefreshPanelAction(MainController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        controller.refreshPanel();
    }
}
