/*
 * Builds one row of the cleanup form, laid out left to right: a checkbox with a description, a
 * spinner for a day count and a days label. The constructor caps the row's maximum size at the
 * size of its parts, so a vertical BoxLayout does not stretch the row. The other methods read and
 * write the two inputs or hide parts of the row.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

final class DeleteOptionPanel extends JPanel {

    JCheckBox checkbox;
    private JSpinner spinner;
    private JLabel   daysLabel;

    DeleteOptionPanel(final String description) {

        setLayout(new FlowLayout(FlowLayout.LEFT));

        checkbox = new JCheckBox();
        checkbox.setText(description);
        spinner = new JSpinner();
        spinner.setPreferredSize(new Dimension(60, 20));
        daysLabel = new JLabel(DbCleanerMessages.getMessage("days"));

        add(checkbox);
        add(spinner);
        add(daysLabel);

        Dimension checkBoxSize = checkbox.getPreferredSize();
        Dimension spinnerSize = spinner.getPreferredSize();
        Dimension daysLabelSize = daysLabel.getPreferredSize();
        final Insets insets = checkbox.getInsets();
        // Only visible children count, and all three are visible at construction, so hiding parts
        // later does not shrink the cap. The checkbox insets are doubled on each side as padding,
        // and the height is the taller of the checkbox and spinner plus the top and bottom insets.
        int width = ((checkbox.isVisible()) ? checkBoxSize.width : 0)
                + ((spinner.isVisible()) ? spinnerSize.width : 0)
                + ((daysLabel.isVisible()) ? daysLabelSize.width : 0)
                + 2 * insets.left + 2 * insets.right;
        setMaximumSize(new Dimension(width, Math.max(checkBoxSize.height, spinnerSize.height)
                                            + insets.bottom + insets.top));
    }

    /**
     * Selects or clears the checkbox according to isChecked.
     */
    public void setChecked(boolean isChecked) {
        checkbox.setSelected(isChecked);
    }

    public int getDays() {
        // The cast holds while the spinner keeps its default number model, whose values are
        // Integer.
        return (Integer) spinner.getValue();
    }

    public void setDays(int days) {
        spinner.setValue(days);
    }

    public void hideComponent(String component, boolean isVisible) {

        switch (component) {

            // The name spinner hides both the spinner and its days label, and any unrecognized
            // name hides the whole row.
            case "spinner":
                spinner.setVisible(false);
                daysLabel.setVisible(false);
                return;
            case "checkbox":
                checkbox.setVisible(false);
                return;
            default:
                super.setVisible(false);
                return;
        }
    }
}
