/*
 * DeviceEditPanel subclass built from a PropertiesDialog, adding no behaviour of its own.
 */
package unnamed;

final class HardwareListHolder extends DeviceEditPanel {

    HardwareListHolder(PropertiesDialog listener) {
    }
}
