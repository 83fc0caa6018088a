/*
 * Restore editor for one tag, offering Back and "Restore Configurations". Restore is disabled when
 * the tag is null or has no items.
 */
package unnamed;

final class TagDetailMenu extends RestoreConfigEditor {
    final TagDetailPage detailPage;

    TagDetailMenu(TagDetailPage page) {
        this.detailPage = page;
    }

    @Override
    public final void addButtons(SegmentedButtonBar bar) {
        bar.addButton("Back", new TagDetailBackListener(this));
        bar.addButton("Restore Configurations", new TagRestoreListener(this));
        // getLastButton is the restore button, because it was added just before this line.
        bar.getLastButton().setDisabled(this.detailPage.tag == null || this.detailPage.tag.items == null || this.detailPage.tag.items.size() <= 0);
    }
}
