/*
 * Offers an Add button and, optionally, an Add-to-node button. Each one closes the dialog through
 * closeWith, which records code 1 or 2 and then notifies change listeners; those listeners can
 * read the code with getResult. Subclasses add their own inputs through addExtras, which runs
 * before the button bar is added.
 */
package unnamed;

import com.alvavia.lib.tree.Node;

public class InsertNodeDialog extends Dialog {
    /** Result after dialog closes */
    protected int result;
    /** Node offered as the 'Add to' target */
    private Node node;
    /** Whether the 'Add to' button is shown */
    public boolean addable = true;

    public InsertNodeDialog(Node node, String addname) {
        super("Insert " + addname);
        this.node = node;
    }

    @Override
    protected final void initStyle() {
        super.initStyle();
        applyNoMarginSkin();
        addBox(0, 0);
        addExtras();

        SegmentedButtonBar bb = new SegmentedButtonBar();
        GridBagProps cell;
        cell = addWithResult(bb);
        cell.newRow = true;
        cell.fill = 1;
        cell.insetTop = 0;
        cell.spanX = 1;
        bb.addButton("Cancel", 80);
        Button2 add = new Button2("Add", new AddNodeListener(this));
        add.setMinWidth(80);
        bb.add(add);
        // addable is read only here, so it must be set before initStyle runs in order to hide the
        // 'Add to' button.
        if (addable) {
            // Truncate name
            String name = node.getNodeName();
            // Names longer than 20 characters become their first 17 plus '...', so a 25-character
            // name shows as 20 characters.
            if (name.length() > 20) {
                name = name.substring(0, 17) + "...";
            }
            add = new Button2("Add to '" + name + "'", new AddToNodeListener(this));
            add.setMinWidth(80);
            bb.add(add);
        }
    }

    /**
     * Override to add labels and inputs.
     */
    protected void addExtras() {
        // Default empty
    }

    public void closeWith(int code) {
        // The code is stored before close and fireChange, so listeners that call getResult see the
        // chosen button.
        this.result = code;
        this.close();
        this.fireChange(new ActionEvent2());
    }

    public final int getResult() {
        return result;
    }
}
