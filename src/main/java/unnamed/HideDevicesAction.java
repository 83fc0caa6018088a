package unnamed;

/**
 * Shows the offline devices through the singleton and stops chart updates.
 */
final class HideDevicesAction implements ActionListener2 {

    private MainController controller;

    HideDevicesAction(MainController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        MainController.getInstance().showGroupsView();
        controller.stopChartUpdates();
    }
}
