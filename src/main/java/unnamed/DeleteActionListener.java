/*
 * Calls startTask on the delete handler when the Delete Devices button fires.
 */
package unnamed;

final class DeleteActionListener implements ActionListener2 {
    private DeleteTaskHandler controller;

    DeleteActionListener(DeleteTaskHandler handler) {
        this.controller = handler;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        this.controller.startTask();
    }
}
