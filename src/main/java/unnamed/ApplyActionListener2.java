/*
 * Relays any action event to the given SimSetupPanel by calling its startTask method.
 */
package unnamed;

final class ApplyActionListener2 implements ActionListener2 {
    private SimSetupPanel panel;

    ApplyActionListener2(SimSetupPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 actionevent2) {
        panel.startTask();
    }
}
