package unnamed;

/**
 * Activates the owning editor when its summary button is clicked.
 */
final class ValidationFailListener implements ActionListener2 {

    private GroupMembershipEditor owner;

	ValidationFailListener(GroupMembershipEditor owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent2 ev) {
        owner.activate2();
    }

}
