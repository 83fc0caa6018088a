/*
 * Button listener that calls addStatusChange on its ConditionEditor each time the button fires.
 */
package unnamed;

final class StatusChangeListener implements ActionListener2 {

    private ConditionEditor owner;

	StatusChangeListener(ConditionEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 ev) {
        owner.addStatusChange();
    }

}
