/*
 * Dialog showing a single-select topology tree rooted at a given node, with a search box and a
 * button bar, that reports the picked PlaceableNode through its change listeners. initStyle builds
 * the description, search box, bordered tree with one tree column and the buttons. confirm(true)
 * checks that exactly one node is selected and stores the focused node, confirm(false) clears it;
 * either way listeners are fired and the dialog closes.
 */
package unnamed;

import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.viewitems.ColPropView;
import com.alvavia.lib.tree.Node;

public final class NodePickerDialog extends Dialog {

    TreeList list;
    /**
     * Holds the confirm button's text (the constructor's actionName), not the dialog title given
     * to super.
     */
    private String title;
    private String label;
    private Node node;
    /**
     * Result read by listeners after confirm; if set before initStyle runs, the tree preselects
     * and scrolls to it.
     */
    public PlaceableNode selectedNode;
    /**
     * Optional secondary button text; null means that button is not added.
     */
    private String actionLabel;
    private int index = -1;
    private SearchBox handler;

    public NodePickerDialog(Node node, String title, String desc, String actionName, String actionLabel) {
        super(title);
        this.label = desc;
        this.node = node;
        this.title = actionName;
        this.actionLabel = actionLabel;
    }

    @Override
    protected final void initStyle() {
        super.initStyle();
        // The description line comes first, with a top inset of 10.
        addWithResult(new TextBlock(this.label)).insetTop = 10;
        this.applyNoMarginSkin();

        this.handler = new DeviceSearchBox(this, true, false);
        final GridBagProps searchCell = this.addWithResult(this.handler);
        searchCell.newRow = true;
        searchCell.insetTop = 5;
        searchCell.insetLeft = 10;

        // The tree is created before the box panel so it can be added as that panel's only child.
        this.list = new TopologyTree();

        // Multi-selection is off, but confirm still checks for more than one selected item.
        this.list.setMultiSelectable(false);
        this.list.hideHeader(false);

        final BoxPanel boxPanel;
        (boxPanel = new BoxPanel(this.debugEnabled ? "artwork/light_gray_table_border_9.png" : "artwork/thin_border_box_9.png")).setTexture(new Insets2(1));
        boxPanel.setLayout(new FirstChildLayout());
        boxPanel.setLabelled(true);
        boxPanel.add(this.list);
        final GridBagProps listCell = this.addWithResult(boxPanel);
        listCell.newRow = true;
        listCell.ipadX = 3;
        listCell.fill = 3;

        // The model is set before the column is added and the root expanded, so both act on this
        // node's tree.
        this.list.setModel(new VisibleNodeTreeModel(this.node));

        ColPropView propView = new ColPropView(DeviceMetaFields.deviceTag.name, 600);
        // The header uses the view's customName unless it is empty, in which case describe(true)
        // supplies it.
        final TableColumn nameColumn = new TableColumn(propView.propExpression, propView.customName.isEmpty() ? propView.describe(true) : propView.customName, propView.columnWidth);
        nameColumn.userObject = propView;
        nameColumn.sortable = true;
        nameColumn.renderer = new DeviceStatusRenderer(MainController.getCurrentClient());
        nameColumn.tree = true;
        nameColumn.bold = propView.isBold();

        this.list.addColumn(nameColumn);
        this.list.renumberColumns();
        this.list.expandItem(this.node);

        if (this.selectedNode != null) {
            this.list.setSelected(this.selectedNode);
            this.list.requestScrollToSelection();
        }

        final SegmentedButtonBar segmentedButtonBar = new SegmentedButtonBar();

        segmentedButtonBar.addButton("Cancel", 50);

        // Without an actionLabel the bar holds only Cancel and the confirm button.
        if (this.actionLabel != null) {
            segmentedButtonBar.addButton(this.actionLabel, new ToggleOffListener(this));
        }

        final Button2 button = new Button2(this.title, new ToggleOnListener(this));
        segmentedButtonBar.add(button);
        this.list.addTouchListener(button);

        final GridBagProps barCell = this.addWithResult(segmentedButtonBar);
        barCell.newRow = true;
        barCell.fill = 1;

        // Index 0 is the Cancel button, added first.
        segmentedButtonBar.getButton(0).select();

        this.handler.addTouchListener(button);
    }

    public final void confirm(final boolean mode) {
        // Only a confirming call is validated; an empty or multiple selection shows an error and
        // keeps the dialog open with selectedNode unchanged.
        if (this.list.getSelectedItems().size() == 0 && mode) {
            Dialog.showMessageWithCallback("Please, pick a node in the topology list", "Error", this, null);
            return;
        }
        if (this.list.getSelectedItems().size() > 1 && mode) {
            Dialog.showMessageWithCallback("Please, pick a single node in the topology list", "Error", this, null);
            return;
        }
        if (mode) {
            // The focused item, not the selected list, is stored, and it must be a PlaceableNode
            // or the cast fails.
            this.selectedNode = (PlaceableNode) this.list.getFocus();
        } else {
            this.selectedNode = null;
        }

        // Listeners are fired before close so they read selectedNode while the dialog is still
        // shown.
        this.fireChange(new ActionEvent2(this));
        this.close();
    }

    @Override
    public final Dialog showWithListener(Widget owner, ActionListener2 listener) {
        // The listener is registered before showing so it receives the event from confirm.
        this.addChangeListener(listener);
        return show(owner);
    }

    @Override
    public final Dialog show(Widget owner) {
        // Every show uses a fixed 550 by 550 size.
        return super.showAt(owner, 550, 550);
    }
}
