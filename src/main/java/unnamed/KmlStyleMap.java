package unnamed;

import java.util.HashMap;

final class KmlStyleMap extends HashMap<String, String> {
    KmlStyleMap() {
        // Colors are in KML aaBBGGRR order; keys come from styleIdFor, so they always match the
        // export.
        put(DeviceKmlExporter.styleIdFor(3), "ff0000ff");
        put(DeviceKmlExporter.styleIdFor(2), "ff00ff80");
        put(DeviceKmlExporter.styleIdFor(1), "ff808080");
    }
}
