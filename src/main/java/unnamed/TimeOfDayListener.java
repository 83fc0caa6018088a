/*
 * Button listener that calls addTimeInterval on its ConditionEditor each time the button fires.
 */
package unnamed;

final class TimeOfDayListener implements ActionListener2 {

    private ConditionEditor owner;

	TimeOfDayListener(ConditionEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 ev) {
        owner.addTimeInterval();
    }

}
