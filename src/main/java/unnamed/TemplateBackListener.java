/*
 * Back button shown in save-as-template mode; it only updates the task view's action states.
 */
package unnamed;

final class TemplateBackListener implements ActionListener2 {
    private AbstractTaskPanel panel;

    TemplateBackListener(AbstractTaskPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        MainController.getInstance().alertsPanel.taskView.updateActionStates();
    }
}
