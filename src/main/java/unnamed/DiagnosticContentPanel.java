/*
 * Diagnostic rows container whose getTexture returns fixed insets of 20,20,0,0.
 */
package unnamed;

final class DiagnosticContentPanel extends Container2 {
    DiagnosticContentPanel(ServerDiagnosticPage page) {
    }

    @Override
    public final Insets2 getTexture() {
        return new Insets2(20, 20, 0, 0);
    }
}
