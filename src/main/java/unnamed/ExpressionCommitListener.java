package unnamed;

/**
 * Button action for a collapsed expression node: activates the owning node.
 */
final class ExpressionCommitListener implements ActionListener2 {
    private ExpressionNode panel;

    ExpressionCommitListener(ExpressionNode panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        this.panel.activate2();
    }
}
