/*
 * Rebuilds the role editor's action pane for the newly focused topology node and marks the editor
 * for redraw.
 */
package unnamed;

final class TopologyChangeListener extends NoOpListener {
  private RoleEditor editor;

  TopologyChangeListener(RoleEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void onAttach(TreeList table, Object item) {
    RoleEditor.log("changed to " + item);
    editor.refreshTopology();
    editor.invalidate();
  }
}
