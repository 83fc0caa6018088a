/*
 * DeviceList subclass built from a MainController2, adding no behaviour of its own.
 */
package unnamed;

final class PlaceholderView extends DeviceList {

    PlaceholderView(MainController2 owner) {
    }
}
