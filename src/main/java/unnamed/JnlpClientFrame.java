/*
 * Builds a small AWT frame with two buttons and a centred label. One shared ActionLabelUpdater
 * makes each button write its action command, by default its caption, into the label. Closing the
 * window exits the JVM.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;

/**
 * JNLP airControl Application Frame
 *
 */
public final class JnlpClientFrame extends Frame {

    public JnlpClientFrame() {
        setTitle("airControl JNLP Client");

        Button leftButton = new Button("Left");
        Button rightButton = new Button("Right");
        Label label = new Label("-------------- Hello JNLP --------------", Label.CENTER);

        add(leftButton, BorderLayout.WEST);
        add(rightButton, BorderLayout.EAST);
        add(label, BorderLayout.CENTER);

        pack();

        ActionLabelUpdater updater = new ActionLabelUpdater(label);
        leftButton.addActionListener(updater);
        rightButton.addActionListener(updater);

        addWindowListener(new ExitOnCloseListener(this));
    }

}
