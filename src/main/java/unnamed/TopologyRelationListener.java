/*
 * Button listener that calls addTopologyRelation on its ConditionEditor each time the button
 * fires.
 */
package unnamed;

final class TopologyRelationListener implements ActionListener2 {

    private ConditionEditor owner;

	TopologyRelationListener(ConditionEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 ev) {
        owner.addTopologyRelation();
    }

}
