package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.statstracker.MetaField;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Static helpers for device configuration, plus an event that delivers received heartbeats to
 * listeners.
 */
public class DeviceConfigUtil implements ListenerCallback {
    public static void openInBrowser( final String link ) throws IOException, URISyntaxException {
        Desktop.getDesktop()
               .browse( new URI( link ) );
    }

    public static String formatParam( final String name, final String param ) {
        // Always adds a trailing comma, so joined pairs look like "a=1,b=2,".
        return name + "=" + param + ",";
    }

    public static String configFileName( final Device device, final int fileNumber ) {
        // Colons become dashes in the whole name, including the MAC and time parts, so the name
        // suits file systems that reject ':'.
        return ( device.getDomainNameOrIp() + "_" + device.getMac() + "_" +
                 Clock.format( fileNumber, Clock.DATE_TIME_FORMAT ) ).replace( ':', '-' ) + ".cfg";
    }

    public static void applyFieldOptions( final ComboBox comboBox, final MetaField field ) {
        // Values 1, 2 and 3 lock the combo to the interface set of the field's kind. Any other
        // value clears the combo and enables it for free choice.
        if ( field.applicableNetworkInterfaces == 1 ) {
            comboBox.setItems( DeviceMetaFields.ifLabels, DeviceMetaFields.ifNames );
            // Selects the first interface name; this needs a non-empty ifNames.
            comboBox.selectByValue( DeviceMetaFields.ifNames[0] );
            comboBox.setDisabled(false);
            comboBox.invalidate();
        } else if ( field.applicableNetworkInterfaces == 2 ) {
            comboBox.setItems( DeviceMetaFields.wlanLabels, DeviceMetaFields.wlanIfNames );
            comboBox.selectByValue( DeviceMetaFields.wlanIf );
            comboBox.setDisabled(false);
            comboBox.invalidate();
        } else if ( field.applicableNetworkInterfaces == 3 ) {
            comboBox.setItems( DeviceMetaFields.lanLabels, DeviceMetaFields.lanIfNames );
            comboBox.selectByValue( DeviceMetaFields.lanIf );
            comboBox.setDisabled(false);
            comboBox.invalidate();
        } else {
            comboBox.setItems( new String[0], new Object[0] );
            comboBox.selectByValue( null );
            comboBox.setDisabled(true);
            comboBox.invalidate();
        }
    }

    private DeviceRecordBuffer heartbeats;

    DeviceConfigUtil( final AirControlServer2 controller, final DeviceRecordBuffer inform ) {
        this.heartbeats = inform;
    }

    public DeviceConfigUtil() {
    }

    @Override
    public final void notifyListener( final TreeEventListener midTest ) {
        final ControllerListener listener = (ControllerListener) midTest;
        listener.onHeartbeatsReceived( this.heartbeats );
    }
}
