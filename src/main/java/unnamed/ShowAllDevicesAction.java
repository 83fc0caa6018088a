package unnamed;

/**
 * Shows the not monitored devices through the singleton and stops chart updates.
 */
final class ShowAllDevicesAction implements ActionListener2 {

    private MainController controller;

    ShowAllDevicesAction(MainController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        MainController.getInstance().showRestoredView();
        controller.stopChartUpdates();
    }
}
