/*
 * Base for pages that show a flat, sortable list of nodes from the current server session, with a
 * toolbar and a context menu built from one shared action list. initialize() fixes the order:
 * subclasses register actions and supply the filter widget, then the toolbar is built from those
 * actions, then the tree is created with its columns and sort. Tree change events come back
 * through TreeChangeListener, which calls refreshTree() and refreshActions(). Selection and attach
 * events from the list go through NodeListActionListener, which opens the context menu or an edit
 * dialog. Toolbar buttons are matched to actions by caption.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;
import com.alvavia.lib.tree.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class BaseNodeListPage extends PanelPage {
	/**
	 * Created by createTree() as a TreeChangeListener, so its node events call back into this
	 * page.
	 */
	protected TopologyTree tree;
	/**
	 * Toolbar that holds the action buttons. It is built from actions, so addActions() must run
	 * before it is created.
	 */
	protected Container2 panel2;
	protected AbstractServerModel session;
	/**
	 * Registered page actions in the order they were added. It stays null until addAction() is
	 * first called.
	 */
	protected List<ActionEntry> actions;
	public static final GLColor headerColor = GLColor.fromRgb(11711154);
	public static final GLColor rowColor = GLColor.fromRgb(15395562);
	/**
	 * May return null. initialize() then places the tree and toolbar straight on the page instead
	 * of in a nested container.
	 */
	protected abstract Widget getFilterNode();
	protected abstract void addColumns();
	protected abstract List<Node> getNodes();
	protected abstract void addActions();
	protected abstract Node getRootNode();
	
	/**
	 * The order matters: addActions() must fill actions before createToolbar() reads them.
	 * refreshActions() at the end sets the first enabled states, based on the current selection.
	 */
	protected void initialize() {
		this.session = MainController.getCurrentClient();
		this.addBox(0, 0);
		this.addActions();
		Widget filterPanel = this.getFilterNode();
		this.panel2 = this.createToolbar();
		Container2 treePanel = this.createTree(this.getNodes());
		GridBagProps containerProps;
		// With a filter, the tree and toolbar are stacked in an inner container placed below the
		// filter. Without one, both go straight onto the page, with the toolbar on a new row.
		if(filterPanel != null) {
			containerProps = this.addWithResult(filterPanel);
			containerProps.fill = 2;
			containerProps.ipadX = 2;
			Container2 container = new Container2();
			container.addBox(0, 0);
			GridBagProps treeProps = container.addWithResult(treePanel);
			treeProps.fill = 3;
			treeProps.ipadX = 3;
			GridBagProps actionsProps = container.addWithResult(this.panel2);
			actionsProps.newRow = true;
			actionsProps.fill = 1;
			actionsProps.ipadX = 1;
			containerProps = this.addWithResult(container);
			containerProps.fill = 3;
			containerProps.ipadX = 3;
		} else {
			containerProps = this.addWithResult(treePanel);
			containerProps.fill = 3;
			containerProps.ipadX = 3;
			GridBagProps actionsProps = this.addWithResult(this.panel2);
			actionsProps.newRow = true;
			actionsProps.fill = 1;
			actionsProps.ipadX = 1;
		}

		this.refreshActions();
	}
	
	/**
	 * Installs a ColumnModel over the given nodes. addColumns() runs only after the tree field is
	 * set, because subclasses add their columns to this.tree. Each page sorts first by
	 * getSortColumn(), which is nodeName ascending unless overridden.
	 */
	protected final Container2 createTree(List<Node> items) {
		Container2 treePanel = new Container2();
		treePanel.setLayout(new FirstChildLayout());
		this.tree = new TreeChangeListener(this);
		ColumnModel model = new ColumnModel(items);
		this.tree.setModel(model);
		this.tree.setIndent(10);
		this.tree.addListener(new NodeListActionListener(this));
		this.addColumns();
		SortInfo sort = this.getSortColumn();
		this.tree.setSorted(sort.name, sort.ascending);
		treePanel.add(this.tree);
		return treePanel;
	}

	/**
	 * Reloads the nodes into the existing model and keeps the current sort column. If no column is
	 * sorted yet, it falls back to getSortColumn(). When restoreSelection is true, focus and
	 * selection are put back only if the focused node is still in the new list. Each old selected
	 * node is then re-added only if it is still present. For example, if nodes A and B were
	 * selected with A focused and B is now gone, only A is selected again. If the focused node is
	 * gone, nothing is restored.
	 */
	protected final void refreshTree(Boolean restoreSelection) {
		HashSet selectedNodes = null;
		Object focusedNode = null;
		if(restoreSelection) {
			// The selection is copied before clearAndReset(), so it can still be read once the
			// tree has been reset.
			selectedNodes = new HashSet(this.tree.getSelectedItems());
			focusedNode = this.tree.getFocus();
		}
		ColumnModel model = (ColumnModel)this.tree.getModel();
		List items = this.getNodes();
		model.items = items;
		if(this.tree.getSortedColumn() == null) {
			SortInfo sort = this.getSortColumn();
			this.tree.setSorted(sort.name, sort.ascending);
		} else {
			TableColumn col = this.tree.getSortedColumn();
			this.tree.setSorted(col.field, col.ascending);
		}
		this.tree.clearAndReset();
		if(restoreSelection) {
			HashSet newNodes = new HashSet(items);
			if(newNodes.contains(focusedNode)) {
				this.tree.setFocus(focusedNode);
				Iterator it = selectedNodes.iterator();

				while(it.hasNext()) {
					Object selectedNode = it.next();
					if(newNodes.contains(selectedNode)) {
						this.tree.getSelectedItems().add(selectedNode);
					}
				}
			}
		} else {
			this.tree.setFocus((Object)null);
		}

	}
	
	protected final void addViewAction(Boolean inToolbar, Boolean inContextMenu) {
		this.addAction("View", new ViewNodeAction(this), inToolbar, inContextMenu, Boolean.valueOf(false));
	}
	
	protected final void addEditAction(Boolean inToolbar, Boolean inContextMenu) {
		this.addAction("Edit", new SelectedNodeAction(this), inToolbar, inContextMenu, Boolean.valueOf(false));
	}
	
	/**
	 * The only helper that registers an Add action, so only its button starts enabled and stays
	 * enabled with nothing selected.
	 */
	protected final void addAddAction(Class<?> nodeClass, Boolean inToolbar, Boolean inContextMenu) {
		this.addAction("Add", new NewNodeAction(this, nodeClass), inToolbar, inContextMenu, Boolean.valueOf(true));
	}
	
	protected void addRemoveAction(Boolean inToolbar, Boolean inContextMenu) {
		this.addAction("Remove", new RemoveNodesAction(this), inToolbar, inContextMenu, Boolean.valueOf(false));
	}
	
	/**
	 * Only collects the entry. Buttons and menu items are made later by createToolbar(),
	 * rebuildActions() or showMenu(), so actions added after the toolbar exists appear only after
	 * rebuildActions().
	 */
	protected final void addAction(final String label, final ActionListener2 actionListener, final Boolean inToolbar, final Boolean inContextMenu, final Boolean isAdd) {
		if(this.actions == null) {
			this.actions = new ArrayList();
		}
		
		this.actions.add(new ActionEntry(label, actionListener, inToolbar, inContextMenu, isAdd));
	}
	
	protected final Container2 createToolbar() {
		Container2 panel = new ListContainer(this);
		panel.setLayout(new RowLayout(2, 5, 0, false));
		if(this.actions != null) {
			Iterator actionIterator = this.actions.iterator();

			while(actionIterator.hasNext()) {
				ActionEntry action = (ActionEntry)actionIterator.next();
				if(action.inToolbar) {
					Button2 btn = new Button2(action.label);
					btn.setMinWidth(80);
					btn.withChangeListener(action.listener);
					// Add actions start enabled, and every other action starts disabled.
					btn.setDisabled(!action.isAdd.booleanValue());
					panel.add(btn);
				}
			}
		}

		return panel;
	}

	/**
	 * Builds a new menu each time. It lists every action marked for the menu, in registration
	 * order, followed by a separator and a Select/Unselect All entry that is always present.
	 */
	protected final void showMenu(Point point, int selectedCount) {
		Menu menu = new Menu();
		// actions stays null until an action is registered, so it is skipped then.
		if(this.actions != null) {
		Iterator action = this.actions.iterator();

		ActionEntry action1;
		while(action.hasNext()) {
			action1 = (ActionEntry)action.next();
			if(action1.inMenu) {
				menu.addItemByPath(action1.label, (String)null, action1.listener);
			}
		}
		}

		menu.addEmptyItem();
		SelectAllAction2 selectAll = new SelectAllAction2(this);
		menu.addItemByPath("Select/Unselect All", (String)null, selectAll);
		if(menu.getChildren().size() != 0) {
			menu.showFrom(this, point, 0);
		}
	}

	/**
	 * Walks the toolbar buttons and finds each one's action by comparing the caption to the label.
	 * If two actions share a label, the last match decides. When actions is null, createToolbar()
	 * added no buttons, so the inner loop that reads actions is never reached.
	 */
	private void updateActionStates() {
		int selectedCount = this.tree.getSelectedItems().size();
		Iterator childIterator = this.panel2.getChildren().iterator();

		while(childIterator.hasNext()) {
			Object child = childIterator.next();
			if(child instanceof Button2) {
				Button2 button = (Button2)child;
				Iterator actionIterator = this.actions.iterator();

				while(actionIterator.hasNext()) {
					ActionEntry action = (ActionEntry)actionIterator.next();
					if(action.label.equals(button.getCaption())) {
						// A button is disabled only when nothing is selected and it is not an Add
						// action, so Add buttons are never disabled here.
						button.setDisabled(selectedCount == 0 && !action.isAdd.booleanValue());
					}
				}
			}
		}

	}
	
	/**
	 * Called after selection changes and tree updates. invalidate() follows so the new button
	 * states are drawn.
	 */
	protected void refreshActions() {
		this.updateActionStates();
		this.invalidate();
	}
	
	/**
	 * Throws away the current toolbar buttons and recreates them from actions, using the same
	 * rules as createToolbar(). It then applies the enabled states for the current selection right
	 * away. Does nothing while no action has been registered.
	 */
	protected final void rebuildActions() {
		if(this.actions != null) {
			this.panel2.disposeChildren();
			Iterator actionIterator = this.actions.iterator();

			while(actionIterator.hasNext()) {
				ActionEntry action = (ActionEntry)actionIterator.next();
				if(action.inToolbar) {
					Button2 button = new Button2(action.label);
					button.setMinWidth(80);
					button.withChangeListener(action.listener);
					button.setDisabled(!action.isAdd.booleanValue());
					this.panel2.add(button);
				}
			}

			this.updateActionStates();
			this.invalidate();
		}
	}
	
	/**
	 * Read by NodeListActionListener: 3 stops a selected node from opening a dialog, and 1 opens
	 * it read-only.
	 */
	protected int getLayoutType() {
		return 0;
	}

	/**
	 * Returns without showing anything when NodePanelFactory has no editor for the node. When a
	 * parent is given, the parent's current child count is passed to the editor as its node type.
	 * The title depends on state: an unsaved node gives "Add New <generic name>", a saved editable
	 * node gives "Edit <name>", and a saved view-only node shows just the name. getDialogSize() is
	 * used as both the minimum size and the size it is shown at.
	 */
	protected void openEditDialog(Node nodeToEdit, Node parentNode, boolean viewOnly) {
		TaskEditorBase editor;
		if((editor = NodePanelFactory.createPanel(nodeToEdit)) == null) {
			return;
		}
		
		editor.setNodes(nodeToEdit.getAsList());
		editor.setEditing(!viewOnly);
		if(parentNode != null) {
			editor.setNodeType(parentNode.getChildren().size());
			editor.parentNode = parentNode;
		}
		
		editor.rebuild();
		editor.setDialog(true);
		Dialog dialog;
		if(!nodeToEdit.isSaved()) {
			dialog = new Dialog("Add New " + nodeToEdit.getGenericNodeName());
		} else {
			if(!viewOnly) {
				dialog = new Dialog("Edit " + nodeToEdit.getNodeName());
			} else {
				dialog = new Dialog(nodeToEdit.getNodeName());
			}
		}
		
		dialog.setDefaultPosition(0, 0);
		dialog.applyNoMarginSkin();
		dialog.enableResizing(true);
		dialog.applyEnabled(true);
		GridBagProps props = dialog.addWithResult(editor);
		props.fill = 3;
		props.ipadX = 3;
		dialog.setMinSize(this.getDialogSize());
		dialog.showAt(this, this.getDialogSize().width, this.getDialogSize().height);
	}
	
	protected SortInfo getSortColumn() {
		return new SortInfo("nodeName", true);
	}
	
	protected Size getDialogSize() {
		return new Size(1100, 600);
	}

	/**
	 * Wraps the given panel in a new container that shares this page's parent and slides it in
	 * over this page. Any failure is printed and then rethrown unchecked.
	 */
	public final void showPanel(Container2 panel, int direction) {
		try {
			Container2 panel2 = new Container2();
			panel2.setLayout(new FirstChildLayout());
			panel2.add(panel);
			panel2.setParent(this.getParent());
			new SlideTransition().animate(this, panel2, this.getParent(), false, true);
		} catch(Exception e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}
	}

	/** One page action: where it is offered and whether it adds a node. */
	static final class ActionEntry {
		final String label;
		final ActionListener2 listener;
		final boolean inToolbar;
		final boolean inMenu;
		/**
		 * Kept boxed, unlike the other flags, and unboxed with booleanValue() wherever the enabled
		 * state is worked out.
		 */
		final Boolean isAdd;

		ActionEntry(String label, ActionListener2 listener, Boolean inToolbar, Boolean inMenu, Boolean isAdd) {
			this.label = label;
			this.listener = listener;
			this.inToolbar = inToolbar.booleanValue();
			this.inMenu = inMenu.booleanValue();
			this.isAdd = isAdd;
		}
	}
}
