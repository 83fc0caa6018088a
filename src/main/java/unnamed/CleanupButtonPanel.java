/*
 * Builds a right-aligned row holding a close button and a clean button, each 100x30 with localized
 * labels; because FlowLayout.RIGHT lays them out in the order added, clean ends up rightmost.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

final class CleanupButtonPanel extends JPanel {

    JButton closeButton;
    JButton cleanButton;

    CleanupButtonPanel() {
        setLayout(new FlowLayout(FlowLayout.RIGHT));
        cleanButton = new JButton(DbCleanerMessages.getMessage("clean"));
        cleanButton.setPreferredSize(new Dimension(100, 30));
        closeButton = new JButton(DbCleanerMessages.getMessage("close"));
        closeButton.setPreferredSize(new Dimension(100, 30));
        setMinimumSize(new Dimension(200, 40));
        add(closeButton);
        add(cleanButton);
    }

}
