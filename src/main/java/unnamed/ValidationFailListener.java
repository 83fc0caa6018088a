/*
 * Calls activate2 on its expression node each time the button fires, as GroupMembershipEditor's
 * unselected button does.
 */
package unnamed;

final class ValidationFailListener implements ActionListener2 {

    private ExpressionNode owner;

	ValidationFailListener(ExpressionNode owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 ev) {
        owner.activate2();
    }

}
