/*
 * Edits a STATUS_CHANGE expression that holds a from and a to status index, where -1 means any
 * status. When the node is selected, buildView shows two combo boxes whose change listeners write
 * each pick into the expression; otherwise it shows a single button carrying a text summary. The
 * combo boxes exist only after a selected build. isComplete refuses two equal concrete statuses
 * with an error message, and reset copies both current picks into the expression.
 */
package unnamed;

import com.alvavia.ac.model.expressions.StatusChangeExpression;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.lib.expressions.Expression;

public final class StatusChangeExpressionEditor extends ExpressionNode {
    StatusChangeExpression expression;
    ComboBox fromSelector;
    ComboBox toSelector;

    @Override
    public final boolean isLeaf() {
        return true;
    }

    @Override
    protected final void renderFrame(Canvas canvas) {
    }

    @Override
    public final void setExpression(Expression expression) {
        this.expression = (StatusChangeExpression) expression;
    }

    @Override
    public final boolean isComplete() {
        // With no combo boxes built, there is nothing to check, so the expression counts as
        // complete.
        if (this.fromSelector == null) {
            return true;
        }
        int fromVal = this.fromSelector.getSelectedInteger();
        int toVal = this.toSelector.getSelectedInteger();
        // Equal picks are rejected unless both are -1, so any-to-any is accepted.
        if (fromVal == toVal && fromVal != -1) {
            Dialog.showMessageWithCallback("From-status in STATUS_CHANGE expression should not be the same as to-status", "Error", this, null);
            return false;
        }
        return true;
    }

    @Override
    public final void reset() {
        if (this.fromSelector != null) {
            this.expression.from = this.fromSelector.getSelectedInteger();
            this.expression.to = this.toSelector.getSelectedInteger();
        }
    }

    @Override
    public final Expression getExpression() {
        return this.expression;
    }

    private static ComboBox createStatusSelector(int selectedVal) {
        ComboBox ce = new ComboBox();
        for (int i = 0; i != Device.STATUS_NAMES.length; i++) {
            // Indexes 4 and 5 of STATUS_NAMES are left out of the choices, and -1 is appended as
            // the any-status entry.
            if (i != 5 && i != 4) {
                ce.addItem(Device.STATUS_NAMES[i], Integer.valueOf(i));
            }
        }
        ce.addItem("[ANY STATUS]", Integer.valueOf(-1));
        ce.selectByValue(Integer.valueOf(selectedVal));
        ce.setWidth(120);
        return ce;
    }

    private static String statusName(int status) {
        // Maps -1 to the any-status label; every other value indexes STATUS_NAMES directly.
        return status == -1 ? "[ANY STATUS]" : Device.STATUS_NAMES[status];
    }

    @Override
    public final void buildView() {
        disposeChildren();
        setLayout(new Border2(2, 2));
        if (selected) {
            this.fromSelector = createStatusSelector(this.expression.from);
            this.toSelector = createStatusSelector(this.expression.to);
            this.fromSelector.addChangeListener(new FromStatusListener(this));
            this.toSelector.addChangeListener(new StatusChangeSetter(this));
            // The text parts use the node's depth as their font size, so nested expressions draw
            // at their own level.
            add(new TextBlock("STATUS_CHANGE(").setFontSize(depth));
            add(this.fromSelector);
            add(new TextBlock(" => ").setFontSize(depth));
            add(this.toSelector);
            add(new TextBlock(")").setFontSize(depth));
        } else {
            Button3 lnk = new Button3("STATUS_CHANGE( " + statusName(this.expression.from) + " => " + statusName(this.expression.to) + " )", new ExpressionCommitListener(this));
            // When the node is locked, the summary button is disabled.
            lnk.setDisabled(locked);
            add(lnk);
        }
    }

    @Override
    public final void buildExpression() {
    }
}
