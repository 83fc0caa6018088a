package unnamed;

/**
 * Button action for the collapsed expression: activates the owning panel.
 */
final class ExpressionCommitListener implements ActionListener2 {
    private ExpressionControlPanel panel;

    ExpressionCommitListener(ExpressionControlPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        this.panel.activate2();
    }
}
