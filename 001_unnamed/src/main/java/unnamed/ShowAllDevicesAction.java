package unnamed;

/**
 * Shows the root view through the singleton and stops chart updates.
 */
final class ShowAllDevicesAction implements ActionListener2 {

    private MainController controller;

    ShowAllDevicesAction(MainController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        MainController.getInstance().showRootView();
        controller.stopChartUpdates();
    }
}
