/*
 * Calls startTask on its credentials-check handler when the Check Credentials button fires.
 */
package unnamed;

final class CredentialsCheckActionListener implements ActionListener2 {
    private CredentialsCheckTaskHandler controller;

    CredentialsCheckActionListener(CredentialsCheckTaskHandler handler) {
        this.controller = handler;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        this.controller.startTask();
    }
}
