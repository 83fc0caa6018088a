/*
 * Calls createTask on OK; it checks the selection and closes the dialog only on success.
 */
package unnamed;

final class TaskTypeOkHandler implements ActionListener2 {

  private TaskTypeDialog dialog;
  TaskTypeOkHandler(TaskTypeDialog dialog) {
    this.dialog = dialog;
  }
  @Override
  public final void onAction(ActionEvent2 event) {
    dialog.createTask();
  }
}
