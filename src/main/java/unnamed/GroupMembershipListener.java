/*
 * Button listener that calls addGroupMembership on its ConditionEditor each time the button fires.
 */
package unnamed;

final class GroupMembershipListener implements ActionListener2 {

    private ConditionEditor owner;

	GroupMembershipListener(ConditionEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 ev) {
        owner.addGroupMembership();
    }

}
