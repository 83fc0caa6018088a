/*
 * ConfigureTaskHandler.submitTask passes this listener to the schedule dialog; on action it docks
 * the device panel.
 */
package unnamed;

final class RefreshListener5 implements ActionListener2 {
    private ConfigureTaskHandler handler;

    RefreshListener5(ConfigureTaskHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        MainController.getInstance().setDevicePanelDocked(true);
    }
}
