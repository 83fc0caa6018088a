package unnamed;

final class PropertiesEditor extends DeviceEditPanel {

    /**
     * Builds an empty panel; the dialog is not kept.
     */
    PropertiesEditor(PropertiesDialog listener) {
    }
}
