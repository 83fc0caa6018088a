/*
 * Builds a scrollable table from the server's diagnostic entries. It shows a "Server" header, then
 * one label/value row per entry, then a row holding an "Open in Browser" button. The entries are
 * read once in the constructor, so the rows never change after the page is built.
 */
package unnamed;

import java.util.List;

public class ServerDiagnosticPage extends PanelPage {
    public ServerDiagnosticPage() {
        List list = MainController.getCurrentClient().getServerHandle().getDiagnosticEntries();
        Container2 content = new DiagnosticContentPanel(this);
        TableLayout layout = new TableLayout();
        layout.setStepHeight(20);
        content.setLayout(layout);
        Scroller scroller = new Scroller();
        scroller.add(content);
        content.addWithValue(new HeaderText("Server"), new ItemKind(3));
        // Each entry adds two cells, the label with kind 1 and the value with kind 2, so the table
        // keeps label and value paired.
        for (DiagnosticEntry entry : (List<DiagnosticEntry>) list) {
            content.addWithValue(new TextBlock(entry.label), new ItemKind(1));
            content.addWithValue(new TextBlock(entry.value), new ItemKind(2));
        }
        Button2 button = new Button2("Open in Browser");
        button.setLabel("artwork/ic_open_in_browser_black_18dp_1x.png");
        button.setAlignment(1);
        button.setWidth(30);
        button.addChangeListener(new OpenDiagnosticListener(this));
        content.addWithValue(new TextBlock("Server Diagnostic Page"), new ItemKind(1));
        content.addWithValue(button, new ItemKind(2));
        addBox(0, 0);
        GridBagProps constraints = addWithResult(scroller);
        constraints.ipadX = 3;
        constraints.fill = 3;
    }

    public ServerDiagnosticPage(ControlPanel2 panel) {
        // Runs the full build first, then records the panel that navigation from this page uses.
        this();
        this.panel = panel;
    }
}
