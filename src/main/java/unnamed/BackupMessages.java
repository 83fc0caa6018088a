package unnamed;

import com.alvavia.ac.statstracker.TaggedField;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Cached resource bundle for backup messages, plus an event that reports an added tagged field.
 */
public class BackupMessages implements ListenerCallback {
    public static ResourceBundle bundle;

    /**
     * Cache holds one bundle; asking for another locale replaces it, so switching locales in turn
     * reloads each time.
     */
    public static synchronized ResourceBundle getBundle( final Locale locale ) {
        if ( bundle == null || !bundle.getLocale()
                                      .equals( locale ) ) {
            bundle = ResourceBundle.getBundle( "com.alvavia.ac.storage.BackupResources", locale );
        }
        return bundle;
    }

    public static String getMessage( final String name, final Object... params ) {
        final ResourceBundle bundle = getBundle( Locale.US );
        String str;
        if ( bundle.containsKey( name ) ) {
            str = bundle.getString( name );
        } else {
            // A missing key gives a readable placeholder instead of MissingResourceException.
            str = "Message with key " + name + " for locale " + BackupMessages.bundle.getLocale() + " not found.";
        }
        // The text goes through MessageFormat, so single quotes in bundle texts must be doubled.
        return MessageFormat.format( str, params );
    }

    private TaggedField taggedField;

    BackupMessages( final AirControlServer2 controller, final TaggedField tagged ) {
        this.taggedField = tagged;
    }

    public BackupMessages() {
    }

    @Override
    public final void notifyListener( final TreeEventListener midTest ) {
        final ControllerListener listener = (ControllerListener) midTest;
        listener.onTaggedFieldAdded( this.taggedField );
    }
}
