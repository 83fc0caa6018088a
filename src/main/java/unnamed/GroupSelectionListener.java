/*
 * On each combo change, looks up the node whose id is the selected value and stores it as the
 * editor's group; the values are the group ids set in buildView.
 */
package unnamed;

import com.alvavia.ac.model.nodes.DevicesGroup;

final class GroupSelectionListener implements ActionListener2 {

    private GroupMembershipEditor owner;

	GroupSelectionListener(GroupMembershipEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 ev) {
        owner.expression.setDevicesGroup((DevicesGroup) 
        		MainController.getCurrentClient().getNode(
        				owner.groupSelector.getSelectedInteger().intValue()
        		)
        );
    }

}
