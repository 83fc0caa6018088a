package unnamed;

/**
 * Shows all devices, unfiltered, through the singleton and stops chart updates.
 */
final class EnableDevicesAction implements ActionListener2 {

    private MainController controller;

    EnableDevicesAction(MainController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        MainController.getInstance().showUnfilteredView();
        controller.stopChartUpdates();
    }
}
