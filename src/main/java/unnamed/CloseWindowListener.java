package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close button handler; disposes the frame only while it is still displayable.
 */
final class CloseWindowListener implements ActionListener {

    private CleanupWindow window;

    CloseWindowListener( final CleanupWindow window ) {
        this.window = window;
    }

    @Override
    public final void actionPerformed( final ActionEvent event ) {
        if ( this.window.frame.isDisplayable() ) {
            this.window.frame.dispose();
        }
    }
}
