package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

/**
 * Swing dialog that collects cleanup options, runs the cleaner off the event thread and shows its
 * progress messages.
 */
public final class CleanupWindow implements DbCleanerListener {

    JFrame frame;

    JDialog progressDialog;

    JLabel messageLabel;

    CleanupPanel optionsPanel;

    public CleanupWindow() {
    }

    @Override
    public final void runCleanup( final DbCleaner cleaner ) {
        this.frame = new JFrame();
        this.frame.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
        this.frame.setTitle( DbCleanerMessages.getMessage( "cleanup_title" ) );
        final Container contentPane = this.frame.getContentPane();
        final CleanupButtonPanel buttons = new CleanupButtonPanel();
        contentPane.add( buttons, BorderLayout.SOUTH );
        this.optionsPanel = new CleanupPanel( 365 );
        contentPane.add( this.optionsPanel, BorderLayout.CENTER );

        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final Rectangle screenRect = new Rectangle( 0, 0, screenSize.width, screenSize.height );
        // Opens a 450x350 window centred on the screen; on a 1920x1080 screen it lands at (735,
        // 365).
        final Rectangle childRect = centerRect( screenRect, new Dimension( 450, 350 ) );
        this.frame.setBounds( childRect );

        buttons.cleanButton.addActionListener( new CleanupStartListener( this, cleaner ) );
        buttons.cleanButton.requestFocus();
        buttons.closeButton.addActionListener( new CloseWindowListener( this ) );

        // Registered before the frame is shown, so no message sent after the window appears is
        // lost.
        cleaner.addListener( this );
        this.frame.setVisible( true );
    }

    /**
     * Only the progress dialog is hidden; the main frame stays open for the result message.
     */
    public final void hide() {
        if ( progressDialog != null ) {
            progressDialog.setVisible( false );
        }
    }

    /**
     * Centres a child of the given size inside the parent, clamping the offset to zero when the
     * child is larger, so the child never starts left of or above the parent's origin.
     */
    static Rectangle centerRect( final Rectangle parentRect,
                                 final Dimension dimension ) {
        final int parentWidth = parentRect.width;
        final int parentHeight = parentRect.height;
        final int childWidth = dimension.width;
        final int childHeight = dimension.height;

        // Example: parent width 1000 and child 450 give (1000 - 450) / 2 = 275, then the parent's
        // x is added.
        int childX1 = ( parentWidth - childWidth ) / 2;
        if ( childX1 < 0 ) {
            childX1 = 0;
        }
        childX1 += parentRect.x;

        int childY1 = ( parentHeight - childHeight ) / 2;
        if ( childY1 < 0 ) {
            childY1 = 0;
        }
        childY1 += parentRect.y;

        return new Rectangle( childX1, childY1, childWidth, childHeight );
    }

    @Override
    public final void propertyChange( final PropertyChangeEvent evt ) {
        if ( messageLabel != null ) {
            // Assumes every event's new value is a String; any other type throws
            // ClassCastException.
            messageLabel.setText( (String) evt.getNewValue() );
        }
    }
}
