/*
 * Action listener that passes the view's currently selected nodes to confirmResetLayout each time
 * it fires.
 */
package unnamed;

final class SaveSelectionAction implements ActionListener2 {
   private LiveView view;

   SaveSelectionAction(LiveView value) {
      this.view = value;
   }

   @Override
   public final void onAction(ActionEvent2 event) {
      this.view.confirmResetLayout((Object)this.view.selection.getSelectedNodes());
   }
}
