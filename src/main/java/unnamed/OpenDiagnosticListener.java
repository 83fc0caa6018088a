/*
 * Opens the server's "/diag" page in a browser, using the host from the user settings or
 * "localhost", and logs any failure.
 */
package unnamed;

final class OpenDiagnosticListener implements ActionListener2 {
    OpenDiagnosticListener(ServerDiagnosticPage page) {
    }

    @Override
    public final void onAction(ActionEvent2 actionEvent) {
        String host = MainController.getInstance().getUserSettingsView().getHost();
        if (host == null) {
            host = "localhost";
        }
        if (!host.contains(":")) {
            host = host + ":" + MainController.getCurrentClient().getServerSettings().serverPort;
        }
        try {
            DeviceConfigUtil.openInBrowser("http://" + host + "/diag");
        } catch (Throwable t) {
            Loggers.libraryLog.error("got ex ", t);
        }
    }
}
