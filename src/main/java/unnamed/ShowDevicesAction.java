package unnamed;

/**
 * Shows the online devices through the singleton and stops chart updates.
 */
final class ShowDevicesAction implements ActionListener2 {

    private MainController controller;

    ShowDevicesAction(MainController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        MainController.getInstance().showTopologyView();
        controller.stopChartUpdates();
    }
}
