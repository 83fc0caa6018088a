package unnamed;

import com.alvavia.ac.model.expressions.TimeIntervalExpression;
import com.alvavia.lib.expressions.Expression;

/**
 * Editor node for a TIME_OF_DAY condition: a from and a till time, in half-hour steps.
 */
public final class TimeOfDayEditor extends ExpressionNode implements ActionListener2 {
    private TimeIntervalExpression expression;
    private ComboBox fromChoice;
    private ComboBox tillChoice;

    @Override
    public final void setExpression(Expression expression) {
        this.expression = (TimeIntervalExpression) expression;
    }

    @Override
    public final boolean isComplete() {
        if (expression.from >= expression.till) {
            Dialog.showMessageWithCallback("TIME_OF_DAY start must be before its end", "Error", this, null);
            return false;
        }
        return true;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final Expression getExpression() {
        return expression;
    }

    @Override
    public final boolean isLeaf() {
        return true;
    }

    // Seconds of the day shown as HH:MM, e.g. 45000 as "12:30".
    private static String format(int seconds) {
        return String.format("%02d:%02d", seconds / 3600, seconds / 60 % 60);
    }

    private static ComboBox createChoice(int value) {
        String[] labels = new String[49];
        Object[] values = new Object[49];
        for (int i = 0; i != 49; i++) {
            labels[i] = format(i * 1800);
            values[i] = Integer.valueOf(i * 1800);
        }
        ComboBox choice = new ComboBox(labels, values);
        choice.selectByValue(Integer.valueOf(value));
        return choice;
    }

    @Override
    public final void buildView() {
        disposeChildren();
        setLayout(new Border2(2, 2));
        String text = "TIME_OF_DAY";
        if (selected) {
            fromChoice = createChoice(expression.from);
            tillChoice = createChoice(expression.till);
            fromChoice.addChangeListener(this);
            tillChoice.addChangeListener(this);
            add(new TextBlock(text).setFontSize(depth));
            add(fromChoice);
            add(new TextBlock("-").setFontSize(depth));
            add(tillChoice);
        } else {
            add(new Button3(text + ": " + format(expression.from) + " - " + format(expression.till), new ValidationFailListener(this)).setDisabled(locked));
        }
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        expression.from = fromChoice.getSelectedInteger().intValue();
        expression.till = tillChoice.getSelectedInteger().intValue();
    }

    @Override
    protected final void renderFrame(Canvas canvas) {}

    @Override
    public final void buildExpression() {}
}
