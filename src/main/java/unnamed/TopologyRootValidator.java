/*
 * Allows a topology-relation expression only when the current client's topology root has children;
 * otherwise it shows an error dialog owned by the editor and returns false.
 */
package unnamed;

import com.alvavia.ac.model.nodes.TopologyRoot;

final class TopologyRootValidator extends ExpressionValidator {

    private ConditionEditor owner;

	TopologyRootValidator(ConditionEditor owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final boolean validate() {
        TopologyRoot root;
        if (!(root = MainController.getCurrentClient().getTopologyRoot()).hasChildren()) {
            Dialog.showErrorMessage(
                    "There are no devices in topology currently. Please, run device discovery task first", owner);
            return false;
        }
        return true;
    }

}
