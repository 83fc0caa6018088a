/*
 * Back button action that reopens the tag list page saved on the detail page, in mode 2. Nothing
 * happens when no panel is set.
 */
package unnamed;

final class TagDetailBackListener implements ActionListener2 {
    private TagDetailMenu menu;

    TagDetailBackListener(TagDetailMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onAction(ActionEvent2 event) {
        if (this.menu.detailPage.panel != null) {
            this.menu.detailPage.panel.openPageObject(this.menu.detailPage.parentPage, 2);
        }
    }
}
