/*
 * Allows a group-membership expression only when the current client's tree holds at least one
 * group with inclusion type 2, the same filter GroupMembershipEditor uses for its choices.
 */
package unnamed;

import com.alvavia.ac.model.nodes.DevicesGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class GroupMembershipValidator extends ExpressionValidator {

    private ConditionEditor owner;

	GroupMembershipValidator(ConditionEditor owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final boolean validate() {
        DevicesGroup group;
        List groups = MainController.getCurrentClient().getRoot().collectNodesByClass(DevicesGroup.class);
        List manualGroups = new ArrayList();
        for (Iterator i = groups.iterator(); i.hasNext(); ) {
            if ((group = (DevicesGroup) i.next()).inclusionType == 2)
                manualGroups.add(group);
        }
        // An error dialog owned by the editor explains the refusal before false is returned.
        if (manualGroups.size() == 0) {
            Dialog.showErrorMessage("No groups found with device inclusion type manual.",
                    owner);
            return false;
        }
        return true;
    }

}
